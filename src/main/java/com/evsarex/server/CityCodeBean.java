/*
 * Response bean carrying a city code and an open flag inside a nested data object.
 */
package com.evsarex.server;

import com.evsarex.lib.volley.MXBaseBean;

/**
 * 城市code
 * 
 */
public class CityCodeBean extends MXBaseBean {

	private static final long serialVersionUID = -6172625352300808930L;

	/**
	 * Initialised eagerly, so getData is non-null unless setData(null) is called.
	 */
	private CityCodeData data = new CityCodeData();

	public CityCodeData getData() {
		return data;
	}

	public void setData(CityCodeData data) {
		this.data = data;
	}

	/**
	 * Non-static inner class, so each instance is tied to an enclosing CityCodeBean.
	 */
	public class CityCodeData {
		private int cityCode;
		private boolean open;

		public int getCityCode() {
			return cityCode;
		}

		public void setCityCode(int cityCode) {
			this.cityCode = cityCode;
		}

		public boolean isOpen() {
			return open;
		}

		public void setOpen(boolean open) {
			this.open = open;
		}
	}
}
