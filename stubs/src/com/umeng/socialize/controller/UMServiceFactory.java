// Stand-in for the Umeng social SDK, written for this project; not the real SDK. No third-party
// account can be reached from it, so it completes the sign-in with a local identity.
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Hands out one social service per descriptor. No third-party account can be reached from this
 * stand-in, so it completes the sign-in with a local identity instead: one per platform on this
 * device, made with random ids at first use and kept in the SharedPreferences file
 * "umeng_local_identity", so the same identity comes back on every later sign-in. OAuth answers
 * onComplete with that identity's "uid"; the profile request answers status 200 with the fields
 * the platform would give (WEIXIN: unionid, openid, nickname; SINA: uid, access_token,
 * screen_name).
 */
public class UMServiceFactory {

	/** Status passed to UMDataListener.onComplete with a profile. */
	private static final int STATUS_OK = 200;

	/** SharedPreferences file holding the local identities, keys "PLATFORM.field". */
	private static final String PREFS = "umeng_local_identity";

	private static final SecureRandom RANDOM = new SecureRandom();

	private static final Map<String, UMSocialService> SERVICES = new HashMap<String, UMSocialService>();

	private UMServiceFactory() {
	}

	/** Returns the service for the descriptor, the same object for the same descriptor. */
	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		UMSocialService service = SERVICES.get(descriptor);
		if (service == null) {
			service = new LocalSocialService();
			SERVICES.put(descriptor, service);
		}
		return service;
	}

	/**
	 * The local identity of the platform on this device, made and stored at first use: the
	 * profile fields in the order the platform gives them.
	 */
	private static synchronized Map<String, Object> identity(Context context, SHARE_MEDIA platform) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String tag = platform.name();
		String id = prefs.getString(tag + ".id", null);
		String key = prefs.getString(tag + ".key", null);
		if (id == null || key == null) {
			id = platform == SHARE_MEDIA.SINA ? digits(10) : hex(32);
			key = hex(32);
			prefs.edit().putString(tag + ".id", id).putString(tag + ".key", key).commit();
		}
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		if (platform == SHARE_MEDIA.SINA) {
			info.put("uid", id);
			info.put("access_token", key);
			info.put("screen_name", "Weibo " + id.substring(id.length() - 6));
		} else {
			info.put("unionid", id);
			info.put("openid", key);
			info.put("nickname", "WeChat " + id.substring(0, 6));
		}
		return info;
	}

	private static String hex(int length) {
		StringBuilder s = new StringBuilder();
		while (s.length() < length) {
			s.append(Character.forDigit(RANDOM.nextInt(16), 16));
		}
		return s.toString();
	}

	private static String digits(int length) {
		StringBuilder s = new StringBuilder();
		s.append((char) ('1' + RANDOM.nextInt(9)));
		while (s.length() < length) {
			s.append((char) ('0' + RANDOM.nextInt(10)));
		}
		return s.toString();
	}

	/** A service answering for the local identities. */
	private static class LocalSocialService implements UMSocialService {
		private final SocializeConfig config = new SocializeConfig();

		@Override
		public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
			if (listener == null) {
				return;
			}
			listener.onStart(platform);
			Map<String, Object> info = identity(context, platform);
			Bundle value = new Bundle();
			value.putString("uid", (String) (platform == SHARE_MEDIA.SINA ? info.get("uid") : info.get("unionid")));
			listener.onComplete(value, platform);
		}

		@Override
		public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
			if (listener == null) {
				return;
			}
			listener.onStart();
			listener.onComplete(STATUS_OK, identity(context, platform));
		}

		@Override
		public SocializeConfig getConfig() {
			return config;
		}
	}
}
