/*
 * Fetches banner ads for a banner key and shows them as a carousel of images with one indicator
 * dot per image, or as a single still image when exactly one ad comes back. setBannerDatas stores
 * the pager and dot container and sends the request. receive gets the reply through the
 * MXRequestCallBack interface, and for two or more ads setBeannerDatas builds the image views,
 * dots and adapter. onPageSelected then keeps the focused dot in step with the page by mapping a
 * page to an image with position modulo the image count. setOf must be called before a one-ad
 * reply arrives, because that branch shows the view it stores.
 */
package com.evsarex.find.custom;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drasarel.community.ShowDynamicPhoto;
import com.drasarel.shaking.ShakingActivity;
import com.drasarel.topic.TopicActivity;
import com.evsarex.base.BaseApplication;
import com.evsarex.config.URLConfig;
import com.evsarex.home.page.adapter.BannerViewPagerAdapter;
import com.evsarex.home.page.adapter.FixedSpeedScroller;
import com.evsarex.home.page.bean.BannerBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.pickerview.lib.DensityUtil;
import com.vellarex.evsarex.R;
import com.vellarex.evsarex.ShoppingSelectActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomBannerUtils implements ViewPager.OnPageChangeListener, MXRequestCallBack {

	/**
	 * 轮播的图片集合结构体
	 */
	private CustomBannerBean bannerList;
	/**
	 * 轮播图的的dots容器对象
	 * */
	private LinearLayout dotLy;
	/**
	 * 轮播图片的dots对应显示图片资源
	 */
	private int dot_focused;
	private int dot_normal;
	/**
	 * Dot width and height in pixels, chosen in setBeannerDatas by banner type.
	 */
	private int width;
	private int highth;
	private Context mContext;
	private MXBaseModel<BannerBean> homeBannerModel;
	/**
	 * Carousel pages in ad order; its size is the modulo that turns a page index into an image and
	 * dot index.
	 */
	private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
	private View[] dotViews = null;
	/**
	 * 轮播图的的容器对象
	 */
	private AutoScrollViewPager mViewPager;
	/**
	 * Page the pager starts on and, after onPageSelected, the last selected page; the dot focused
	 * at build time is num % image count.
	 */
	private int num = 300;
	private int imageWidth;
	private int imageHeight;
	/**
	 * Shown instead of the pager when exactly one ad is returned; set through setOf.
	 */
	private ImageView ivDef = null;

	public CustomBannerUtils(Context context) {
		super();
		mContext = context;
		
		WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics  outMetrics = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(outMetrics);
		// Full screen width in pixels; images are decoded at half of this width and half of
		// imageHeight.
		imageWidth = outMetrics.widthPixels;
		imageHeight = DensityUtil.dip2px(mContext, 100f);
	}

	public void setBannerDatas(CustomBannerBean cBean, AutoScrollViewPager mViewPager, LinearLayout dotLy) {
		this.bannerList = cBean;
		this.mViewPager = mViewPager;
		this.dotLy = dotLy;
		// Without a banner key no request is sent, and the pager and dots stay as they were given.
		if (bannerList.getKey() != null) {
			reqBannerDatas();
		}
	}

	/**
	 * 功能描述：请求首页banner的图片资源网络请求
	 */
	private void reqBannerDatas() {
		homeBannerModel = new MXBaseModel<BannerBean>(mContext, BannerBean.class);
		Map<String, Object> mParams = ParamsUtils.setHomeBannerParams(BaseApplication.getInstance().getCityCode(),
				bannerList.getKey());
		// Request id 0 is passed with this object as callback, so the reply comes back through
		// receive.
		homeBannerModel.httpJsonRequest(0, URLConfig.HOME_BANNERS, mParams, CustomBannerUtils.this);

	}

	private void setBeannerDatas(final List<BannerBean.DataBean.AdBean> list) {
		// 初始化bar
		float scale = mContext.getResources().getDisplayMetrics().density;
		// Type 1 gets bar-shaped dots of 15 by 2 dp, and any other type gets 7 dp square dots.
		// Each size rounds dp times density to the nearest pixel: at density 1.5, 15 * 1.5 + 0.5 =
		// 23, and 2 * 1.5 + 0.5 = 3.5, which the cast cuts to 3.
		if (bannerList.getType() == 1) {
			dot_focused = R.drawable.dot_focused;
			dot_normal = R.drawable.dot_normal;
			width = (int) (15 * scale + 0.5f);
			highth = (int) (2 * scale + 0.5f);
		} else {
			// 初始化圈子轮播的dots
			dot_focused = R.drawable.dynamic_dot_focused;
			dot_normal = R.drawable.dynamic_dot_normal;
			width = highth = (int) (7 * scale + 0.5f);
		}
		// 初始化轮播的图片list
		for (int i = 0; i < list.size(); i++) {
			// The index is copied into a final local so each click listener keeps its own image
			// position.
			final int pos = i;
			ImageView iv = new ImageView(mContext);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setBackgroundResource(R.drawable.bannu_null);
			BaseApplication.sImageLoader.displayThumbnailImage(list.get(i).getPicPath(), iv, imageWidth/2, imageHeight/2);
			imageViews.add(iv);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					if (bannerList.isClick()) {
						// Link mode opens a fixed screen for position 0, 1 or 2, and positions
						// from 3 up do nothing; otherwise the photo viewer opens on the tapped
						// image.
						if (bannerList.isIntentLink()) {
							// 没图片，直接跳转
							if (pos == 0) {
								mContext.startActivity(new Intent(mContext, TopicActivity.class));
							} else if (pos == 1) {
								mContext.startActivity(new Intent(mContext, ShoppingSelectActivity.class));
							}
							if (pos == 2) {
								mContext.startActivity(new Intent(mContext, ShakingActivity.class));
							}
						} else {
							startPhotoView(pos, list);
						}
					}
				}
			});
		}
		// One dot per image, in the same order. The dot for the starting page starts focused.
		dotViews = new View[imageViews.size()];

		for (int j = 0; j < imageViews.size(); j++) {
			dotViews[j] = new ImageView(mContext);
			int marginRight = (int) (8 * scale + 0.5f);
			// 设置间距
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(width, highth);
			layout.setMargins(0, 0, marginRight, 0);
			dotViews[j].setLayoutParams(layout);
			// Because % binds tighter than -, this is j - (num % count): with num 300 and 4 images
			// dot 0 is focused, and with 7 images dot 6 is, matching the page that
			// setCurrentItem(num) shows.
			switch (j - num % imageViews.size()) {
			case 0:
				dotViews[j].setBackgroundResource(dot_focused);
				break;
			default:
				dotViews[j].setBackgroundResource(dot_normal);
				break;
			}
			dotLy.addView(dotViews[j]);
		}

		// 设置adapter
		BannerViewPagerAdapter bAdapter = new BannerViewPagerAdapter(mContext);
		bAdapter.setDatas(imageViews);
		mViewPager.setAdapter(bAdapter);
		// The listener is attached only after this jump, so the jump does not reach
		// onPageSelected; the dot loop above has already focused the right dot.
		mViewPager.setCurrentItem(num);
		mViewPager.setOnPageChangeListener(this);

		// 通过反射替换ViewPager的Scroller以固定切换速度
		try {
			Field mField;
			// ViewPager keeps its Scroller in the private field mScroller. Replacing it makes each
			// page change use FixedSpeedScroller with duration 400 and an accelerating curve. If
			// the lookup or the set throws, the trace is printed and the default scroller stays.
			mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			FixedSpeedScroller mScroller = new FixedSpeedScroller(mViewPager.getContext(), new AccelerateInterpolator());
			mScroller.setmDuration(400);
			mField.set(mViewPager, mScroller);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void startPhotoView(int pos, List<BannerBean.DataBean.AdBean> list) {
		// The viewer receives every ad's picture path in order plus the tapped index, with
		// loc_photo passed as false.
		ArrayList<String> data = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			data.add(list.get(i).getPicPath());
		}
		Intent intent = new Intent(mContext, ShowDynamicPhoto.class);
		intent.putStringArrayListExtra("data", data);
		intent.putExtra("loc_photo", false);
		intent.putExtra("pos", pos);
		mContext.startActivity(intent);
	}

	/**
	 * 重写ViewPager.OnPageChangeListener
	 */
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Recorded so that a later setBeannerDatas focuses this page's dot. With 4 images, page
		// 302 gives 302 % 4 = 2, so dot 2 is focused and every other dot is reset to normal.
		num = position; 
		if(imageViews.size()>0){
			int bannerImageCount = position % imageViews.size();
			for (int j = 0; j < dotViews.length; j++) {
				if (bannerImageCount == j) {
					dotViews[bannerImageCount].setBackgroundResource(dot_focused);
				} else {
					dotViews[j].setBackgroundResource(dot_normal);
				}
			}
		}else{
			dotViews[0].setBackgroundResource(dot_focused);
		}		
		
	}

	@Override
	public void receive(int iniId, Object response) {
		// An id of -1 is ignored, as are null replies, replies of other types and beans whose
		// isResult is false.
		if (iniId != -1) {
			if (response == null) {
				return;
			}
			if (response instanceof BannerBean) {
				final BannerBean bean = (BannerBean) response;
				if (bean.isResult()) {
					// Two or more ads build the carousel, and exactly one hides the pager and
					// shows ivDef instead; an empty ad list changes nothing.
					if (bean.getData().getAd().size() > 1) {
						setBeannerDatas(bean.getData().getAd());
					} else if (bean.getData().getAd().size() == 1) {
						mViewPager.setVisibility(View.GONE);
						ivDef.setVisibility(View.VISIBLE);
						BaseApplication.sImageLoader.displayThumbnailImage(bean.getData().getAd().get(0).getPicPath(),
								ivDef, imageWidth / 2, imageHeight / 2);
						ivDef.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								NBSEventTrace.onClickEvent(v);
								if (bannerList.isClick()) {
									if (bean.getData().getAd().size() > 0 && bean.getData().getAd() != null) {
										// Opens the photo viewer at index 0 on the one-element ad
										// list.
										startPhotoView(0, bean.getData().getAd());
									}
								}
							}
						});
					}
				}
			}
		}
	}

	public void setOf(ImageView ivDef) {
		this.ivDef = ivDef;
	}

}
