/*
 * Uploads files with HttpUtils, either several files with their keys or one file under one key,
 * depending on which setUpLoadData overload was called. A 200 status lets the model parse the
 * reply. If the model then reports success, each uploaded file whose absolute path contains
 * "/promo/temp_image_data/" is deleted. After that the model is told the status code.
 */
package com.evsarex.lib.httpEngine;

import android.util.Log;

import com.evsarex.lib.model.MBaseModel;
import com.evsarex.lib.model.MResult;
import com.evsarex.lib.utils.HttpUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 上传文件请求
 * 
 */
public class UpLoadFileConnect extends BaseConnect {

	private File[] files = null;
	private String[] fileKeys = null;
	private String fileKey = null;
	private File file = null;

	public UpLoadFileConnect(String url) {
		super(url);
	}

	public UpLoadFileConnect(String url, Map<String, Object> headParams) {
		super(url, headParams, null);
	}

	public UpLoadFileConnect(String url, Map<String, Object> headParams,
			Map<String, Object> entityParams) {
		super(url, headParams, entityParams);
		String postStr = "";
		try {
			if (entityParams != null) {
				Set<String> keys = entityParams.keySet();
				Iterator<String> i = keys.iterator();

				String key = null;
				while (i.hasNext()) {
					key = i.next();
					postStr = postStr + key + "==" + entityParams.get(key)
							+ "\n";
				}
			}
		} catch (Exception e) {
			e.getMessage();
		}

		System.out.println("请求接口地址是:  " + url);
		System.out.println("请求参数是:  " + postStr);
	}

	/**
	 * 设置上传数据
	 * 
	 * @param files
	 */
	public void setUpLoadData(String[] fileKeys, File[] files) {
		// Both arrays are passed together to uploadMultiFile.
		this.files = files;
		this.fileKeys = fileKeys;
	}

	public void setUpLoadData(String fileKey, File file) {
		this.file = file;
		this.fileKey = fileKey;
	}

	@Override
	protected void doSomething() {

		MResult result;
		Log.i("UpLoadFileConnect", "url=" + url);
		// The multi-file form takes priority: if both overloads were called, the single file is
		// not uploaded.
		if (files != null) {
			result = HttpUtils.uploadMultiFile(url, fileKeys, files, headParams,
					entityParams);

		} else {
			result = HttpUtils.doUploadFile(url, fileKey, file, headParams,
					entityParams);
		}
		// Read once: cancel() may clear the field from another thread meanwhile.
		MBaseModel model = this.model;
		if (model != null) {
			if (result.getHttpStatusCode() == 200) {
				model.parserData(result.getContent());
			}
			// Deletion depends on the model's own result, read after any parsing, rather than on
			// the status code.
			if(model.getResult()){
				// 上传成功
				if (null != file
						&& file.getAbsolutePath().contains(
								"/promo/temp_image_data/")) {
					file.delete();
				}
				// 删除temp_image_data目录下已上传成功的图片
				if (null != files) {
					for (int i = 0; i < files.length; i++) {
						// Null entries are skipped, and only files under the temp folder are
						// removed; other files the caller supplied are kept.
						if (null != files[i]
								&& files[i].getAbsolutePath().contains(
										"/promo/temp_image_data/")) {
							files[i].delete();
						}
					}
				}
			}
			System.out.println("文件上传返回结果： " + result.getContent());
			model.notifyUI(result.getHttpStatusCode());
		}
	}
}
