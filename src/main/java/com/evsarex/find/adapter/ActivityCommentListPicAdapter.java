/*
 * Shows an array of picture URLs as a grid of thumbnails, one cell per URL. setDatas replaces the
 * array and redraws the grid. Each cell loads its thumbnail at the head thumbnail size, and a
 * listener shows the placeholder while the load is running or after it fails.
 */
package com.evsarex.find.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evsarex.base.BaseApplication;
import com.evsarex.config.DisplayImageConfig;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.vellarex.evsarex.R;

public class ActivityCommentListPicAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * Stays null until setDatas is called; getCount then reports 0.
	 */
	private String[] picUrlList = null;
	
	public ActivityCommentListPicAdapter(Context context) {
		mContext=context;
	}
	
	public void setDatas(String[] str){
		picUrlList = str;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return picUrlList!=null?picUrlList.length:0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null before data is set; an index past the array throws.
		return picUrlList!=null?picUrlList[position]:null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder holder;
		if (convertView==null) {
			holder=new MyHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.comment_pic_item, null);
			holder.ivCommentPic=(ImageView) convertView.findViewById(R.id.ivCommentPic);
			convertView.setTag(holder);
		}else {
			holder=(MyHolder) convertView.getTag();
		}
		// Skips loading when there is no array, leaving the recycled cell's view as it was.
		if (picUrlList!=null&&picUrlList.length>0) {
			BaseApplication.sImageLoader.displayThumbnailImage(picUrlList[position], holder.ivCommentPic, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String arg0, View view) {
					// Setting the placeholder when the load starts clears the picture a recycled
					// cell last showed.
					ImageView imageView = (ImageView) view;
					imageView.setImageResource(R.drawable.bannu_null);
				}
				@Override
				public void onLoadingFailed(String arg0, View view, FailReason arg2) {
					ImageView imageView = (ImageView) view;
					imageView.setImageResource(R.drawable.bannu_null);
				}
				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				}
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
				}
			}, DisplayImageConfig.headThumbnailSize, DisplayImageConfig.headThumbnailSize);
		}
		return convertView;
	}
	
	private class MyHolder {
		private ImageView ivCommentPic;
	}
}
