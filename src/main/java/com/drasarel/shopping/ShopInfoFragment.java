/*
 * Shows a goods detail page inside WalkInfoActivity, covering prices, special offers, shop info,
 * rules, comments and a picture banner with a favorite count. Goods data come from one of three
 * places: a search GoodsBean converted to a ShopInfoBean, a ShopInfoBean passed in the arguments,
 * or a JSON request keyed by goods, shop and coordinates. Every path ends in setData, which fills
 * the views and stores the bean for later clicks. Scrolling fades the host title bar and swaps the
 * back and share icons. Buttons open the all-shops list, order submission, the shop page or a call
 * dialog. Favorite toggles send add or reduce requests and keep the shown count in the right text
 * view's tag.
 */
package com.drasarel.shopping;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasarel.shopping.Merchant.Bean.GoodsBean;
import com.drasarel.shopping.Merchant.MerchantActivity;
import com.drasarel.shopping.Merchant.MerchantAllShops;
import com.drasarel.shopping.bean.ShopInfoBean;
import com.drasarel.shopping.bean.ShopInfoBean.ShopInfoData;
import com.drasarel.shopping.bean.ShopInfoBean.ShopInfoData.ShopBo;
import com.drasarel.shopping.search.MarketPlaceSerachResultCtrl;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.BaseDialog;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.base.DrasarelBaseFragment;
import com.evsarex.config.Constant;
import com.evsarex.config.DisplayImageConfig;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.view.StickyScrollView;
import com.evsarex.lib.view.StickyScrollView.OnScrollListener;
import com.evsarex.lib.view.StickyScrollView.ScrollBarListener;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.purchasegoods.SubmitOrdersActivity;
import com.evsarex.utils.DateUtils;
import com.evsarex.utils.FileOpreation;
import com.evsarex.utils.GoodsInfoBannerUtil;
import com.evsarex.utils.ShowUtil;
import com.evsarex.utils.TextUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ShopInfoFragment extends DrasarelBaseFragment implements OnClickListener,ScrollBarListener,MXRequestCallBack{

	/**
	 * Ratio handed to GoodsInfoBannerUtil to size banner pictures; the resulting banner height
	 * also sets how far the user must scroll before the title bar becomes fully opaque.
	 */
	public static final int GOODS_PICTURE_RATIO = 150; 
	/**
	 * Preference key that is stored as true once the first-favorite toast has been shown, so later
	 * favorites show the ordinary toast.
	 */
	public static final String NOT_FIREST_COLLECTED="firest_collected";
	private View viewpage_shopinfo;
	/**缓存文件名*/
	private final String CACHE_FILE_NAME = "walk_find_shopinfo.mx";
	private TextView shop_more,space_tv;//更多
	private ImageView shopicon_shop_info, share_iv;
	private ImageView call_shop_info;
	private TextView titleText;
	private WalkInfoActivity mActivity;
	/**
	 * Assigned in onStart; switchBack reads it, so top-bar callbacks must not arrive before
	 * onStart.
	 */
	private Resources resource;
	/** banner图片区域和标题栏背景 */
	private RelativeLayout top_shop_info_rl,titlebar_bg;
	private TextView price_shop_info,primePrice_shop_info,
	                 shopname_shop_info,address_shop_info,
	                 lenght_shop_info,goodsdetail_shopinfo,
	                 goodsrule_shopinfo,add_shop_info,
	                 pro_price_shop_info, limitime_shop_info; 
	private TextView title_walkinfo,introduce_shop_info,limit_time_shop_info,shop_shopinfo;
	private ImageView back_walk_follow_info;
	private StickyScrollView mPsv_walk_follow_info;
	private LinearLayout title_aciton_info,shop_layout ,headview_walkinfo,pro_shop_info,mShop_layout;
	private ImageView line_shop_info, line_header_walk_info;

	private Button  mBuy;
	/**
	 * Both are sent with detail and favorite requests; shopId is also passed to order submission
	 * and to the shop page.
	 */
	private int goodsId, shopId;
	/** 经纬度，用于请求商品详情*/
	private double longitude, latitude;
	private ShopInfoBean shopInfoBean;
	/** 快照号，与加载的数据比较，判断商品是否已变更*/
	private String snapshotNo;
	private DrasarelBaseActivity activity;
	private BaseDialog callDialog;
	private ImageView back_iv;
	private float height;
	
	/**
	 * Non-null only when the arguments have info == 0; in that case no detail request is made and
	 * some click listeners in initView are skipped.
	 */
	private GoodsBean goodsBean = null;
	/**
	 * Flipped by the banner's right click as soon as a request is sent, not when its reply
	 * arrives.
	 */
	private boolean isCollected;
	private String goodsName;
	private ShopBo mShopBo = null;
	
	/**
	 * Created lazily and reused for every detail request; cancelled in onDestroyView.
	 */
	private MXBaseModel<ShopInfoBean> shopInfoModel = null;
	private LinearLayout comment_goods_detail_container;
	private TextView comment_goods_detail_value;
	private GoodsInfoBannerUtil bannerUtil;
	
	/**
	 * Order matters here. Arguments are read before initView because initView checks goodsBean,
	 * and initData creates bannerUtil before initEvents reads its height.
	 */
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		setContentView(R.layout.fragment_shop_info);
		mActivity = (WalkInfoActivity) getActivity();
		getArgumentsParams();
		initView(getContentView());
		initData();
		initEvents();
		
		// A search bean wins first, then a bean passed in arguments, and only when neither is
		// present is the detail fetched from the network.
		if(goodsBean == null){
			if (shopInfoBean == null) {
				getGoodsDetailData();
			} else {
				setData(shopInfoBean);
			}
		}else{
			MarketPlaceSerachResultCtrl marketPlaceSerachResultCtrl = new MarketPlaceSerachResultCtrl();
			ShopInfoBean shopInfoBean2 = marketPlaceSerachResultCtrl.convetSearchGoodsBeantoShopInfoBean(goodsBean);
			
			// The converted bean's shop info is replaced by the ShopBo from the arguments, which
			// may be null; setData then skips the shop name, address and logo.
			shopInfoBean2.getData().setShopBo(mShopBo);
			setData(shopInfoBean2);
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops a pending detail request made through this fragment's model.
		if(shopInfoModel != null){
			shopInfoModel.cancelRequest();
		}
		if(bannerUtil != null){
			bannerUtil.clearMemory();
		}
		System.gc();
	}

	@Override
	public void onStart() {
		super.onStart();
		resource = getResources();
	}
	
	private void getArgumentsParams(){
		Bundle bundle = getArguments();
		// Arguments must be set. getInt yields 0 for a missing key, so a bundle without "info"
		// takes the search-bean path.
		if(bundle.getInt("info") ==0){
			goodsBean = (GoodsBean) bundle.getSerializable("goodsBean");
			mShopBo = (ShopBo) bundle.getSerializable("shopBean");
		}else{
			goodsId = bundle.getInt("goodsId");
			shopId = bundle.getInt("shopId");
			latitude = bundle.getDouble("mLatitude");
			longitude = bundle.getDouble("mLongitude");
			goodsName = bundle.getString("goodsName");
		}
		// A prepared ShopInfoBean here lets onCreateView show it directly instead of requesting.
		Serializable ser = bundle.getSerializable("shopInfoBean");
		if(ser != null && ser instanceof ShopInfoBean){
			shopInfoBean = (ShopInfoBean) ser;
		}
	}

	private void initData() {
		activity = (DrasarelBaseActivity) getActivity();
		bannerUtil = new GoodsInfoBannerUtil(activity, this, GOODS_PICTURE_RATIO);
		// Runs after getArgumentsParams, so intent extras replace the ids and coordinates read
		// from the arguments; missing extras become 0, and snapshotNo becomes null.
		goodsId = activity.getIntent().getIntExtra("goodsId", 0);
		shopId = activity.getIntent().getIntExtra("shopId", 0);
		longitude = activity.getIntent().getDoubleExtra("mLongitude", 0);
		latitude = activity.getIntent().getDoubleExtra("mLatitude", 0);
		snapshotNo =  activity.getIntent().getStringExtra("snapshotNo");
	}

	private void initView(View view) {
		//fragment_shop_info
		mPsv_walk_follow_info = (StickyScrollView) getActivity().findViewById(R.id.psv_shopinfo);
		viewpage_shopinfo = view.findViewById(R.id.viewpage_shopinfo);
		top_shop_info_rl = (RelativeLayout) view.findViewById(R.id.top_shop_info_rl);
		title_walkinfo = (TextView) getActivity().findViewById(R.id.title_walkinfo);
		back_walk_follow_info = (ImageView) getActivity().findViewById(R.id.back_walk_follow_info);
		headview_walkinfo = (LinearLayout) getActivity().findViewById(R.id.headview_walkinfo);
		line_header_walk_info = (ImageView) getActivity().findViewById(R.id.line_header_walk_info);
		mShop_layout = (LinearLayout) findViewById(R.id.shop_layout);

		mPsv_walk_follow_info.setTopView(view.getContext(),
				headview_walkinfo);

		price_shop_info = (TextView) view.findViewById(R.id.price_shop_info);
		primePrice_shop_info = (TextView) view.findViewById(R.id.primePrice_shop_info);
		introduce_shop_info = (TextView) view.findViewById(R.id.introduce_shop_info);
		limit_time_shop_info = (TextView) view.findViewById(R.id.limit_time_shop_info);
		shopname_shop_info = (TextView)view.findViewById(R.id.shopname_shop_info);
		address_shop_info = (TextView) view.findViewById(R.id.address_shop_info);
		lenght_shop_info = (TextView)  view.findViewById(R.id.lenght_shop_info);
		goodsdetail_shopinfo = (TextView) view.findViewById(R.id.goodsdetail_shopinfo);
		titleText = (TextView) view.findViewById(R.id.titleText_tv);
		goodsrule_shopinfo = (TextView) view.findViewById(R.id.goodsrule_shopinfo);	
		add_shop_info = (TextView) view.findViewById(R.id.add_shop_info);
		shop_shopinfo = (TextView) view.findViewById(R.id.shop_shopinfo);
		shop_more = (TextView) view.findViewById(R.id.shop_more);
		space_tv = (TextView) view.findViewById(R.id.space_tv);
		shopicon_shop_info = (ImageView) view.findViewById(R.id.shopicon_shop_info);
		shop_layout = (LinearLayout) view.findViewById(R.id.shop_layout);
		line_shop_info = (ImageView) view.findViewById(R.id.line_shop_info);
		call_shop_info = (ImageView) view.findViewById(R.id.call_shop_info);
		title_aciton_info = (LinearLayout) view.findViewById(R.id.title_aciton_info);
		pro_price_shop_info = (TextView) view.findViewById(R.id.pro_price_shop_info);
		limitime_shop_info = (TextView) view.findViewById(R.id.limitime_shop_info);

		mBuy = (Button) view.findViewById(R.id.follow_shop_info);
		mBuy.setOnClickListener(this);
		call_shop_info.setOnClickListener(this);
		
		// The shop name click, the top-bar state callback and the shop row click are wired only
		// when the page is not built from a search bean.
		if(goodsBean == null){
			shop_shopinfo.setOnClickListener(this);
			mPsv_walk_follow_info.setScrollBarListener(this);
			mShop_layout.setOnClickListener(this);
		}
		
		comment_goods_detail_container = (LinearLayout) findViewById(R.id.comment_goods_detail_container);
		comment_goods_detail_value = (TextView) findViewById(R.id.comment_goods_detail_value);
	}

		/**
		 * Tells which half of the fade the title bar is in: false uses the light icons, true uses
		 * the dark ones.
		 */
		private boolean changeIcon = false;
	@SuppressLint("NewApi")
	private void initEvents() {
		shop_layout.setOnClickListener(this);
		shop_shopinfo.setOnClickListener(this);
		shop_more.setOnClickListener(this);
		
		back_iv = mActivity.back_walk_follow_info;
		share_iv = mActivity.edit_walk_follow_info;
		titlebar_bg = mActivity.titlebar_bg;
		// The title bar starts white but fully transparent, and scrolling raises its alpha.
		titlebar_bg.setBackgroundColor(getResources().getColor(R.color.color_white));
		titlebar_bg.setAlpha(0f);
		
		float titlebarHeight = bannerUtil.getBannerHeight();
		mPsv_walk_follow_info.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScroll(int scrollY) {
					// Alpha is scroll distance over banner height, capped at 1. With a height of
					// 300, scrollY 75 gives 0.25, so the light icons are at 0.5; scrollY 150 gives
					// 0.5, which switches to dark icons at 0; scrollY 300 or more gives full
					// opacity.
					float num = scrollY/titlebarHeight;
					float alpha = num<=1?num:1;
	
					titlebar_bg.setAlpha(alpha);
	
					// Below half, the icons fade out from 1 to 0; from half up, the dark icons
					// fade in from 0 to 1, so they never jump while visible.
					if (alpha < 0.5) {
						changeIcon = false;
						back_iv.setAlpha(1-alpha*2);
						share_iv.setAlpha(1-alpha*2);
					}
					if (alpha >= 0.5) {
						changeIcon = true;
						back_iv.setAlpha(alpha*2-1);
						share_iv.setAlpha(alpha*2-1);
					}
					
					if(changeIcon){
						back_iv.setImageResource(R.drawable.btn_back_on);
						share_iv.setImageResource(R.drawable.ic_share_black);
					}else{
						back_iv.setImageResource(R.drawable.newbreak);
						share_iv.setImageResource(R.drawable.newshare);
					}
			}
		});
		
	}
	
	/**
	 * Uses request id 0; the reply comes back through receive, which fills the page and writes the
	 * cache.
	 */
	private void getGoodsDetailData(){
		if (shopInfoModel == null) {
			shopInfoModel = new MXBaseModel<ShopInfoBean>(getApplicationContext(), ShopInfoBean.class);
		}
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("goodsId", goodsId);
		parameter.put("shopId", shopId);
		parameter.put("longitude", this.longitude);
		parameter.put("latitude", this.latitude);

		shopInfoModel.httpJsonRequest(0, URLConfig.GET_GOODS_DETAIL_DATA, parameter, this);
	}
	
	/**
	 * 处理优惠商品，特价商品
	 *@param data 商品数据
	 */
	private void setupSpecialGoodsInfo(ShopInfoData data){
		
		// The "￥" symbol is replaced by the localized yuan string, but only in the texts built
		// inside this method.
		String currency = data.getCurrency();
		if(currency.equals("￥")){
			currency = getApplicationContext().getString(R.string.shop_yuan);
		}
		// Prices are cast to int, so fractions are dropped; the special price is shown as points
		// plus currency 1.
		price_shop_info.setText(String.valueOf((int) data.getPrice())+activity.getString(R.string.mobizmo));//原始价格
		pro_price_shop_info.setText(String.valueOf((int) data.getSpecialPrice()) + activity.getString(R.string.mobizmo) + "+" + currency + "1");//特价价格
		TextUtils.drawMiddleLine(price_shop_info);
		int specialBuyMax = (int) data.getSpecialBuyMax();
		// A positive buy limit clears the add label and shows the limit tip; zero or less hides
		// the tip.
		boolean isShowTips = specialBuyMax > 0;
		if(isShowTips){
			add_shop_info.setText("");
			TextUtils.drawMiddleLine(primePrice_shop_info);//原价
		}
		String limit = TextUtils.getStringFormat(activity, R.string.shop_limitNums, specialBuyMax); 
		setupShopTipItem(isShowTips, activity.getString(R.string.shop_limit), limit);
		//限时特价，倒计时
		if(TextUtils.getString(data.getSpecialEndTime()).length() > 0){
			
			String limitTime = DateUtils.getLimitTime(getApplicationContext(), data.getSpecialEndTime());
			View pro_shop_info = getContentView().findViewById(R.id.pro_shop_info);
			if(pro_shop_info != null)pro_shop_info.setVisibility(View.VISIBLE);
			if(limitTime.length() >0){
				line_shop_info.setVisibility(View.GONE);
				limitime_shop_info.setVisibility(View.VISIBLE);//显示特价时间
				limitime_shop_info.setText(limitTime);
			}
			DateUtils.setLimitTimerText(activity, data.getSpecialEndTime(), 102, "",  limitime_shop_info);
		}
	}
	
	/**
	 * Shows the tip row with its title and message when tipShow is true, and otherwise hides the
	 * whole row.
	 */
	private void setupShopTipItem(boolean tipShow, String title, String message ){
		
		if(tipShow){
			
			title_aciton_info.setVisibility(View.VISIBLE);
			TextView tipTitle = (TextView) title_aciton_info.findViewById(R.id.head_action_info);
			tipTitle.setText(title);
			TextView tipMessage = (TextView) title_aciton_info.findViewById(R.id.title_action_info);
			tipMessage.setText(message);
		}else{
			title_aciton_info.setVisibility(View.GONE);
		}
	}
	
	/**
	 * isSale 1 shows the prime price with the currency, isSale 2 shows the price in points, and
	 * any other value leaves the price text unchanged.
	 */
	private void steupGoodsInfo(ShopInfoData data){
		String currency = data.getCurrency() ;
		if(currency.equals("￥")){
			currency = getApplicationContext().getString(R.string.shop_yuan);
		}
		if (data.getIsSale() == 1) {
			price_shop_info.setText(currency + data.getPrimePrice());
		} else if (data.getIsSale() == 2) {
			price_shop_info.setText(String.valueOf((int) data.getPrice())+activity.getString(R.string.mobizmo));
		}
		long specialBuyMax = data.getSpecialBuyMax();
		boolean isShowTips = specialBuyMax > 0;
		
		TextUtils.drawMiddleLine(primePrice_shop_info);//原价
		
		// The "+currency1" label uses the raw currency, not the localized yuan, and appears only
		// when there is no buy limit.
		if(!isShowTips){
			add_shop_info.setText("+" + data.getCurrency() + "1");
		}
		setupShopTipItem(isShowTips, activity.getString(R.string.shop_one), 
				 activity.getString(R.string.shop_one_title,specialBuyMax));
		limit_time_shop_info.setVisibility(View.GONE);
	}
	
	
	/**
	 * Does nothing when getData is null. isSale 1 hides the buy button, the add label and the
	 * prime price before the fields are filled.
	 */
	public void setData(ShopInfoBean shopInfoBean) {
		if (shopInfoBean.getData() != null) {
			if (shopInfoBean.getData().getIsSale()==1) {
				mBuy.setVisibility(View.GONE);
				price_shop_info.setVisibility(View.VISIBLE);
				add_shop_info.setVisibility(View.GONE);
				primePrice_shop_info.setVisibility(View.GONE);
			}
			ShopInfoData data = shopInfoBean.getData();
			if(data != null){
				setBannerData(shopInfoBean.getData());
				if(data.getIsSpecial() == 1){
					setupSpecialGoodsInfo(data);
				}else{
					steupGoodsInfo(data);
				}
				// Runs after the special or normal setup, so the prime price text always ends up
				// as the raw currency plus the prime price.
				primePrice_shop_info.setText(data.getCurrency() + (data.getPrimePrice()));
				introduce_shop_info.setText(data.getGoodsSummary());
				ShopBo shopBo = data.getShopBo();
				if(shopBo != null){
					shopname_shop_info.setText(shopBo.getShopName());
					address_shop_info.setText(shopBo.getAddress());
					// A distance of zero or less leaves the previous length text in place.
					if(shopBo.getDistance() > 0 ){
						lenght_shop_info.setText(String.valueOf(shopBo.getDistance())+"m");
					}
					//店铺头像
					BaseApplication.sImageLoader.displayThumbnailImage(shopBo.getLogoUrl(), shopicon_shop_info, DisplayImageConfig.headThumbnailSize, DisplayImageConfig.headThumbnailSize);
				}
				// getShops must be non-null. With more than one shop, the "more" link shows the
				// count, for example "(3)"; otherwise the link and its divider are hidden.
				if(data.getShops().getCount()>1){
					shop_more.setText(getString(R.string.shop_info_generalstore)+"("+data.getShops().getCount()+")");
				}else{
					shop_more.setVisibility(View.GONE);
					findViewById(R.id.vLine).setVisibility(View.GONE);
				}
				goodsdetail_shopinfo.setText(data.getGoodsDetail());
				if(data.getGoodsRule() != null && !"".equals(data.getGoodsRule())){
					goodsrule_shopinfo.setText(data.getGoodsRule());
					titleText.setVisibility(View.VISIBLE);
					goodsrule_shopinfo.setVisibility(View.VISIBLE);
				}else{
					titleText.setVisibility(View.INVISIBLE);
					goodsrule_shopinfo.setVisibility(View.INVISIBLE);
				}
				if(data.getGoodsComment() != null && data.getGoodsComment().length() > 0){
					refreshGoodsCommentView(true, data.getGoodsComment());
				}else{
					refreshGoodsCommentView(false, null);
				}
				
				// Stored only after the views are filled; the click handlers read it for the
				// order, call and shop-list actions.
				this.shopInfoBean = shopInfoBean;

				// Goods status 2 shows the off-shelf label and hides the buy button.
				if (data.getGoodsStatus() == 2) {
					findViewById(R.id.off_the_shelf_tv).setVisibility(View.VISIBLE);
					mBuy.setVisibility(View.GONE);
				}
				
				if(snapshotNo != null && !snapshotNo.equals("")){
					// snapshotNo must hold digits, or parseInt throws. For example, an intent
					// snapshot of "3" against data snapshot 5 shows the goods-changed dialog,
					// while 5 against 5 shows nothing.
					if(Integer.parseInt(snapshotNo) < data.getSnapshotNo()){
						//商品已变更，提示用户
						BaseDialog dialog = BaseDialog.getDialog(
								(DrasarelBaseActivity) getActivity(), 
								getString(R.string.goods_has_change), 
								getString(R.string.goods_has_change_konw), 
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						dialog.show();
					}
				}
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		Intent mIntent;
		switch (v.getId()) {
		case R.id.shop_more:
			//所有店铺
			mIntent = new Intent(getActivity(),MerchantAllShops.class);
			mIntent.putExtra("goodsId", shopInfoBean.getData().getGoodsId()+"");
			mIntent.putExtra("shopId", URLConfig.GET_SHOP_BY_GOODS);
			startActivity(mIntent);
			break;
		case R.id.follow_shop_info:
			Intent intentgoods = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("shopInfoBean", shopInfoBean);
			bundle.putInt("shopid", shopId);
			intentgoods.setClass(getActivity(), SubmitOrdersActivity.class);
			intentgoods.putExtras(bundle);
			startActivity(intentgoods);
			break;
		case R.id.call_shop_info:
			//打电话
			if(shopInfoBean != null){
				String phone = shopInfoBean.getData().getShopBo().getPhoneNumber();
				showDialog(phone);
			}
			break;
		case R.id.shop_shopinfo:
			Intent intent = new Intent(getActivity(), MerchantActivity.class);
			intent.putExtra("shopId", (long) shopId);
			startActivity(intent);
			break;
		}
		
	}
	
	/**
	 * Top mode shows the title and the divider line over a white header; otherwise the header uses
	 * the b_tm color with no title.
	 */
	private void switchBack(boolean isTopMode) {
		title_walkinfo.setVisibility(isTopMode ? View.VISIBLE : View.INVISIBLE);
		headview_walkinfo.setBackgroundColor(resource
				.getColor(isTopMode ? com.evsarex.lib.R.color.white : R.color.b_tm));
		line_header_walk_info.setVisibility(isTopMode ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onTopBarStateChange(boolean isTopMode) {
			switchBack(isTopMode);
	}

	@Override
	public void receive(int httpStatusCode, Object data) {
		if (data != null && data instanceof ShopInfoBean) {
			shopInfoBean = (ShopInfoBean) data;
			setData(shopInfoBean);
			
			//缓存
			FileOpreation.writeObjectToFile(shopInfoBean, Constant.CACHE_COMMON_PATH,  CACHE_FILE_NAME);
		} else {
			ShowUtil.showHttpRequestErrorResutToast(getActivity(), httpStatusCode, data);
		}
	}

	/**
	 * The dialog is built on the first call with that call's phone number; later calls reshow the
	 * same dialog, whatever phone is passed.
	 */
	public void showDialog(final String phone) {
		if(callDialog != null){
			callDialog.show();
		}else{
			callDialog = BaseDialog.getDialog((WalkInfoActivity) getActivity(), 
					new StringBuilder().append(getActivity().getString(R.string.about_mobile_sure)).append(phone).toString(),
					getActivity().getString(com.evsarex.lib.R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}, getString(R.string.about_mobile_call), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							callMobile(phone);
						}
					}  );
			
			callDialog.setButton1Background(R.drawable.bg_button_dialog_1);
			callDialog.setButton2Background(R.drawable.bg_button_dialog_2);
			
			callDialog.show();
		}
			
	}

	/**
	 * ACTION_CALL dials without user confirmation in the dialer and needs the CALL_PHONE
	 * permission.
	 */
	private void callMobile(String number) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ number));
		startActivity(intent);
	}
	

	@Override
	public void onShowSwitchTab(boolean isShow) {
		
	}
	
	/**
	 * 读取缓存，缓存过期则重新请求
	 */
	public void readCache(){
		Object obj = FileOpreation.readObjectFromFile(Constant.CACHE_COMMON_PATH + CACHE_FILE_NAME);
		if(obj instanceof ShopInfoBean){
			ShopInfoBean shopInfoBean = (ShopInfoBean) obj;
			long cacheTime = shopInfoBean.getLongDate();
			long nowTime = System.currentTimeMillis()/1000;
			// Math.abs means a stored time too far in the future also counts as expired. Times are
			// compared with the current time in seconds.
			if(Math.abs(nowTime-cacheTime) > Constant.CACHE_VALID_TIME){
				//如果缓存文件超出有效期，重新请求
				getGoodsDetailData();
			}else{
				//缓存文件有效，将缓存数据填充
				setData(shopInfoBean);
			}
		}else{
			getGoodsDetailData();
		}
	}

	/**
	 * 设置商品详情共通Banner
	 * @param data
	 */
	public void setBannerData(ShopInfoData data) {
		// The banner is filled only when the goods have at least one picture; otherwise space_tv
		// and the hidden banner area stay as they are.
		if(data != null){
			if (data.getGoodsPictureJson() != null && data.getGoodsPictureJson().size() > 0) {
				top_shop_info_rl.setTag("sticky");
				bannerUtil.setLoopImage(data.getGoodsPictureJson());
				bannerUtil.setGoodsName(getActivity(), goodsName);
				// Sold count is shown for isSale 2. Otherwise a watch count of zero or more shows
				// the visit count, and a negative one hides the left text.
				if(data.getIsSale() == 2){
					bannerUtil.setLeftContent(TextUtils.getStringFormat(activity, R.string.goods_info_banner_sales, String.valueOf(data.getSoldNumber())));
				}else if(data.getWatchNumber() >= 0){
					bannerUtil.setLeftContent(TextUtils.getStringFormat(activity, R.string.market_coupon_page_view, String.valueOf(data.getVisitNumber())));
				}else{
					bannerUtil.hideLeftContent();
				}
				int watchNumber = data.getWatchNumber();
				// Favorite status 1 means collected, -1 hides the right content and leaves
				// isCollected unchanged, and any other value means not collected.
				if(data.getBizFavoritesGoodsStatus() == 1){
					isCollected = true;
					bannerUtil.setRightContent(String.valueOf(watchNumber), R.drawable.ic_collected);
				}else if(data.getBizFavoritesGoodsStatus() == -1){
					bannerUtil.hideRightContent();
				}else{
					isCollected = false;
					bannerUtil.setRightContent(String.valueOf(watchNumber), R.drawable.ic_collect);
				}
				space_tv.setVisibility(View.GONE);
				viewpage_shopinfo.setVisibility(View.VISIBLE);
				if(bannerUtil.getRightTextView() != null){
					// The tag holds the shown count as an Integer; the favorite callbacks parse
					// the clicked view's tag back into a number, so it must stay numeric.
					bannerUtil.getRightTextView().setTag(watchNumber);
				}
				bannerUtil.setRightOnClick(new OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						if (isCollected) {
							reduceCollectioncnt(v);
						} else {
							addCollectioncnt(v);
						}
						// The flag flips right after sending the request, so a failed request
						// leaves isCollected out of step with the icon.
						isCollected = !isCollected;
					}
				});
			}
		}
	}
	
	/**
	 * Builds a new model for each click with request id 2; it is not cancelled on destroy. Status
	 * -1, null data and a false result each show their own toast. On success a tag of 7 becomes 8
	 * with the collected icon.
	 */
	private void addCollectioncnt(final View v){
		MXBaseModel<MXBaseBean> shopInfoModel = new MXBaseModel<MXBaseBean>(getApplicationContext(), MXBaseBean.class);
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("goodsId", goodsId);
		parameter.put("shopId", shopId);
		shopInfoModel.httpJsonRequest(2, URLConfig.ADD_COLLECTIONCNT, parameter, new MXRequestCallBack() {
			@Override
			public void receive(int httpStatusCode, Object data) {
				if(httpStatusCode != -1){
					if(data != null){
						MXBaseBean bean = (MXBaseBean) data;
						if(bean.isResult()){
							int watchNumber = Integer.valueOf(v.getTag()+"");
							bannerUtil.setRightContent(String.valueOf(watchNumber+1), R.drawable.ic_collected);
							if(bannerUtil.getRightTextView() != null){
								bannerUtil.getRightTextView().setTag(watchNumber+1);
							}
							
							// On the first ever success the flag is false, so the first-favorite
							// toast is shown and the flag is saved as true.
							boolean isFirst = mHelper.getBoolean(NOT_FIREST_COLLECTED,false);
							if(!isFirst){
								ShowUtil.showToast(activity, R.string.shop_info_collected_first);
								mHelper.put(NOT_FIREST_COLLECTED, true);
							}else{
								ShowUtil.showToast(activity, R.string.goods_has_collected);
							}
						} else {
							if(activity!=null){
								activity.showResutToast(bean.getCode());
							}
						}
					} else {
						ShowUtil.showToast(activity, R.string.mx_server_string_null);
					}
				} else {
					ShowUtil.showToast(activity, R.string.mx_server_error);
				}
			}
		});
	}
	
	/**
	 * Mirrors addCollectioncnt against the reduce URL. On success a tag of 7 becomes 6, the icon
	 * returns to uncollected and a cancel toast is shown.
	 */
	private void reduceCollectioncnt(final View v){
		MXBaseModel<MXBaseBean> shopInfoModel = new MXBaseModel<MXBaseBean>(getApplicationContext(), MXBaseBean.class);
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("goodsId", goodsId);
		parameter.put("shopId", shopId);
		shopInfoModel.httpJsonRequest(2, URLConfig.REDUCE_COLLECTIONCNT, parameter, new MXRequestCallBack() {
			@Override
			public void receive(int httpStatusCode, Object data) {
				if(httpStatusCode != -1){
					if(data != null){
						MXBaseBean bean = (MXBaseBean) data;
						if(bean.isResult()){
							int watchNumber = Integer.valueOf(v.getTag()+"");
							bannerUtil.setRightContent(String.valueOf(watchNumber-1), R.drawable.ic_collect);
							if(bannerUtil.getRightTextView() != null){
								bannerUtil.getRightTextView().setTag(watchNumber-1);
							}
							ShowUtil.showToast(activity, R.string.moxin_detail_collection_cancel);
						} else {
							if(activity!=null){
								activity.showResutToast(bean.getCode());
							}
						}
					} else {
						ShowUtil.showToast(activity, R.string.mx_server_string_null);
					}
				} else {
					ShowUtil.showToast(activity, R.string.mx_server_error);
				}
			}
		});
	}
	
	/**
	 * Shows the comment block with its text when visible is true; otherwise hides it and ignores
	 * comment.
	 */
	private void refreshGoodsCommentView(boolean visible, String comment){
		if(visible){
			comment_goods_detail_container.setVisibility(View.VISIBLE);
			comment_goods_detail_value.setText(comment);
		}else{
			comment_goods_detail_container.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(bannerUtil != null){
			bannerUtil.clearMemory();
		}
		System.gc();
	}
	
}
