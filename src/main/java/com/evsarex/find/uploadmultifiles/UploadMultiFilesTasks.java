package com.evsarex.find.uploadmultifiles;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Uploads local files in one multipart request off the main thread and parses the reply into an
 * UploadMultiFilesBean; null when the upload or the parsing fails.
 */
public class UploadMultiFilesTasks extends AsyncTask<String, Void, UploadMultiFilesBean> {

	private Map<String, Object> headerParams;
	private Map<String, Object> params;
	private String fileKeys;
	private List<String> files;
	private String requestUrl;

	/**
	 * @param fileKeys part name every file is sent under
	 * @param files    local paths of the files
	 */
	public UploadMultiFilesTasks(Map<String, Object> headerParams, Map<String, Object> params, String fileKeys,
			List<String> files, String requestUrl) {
		this.headerParams = headerParams;
		this.params = params;
		this.fileKeys = fileKeys;
		this.files = files;
		this.requestUrl = requestUrl;
	}

	@Override
	protected UploadMultiFilesBean doInBackground(String... args) {
		List<File> fileList = new ArrayList<File>();
		if (files != null) {
			for (String path : files) {
				fileList.add(new File(path));
			}
		}
		String body = UploadMultiFilesUtils.uploadMultiFiles(headerParams, params, fileKeys, fileList, requestUrl);
		if (body == null) {
			return null;
		}
		try {
			return JSON.parseObject(body, UploadMultiFilesBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
