// Stand-in for ShareSDK, written for this project; not the real SDK.
package cn.sharesdk.twitter;

import cn.sharesdk.framework.Platform;

/**
 * The Twitter platform.
 */
public class Twitter extends Platform {
	/** The platform's name. */
	public static final String NAME = "Twitter";

	@Override
	public String getName() {
		return NAME;
	}
}
