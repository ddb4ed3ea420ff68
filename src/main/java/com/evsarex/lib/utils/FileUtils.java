package com.evsarex.lib.utils;

import java.io.File;

/**
 * File checks on plain paths.
 */
public class FileUtils {

	/** True when something exists at the path; false for a null or empty path. */
	public static boolean isExist(String path) {
		return path != null && path.length() > 0 && new File(path).exists();
	}

	/**
	 * Deletes the file, or the folder with everything in it. Returns true when nothing is left at
	 * the path.
	 */
	public static boolean delete(String path) {
		if (!isExist(path)) {
			return true;
		}
		deleteFile(new File(path));
		return !new File(path).exists();
	}

	private static void deleteFile(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		file.delete();
	}
}
