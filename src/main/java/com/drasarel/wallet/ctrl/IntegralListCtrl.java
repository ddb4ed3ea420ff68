/*
 * Issues two paged GET requests for integral data, one by user and one by company. Each fills the
 * range beginNum to endNum into a URL template and hands the reply to the caller's callback. Each
 * request type lazily creates its own model once and reuses it on later calls.
 */
package com.drasarel.wallet.ctrl;

import android.content.Context;

import com.drasarel.wallet.bean.IntegralBean;
import com.drasarel.wallet.bean.IntegralDetailBean;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;

public class IntegralListCtrl {

	private Context mContext;
	private MXBaseModel<IntegralBean> mBaseModel = null;
	private MXBaseModel<IntegralDetailBean> mxBaseModel = null;

	public IntegralListCtrl(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * 
	 * @description  获取用户积分列表
	 * @param userId 用户ID
	 * @param beginNum 记录开始的序号
	 * @param endNum 记录结束的序号
	 * @param mCallBack 回调
	 */
	public void requestUserIntegerListDetailData(String userId, int beginNum, int endNum, MXRequestCallBack mCallBack) {
		// With no context nothing is sent and the callback is never called.
		if(mContext == null){
			return;
		}
		if (mBaseModel == null) {
			mBaseModel = new MXBaseModel<IntegralBean>(mContext, IntegralBean.class);
		}
		// Arguments fill the template's placeholders in the order userId, beginNum, endNum.
		String mUrlString = String.format(URLConfig.WALLET_GET_USER_INTEGRALLIST, userId, beginNum, endNum); 
		// 0: GET
		mBaseModel.httpJsonRequest(0, mUrlString, null,  mCallBack );
	}

	
	/**
	 * 
	 * @description  获取积分明细
	 * @param companyId 公司ID
	 * @param beginNum 记录开始的序号
	 * @param endNum 记录结束的序号
	 * @param mCallBack 回调
	 */
	public void requestUserIntegerDetailData(String companyId, int beginNum, int endNum, MXRequestCallBack mCallBack) {
		if(mContext == null){
			return;
		}
		if (mxBaseModel == null) {
			mxBaseModel = new MXBaseModel<IntegralDetailBean>(mContext, IntegralDetailBean.class);
		}
		// Same shape as the list request, with companyId in the first placeholder.
		String mUrlString = String.format(URLConfig.WALLET_GET_USER_INTEGARLDETAIL, companyId, beginNum, endNum); 
		// 0: GET
		mxBaseModel.httpJsonRequest(0, mUrlString, null,  mCallBack );
	}
}
