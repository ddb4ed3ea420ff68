/*
 * Loads the wallet home screen data for a user by formatting the user id into the wallet-main URL
 * and sending the request through one lazily created MXBaseModel that parses WalletBean; nothing
 * is sent when the context is null.
 */
package com.drasarel.wallet.ctrl;

import android.content.Context;

import com.drasarel.wallet.bean.WalletBean;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;

/**wallet+第一个界面数据**/
public class WalletMainCtrl {
	private final String STRING_WALLET_ID = "userId";
	private Context mContext;
	private MXBaseModel<WalletBean> mBaseModel = null;

	public WalletMainCtrl(Context context) {
		mContext = context;
	}
	/** 初始化wallet数据 **/
	public void requestWalletMainData(String userId,MXRequestCallBack mCallBack) {
		if (mContext != null) {
			if (mBaseModel == null) {
				mBaseModel = new MXBaseModel<WalletBean>(mContext, WalletBean.class);
			}
			mBaseModel.httpJsonRequest(0,
					String.format(URLConfig.WALLET_GET_WALLETMAIN,userId),
					null, mCallBack);
		}
	}
}
