package com.drasarel.setting;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 已授权的第三方平台列表: one record per share platform the user has authorized, with the
 * platform's exported db, its name, whether it is active ("y") and the server record id.
 */
public class AuthorizBean extends MXBaseBean {

	private static final long serialVersionUID = -5326840917263018745L;

	private ArrayList<AuthBasedData> data;

	public ArrayList<AuthBasedData> getData() {
		return data;
	}

	public void setData(ArrayList<AuthBasedData> data) {
		this.data = data;
	}

	/** 一条授权记录 */
	public static class AuthBasedData implements Serializable {

		private static final long serialVersionUID = 2048175522703866421L;

		/** 记录id */
		private int id;
		/** 平台导出的授权数据 */
		private String thirdPartyDb;
		/** 平台名 */
		private String thirdPartyName;
		/** "y" 表示授权有效 */
		private String activeFlag;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getThirdPartyDb() {
			return thirdPartyDb;
		}

		public void setThirdPartyDb(String thirdPartyDb) {
			this.thirdPartyDb = thirdPartyDb;
		}

		public String getThirdPartyName() {
			return thirdPartyName;
		}

		public void setThirdPartyName(String thirdPartyName) {
			this.thirdPartyName = thirdPartyName;
		}

		public String getActiveFlag() {
			return activeFlag;
		}

		public void setActiveFlag(String activeFlag) {
			this.activeFlag = activeFlag;
		}
	}
}
