/*
 * Builds an auto-advancing image banner on a ViewPager, with a row of dot indicators below it.
 * initDatas must be called after construction: it creates one ImageView and one dot per ad, sets
 * the adapter, jumps to page num and starts a 5-second timer. The timer runnable reposts itself,
 * increments the shared counter num and sends it in a message whose handler moves the pager. The
 * page-change listener writes each selected page back into num and highlights the dot at that page
 * modulo the ad count. Attaching the pager to a window restarts the timer, and detaching it stops
 * the timer.
 */
package com.evsarex.home.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evsarex.base.BaseApplication;
import com.evsarex.home.page.adapter.BannerViewPagerAdapter;
import com.evsarex.home.page.bean.BannerBean;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;

public class DynamicBannerHelper {
	private Context mContext;
	private ViewPager mViewPager;
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    private List<View> dotViews = new ArrayList<View>();
    private LinearLayout mDotContainer;
    private BannerViewPagerAdapter viewPagerAdapter;
    /**
     * Shared page counter: it is the pager's starting page, the timer increments it, and every
     * page selection overwrites it, so auto-advance continues from wherever the user swiped.
     */
    private int num = 300;
	/**
	 * Only the context, pager and dot container are stored here; the ads themselves are handed to
	 * initDatas.
	 */
	public DynamicBannerHelper(Context mContext, ViewPager viewPager, LinearLayout layout, List<BannerBean.DataBean.AdBean> adlist) {
		this.mContext = mContext;
		this.mViewPager = viewPager;
		this.mDotContainer = layout;
	}

	private Handler mHandler = new Handler();
	/**
	 * Reposts itself before advancing, so it keeps firing every 5000 ms until it is removed from
	 * mHandler.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			mHandler.postDelayed(mRunnable, 5000);

			num++;
			// The target page travels as the message's what field, which handleMessage passes
			// straight to setCurrentItem.
			viewHandler.sendEmptyMessage(num);
		}
	};

	private final Handler viewHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			mViewPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}

	};
	public void initDatas(List<BannerBean.DataBean.AdBean> adlist) {
		// With a null or empty list, nothing is built, no adapter is set and the timer never
		// starts.
		if (adlist == null || adlist.size() < 1) {
			return;
		}

		for (int i = 0; i < adlist.size(); i++) {
			String adurl = adlist.get(i).getPicPath();
			ImageView imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The placeholder background is set when loading starts and again if loading fails; a
			// successful load draws the bitmap as the image content over that background.
			BaseApplication.sImageLoader.displayImage(adurl, imageView, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					view.setBackgroundResource(R.drawable.bannu_null);
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					view.setBackgroundResource(R.drawable.bannu_null);
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
			imageViews.add(imageView);

			/** 设置小圆点，为下标指示图标*/
			View dotview = new ImageView(mContext);
			float dp = mContext.getResources().getDisplayMetrics().density;
			// Converts dp to px and rounds: at density 2.0 the dot is (int)16.5 = 16 px and the
			// gap after it is (int)12.5 = 12 px.
			int dot = (int) (8 * dp + 0.5f);
			int space = (int) (6 * dp + 0.5f);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dot, dot);
			params.setMargins(0, 0, space, 0);
			dotview.setLayoutParams(params);
			// Only the first dot starts highlighted; onPageSelected takes over highlighting after
			// that.
			if (i == 0) {
				dotview.setBackgroundResource(R.drawable.dynamic_dot_focused);
			} else {
				dotview.setBackgroundResource(R.drawable.dynamic_dot_normal);
			}
			mDotContainer.addView(dotview);
			dotViews.add(dotview);
		}
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int index) {
				num = index;
				// Maps the absolute pager position to an ad index; with 4 ads, page 301 gives 301
				// % 4 = 1, so the second dot lights.
				int position = index % imageViews.size();
				for (int i = 0; i < dotViews.size(); i++) {
					View v = dotViews.get(i);
					if (i == position) {
						v.setBackgroundResource(R.drawable.dynamic_dot_focused);
					} else {
						v.setBackgroundResource(R.drawable.dynamic_dot_normal);
					}
				}
			}
		});
		viewPagerAdapter = new BannerViewPagerAdapter(mContext);
		viewPagerAdapter.setDatas(imageViews);
		mViewPager.setAdapter(viewPagerAdapter);
		mViewPager.setCurrentItem(num);
		// The first automatic advance fires 5 seconds after setup.
		mHandler.postDelayed(mRunnable, 5000);
		mViewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				// Removing before posting leaves a single pending tick, even though initDatas has
				// already posted one.
				mHandler.removeCallbacks(mRunnable);
				mHandler.postDelayed(mRunnable, 5000);
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				mHandler.removeCallbacks(mRunnable);
				// Also drops any queued page-change message, so the pager is not moved while
				// detached.
				viewHandler.removeCallbacksAndMessages(null);
			}
		});

	}
}
