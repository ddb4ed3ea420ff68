// Stand-in for the Umeng social SDK, written for this project; not the real SDK.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * Screen WeChat opens to hand back a result. No WeChat answer can arrive through this stand-in,
 * so the screen closes at once.
 */
public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
