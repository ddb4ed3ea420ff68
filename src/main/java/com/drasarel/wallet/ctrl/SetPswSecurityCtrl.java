/*
 * Sends two wallet requests through lazily created MXBaseModel instances bound to the construction
 * context. One stores a security question and answer for an existing wallet and guards them with
 * an MD5 MAC over the submitted fields. The other registers a wallet for a user with a pay
 * password and the fixed country code. Each request kind keeps its own model, typed to the bean it
 * parses, and reuses it on later calls. Results reach the caller only through the supplied
 * MXRequestCallBack.
 */
package com.drasarel.wallet.ctrl;

import android.content.Context;

import com.drasarel.wallet.bean.WalletMoBean;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.utils.MD5Util;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;

import java.util.HashMap;
import java.util.Map;

/**注册m钱包对象**/
public class SetPswSecurityCtrl {
	
	private final String TAG = SetPswSecurityCtrl.class.getSimpleName();
	private final String STRING_MOBILE = "mobile";
	private final String STRING_COUNTRY_CODE = "countryCode";
	private final String CODE_CHINA_COUNTRY = "86";//中国地区码
	private final String STRING_FORMAL_NAME = "formalName";
	private final String STRING_IDENTITYID = "identityId";
	private final String STRING_MOBILE_CAPTCHA_CODE = "mobileCaptchaCode";
	private final String STRING_DRASAREL_ID = "drasaRelId";//mo帕账号id
	/**
	 * Holds the same key text as STRING_DRASAREL_ID, so registerWallt sends the user id under
	 * "drasaRelId".
	 */
	private final String STRING_USER_ID = "drasaRelId";//mo帕账号id
	private final String STRING_CURRENCY_CODE = "currencyCode";
	private final String STRING_WALLET_ID = "walletId";
	private final String STRING_MOPAYPWD = "moPayPwd";
	private final String STRING_SECURITY_QUESTION = "securityQuestion";
	private final String STRING_SECURITY_ANSWER = "securityAnswer";
	private final String STRING_MAC = "mac";
	/**
	 * Created on the first requestSetSecurity call and reused afterwards; mxBaseModel plays the
	 * same role for registerWallt.
	 */
	private MXBaseModel<MXBaseBean> mBaseModel = null;
	private MXBaseModel<WalletMoBean> mxBaseModel = null;
	private Context mContext;

	public SetPswSecurityCtrl(Context context) {
		mContext = context;
	}

	/** 设置安全问题 */
	public void requestSetSecurity(String walletId,String moPayPwd,String securityQuestion,
			String securityAnswer,MXRequestCallBack response) {
		// A null callback makes the whole call a no-op: no model is created and nothing is sent.
		if (response != null) {
			if (mBaseModel == null) {
				mBaseModel = new MXBaseModel<MXBaseBean>(mContext,MXBaseBean.class);
			}
			// The MAC input lists walletId, moPayPwd, securityQuestion and securityAnswer as
			// key=value pairs joined by & in this order, so reordering or renaming changes the
			// digest; walletId is signed here but travels only in the URL path, not in the body.
			StringBuffer s = new StringBuffer(50);
			s.append(STRING_WALLET_ID).append("=").append(walletId);
			s.append("&").append(STRING_MOPAYPWD).append("=").append(moPayPwd);
			s.append("&").append(STRING_SECURITY_QUESTION).append("=").append(securityQuestion);
			s.append("&").append(STRING_SECURITY_ANSWER).append("=").append(securityAnswer);
			
			String nowMac = MD5Util.getMD5ofStr(s.toString(),true);
			Map<String, Object> parameter = new HashMap<String, Object>();
			parameter.put(STRING_MOPAYPWD, moPayPwd);
			parameter.put(STRING_SECURITY_QUESTION, securityQuestion);
			parameter.put(STRING_SECURITY_ANSWER, securityAnswer);
			parameter.put(STRING_MAC, nowMac);

			mBaseModel.httpJsonRequest(2,
					String.format(URLConfig.WALLET_PUT_WALLETMO, walletId), parameter, response);
		}
	}

	/** 注册钱包 **/
	public void registerWallt(String moPayPwd, String mUserId,
			MXRequestCallBack response) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put(STRING_COUNTRY_CODE, CODE_CHINA_COUNTRY);
		parameter.put(STRING_USER_ID, mUserId);
		parameter.put(STRING_MOPAYPWD, moPayPwd);
		if (mxBaseModel == null) {
			mxBaseModel = new MXBaseModel<WalletMoBean>(mContext,WalletMoBean.class);
		}

		mxBaseModel.httpJsonRequest(1,
				URLConfig.WALLET_POST_REGISTER, parameter, response);
	}
}
