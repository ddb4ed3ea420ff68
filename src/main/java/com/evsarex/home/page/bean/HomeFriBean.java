package com.evsarex.home.page.bean;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with one page of the "more friends" list (HOME_FRIEND_MORE): people the app suggests,
 * with a line about each.
 */
public class HomeFriBean extends MXBaseBean {

	private static final long serialVersionUID = -5180376917613478820L;

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * The page.
	 */
	public static class Data implements Serializable {

		private static final long serialVersionUID = 3650191480632290174L;

		private List<ListBean> list;

		public List<ListBean> getList() {
			return list;
		}

		public void setList(List<ListBean> list) {
			this.list = list;
		}

		/**
		 * One suggested person.
		 */
		public static class ListBean implements Serializable {

			private static final long serialVersionUID = -4439101376526931085L;

			/** SSO user id, used to open the profile. */
			private long userId;

			private String name;

			/** Avatar url. */
			private String headUrl;

			/** Line shown under the name. */
			private String introduction;

			public long getUserId() {
				return userId;
			}

			public void setUserId(long userId) {
				this.userId = userId;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getHeadUrl() {
				return headUrl;
			}

			public void setHeadUrl(String headUrl) {
				this.headUrl = headUrl;
			}

			public String getIntroduction() {
				return introduction;
			}

			public void setIntroduction(String introduction) {
				this.introduction = introduction;
			}
		}
	}
}
