/*
 * Shows one list that merges a bean's subject entries and activity entries, with subjects on top
 * and activities after them. setDatas swaps in a new bean and asks the list to redraw. getCount
 * adds up the two list sizes, and getItem turns a list position into an index in one of the two
 * lists. getView uses the same boundary to decide whether a row shows a subject or an activity.
 * Rows are recycled through a holder tag, so each bind resets the picture and the visibility of
 * every part it uses, and the adapter itself listens for image load results.
 */
package com.evsarex.find.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsarex.base.BaseApplication;
import com.evsarex.find.activity.bean.ActivityBean;
import com.evsarex.find.custom.GMTDateUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.vellarex.evsarex.R;

import java.util.List;

public class ActivityAdapter extends BaseAdapter implements ImageLoadingListener{
	/**
	 * Holds both lists; it is null until setDatas is first called, and getCount reports 0 in that
	 * state.
	 */
	private ActivityBean listBean;
	private Context mContext;
	public ActivityAdapter(Context context) {
		mContext=context;
	}
	public void setDatas(ActivityBean bean){
		listBean=bean;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Example: 3 activities and 2 subjects give 5 rows, 3 activities and no subjects give 3,
		// and two empty lists fall through to the final return of 0.
		if (listBean==null) {
			return 0;
		}else if (listBean.getData().getActivityListBo().size()>0&&
				listBean.getData().getSubjectListBo().size()>0) {
			return (listBean.getData().getActivityListBo().size()+listBean.getData().getSubjectListBo().size());
		}else if (listBean.getData().getActivityListBo().size()>0&&
				listBean.getData().getSubjectListBo().size()==0) {
			return (listBean.getData().getActivityListBo().size());
		}else if (listBean.getData().getActivityListBo().size()==0&&
				listBean.getData().getSubjectListBo().size()>0) {
			return (listBean.getData().getSubjectListBo().size());
		}
		return 0;
	}

