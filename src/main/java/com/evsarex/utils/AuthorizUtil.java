/*
 * Bridges ShareSDK platform authorization with a server-side list of authorized accounts.
 * Construction initializes ShareSDK and then fetches the server list, which is copied into
 * authData and reconciled against local records through ShareUtil. doAuthoriz passes this object
 * to ShareUtil as the PlatformActionListener. SDK callbacks are posted to the internal handler, so
 * completion, error, cancel and revoke are all processed on that handler's thread. Completion
 * sends an insert or update request and revoke sends a delete request; results reach the caller as
 * mHandler messages 0, 10 and 2.
 */
package com.evsarex.utils;

import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

import com.drasarel.setting.AuthorizBean;
import com.drasarel.setting.AuthorizResultBean;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AuthorizUtil implements PlatformActionListener {

	/**
	 * 第三方授权操作工具类
	 */

	private PlatformActionListener actionListener;
	/**
	 * Last non-empty server list of authorized platforms; checkIsAuthorizeUpdate searches it by
	 * platform name to choose between update and insert.
	 */
	private ArrayList<AuthorizBean.AuthBasedData> authData = new ArrayList<AuthorizBean.AuthBasedData>();
	private DrasarelBaseActivity activity;
	private boolean isShowLoading = true;
	/**
	 * Caller's handler: it receives 0 once the server list is processed, 10 after a successful
	 * authorization, and 2 with the platform name on cancel, error or failed revoke.
	 */
	private Handler mHandler;
	/**
	 * Created without a Looper argument, so it binds to the thread that builds this object; every
	 * SDK callback is funneled here before any UI work.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Platform platform = (Platform) msg.obj;
			// Messages with no platform, or for any platform whose name contains "Wechat", are
			// dropped before the switch, so none of the cases run for them.
			if(platform==null||platform.getName().contains("Wechat")){
				return ;
			}
			switch (msg.what) {
			// 成功
			case 1: {
				doComplete(platform);
			}
				break;
			// 失败
			case -1: {
				doError(platform);
			}
				break;
			// 取消
			case 0: {
				doCancel(platform);
			}
				break;
			// 撤销授权
			case 10: {
				// Code 10 is produced only by onCancel when the SDK action is 10.
				removeAuthorize(platform);
			}
				break;
			}
		};
	};

	private ShareUtil shareUtil;
	/**
	 * Key under which the server record id is kept in the platform's PlatformDb; editAuthoriz and
	 * removeAuthorize read it back.
	 */
	public static final String RECORDID ="recordId";

	public AuthorizUtil(DrasarelBaseActivity activity , Handler mHandler ,boolean isShowLoading) {
		ShareSDK.initSDK(activity);
		this.activity = activity;
		this.mHandler = mHandler;
		this.isShowLoading = isShowLoading;
		shareUtil = new ShareUtil(activity);
		// The list fetch starts during construction, so mHandler should be ready for message 0 as
		// soon as the constructor returns.
		getAuthoriz();

	}

	public void setPlatformActionListener(PlatformActionListener actionListener) {
		this.actionListener = actionListener;
	}

	private void getAuthoriz() {
		if (activity != null) {
			if(isShowLoading){
				activity.showLoading();
			}
			// The request is posted 100 ms later on the internal handler rather than sent inline;
			// the loading dialog is dismissed in the callback whatever the status.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					MXBaseModel<AuthorizBean> model = new MXBaseModel<AuthorizBean>(
							activity, AuthorizBean.class);
					Map<String, Object> mParams = new HashMap<String, Object>();
					mParams.put("appType", "1");
					// The first argument differs per call to EDIT_AUTHORIZ: 0 for this fetch, 1 or
					// 2 in editAuthoriz, 3 in removeAuthorize.
					model.httpJsonRequest(0,
							activity.spliceURL(URLConfig.EDIT_AUTHORIZ),
							mParams, new MXRequestCallBack() {

								@Override
								public void receive(int httpStatusCode,
										Object data) {

									activity.dismissLoadingDialog();
									// Only status -1 counts as failure; any other status passes
									// the data on, and initAuthorizeData still type-checks it.
									if (httpStatusCode != -1) {
										// 成功
										initAuthorizeData(data);
									}
								}
							});
				}
			}, 100);
			
		}
	}

	

	/**
	 * Reconciles local records with the server list. An empty list clears all local records.
	 * Otherwise each active entry (activeFlag containing "y") is stored with its db string and id,
	 * and each inactive one is deleted. Every SDK platform not among the active names is then
	 * deleted too. Example: active A and inactive B, with SDK platforms A, B and C, leaves A
	 * updated and B and C deleted.
	 */
	private void initAuthorizeData(Object data) {
		if(activity ==null){
			return ;
		}
		if (data != null && data instanceof AuthorizBean) {
			final AuthorizBean baseBean = (AuthorizBean) data;
			if (baseBean.isResult()) {
				ArrayList<AuthorizBean.AuthBasedData> list = baseBean.getData();
				// A null list ends processing without messaging mHandler.
				if (list != null) {
					int len = list.size();

					if (len == 0) {
						ShareUtil.getInstance(activity).deleteAllAuthorize();
						mHandler.sendEmptyMessage(0);
						return;
					}
					// authData is replaced only here, after the empty-list return, so an empty
					// response leaves the earlier entries in place.
					authData.clear();
					authData.addAll(list);
					ArrayList<String> partNams = new ArrayList<String>();
					for (int i = 0; i < len; i++) {
						AuthorizBean.AuthBasedData item = list.get(i);
						String thirdPartyDb = item.getThirdPartyDb();
						String partName = item.getThirdPartyName();
						if(item.getActiveFlag()!=null&&item.getActiveFlag().contains("y")){
							// 授权成功,更新本地数据库
							partNams.add(partName);
							ShareUtil.getInstance(activity).updateAuthorize(
									thirdPartyDb, partName,
									list.get(i).getId());
						}else{
							ShareUtil.getInstance(activity).deleteAuthorize(
									partName);
						}
					}
					int sizeLocal=0;
					// A null platform list counts as zero platforms, which skips the sweep.
					Platform[] platforms = ShareSDK.getPlatformList();
                    if(platforms==null)
                    	 sizeLocal = 0;
                    else sizeLocal = platforms.length;
					for (int i = 0; i <sizeLocal; i++) {
						if(!partNams.contains(platforms[i].getName())){
							ShareUtil.getInstance(activity).deleteAuthorize(
									platforms[i].getName());
						}
						
					}

					mHandler.sendEmptyMessage(0);
				}
			} else {
				// A false result shows a toast for the server code, and mHandler is not notified.
				activity.showResutToast(baseBean.getCode());
			}

		} else {
			ShowUtil.showToast(activity, R.string.authorized_list_error);
		}
	}

	/**
	 * SDK action 10 is routed to revocation via removeAuthorize; any other cancel action becomes
	 * message 0, which only reports the cancel.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
		/*
		 * 撤销授权
		 */
		handler.sendMessage(handler.obtainMessage(
				action == 10 ? 10 :  0, platform));
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// The action and result map are discarded; only the platform reaches doComplete.
		handler.sendMessage(handler.obtainMessage(1, platform));

	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		handler.sendMessage(handler.obtainMessage(-1, platform));
	}

	/**
	 * 授权成功,编辑已授权列表
	 * 
	 * @param platform
	 */
	protected void doComplete(Platform platform) {
		if (actionListener != null) {

			// The listener always gets action 0 and a null result map, whatever the SDK reported.
			actionListener.onComplete(platform, 0, null);
		}
		if(mHandler!=null)
		mHandler.sendEmptyMessage(10);
		// Must run before editAuthoriz, because it writes the existing record id into the
		// PlatformDb that editAuthoriz reads.
		boolean isUpate = checkIsAuthorizeUpdate(platform, platform.getName());
		// 编辑已授权列表
		editAuthoriz(platform, isUpate);
	}

	/**
	 * Sends message 2 with the name to mHandler and returns the name unchanged, so callers can use
	 * the result directly.
	 */
	private String callBack(String shareName) {
		if(mHandler!=null)
		mHandler.sendMessage(mHandler.obtainMessage(2, shareName));
		return shareName;
	}

	/**
	 * 检查数据库数据是已授权,进行刷新动作
	 * 
	 * @param platform
	 * @param shareName
	 * @return 是否已授权
	 */
	private boolean checkIsAuthorizeUpdate(Platform platform ,String shareName) {
		// The first name match wins, and its id is stored as a string (id 7 becomes "7"). No match
		// returns false, so editAuthoriz inserts.
		boolean isUpdate = false;
		if(authData!=null)
		for (int i = 0; i < authData.size(); i++) {

			if (shareName.equals(authData.get(i).getThirdPartyName())) {
				// 需要更新的 record ID 的存储
				if(platform.getDb()!=null){
					System.out.println("update record id");
					platform.getDb().put(RECORDID, authData.get(i).getId() + "");
				}
				
				isUpdate = true;
				break;
			}
		}
		return isUpdate;
	}

	/**
	 * 编辑已经授权列表
	 */
	private void editAuthoriz(final Platform platform, final boolean isUpate) {
		if (platform != null) {
			final PlatformDb db = platform.getDb();
			if (db != null) {
				String idStr = platform.getDb().get(AuthorizUtil.RECORDID);
				System.out.println("-------record id="+idStr+"  isUpate="+isUpate);
				// An update without a usable stored id (null, containing "null", or empty) sends
				// nothing, because the update below needs a numeric id.
				if (isUpate && (idStr == null || idStr.contains("null") || idStr.length() == 0)) {
					return;
				}
				System.out.println("-------editAuthoriz--------------");
				MXBaseModel<AuthorizResultBean> model = new MXBaseModel<AuthorizResultBean>(
						activity, AuthorizResultBean.class);
				Map<String, Object> mParams = new HashMap<String, Object>();

				mParams.put("thirdPartyLoginAccount", BaseApplication
						.getInstance().getmLoginBean().getData().getUserId());

				String thirdPartyName;
				String thirdPartyDb;
				// The whole PlatformDb is exported as a string and sent with the token as
				// thirdPartyDb and thirdPartyKey.
				thirdPartyDb = db.exportData();
				int	  thirdPartyid = 1;
				thirdPartyName = platform.getName();
				mParams.put("thirdPartyId", thirdPartyid);
				mParams.put("thirdPartyName", thirdPartyName);
				mParams.put("thirdPartyDb", thirdPartyDb);
				mParams.put("thirdPartyKey", db.getToken());
				mParams.put("appType", "1");
				if (isUpate) {
					// Updates identify the record by the stored id and mark it active with "y",
					// matching the activeFlag test in initAuthorizeData.
					mParams.put("id", Integer.valueOf(idStr));
					mParams.put("activeFlag", "y");
				}
				
				// Request type 2 for an update, 1 for an insert.
				model.httpJsonRequest(isUpate ? 2 : 1,
						activity.spliceURL(URLConfig.EDIT_AUTHORIZ), mParams,
						new MXRequestCallBack() {
							@Override
							public void receive(int httpStatusCode, Object data) {
								if (httpStatusCode != -1) {
									// 成功
									if (data != null
											&& data instanceof AuthorizResultBean) {
										AuthorizResultBean baseBean = (AuthorizResultBean) data;
										if (baseBean.isResult()) {
											int id = baseBean.getData().getId();
											// A positive returned id replaces the stored record
											// id, so a later revoke can find the record.
											if (id > 0) {
												platform.getDb().put(
														RECORDID, id + "");
											}
											if(isShowLoading){
												ShowUtil.showToast(activity, baseBean.getMsg());
											}
											// Only inserts refetch the list; this refreshes
											// authData, so authorizing the same platform again is
											// sent as an update.
											if(!isUpate)
											getAuthoriz();

										} else {
											activity.showResutToast(baseBean
													.getCode());
										}
									} else {
										ShowUtil.showToast(activity,
												R.string.mx_server_error);
									}
								}
							}
						});
			}
		}
	}

	/**
	 * 取消第三方授权
	 * 
	 * @param platform
	 */
	private void removeAuthorize(final Platform platform) {
		if (platform != null) {
			MXBaseModel<MXBaseBean> model = new MXBaseModel<MXBaseBean>(
					activity, MXBaseBean.class);
			Map<String, Object> mParams = new HashMap<String, Object>();
			String idStr = platform.getDb().get(RECORDID);
			// Revocation needs a record id stored by checkIsAuthorizeUpdate or by an earlier
			// insert; without one nothing is sent and mHandler is not told.
			if (idStr == null || idStr.contains("null") || idStr.length() == 0) {
				return;
			}
			mParams.put("recordId", Integer.valueOf(idStr));
			mParams.put("appType", "1");
			model.httpJsonRequest(3,
					activity.spliceURL(URLConfig.EDIT_AUTHORIZ), mParams,
					new MXRequestCallBack() {
						@Override
						public void receive(int httpStatusCode, Object data) {
							if (httpStatusCode != -1) {
								// 成功
								if (data != null && data instanceof MXBaseBean) {
									MXBaseBean baseBean = (MXBaseBean) data;
									if (baseBean.isResult()) {
										// The local record is deleted only after the server
										// confirms; each failure branch instead reports the name
										// to mHandler through callBack.
										ShareUtil.getInstance(activity)
												.deleteAuthorize(
														platform.getName());
										if(isShowLoading){
											ShowUtil.showToast(activity,
													R.string.authorized_cancal_suc);
										}
										

									} else {
										callBack(platform.getName());
										activity.showResutToast(baseBean
												.getCode());
									}
								} else {
									callBack(platform.getName());
									ShowUtil.showToast(activity,
											R.string.mx_server_error);

								}
							} else {
								callBack(platform.getName());
							}
						}
					});

		}
	}

	/**
	 * 新增或取消授权
	 * 
	 * @param shareName
	 * @param isNeedToAuthoriz
	 */
	public void doAuthoriz(String shareName, boolean isNeedToAuthoriz) {
		// ShareUtil runs the SDK action with this object as the listener, so results come back
		// through onComplete, onError and onCancel.
		shareUtil.doAuthoriz(shareName, isNeedToAuthoriz, this);
	}

	/**
	 * 授权取消提示信息
	 * 
	 * @param platform
	 */
	private void doCancel(Platform platform) {
		// The toast is the platform name followed by the localized cancel text; callBack also
		// sends message 2 to mHandler.
		String shareName = platform.getName();
		shareName = callBack(shareName);
		StringBuilder builder = new StringBuilder();
		builder.append(shareName).append(
				activity.getResources().getString(R.string.authorized_cancal));
		ShowUtil.showToast(activity, builder.toString());
	}

	/**
	 * 授权失败提示信息
	 * 
	 * @param platform
	 */
	private void doError(Platform platform) {
		// Same pattern as doCancel, using the localized error text.
		String shareName = platform.getName();
		shareName = callBack(shareName);
		StringBuilder builder = new StringBuilder();
		builder.append(shareName).append(
				activity.getResources().getString(R.string.authorized_error));
		ShowUtil.showToast(activity, builder.toString());
	}

}
