package com.evsarex.common.ui.imageProcess.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

/**
 * Decodes local pictures (app resources and files) into bitmaps scaled down to the size asked
 * for, and keeps them in a memory cache until clearMemory.
 */
public class MXImageLoader {

	/** One eighth of the heap for decoded bitmaps, counted in KB. */
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return Math.max(1, bitmap.getRowBytes() * bitmap.getHeight() / 1024);
		}
	};

	public MXImageLoader() {
	}

	public MXImageLoader(Context context) {
	}

	/** The resource at full size; null when it cannot be decoded. */
	public Bitmap decodeResource(Resources res, int resId) {
		return decodeResource(res, resId, 0, 0);
	}

	/** The resource scaled down to about width x height (0 = no limit). */
	public Bitmap decodeResource(Resources res, int resId, int width, int height) {
		String key = "res:" + resId + ":" + width + "x" + height;
		Bitmap bitmap = memoryCache.get(key);
		if (bitmap != null) {
			return bitmap;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		options.inSampleSize = sampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeResource(res, resId, options);
		put(key, bitmap);
		return bitmap;
	}

	/** The file at full size; null when it is missing or cannot be decoded. */
	public Bitmap decodeFile(String path) {
		return decodeFile(path, 0, 0);
	}

	/** The file scaled down to about width x height (0 = no limit). */
	public Bitmap decodeFile(String path, int width, int height) {
		if (path == null) {
			return null;
		}
		String key = "file:" + path + ":" + width + "x" + height;
		Bitmap bitmap = memoryCache.get(key);
		if (bitmap != null) {
			return bitmap;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(path, options);
		put(key, bitmap);
		return bitmap;
	}

	/** Drops every cached bitmap. */
	public void clearMemory() {
		memoryCache.evictAll();
	}

	private void put(String key, Bitmap bitmap) {
		if (bitmap != null) {
			memoryCache.put(key, bitmap);
		}
	}

	/** Largest power of two that keeps the decoded picture at least width x height. */
	private static int sampleSize(BitmapFactory.Options options, int width, int height) {
		int sample = 1;
		if (width <= 0 || height <= 0 || options.outWidth <= 0 || options.outHeight <= 0) {
			return sample;
		}
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		return sample;
	}
}
