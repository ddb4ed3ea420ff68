/*
 * Serializable holder for a list of FansBean friends, used as the data payload of FansListBean1
 * replies.
 */
package com.drasarel.friend;

import java.io.Serializable;
import java.util.ArrayList;

public class FabsListData implements Serializable{
	private static final long serialVersionUID = -3676009204085053814L;  
	private ArrayList<FansBean> friends;

	public ArrayList<FansBean> getFriends() {
		return friends;
	}

	public void setFriends(ArrayList<FansBean> friends) {
		this.friends = friends;
	}



}
