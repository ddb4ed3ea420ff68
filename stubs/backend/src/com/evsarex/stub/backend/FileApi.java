/*
 * Backend stand-in (test code, not the real server): the file service, host file.
 */
package com.evsarex.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evsarex.config.URLConfig;

/** Resource domains. */
final class FileApi {

	/** File types the app asks domains for (Constant.DOMAIN_*_TYPE). */
	private static final String[] FILE_TYPES = {"image", "mv", "media", "qr", "text"};

	private FileApi() {
	}

	static void routes() {
		Backend.route("GET", URLConfig.getDomainUrl(), FileApi::getDomain);
	}

	/**
	 * GET getDomainUrl() (upload/getDomain): [{fileType, domain}] for image, mv, media, qr, text.
	 * Images are served from image.mainsite.example, the other types from folders on that host.
	 */
	static Reply getDomain(Call c) {
		JSONArray list = new JSONArray();
		for (String type : FILE_TYPES) {
			JSONObject d = new JSONObject(true);
			d.put("fileType", type);
			d.put("domain", "image." + URLConfig.getMainUrl() + (type.equals("image") ? "" : "/" + type));
			list.add(d);
		}
		return Reply.ok(list);
	}
}
