// Stand-in for com.pickerview.lib.DensityUtil of the com.pickerview picker library, written for this project; not the real library.
package com.pickerview.lib;

import android.content.Context;

/**
 * Converts between dp and pixels with the screen density.
 */
public class DensityUtil {

	/** dp to pixels, rounded to the nearest pixel. */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
