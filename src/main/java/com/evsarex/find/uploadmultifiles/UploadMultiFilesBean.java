package com.evsarex.find.uploadmultifiles;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the multi-file upload: the server path of each uploaded file, in upload order.
 */
public class UploadMultiFilesBean extends MXBaseBean {

	private static final long serialVersionUID = 1L;

	private List<DataBean> data = new ArrayList<DataBean>();

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	/**
	 * One uploaded file.
	 */
	public static class DataBean implements Serializable {

		private static final long serialVersionUID = 1L;

		/** Where the server stored the file. */
		private String filepath;

		public String getFilepath() {
			return filepath;
		}

		public void setFilepath(String filepath) {
			this.filepath = filepath;
		}
	}
}
