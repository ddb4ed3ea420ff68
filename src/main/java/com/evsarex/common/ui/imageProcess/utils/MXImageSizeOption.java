package com.evsarex.common.ui.imageProcess.utils;

/**
 * Works out picture sizes that fit a bounding box while keeping the aspect ratio.
 */
public class MXImageSizeOption {

	/**
	 * Size of the primary side (width, or height with the arguments swapped) so that the picture
	 * fits maxPrimary x maxSecondary. A max of 0 means no limit on that side; with both 0 the
	 * actual size is kept.
	 */
	public static int getResizedDimension(int maxPrimary, int maxSecondary, int actualPrimary, int actualSecondary) {
		if (maxPrimary == 0 && maxSecondary == 0) {
			return actualPrimary;
		}
		if (actualPrimary <= 0 || actualSecondary <= 0) {
			return maxPrimary == 0 ? actualPrimary : maxPrimary;
		}
		if (maxPrimary == 0) {
			// Only the other side is limited: scale this side by the same factor.
			double ratio = (double) maxSecondary / (double) actualSecondary;
			return (int) (actualPrimary * ratio);
		}
		if (maxSecondary == 0) {
			return maxPrimary;
		}
		double ratio = (double) actualSecondary / (double) actualPrimary;
		int resized = maxPrimary;
		if (resized * ratio > maxSecondary) {
			resized = (int) (maxSecondary / ratio);
		}
		return resized;
	}
}
