package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A stand-in for android-gif-drawable's GifDrawable, not the real library: it shows the first
 * frame of the GIF as a still picture (decoded with BitmapFactory, or drawn from android.graphics.
 * Movie when BitmapFactory cannot read it). Like the real one, a source that is no picture throws
 * IOException.
 */
public class GifDrawable extends BitmapDrawable {

    /** A GIF kept in the app's resources (res/drawable or res/raw). */
    public GifDrawable(Resources res, int id) throws IOException {
        super(res, firstFrame(readAll(res.openRawResource(id))));
    }

    /** A GIF file on the device. */
    public GifDrawable(String filePath) throws IOException {
        this(new File(filePath));
    }

    public GifDrawable(File file) throws IOException {
        super((Resources) null, firstFrame(readAll(new FileInputStream(file))));
    }

    public GifDrawable(InputStream stream) throws IOException {
        super((Resources) null, firstFrame(readAll(stream)));
    }

    /** The real drawable frees its frame buffer; here the still picture is recycled. */
    public void recycle() {
        Bitmap bitmap = getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static Bitmap firstFrame(byte[] data) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null) {
            return bitmap;
        }
        Movie movie = Movie.decodeByteArray(data, 0, data.length);
        if (movie != null && movie.width() > 0 && movie.height() > 0) {
            bitmap = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
            movie.setTime(0);
            movie.draw(new Canvas(bitmap), 0, 0);
            return bitmap;
        }
        throw new IOException("not a GIF or picture");
    }
}
