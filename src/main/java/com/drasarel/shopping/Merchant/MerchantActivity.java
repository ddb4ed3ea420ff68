/*
 * Shows one shop's page, with header, map, coupon, latest dynamic, activity and goods grid, filled
 * from one of three sources chosen by the launching intent. With the "dazhongdianping" page type,
 * initDZDPData fills the page from a serialized SearchRecommendShopData and hides most sections.
 * With a "Search_bean" extra, getData converts that bean locally through
 * MarketPlaceSerachResultCtrl. Otherwise getData sends network requests, and their answers all
 * come back to receive, which routes them by bean type to setDynamic, SetingActivity and
 * setCouponAndGoods. onResume requests the shop info for setMerchant in every mode except
 * "dazhongdianping". pageIndex is shared by getData, the pull handlers and setCouponAndGoods to
 * decide between replacing and appending goods.
 */
package com.drasarel.shopping.Merchant;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.drasarel.map.MXCommonMapView;
import com.drasarel.map.MXMapViewUtil;
import com.drasarel.shopping.Merchant.Adapter.MerchantAdapter;
import com.drasarel.shopping.Merchant.Bean.CouponAndGoodsBean;
import com.drasarel.shopping.Merchant.Bean.DynamicsBean;
import com.drasarel.shopping.Merchant.Bean.GoodsBean;
import com.drasarel.shopping.Merchant.Bean.MerchantBean;
import com.drasarel.shopping.WalkInfoActivity;
import com.drasarel.shopping.bean.SearchRecommendShopData;
import com.drasarel.shopping.bean.SearchShopRecommendGoods;
import com.drasarel.shopping.bean.Storeactivity;
import com.drasarel.shopping.search.MarketPlaceSerachResultCtrl;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.BaseDialog;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.base.MxImageLoader;
import com.evsarex.config.DisplayImageConfig;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.view.RefreshScrollView.PullToRefreshBase;
import com.evsarex.lib.view.RefreshScrollView.PullToRefreshScrollView;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.MapUtil;
import com.evsarex.utils.ShareUtil;
import com.evsarex.utils.ShowUtil;
import com.evsarex.utils.ToolsUtils;
import com.evsarex.view.DrasaRelDisableScrollGridView;
import com.evsarex.view.SettingItemView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pickerview.lib.DensityUtil;
import com.vellarex.evsarex.R;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click, pull-to-refresh, grid item and request callback. Only the follow
 * request uses a separate anonymous callback.
 */
