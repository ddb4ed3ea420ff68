package com.evsarex.adapter;

/**
 * A category entry that can be ticked on and off in the multi-select list of
 * MXClassifyListView.
 */
public class MXClassifySelectData extends MXClassifyBaseData {

	private static final long serialVersionUID = -4415021954873370725L;

	public boolean selected = false;
}
