// Stand-in for the Umeng social SDK, written for this project; not the real SDK.
package com.umeng.socialize.bean;

/**
 * Social platforms the sign-in can be asked for.
 */
public enum SHARE_MEDIA {
	/** WeChat. */
	WEIXIN,
	/** Sina Weibo. */
	SINA
}
