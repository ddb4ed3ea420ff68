package com.drasarel.wallet.bean;

import com.drasarel.friend.FansBean;
import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply to a user search by id or phone number, for picking a user to transfer coins to: data
 * holds the users found and whether the search matched on a phone number.
 */
public class FansListBean extends MXBaseBean {

	private static final long serialVersionUID = -7071584720933025126L;

	private FansListData data;

	public FansListData getData() {
		return data;
	}

	public void setData(FansListData data) {
		this.data = data;
	}

	/**
	 * The users found. friends starts as an empty list.
	 */
	public static class FansListData implements Serializable {

		private static final long serialVersionUID = 8123467120395187460L;

		private ArrayList<FansBean> friends = new ArrayList<FansBean>();

		/** True when the condition was taken as a phone number. */
		private boolean phoneNoQuery;

		public ArrayList<FansBean> getFriends() {
			return friends;
		}

		public void setFriends(ArrayList<FansBean> friends) {
			this.friends = friends;
		}

		public boolean isPhoneNoQuery() {
			return phoneNoQuery;
		}

		public void setPhoneNoQuery(boolean phoneNoQuery) {
			this.phoneNoQuery = phoneNoQuery;
		}
	}
}
