package com.evsarex.adapter;

import android.content.Context;

import com.evsarex.utils.ToolsUtils;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of a category list (MXClassifyListView, all-categories screen): an id, a name and
 * optional child entries. The name may be a server category code; getName(Context) turns it
 * into the string resource of that name when there is one.
 */
public class MXClassifyBaseData implements Serializable {

	private static final long serialVersionUID = -2719386553409271630L;

	private String id;

	private String name;

	private List<MXClassifyBaseData> childData;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The name to show: the string resource named by the stored name, or the stored name itself
	 * when no such resource exists. A null name gives "".
	 */
	public String getName(Context context) {
		return ToolsUtils.getCategoryName(context, name);
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<MXClassifyBaseData> getChildData() {
		return childData;
	}

	public void setChildData(List<MXClassifyBaseData> childData) {
		this.childData = childData;
	}
}
