/*
 * Shows the result of a coin purchase. Based on the wallet_result flag, it shows a success or
 * failure icon, message and button label, and puts the purchased amount into the success message.
 * Both the back icon and the result button just close the screen.
 */
package com.drasarel.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsarex.base.DrasarelBaseActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

public class WalletResultsActivity extends DrasarelBaseActivity implements View.OnClickListener {
	public String TAG = WalletResultsActivity.class.getSimpleName();
	private ImageView mBackIv,mResultIv;
	public TextView mTitleTv, mNextTv;
	private TextView mResultTv;
	private Button mResultBtn;
	/**
	 * Defaults to false, so the failure layout is shown when the caller sends no extras.
	 */
	private boolean mResult = false;
	private String mBuyMobiNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate, so mResult and mBuyMobiNum are already set before
		// any later setup in onCreate.
		getIntentParams();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_results);
		initEvents();
		initData();
	}
	
	private void getIntentParams(){
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			mResult = mBundle.getBoolean("wallet_result");
			// Inserted into the success message. If wallet_result is true but this key is missing,
			// the formatted message contains "null".
			mBuyMobiNum = mBundle.getString("result_values");
		}
	}
	
	@Override
	protected void initView() {
		mBackIv = (ImageView) findViewById(R.id.back);
		mTitleTv = (TextView) findViewById(R.id.titleText);
		mNextTv = (TextView) findViewById(R.id.next);
		// The result widgets use the ids of a reusable empty-state layout: Img_empty, tv_empty and
		// btn_empty.
		mResultIv = (ImageView) findViewById(R.id.Img_empty);
		mResultTv = (TextView) findViewById(R.id.tv_empty);
		mResultBtn = (Button) findViewById(R.id.btn_empty);

		
	}

	@Override
	protected void initEvents() {
		mBackIv.setOnClickListener(this);
		mResultBtn.setOnClickListener(this);
	}
	
	private void initData() {
		mTitleTv.setText(getString(R.string.purchase_mobi_result_title));
		if (mResult) {
			mResultIv.setImageResource(R.drawable.icon_wallet_success);
			mResultTv.setText(getString(R.string.purchase_mobi_result_succ_tips, mBuyMobiNum));
			mResultBtn.setText(getString(R.string.purchase_mobi_result_succ));
		}else{
			mResultIv.setImageResource(R.drawable.icon_wallet_failed);
			mResultTv.setText(getString(R.string.purchase_mobi_result_failed_tips));
			mResultBtn.setText(getString(R.string.purchase_mobi_result_failed));
		}
	}
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// The result button does the same as back: it only finishes this activity, whether the
		// purchase succeeded or failed.
		case R.id.btn_empty:
			finish();
			break;
		}
	}
	

}
