package com.drasarel.friend;

import com.evsarex.lib.volley.MXBaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply listing the report reasons the user can tick: each has a numeric id and a description.
 */
public class ReportBean extends MXBaseBean {

	private static final long serialVersionUID = -8817035318711846513L;

	private List<ReportData> data = new ArrayList<ReportData>();

	public List<ReportData> getData() {
		return data;
	}

	public void setData(List<ReportData> data) {
		this.data = data;
	}

	public static class ReportData implements Serializable {

		private static final long serialVersionUID = 6170449553208339436L;

		private int id;
		private String desc;
		/** Ticked on screen; set by the client only. */
		private boolean selected;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}
}
