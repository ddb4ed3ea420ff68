package com.evsarex.utils;

import android.content.Context;

/**
 * dp to pixel conversion.
 */
public class DensityUtil {

	/** dp value in pixels for this screen, rounded, e.g. 10 at density 3 gives 30. */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
