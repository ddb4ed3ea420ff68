/*
 * Backend stand-in (test code, not the real server): content only a merchant or an operator could
 * create, read from the small JSON files in stubs/backend/data.
 */
package com.evsarex.stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Loads stubs/backend/data/&lt;name&gt; (a JSON array), from the project root or system property "backend.data". */
final class DataFile {

	private DataFile() {
	}

	static JSONArray load(String name) {
		File dir = new File(System.getProperty("backend.data", "stubs/backend/data"));
		try {
			return JSON.parseArray(new String(Files.readAllBytes(new File(dir, name).toPath()), "UTF-8"));
		} catch (IOException e) {
			throw new IllegalStateException("stand-in data file " + name + " not readable in " + dir.getAbsolutePath(), e);
		}
	}
}
