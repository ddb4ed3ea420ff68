// Stand-in for the Getui push SDK, written for this project; not the real SDK.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evsarex.config.URLConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.UUID;

/**
 * Push client of the app. The push service is the backend stand-in on this machine (the push host
 * of URLConfig's main host): initialize gives the device a client id, kept in its preferences, and
 * hands it to the app; then, until push is turned off, it asks the service every second for the
 * messages waiting for that id and hands each to the app. Both reach the app as a broadcast within
 * its package, action ACTION + package name: extra "action" 10002 with "clientid", or 10001 with
 * "payload" (UTF-8 bytes), "taskid" and "messageid".
 */
public class PushManager {
	/** The broadcast's action, followed by the app's package name. */
	public static final String ACTION = "com.igexin.sdk.action.";
	/** GET, cid: the messages waiting for that client id, taken off the service; data [{payload, taskid, messageid}]. */
	public static final String PULL_URL = "http://push." + URLConfig.getMainUrl() + "/getui/pull";
	private static final long PULL_EVERY = 1000;

	private static PushManager instance;

	private boolean pushOn = true;
	private Context context;
	private String clientId;
	private Thread puller;

	private PushManager() {
	}

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	/** Starts push for this device: hands the app its client id and starts fetching its messages. */
	public synchronized void initialize(Context context) {
		this.context = context.getApplicationContext();
		SharedPreferences prefs = this.context.getSharedPreferences("getui", Context.MODE_PRIVATE);
		clientId = prefs.getString("cid", null);
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("cid", clientId).apply();
		}
		pushOn = true;
		Bundle extras = new Bundle();
		extras.putInt("action", 10002);
		extras.putString("clientid", clientId);
		deliver(extras);
		if (puller == null || !puller.isAlive()) {
			puller = new Thread(new Runnable() {
				@Override
				public void run() {
					pull();
				}
			}, "push-stand-in");
			puller.setDaemon(true);
			puller.start();
		}
	}

	/**
	 * Reports what the user did with a pushed message (actionId is the app's own code). Returns
	 * false when the context, task id or message id is missing, or push has been turned off;
	 * true otherwise.
	 */
	public synchronized boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
		if (context == null || TextUtils.isEmpty(taskId) || TextUtils.isEmpty(messageId)) {
			return false;
		}
		return pushOn;
	}

	/** Stops push for this device. */
	public synchronized void turnOffPush(Context context) {
		pushOn = false;
	}

	/** Fetches the waiting messages every PULL_EVERY ms while push is on; a failed fetch is tried again. */
	private void pull() {
		while (true) {
			String cid;
			synchronized (this) {
				if (!pushOn) {
					return;
				}
				cid = clientId;
			}
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(PULL_URL + "?cid=" + URLEncoder.encode(cid, "UTF-8"))
						.openConnection();
				Scanner in = new Scanner(c.getInputStream(), "UTF-8");
				JSONArray messages = new JSONObject(in.useDelimiter("\\A").next()).getJSONArray("data");
				in.close();
				for (int i = 0; i < messages.length(); i++) {
					JSONObject m = messages.getJSONObject(i);
					Bundle extras = new Bundle();
					extras.putInt("action", 10001);
					extras.putByteArray("payload", m.getString("payload").getBytes("UTF-8"));
					extras.putString("taskid", m.getString("taskid"));
					extras.putString("messageid", m.getString("messageid"));
					deliver(extras);
				}
			} catch (Exception e) {
				// the service is not reachable now: ask again later
			}
			try {
				Thread.sleep(PULL_EVERY);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Broadcasts to the app on its main thread. */
	private void deliver(final Bundle extras) {
		final Context app;
		synchronized (this) {
			app = context;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(ACTION + app.getPackageName());
				intent.setPackage(app.getPackageName());
				intent.putExtras(extras);
				app.sendBroadcast(intent);
			}
		});
	}
}
