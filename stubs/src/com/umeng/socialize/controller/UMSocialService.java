// Stand-in for the Umeng social SDK, written for this project; not the real SDK.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Social sign-in service, obtained from UMServiceFactory.
 */
public interface UMSocialService {

	/** Starts OAuth on the platform; the outcome comes back through the listener. */
	void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener);

	/** Fetches the signed-in user's profile on the platform; the outcome comes back through the listener. */
	void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener);

	/** The service's settings. */
	SocializeConfig getConfig();
}
