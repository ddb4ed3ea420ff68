/*
 * Result screen shown after a purchase: it sets the title and uses its buttons to open the card
 * screen or close itself.
 */
package com.evsarex.purchasegoods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.card.CardActivity;
import com.evsarex.base.DrasarelBaseActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

/**
 * 购买结果页
 *
 */
public class BuytheresultsActivity extends DrasarelBaseActivity implements View.OnClickListener{
	private TextView titleText;//标题
	private ImageView back;//返回
	private Button Look_page,Continue;//查看订单，继续购物
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buytheresults);
	}
	@Override
	protected void initView() {
		titleText=(TextView)findViewById(R.id.titleText);
		back=(ImageView)findViewById(R.id.back);
		Look_page=(Button)findViewById(R.id.look_page);
		Continue=(Button)findViewById(R.id.Continue);
		// Listeners are attached before the title is set; both steps use the views just looked up.
		initEvents();
		initData();
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		titleText.setText(R.string.buy_success_buy_results);
	}
	@Override
	protected void initEvents() {
		back.setOnClickListener(this);
		Look_page.setOnClickListener(this);
		Continue.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.look_page:	
			intent=new Intent(BuytheresultsActivity.this, CardActivity.class);
			// The card screen is opened and this one finished, so going back from it does not
			// return here.
			startActivity(intent);
			finish();
			break;
		// Continue shopping and the back arrow both just close this screen.
		case R.id.Continue:
		case R.id.back:		
			finish();
			break;
		default:
			break;
		}
	}

}
