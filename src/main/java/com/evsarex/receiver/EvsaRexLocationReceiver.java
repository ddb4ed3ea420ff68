/*
 * Fans out location broadcasts to observers kept in a static list that every receiver instance
 * shares. Callers add and remove observers through the static methods. Each broadcast with the
 * matching action passes its integer "type" extra to each registered observer, in registration
 * order.
 */
package com.evsarex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evsarex.lib.log.EvsaRexLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 位置服务动态广播接收器
 */
public class EvsaRexLocationReceiver extends BroadcastReceiver {

	private final String TAG = EvsaRexLocationReceiver.class.getName();
	public static final String ACTION = "com.vellarex.evsarex.receiver.location.message";
	/**
	 * Static, so registrations outlive any single receiver instance; registerReceiverHandler keeps
	 * duplicates out.
	 */
	private static List<LocationReciveObserver> registerReceiverHandlerList = new ArrayList<LocationReciveObserver>();

	@Override
	public void onReceive(Context context, Intent intent) {
		EvsaRexLog.e(TAG, "--------EvsaRexLocationReceiver");
		if (!intent.getAction().equals(ACTION)) {
			return;
		}
		
		if (null != intent.getExtras()) {
			// Bundle.getInt returns 0 when the "type" key is absent, so observers then receive 0.
			int notificationType = intent.getExtras().getInt("type");
			// Indexed loop over the live list; null entries are skipped rather than called.
			for (int i = 0; i < registerReceiverHandlerList.size(); i++) {
				LocationReciveObserver handler = registerReceiverHandlerList
						.get(i);
				if (handler != null) {
					handler.handleReciveMessage(notificationType);
				}
			}
		}
	}

	/**
	 * 注册ReceiverHandler
	 * 
	 * @param msgReviceObsever
	 */
	public static void registerReceiverHandler(
			LocationReciveObserver msgReviceObsever) {
		if (registerReceiverHandlerList == null) {
			registerReceiverHandlerList = new ArrayList<LocationReciveObserver>();
		}

		// contains compares with equals, so an observer already present is not added a second
		// time.
		if (!registerReceiverHandlerList.contains(msgReviceObsever)) {
			registerReceiverHandlerList.add(msgReviceObsever);
		}
	}

	/**
	 * 反注册ReceiverHandler
	 * 
	 * @param msgReviceObsever
	 */
	public static void unregisterReceiverHandler(
			LocationReciveObserver msgReviceObsever) {
		if (registerReceiverHandlerList != null) {
			registerReceiverHandlerList.remove(msgReviceObsever);
		}
	}

	/**
	 * 反注册所有的ReceiverHandler 
	 * 
	 */
	public static void unregisterAllHandler() {
		if (registerReceiverHandlerList != null) {
			// Removing the list from itself empties it; the list object is kept, so later
			// registrations reuse it.
			registerReceiverHandlerList.removeAll(registerReceiverHandlerList);
		}
	}

}
