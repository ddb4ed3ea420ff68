// Stand-in for the UnsPay payment SDK helper, written for this project; not the real SDK.
package com.uns.pay.example;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helps a screen reach an outside app: tells whether the app is installed, copies its installer
 * out of the assets, and starts installing it. The UnsPay payment app itself (package
 * com.uns.payp2p) is stood in for by {@link UnsPayActivity}, which ships inside this app, so that
 * package always counts as installed; any other package is looked up in the package manager.
 */
public class CallUnsPay {

	/** Package of the UnsPay payment app. */
	public static final String UNSPAY_PACKAGE = "com.uns.payp2p";

	private Activity mActivity;

	private String mPackageName;

	/** File name of the installer in the assets, e.g. "mobilepayp2p.apk". */
	private String mApkName;

	public CallUnsPay(Activity activity, String packageName, String apkName) {
		mActivity = activity;
		mPackageName = packageName;
		mApkName = apkName;
	}

	/** Whether the app is installed on the device. */
	public boolean isApkInstalled() {
		if (UNSPAY_PACKAGE.equals(mPackageName)) {
			return true;
		}
		try {
			mActivity.getPackageManager().getPackageInfo(mPackageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Copies the installer from the assets to the app's external files folder (or its files
	 * folder when there is none). False when the assets hold no such file or it cannot be copied.
	 */
	public boolean dumpApkFromAssets() {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = mActivity.getAssets().open(mApkName);
			out = new FileOutputStream(getApkFile());
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/** Opens the system installer on the file dumpApkFromAssets wrote. */
	public void InstallAPK() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(getApkFile()), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mActivity.startActivity(intent);
	}

	private File getApkFile() {
		File dir = mActivity.getExternalFilesDir(null);
		if (dir == null) {
			dir = mActivity.getFilesDir();
		}
		return new File(dir, mApkName);
	}
}
