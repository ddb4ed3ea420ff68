/*
 * Fills each row of a category list with the item's name, a count view kept hidden, and an arrow
 * shown only for items that have children. Items with a child list also get a selected or
 * unselected background and text colour. The highlighted row is the one whose item is the same
 * object as getItem(curSelectedIndex), so callers set the index and then refresh the list.
 */
package com.evsarex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellarex.evsarex.R;

import java.util.List;

public class MXClassifyAdapter extends CommonAdapter<MXClassifyBaseData> {

	private ListView subListView;
	/**
	 * Defaults to 0, so the first row is highlighted until setCurSelectedIndex is called.
	 */
	private int curSelectedIndex;

	public MXClassifyAdapter(Context context, List<MXClassifyBaseData> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	public MXClassifyAdapter(Context context, List<MXClassifyBaseData> mDatas) {
		this(context, mDatas, R.layout.classify_list_item);
	}

	public void setCurSelectedIndex(int idx) {
		curSelectedIndex = idx;
	}

	public void convert(ViewHolder helper, MXClassifyBaseData item) {
		// A null helper or item leaves the row as it was.
		if (helper == null || item == null) {
			return;
		}
		TextView name = (TextView) helper.getView(R.id.classify_item_name);
		if (name != null) {
			name.setText(item.getName(mContext));
		}

		TextView num = (TextView) helper.getView(R.id.classify_item_num);
		if (item instanceof MXClassifyNumberData) {
			MXClassifyNumberData cItem = (MXClassifyNumberData) item;
			if (num != null) {
				num.setText("" + cItem.getNum());
				num.setVisibility(View.GONE);
			}
		} else {
			if (num != null) {
				num.setVisibility(View.GONE);
			}
		}

		ImageView arrow = (ImageView) helper.getView(R.id.classify_item_arrow);
		if (arrow != null) {
			// An empty child list counts as having no children; INVISIBLE rather than GONE keeps
			// the arrow's space, so the rows stay aligned.
			if ((item.getChildData() != null) && (item.getChildData().size() > 0)) {
				arrow.setVisibility(View.VISIBLE);
			} else {
				arrow.setVisibility(View.INVISIBLE);
			}
		}

		// Items with a null child list keep whatever background and colour the reused row already
		// had, while an empty list still gets colours.
		if (item.getChildData() != null) {
			// The items are compared by reference, not with equals.
			if (item == getItem(curSelectedIndex)) {
				helper.getConvertView().setBackgroundColor(
						mContext.getResources().getColor(R.color.classification_list_item_selected));
				name.setTextColor(mContext.getResources().getColor(R.color.main_color));
			} else {
				helper.getConvertView().setBackgroundColor(
						mContext.getResources().getColor(R.color.classification_list_item_no_selected));
				name.setTextColor(mContext.getResources().getColor(R.color.text_color_title));
			}
		}
	}

	public void setSubListView(ListView listView) {
		subListView = listView;
	}

}
