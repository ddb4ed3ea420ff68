package com.evsarex.lib.log;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends text to per-day log files named NAME_yyyyMMdd.txt. The folder is "log" under the app's
 * external files dir (its internal files dir when there is no external one). With a null
 * context the app context remembered from an earlier call is used, and before any such call the
 * shared evsarex/log folder on external storage.
 */
public class WriteTextUtil {

	private static Context sAppContext;

	public static synchronized void writeLogTxt(Context context, String name, String text) {
		if (context != null) {
			Context app = context.getApplicationContext();
			sAppContext = app != null ? app : context;
		}
		File dir = getLogDir(sAppContext);
		if (dir == null) {
			return;
		}
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		File file = new File(dir, name + "_" + day + ".txt");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file, true);
			out.write((text + "\n").getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	private static File getLogDir(Context context) {
		if (context != null) {
			File ext = context.getExternalFilesDir("log");
			if (ext != null) {
				return ext;
			}
			return new File(context.getFilesDir(), "log");
		}
		File root = Environment.getExternalStorageDirectory();
		return root == null ? null : new File(root, "evsarex/log");
	}
}
