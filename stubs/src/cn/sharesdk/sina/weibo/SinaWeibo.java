// Stand-in for ShareSDK, written for this project; not the real SDK.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

/**
 * The Sina Weibo platform.
 */
public class SinaWeibo extends Platform {
	/** The platform's name. */
	public static final String NAME = "SinaWeibo";

	@Override
	public String getName() {
		return NAME;
	}
}
