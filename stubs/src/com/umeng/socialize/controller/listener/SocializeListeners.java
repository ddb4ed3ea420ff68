// Stand-in for the Umeng social SDK, written for this project; not the real SDK.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

/**
 * Callback interfaces of the social service.
 */
public class SocializeListeners {

	private SocializeListeners() {
	}

	/** Outcome of UMSocialService.doOauthVerify: onStart, then exactly one of the others. */
	public interface UMAuthListener {
		void onStart(SHARE_MEDIA platform);

		/** value holds the authorization fields, such as "uid". */
		void onComplete(Bundle value, SHARE_MEDIA platform);

		void onError(SocializeException e, SHARE_MEDIA platform);

		void onCancel(SHARE_MEDIA platform);
	}

	/** Outcome of UMSocialService.getPlatformInfo: onStart, then onComplete. */
	public interface UMDataListener {
		void onStart();

		/** info is the user's profile, or null when none was fetched. */
		void onComplete(int status, Map<String, Object> info);
	}
}
