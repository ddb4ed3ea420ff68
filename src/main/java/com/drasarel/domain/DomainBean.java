package com.drasarel.domain;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the domain lookup: which host serves each kind of file (e.g. "image"). It is cached
 * to a file, so its entries are Serializable.
 */
public class DomainBean extends MXBaseBean {

	private static final long serialVersionUID = 4906318211645003582L;

	private List<DomainData> data;

	public List<DomainData> getData() {
		return data;
	}

	public void setData(List<DomainData> data) {
		this.data = data;
	}

	/**
	 * One kind of file and the domain that serves it.
	 */
	public static class DomainData implements Serializable {

		private static final long serialVersionUID = -3275069615893420368L;

		/** The kind of file, e.g. "image". */
		private String fileType;

		/** Host that serves that kind of file, with or without "http://". */
		private String domain;

		public String getFileType() {
			return fileType;
		}

		public void setFileType(String fileType) {
			this.fileType = fileType;
		}

		public String getDomain() {
			return domain;
		}

		public void setDomain(String domain) {
			this.domain = domain;
		}
	}
}
