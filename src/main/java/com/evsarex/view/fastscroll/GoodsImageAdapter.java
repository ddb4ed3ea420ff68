/*
 * Supplies a goods item's pictures as pages for a paging view, each page an image_item layout
 * whose imgView the shared image loader fills from the picture's URL.
 */
package com.evsarex.view.fastscroll;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drasarel.shopping.coupon.GoodsPictureData;
import com.evsarex.base.BaseApplication;
import com.evsarex.config.DisplayImageConfig;
import com.vellarex.evsarex.R;

import java.util.ArrayList;

/**
 * 商品图片轮播的无限适配器：条目数为 Integer.MAX_VALUE，位置对图片张数取模；没有图片时为 0。
 */
public class GoodsImageAdapter extends BaseAdapter {

	private ArrayList<GoodsPictureData> mDatas;
	private LayoutInflater mInflater;

	public GoodsImageAdapter(Context context, ArrayList<GoodsPictureData> datas) {
		mDatas = datas;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// getItem and getView take the position modulo the list size, so they must only run while
		// this count is nonzero; with a size of 0 they would divide by zero.
		return mDatas == null || mDatas.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position % mDatas.size());
	}

	@Override
	public long getItemId(int position) {
		// Returns the raw position, so pages that repeat the same picture still get distinct ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the page gets no layout params of its own; a container
			// that finds none must supply them, as ViewFlow does.
			convertView = mInflater.inflate(R.layout.image_item, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.imgView);
		BaseApplication.sImageLoader.displayImage(mDatas.get(position % mDatas.size()).getUrl(), imageView,
				DisplayImageConfig.mBannerOptionsoptions);
		return convertView;
	}
}
