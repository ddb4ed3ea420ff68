/*
 * Response bean for registration: a list of entries, each holding one user id. The list starts
 * empty, so getData returns an empty list until setData replaces it.
 */
package com.drasarel.register;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class getRegisEntity extends MXBaseBean {
	
	private static final long serialVersionUID = -8062169875094452500L;
	private ArrayList<siginEntity> data=new ArrayList<getRegisEntity.siginEntity>();
	
	public ArrayList<siginEntity> getData() {
		return data;
	}
	public void setData(ArrayList<siginEntity> data) {
		this.data = data;
	}
	public class siginEntity implements Serializable{
		
		private static final long serialVersionUID = 1458193536214087032L;
		private String userId;

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}
		
	}

}
