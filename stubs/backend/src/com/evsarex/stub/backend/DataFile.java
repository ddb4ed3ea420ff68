/*
 * Backend stand-in (test code, not the real server): content only a merchant or an operator could
 * create, read from the small JSON files in stubs/backend/data.
 */
package com.evsarex.stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Loads stubs/backend/data/&lt;name&gt; (a JSON array, or a file's bytes), from the project root or system property "backend.data". */
final class DataFile {

	private DataFile() {
	}

	static JSONArray load(String name) {
		byte[] bytes = bytes(name);
		if (bytes == null) {
			throw new IllegalStateException("stand-in data file " + name + " not readable in " + dir().getAbsolutePath());
		}
		return JSON.parseArray(new String(bytes, StandardCharsets.UTF_8));
	}

	/** The bytes of stubs/backend/data/&lt;name&gt;, or null when there is no such file. */
	static byte[] bytes(String name) {
		try {
			return Files.readAllBytes(new File(dir(), name).toPath());
		} catch (IOException e) {
			return null;
		}
	}

	private static File dir() {
		return new File(System.getProperty("backend.data", "stubs/backend/data"));
	}
}
