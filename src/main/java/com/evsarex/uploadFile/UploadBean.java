/*
 * Reply of the file upload call: the shared envelope, with data holding the uploaded file's
 * address.
 */
package com.evsarex.uploadFile;

import com.evsarex.lib.volley.MXBaseBean;

/**
 * 文件上传接口的返回：data 为上传后文件的地址。
 */
public class UploadBean extends MXBaseBean {

	private static final long serialVersionUID = 1L;

	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