	// Subjects come first, followed by activities
	@Override
	public Object getItem(int position) {
		List<ActivityBean.SubjectListBo> subjectList = listBean.getData().getSubjectListBo();
		List<ActivityBean.ActivityListBo> activityList = listBean.getData().getActivityListBo();
		// With 2 subjects, positions 0 and 1 are subjects and position 3 maps to activity index 1;
		// a position past both ranges returns null.
		if (position>=0&&position<=subjectList.size()-1) {
			return subjectList.get(position);
		}else if(position>=subjectList.size()&&(position-subjectList.size()>=0)
				&&(position-subjectList.size()<activityList.size())){
			return activityList.get(position-subjectList.size());
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across setDatas calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder holder = null;
		// Inflates and looks up child views only when there is no recycled view; otherwise the
		// cached holder is reused.
		if (convertView==null) {
			holder=new MyHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.activity_main_item,null);
			holder.joinBgRl=(RelativeLayout) convertView.findViewById(R.id.joinBgRl);
			holder.ivPic=(ImageView) convertView.findViewById(R.id.ivPic);
			holder.ivDateTime=(ImageView) convertView.findViewById(R.id.ivDateTime);
			holder.ivLocation=(ImageView) convertView.findViewById(R.id.ivLocation);
			holder.activityRl=(RelativeLayout) convertView.findViewById(R.id.activityRl);
			holder.tvTheme=(TextView) convertView.findViewById(R.id.tvTheme);
			holder.tvLocation=(TextView) convertView.findViewById(R.id.tvLocation);
			holder.tvDateTime=(TextView) convertView.findViewById(R.id.tvDateTime);
			holder.tvActivityTypeName=(TextView) convertView.findViewById(R.id.tvActivityTypeName);
			holder.activityApplyNumberRl=(RelativeLayout) convertView.findViewById(R.id.activityApplyNumberRl);
			holder.tvApplyNumber=(TextView) convertView.findViewById(R.id.tvApplyNumber);
			holder.tvSubjectName = (TextView)convertView.findViewById(R.id.tvSubjectName);
			convertView.setTag(holder);
		}else {
			holder=(MyHolder) convertView.getTag();
		}
		// Puts the placeholder back before the new load, so a reused row does not show the
		// previous item's picture while the load runs.
		holder.ivPic.setImageResource(R.drawable.bannu_null);
		// Uses the same boundary as getItem, so the casts below match the object it returns.
		if(position>=listBean.getData().getSubjectListBo().size()){

				// These visibilities are set on every bind, because the recycled row may last have
				// shown a subject.
				holder.tvSubjectName.setVisibility(View.GONE);
				holder.activityRl.setVisibility(View.VISIBLE);
				holder.tvActivityTypeName.setVisibility(View.VISIBLE);
				holder.activityApplyNumberRl.setVisibility(View.VISIBLE);
				ActivityBean.ActivityListBo alb = (ActivityBean.ActivityListBo) getItem(position);
				holder.tvTheme.setText(alb.getTheme());
				holder.tvApplyNumber.setText(alb.getJoinNumber()+"");
				holder.tvDateTime.setText(GMTDateUtil.getGMTDateSection(alb.getStartTime(),alb.getEndTime()));
				// An address longer than 15 characters is cut to its first 14 plus "..."; for
				// example, a 20-character address shows 14 characters and the ellipsis, followed
				// by two tabs and the distance.
				if (alb.getAddress().length()>15) {
					// The distance is scaled by 1000, floored and given an "m" suffix, so 1.2345
					// is shown as "1234m".
					holder.tvLocation.setText(alb.getAddress().substring(0, 14)+"..."+"\t\t"+((int)Math.floor(alb.getDistance()*1000d))+"m");
				}else {
					holder.tvLocation.setText(alb.getAddress()+"\t\t"+((int)Math.floor(alb.getDistance()*1000d))+"m");
				}
				holder.tvActivityTypeName.setText(alb.getActivityTypeName());
				// Passes this adapter as the listener, so only a failed load changes the picture.
				BaseApplication.sImageLoader.displayImage(alb.getPictureUrl(), holder.ivPic,this);
						
				// The join flag picks one of two backgrounds for the apply-count area.
				if (alb.getJoin()) {
					holder.activityApplyNumberRl.setBackgroundResource(R.drawable.joined);
				}else {
					holder.activityApplyNumberRl.setBackgroundResource(R.drawable.unjoin);
				}
	
			
		}else {
				// A subject row hides all activity parts and shows only the name and the picture.
				holder.activityRl.setVisibility(View.GONE);
				holder.tvActivityTypeName.setVisibility(View.GONE);
				holder.activityApplyNumberRl.setVisibility(View.GONE);
				holder.tvSubjectName.setVisibility(View.VISIBLE);
				ActivityBean.SubjectListBo slb = (ActivityBean.SubjectListBo) getItem(position);
				holder.tvSubjectName.setText(slb.getName());
				BaseApplication.sImageLoader.displayImage(slb.getPictureUrl(), holder.ivPic,this);
		}
		return convertView;
	}

	/**
	 * Cancelled, completed and started loads need no action, because the placeholder was already
	 * set in getView.
	 */
	@Override
	public void onLoadingCancelled(String arg0, View view) {
	}

	@Override
	public void onLoadingComplete(String arg0, View view, Bitmap arg2) {
	}

	@Override
	public void onLoadingFailed(String arg0, View view, FailReason arg2) {
		// A failed load puts the placeholder back in the row's picture, while the row still exists
		// (the image loader holds it weakly and reports null once it is gone).
		if (view != null) {
			((ImageView) view).setImageResource(R.drawable.bannu_null);
		}
	}

	@Override
	public void onLoadingStarted(String arg0, View arg1) {
	}
	
	/**
	 * Caches a row's child views and is stored as the row's tag, so recycled rows skip the view
	 * lookups.
	 */
	private class MyHolder{
		private RelativeLayout joinBgRl,activityRl,activityApplyNumberRl;
		private ImageView ivPic,ivDateTime,ivLocation;
		private TextView tvTheme,tvLocation,tvDateTime,tvActivityTypeName,tvApplyNumber,tvSubjectName;
	}
}
