/*
 * Drives a banner carousel inside a supplied view. It looks up the ViewFlow, indicator, title
 * views and placeholder layout, then fills the ViewFlow from mShopDatas through an ImageAdapter.
 * Images come either from a '|'-separated URL string passed to the constructor or from
 * requestMarketBannerData. That method tries a per-banner-code cache file first and otherwise asks
 * the server. Both cache hits and server replies pass through the internal handler, which refills
 * mShopDatas, rewrites the cache with the current time and rebuilds the carousel. A per-user
 * preference can hide the banner for good.
 */
package com.evsarex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasarel.shopping.bean.ShopBanner;
import com.drasarel.shopping.bean.ShopBannerBean;
import com.evsarex.base.BaseApplication;
import com.evsarex.config.Constant;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.assist.PreferencesHelper;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.view.fastscroll.CircleFlowIndicator;
import com.evsarex.view.fastscroll.ImageAdapter;
import com.evsarex.view.fastscroll.ViewFlow;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BannerUtil implements MXRequestCallBack ,View.OnClickListener,AdapterView.OnItemSelectedListener{
	/**
	 * Prefix of the preference key; initRemove appends the user id, so user 42 gives
	 * "key_banner42".
	 */
	public final String KEY_BANNER="key_banner";
	private CircleFlowIndicator indic ;
	private View walk_loop_image;
	private ViewFlow viewFlow;
	private TextView right_title_banner;
	private TextView left_title_banner;
	/**
	 * 无数据时显示的默认布局
	 */
	private LinearLayout mNullViewFlowLayout;
	private MXBaseModel<ShopBannerBean> mBannerModel = null;
	public ArrayList<ShopBanner> mShopDatas = new ArrayList<ShopBanner>();
	private ImageAdapter mImageAdapter = null;
	private int hight;
	private FrameLayout.LayoutParams layoutParams;
	private Context context;
	private View contentView;
	private boolean isItemClickable;
	private boolean mIsShowOrIntent;
	private ImageView iv_remove_banner;
	private PreferencesHelper helper;
	/**
	 * Cache file template; %s takes the banner code, so code X maps to shop_ad_X.txt under
	 * CACHE_COMMON_PATH.
	 */
	private String cacheShopAd = Constant.CACHE_COMMON_PATH
			+ "shop_ad_%s.txt";
	private String cacheShopAdPath = "";
	private String key;
	public BannerUtil(Context context ,View view,boolean isItemClickable ,boolean mIsShowOrIntent){
		this.context = context ;
		contentView = view;
		this.isItemClickable = isItemClickable;
		this.mIsShowOrIntent = mIsShowOrIntent;
		
		helper = new PreferencesHelper(context);
		initView();
		
	
		setLoopImage();
	}
	public BannerUtil(Context context ,View view,boolean isItemClickable ,boolean mIsShowOrIntent,String pictureUrls){
		this.context = context ;
		contentView = view;
		this.isItemClickable = isItemClickable;
		this.mIsShowOrIntent = mIsShowOrIntent;
		// split takes a regex, so the pipe sits in a character class to be matched literally;
		// "a|b" yields two banners with picture paths a and b.
		String[] picUrls=pictureUrls.split("[|]");
		for(int i=0;i<picUrls.length;i++){ShopBanner shopBanner =new ShopBanner();
			shopBanner.setPicPath(picUrls[i]);
			mShopDatas.add(shopBanner);
		}
		helper = new PreferencesHelper(context);
		initView();
		
		
		setLoopImage();
	}
	private void initView(){
		walk_loop_image = contentView
				.findViewById(R.id.walk_loop_image);
		viewFlow = (ViewFlow)contentView
				.findViewById(R.id.viewflow);
		/**
		 * 系统默认推荐图片
		 */
		mNullViewFlowLayout = (LinearLayout)contentView
				.findViewById(R.id.layout_loop_image);
		left_title_banner = (TextView) contentView.findViewById(R.id.left_title_banner);
		right_title_banner = (TextView) contentView.findViewById(R.id.right_title_banner);
	
		mNullViewFlowLayout.setVisibility(View.GONE);
		int mScreenWidth = ShowUtil.getScreenSize(context, ShowUtil.ScreenEnum.WIDTH);
		int mScreenHeight = ShowUtil.getScreenSize(context, ShowUtil.ScreenEnum.HEIGHT);
		// Default height is a third of the screen height, e.g. 1920 px gives 640;
		// setViewFlowHeightRate can replace it.
		hight = mScreenHeight / 3;
		layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, hight);
		indic = (CircleFlowIndicator)contentView
				.findViewById(R.id.viewflowindic);
		iv_remove_banner = (ImageView)contentView
				.findViewById(R.id.iv_remove_banner);
		viewFlow.setOnItemSelectedListener(this);
	}
	public void setViewFlowHeightRate(double rate){
		int screenWidth = ShowUtil.getScreenSize(context, ShowUtil.ScreenEnum.WIDTH);
		// Height is the screen width divided by rate, truncated: 1080 px with rate 2.0 gives 540.
		// The new params are also stored, so setLoopImage reapplies this height later.
		hight = (int) (screenWidth/rate);
		layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, hight);
		viewFlow.setLayoutParams(layoutParams);
	}
	public void initRemove(){
		// The key is built per logged-in user, so hiding applies only to that user. The remove
		// icon gets its listener only in this method, so key is always set before onClick writes
		// it.
		key = KEY_BANNER + BaseApplication.getInstance()
				.getmLoginBean().getData().getUserId();
		boolean isRemoved = helper.getBoolean(key, false);
		if (isRemoved) {
			if(walk_loop_image!=null){
				walk_loop_image.setVisibility(View.GONE);
			}
		}else{
			iv_remove_banner.setVisibility(View.VISIBLE);
			iv_remove_banner.setOnClickListener(this);
		}
	
	}

	public int getHeight(){
		return hight ;
	}
	public void releaseRes(){
		if(viewFlow!=null){
			// Stops auto-scroll, empties the list the adapter was given, and cancels any pending
			// banner request.
			viewFlow.stopAutoFlowTimer();
		}
		mShopDatas.clear();
		if(mBannerModel!=null){	
			mBannerModel.cancelRequest();
		}
	}

	private void setLoopImage() {
		/**
		 * 图片数据装载
		 */
		if (mImageAdapter == null) {
			// mShopDatas is passed to the adapter once; later refills change this same list in
			// place instead of replacing it.
			mImageAdapter = new ImageAdapter(context, mShopDatas,isItemClickable, mIsShowOrIntent);
			mImageAdapter.setImageType(0);
			viewFlow.setAdapter(mImageAdapter);
		}

		if (mShopDatas.size() > 0) {
			/**
			 * 图片 indic设置
			 */
			viewFlow.setmSideBuffer(mShopDatas.size()); // 实际的图片张数，
			// A single image hides the indicator and sets no time span; two or more attach the
			// indicator with a 7000 ms interval.
			if ( mShopDatas.size() == 1) {
				viewFlow.setSelection(0);
				indic.setVisibility(View.GONE);
			} else {
				viewFlow.setSelection(0);
				viewFlow.setFlowIndicator(indic);
				viewFlow.setTimeSpan(7000);
			}
			// Auto-scroll starts only when the ViewFlow reports more than one view.
			if (viewFlow.getViewsCount() > 1) {
				viewFlow.startAutoFlowTimer();
			}
			mNullViewFlowLayout.setVisibility(View.GONE);
			viewFlow.setLayoutParams(layoutParams);
		} else {
			/**
			 * 默认图片设置
			 */
			mNullViewFlowLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 请求广告图片接口
	 */
	public void requestMarketBannerData(String urlConfig) {
		cacheShopAdPath = String.format(cacheShopAd, urlConfig);
		Object obj = FileOpreation.readObjectFromFile(cacheShopAdPath);
		if (obj instanceof ShopBannerBean) {
			ShopBannerBean mBannerBean = (ShopBannerBean) obj;
			// Both times are compared in whole seconds. The cache is reused while the absolute
			// difference stays within CACHE_VALID_TIME, so a cache time in the future beyond that
			// span also counts as expired.
			long cacheTime = mBannerBean.getLongDate() / 1000;
			long curTime = System.currentTimeMillis() / 1000;
			if (Math.abs(curTime - cacheTime) > Constant.CACHE_VALID_TIME) {
				// 缓存过期，重新请求
				doRequestMarketBannerData(urlConfig);
			} else {
				ArrayList<ShopBanner> tempDatas = mBannerBean.getData()
						.getAd();
				// A fresh cache with no ads sends nothing and makes no request, so the current
				// display stays as it is.
				if (tempDatas != null && tempDatas.size() > 0) {
					handler.sendMessage(handler.obtainMessage(1,
							mBannerBean));
				}
				System.gc();
			}
		} else {
			doRequestMarketBannerData(urlConfig);
		}
	}

	private void doRequestMarketBannerData(String urlConfig) {
		if (mBannerModel == null) {
			mBannerModel = new MXBaseModel<ShopBannerBean>(
					context, ShopBannerBean.class);
		}
		Map<String, Object> parameter = new HashMap<String, Object>();
		// The server request is keyed by the app's city code and the banner code; the reply
		// arrives in receive.
		parameter.put("cityCode", BaseApplication.getInstance()
				.getCityCode());
		parameter.put("bannerCode", urlConfig);
		mBannerModel.httpJsonRequest(0, URLConfig.GET_MARKET_BANNER,
				parameter, this);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				// Both senders pass a ShopBannerBean whose ad list is non-empty.
				ShopBannerBean mBannerBean = (ShopBannerBean) msg.obj;
				ArrayList<ShopBanner> tempDatas = mBannerBean.getData()
						.getAd();
				mShopDatas.clear();
				mShopDatas.addAll(tempDatas);
				/**
				 * 写入缓存
				 */
				mBannerBean.setLongDate(System.currentTimeMillis());
				FileOpreation.writeObjectToFile(mBannerBean, cacheShopAdPath);
				setLoopImage();
			}
		};
	};

	/**
	 * 获取广告图片接口回调
	 * 
	 * @param httpStatusCode
	 * @param data
	 */
	@Override
	public void receive(int httpStatusCode, Object data) {
		// Status 0 is ignored; any other status with a ShopBannerBean that has ads leads to
		// display.
		if (httpStatusCode == 0) {
			return;
		}
		if (data instanceof ShopBannerBean) {
			ShopBannerBean mBannerBean = (ShopBannerBean) data;
			if (mBannerBean != null) {
				ArrayList<ShopBanner> tempDatas = mBannerBean.getData().getAd();
				if (tempDatas.size() > 0) {
					handler.sendMessage(handler.obtainMessage(1, mBannerBean));
				}
			}
		}
	}

	public void setLeftTitle(String title) {
		if (title != null)
			left_title_banner.setText(title);
	}

	public void setRightTitle(String title) {
		if (title != null)
			right_title_banner.setText(title);
	}

	public TextView getLeftTextView() {
		return left_title_banner;
	}

	public TextView getRightTextView() {
		return right_title_banner;
	}
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// The hidden state is saved only when walk_loop_image exists; initRemove reads it the next
		// time it runs.
		if (v == iv_remove_banner) {
			// 取消头部显示
			if (walk_loop_image != null) {
				walk_loop_image.setVisibility(View.GONE);
				helper.put(key, true);
			}
		}
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		// position indexes mShopDatas directly, and both titles show that banner's remark.
		ShopBanner banner = mShopDatas.get(position);
		left_title_banner.setText(banner.getRemark());
		right_title_banner.setText(banner.getRemark());
		right_title_banner.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_uncollect,
				0,0,0);
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
}
