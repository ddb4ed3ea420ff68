/*
 * Lists activities the user joined (flag 1) or published (flag 2) as rows with a picture, theme,
 * finish time, address, counts and a status badge. setDatas swaps the list and refreshes the view.
 * getView maps each status code to a badge and to isHold, then uses flag and isHold to decide
 * whether the action text appears. The action text's click listener reads flag again: joined rows
 * open the shake screen, and published rows open the publish screen with the activity id. isHold
 * and list are fields rewritten on each bind, so their values carry over between rows.
 */
package com.evsarex.find.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsarex.base.BaseApplication;
import com.evsarex.find.activity.PublishActivityActivity;
import com.evsarex.find.activity.ShakeActivity;
import com.evsarex.find.activity.bean.MyParticipationAndPublishActivityBean;
import com.evsarex.find.custom.GMTDateUtil;
import com.evsarex.find.custom.RotateableTextView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.List;

public class MyParticipationAdapter extends BaseAdapter {

	private Context mContext;
	private List<MyParticipationAndPublishActivityBean.ParticipationList> mList;
	/**
	 * Item of the row currently being bound, overwritten on every getView call.
	 */
	private MyParticipationAndPublishActivityBean.ParticipationList list;
	private boolean isHold = false;// 是否被屏蔽
	private int flag;// 标记从哪个进来的(1:我参与的,2:我发布的)

