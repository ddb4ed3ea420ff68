/*
 * Decodes bitmaps from files and drawable resources in RGB_565 and caches them in an LruCache
 * sized to one eighth of the VM's maximum heap. Files are keyed by their path, and resources by a
 * path built from the resource id. canvertGaussianBlur builds on decodeResource, blurring the
 * decoded bitmap and caching the blurred copy under its own key. getInstance creates the shared
 * instance on first use. clearMemory empties the cache and drops that instance, so the next
 * getInstance builds a new one.
 */
package com.drasarel.welcome;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.drasarel.login.ImageUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

/********************************************
 * 欢迎页图片加载，带内存缓存
 *********************************************/
@SuppressLint("NewApi")
public class WelcomePageImageLoader {
    private static WelcomePageImageLoader instance = null;

    private LruCache<String, Bitmap> imageCache;

    public static WelcomePageImageLoader getInstance() {
        if (instance == null) {
            instance = new WelcomePageImageLoader();
        }
        return instance;
    }

    public WelcomePageImageLoader() {
        int memoryCacheSize = (int) Runtime.getRuntime().maxMemory();
        // The budget is in bytes; a 256 MB heap gives a 32 MB cache.
        final int cacheSize = memoryCacheSize / 8;
        imageCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Entry size in bytes, matching the byte budget; a 1080×1920 RGB_565 bitmap counts
                // 2160 × 1920 = 4,147,200 bytes.
                return value.getRowBytes() * value.getHeight();
            }

        };

    }

    public static void doClearMemory() {
        if (instance != null) {
            instance.clearMemory();
        }
    }

    public void clearMemory() {
        // After this, this object has no cache, so later loads must go through getInstance, which
        // builds a fresh loader.
        imageCache.evictAll();
        imageCache = null;
        instance = null;
        System.gc();
    }

    public Bitmap decodeFile(String filePath) {

        Bitmap bitmap = null;

        if (imageCache.get(filePath) != null) {

            bitmap = imageCache.get(filePath);

        } else {

            bitmap = null;

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, which halves each entry
            // but drops transparency.
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            try {
                bitmap = NBSBitmapFactoryInstrumentation.decodeFile(filePath, options);
            } catch (OutOfMemoryError e) {
                System.gc();
            }

            // Only successful decodes are cached, so a failed path is decoded again on the next
            // call.
            if (filePath != null && bitmap != null) {
                imageCache.put(filePath, bitmap);
            }
        }

        return bitmap;
    }

    public Bitmap decodeResource(Resources res, int resourceId) {
        // A key is built from the resource id, for example id 5 gives Android/drawable/5, so
        // resources share the cache with file paths.
        String filePath = "Android/drawable/" + resourceId;
        Bitmap bitmap = null;

        if (imageCache.get(filePath) != null) {

            bitmap = imageCache.get(filePath);

        } else {

            bitmap = null;

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            // 这里为了减少内存开支,使用RGB_565代替原来默认ARGB_8888
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            try {
                bitmap = NBSBitmapFactoryInstrumentation.decodeResource(res, resourceId, options);
            } catch (OutOfMemoryError e) {
            }

            if (filePath != null && bitmap != null) {
                imageCache.put(filePath, bitmap);
            }
        }

        return bitmap;
    }

    public Bitmap canvertGaussianBlur(Resources res, int resourceId) {
        // A separate prefix keeps the blurred copy and the plain copy of the same resource as two
        // cache entries.
        String filePath = "Android/drawable/GaussianBlur/" + resourceId;
        Bitmap bitmap = null;

        if (imageCache.get(filePath) != null) {

            bitmap = imageCache.get(filePath);

        } else {

            // Goes through decodeResource, so the unblurred bitmap is cached as well; the blur
            // uses radius 35, and a null decode skips both the blur and the cache.
            bitmap = decodeResource(res, resourceId);
            if (bitmap != null) {
                bitmap = ImageUtils.doBlur(bitmap, 35, false);
                imageCache.put(filePath, bitmap);
            }

        }

        return bitmap;
    }
}
