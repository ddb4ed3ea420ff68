/*
 * Shows a strip of friend entries, each either an avatar thumbnail with a badge or, when the entry
 * has no head URL, a text tile on a drawable background. The caller hands over the list through
 * setDatas, which swaps the reference and refreshes the view. getView inflates each row once and
 * reuses it through a holder kept in the view's tag.
 */
package com.evsarex.home.page.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsarex.base.BaseApplication;
import com.evsarex.config.DisplayImageConfig;
import com.evsarex.find.activity.bean.HomeFriendBean.ListBean;
import com.vellarex.evsarex.R;

import java.util.List;

public class HomeFriendAdapter extends BaseAdapter {

	/**
	 * Held by reference exactly as passed to setDatas; null until the first call.
	 */
	private List<ListBean> listBean;
	private Context mContext;

	public HomeFriendAdapter(Context context) {
		this.mContext = context;
	}
	
	public void setDatas(List<ListBean> list){
		this.listBean = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give 0, so nothing is drawn before setDatas.
		return listBean != null && listBean.size() > 0 ? listBean.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever entries move in the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder holder = null;
		
		// A new row is inflated and its three child views cached in a MyHolder; a recycled row
		// gets its holder back from the tag set below.
		if (convertView == null) {
			holder = new MyHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_friend_item, null);
			
			holder.ivFriAvatar = ((ImageView)convertView.findViewById(R.id.ivFriAvatar));
			holder.ivAuth = ((ImageView)convertView.findViewById(R.id.ivAuth));
			holder.tvMoreFri = ((TextView)convertView.findViewById(R.id.tvMoreFri));
			
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		
		ListBean lb = (ListBean) getItem(position);
		
		// Both branches set all three visibilities because a recycled row may still show the other
		// kind of entry.
		if(!TextUtils.isEmpty(lb.getHeadUrl())) {
			holder.ivFriAvatar.setVisibility(View.VISIBLE);
			holder.ivAuth.setVisibility(View.VISIBLE);
			holder.tvMoreFri.setVisibility(View.GONE);
			// The thumbnail is requested square, headThumbnailSize on each side.
			BaseApplication.sImageLoader.displayThumbnailImage(lb.getHeadUrl(), holder.ivFriAvatar, DisplayImageConfig.userLoginItemImageOptions, DisplayImageConfig.headThumbnailSize, DisplayImageConfig.headThumbnailSize);
		} else {
			// An entry without an avatar acts as the "more friends" tile
			holder.ivFriAvatar.setVisibility(View.GONE);
			holder.ivAuth.setVisibility(View.GONE);
			holder.tvMoreFri.setVisibility(View.VISIBLE);
			holder.tvMoreFri.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.home_more_friend));
			holder.tvMoreFri.setText("更多");
		}
		
		return convertView;
	}
	
	private class MyHolder {
		private ImageView ivFriAvatar, ivAuth;
		private TextView tvMoreFri;
	}

}
