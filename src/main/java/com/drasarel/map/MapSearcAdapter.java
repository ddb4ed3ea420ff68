package com.drasarel.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellarex.evsarex.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of found places ("title" and "info" of each map) with a mark on the chosen row; the list
 * is the caller's and is shown as it changes.
 */
public class MapSearcAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final List<Map<String, Object>> mData;
	/** The marked row, -1 for none. */
	private int selected = -1;

	public MapSearcAdapter(Context context, List<Map<String, Object>> data) {
		mInflater = LayoutInflater.from(context);
		mData = data;
	}

	/** Marks the row at position (-1 clears the mark) and redraws. */
	public void changeRadio(int position) {
		selected = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_map_search, parent, false);
			holder = new Holder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.info = (TextView) convertView.findViewById(R.id.info);
			holder.radio = (ImageView) convertView.findViewById(R.id.map_item_radio);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Map<String, Object> item = mData.get(position);
		Object title = item.get("title");
		Object info = item.get("info");
		holder.title.setText(title == null ? "" : title.toString());
		holder.info.setText(info == null ? "" : info.toString());
		holder.radio.setVisibility(position == selected ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	private static class Holder {
		TextView title;
		TextView info;
		ImageView radio;
	}
}
