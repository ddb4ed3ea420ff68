/*
 * Backend stand-in (test code, not the real server): reads multipart/form-data bodies.
 */
package com.evsarex.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text parts become parameters; file parts are listed under {@link #FILES} as
 * {name, filename, size, bytes} (bytes as a byte[]), in the order they were sent.
 */
final class Multipart {

	/** The parameter that lists the file parts. */
	static final String FILES = "_files";

	private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	private Multipart() {
	}

	static boolean is(String contentType) {
		return contentType != null && contentType.toLowerCase().startsWith("multipart/");
	}

	static void read(InputStream in, String contentType, JSONObject params) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		in.close();
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
		if (!bm.find()) {
			return;
		}
		// Latin-1 keeps one char per byte, so file contents survive the split.
		String body = new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
		JSONArray files = new JSONArray();
		for (String part : body.split("--" + Pattern.quote(bm.group(1)))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) {
				continue;
			}
			String head = part.substring(0, headEnd);
			String value = part.substring(headEnd + 4);
			if (value.endsWith("\r\n")) {
				value = value.substring(0, value.length() - 2);
			}
			Matcher nm = NAME.matcher(head);
			if (!nm.find()) {
				continue;
			}
			byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
			Matcher fm = FILENAME.matcher(head);
			if (fm.find()) {
				JSONObject f = new JSONObject(true);
				f.put("name", nm.group(1));
				f.put("filename", fm.group(1));
				f.put("size", bytes.length);
				f.put("bytes", bytes);
				files.add(f);
			} else {
				params.put(nm.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		}
		params.put(FILES, files);
	}
}
