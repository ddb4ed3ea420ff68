// Stand-in for ShareSDK, written for this project; not the real SDK.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Outcome of a platform action such as authorize(): exactly one of these is called.
 */
public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable throwable);

	void onCancel(Platform platform, int action);
}
