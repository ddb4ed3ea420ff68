// Stand-in for the Umeng social SDK, written for this project; not the real SDK.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * WeChat sign-on handler, built with the app's WeChat id and secret. WeChat cannot be reached from
 * this stand-in, so the id, the secret and the settings below change nothing: the social service
 * signs in with its local WeChat identity whether or not a handler was added.
 */
public class UMWXHandler extends UMSsoHandler {

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	/** Whether a WeChat refresh token may be used to renew the sign-in. */
	public void setRefreshTokenAvailable(boolean available) {
	}

	/** Registers the handler with the social service. */
	public void addToSocialSDK() {
	}
}
