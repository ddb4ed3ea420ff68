/*
 * Runs third-party login through the Umeng social SDK and the app's server. login starts OAuth,
 * and when that completes with a non-empty uid, getUserInfo fetches the platform profile and
 * copies it into the shared jsonObject field. getUserInfo then calls the private LoginThree, which
 * posts the account and key to THREELOGIN_URL and passes the resulting LoginEntity, with that
 * JSON, to LoginInterface.LoginThree. Authorization is a separate request that submits binding
 * details and reports success through AuthorizationData. Failures end as toasts, a printed stack
 * trace, or no call at all.
 */
package com.drasarel.login;

import android.os.Bundle;
import android.text.TextUtils;

import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.common.secure.RSAUtil;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShowUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.vellarex.evsarex.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ThreeLoginTools {
	private LoginInterface loginInterface;
	
	public ThreeLoginTools(LoginInterface loginInterfaceList){
		this.loginInterface=loginInterfaceList;
	}
	/** 
	 * @param LoginIndex 1.代表的微信 2，微博
	 */
	public void login(final DrasarelBaseActivity context,SHARE_MEDIA platform,final UMSocialService mController,final int LoginIndex) {
		
		mController.doOauthVerify(context, platform, new SocializeListeners.UMAuthListener() {
		   	@Override
			public void onStart(SHARE_MEDIA platform) {
				// Loading is dismissed on start, error and completion alike; cancel leaves it
				// untouched.
				context.dissmisLoading();
			}
			
			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				context.dissmisLoading();
			
			}
			
			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				context.dissmisLoading();
				String uid = value.getString("uid");
				// An empty or missing uid stops the flow here, with no callback or message.
				if (!TextUtils.isEmpty(uid)) {
					getUserInfo(context,platform, mController,LoginIndex);
				}
			}
			
			@Override
			public void onCancel(SHARE_MEDIA platform) {
			
			}
		});
	}
	
	/**
	 * Rebuilt on each profile result and handed to LoginThree, so a later result replaces an
	 * earlier one.
	 */
	private JSONObject jsonObject;
	public void getUserInfo(final DrasarelBaseActivity context,SHARE_MEDIA platform,UMSocialService mController,final int LoginIndex) {
		
		mController.getPlatformInfo(context, platform, new SocializeListeners.UMDataListener() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onComplete(int status, Map<String, Object> info) {
				if (info != null) {
					Set<String> keys = info.keySet();
					
					jsonObject = new JSONObject();
					for (String key : keys) {
						try {
							// Each profile value is stored in its toString form, so numbers and
							// nested objects become strings.
							jsonObject.put(key, info.get(key).toString());
						} catch (JSONException e) {
							e.printStackTrace();
						};
					}
					try {
						// LoginIndex 2 sends platform id 1 with uid and access_token; LoginIndex 1
						// sends platform id 4 with unionid and openid; any other value sends
						// nothing. A missing key throws JSONException, which is only printed, so
						// no request goes out.
						if (LoginIndex==2) {
							LoginThree(context, 1, jsonObject.getString("uid"), jsonObject.getString("access_token"),jsonObject);
						}else{
							if (LoginIndex==1) {
							LoginThree(context, 4, jsonObject.getString("unionid"), jsonObject.getString("openid"), jsonObject);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}
		});
	}
	
	/**
	 * 第三方未绑定，提交绑定信息
	 * @param mActivity
	 * @param thirdPartyLoginAccount
	 * @param thirdPartyName
	 * @param thirdPartyKey
	 * @param thirdPartyDB
	 * @param info
	 * @param thirdPartyId
	 */
	public void Authorization (final DrasarelBaseActivity mActivity,final String thirdPartyLoginAccount,String thirdPartyName,String thirdPartyKey,String thirdPartyDB,final LoginEntity info,int thirdPartyId) {

		mActivity.showLoading();

		MXBaseModel<MXBaseBean> entitymx = new MXBaseModel<MXBaseBean>(mActivity,MXBaseBean.class);

		Map<String,Object> parameter = new HashMap<String,Object>();
		parameter.put("thirdPartyId", thirdPartyId);
		parameter.put("thirdPartyLoginAccount", thirdPartyLoginAccount);
		parameter.put("thirdPartyName", thirdPartyName);
		parameter.put("thirdPartyDb", thirdPartyDB);
		parameter.put("thirdPartyKey", thirdPartyKey);
		parameter.put("appType", 1);

		//发送请求
		entitymx.httpJsonRequest(1,mActivity.spliceURL(URLConfig.AUTHORIZATION),parameter, new MXRequestCallBack() {
			@Override
			public void receive(int httpstatus, Object obj) {
				mActivity.dissmisLoading();
				// Loading is dismissed before the type check, so a null or wrong-type reply ends
				// silently.
				if(obj != null && obj instanceof MXBaseBean ) {
					MXBaseBean entity = (MXBaseBean)obj;
					if(entity.isResult()) {
						loginInterface.AuthorizationData(entity,info);
					}else{
						// Failure code mx2020005 selects the login_bd_error text, and every other
						// failure shows the generic server error.
						if (entity.getCode().equals("mx2020005")) {
						ShowUtil.showToast(mActivity, mActivity.getResources().getString(R.string.login_bd_error));
					}else {
						ShowUtil.showToast(mActivity, mActivity.getResources().getString(R.string.mx_server_error));
						}
					}

				}
			}

		});
	}
	
	/**
	 * 
	 * @param mActivity
	 * @param thirdPartyId
	 * @param thirdPartyAccount 用户 unionid
	 * @param thirdPartyKey
	 * @param jsonObject
	 */
	private void LoginThree(final DrasarelBaseActivity mActivity,int thirdPartyId,String thirdPartyAccount,String thirdPartyKey,final org.json.JSONObject jsonObject){
		mActivity.showLoading();
		MXBaseModel<LoginEntity> entity = new MXBaseModel<LoginEntity>(mActivity,LoginEntity.class);
		Map<String,Object> parameter = new HashMap<String,Object>();
		parameter.put("thirdPartyId", thirdPartyId);
		parameter.put("thirdPartyAccount", thirdPartyAccount);
		parameter.put("thirdPartyKey", thirdPartyKey);
		parameter.put("appType", 1);
		// Concatenates account, platform id, key and the fixed appType 1 before encrypting;
		// account abc, id 4 and key k give abc4k1.
		String content= thirdPartyAccount+thirdPartyId+thirdPartyKey+"1";
		parameter.put("hash", RSAUtil.encrypt(content));
		entity.httpJsonRequest(2, mActivity.spliceURL(URLConfig.THREELOGIN_URL),parameter, new MXRequestCallBack() {
			
			@Override
			public void receive(int httpstatus, Object obj) {
				if(obj != null && obj instanceof LoginEntity) {
					mActivity.dissmisLoading();
					LoginEntity info = (LoginEntity)obj;
					// A false result passes the server code to showResutToast, while a null or
					// wrong-type reply shows the generic server error.
					if(info.isResult()) {
						loginInterface.LoginThree(info,jsonObject);
						
					} else {
						mActivity.showResutToast(info.getCode());
					}
				}else{
					mActivity.dissmisLoading();
					ShowUtil.showToast(mActivity, mActivity.getResources().getString(R.string.mx_server_error));
				}
			}
		});
	}
	
	
}
