/*
 * Sends reminder settings to the server and reports the outcome to the owning activity.
 * requestSetMessageRemind flattens the given data into a parameter map with the logged-in user id
 * and a fixed appType, then posts it. Its callback has the activity persist the same data on
 * success, show a toast for the reply's code on failure, or show an HTTP error toast when no bean
 * came back.
 */
package com.drasarel.setting;

import com.evsarex.base.BaseApplication;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShowUtil;

import java.util.HashMap;
import java.util.Map;

public class SetMessageRemindCtrl {

	private Map<String, Object> parameter;
	private SetMessageRemindActivity messageRemindActivity;
	
	public SetMessageRemindCtrl(SetMessageRemindActivity messageRemindActivity) {
		this.messageRemindActivity = messageRemindActivity;
	}
	
	
	/**
	 * mData is final so the callback persists exactly the values that were sent.
	 */
	public void requestSetMessageRemind(final MessageRemindBean.MessageRemindData mData) {
		MXBaseModel<MXBaseBean> model = new MXBaseModel<MXBaseBean>(messageRemindActivity,MXBaseBean.class);
		parameter = new HashMap<String, Object>();
		parameter.put("userId", BaseApplication.getInstance().getmLoginBean().getData().getUserId());
		parameter.put("isRemindOpen", mData.getIsRemindOpen());
		parameter.put("disturb", mData.getDisturb());
		parameter.put("startTime", mData.getStartTime());
		parameter.put("endTime", mData.getEndTime());
		parameter.put("sound", mData.getSound());
		parameter.put("vibration", mData.getVibration());
		// appType is sent as the string "1", not as a number.
		parameter.put("appType", "1");
		model.httpJsonRequest(2, URLConfig.SET_MESSAGE_REMAIND, parameter, new MXRequestCallBack() {
			
			@Override
			public void receive(int httpStatusCode, Object data) {
				// A null or non-bean reply is treated as a request failure and reported with the
				// HTTP status.
				if(data != null && data instanceof MXBaseBean){
					MXBaseBean mxBaseBean = (MXBaseBean) data;
					if (mxBaseBean.isResult()) {
						messageRemindActivity.saveUserRemindToPreferences(mData);
					}else {
						messageRemindActivity.showResutToast(mxBaseBean.getCode());
					}
				}else{
					ShowUtil.showHttpRequestErrorResutToast(messageRemindActivity, httpStatusCode, mData);
				}
			}
		});
	}

}
