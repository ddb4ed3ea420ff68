package com.evsarex.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Cache files holding one Java-serialized object each.
 */
public class FileOpreation {

	/**
	 * Serializes obj to path, replacing the file and creating missing parent folders. Returns
	 * false when obj is not Serializable or the write fails.
	 */
	public static boolean writeObjectToFile(Object obj, String path) {
		if (obj == null || path == null) {
			return false;
		}
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(obj);
			out.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	/** Same as writeObjectToFile(obj, path) for the file name inside the folder dir. */
	public static boolean writeObjectToFile(Object obj, String dir, String fileName) {
		if (dir == null || fileName == null) {
			return false;
		}
		return writeObjectToFile(obj, new File(dir, fileName).getPath());
	}

	/** The object stored at path, or null when the file is missing or unreadable. */
	public static Object readObjectFromFile(String path) {
		if (path == null) {
			return null;
		}
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		ObjectInputStream in = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			in = new ObjectInputStream(fis);
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			} else if (fis != null) {
				try {
					fis.close();
				} catch (Exception ignored) {
				}
			}
		}
	}
}
