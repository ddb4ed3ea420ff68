// Stand-in for ShareSDK, written for this project; not the real SDK.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * One-tap share sheet. The setters describe the share; show() opens the sheet. No third-party
 * platform can be reached from this stand-in, so no sheet is opened, nothing is shared and the
 * share button listener is never called.
 */
public class OnekeyShare {

	public void setText(String text) {
	}

	public void setUrl(String url) {
	}

	public void setImageUrl(String imageUrl) {
	}

	/** Leaves the named platform out of the sheet. */
	public void addHiddenPlatform(String platform) {
	}

	/** Whether the sheet should authorize the checked platforms instead of sharing at once. */
	public void setIsAuthorizeMode(boolean isAuthorizeMode) {
	}

	public void setOnShareButtonClickListener(PlatformListFakeActivity.OnShareButtonClickListener listener) {
	}

	/** Goes on with the share on the checked platforms once they are authorized. */
	public void checkAuthorize(View v, List<Object> checkPlatforms) {
	}

	/** Opens the sheet. */
	public void show(Context context) {
	}
}
