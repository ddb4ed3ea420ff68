/*
 * Supplies grid cells for either a fixed array of search strings or a list of activity types, with
 * one cell highlighted as selected. A non-null array takes precedence in getCount, getItem and
 * getView; otherwise the type list is padded up to a multiple of four cells. flag chooses the cell
 * layout and whether selected and unselected backgrounds are applied. setSeclection stores the
 * highlighted position and refreshes the view.
 */
package com.evsarex.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsarex.find.activity.bean.ActivityTypeListBean;
import com.vellarex.evsarex.R;

import java.util.List;

public class PublicSearchAdapter extends BaseAdapter {
	private Context mContext;
	private String[] activitySearchList;
	private List<ActivityTypeListBean.TypeList> typeList;

	private boolean flag;// true - 发现活动搜索，flase - 发布活动类型
	private int clickTemp = -1;// 选中的位置
	/**
	 * Stays -1 until setFrom is called. While it is -1, padding cells beyond the type list are
	 * hidden.
	 */
	private int index = -1;
	
	public void setFrom(int from){
		index = from;
	}

	public void setSeclection(int position) {
		clickTemp = position;
		this.notifyDataSetChanged();
	}

	public PublicSearchAdapter(Context mContext, String[] searchList,List<ActivityTypeListBean.TypeList> typeList,boolean flag) {
		this.mContext = mContext;
		this.flag = flag;
		this.activitySearchList = searchList;
		this.typeList = typeList;
	}

	@Override
	public int getCount() {
		// Example: 6 types give 6 % 4 = 2, so the count is 6 + (4 - 2) = 8 cells. 8 types give 8.
		return activitySearchList != null ? activitySearchList.length : typeList.size() % 4 == 0 ? typeList.size() : typeList.size() + (4 - typeList.size() % 4 );
	}

	@Override
	public Object getItem(int position) {
		return activitySearchList != null ? activitySearchList[position] : typeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder holder = null;
		if (convertView == null) {
			holder = new MyHolder();
			// flag is set only in the constructor, so every recycled view matches the layout
			// chosen here.
			if (flag) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.public_search_item, null);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.textView);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.find_activity_search_other_item, null);
				holder.tvTitle =  (TextView) convertView.findViewById(R.id.tvSearchOther);
			}
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		if (activitySearchList != null ) {
			// An empty string hides the cell when flag is false, and only blanks its text when
			// flag is true.
			if(!activitySearchList[position].equals("")){
				holder.tvTitle.setText(activitySearchList[position]);
				holder.tvTitle.setVisibility(View.VISIBLE);
			}else if(!flag){
				holder.tvTitle.setVisibility(View.GONE);
			}else{
				holder.tvTitle.setText("");
			}
		}else{
			if(position < typeList.size()){
				holder.tvTitle.setText(typeList.get(position).getActivityTypeName());
				holder.tvTitle.setVisibility(View.VISIBLE);
			}else {
				// When setFrom has set any value other than -1, padding cells keep whatever the
				// recycled view last showed.
				if(index == -1){
					holder.tvTitle.setVisibility(View.GONE);
				}
			}
		}
		
		// Only the flag-false layout gets a selected background. The flag-true layout changes only
		// its text colour.
		if (clickTemp == position) {
			holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.color_purple));
			if (!flag) {
				holder.tvTitle.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_activity_search_selected));
			} 
		} else {
			holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.color_dark_gray));
			if (!flag) {
				holder.tvTitle.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_activity_search_unselect));
			}
		}

		return convertView;
	}

	private class MyHolder {
		private TextView tvTitle;
	}
}
