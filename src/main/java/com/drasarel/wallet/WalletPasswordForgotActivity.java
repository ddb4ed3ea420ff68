/*
 * Confirms a user who forgot the wallet payment password. It shows the bound mobile number and the
 * security question from the WalletBean passed in. Captcha requests go through
 * WalletPasswordForgotCtrl, and this activity's receive handles CaptchaBean replies. The Next
 * action sends the captcha and the answer, and handles that reply in its own anonymous callback.
 * Once verification passes, it opens SetPaymentPsdActivity to set a new password and closes
 * itself.
 */
package com.drasarel.wallet;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.wallet.bean.CaptchaBean;
import com.drasarel.wallet.bean.WalletBean;
import com.drasarel.wallet.ctrl.WalletPasswordForgotCtrl;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShowUtil;
import com.evsarex.utils.TextUtils;
import com.evsarex.view.EditTextWithDel;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

/**
 * 钱包密码忘记密码功能操作类
 */
public class WalletPasswordForgotActivity extends DrasarelBaseActivity implements View.OnClickListener, TextWatcher ,MXRequestCallBack {
	public String TAG = WalletPasswordForgotActivity.class.getSimpleName();
	private ImageView mBackIv;
	public TextView mTitleTv, mNextTv;
	private TextView mPhoneTv,mAnswerTv;
	public EditTextWithDel mCaptchalEdtWd , mAnswerEdtWd;
	public Button mGetCodeBtn;
	
	/**
	 * When true, a captcha request may be sent; it is cleared while a request is pending, so extra
	 * taps on the button are ignored.
	 */
	private boolean mGetCaptchaCodeFlag = true;
	private WalletPasswordForgotCtrl mWalletPasswordForgotCtrl = null;
	private WalletBean mWalletBean = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentParams();
		setContentView(R.layout.activity_psw_forgto);
		initEvents();
		initData();
	}
	
	private void getIntentParams() {
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			// Callers must pass a WalletBean under "wallet_bean": initData and both click actions
			// read its data straight away.
			mWalletBean = (WalletBean) mBundle.getSerializable("wallet_bean");
		}
	}
	
	@Override
	protected void initView() {
		mBackIv = (ImageView) findViewById(R.id.back);
		mTitleTv = (TextView) findViewById(R.id.titleText);
		mNextTv = (TextView) findViewById(R.id.next);
		mPhoneTv = (TextView) findViewById(R.id.tv_psw_forgot_phone);
		mAnswerTv = (TextView) findViewById(R.id.tv_psw_forgot_answer);
		mCaptchalEdtWd = (EditTextWithDel) findViewById(R.id.edttxt_psw_forgot_captcha);
		mAnswerEdtWd = (EditTextWithDel) findViewById(R.id.edttxt_psw_forgot_answer);
		mGetCodeBtn = (Button) findViewById(R.id.btn_psw_forgot_getcode);
	}

	@Override
	protected void initEvents() {
		mBackIv.setOnClickListener(this);
		mNextTv.setOnClickListener(this);
		mGetCodeBtn.setOnClickListener(this);
		mCaptchalEdtWd.addTextChangedListener(this);
		mAnswerEdtWd.addTextChangedListener(this);
	}

	private void initData() {
		mTitleTv.setText(getString(R.string.wallet_pswmanage_forgot_psw));
		mNextTv.setText(getString(R.string.next));
		mPhoneTv.setText(getString(R.string.wallet_pswforgot_phone_tips,mWalletBean.getData().getMobile()));
		mAnswerTv.setText(getString(R.string.wallet_pswforgot_phone_answer,mWalletBean.getData().getSecurityQuestion()));
		// The controller is created only after the text watchers are attached; onTextChanged and
		// both click actions use it.
		mWalletPasswordForgotCtrl = new WalletPasswordForgotCtrl(this);
	}
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.next:
			// Sends the wallet id, the mobile number, and the trimmed captcha and answer.
			mWalletPasswordForgotCtrl.pwdForgetVerification(mWalletBean.getData().getWalletId(), mWalletBean.getData().getMobile(), mCaptchalEdtWd.getText().toString().trim(), mAnswerEdtWd.getText().toString().trim(), new MXRequestCallBack() {
				@Override
				public void receive(int httpStatusCode, Object data) {
					if (data != null && data instanceof MXBaseBean) {
						MXBaseBean mBean = (MXBaseBean) data;
						if (mBean.isResult()) {
							Bundle mBundle = new Bundle();
							mBundle.putString("walletId", mWalletBean.getData().getWalletId());
							// Sends setting_type 2 with psw_update true, where the change-password
							// path in WalletPasswordManagementActivity sends setting_type 1. This
							// screen then finishes, so going back does not return to it.
							mBundle.putInt("setting_type", 2);
							mBundle.putBoolean("psw_update", true);
							startActivity(SetPaymentPsdActivity.class,mBundle);
							finish();
						}else{
							// A false result shows the toast for the server's error code and
							// leaves the screen as it is, so the user can retry.
							showResutToast(mBean.getCode());
						}
					}else{
						ShowUtil.showHttpRequestErrorResutToast(WalletPasswordForgotActivity.this, httpStatusCode, data);
					}
					
				}
			});
			break;
		case R.id.btn_psw_forgot_getcode:
			// The flag is reset on every captcha reply, successful or not, and when no mobile
			// number is available, so the button works again after each outcome.
			if (mGetCaptchaCodeFlag) {
				mGetCaptchaCodeFlag = false;
				// A request is sent only when the bean has data and a non-empty mobile number;
				// otherwise a warning toast is shown.
				if (mWalletBean.getData() != null &&TextUtils.getString(mWalletBean.getData().getMobile()).length() > 0) {
					mWalletPasswordForgotCtrl.getCaptcha(mWalletBean.getData().getMobile());
				}else{
					mGetCaptchaCodeFlag = true;
					mToastor.showSingletonToast(R.string.wallet_forgot_phone_warning);
				}
			}
			break;
		}
	}
	
	@Override
	public void receive(int httpStatusCode, Object data) {
		if (data != null && data instanceof CaptchaBean) {
			mGetCaptchaCodeFlag = true;
			CaptchaBean mBean = (CaptchaBean) data;
			if (mBean.isResult()) {
				mBean.getCaptchaId();
				// On success the controller updates the button with the retry text, using the
				// values 60 and 1.
				mWalletPasswordForgotCtrl.captchBtnStatus(mGetCodeBtn, getString(R.string.public_restart_verify), 60, 1);
			}else{
				showResutToast(mBean.getCode());
			}
		}else{
			mGetCaptchaCodeFlag = true;
			ShowUtil.showHttpRequestErrorResutToast(this, httpStatusCode, data);
		}
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Every edit in either the captcha field or the answer field runs the controller's
		// validation against the Next button again.
		mWalletPasswordForgotCtrl.validate(mNextTv);
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
}
