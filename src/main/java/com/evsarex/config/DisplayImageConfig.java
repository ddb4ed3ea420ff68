package com.evsarex.config;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.vellarex.evsarex.R;

/**
 * Image-loader display options shared by the screens: which placeholder each kind of picture
 * shows while loading, for an empty URL and on failure, and that pictures are cached in memory
 * and on disk.
 */
public class DisplayImageConfig {

	/** Size in pixels that head pictures are decoded to in lists. */
	public static int headThumbnailSize = 120;

	/** Head pictures: the default avatar until the picture is there. */
	public static DisplayImageOptions userLoginItemImageOptions = build(R.drawable.default_avatar);

	/** Banner pictures. */
	public static DisplayImageOptions mBannerOptionsoptions = build(R.drawable.default_banner);

	private static DisplayImageOptions build(int placeholder) {
		return builder(placeholder).build();
	}

	private static DisplayImageOptions.Builder builder(int placeholder) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(placeholder)
				.showImageForEmptyUri(placeholder)
				.showImageOnFail(placeholder)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}

	/** Goods pictures. */
	public static DisplayImageOptions getGoodLogoImageOptions() {
		return build(R.drawable.default_goods_logo);
	}

	/** Category icons and other content pictures (cards, coupons, exchange codes). */
	public static DisplayImageOptions getShopClassifyDisplayImageOptions() {
		return build(R.drawable.default_picture);
	}

	/** Shop logos. */
	public static DisplayImageOptions getShopLogoImageOptions() {
		return build(R.drawable.default_shop_logo);
	}

	/**
	 * Head pictures as the saved-account list shows them: the default avatar until loaded, and
	 * corners rounded by cornerRadiusPixels.
	 */
	public static DisplayImageOptions getListOfUserPupupWindowDisplayImageOptions(int cornerRadiusPixels) {
		return builder(R.drawable.default_avatar)
				.displayer(new RoundedBitmapDisplayer(cornerRadiusPixels))
				.build();
	}
}
