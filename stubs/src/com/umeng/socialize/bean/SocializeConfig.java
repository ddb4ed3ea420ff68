// Stand-in for the Umeng social SDK, written for this project; not the real SDK.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Settings of a social service, returned by UMSocialService.getConfig().
 */
public class SocializeConfig {

	/**
	 * Returns the single-sign-on handler for an activity result code, or null when none waits for
	 * one. No third-party client can be reached here, so no sign-on is ever pending and the answer
	 * is always null.
	 */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
