package com.evsarex.adapter;

import android.content.Context;

/**
 * A category entry with a count (the number of shops in it), shown by MXClassifyAdapter.
 */
public class MXClassifyNumberData extends MXClassifyBaseData {

	private static final long serialVersionUID = 6095214737921558410L;

	private int num;

	/**
	 * Copies the id and the display name (resolved with context) of data; children and count
	 * are left as they are.
	 */
	public void setMXClassifyBaseData(Context context, MXClassifyBaseData data) {
		if (data == null) {
			return;
		}
		setId(data.getId());
		setName(data.getName(context));
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
