/*
 * Holds a version-check reply: the MXBaseBean fields plus a nested VersionData with version
 * number, description, release date, country code, update type, support and latest flags and
 * package URL. VersionData is Serializable, and both classes only store values through getters and
 * setters with no checks.
 */
package com.drasarel.setting;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.Date;

/** 版本信息bean */
public class VersionBean extends MXBaseBean {

	/** serialVersionUID */
	private static final long serialVersionUID = 5334871590026461751L;

	/** 版本信息数据dto */
	private VersionData data;

	/**
	 * Returns null until a VersionData is set.
	 */
	public VersionData getData() {
		return data;
	}

	public void setData(VersionData data) {
		this.data = data;
	}

	/** 版本信息数据dto */
	public static class VersionData implements Serializable {

		/** serialVersionUID */
		private static final long serialVersionUID = 7586935265241293721L;
		// 发布版本 更新内容
		private String releaseVersionDesc;
		/**
		 * 版本更新的方式
		 */
		private int versionUpdateType;
		/** 版本号 */
		private String versionNo;
		/** 国家代码 */
		private String countryCode;
		/** 版本类型 */
		private String versionType;
		/** 发布日期 */
		private Date releaseDate;
		/** 是否支持该版本的升级 */
		private String versionSupportType;
		/** 是否最新版本 */
		private String versionLatestType;
		/** 升级包的地址 */
		private String versionUploadUrl;

		public String getReleaseVersionDesc() {
			return releaseVersionDesc;
		}

		public void setReleaseVersionDesc(String releaseVersionDesc) {
			this.releaseVersionDesc = releaseVersionDesc;
		}

		/**
		 * Being a primitive int, this reads 0 when never set, whereas the String and Date fields
		 * read null.
		 */
		public int getVersionUpdateType() {
			return versionUpdateType;
		}

		public void setVersionUpdateType(int versionUpdateType) {
			this.versionUpdateType = versionUpdateType;
		}

		public String getVersionNo() {
			return versionNo;
		}

		public void setVersionNo(String versionNo) {
			this.versionNo = versionNo;
		}

		public String getCountryCode() {
			return countryCode;
		}

		public void setCountryCode(String countryCode) {
			this.countryCode = countryCode;
		}

		public String getVersionType() {
			return versionType;
		}

		public void setVersionType(String versionType) {
			this.versionType = versionType;
		}

		/**
		 * Returns the stored Date object itself, so changes made to it also change this holder.
		 */
		public Date getReleaseDate() {
			return releaseDate;
		}

		public void setReleaseDate(Date releaseDate) {
			this.releaseDate = releaseDate;
		}

		public String getVersionSupportType() {
			return versionSupportType;
		}

		public void setVersionSupportType(String versionSupportType) {
			this.versionSupportType = versionSupportType;
		}

		public String getVersionLatestType() {
			return versionLatestType;
		}

		public void setVersionLatestType(String versionLatestType) {
			this.versionLatestType = versionLatestType;
		}

		public String getVersionUploadUrl() {
			return versionUploadUrl;
		}

		public void setVersionUploadUrl(String versionUploadUrl) {
			this.versionUploadUrl = versionUploadUrl;
		}

	}

}
