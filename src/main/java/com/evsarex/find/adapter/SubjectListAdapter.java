/*
 * Renders the activities of a subject as cards, using the same item layout as the search list.
 * Each card shows the theme, the join count, a time span formatted by GMTDateUtil, a possibly
 * shortened address with the distance in metres, the type name and the picture. The background
 * follows the joined flag. setDatas replaces the list and refreshes it. The subject name view is
 * hidden once, when a row is first inflated.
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
import com.evsarex.find.activity.bean.SubjectListBean;
import com.evsarex.find.custom.GMTDateUtil;
import com.vellarex.evsarex.R;

import java.util.List;

/**
 * 专题列表适配器
 *
 */
public class SubjectListAdapter extends BaseAdapter {
	private Context mContext;
	private List<SubjectListBean.ActivityList> listBean;
	public SubjectListAdapter(Context context){
		this.mContext=context;
	}
	/**
	 * 设置数据
	 * @param list
	 */
	public void setDatas(List<SubjectListBean.ActivityList> list){
		this.listBean=list;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return listBean!=null ? listBean.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listBean!=null ? listBean.get(position) : 0;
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
			
			// Done only on inflation. No later bind makes this view visible, so reused rows keep
			// it hidden.
			myHolder.tvSubjectName.setVisibility(View.GONE);
			convertView.setTag(myHolder);
		}else{
			myHolder=(MyHolder) convertView.getTag();
		}
		SubjectListBean.ActivityList bean=(SubjectListBean.ActivityList) getItem(position);
		// Both branches set a background, so a reused row always matches its own joined flag.
		if(bean.getJoin()){
			myHolder.activityApplyNumberRl.setBackgroundResource(R.drawable.joined);
		}else{
			myHolder.activityApplyNumberRl.setBackgroundResource(R.drawable.unjoin);
		}
		myHolder.tvTheme.setText(bean.getTheme());
		// Appending "" makes a String, so setText does not read the count as a resource id.
		myHolder.tvApplyNumber.setText(bean.getJoinNumber()+"");
		// The start and end values are combined into a single displayed span by GMTDateUtil.
		myHolder.tvDateTime.setText(GMTDateUtil.getGMTDateSection(bean.getStartTime(), bean.getEndTime()));
		// Addresses longer than 15 characters are cut to 14 plus "...". The distance is scaled by
		// 1000 and floored, for example 0.5678 to 567m.
		if(bean.getAddress().length()>15){
			myHolder.tvLocation.setText(bean.getAddress().substring(0, 14)+"..."+"\t\t"+(int)Math.floor(bean.getDistance() * 1000)+"m");
		}else{
			myHolder.tvLocation.setText(bean.getAddress()+"\t\t"+(int)Math.floor(bean.getDistance() * 1000)+"m");
		}
		
		myHolder.tvActivityTypeName.setText(bean.getActivityTypeName());
		// The picture loads asynchronously into the reused image view.
		BaseApplication.sImageLoader.displayImage(bean.getPictureUrl(), myHolder.ivPic);
		return convertView;
	}
	
	private class MyHolder{
		private TextView tvTheme,tvLocation,tvDateTime,tvApplyNumber,tvActivityTypeName,tvSubjectName;
		private ImageView ivPic,ivLocation,ivDateTime;
		private RelativeLayout activityRl,activityApplyNumberRl;
	}
}
