/*
 * Lists shops, showing each shop's logo, name, distance in meters and address. setDatas replaces
 * the list and redraws it. Rows are recycled through a holder tag, and each bind starts a logo
 * load whose listener sets the placeholder when loading starts.
 */
package com.evsarex.find.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsarex.base.BaseApplication;
import com.evsarex.find.activity.bean.ActivityShopBean;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.vellarex.evsarex.R;

import java.util.List;

public class ActivityShopAdapter extends BaseAdapter {
	private Context mContext;
	private List<ActivityShopBean.ActivityShopList> listBean;

	public ActivityShopAdapter(Context context) {
		mContext = context;
	}
	public void setDatas(List<ActivityShopBean.ActivityShopList> listDatas){
		listBean = listDatas;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null or empty list both count as 0 rows.
		return (listBean!=null&&listBean.size()>0)?listBean.size():0;
	}

	@Override
	public Object getItem(int position) {
		// There is no null check here; getView calls it only for positions below getCount, which
		// is nonzero only once a list is set.
		return listBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder holder = null;
		if (convertView==null) {
			holder=new MyHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.activity_shop_item, null);
			holder.ivShopIcon=(ImageView) convertView.findViewById(R.id.ivShopIcon);
			holder.tvShopName=(TextView) convertView.findViewById(R.id.tvShopName);
			holder.tvShopDistance=(TextView) convertView.findViewById(R.id.tvShopDistance);
			holder.tvShopAddress=(TextView) convertView.findViewById(R.id.tvShopAddress);
			convertView.setTag(holder);
		}else {
			holder=(MyHolder) convertView.getTag();
		}
		
		ActivityShopBean.ActivityShopList bean = (ActivityShopBean.ActivityShopList) getItem(position);
		holder.tvShopName.setText(bean.getShopName());
		// Double.valueOf reads the distance, which is then multiplied by 1000 and truncated by the
		// int cast, so 0.4567 is shown as "456m".
		holder.tvShopDistance.setText((int)((Double.valueOf(bean.getDistance())*1000))+"m");
		holder.tvShopAddress.setText(bean.getShopAddress());
		BaseApplication.sImageLoader.displayImage(bean.getShopLogo(),holder.ivShopIcon, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				// The placeholder goes on the view's background rather than its image, so a loaded
				// logo draws on top of it.
				view.setBackgroundResource(R.drawable.bannu_null);
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's child views and is stored as the row's tag for reuse.
	 */
	private class MyHolder{
		private ImageView ivShopIcon;
		private TextView tvShopName,tvShopDistance,tvShopAddress;
	}
}
