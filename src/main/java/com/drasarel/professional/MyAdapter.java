/*
 * Backs the list of occupation kinds: each row shows one kind's name. The row at selectedPosition
 * gets the selected background and text colors, and every other row gets the normal ones. The
 * caller sets the position with setSelectedPosition and then refreshes the list, because the
 * adapter does not notify on its own. The four colors are read from resources once, in the
 * constructor, and reused for every row.
 */
package com.drasarel.professional;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellarex.evsarex.R;

import java.util.List;

/**
 * 职业大类列表适配器：每行显示大类名称，选中的一行高亮显示。
 */
public class MyAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ProfesEntity.ProeEntity> mList;
	/** 选中的行，-1表示没有选中 */
	private int selectedPosition = -1;
	private int mSelectedBg;
	private int mNormalBg;
	private int mSelectedText;
	private int mNormalText;

	public MyAdapter(Context context, List<ProfesEntity.ProeEntity> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
		mSelectedBg = context.getResources().getColor(R.color.my_adapter_selected_bg);
		mNormalBg = context.getResources().getColor(R.color.my_adapter_normal_bg);
		mSelectedText = context.getResources().getColor(R.color.my_adapter_selected_text);
		mNormalText = context.getResources().getColor(R.color.my_adapter_normal_text);
	}

	/**
	 * 设置选中的行；调用者随后刷新列表使高亮生效。
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.my_adapter_item, parent, false);
			holder = new ViewHolder();
			holder.nameTv = (TextView) convertView.findViewById(R.id.my_adapter_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTv.setText(mList.get(position).getName());
		// Both colors are set on every call, not only for the selected row, because a recycled row
		// may still carry the highlight of the row it showed before; with selectedPosition -1, no
		// row matches.
		boolean selected = position == selectedPosition;
		convertView.setBackgroundColor(selected ? mSelectedBg : mNormalBg);
		holder.nameTv.setTextColor(selected ? mSelectedText : mNormalText);
		return convertView;
	}

	static class ViewHolder {
		TextView nameTv;
	}
}
