/*
 * Lists groups with their name and a "current/max" member count, and marks one chosen row with a
 * checked box. setDatas replaces the list and refreshes it. setSeclection stores the chosen
 * position and refreshes, so only the row at that position gets the checked drawable. Row views
 * are reused through a holder kept in each view's tag.
 */
package com.evsarex.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsarex.find.activity.bean.RelevanceGroupBean.GroupInfo;
import com.vellarex.evsarex.R;

import java.util.List;

/**
 * 关联群组
 *
 */
public class RelevanceGroupAdapter extends BaseAdapter {
	private Context mContext;
	private List<GroupInfo> listBean;
	/**
	 * -1 matches no row, so every box starts unchecked.
	 */
	private int clickTemp = -1;
	public RelevanceGroupAdapter(Context context){
		this.mContext=context;
	}
	public void setSeclection(int position) {  
        clickTemp = position;  
        notifyDataSetChanged();  
    }  
	
	
	/**
	 * 设置数据
	 * @param list
	 */
	public void setDatas(List<GroupInfo> list){
		this.listBean=list;
		this.notifyDataSetChanged();
	}
	
	
	
	@Override
	public int getCount() {
		// A null or empty list gives 0 rows, so getItem is not reached without data.
		return listBean!=null && listBean.size()>0 ? listBean.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listBean.get(position) ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyHolder myHolder=null;
		if(convertView==null){
			myHolder=new MyHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.relevance_group_item, null);
			myHolder.ivRadio=(ImageView) convertView.findViewById(R.id.ivRadio);
			myHolder.ivGroupIcon=(ImageView) convertView.findViewById(R.id.ivGroupIcon);
			myHolder.tvGroupName=(TextView) convertView.findViewById(R.id.tvGroupName);
			myHolder.tvGroupPerNum=(TextView) convertView.findViewById(R.id.tvGroupPerNum);
			convertView.setTag(myHolder);
		}else{
			myHolder=(MyHolder) convertView.getTag();
		}
		GroupInfo bean=(GroupInfo) getItem(position);
		myHolder.tvGroupName.setText(bean.getRoomName());
		// Shows the two counts joined by a slash, for example 12/50.
		myHolder.tvGroupPerNum.setText(bean.getNowCnt()+"/"+bean.getMaxCnt());
		// Both branches set a drawable, so a reused row never keeps the checked state of the row
		// it showed before.
		if(clickTemp==position){
			myHolder.ivRadio.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_checkbox_checked));
		}else{
			myHolder.ivRadio.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_checkbox_unchecked));
		}
		return convertView;
	}
	
	private class MyHolder{
		private TextView tvGroupName,tvGroupPerNum;
		private ImageView ivGroupIcon,ivRadio;
	}
}
