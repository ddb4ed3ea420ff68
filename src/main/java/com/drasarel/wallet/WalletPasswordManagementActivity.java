/*
 * Lists the two ways to manage the wallet payment password. It receives the wallet id and the
 * WalletBean from WalletMainActivtiy. Change-password opens SetPaymentPsdActivity with
 * setting_type 1 and the wallet id. Forgot-password passes the bean on to
 * WalletPasswordForgotActivity.
 */
package com.drasarel.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.wallet.bean.WalletBean;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.view.SettingItemView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

/**
 * 钱包密码管理功能类
 */
public class WalletPasswordManagementActivity extends DrasarelBaseActivity implements View.OnClickListener {
	public String TAG = WalletPasswordManagementActivity.class.getSimpleName();
	private ImageView mBackIv;
	public TextView mTitleTv, mNextTv;
	private SettingItemView mChangePswSiv, mForgotPswSiv;
	private String walletId = "";
	private WalletBean mWalletBean = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentParams();
		setContentView(R.layout.activity_wallet_psw_management);
		initEvents();
		initData();
	}
	
	private void getIntentParams() {
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			// The sender stores walletId with putSerializable; getString still returns it because
			// the stored value is a String. If it is missing, null is passed on to
			// SetPaymentPsdActivity.
			walletId = mBundle.getString("walletId");
			mWalletBean = (WalletBean) mBundle.getSerializable("wallet_bean");
		}
	}
	
	@Override
	protected void initView() {
		mBackIv = (ImageView) findViewById(R.id.back);
		mTitleTv = (TextView) findViewById(R.id.titleText);
		mNextTv = (TextView) findViewById(R.id.next);
		mChangePswSiv = (SettingItemView) findViewById(R.id.siv_change_password);
		mForgotPswSiv = (SettingItemView) findViewById(R.id.siv_forgot_password);
	}

	@Override
	protected void initEvents() {
		// Only the back listener is set here; the two item listeners are attached in initData,
		// which onCreate also calls.
		mBackIv.setOnClickListener(this);
	}

	private void initData() {
		mTitleTv.setText(getString(R.string.wallet_pswmanage_title));
		mChangePswSiv.setOnClickListener(this);
		mForgotPswSiv.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.siv_change_password:
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("walletId", walletId);
			mBundle.putInt("setting_type", 1);
			// Passes setting_type 1; the forgot-password flow later opens the same screen with
			// setting_type 2.
			startActivity(SetPaymentPsdActivity.class,mBundle);
			break;
		case R.id.siv_forgot_password:
			Bundle forgotBundle = new Bundle();
			// The bean may be null if the caller sent none, and WalletPasswordForgotActivity reads
			// its data in initData.
			forgotBundle.putSerializable("wallet_bean", mWalletBean);
			startActivity(WalletPasswordForgotActivity.class,forgotBundle);
			break;
		}
	}
	
	
}
