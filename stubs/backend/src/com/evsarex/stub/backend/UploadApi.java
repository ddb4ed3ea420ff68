/*
 * Backend stand-in (test code, not the real server): the multi-file upload of the file service.
 */
package com.evsarex.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evsarex.config.URLConfig;

/** Uploads kept in memory (path to bytes, see {@link Store#UPLOADS}), served back by {@link SettingsApi#uploaded}. */
final class UploadApi {

	private UploadApi() {
	}

	static void routes() {
		Backend.route("POST", URLConfig.UP_LOAD_MULTI_FILE, UploadApi::uploadFiles);
		Backend.route("GET", "http://image." + URLConfig.getMainUrl() + "/upload/%s/%s/%s", SettingsApi::uploaded);
	}

	/**
	 * POST UP_LOAD_MULTI_FILE (multipart): text parts userId (the session's user), fileType,
	 * fileClassfycation; one or more non-empty file parts. Keeps each file and answers
	 * [{filepath}] in the order sent, each an image-host URL.
	 */
	static Reply uploadFiles(Call c) {
		// The upload goes out without the session headers: the userId part names the account.
		User u = Store.user(c.need("userId"));
		if (u == null) {
			return Reply.fail(Codes.ACCOUNT_NOT_FOUND, "no such user " + c.str("userId"));
		}
		c.needInt("fileType");
		int classification = c.needInt("fileClassfycation");
		JSONArray files = c.params.getJSONArray(Multipart.FILES);
		if (files == null || files.isEmpty()) {
			return Reply.fail(Codes.BAD_PARAM, "no file parts");
		}
		JSONArray out = new JSONArray();
		for (int i = 0; i < files.size(); i++) {
			JSONObject f = files.getJSONObject(i);
			byte[] bytes = (byte[]) f.get("bytes");
			if (bytes == null || bytes.length == 0) {
				return Reply.fail(Codes.BAD_PARAM, "empty file " + f.getString("filename"));
			}
			String path = "http://image." + URLConfig.getMainUrl() + "/upload/" + classification + "/" + u.userId + "/"
					+ (Store.UPLOADS.size() + 1) + "_" + f.getString("filename");
			Store.UPLOADS.put(path, bytes);
			JSONObject item = new JSONObject(true);
			item.put("filepath", path);
			out.add(item);
		}
		return Reply.ok(out);
	}
}
