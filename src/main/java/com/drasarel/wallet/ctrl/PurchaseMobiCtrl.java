/*
 * Sends wallet purchase orders and reads system configuration values. requestShopSysConfig fetches
 * one config entry by key with a GET. requestUserMoPointDetailData posts an order whose fields are
 * also joined into a string and hashed with MD5 to form a mac sent alongside them. Each request
 * type lazily builds its own model and reuses it, and both return silently when the context or
 * callback is missing.
 */
package com.drasarel.wallet.ctrl;

import android.content.Context;

import com.drasarel.wallet.bean.WalletSysConfigBean;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.log.EvsaRexLog;
import com.evsarex.lib.utils.MD5Util;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;

import java.util.HashMap;
import java.util.Map;

public class PurchaseMobiCtrl {
	public static final String BUY_MOCOIN_RATE_PAL = "buy_mocoin_rate_pal";

	private Context mContext;
	private final String STRING_ORDERID = "orderId";
	private final String STRING_ORDERTYPE = "orderType";
	private final String STRING_USER_ID = "userId";
	private final String STRING_SHOP_ID = "shopId";
	private final String STRING_UNSPAYACCOUNT = "unspayAccount";
	private final String STRING_CURTYPE = "curType";
	private final String String_AMOUNT  = "amount";
	private final String String_CURRENCY_AMOUNT  = "moCurrencyAmount";
	private final String STRING_MAC  = "mac";

	private MXBaseModel<MXBaseBean> mBaseModel = null;
	private MXBaseModel<WalletSysConfigBean> mBaseModel2 = null;

	public PurchaseMobiCtrl(Context mContext) {
		this.mContext = mContext;
	}
	
	public void requestShopSysConfig(String key,MXRequestCallBack mxRequestCallBack){
		// A context and a callback are both required; otherwise no request goes out and nothing is
		// reported.
		if (mContext != null&&mxRequestCallBack!=null) {
			if (mBaseModel2 == null) {
				mBaseModel2 = new MXBaseModel<WalletSysConfigBean>(
						mContext, WalletSysConfigBean.class);
			}
            String mUrlString = String.format(URLConfig.GET_SYSCONFIG, key);
            // 0: GET
            mBaseModel2.httpJsonRequest(0, mUrlString, null, mxRequestCallBack);
		}
		
	}

	/**
	 * 
	 * @description  购买魔币
	 * @param orderId 订单ID
	 * @param orderType 订单类型 1:购买魔币    2:赠送魔币
	 * @param userId 用户ID
	 * @param unspayAccount 接收方用户ID
	 * @param curType 货币类型
	 * @param amount 魔币数量
	 * @param moCurrencyAmount 魔币兑换的法币金额(不带小数点)
	 */
	public void requestUserMoPointDetailData(String orderId, int orderType
			,String userId ,String unspayAccount,
			String curType ,String amount,  long moCurrencyAmount ,
			MXRequestCallBack mxRequestCallBack) {
		if(mContext == null||mxRequestCallBack==null){
			return;
		}
		if (mBaseModel == null) {
			mBaseModel = new MXBaseModel<MXBaseBean>(
					mContext, MXBaseBean.class);
		}
		// 拼接参数串，用于计算mac
		StringBuffer s = new StringBuffer(100);
		s.append(STRING_ORDERID).append("=").append(orderId);
    	s.append("&").append(STRING_ORDERTYPE).append("=").append(orderType);
		s.append("&").append(STRING_USER_ID).append("=").append(userId);
		s.append("&").append(STRING_SHOP_ID).append("=").append("");
		s.append("&").append(STRING_UNSPAYACCOUNT).append("=").append(unspayAccount);
		s.append("&").append(STRING_CURTYPE).append("=").append(curType);
		s.append("&").append(String_AMOUNT).append("=").append(amount);
		s.append("&").append(String_CURRENCY_AMOUNT).append("=").append(moCurrencyAmount);
		EvsaRexLog.d("++++++++++++++++++++++",s.toString());
		// The digest is taken over the exact string logged above.
		String nowMac = MD5Util.getMD5ofStr(s.toString(), true);
		// The body carries the same values as the mac string plus the mac itself. A HashMap keeps
		// no order, so only the mac string fixes the field order.
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put(STRING_ORDERID, orderId);
		parameter.put(STRING_ORDERTYPE, orderType);
		parameter.put(STRING_USER_ID, userId);
		parameter.put(STRING_UNSPAYACCOUNT, unspayAccount);
		parameter.put(STRING_CURTYPE, curType);
		// shopId is empty both here and in the mac string, so the two stay in step.
		parameter.put(STRING_SHOP_ID, "");
		parameter.put(String_AMOUNT, amount);
		// Kept as a long in both the mac string and the body, so it appears with no decimal point.
		parameter.put(String_CURRENCY_AMOUNT, moCurrencyAmount);
		parameter.put(STRING_MAC, nowMac);
		// 1: POST
		mBaseModel.httpJsonRequest(1, URLConfig.WALLET_POST_PAYMENTORDER, 
				parameter,  mxRequestCallBack );
		
	}
}
