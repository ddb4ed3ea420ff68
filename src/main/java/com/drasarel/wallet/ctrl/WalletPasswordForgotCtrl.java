/*
 * Supports the forgotten-password screen of a wallet. It enables the next button once the captcha
 * and answer fields are filled, runs a countdown on the captcha button, and requests a mobile
 * captcha. It then submits the wallet id, mobile, captcha and security answer for verification.
 * Both requests use the fixed country code 86 and build a new MXBaseModel on every call, replacing
 * the previous one.
 */
package com.drasarel.wallet.ctrl;

import android.widget.Button;
import android.widget.TextView;

import com.drasarel.wallet.WalletPasswordForgotActivity;
import com.drasarel.wallet.bean.CaptchaBean;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.CountDownButtonHelper;
import com.vellarex.evsarex.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码
 * 
 */
public class WalletPasswordForgotCtrl {
	public String TAG = WalletPasswordForgotCtrl.class.getSimpleName();
	/** 获取验证码type **/
	private static final int MOBILECAPTCHA_TYPE_FORGOT = 6;// 忘记密码
	private final String STRING_WALLET_ID = "walletId";
	private final String STRING_MOBILE = "mobile";
	private final String STRING_COUNTRY_CODE = "countryCode";
	private final String STRING_MOBILE_CAPTCHA_CODE = "captchaCode";
	private final String STRING_MOBILE_SECURITYANSWER = "securityAnswer";
	private final String STRING_CAPTCHA_TYPE = "type";
	private final String CODE_CHINA_COUNTRY = "86";// 中国地区码
	private WalletPasswordForgotActivity mActivity = null;
	private MXBaseModel<CaptchaBean> mBaseModel = null;
	private MXBaseModel<MXBaseBean> mxBaseModel = null;
	public WalletPasswordForgotCtrl(WalletPasswordForgotActivity activity) {
		mActivity = activity;
	}

	/** 是否可点击 **/
	public void validate(TextView mNextTv) {
		if (mNextTv != null && mActivity != null) {
			String mCaptch = mActivity.mCaptchalEdtWd.getText().toString()
					.trim();
			String mAnswer = mActivity.mAnswerEdtWd.getText().toString().trim();
			// Both trimmed fields need at least one character; checking stops at the first empty
			// one.
			if (mCaptch.length() < 1) {
				nextUsability(mNextTv, false);
			} else if (mAnswer.length() < 1) {
				nextUsability(mNextTv, false);
			} else {
				nextUsability(mNextTv, true);
			}
		}
	}

	// next 是否可点击
	public void nextUsability(TextView mNextTv, boolean Usability) {
		// Enabled uses text_color_title, not the text_color_click colour of the security-question
		// screen; mNextTv must be non-null.
		if (mActivity != null) {
			if (Usability) {
				mNextTv.setTextColor(mActivity.getResources().getColor(
						R.color.text_color_title));
			} else {
				mNextTv.setTextColor(mActivity.getResources().getColor(
						R.color.text_color_no_click));
			}
			mNextTv.setEnabled(Usability);
		}
	}

	/** 验证码btn倒计时 **/
	public void captchBtnStatus(Button button, String defaultString,
			int max, int interval) {
		if (button != null) {
			// Each call builds and starts a fresh helper, passing max and interval through
			// unchanged.
			CountDownButtonHelper mButtonHelper = new CountDownButtonHelper(
					button, defaultString, max, interval);
			mButtonHelper.start();
		}
	}

	/** 获取验证码 **/
	public void getCaptcha(final String mobile) {
		String mPhone = mobile;
		// mobile must not be null; an empty number shows a warning toast and sends nothing.
		if (mPhone.length() < 1) {
			mActivity
					.showResutToast(mActivity
							.getString(R.string.confirminfo_phone_toast_warning));
		} else {
			Map<String, Object> parameter = new HashMap<String, Object>();
			parameter.put(STRING_MOBILE, mPhone);
			parameter.put(STRING_COUNTRY_CODE, CODE_CHINA_COUNTRY);
			parameter.put(STRING_CAPTCHA_TYPE, MOBILECAPTCHA_TYPE_FORGOT);

			mBaseModel = new MXBaseModel<CaptchaBean>(mActivity,
					CaptchaBean.class);
			// The activity itself is the callback, so the captcha result arrives in
			// WalletPasswordForgotActivity rather than in a caller-supplied handler.
			mBaseModel.httpJsonRequest(1,
					URLConfig.WALLET_GET_MOBILE_CAPTCHA, parameter,
					mActivity);
		}
	}

	/** 忘记密码时验证安全问题 **/
	public void pwdForgetVerification(String walletId, String mPhone,
			String captchaCode, String securityAnswer,
			MXRequestCallBack mRequestCallBack) {
		// Unlike getCaptcha, the callback is supplied by the caller, and the wallet id goes in the
		// body rather than the URL.
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put(STRING_WALLET_ID, walletId);
		parameter.put(STRING_COUNTRY_CODE, CODE_CHINA_COUNTRY);
		parameter.put(STRING_MOBILE, mPhone);
		parameter.put(STRING_MOBILE_CAPTCHA_CODE, captchaCode);
		parameter.put(STRING_MOBILE_SECURITYANSWER, securityAnswer);

		mxBaseModel = new MXBaseModel<MXBaseBean>(mActivity, MXBaseBean.class);
		mxBaseModel
				.httpJsonRequest(1,
						URLConfig.WALLET_POST_PWDFORGETVERIFICATION, parameter,
						mRequestCallBack);
	}
}
