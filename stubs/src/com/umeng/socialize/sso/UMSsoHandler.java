// Stand-in for the Umeng social SDK, written for this project; not the real SDK.
package com.umeng.socialize.sso;

import android.content.Intent;

/**
 * Single-sign-on handler of one platform, fed the activity result of a sign-on.
 */
public abstract class UMSsoHandler {

	/**
	 * Finishes a sign-on from the activity result. No third-party client is reached from this
	 * stand-in, so there is never a sign-on to finish and this does nothing.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
