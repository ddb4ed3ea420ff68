/*
 * Drives a wallet sign-up screen held by ConfirmInfoActivity. It reads the activity's name,
 * ID-card, phone and captcha fields, and uses them to enable or grey out the next button. It also
 * starts a countdown on the captcha button and sends two POST requests: one for a phone captcha
 * and one to register the wallet. Both requests pass the activity itself as the callback, so
 * replies go to the activity rather than to this class. The usual order is getCaptcha, then
 * registerWallt once validate has enabled the next step.
 */
package com.drasarel.wallet.ctrl;

import android.widget.Button;
import android.widget.TextView;

import com.drasarel.wallet.ConfirmInfoActivity;
import com.drasarel.wallet.bean.CaptchaBean;
import com.drasarel.wallet.bean.WalletMoBean;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.utils.CountDownButtonHelper;
import com.vellarex.evsarex.R;

import java.util.HashMap;
import java.util.Map;

public class ConfirmInfoCtrl {

	private ConfirmInfoActivity mActivity = null;
	/**
	 * Replaced with a fresh model on every getCaptcha call.
	 */
	private MXBaseModel<CaptchaBean> mBaseModel = null;
	/**
	 * Created on the first registerWallt call and reused for later ones.
	 */
	private MXBaseModel<WalletMoBean> mxBaseModel = null;
	//验证码
	private final String STRING_MOBILE = "mobile";
	private final String STRING_COUNTRY_CODE = "countryCode";
	/**
	 * Sent as the country code in both the captcha and the registration request, so every phone
	 * number is paired with this one code.
	 */
	private final String CODE_CHINA_COUNTRY	= "86";
	//注册情景
	private static final int MOBILECAPTCHA_TYPE_REGISTER = 5;
	//注册钱包
	private final String STRING_FORMAL_NAME = "formalName";
	private final String STRING_IDENTITYID = "identityId";
	private final String STRING_MOBILE_CAPTCHA_CODE = "mobileCaptchaCode";
	private final String STRING_DRASAREL_ID = "drasaRelId";
	private final String STRING_MOBIZ_ID = "moBizId";
	private final String STRING_PAYPWD_ID = "moPayPwd";
	private final String STRING_COMPANY_ID = "companyId";
	private final String STRING_COMPANY_NAME = "companyName";
	private final String STRING_SHOP_ID = "shopId";
	private final String STRING_SHOP_NAME = "shopName";
	private final String STRING_CURRENCY_CODE = "currencyCode";
	private final String STRING_USERNAME = "userName";
	private final String STRING_ICON = "icon";
	private final String STRING_CAPTCHA_TYPE = "type";
	
	public ConfirmInfoCtrl(ConfirmInfoActivity mActivity) {
		this.mActivity = mActivity;
	}
	
	/**
	 * 当输入框有改变时，验证是否满足下一步的条件 
	 * @param mNextTv 下一步按钮 
	 */
	public void validate(TextView mNextTv){
		// Without a button or an activity there is nothing to read or update, so the call does
		// nothing.
		if(mNextTv == null || mActivity == null){
			return;
		}
		String mName = mActivity.mRealNameEdtTxt.getText().toString().trim();
		String mIdCard = mActivity.mIdCardEdtTxt.getText().toString().trim();
		String mPhone = mActivity.mPhoneEdtTxt.getText().toString().trim();
		String mCaptch = mActivity.mCaptchaEdtTxt.getText().toString().trim();
		// Fields are checked in screen order, and the first empty one disables the button. Because
		// of trimming, a name of only spaces such as "   " counts as empty. Only emptiness is
		// checked, not format.
		if(mName.length() < 1){
			nextUsability(mNextTv, false);
		}
		else if (mIdCard.length() < 1){
			nextUsability(mNextTv, false);
		}
		else if(mPhone.length() < 1){
			nextUsability(mNextTv, false);
		}
		else if (mCaptch.length() < 1) {
			nextUsability(mNextTv, false);
		}
		else {
			nextUsability(mNextTv, true);
		}
	}
	
