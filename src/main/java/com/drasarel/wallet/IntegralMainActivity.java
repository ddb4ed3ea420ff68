/*
 * Points home screen with a title, two history rows whose right-side text is set to fixed number
 * strings, and a purchase button. Each click is routed in onClick. Back finishes the screen, and
 * the button opens PurchaseIntegralActivity. Each history row opens IntegralListActivity with
 * "integral_type" set to its own constant.
 */
package com.drasarel.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.view.SettingItemView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

/**
 * 积分主页
 *
 */
public class IntegralMainActivity extends DrasarelBaseActivity implements View.OnClickListener{
    public String TAG = IntegralMainActivity.class.getSimpleName();
    
    //标题栏
    private ImageView mBackIv;
    public TextView mTitleTv;
    public TextView mNextTv;
    private SettingItemView mPurchaseHistorySiv;//购买积分历史
    private SettingItemView mGiftHistorySiv;//赠送积分历史
    private Button mPurchaseIntegralBtn;//购买积分
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentParams();
        setContentView(R.layout.activity_integral_main);
        initEvents();
        initData();
	}

	private void getIntentParams(){
		getIntent().getExtras();
	}
	@Override
	protected void initView() {
		//标题栏
		mBackIv = (ImageView)findViewById(R.id.back);
		mTitleTv = (TextView)findViewById(R.id.titleText);
		mNextTv = (TextView)findViewById(R.id.next);
		mPurchaseHistorySiv = (SettingItemView)findViewById(R.id.siv_integral_purchase_history);
		mGiftHistorySiv = (SettingItemView)findViewById(R.id.siv_integral_gift_history);
		mPurchaseIntegralBtn = (Button)findViewById(R.id.btn_purchase_integral);
	}

	@Override
	protected void initEvents() {
		mBackIv.setOnClickListener(this);
		mPurchaseIntegralBtn.setOnClickListener(this);
		mPurchaseHistorySiv.setOnClickListener(this);
		mGiftHistorySiv.setOnClickListener(this);
	}

	private void initData() {
	    mTitleTv.setText(getString(R.string.walletmain_integral_tips));
	    // These counts are string literals passed straight to setRight; nothing is fetched.
	    String purchanIntegralNum = "5500";
	    mPurchaseHistorySiv.setRight(purchanIntegralNum);
	    String giftIntegalNum = "100005500";
	    mGiftHistorySiv.setRight(giftIntegalNum);
	}
	
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.btn_purchase_integral:
		    startActivity(PurchaseIntegralActivity.class);
			break;
		case R.id.siv_integral_purchase_history:
		    Bundle mBundle1 = new Bundle();
		    // The key must match the one IntegralListActivity reads. With extras present but this
		    // key missing, that screen treats the list as a purchase list.
		    mBundle1.putInt("integral_type", IntegralListActivity.INTEGRAL_TYPE_PURCHASE_INT);
		    startActivity(IntegralListActivity.class, mBundle1);
			break;
		case R.id.siv_integral_gift_history:
		    Bundle mBundle2 = new Bundle();
            // The same key carries the gift constant, so one list screen serves both rows.
            mBundle2.putInt("integral_type", IntegralListActivity.INTEGRAL_TYPE_GIFT_INT);
            startActivity(IntegralListActivity.class, mBundle2);
            break;
		default:
			break;
		}
	}
}
