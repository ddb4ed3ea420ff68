// Stand-in for ShareSDK, written for this project; not the real SDK.
package cn.sharesdk.onekeyshare;

import android.view.View;

import java.util.List;

/**
 * The share sheet's platform list.
 */
public class PlatformListFakeActivity {

	/** Called when the share button is pressed, with the checked platforms (Platform objects). */
	public interface OnShareButtonClickListener {
		void onClick(View v, List<Object> checkPlatforms);
	}
}