public class MerchantActivity extends DrasarelBaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>, MXRequestCallBack,
		AdapterView.OnItemClickListener {

	/**
	 * Created in onCreate. The save-state, resume, pause and destroy callbacks each forward to it
	 * after a null check.
	 */
	private MXCommonMapView commonMapView = null;
	private MerchantAdapter mAdapter;
	private PullToRefreshScrollView scrollView;
	private DrasaRelDisableScrollGridView mGridView;
	/**
	 * This is the same list instance the MerchantAdapter was built with, so clearing or appending
	 * here and then calling notifyDataSetChanged updates the grid. onItemClick indexes into it by
	 * grid position.
	 */
	private List<GoodsBean> mData;
	private ImageView mBanner;
	private ImageView mLogo;
	private TextView merchant_Name;
	private TextView merchant_distance;
	private LinearLayout mIc_gruop;
	private TextView merchant_fansNum;
	private View mFollow;
	private View mChat;
	private TextView titleText;
	private MXBaseModel<MerchantBean> merchantModel = null;
	/**
	 * Shop info from the last merchant response, or null until one arrives. share and the address,
	 * shop-count and moments clicks read it.
	 */
	private MerchantBean.ShopInfoBean MB_data;
	private MXBaseModel<DynamicsBean> dynamicListModel = null;
	private TextView merchant_commodityNum;
	private TextView mDynamic;
	private LinearLayout mDyanmicLayout;
	private LinearLayout mGoodsLayout;
	/**
	 * Number dialled by the phone and private-chat clicks. setMerchant or initDZDPData replaces
	 * it.
	 */
	private String phoneNum = "";
	private TextView mFollowText;
	/**
	 * Copied from the server's attention flag in setMerchant. doFollow reads it to choose follow
	 * or unfollow, and flips it after a successful answer.
	 */
	boolean isFollowed = false;
	private ImageView mTicketsPhoto, mMomentsPhoto;
	private TextView mTicketsName, mTickTimes, mMomentsName;
	private SettingItemView mMerchanNum;
	private View ticketsView, activity_monentsView;
	private View monentsView;
	private ImageView coupon_img;
	private TextView address_text;
	/**
	 * Width is half the screen width, used for goods and coupon images. Height is half of 60dp in
	 * pixels, used only for the coupon image. Both are set in onCreate.
	 */
	private int showImageWith, showImageHeight;
	private Storeactivity.storeaben storeactivity;
	private TextView activity_dynamic;
	private TextView activity_Name;
	private TextView activity_Times;
	private ImageView activity_photo;
	private TextView activity_merchant_getTickets;
	private LinearLayout activity_layout;
	private MXBaseModel<Storeactivity> storeac;
	private RelativeLayout address_container_rl;
	private DynamicsBean mDynamicListBean;
	/**
	 * Latest coupon-and-goods payload. setCouponAndGoods reads its counts and goods list from this
	 * field, so both callers assign it before calling.
	 */
	private CouponAndGoodsBean.Bean couponGoods;
	private long shopId;
	/**
	 * These start as the application's current location. setMerchant replaces them with the shop's
	 * coordinates when its latitude is not 0.0. They are also passed on to MerchantAllShops.
	 */
	private double latitude;
	private double longitude;
	/**
	 * When present, getData builds the page from this bean instead of sending the coupon, goods,
	 * dynamic and activity requests. initEvents then leaves out the pull-to-load, follow and chat
	 * listeners.
	 */
	private SearchRecommendShopData mSearchShopRecommendData = null;
	/**
	 * Sent with follow requests. Taken from the "resourceType" extra, defaulting to 1.
	 */
	private int resourceType = 1;
	/**
	 * Extras are read before the layout is set, because pageType and mSearchShopRecommendData
	 * decide which listeners initEvents attaches and which data path runs below. initEvents
	 * dereferences the views that initView assigns, so those views must already be found when it
	 * runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentParams();
		setContentView(R.layout.activity_merchant);
		// The map view comes from the helper, receives the saved state, and is added into the
		// merchant_map container.
		commonMapView = MXMapViewUtil.getMapView(this);
		commonMapView.onCreate(savedInstanceState);
		((ViewGroup) findViewById(R.id.merchant_map)).addView(commonMapView.getMapView());
		mData = new ArrayList<GoodsBean>();
		mAdapter = new MerchantAdapter(this, mData);
		initEvents();
		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		// Example: on a 1080-pixel-wide screen, images are 540 pixels wide, and the grid adapter
		// is told 540 by 540.
		showImageWith = outMetrics.widthPixels / 2;
		// If dip2px turns 60dp into 180 pixels, the coupon image height is 90.
		showImageHeight = DensityUtil.dip2px(this, 60) / 2;
		mAdapter.setShowImageSize(showImageWith, showImageWith);
		// Only the "dazhongdianping" page type takes the locally filled path. Any other value,
		// including the empty default, loads through getData.
		if(!pageType.equals("dazhongdianping"))
		getData();
		else
		initDZDPData();
	}

	/**
	 * Set from the "merchant_activity_dazhongdianping_data" extra only when that extra is a
	 * SearchRecommendShopData. initDZDPData returns at once while it is null.
	 */
	private SearchRecommendShopData dazhongdianpingdata;

	/**
	 * getIntentParams turns a missing extra into "", so the equals checks in onCreate, initEvents
	 * and onResume never see null.
	 */
	private String pageType = "";

	/**
	 * Fills the logo, distance, name, phone, address and a self-contained goods grid from
	 * dazhongdianpingdata. It hides the follow, chat, about, dynamic, shop-count, coupon and
	 * activity sections. No request is made on this path.
	 */
	private void initDZDPData(){
		if(dazhongdianpingdata==null)
			return;
		 DisplayImageOptions options = BaseApplication.getDisplayImageOptions();
	if (null != dazhongdianpingdata.getStore_pic()&&dazhongdianpingdata.getStore_pic().length()>0){
		  BaseApplication.sImageLoader.displayThumbnailImage(dazhongdianpingdata.getStore_pic(), mLogo, options,
				  DisplayImageConfig.headThumbnailSize, DisplayImageConfig.headThumbnailSize);
	  
	}
	// The digit check runs on the value with its dots removed. The number is then multiplied by
	// 1000, truncated and shown with "m": "1.25" passes as "125" and shows 1250m. An empty or
	// non-numeric value hides the distance view.
	if (!TextUtils.isEmpty(dazhongdianpingdata.getDistance())&& com.evsarex.utils.TextUtils.isDigit(dazhongdianpingdata.getDistance().replace(".", ""))) {
		merchant_distance.setText(new StringBuilder(String.valueOf((int)(Double.valueOf(dazhongdianpingdata.getDistance())*1000))).append("m").toString());
	}else{
		merchant_distance.setVisibility(View.GONE);
	}
		merchant_Name.setText(dazhongdianpingdata.getStore_name());
		// The fans text is blanked on this path.
		merchant_fansNum.setText("");
		phoneNum = dazhongdianpingdata.getStore_phone();
		findViewById(R.id.merchant_follow_privatechat_container).setVisibility(View.GONE);
		address_text.setText(dazhongdianpingdata.getStore_address());
		findViewById(R.id.address_container_topline).setVisibility(View.VISIBLE);
		findViewById(R.id.aboutMerchant_topline).setVisibility(View.GONE);
		findViewById(R.id.aboutMerchant).setVisibility(View.GONE);
		findViewById(R.id.dyanamic_layout).setVisibility(View.GONE);
		findViewById(R.id.merchantNum_topline).setVisibility(View.GONE);
		findViewById(R.id.activity_layout_topline).setVisibility(View.GONE);
		coupon_img.setVisibility(View.GONE);
		activity_layout.setVisibility(View.GONE);
		// A null or empty product list hides the goods section. Otherwise the count is shown and
		// the grid gets an anonymous adapter that reads straight from the product list.
		if(dazhongdianpingdata.getProductList()==null||dazhongdianpingdata.getProductList().size()==0){
			mGoodsLayout.setVisibility(View.GONE);
		}else{
			mGoodsLayout.setVisibility(View.VISIBLE);
			merchant_commodityNum.setText(com.evsarex.utils.TextUtils.getStringFormat(this, R.string.merchant_text_commodities, dazhongdianpingdata.getProductList().size()+""));
			mGridView.setAdapter(new BaseAdapter() {
				
				@Override
				public View getView(final int position, View convertView, ViewGroup parent) {
					// A recycled row is reused when given; a new row is inflated without a parent
					// only when convertView is null. Its child views are looked up again on every
					// bind.
					if(convertView==null)
					convertView = LayoutInflater.from(MerchantActivity.this).inflate(R.layout.item_merchant_adapter, null);
		ImageView commodityImage=(ImageView) convertView.findViewById(R.id.merchant_commodityImage);
		TextView commodityIntroduce=(TextView) convertView.findViewById(R.id.merchant_commodityIntroduce);
		TextView realPrice=(TextView) convertView.findViewById(R.id.merchant_realPrice);
		TextView prcice=(TextView) convertView.findViewById(R.id.merchant_price);
		TextView soldNum=(TextView) convertView.findViewById(R.id.merchant_soldNum);
		SearchShopRecommendGoods item = dazhongdianpingdata.getProductList().get(position);
		
		 
	      
		  // Product images are requested square, showImageWith on each side, matching the size
		  // given to MerchantAdapter.
		  BaseApplication.sImageLoader.displayThumbnailImage(item.getPic(), commodityImage,
	        		DisplayImageConfig.getGoodLogoImageOptions(), showImageWith, showImageWith);
	      
		commodityIntroduce.setText(item.getName());
		realPrice.setText(String.format(getString(R.string.market_cash_tips), item.getPrice()));
		// The original price and the sold count are hidden on this path.
		prcice.setVisibility(View.GONE);
		soldNum.setVisibility(View.GONE);	
		// Each row has its own click listener, which opens WalkInfoActivity. It passes the tapped
		// position and the whole shop data, and gives the page type both as an intent extra and
		// inside the bundle.
		convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						Intent intent = new Intent(MerchantActivity.this,WalkInfoActivity.class);
						intent.putExtra("info", 0);
						intent.putExtra("walkinfo_activity_pagetype",
								"walkinfo_activity_pagetype_dazhongdianping");
						Bundle bundle = new Bundle();
						bundle.putString("walkinfo_activity_pagetype",
								"walkinfo_activity_pagetype_dazhongdianping");
						bundle.putInt("walkinfo_activity_dazhongdianping_postion", position);
						bundle.putSerializable("walkinfo_activity_dazhongdianping_data", dazhongdianpingdata);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
	  	return convertView;

				  	
				  	}
					  	
					  	@Override
					  	public long getItemId(int position) {
					  	return position;
					  	}
					  	
					  	@Override
					  	public Object getItem(int position) {
					  	return dazhongdianpingdata.getProductList().get(position);
					  	}
					  	
					  	@Override
					  	public int getCount() {
					  	return dazhongdianpingdata.getProductList().size();
					  	}
					  	});
		}

	}
	/**
	 * Reads the launch extras. It runs from onCreate and again from onNewIntent after setIntent,
	 * so it always reads the newest intent. shopId and resourceType default to 1 when missing.
	 */
	private void getIntentParams() {
		Intent intent = getIntent();
		shopId = intent.getLongExtra("shopId", 1);
		resourceType = intent.getIntExtra("resourceType", 1);
		mSearchShopRecommendData = (SearchRecommendShopData) intent.getSerializableExtra("Search_bean");
		// The current location becomes the starting coordinates, kept until setMerchant sees a
		// non-zero shop latitude.
		latitude = BaseApplication.getInstance().getLatitude();
		longitude = BaseApplication.getInstance().getLongitude();
		pageType = intent.getStringExtra("merchant_activity_pagetype");
		if(pageType==null)
			pageType = "";
		Serializable data = intent.getSerializableExtra("merchant_activity_dazhongdianping_data");
		if(data!=null&&data instanceof SearchRecommendShopData){
			dazhongdianpingdata  = (SearchRecommendShopData) data;
		}
	}

	/**
	 * 获取数据，判断是否是从搜索进入
	 */
	public void getData() {
		// Without a search bean, data comes from the network. The loading view is shown, page 1
		// also refreshes dynamics and activity, and every page fetches coupons and goods for
		// pageIndex. Shop info comes from getMerchantBean in onResume, not from here.
		if (mSearchShopRecommendData == null) {
			showLoading();
			if(pageIndex == 1){
				getDynamicListBean();
				getDynamicActivity();
			}
			getCouponAndGoodsBean();
		} else {
			// With a search bean, shop info and goods are both converted locally and applied at
			// once. receive is not involved, and pageIndex is not used to append.
			MarketPlaceSerachResultCtrl con = new MarketPlaceSerachResultCtrl();
			setMerchant(con.convetSearchtoMerchantBean(
					mSearchShopRecommendData).getData());
			couponGoods = con
					.convetSearchGoodsListtoMerchantGoodsList(
							mSearchShopRecommendData).getData();
			setCouponAndGoods(couponGoods);
		}

	}

	private void getDynamicListBean() {
		Map<String, Object> params = new HashMap<>();
		params.put("shopId", shopId);
		// Created once and reused, so onDestroy can cancel its request.
		if (dynamicListModel == null) {
			dynamicListModel = new MXBaseModel<>(this,
					DynamicsBean.class);
		}
		// Every read request passes 0 as the first argument, so receive tells the answers apart by
		// bean type. doFollow passes 1 or 2 instead.
		dynamicListModel.httpJsonRequest(0,
				URLConfig.GET_POSTLISTBYSHOPID, params, this);
	}

	private void getDynamicActivity() {
		// The shop id is inserted by a literal text replacement of "%d" in the URL template:
		// shopId 42 puts "42" where "%d" stood. A new model is created on every call.
		String url = URLConfig.GET_ACTIVITY.replace("%d",
				shopId + "");
		storeac = new MXBaseModel<>(this,
				Storeactivity.class);
		storeac.httpJsonRequest(0, url, null, this);
	}

	private MXBaseModel<CouponAndGoodsBean> goodsModel = null;

	private void getCouponAndGoodsBean() {
		if (goodsModel == null) {
			goodsModel = new MXBaseModel<>(this,
					CouponAndGoodsBean.class);
		}
		// Example: with pageIndex 3, the request goes to the formatted URL followed by
		// "?pageIndex=3".
		goodsModel.httpJsonRequest(
				0,
				String.format(URLConfig.HOMEPAGE_GOODS,
						shopId) + "?pageIndex=" + pageIndex, null, this);
	}

	/**
	 * Sends the user's current location from the application, not the stored latitude and
	 * longitude fields. The answer reaches receive, which passes it to setMerchant.
	 */
	private void getMerchantBean() {
		Map<String, Object> params = new HashMap<>();
		params.put("id", shopId);
		params.put("longitude", BaseApplication.getInstance()
				.getLongitude());
		params.put("latitude", BaseApplication.getInstance()
				.getLatitude());
		if (merchantModel == null) {
			merchantModel = new MXBaseModel<>(this,
					MerchantBean.class);
		}
		merchantModel.httpJsonRequest(0,
				URLConfig.SHOP_HOMEPAGE, params, this);
	}

	@Override
	protected void initView() {
		// Making the banner focusable in touch mode and requesting focus places the initial focus
		// on the topmost view.
		mBanner = (ImageView) findViewById(R.id.merchant_banner);
		mBanner.setVisibility(View.VISIBLE);
		mBanner.setFocusable(true);
		mBanner.setFocusableInTouchMode(true);
		mBanner.requestFocus();
		mMerchanNum = (SettingItemView) findViewById(R.id.merchantNum);
		mLogo = (ImageView) findViewById(R.id.merchant_logo);
		merchant_Name = (TextView) findViewById(R.id.merchant_Name);
		titleText = (TextView) findViewById(R.id.titleText);
		merchant_distance = (TextView) findViewById(R.id.merchant_distance);
		mIc_gruop = (LinearLayout) findViewById(R.id.layout_iconGroup);
		merchant_fansNum = (TextView) findViewById(R.id.merchant_fansNum);
		mFollow = findViewById(R.id.merchant_follow);
		mChat = findViewById(R.id.merchant_privatechat);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
		mGridView = (DrasaRelDisableScrollGridView) findViewById(R.id.merchant_gridview);
		merchant_commodityNum = (TextView) findViewById(R.id.merchant_commodity);
		mDynamic = (TextView) findViewById(R.id.merchant_dynamic);
		mDyanmicLayout = (LinearLayout) findViewById(R.id.dyanamic_layout);
		activity_layout = (LinearLayout) findViewById(R.id.activity_layout);
		mGoodsLayout = (LinearLayout) findViewById(R.id.merchant_refresh);
		activity_dynamic = (TextView) findViewById(R.id.activity_dynamic);
		mFollowText = (TextView) findViewById(R.id.merchant_text_follow);
		// The ticket, moments and activity containers use the same child ids. Each child is
		// therefore looked up inside its own container rather than through the activity.
		ticketsView = findViewById(R.id.merchant_ticketView);
		mTicketsPhoto = (ImageView) ticketsView
				.findViewById(R.id.merchant_ticketphoto);
		mTicketsName = (TextView) ticketsView
				.findViewById(R.id.merchant_ticketName);
		mTickTimes = (TextView) ticketsView
				.findViewById(R.id.merchant_ticketTimes);
		monentsView = findViewById(R.id.merchant_monentsView);
		mMomentsPhoto = (ImageView) monentsView
				.findViewById(R.id.merchant_ticketphoto);
		mMomentsName = (TextView) monentsView
				.findViewById(R.id.merchant_ticketName);
		((TextView) monentsView.findViewById(R.id.merchant_getTickets))
				.setText("");
		activity_monentsView = findViewById(R.id.activity_monentsView);
		activity_photo = (ImageView) activity_monentsView
				.findViewById(R.id.merchant_ticketphoto);
		activity_Name = (TextView) activity_monentsView
				.findViewById(R.id.merchant_ticketName);
		activity_Times = (TextView) activity_monentsView
				.findViewById(R.id.merchant_ticketTimes);
		activity_merchant_getTickets = (TextView) activity_monentsView
				.findViewById(R.id.merchant_getTickets);
		// As in the moments view, the get-tickets label of the activity view is emptied.
		activity_merchant_getTickets.setText("");
		address_container_rl = (RelativeLayout) findViewById(R.id.address_container);
		address_text = (TextView) findViewById(R.id.address_text);
		coupon_img = (ImageView) findViewById(R.id.coupon_img);
		
	}

	@Override
	protected void initEvents() {
		// In "dazhongdianping" mode, initDZDPData gives the grid its own adapter instead.
		if(!pageType.equals("dazhongdianping"))
			mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		address_container_rl.setOnClickListener(this);
		coupon_img.setOnClickListener(this);
		activity_layout.setOnClickListener(this);
		mMerchanNum.setOnClickListener(this);
		// These listeners are attached only on the network path. The mode allows pulling from the
		// end only, which drives onPullUpToRefresh.
		if (mSearchShopRecommendData == null && !pageType.equals("dazhongdianping")) {
			scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			scrollView.setOnRefreshListener(this);
			mFollow.setOnClickListener(this);
			mChat.setOnClickListener(this);
			ticketsView.setOnClickListener(this);
			monentsView.setOnClickListener(this);
		}
		// Hides the dynamic section until a dynamics response arrives.
		setDynamic(null);
	}

	private void initMap(double lat, double lon) {
		if (commonMapView != null)
			commonMapView.initMap(lat, lon);
	}

	/**
	 * 
	 * share:分享
	 * 
	 */
	public void share(View v) {
		// The share text is built from the displayed shop name and the share URL, and the logo is
		// taken from MB_data. If MB_data is still null, the NullPointerException from getLogo is
		// caught and no share sheet is shown.
		try {
			OnekeyShare oks = new OnekeyShare();
			String url = String.format(URLConfig.SHOP_HOME_SHARE, shopId);
			oks.setUrl(url);
			oks.setText(merchant_Name.getText().toString()
					+ getString(R.string.merchant_invite_you_look_at_my_shop)
					+ url
					+ getString(R.string.merchant_share_from_client_more_please_download));
			String logoUrl = MxImageLoader.convateUrl(MB_data.getLogo());
			BaseApplication.getInstance().findInImageLoaderCache(logoUrl);
			oks.setImageUrl(logoUrl);
			ShareUtil.getInstance(this).showShare(oks);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * back:点击返回
	 * 
	 */
	public void back(View v) {
		finish();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Records the click with the trace agent before dispatching on the view id.
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.address_container:
			// Loaded shop info is used first. Otherwise the "dazhongdianping" location string is
			// split as latitude then longitude: "31.2,121.5" gives 31.2 and 121.5. Anything other
			// than exactly two parts is ignored, and a number that fails to parse is caught.
			if (MB_data != null) {
				Bundle b = new Bundle();
				b.putDouble("LOC_LAT", MB_data.getLatitude());
				b.putDouble("LOC_LON", MB_data.getLongitude());
				b.putString("LOC_ADDR", MB_data.getDetailedAddress());
				MapUtil.gotoMap(this, b);
			}else if (dazhongdianpingdata!=null&&dazhongdianpingdata.getLocation()!=null) {
				try {
					String [] strs = dazhongdianpingdata.getLocation().split(",");
					if(strs!=null && strs.length==2){
					Bundle b = new Bundle();
					b.putDouble("LOC_LAT", Double.valueOf(strs[0]));
					b.putDouble("LOC_LON", Double.valueOf(strs[1]));
					b.putString("LOC_ADDR", dazhongdianpingdata.getStore_address());
					MapUtil.gotoMap(this, b);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}

			break;
		case R.id.aboutMerchant:
			Intent intent0 = new Intent(this, AboutTheShops.class);
			if (MB_data != null) {
				intent0.putExtra("data", MB_data);
			}
			startActivity(intent0);
			break;
		case R.id.merchantNum:
			Intent intent1 = new Intent(this, MerchantAllShops.class);
			// shopId is passed only after shop info has loaded. The coordinates are the fields,
			// which setMerchant may already have replaced with the shop's own.
			if (MB_data != null) {
				intent1.putExtra("shopId", shopId);
			}
			intent1.putExtra("mLongitude", longitude);
			intent1.putExtra("mLatitude", latitude);
			startActivity(intent1);
			break;
		case R.id.merchant_ticketView:
			// The tickets view and the coupon image both open the same goods list, with goodsType
			// 2.
			Intent intent2 = new Intent(this, MerchantAllGoods.class);
			intent2.putExtra("shopId", shopId);
			intent2.putExtra("goodsType", 2);
			startActivity(intent2);
			break;
		case R.id.coupon_img:
			Intent intent3 = new Intent(this, MerchantAllGoods.class);
			intent3.putExtra("shopId", shopId);
			intent3.putExtra("goodsType", 2);
			startActivity(intent3);
			break;
		case R.id.merchant_monentsView:
			// Opens the dynamics screen only when both dynamics and shop info have loaded and the
			// moments text is not the no-more-data placeholder. Otherwise that placeholder is
			// shown as a toast.
			if (mDynamicListBean != null
					&& MB_data != null
					&& !mMomentsName.getText().toString().equals(
							getString(R.string.merchant_home_nomoredata))) {
				Intent intent4 = new Intent(this, MerchantDynamic.class);
				intent4.putExtra("shopId", MB_data.getId());
				intent4.putExtra("data", MB_data);
				startActivity(intent4);
			} else {
				ShowUtil.showToast(this, R.string.merchant_home_nomoredata);
			}

			break;
		case R.id.activity_layout:
			// The shop id is passed as a string under the key "shopid".
			Intent activity_intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("shopid", shopId + "");
			activity_intent.putExtras(bundle);
			activity_intent.setClass(this, ActivityDataileActivity.class);
			startActivity(activity_intent);
			break;
		case R.id.merchant_phone:
			ToolsUtils.callPhone(this, phoneNum + "");
			break;
		case R.id.merchant_follow:
			// Unfollowing asks for confirmation first; following is sent at once.
			if (isFollowed) {
				showUnFollowDialog();
			} else {
				doFollow();
			}
			break;
		case R.id.merchant_privatechat:
			// Private chat dials the same number as the phone button.
			ToolsUtils.callPhone(this, phoneNum + "");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		pageIndex = 1;
		getIntentParams();
		getData();
	}

	private BaseDialog unFollowDialog;

	/**
	 * The dialog is built once and shown again on later calls. Cancel only closes it. Confirm
	 * closes it and calls doFollow, which unfollows because isFollowed is still true at that
	 * point.
	 */
	public void showUnFollowDialog() {
		if (unFollowDialog == null) {
			unFollowDialog = BaseDialog.getDialog(this,
					getString(R.string.marchant_home_unfollowsure),
					getString(com.evsarex.lib.R.string.cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							unFollowDialog.cancel();
						}
					}, getString(R.string.rig_sure),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							unFollowDialog.dismiss();
							doFollow();
						}
					});
			unFollowDialog.setButton1Background(R.drawable.bg_button_dialog_1);
			unFollowDialog.setButton2Background(R.drawable.bg_button_dialog_2);
			unFollowDialog.show();
		} else {
			unFollowDialog.show();
		}
	}

	/**
	 * isFollowed picks the URL template and the first request argument: 1 to follow, 2 to
	 * unfollow. shopId and resourceType are also sent in the params.
	 */
	private void doFollow() {
		showLoading();
		MXBaseModel<MXBaseBean> mode = new MXBaseModel<>(this,
				MXBaseBean.class);
		HashMap<String, Object> mParams = new HashMap<>();
		mParams.put("shopId", shopId);
		mParams.put("resourceType", resourceType);
		String url = String.format(isFollowed ? URLConfig.POST_UNFOLLOWSHOP
				: URLConfig.POST_FOLLOWSHOP, shopId);
				// Only a follow URL carries resourceType: with resourceType 1, "&resourceType=1"
				// is appended.
				if(!isFollowed){
					url+="&resourceType="+resourceType;
				}
		mode.httpJsonRequest(isFollowed ? 2 : 1, url,
				mParams, new MXRequestCallBack() {

					@Override
					public void receive(int httpStatusCode, Object data) {
						// Every answer hides the loading view. A -1 status, or a body that is not
						// an MXBaseBean, gets the server-null toast. A false result shows the
						// toast for its code.
						dissmisLoading();
						if (httpStatusCode != -1) {
							if (data instanceof MXBaseBean) {
								MXBaseBean bean = (MXBaseBean) data;
								if (bean.isResult()) {
									if (!isFollowed) {
										mFollowText
												.setText(R.string.merchant_text_unfollow);
										ShowUtil
												.showToast(
														MerchantActivity.this,
														R.string.merchant_text_follow_sucess);
									} else {
										mFollowText
												.setText(R.string.merchant_text_follow);
										ShowUtil
												.showToast(
														MerchantActivity.this,
														R.string.merchant_text_unfollow_sucess);
									}
									// Flipped only after a successful result. Shop info is then
									// fetched again, so setMerchant resets isFollowed and the fan
									// count from the server.
									isFollowed = !isFollowed;
									getMerchantBean();
								} else {
									showResutToast(bean.getCode());
								}
							} else {
								ShowUtil.showToast(MerchantActivity.this,
										R.string.mx_server_string_null);
							}
						} else {
							ShowUtil.showToast(MerchantActivity.this,
									R.string.mx_server_string_null);
						}

					}
				});
	}

	/**
	 * setMerchant:设置商家信息
	 */
	private void setMerchant(MerchantBean.ShopInfoBean shopInfo) {
		// Fills the header from shop info: the name in both the page and the title bar, the
		// distance as given plus "m", the fans, address, shop count, logo and banner.
		merchant_Name.setText(com.evsarex.utils.TextUtils.getString(shopInfo
				.getShopName()));
		titleText.setText(com.evsarex.utils.TextUtils.getString(shopInfo
				.getShopName()));
		merchant_distance.setText(new StringBuilder(String.valueOf(shopInfo
				.getDistance())).append("m").toString());
		merchant_fansNum.setText(com.evsarex.utils.TextUtils.getStringFormat(
				this, R.string.merchant_text_fans,
				String.valueOf(shopInfo.getFansCount())));
		address_text.setText(shopInfo.getDetailedAddress());
		mMerchanNum.setRight(String.valueOf(shopInfo.getShopCount()));
		DisplayImageOptions options = BaseApplication.getDisplayImageOptions();
		if (null != shopInfo.getLogo()&&shopInfo.getLogo().length()>0){
			  BaseApplication.sImageLoader.displayThumbnailImage(shopInfo.getLogo(), mLogo, options,
					  DisplayImageConfig.headThumbnailSize, DisplayImageConfig.headThumbnailSize);
		  
		}
		String backgroundUrl = shopInfo.getBackgroundUrl();
		if (backgroundUrl != null && backgroundUrl.length() > 0) {
			BaseApplication.sImageLoader.displayImage(backgroundUrl,
					mBanner, options);
		}
		System.gc();
		phoneNum = shopInfo.getHotline();
		// A latitude of exactly 0.0 counts as missing. The current location from getIntentParams
		// is kept and the map centres there.
		if (shopInfo.getLatitude() != 0.0) {
			latitude = shopInfo.getLatitude();
			longitude = shopInfo.getLongitude();
		}
		initMap(latitude, longitude);

		// The server's attention flag sets both the state and the button label, overriding any
		// local toggle.
		isFollowed = shopInfo.isAttention();

		mFollowText
				.setText(shopInfo.isAttention() ? R.string.merchant_text_unfollow
						: R.string.merchant_text_follow);
	}

	/**
	 * Shows the total dynamic count and the text and first image of the list's last entry. A null
	 * bean, null data or empty list hides the section instead.
	 */
	private void setDynamic(DynamicsBean dynamics) {
		String content = getString(R.string.merchant_home_nomoredata);
		if (dynamics != null && dynamics.getData() != null
				&& dynamics.getData().getList().size() != 0) {
			mDyanmicLayout.setVisibility(View.VISIBLE);
			List<DynamicsBean.Dynamic> dynamicList = dynamics.getData()
					.getList();
			mDynamic.setText(com.evsarex.utils.TextUtils.getStringFormat(
					MerchantActivity.this, R.string.merchant_text_shop_dynamic,
					String.valueOf(dynamics.getTotalCount())));
			String imgUrl = "";
			if (dynamicList.size() > 0) {
				DynamicsBean.Dynamic latestDynamic = dynamicList.get(dynamicList.size()-1);
				content = latestDynamic.getDynamic();
				imgUrl = latestDynamic.getDynamicImage();
			}

			mMomentsName.setText("" + content);
			// The image field may hold several URLs separated by ";", and only the first is shown:
			// "a.jpg;b.jpg" shows "a.jpg".
			if (!TextUtils.isEmpty(imgUrl) && imgUrl.contains(";")) {
				imgUrl = imgUrl.split(";")[0];
			}
			BaseApplication.sImageLoader.displayThumbnailImage(imgUrl, mMomentsPhoto,
	        		DisplayImageConfig.headThumbnailSize, DisplayImageConfig.headThumbnailSize);
      
		} else {
			mDyanmicLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Receives the activity response. When the bean or its data is null, the activity section is
	 * hidden. Otherwise the count, theme and picture are shown.
	 */
	public void SetingActivity(Storeactivity stb) {
		if (stb == null || stb.getData() == null) {
			activity_layout.setVisibility(View.GONE);
		} else {
			activity_dynamic.setText(com.evsarex.utils.TextUtils
					.getStringFormat(this,
							R.string.merchant_text_shop_activity, String
									.valueOf(stb.getData().getCount())));
			activity_Name.setText(stb.getData()
					.getTheme());
			 String url = stb.getData().getPictureUrl();
				BaseApplication.sImageLoader.displayThumbnailImage(url, activity_photo,
		        		DisplayImageConfig.headThumbnailSize, DisplayImageConfig.headThumbnailSize);
		}
	}

	/**
	 * When the coupon count is non-zero, the first coupon fills the ticket view; otherwise the
	 * coupon image is hidden. The goods list then fills the grid. Null data hides only the coupon
	 * image and leaves the goods section as it was.
	 */
	@SuppressLint("SimpleDateFormat")
	private void setCouponAndGoods(CouponAndGoodsBean.Bean data) {
			if (data == null) {
				coupon_img.setVisibility(View.GONE);
			} else {
				List<GoodsBean> couponList = data.getCouponList();
				int couponCount  = 0;
				// The count comes from the couponGoods field, which both callers set to this same
				// object. It is read only when the coupon list is non-empty, and stays 0
				// otherwise.
				if(couponList!=null&&couponList.size()>0)
					couponCount = couponGoods.getCouponCount();
				if (couponCount != 0) {
					GoodsBean bean = couponList.get(0);
					String name = bean.getGoodsName();
					bean.getPrice();
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					try {
						sdf.parse(bean.getSystemUpTime()).getTime();
						sdf.parse(bean.getSystemDownTime()).getTime();
					} catch (ParseException e) {
						e.printStackTrace();
					}
					String imgUrl = bean.getLogoUrl();
					mTicketsName.setText(name);
					// Keeps the first 11 characters of each "yyyy-MM-dd HH:mm:ss" time, that is
					// the date and the space after it, and joins the start and end with "-".
					mTickTimes.setText(bean.getSystemUpTime().substring(0, 11)
							+ "-"
							+ bean.getSystemDownTime().substring(0, 11));
					BaseApplication.sImageLoader.displayThumbnailImage(imgUrl, mTicketsPhoto,
                    		 showImageWith, showImageHeight);
	          
				} else {
					coupon_img.setVisibility(View.GONE);
				}

				if (couponGoods == null || couponGoods.getGoodsList().size() == 0) {
					mGoodsLayout.setVisibility(View.GONE);
				} else {
					// Page 1 replaces the grid; a later page is appended to the goods already shown.
					if (pageIndex == 1) {
						mData.clear();
					}
					mData.addAll(couponGoods.getGoodsList());
					mAdapter.notifyDataSetChanged();
					int goodsCount = couponGoods.getGoodsCount();
					// The commodity label changes only for a non-zero count, so a 0 count leaves
					// the previous text.
					if (goodsCount != 0) {
						merchant_commodityNum.setText(com.evsarex.utils.TextUtils
								.getStringFormat(this,
										R.string.merchant_text_commodities,
										String.valueOf(goodsCount)));
					}
					mGoodsLayout.setVisibility(View.VISIBLE);
				}
				
		}
	}

	/**
	 * Page of goods to request. It is 1 at start, after a pull-down and after a new intent, and a
	 * pull-up raises it. Page 1 also refreshes dynamics and activity and replaces the grid.
	 */
	private int pageIndex = 1;

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		pageIndex = 1;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		++pageIndex;
		getData();
	}

	/**
	 * One callback serves the merchant, dynamics, goods and activity requests, and the branches
	 * choose by runtime type. Each answer dismisses the loading dialog, so the first of several
	 * parallel answers hides it. A -1 status or null data shows the server-error toast.
	 */
	@Override
	public void receive(int httpStatusCode, Object data) {
		dismissLoadingDialog();
		if (httpStatusCode != -1 && data != null) {
			if (data instanceof MerchantBean) {
				MerchantBean merchantBean = (MerchantBean) data;
				MB_data = merchantBean.getData();
				if (MB_data != null) {
					setMerchant(MB_data);
				}
			}
			if (data instanceof DynamicsBean) {
				mDynamicListBean = (DynamicsBean) data;
				setDynamic(mDynamicListBean);
			}
			if (data instanceof CouponAndGoodsBean) {
				CouponAndGoodsBean CouponAndFGoods = (CouponAndGoodsBean) data;
				couponGoods = CouponAndFGoods.getData();
				// After page 1, a missing or empty goods page is ignored, so earlier pages stay on
				// screen. Page 1 is always applied: an empty list hides the goods section.
				if (pageIndex == 1) {
					setCouponAndGoods(couponGoods);
				} else {
					if (couponGoods != null && couponGoods.getGoodsList().size() != 0) {
						setCouponAndGoods(couponGoods);
					}
				}
			}
			if (data instanceof Storeactivity) {
				Storeactivity s = (Storeactivity) data;
				SetingActivity(s);
			}
		} else {
			mToastor.showToast(R.string.mx_server_error);
		}
		// Runs after every answer, success or failure, so the pull indicator always stops.
		scrollView.onRefreshComplete();
	}

	/**
	 * Opens another instance of this activity for the tapped goods' shop. shopId is cast to long
	 * because getIntentParams reads it with getLongExtra, which would return the default 1 for an
	 * int extra.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		GoodsBean b = mData.get(position);
		Intent intent = new Intent(this, MerchantActivity.class);
		intent.putExtra("goodsId", b.getGoodsId());
		intent.putExtra("shopId", (long) b.getShopId());
		startActivity(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (commonMapView != null)
			commonMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		// In "dazhongdianping" mode, nothing is requested and the map is not resumed. Otherwise
		// shop info is fetched on every resume, which refreshes the follow state and fans after
		// returning from other screens.
		if(!pageType.equals("dazhongdianping")){
		getMerchantBean();
		if (commonMapView != null)
			commonMapView.onResume();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (commonMapView != null)
			commonMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// Pending requests of the three reused models are cancelled, the map is destroyed and the
		// image loader's memory cache is cleared.
		super.onDestroy();
		if (merchantModel != null) {
			merchantModel.cancelRequest();
		}
		if (dynamicListModel != null) {
			dynamicListModel.cancelRequest();
		}
		if (goodsModel != null) {
			goodsModel.cancelRequest();
		}
		if (commonMapView != null)
			commonMapView.onDestroy();
		BaseApplication.sImageLoader.clearMemoryCache();
		System.gc();
	}
}
