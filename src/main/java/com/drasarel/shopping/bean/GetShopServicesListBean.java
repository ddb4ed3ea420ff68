/*
 * Holds a shop's service list response. data wraps a list of GetShopServicesBean entries plus the
 * takeout and reservation hotlines, and each entry has a string id, service id, name and active
 * flag. Both the data object and its list start empty, so getData().getList() can be iterated
 * before any setter runs.
 */
package com.drasarel.shopping.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetShopServicesListBean extends MXBaseBean {
	private static final long serialVersionUID = 3759566122244505280L;
	private GetShopServicesListBeanBean data = new GetShopServicesListBeanBean();

	public GetShopServicesListBeanBean getData() {
		return data;
	}

	public void setData(GetShopServicesListBeanBean data) {
		this.data = data;
	}

	/**
	 * Non-static, so each instance belongs to an enclosing GetShopServicesListBean and keeps a
	 * reference to it. Serializing it therefore also reaches that outer object.
	 */
	public class GetShopServicesListBeanBean implements Serializable {

		private static final long serialVersionUID = 63514831940899927L;

		private ArrayList<GetShopServicesBean> list = new ArrayList<GetShopServicesBean>();

		/**
		 * 外卖电话
		 */
		private String takeoutHotline;
		/**
		 * 预定电话
		 */
		private String reservationHotline;

		public ArrayList<GetShopServicesBean> getList() {
			return list;
		}

		public void setList(ArrayList<GetShopServicesBean> list) {
			this.list = list;
		}

		public String getReservationHotline() {
			return reservationHotline;
		}

		public void setReservationHotline(String reservationHotline) {
			this.reservationHotline = reservationHotline;
		}

		public String getTakeoutHotline() {
			return takeoutHotline;
		}

		public void setTakeoutHotline(String takeoutHotline) {
			this.takeoutHotline = takeoutHotline;
		}

		/**
		 * Also non-static, so each entry holds a reference to the GetShopServicesListBeanBean it
		 * was created through.
		 */
		public class GetShopServicesBean implements Serializable {
			private static final long serialVersionUID = 6596456959552682065L;
			/**
			 * Kept as a string; this class interprets none of its values.
			 */
			private String activeFlag;
			private String id;
			private String name;
			private String serviceId;

			public String getActiveFlag() {
				return activeFlag;
			}

			public void setActiveFlag(String activeFlag) {
				this.activeFlag = activeFlag;
			}

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getServiceId() {
				return serviceId;
			}

			public void setServiceId(String serviceId) {
				this.serviceId = serviceId;
			}


		}

	}
}
