/*
 * Renders search results as activity cards. Each card shows the theme, the join count, the
 * start-end time, a possibly shortened address with the distance in metres, the type name, a
 * picture loaded through the shared image loader, and a background chosen by the joined flag.
 * setDatas replaces the list and refreshes it. Row views are reused through a holder kept in each
 * view's tag.
 */
package com.evsarex.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsarex.base.BaseApplication;
import com.evsarex.find.activity.bean.SearchActivityBean;
import com.vellarex.evsarex.R;

import java.util.List;

/**
 * 搜索活动列表 适配器
 *
 */
public class SearchThemeListAdapter extends BaseAdapter {
	private Context mContext;
	private List<SearchActivityBean.SearchList> listBean;
	public SearchThemeListAdapter(Context context){
		this.mContext=context;
	}
	/**
	 * 设置数据
	 * @param list
	 */
	public void setDatas(List<SearchActivityBean.SearchList> list){
		this.listBean=list;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return listBean!=null ? listBean.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Gives null only when there is no list, and getCount then returns 0, so getView does not
		// ask for it.
		return listBean!=null ? listBean.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder myHolder=null;
		if(convertView==null){
			myHolder=new MyHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.activity_main_item, null);
			myHolder.joinBgRl=(RelativeLayout) convertView.findViewById(R.id.joinBgRl);
			myHolder.ivPic=(ImageView) convertView.findViewById(R.id.ivPic);
			myHolder.ivDateTime=(ImageView) convertView.findViewById(R.id.ivDateTime);
			myHolder.ivLocation=(ImageView) convertView.findViewById(R.id.ivLocation);
			myHolder.activityRl=(RelativeLayout) convertView.findViewById(R.id.activityRl);
			myHolder.tvTheme=(TextView) convertView.findViewById(R.id.tvTheme);
			myHolder.tvLocation=(TextView) convertView.findViewById(R.id.tvLocation);
			myHolder.tvDateTime=(TextView) convertView.findViewById(R.id.tvDateTime);
			myHolder.tvActivityTypeName=(TextView) convertView.findViewById(R.id.tvActivityTypeName);
			myHolder.activityApplyNumberRl=(RelativeLayout) convertView.findViewById(R.id.activityApplyNumberRl);
			myHolder.tvApplyNumber=(TextView) convertView.findViewById(R.id.tvApplyNumber);
			myHolder.tvSubjectName=(TextView) convertView.findViewById(R.id.tvSubjectName);
			convertView.setTag(myHolder);
		}else{
			myHolder=(MyHolder) convertView.getTag();
		}
		// Set on every bind, not only on inflation, so a reused row always shows these sections
		// and hides the subject name.
		myHolder.tvSubjectName.setVisibility(View.GONE);
		myHolder.activityRl.setVisibility(View.VISIBLE);
		myHolder.tvActivityTypeName.setVisibility(View.VISIBLE);
		myHolder.activityApplyNumberRl.setVisibility(View.VISIBLE);
		SearchActivityBean.SearchList bean=(SearchActivityBean.SearchList) getItem(position);
		myHolder.tvTheme.setText(bean.getTheme());
		// Converting to a String keeps the count as text; TextView.setText with an int would look
		// it up as a resource id.
		myHolder.tvApplyNumber.setText(bean.getJoinNumber()+"");
		myHolder.tvDateTime.setText(bean.getStartTime()+"-"+bean.getEndTime());
		// Addresses over 15 characters keep their first 14 characters plus "...". A 20-character
		// address therefore shows 14 characters. The distance is multiplied by 1000 and floored,
		// so 1.2345 shows as 1234m.
		if(bean.getAddress().length()>15){
			myHolder.tvLocation.setText(bean.getAddress().substring(0, 14)+"..."+"\t\t"+ (int)Math.floor(bean.getDistance() * 1000)+"m");
		}else{
			myHolder.tvLocation.setText(bean.getAddress()+"\t\t"+ (int)Math.floor(bean.getDistance() * 1000)+"m");
		}
		
		myHolder.tvActivityTypeName.setText(bean.getActivityTypeName());
		// The shared loader fills the picture asynchronously from the URL.
		BaseApplication.sImageLoader.displayImage(bean.getPictureUrl(), myHolder.ivPic);
		// Both branches set a background, so a reused row never keeps the previous row's joined
		// state.
		if(bean.getJoin()){
			myHolder.activityApplyNumberRl.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.joined));
		}else{
			myHolder.activityApplyNumberRl.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.unjoin));
		}
		return convertView;
	}
	
	private class MyHolder{
		private TextView tvTheme,tvLocation,tvDateTime,tvApplyNumber,tvActivityTypeName,tvSubjectName;
		private ImageView ivPic,ivLocation,ivDateTime;
		private RelativeLayout joinBgRl,activityRl,activityApplyNumberRl;
	}
}
