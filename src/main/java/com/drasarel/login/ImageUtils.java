package com.drasarel.login;

import android.graphics.Bitmap;

/**
 * 图片处理工具：模糊（盒式模糊，多次叠加近似高斯模糊）与模糊后压暗，用作页面背景。
 */
public class ImageUtils {

	/** 盒式模糊的叠加次数，三次叠加接近高斯模糊的效果 */
	private static final int BLUR_PASSES = 3;

	/** 压暗时保留的亮度比例（0~256），约为原亮度的60% */
	private static final int DARKEN_KEEP = 154;

	/**
	 * 模糊图片。
	 *
	 * @param sentBitmap 原图
	 * @param radius 模糊半径（像素），小于1时不模糊
	 * @param canReuseInBitmap 为true且原图可修改时直接在原图上处理，否则在副本上处理，原图不变
	 * @return 模糊后的图片；原图为null时返回null
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		return blur(sentBitmap, radius, canReuseInBitmap, false);
	}

	/**
	 * 模糊并压暗图片，用于在其上显示白色文字的背景。
	 *
	 * @param sentBitmap 原图
	 * @param radius 模糊半径（像素）
	 * @param canReuseInBitmap 为true且原图可修改时直接在原图上处理
	 */
	public static Bitmap doBlurAndBlackApha(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		return blur(sentBitmap, radius, canReuseInBitmap, true);
	}

	/**
	 * 把图片居中裁剪成目标宽高比，模糊、压暗后缩放到 width x height。原图不变。
	 * Blurring happens before the scale, at the source's own resolution, so a small avatar is
	 * cheap to blur and the upscale smooths it further. A width or height of 0 or less (a view
	 * not laid out yet) keeps the source's own size and aspect.
	 */
	public static Bitmap doBlurAndBlackApha(Bitmap sentBitmap, int width, int height, int radius) {
		if (sentBitmap == null) {
			return null;
		}
		int srcW = sentBitmap.getWidth();
		int srcH = sentBitmap.getHeight();
		if (width <= 0 || height <= 0) {
			width = srcW;
			height = srcH;
		}
		// 按目标宽高比在原图中居中取最大的区域
		int cropW = srcW;
		int cropH = srcH;
		if ((long) srcW * height > (long) srcH * width) {
			cropW = Math.max(1, (int) ((long) srcH * width / height));
		} else {
			cropH = Math.max(1, (int) ((long) srcW * height / width));
		}
		Bitmap cropped = Bitmap.createBitmap(sentBitmap, (srcW - cropW) / 2, (srcH - cropH) / 2, cropW, cropH);
		Bitmap blurred = blur(cropped, radius, false, true);
		if (cropped != sentBitmap && cropped != blurred) {
			cropped.recycle();
		}
		if (blurred.getWidth() == width && blurred.getHeight() == height) {
			return blurred;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(blurred, width, height, true);
		if (scaled != blurred) {
			blurred.recycle();
		}
		return scaled;
	}

	/**
	 * Works on the pixel array: BLUR_PASSES separable box blurs (rows, then columns) of the given
	 * radius, then, when darken is set, every colour channel scaled down to DARKEN_KEEP/256.
	 * Alpha is blurred along with the colours and never darkened.
	 */
	private static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap, boolean darken) {
		if (sentBitmap == null) {
			return null;
		}
		Bitmap bitmap;
		if (canReuseInBitmap && sentBitmap.isMutable()) {
			bitmap = sentBitmap;
		} else {
			Bitmap.Config config = sentBitmap.getConfig();
			bitmap = sentBitmap.copy(config != null ? config : Bitmap.Config.ARGB_8888, true);
		}

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);

		if (radius >= 1) {
			int[] tmp = new int[w * h];
			for (int pass = 0; pass < BLUR_PASSES; pass++) {
				// 横向：pix -> tmp；纵向：tmp -> pix
				boxBlur(pix, tmp, w, h, radius, 1, w);
				boxBlur(tmp, pix, h, w, radius, w, 1);
			}
		}

		if (darken) {
			for (int i = 0; i < pix.length; i++) {
				int c = pix[i];
				int r = (((c >> 16) & 0xff) * DARKEN_KEEP) >> 8;
				int g = (((c >> 8) & 0xff) * DARKEN_KEEP) >> 8;
				int b = ((c & 0xff) * DARKEN_KEEP) >> 8;
				pix[i] = (c & 0xff000000) | (r << 16) | (g << 8) | b;
			}
		}

		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * One box blur along lines of the image. There are lines lines of len pixels each; pixel k of
	 * line j sits at j * lineStep + k * step. Each output pixel is the mean of the input pixels
	 * within radius along its line, with the edge pixels repeated past the ends, kept as running
	 * channel sums so the cost does not depend on the radius.
	 */
	private static void boxBlur(int[] in, int[] out, int len, int lines, int radius, int step, int lineStep) {
		int div = radius * 2 + 1;
		for (int j = 0; j < lines; j++) {
			int base = j * lineStep;
			int last = len - 1;
			int sa = 0, sr = 0, sg = 0, sb = 0;
			for (int k = -radius; k <= radius; k++) {
				int c = in[base + clamp(k, last) * step];
				sa += (c >>> 24);
				sr += (c >> 16) & 0xff;
				sg += (c >> 8) & 0xff;
				sb += c & 0xff;
			}
			for (int k = 0; k < len; k++) {
				out[base + k * step] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
				int cOut = in[base + clamp(k - radius, last) * step];
				int cIn = in[base + clamp(k + radius + 1, last) * step];
				sa += (cIn >>> 24) - (cOut >>> 24);
				sr += ((cIn >> 16) & 0xff) - ((cOut >> 16) & 0xff);
				sg += ((cIn >> 8) & 0xff) - ((cOut >> 8) & 0xff);
				sb += (cIn & 0xff) - (cOut & 0xff);
			}
		}
	}

	private static int clamp(int i, int last) {
		return i < 0 ? 0 : (i > last ? last : i);
	}
}
