// Stand-in for ShareSDK, written for this project; not the real SDK.
package cn.sharesdk.facebook;

import cn.sharesdk.framework.Platform;

/**
 * The Facebook platform.
 */
public class Facebook extends Platform {
	/** The platform's name. */
	public static final String NAME = "Facebook";

	@Override
	public String getName() {
		return NAME;
	}
}
