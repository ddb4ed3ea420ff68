// Stand-in for the Umeng social SDK, written for this project; not the real SDK.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one social service per descriptor. No third-party account can be reached from this
 * stand-in: every OAuth request ends in onError and every profile request completes without data.
 */
public class UMServiceFactory {

	/** Status passed to UMDataListener.onComplete when no profile could be fetched. */
	private static final int STATUS_NO_DATA = -1;

	private static final Map<String, UMSocialService> SERVICES = new HashMap<String, UMSocialService>();

	private UMServiceFactory() {
	}

	/** Returns the service for the descriptor, the same object for the same descriptor. */
	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		UMSocialService service = SERVICES.get(descriptor);
		if (service == null) {
			service = new OfflineSocialService();
			SERVICES.put(descriptor, service);
		}
		return service;
	}

	/** A service with no third-party platform behind it. */
	private static class OfflineSocialService implements UMSocialService {
		private final SocializeConfig config = new SocializeConfig();

		@Override
		public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
			if (listener == null) {
				return;
			}
			listener.onStart(platform);
			listener.onError(new SocializeException(platform + " authorization is not available"), platform);
		}

		@Override
		public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
			if (listener == null) {
				return;
			}
			listener.onStart();
			listener.onComplete(STATUS_NO_DATA, null);
		}

		@Override
		public SocializeConfig getConfig() {
			return config;
		}
	}
}
