package com.evsarex.home.page.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Endless banner pager: it reports a very large page count and shows the image at
 * position % number of images, so callers start it in the middle (page 300) and can swipe or
 * auto-advance both ways without reaching an end.
 */
public class BannerViewPagerAdapter extends PagerAdapter {

	private Context mContext;
	private List<ImageView> mDatas = new ArrayList<ImageView>();

	public BannerViewPagerAdapter(Context context) {
		mContext = context;
	}

	/**
	 * The list is kept, not copied.
	 */
	public void setDatas(List<ImageView> datas) {
		mDatas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// No pages at all while there is nothing to show.
		if (mDatas == null || mDatas.size() == 0) {
			return 0;
		}
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = mDatas.get(position % mDatas.size());
		// With few images the same view is asked for again while still attached (for example a
		// neighbour page of a two-image banner), so it is taken off its old parent first.
		ViewParent parent = view.getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Nothing is removed here: the view may already be showing again as another page.
		// instantiateItem detaches it when it is needed.
	}
}
