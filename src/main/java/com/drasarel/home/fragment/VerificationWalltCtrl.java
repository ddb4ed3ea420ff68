/*
 * Asks the server whether a wallet is registered for a given id and passes the outcome to one
 * registered RegVerificationCallBack. requestRegVerification sends a GET built from the id, and
 * receive turns the response into a WalletBean or null before handing it on. The callback must be
 * set before the answer arrives; if none is set, the result is dropped.
 */
package com.drasarel.home.fragment;

import android.content.Context;

import com.drasarel.wallet.bean.WalletBean;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShowUtil;

/**
 * @Description: 钱包验证注册
 */
public class VerificationWalltCtrl implements MXRequestCallBack {
	private MXBaseModel<WalletBean> mBaseModel = null;
	private Context mContext = null;
	private RegVerificationCallBack mVerificationCallBack = null;
	private final String STRING_DRASAREL_ID = "drasaRelId";
	private final String STRING_SHOP_ID = "shopId";

	public VerificationWalltCtrl(Context context) {
		mContext = context;

	}

	/**
	 * @Title: requestRegVerification
	 * @Description: 验证注册摩币钱包
	 */
	public void requestRegVerification(String mID) {
		// A new model is made for each request, and all of them answer into this object's receive.
		mBaseModel = new MXBaseModel<WalletBean>(mContext, WalletBean.class);
		// 0 = GET
		mBaseModel.httpJsonRequest(0,
				String.format(URLConfig.WALLET_POST_VERIFICATION_REGISTER, mID), null, this);

	}

	@Override
	public void receive(int httpStatusCode, Object data) {
		// A failed WalletBean shows the server code as a toast and passes null, so null tells the
		// callback the check failed.
		if (null != data && data instanceof WalletBean) {
			WalletBean mBean = (WalletBean) data;
			if (mBean.isResult()) {
				callRegVerification(mBean);
			} else {
				ShowUtil.showResutToast(mContext, mBean.getCode());
				callRegVerification(null);
			}

		} else if (data != null && data instanceof MXBaseBean) {
			// A plain MXBaseBean is copied into a new WalletBean so the callback always gets that
			// type; it is passed even when isResult is false, so the callback must check it.
			MXBaseBean mBean = (MXBaseBean) data;
			WalletBean mWalletBean = new WalletBean();
			mWalletBean.setResult(mBean.isResult());
			mWalletBean.setCode(mBean.getCode());
			mWalletBean.setDate(mBean.getDate());
			mWalletBean.setMsg(mBean.getMsg());
			callRegVerification(mWalletBean);
		} else {
			// Any other response, including no body, shows an error toast built from the status
			// and passes null.
			ShowUtil.showHttpRequestErrorResutToast(mContext, httpStatusCode, data);
			callRegVerification(null);
		}
	}

	private void callRegVerification(WalletBean mBean) {
		if (null != mVerificationCallBack) {
			mVerificationCallBack.regVerification(mBean);
		}
	}

	public void setRegVerificationCallBack(RegVerificationCallBack mVerificationCallBack) {
		this.mVerificationCallBack = mVerificationCallBack;
	}

	public interface RegVerificationCallBack {
		public abstract void regVerification(WalletBean mBean);
	}

}
