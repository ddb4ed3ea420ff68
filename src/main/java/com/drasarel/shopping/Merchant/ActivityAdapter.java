/*
 * Fills a list with activity rows, each showing a picture, theme, local start-to-end time range,
 * address, type name and join count. Row views are reused through a holder stored in each view's
 * tag, and every value is read from the list given to the constructor.
 */
package com.drasarel.shopping.Merchant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsarex.base.BaseApplication;
import com.evsarex.utils.DateUtils;
import com.vellarex.evsarex.R;

import java.util.List;

public class ActivityAdapter extends BaseAdapter {

	/**
	 * Must be non-null, since getCount calls size on it directly.
	 */
	private List<ActivityEnity.ActivtyData> list;
	private Context context;

	public ActivityAdapter(Context context,List<ActivityEnity.ActivtyData> list) {
		super();
		this.context=context;
		this.list = list;
	}

	public static class MyHolder {
		private ImageView ivPic;
		private TextView theme, date, addss, typeName, joinNumber;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder holder = null;
		// Views are looked up once per inflated row and cached in the holder; recycled rows take
		// it back from the tag.
		if (convertView == null) {
			holder = new MyHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_layou, null);
			holder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
			holder.theme = (TextView) convertView.findViewById(R.id.tvTheme);
			holder.date = (TextView) convertView.findViewById(R.id.tvDateTime);
			holder.addss = (TextView) convertView.findViewById(R.id.tvLocation);
			holder.typeName = (TextView) convertView .findViewById(R.id.tvActivityTypeName);
			holder.joinNumber = (TextView) convertView.findViewById(R.id.tvApplyNumber);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		holder.theme.setText(list.get(position).getTheme());
		// Both ends are converted to the local time zone with the pattern yyyy-MM-dd HH:mm and
		// joined by a hyphen, so the text reads start-end with each side in that pattern.
		String dateRange = new StringBuilder(String.valueOf(DateUtils.convertToLocalTimeZoneData(list.get(position).getStartTime(), "yyyy-MM-dd HH:mm"))).append("-")
				.append(DateUtils.convertToLocalTimeZoneData(list.get(position).getEndTime(), "yyyy-MM-dd HH:mm")).toString();
		holder.date.setText(dateRange);
		holder.addss.setText(list.get(position).getAddress());
		holder.joinNumber.setText(list.get(position).getJoinNumber());
		holder.typeName.setText(list.get(position).getActivityTypeName());
		// The picture loads into this row's image view through the shared image loader in
		// BaseApplication.
		BaseApplication.sImageLoader.displayImage(list.get(position).getPictureUrl(), holder.ivPic);
		
		return convertView;
	}
}
