/*
 * Holds a response whose data field is a list of city entries, each with a code, two names, a hot
 * flag, a catalog letter and a pinyin spelling. The list starts empty, so getData returns a list
 * unless setData stores null. OpenCityData is a non-static inner class, so each entry is tied to
 * an enclosing OpenCityBean instance.
 */
package com.drasarel.shopping.city;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class OpenCityBean extends MXBaseBean {
	private static final long serialVersionUID = 1050527990110238427L;
    
	private ArrayList<OpenCityData> data = new ArrayList<OpenCityBean.OpenCityData>();
	
	public ArrayList<OpenCityData> getData() {
		return data;
	}

	public void setData(ArrayList<OpenCityData> data) {
		this.data = data;
	}

	public class OpenCityData implements Serializable{
		private static final long serialVersionUID = 6430366031113687645L;
		private int cityCode;
		private String csName;
		private String enName;
		private boolean hot;
		/**
		 * Index letter the adapter uses for sections; when it is empty, the adapter derives the
		 * letter from the name.
		 */
		private String catalog;
		/**
		 * Search key; the adapter's filter fills it on first search when it is null or empty.
		 */
		private String pinYin;
		public int getCityCode() {
			return cityCode;
		}
		public void setCityCode(int cityCode) {
			this.cityCode = cityCode;
		}
		public String getCsName() {
			return csName;
		}
		public void setCsName(String csName) {
			this.csName = csName;
		}
		public String getEnName() {
			return enName;
		}
		public void setEnName(String enName) {
			this.enName = enName;
		}
		public boolean isHot() {
			return hot;
		}
		public void setHot(boolean hot) {
			this.hot = hot;
		}
		public String getCatalog() {
			return catalog;
		}
		public void setCatalog(String catalog) {
			this.catalog = catalog;
		}
		public String getPinYin() {
			return pinYin;
		}
		public void setPinYin(String pinYin) {
			this.pinYin = pinYin;
		}
		
	}
}
