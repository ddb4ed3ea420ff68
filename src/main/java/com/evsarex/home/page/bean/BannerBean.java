package com.evsarex.home.page.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply with the banner ads of one banner slot (HOME_BANNERS, asked with a bannerCode such as
 * HOME_BANNER, FOCUS_BANNER or NEARBY_BANNER).
 */
public class BannerBean extends MXBaseBean {

	private static final long serialVersionUID = 6415830287390051754L;

	/** Non-null at start, so getData().getAd() can be read on any reply. */
	private DataBean data = new DataBean();

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	/**
	 * The banner slot.
	 */
	public static class DataBean implements Serializable {

		private static final long serialVersionUID = -2412617018442530187L;

		/** The ads, in the order they are shown. Starts empty rather than null. */
		private List<AdBean> ad = new ArrayList<AdBean>();

		public List<AdBean> getAd() {
			return ad;
		}

		public void setAd(List<AdBean> ad) {
			this.ad = ad;
		}

		/**
		 * One ad.
		 */
		public static class AdBean implements Serializable {

			private static final long serialVersionUID = 4407436617791004329L;

			/** Picture url. */
			private String picPath;

			public String getPicPath() {
				return picPath;
			}

			public void setPicPath(String picPath) {
				this.picPath = picPath;
			}
		}
	}
}
