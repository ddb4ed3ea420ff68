/*
 * Supplies banner pictures as endless pages in the same way as GoodsImageAdapter, and also decides
 * per page whether a tap opens the full-screen viewer. getView wires the click against the picture
 * index, and openBigPhoto packs every picture path, the tapped index and mImageType into an Intent
 * for ShowBigPhoto.
 */
package com.evsarex.view.fastscroll;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drasarel.chat.ImageItem;
import com.drasarel.chat.ShowBigPhoto;
import com.drasarel.shopping.BannerBean;
import com.drasarel.shopping.bean.ShopBanner;
import com.evsarex.base.BaseApplication;
import com.evsarex.config.DisplayImageConfig;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播（BannerUtil）的无限适配器：条目数为 Integer.MAX_VALUE，位置对图片张数取模；没有图片时为 0。
 * isItemClickable 且不是只展示（isShowOrIntent 为 false）时，点图片打开大图浏览，带上全部图片。
 */
public class ImageAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ShopBanner> mDatas;
	private LayoutInflater mInflater;
	/**
	 * Fixed at construction together with mIsShowOrIntent; images become tappable only when this
	 * is true and that one is false.
	 */
	private boolean mIsItemClickable;
	/** true 只展示，false 点击后打开大图浏览 */
	private boolean mIsShowOrIntent;
	/** 传给大图浏览的 imagetype */
	private int mImageType = 0;

	public ImageAdapter(Context context, ArrayList<ShopBanner> datas, boolean isItemClickable, boolean isShowOrIntent) {
		mContext = context;
		mDatas = datas;
		mIsItemClickable = isItemClickable;
		mIsShowOrIntent = isShowOrIntent;
		mInflater = LayoutInflater.from(context);
	}

	public void setImageType(int imageType) {
		mImageType = imageType;
	}

	@Override
	public int getCount() {
		return mDatas == null || mDatas.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position % mDatas.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.image_item, null);
		}
		// Computed once and captured by the click listener, so a tap opens the picture this page
		// shows: with 3 pictures, position 7 opens index 1.
		final int index = position % mDatas.size();
		ImageView imageView = (ImageView) convertView.findViewById(R.id.imgView);
		BaseApplication.sImageLoader.displayImage(mDatas.get(index).getPicPath(), imageView,
				DisplayImageConfig.mBannerOptionsoptions);
		if (mIsItemClickable && !mIsShowOrIntent) {
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openBigPhoto(index);
				}
			});
		} else {
			// setOnClickListener makes a view clickable even when it is given null, so clickable
			// is cleared afterwards; an image that is not clickable leaves the touch to its
			// parent.
			imageView.setOnClickListener(null);
			imageView.setClickable(false);
		}
		return convertView;
	}

	private void openBigPhoto(int index) {
		// The list keeps the order of mDatas, so the index sent along points at the tapped picture
		// within it.
		List<ImageItem> items = new ArrayList<ImageItem>();
		for (ShopBanner banner : mDatas) {
			ImageItem item = new ImageItem();
			item.imagePath = banner.getPicPath();
			items.add(item);
		}
		BannerBean bannerBean = new BannerBean();
		bannerBean.setImageItems(items);
		Intent intent = new Intent(mContext, ShowBigPhoto.class);
		intent.putExtra("shop_banner", bannerBean);
		intent.putExtra("shop_banner_position", index);
		intent.putExtra("imagetype", mImageType);
		// Starting an activity from a context that is not an Activity, such as an application
		// context, needs FLAG_ACTIVITY_NEW_TASK; an Activity context opens the viewer in its own
		// task.
		if (!(mContext instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		mContext.startActivity(intent);
	}
}
