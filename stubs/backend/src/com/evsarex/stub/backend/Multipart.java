/*
 * Backend stand-in (test code, not the real server): reads a multipart/form-data body (the file
 * uploads the app sends with Apache's MultipartEntity).
 */
package com.evsarex.stub.backend;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Puts each text field of the form into the parameters as a string and each file as a
 * {@link FilePart}; all files also go, in the order sent, into FILES as {name, filename, size, bytes}.
 */
final class Multipart {

	static final String FILES = "_files";

	/** An uploaded file: its name as sent and its bytes. */
	public static final class FilePart {
		final String fileName;
		final byte[] bytes;

		FilePart(String fileName, byte[] bytes) {
			this.fileName = fileName;
			this.bytes = bytes;
		}

		/** What the request log shows of it. */
		public String getFileName() {
			return fileName;
		}

		public int getSize() {
			return bytes.length;
		}
	}

	private Multipart() {
	}

	static void read(InputStream in, String contentType, JSONObject params) throws IOException {
		int b = contentType.indexOf("boundary=");
		if (b < 0) {
			throw new Call.Fail(Codes.BAD_PARAM, "multipart body without boundary");
		}
		String boundary = contentType.substring(b + "boundary=".length()).replace("\"", "").trim();
		int semi = boundary.indexOf(';');
		if (semi >= 0) {
			boundary = boundary.substring(0, semi);
		}
		byte[] body = readAll(in);
		com.alibaba.fastjson.JSONArray files = new com.alibaba.fastjson.JSONArray();
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break; // closing delimiter
			}
			start += 2; // CRLF after the delimiter
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headersEnd < 0 || headersEnd > next) {
				break;
			}
			String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
			String name = attribute(headers, "name");
			String fileName = attribute(headers, "filename");
			if (name != null) {
				if (fileName != null) {
					params.put(name, new FilePart(fileName, content));
					JSONObject f = new JSONObject(true);
					f.put("name", name);
					f.put("filename", fileName);
					f.put("size", content.length);
					f.put("bytes", content);
					files.add(f);
				} else {
					params.put(name, new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
		params.put(FILES, files);
	}

	private static String attribute(String headers, String key) {
		for (String line : headers.split("\r\n")) {
			if (!line.toLowerCase().startsWith("content-disposition:")) {
				continue;
			}
			for (String piece : line.split(";")) {
				piece = piece.trim();
				if (piece.startsWith(key + "=")) {
					return piece.substring(key.length() + 1).replace("\"", "");
				}
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toByteArray();
	}
}
