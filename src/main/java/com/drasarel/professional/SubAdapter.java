/*
 * Backs the list of jobs under the chosen occupation kind, one name per row, and reuses rows
 * through convertView.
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
 * 职业小类列表适配器：每行显示所选大类下的一个职业名称。
 */
public class SubAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ProfesEntity.ProeEntity> mList;

	public SubAdapter(Context context, List<ProfesEntity.ProeEntity> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, which gives zero rows.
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
		TextView nameTv;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.sub_adapter_item, parent, false);
		}
		// The name view is looked up on every call, for reused rows too, because no holder is kept
		// on the row.
		nameTv = (TextView) convertView.findViewById(R.id.sub_adapter_name);
		nameTv.setText(mList.get(position).getName());
		return convertView;
	}
}
