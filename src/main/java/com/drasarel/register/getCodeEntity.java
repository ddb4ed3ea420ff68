/*
 * Response bean for a code request: a list of code entries, each holding one id. The list starts
 * empty, so getData returns an empty list until setData replaces it.
 */
package com.drasarel.register;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取验证码entity
 * @ClassName:   getCodeEntity 
 *
 */
public class getCodeEntity extends MXBaseBean {
	
	private static final long serialVersionUID = -1600144618208462218L;
	private ArrayList<codeEntity> data=new	ArrayList<getCodeEntity.codeEntity>();
	
	
	public ArrayList<codeEntity> getData() {
		return data;
	}

	public void setData(ArrayList<codeEntity> data) {
		this.data = data;
	}

	public class codeEntity implements Serializable{
		
		private static final long serialVersionUID = 7888749159301562343L;
		private String id;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
		
		
		
	}

}
