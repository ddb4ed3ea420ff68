/*
 * Backend stand-in (test code, not the real server): reads a multipart/form-data body.
 */
package com.evsarex.stub.backend;

import com.alibaba.fastjson.JSONObject;

/**
 * Text fields become parameters; a file part is given as its field name (parameter FILE_FIELD),
 * file name (FILE_NAME) and size in characters of the body (FILE_SIZE).
 */
final class Multipart {

	static final String FILE_FIELD = "_fileField";
	static final String FILE_NAME = "_fileName";
	static final String FILE_SIZE = "_fileSize";

	private Multipart() {
	}

	/** True when contentType is multipart; then the parts of body are put into params. */
	static boolean read(String contentType, String body, JSONObject params) {
		if (contentType == null || !contentType.toLowerCase().startsWith("multipart/")) {
			return false;
		}
		int b = contentType.indexOf("boundary=");
		String boundary = contentType.substring(b + "boundary=".length()).split(";")[0];
		boundary = "--" + boundary.replace("\"", "").trim();
		for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) {
				continue;
			}
			String head = part.substring(0, headEnd);
			String value = part.substring(headEnd + 4);
			if (value.endsWith("\r\n")) {
				value = value.substring(0, value.length() - 2);
			}
			String name = attr(head, "name");
			String fileName = attr(head, "filename");
			if (fileName != null) {
				params.put(FILE_FIELD, name);
				params.put(FILE_NAME, fileName);
				params.put(FILE_SIZE, value.length());
			} else if (name != null) {
				params.put(name, value);
			}
		}
		return true;
	}

	private static String attr(String head, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}
}
