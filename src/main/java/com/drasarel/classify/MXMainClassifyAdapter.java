/*
 * Binds top-level categories to the left-hand list, drawing each name and icon. It highlights the
 * entry at curSelectedIndex, which MXAllClassifyActivity sets before notifying the list.
 */
package com.drasarel.classify;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsarex.adapter.CommonAdapter;
import com.evsarex.adapter.ViewHolder;
import com.vellarex.evsarex.R;

import java.util.List;

public class MXMainClassifyAdapter extends CommonAdapter<MXImageClassifyData> {

	private int curSelectedIndex;
	public MXMainClassifyAdapter(Context context,List<MXImageClassifyData> mDatas) {
		super(context, mDatas, R.layout.classify_list_item_f);
	}
	
	public void setCurSelectedIndex(int curSelectedIndex) {
		this.curSelectedIndex = curSelectedIndex;
	}
	
	@Override
	public void convert(ViewHolder helper, MXImageClassifyData item) {
		if(helper != null && item != null){
			TextView name = (TextView)helper.getView(R.id.classify_item_name);
			if(name != null){
				name.setText(item.getName(mContext));
			}
			ImageView icon = (ImageView)helper.getView(R.id.classify_item_icon);
			if(icon != null){
				// A drawableId of 0, as in categories passed by intent without one, falls back to
				// the all-classifications icon.
				icon.setImageResource(item.drawableId == 0 ? R.drawable.classify_all : item.drawableId);
			}
			// Compared by reference, so only the object stored at the selected index is
			// highlighted.
			if(item == getItem(curSelectedIndex)){
				helper.getConvertView().setBackgroundColor(mContext.getResources().getColor(R.color.classification_list_item_selected));
				name.setTextColor(mContext.getResources().getColor(R.color.main_color));
			}else{
				helper.getConvertView().setBackgroundColor(mContext.getResources().getColor(R.color.classification_list_item_no_selected));
				name.setTextColor(mContext.getResources().getColor(R.color.text_color_title));
			}
		}		
	}
	
}
