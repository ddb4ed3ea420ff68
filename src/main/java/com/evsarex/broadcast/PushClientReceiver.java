/*
 * Handles broadcasts from the push SDK, switching on the integer "action" extra. Action 10001
 * carries a pass-through payload: a delivery receipt is sent, the payload is parsed as JSON, and
 * its "t" field picks the branch. Some branches hand text to a NotifyUtils; others re-broadcast
 * inside the app's own package. Action 10002 forwards the client id to the app the same way. Only
 * constants are held, so each broadcast is handled on its own.
 */
package com.evsarex.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.drasarel.chat.manager.ChatSessionManager;
import com.evsarex.find.custom.NotifyUtils;
import com.evsarex.lib.log.EvsaRexLog;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.vellarex.evsarex.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PushClientReceiver extends BroadcastReceiver {
	private static final String TAG = PushClientReceiver.class.getName();

	/**
	 * Sent with every receipt as the feedback action id.
	 */
	private final int PUSH_ACITION_ID = 90001;
	
	// 推送通知栏点击跳转
	private final String KEY_INTOPAGE = "t";
	// 推送通知栏内容
	private final String KEY_CONTENT = "content";
	
	//游戏推送消息
	public static final int PUSH_GAME_MESSAGE = 9;
	
	private static final int PUSH_SHAKING_MESSAGE = 7;
	
	private static final int PUSH_DYNAMIC_MSG_TYPE = 5;
	
	public static final int PUSH_CHAT_TYPE = -1;
	
	public static final int PUSH_MTLK_TYPE = -2;
	
	//后台推送消息
	public static final int PUSH_ACTIVITY_MESSAGE = 10;
	
	// 积分过期推送消息
	public static final int PUSH_INTEGRAL_PAST_DUE_MESSAGE = 12;
	
	public static final int PUSH_TRANSFER_TYPE = 11;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d("devtag", "onReceive() action=" + bundle.getInt("action"));
		// Any action other than 10001 or 10002 is ignored.
		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");
			
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");
			
			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, PUSH_ACITION_ID);
			EvsaRexLog.d(TAG, "第三方回执接口调用" + (result ? "成功" : "失败"));
			
			if (payload != null) {
				// Decoded with the platform default charset.
				String data = new String(payload);

				EvsaRexLog.d(TAG, "第三方回执接口调用" + " Got Payload:" + data);
				try {
					// A parse failure, a missing "t", or a missing key in any branch throws
					// JSONException, and the catch below drops that message after logging the
					// trace.
					JSONObject jresult = NBSJSONObjectInstrumentation.init(data);
					int type = jresult.getInt(KEY_INTOPAGE);
					// Created for every payload, even for types 5 and 7 and unknown types, which
					// never use it.
					NotifyUtils nUtils = new NotifyUtils(context);
					switch (type) {
					// In this branch and the chat branch, setPushType runs before the getString
					// that can throw.
					case PUSH_MTLK_TYPE:
						nUtils.setPushType(PUSH_MTLK_TYPE);
						String content = jresult.getString(KEY_CONTENT);
						nUtils.setNotifyDatas(content);
						break;
					case PUSH_CHAT_TYPE:
						nUtils.setPushType(PUSH_CHAT_TYPE);
						String msg = jresult.getString("msg");
						nUtils.setNotifyDatas(msg);
						
						// 角标设置为未读消息数，至少为1
						int num = ChatSessionManager.getAllUnreadMsgs();
						// An unread count of 0 or less still shows a badge of 1, so a push never
						// clears the badge.
						if(num<=0){
							num = 1;
						}
						BadgeUtil.setBadgeCount(context, num);
						break;
					case PUSH_GAME_MESSAGE:
						String getMsg = jresult.getString("msg");
						nUtils.setPushType(PUSH_GAME_MESSAGE);
						nUtils.setNotifyDatas(getMsg);
						break;
					case PUSH_ACTIVITY_MESSAGE:
						String theme=jresult.getString("theme");
						String time=jresult.getString("time");
						int actId=jresult.getInt("id");
						int actType = jresult.getInt("type");
						String text = context.getString(R.string.push_off_line_1);
						StringBuffer sb = new StringBuffer(text);
						// The theme goes in at index 6 of the localized template, then the time
						// goes 11 characters before the new end. For example, a 30-character
						// template with a 4-character theme grows to 34, and the time lands at
						// index 23. The template must have at least 11 characters or insert
						// throws.
						sb.insert(6, theme);
						sb.insert(sb.length()-11,time);
						nUtils.setPushType(PUSH_ACTIVITY_MESSAGE);
						nUtils.setActParams(actId,actType);
						nUtils.setNotifyDatas(sb.toString());
						break;
					case PUSH_TRANSFER_TYPE:
						String tMsg = jresult.getString("msg");
						nUtils.setPushType(PUSH_TRANSFER_TYPE);
						nUtils.setNotifyDatas(tMsg);
						break;
					case PUSH_DYNAMIC_MSG_TYPE:
						// Dynamic messages show no notification; the raw JSON text is re-broadcast
						// under "message_data" for an in-app listener.
						Intent itent = new Intent();
						itent.setAction("dynamic_unread_message");
						itent.setPackage(context.getPackageName());
						itent.putExtra("message_data", data);
						context.sendBroadcast(itent);
						break;
					case PUSH_INTEGRAL_PAST_DUE_MESSAGE:
						String iMsg = jresult.getString("msg");
						nUtils.setPushType(PUSH_INTEGRAL_PAST_DUE_MESSAGE);
						nUtils.setNotifyDatas(iMsg);
						break;
					case PUSH_SHAKING_MESSAGE:
						String shakingMsg = jresult.getString("msg");
						// An empty msg sends nothing.
						if(!TextUtils.isEmpty(shakingMsg)){
							updateShakingMessage(context, shakingMsg);
						}
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;

		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			// The client id may be null if the extra is absent; it is forwarded as is.
			Intent mIntent = new Intent();
			mIntent.putExtra("cid", cid);
			mIntent.setAction("android.intent.action.sendcid");
			mIntent.setPackage(context.getPackageName());
			context.sendBroadcast(mIntent);
			EvsaRexLog.i(TAG, "---------------------clientid=" + cid);
			break;
		default:
			break;
		}

	}
	
	/**
	 * Passes a non-empty shaking-type msg to in-package listeners as "new_play_message".
	 */
	private void updateShakingMessage(Context context,String shakingMsg){
		Intent intent = new Intent();
		intent.setAction("action_update_play_message");
		intent.setPackage(context.getPackageName());
		intent.putExtra("new_play_message", shakingMsg);
		context.sendBroadcast(intent);
	}

}
