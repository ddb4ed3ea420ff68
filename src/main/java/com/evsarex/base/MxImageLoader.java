/*
 * Wraps universal-image-loader so callers pass a plain path and a target size: every
 * displayThumbnailImage overload ends in the seven-argument one, which first turns a relative path
 * into a full image-domain URL with convateUrl. It then hands the loader a ThumbnailAware view in
 * place of the ImageView, so the loader decodes to the size the caller asked for rather than the
 * view's own size.
 */
package com.evsarex.base;

import android.widget.ImageView;

import com.evsarex.config.URLConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * The app's image loader (BaseApplication.sImageLoader): universal-image-loader, plus thumbnails
 * decoded to a given size and paths relative to the image domain.
 */
public class MxImageLoader extends ImageLoader {

	public MxImageLoader() {
		super();
	}

	/**
	 * A path without a scheme is taken as relative to the image domain (URLConfig.getDomainUrl("image")).
	 */
	public static String convateUrl(String url) {
		// Null, empty and anything already carrying a scheme are returned unchanged.
		if (url == null || url.length() == 0 || url.contains("://")) {
			return url;
		}
		String domain = URLConfig.getDomainUrl("image");
		// Adds exactly one slash between domain and path when neither has it: for a domain D
		// without a trailing slash, "a.jpg" becomes D + "/a.jpg", while "/a.jpg" becomes D +
		// "/a.jpg" as is.
		if (!domain.endsWith("/") && !url.startsWith("/")) {
			domain = domain + "/";
		}
		return domain + url;
	}

	public void displayThumbnailImage(String url, ImageView imageView, int width, int height) {
		displayThumbnailImage(url, imageView, null, null, null, width, height);
	}

	public void displayThumbnailImage(String url, ImageView imageView, DisplayImageOptions options, int width, int height) {
		displayThumbnailImage(url, imageView, options, null, null, width, height);
	}

	public void displayThumbnailImage(String url, ImageView imageView, ImageLoadingListener listener, int width, int height) {
		displayThumbnailImage(url, imageView, null, listener, null, width, height);
	}

	public void displayThumbnailImage(String url, ImageView imageView, DisplayImageOptions options,
			ImageLoadingListener listener, int width, int height) {
		displayThumbnailImage(url, imageView, options, listener, null, width, height);
	}

	public void displayThumbnailImage(String url, ImageView imageView, DisplayImageOptions options,
			ImageLoadingListener listener, ImageLoadingProgressListener progressListener, int width, int height) {
		// Null options and listeners are passed straight on to displayImage.
		displayImage(convateUrl(url), new ThumbnailAware(imageView, width, height), options, listener, progressListener);
	}

	/** An image view that asks for a decoded size of its own (when both sides are above 0). */
	private static class ThumbnailAware extends ImageViewAware {

		private final int mWidth;
		private final int mHeight;

		ThumbnailAware(ImageView imageView, int width, int height) {
			super(imageView);
			mWidth = width;
			mHeight = height;
		}

		@Override
		public int getWidth() {
			// Both sides must be positive to override; for example (120, 0) falls back to the
			// view's own width and height for both.
			return mWidth > 0 && mHeight > 0 ? mWidth : super.getWidth();
		}

		@Override
		public int getHeight() {
			return mWidth > 0 && mHeight > 0 ? mHeight : super.getHeight();
		}
	}
}
