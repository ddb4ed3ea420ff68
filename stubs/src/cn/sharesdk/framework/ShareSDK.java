// Stand-in for ShareSDK, written for this project; not the real SDK.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.twitter.Twitter;

/**
 * Entry point: the platforms the app uses, one object each for the life of the process.
 */
public class ShareSDK {
	private static Platform[] platforms;

	private ShareSDK() {
	}

	/** Prepares the platforms; calling it again changes nothing. */
	public static void initSDK(Context context) {
		getPlatformList();
	}

	/** The platform with that name, such as SinaWeibo.NAME, or null for an unknown name. */
	public static Platform getPlatform(Context context, String name) {
		for (Platform platform : getPlatformList()) {
			if (platform.getName().equals(name)) {
				return platform;
			}
		}
		return null;
	}

	/** All platforms: Sina Weibo, Facebook and Twitter. The array is a copy. */
	public static synchronized Platform[] getPlatformList() {
		if (platforms == null) {
			platforms = new Platform[] { new SinaWeibo(), new Facebook(), new Twitter() };
		}
		return platforms.clone();
	}

	/**
	 * Whether authorization pages should drop their web cookies. No authorization page is ever
	 * opened by this stand-in, so there is nothing to drop.
	 */
	public static void removeCookieOnAuthorize(boolean remove) {
	}
}
