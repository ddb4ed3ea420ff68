/*
 * Fills rows of a multi-select category list with each item's name and a checked or unchecked icon
 * taken from the selected flag of MXClassifySelectData items. A changed flag appears only once the
 * row is bound again.
 */
package com.evsarex.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellarex.evsarex.R;

import java.util.List;

public class MXClassifySelectAdapter extends CommonAdapter<MXClassifyBaseData> {

	public MXClassifySelectAdapter(Context context, List<MXClassifyBaseData> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	public MXClassifySelectAdapter(Context context, List<MXClassifyBaseData> mDatas) {
		this(context, mDatas, R.layout.classification_multi_select_item);
	}

	public void convert(ViewHolder helper, MXClassifyBaseData item) {
		if (helper == null || item == null) {
			return;
		}
		TextView name = (TextView) helper.getView(R.id.classify_select_item_name);
		if (name != null) {
			name.setText(item.getName(mContext));
		}

		ImageView icon = (ImageView) helper.getView(R.id.classify_select_item_icon);
		// Items of any other MXClassifyBaseData type leave the icon unchanged, so a reused row
		// keeps whatever icon it showed before.
		if (item instanceof MXClassifySelectData) {
			MXClassifySelectData cItem = (MXClassifySelectData) item;
			if (cItem.selected) {
				icon.setImageResource(R.drawable.ic_reg_checked);
			} else {
				icon.setImageResource(R.drawable.ic_reg_unchecked);
			}
		}
	}

	
}
