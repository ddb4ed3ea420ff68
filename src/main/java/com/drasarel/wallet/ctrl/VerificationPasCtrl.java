/*
 * Checks a wallet password by sending the wallet id and password, under the keys walletId and pwd,
 * to the password-verification endpoint through one lazily created MXBaseModel reused across
 * calls.
 */
package com.drasarel.wallet.ctrl;

import android.content.Context;

import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;

import java.util.HashMap;
import java.util.Map;

public class VerificationPasCtrl {

	private final String STRING_WALLET = "walletId";
	private final String STRING_PSW = "pwd";
	private Context mContext;
	private MXBaseModel<MXBaseBean> mBaseModel = null;

	public VerificationPasCtrl(Context context) {
		mContext = context;
	}

	public void requestPwdVerification(String walletId, String pwd,
			MXRequestCallBack mCallBack) {
		// Without a context nothing is sent and the callback is never invoked.
		if (mContext != null) {
			Map<String, Object> parameter = new HashMap<String, Object>();
			parameter.put(STRING_WALLET, walletId);
			parameter.put(STRING_PSW, pwd);
			if (mBaseModel == null) {
				mBaseModel = new MXBaseModel<MXBaseBean>(mContext,
						MXBaseBean.class);
			}
			mBaseModel.httpJsonRequest(1,
					URLConfig.WALLET_POST_PWDVERIFICATIONN, parameter,
					mCallBack);
		}
	}
}