	public MyParticipationAdapter(Context mContext,int flag) {
		this.mContext = mContext;
		this.flag = flag;
	}
	/**
	 * 设置数据源
	 */
	public void setDatas(List<MyParticipationAndPublishActivityBean.ParticipationList> data){
		this.mList = data;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty until setDatas is called.
		return mList != null ? mList.size() : 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyHolder holder = null;
		if(convertView == null){
			holder = new MyHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_manage_item, null);
			holder.tvAginPublish = (TextView) convertView.findViewById(R.id.tvAginPublish);
			
			holder.line_top = convertView.findViewById(R.id.line_top);
			holder.line_center = convertView.findViewById(R.id.line_center);
			holder.line_bottom = convertView.findViewById(R.id.line_bottom);
			
			holder.ivActivityPic = (ImageView) convertView.findViewById(R.id.ivActivityPic);
			holder.tvActivityTheme = (TextView) convertView.findViewById(R.id.tvActivityTheme);
			holder.tvActivityTime = (TextView) convertView.findViewById(R.id.tvActivityTime);
			holder.tvActivityAddress = (TextView) convertView.findViewById(R.id.tvActivityAddress);
			holder.tvActivityJoinAndBrowseNumber = (TextView) convertView.findViewById(R.id.tvActivityJoinAndBrowseNumber);
			holder.tvActivityStatus = (RotateableTextView) convertView.findViewById(R.id.tvActivityStatus);
			convertView.setTag(holder);
		}else{
			holder = (MyHolder) convertView.getTag();
		}
		list = (MyParticipationAndPublishActivityBean.ParticipationList) getItem(position);
		BaseApplication.sImageLoader.displayImage(list.getPictureUrl(), holder.ivActivityPic);
		// Status codes: 0 running, 1 not started (badge cleared), 2 blocked, 3 about to start, 4
		// ended. Only 2 and 4 set isHold. Any other code leaves the badge, the action view and
		// isHold as the previous bind left them.
		if(list.getStatus() == 0){//活动中
			isHold = false;
			holder.tvActivityStatus.setBackgroundResource(R.drawable.underway_activity);
			holder.tvActivityStatus.setText(mContext.getString(R.string.underway));
		}else if(list.getStatus() == 1){//未开始
			isHold = false;
			holder.tvActivityStatus.setBackgroundResource(0);
			holder.tvActivityStatus.setText("");
		}else if(list.getStatus() == 2){//屏蔽
			isHold = true;
			holder.tvActivityStatus.setBackgroundResource(R.drawable.shield_activity);
			holder.tvActivityStatus.setText(mContext.getString(R.string.masked));
		}else if(list.getStatus() == 3){//即将开始
			isHold = false;
			holder.tvActivityStatus.setBackgroundResource(R.drawable.upcoming_activity);
			holder.tvActivityStatus.setText(mContext.getString(R.string.immediately_start));
			// Statuses 3 and 4 set the action view's visibility here, but the flag branches below
			// set it again whenever flag is 1 or 2.
			holder.tvAginPublish.setVisibility(View.GONE);
		}else if(list.getStatus() == 4){//已结束
			isHold = true;
			holder.tvActivityStatus.setBackgroundResource(R.drawable.ic_act_finish);
			holder.tvActivityStatus.setText(mContext.getString(R.string.succeed_report));
			holder.tvAginPublish.setVisibility(View.VISIBLE);
		}
		holder.tvActivityTheme.setText(list.getTheme());
		holder.tvActivityTime.setText(GMTDateUtil.getGMTToString(list.getFinishTime()));
		holder.tvActivityAddress.setText(list.getAddress());
		// Example: 12 joins and 80 views give the first label, then 12, four tab characters, the
		// second label, then 80.
		holder.tvActivityJoinAndBrowseNumber.setText(mContext.getString(R.string.activity_manager_1)+ 
													 list.getJoinCount()+ "\t\t\t\t" + 
													 mContext.getString(R.string.activity_manager_2) + 
													 list.getViewCount());
		// Joined rows show the action only when the item is not held and hasShake is 1. The bottom
		// line is shown or hidden together with the action.
		if(flag == 1){ //我参与的
			if(!isHold){
				if(list.getHasShake() == 1){
					holder.line_bottom.setVisibility(View.VISIBLE);
					holder.tvAginPublish.setVisibility(View.VISIBLE);
					holder.tvAginPublish.setText(mContext.getString(R.string.into_lose_ziehen));
				}else{
					holder.tvAginPublish.setVisibility(View.GONE);
					holder.line_bottom.setVisibility(View.GONE);
				}
			}else{
				holder.tvAginPublish.setVisibility(View.GONE);
				holder.line_bottom.setVisibility(View.GONE);
			}
		}else if(flag == 2){ //我发布的
			// Published rows offer the republish action only for blocked (2) or ended (4)
			// activities.
			if(list.getStatus() == 4 || list.getStatus() == 2){
				holder.tvAginPublish.setVisibility(View.VISIBLE);
				holder.line_bottom.setVisibility(View.VISIBLE);
				holder.tvAginPublish.setText(mContext.getString(R.string.again_publish_activity));
			}else{
				holder.tvAginPublish.setVisibility(View.GONE);
				holder.line_bottom.setVisibility(View.GONE);
			}
		}
		// A new listener is set on every bind so that it captures this row's position, replacing
		// the recycled view's old one.
		holder.tvAginPublish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if(flag == 1){ //我参与的活动（进入摇奖流程）
					mContext.startActivity(new Intent(mContext,ShakeActivity.class));
				}else if(flag == 2){ //我发布的(重新修改发布)
					Intent intent = new Intent(mContext,PublishActivityActivity.class);
					Bundle mBundle = new Bundle();
					// The publish screen receives from = 2, the activity id and a null details
					// entry. The id is read from mList when the view is clicked, not when it is
					// bound.
					mBundle.putInt("from", 2);
					mBundle.putInt("activityId", mList.get(position).getActivityId());
					mBundle.putSerializable("detailsDatas", null);
					intent.putExtras(mBundle);
					mContext.startActivity(intent);
				}
			}
		});
		
		return convertView;
	}
	private class MyHolder{
		private View line_top,line_center,line_bottom;
		private ImageView ivActivityPic;
		private TextView tvActivityTheme, tvActivityTime, tvActivityAddress, tvActivityJoinAndBrowseNumber, tvAginPublish;
		private RotateableTextView tvActivityStatus;
	}

}