	/**
	 * 设置下一步的可用性
	 * @param mNextTv 下一步
	 * @param Usability 可用性
	 */
	public void nextUsability(TextView mNextTv, boolean Usability){
		// Colour and enabled state are set together, so a greyed button also stops taking clicks.
		// With no activity nothing changes.
		if(mActivity != null){
			if(Usability){
				mNextTv.setTextColor(mActivity.getResources().getColor(R.color.text_color_title));
			}
			else{
				mNextTv.setTextColor(mActivity.getResources().getColor(R.color.text_color_no_click));
			}
			mNextTv.setEnabled(Usability);
		}
	}
	
	/**
	 * 倒计时
	 * @param button 倒计时按钮
	 * @param defaultString 默认文字
	 * @param max 倒计时时长
	 * @param interval 倒计时间隔
	 */
	public void captchBtnStatus(Button button, String defaultString, int max, int interval){
		// A new helper is built on every call, with max and interval passed straight through. A
		// null button is ignored.
		if(button != null){
			CountDownButtonHelper mButtonHelper = new CountDownButtonHelper(button, defaultString, max, interval);
			mButtonHelper.start();
		}
	}
	/**
	 * 取得验证码
	 * @param mPhone 手机号
	 */
	public void getCaptcha(String mPhone){
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put(STRING_MOBILE,mPhone);
		parameter.put(STRING_COUNTRY_CODE,CODE_CHINA_COUNTRY);
		parameter.put(STRING_CAPTCHA_TYPE,MOBILECAPTCHA_TYPE_REGISTER);
		// A new model is built on every call, unlike the registration model, which is reused.
		mBaseModel = new MXBaseModel<CaptchaBean>(mActivity, CaptchaBean.class);
		// 1: POST
		mBaseModel.httpJsonRequest(1, URLConfig.WALLET_GET_MOBILE_CAPTCHA, parameter, mActivity);
	}
	/**
	 * 注册钱包
	 * @param mUserId 用户ID
	 * @param mUserName 用户昵称
	 * @param mIcon 用户头像
	 */
	public void registerWallt(String mUserId,String mUserName,String mIcon){
		// Reads the same four fields that validate checked, trimmed the same way, so the request
		// matches what enabled the button.
		String mName = mActivity.mRealNameEdtTxt.getText().toString().trim();
		String mIdCard = mActivity.mIdCardEdtTxt.getText().toString().trim();
		String mPhone = mActivity.mPhoneEdtTxt.getText().toString().trim();
		String mCaptch = mActivity.mCaptchaEdtTxt.getText().toString().trim();
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put(STRING_FORMAL_NAME, mName);
		parameter.put(STRING_IDENTITYID, mIdCard);
		parameter.put(STRING_MOBILE, mPhone);
		parameter.put(STRING_COUNTRY_CODE, CODE_CHINA_COUNTRY);
		parameter.put(STRING_MOBILE_CAPTCHA_CODE, mCaptch);
		parameter.put(STRING_DRASAREL_ID, mUserId);
		// The business, pay-password, company and shop fields are sent as empty strings rather
		// than left out.
		parameter.put(STRING_MOBIZ_ID, "");
		parameter.put(STRING_PAYPWD_ID, "");
		parameter.put(STRING_COMPANY_ID, "");
		parameter.put(STRING_COMPANY_NAME, "");
		parameter.put(STRING_SHOP_ID, "");
		parameter.put(STRING_USERNAME, mUserName);
		parameter.put(STRING_ICON, mIcon);
		// Built lazily so repeated registration attempts share one model.
		if(mxBaseModel == null){
			mxBaseModel = new MXBaseModel<WalletMoBean>(
					mActivity, WalletMoBean.class);
		}
		// 1: POST
		mxBaseModel.httpJsonRequest(1, URLConfig.WALLET_POST_REGISTER, parameter, mActivity);
	}
}
