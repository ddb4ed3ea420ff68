package com.drasarel.chat.util;

import android.graphics.BitmapFactory;

/**
 * Picture sizes for the chat bubbles: reads a picture file's pixel size without loading it, and
 * fits a size into the bubble's limit box.
 */
public class ImageUtils {

    /** A width and height in pixels. */
    public static class MXImageSize {
        public int width;
        public int height;

        public MXImageSize() {
        }

        public MXImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * The pixel size of the picture file at path; 0 x 0 when it cannot be read.
     */
    public static MXImageSize getBitmapSize(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        return new MXImageSize(Math.max(opts.outWidth, 0), Math.max(opts.outHeight, 0));
    }

    /**
     * Scales width x height down, keeping its shape, until it fits in limit; a picture that fits
     * already keeps its size. An unknown size (0) gets the whole limit box. Example: 1000 x 500 in a
     * 400 x 700 box becomes 400 x 200.
     */
    public static MXImageSize reSize(int width, int height, MXImageSize limit) {
        if (width <= 0 || height <= 0) {
            return new MXImageSize(limit.width, limit.height);
        }
        float scale = Math.min(1f, Math.min(limit.width / (float) width, limit.height / (float) height));
        return new MXImageSize(Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)));
    }
}
