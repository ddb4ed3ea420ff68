/*
 * Shows either a goods and shop detail page or a dynamic info page in the walk_content_follow
 * container, chosen by the int extra under INFO_KEY. In shop mode the extras bundle becomes the
 * ShopInfoFragment arguments. Normally the goodsId, shopId and coordinates in that bundle are sent
 * in a goods detail request, and receive stores the returned ShopInfoBean in those arguments
 * before showing the fragment, or shows has_delete_rl for one error code. For the dazhongdianping
 * page type no request is made: getIntentParams builds a GoodsBean and a ShopBo from the passed
 * SearchRecommendShopData and puts them into the bundle instead.
 */
package com.drasarel.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasarel.shopping.Merchant.Bean.GoodsBean;
import com.drasarel.shopping.bean.SearchRecommendShopData;
import com.drasarel.shopping.bean.SearchShopRecommendGoods;
import com.drasarel.shopping.bean.ShopInfoBean;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShareUtil;
import com.evsarex.utils.ShowUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WalkInfoActivity extends DrasarelBaseActivity implements
		View.OnClickListener, MXRequestCallBack {
	public static final String INFO_KEY = "info";
	public static final int INFO_TYPE_SHOP = 0;
	public static final int INFO_TYPE_DYNAMICINFO = 1;

	// 当前fragment限定值
	private int infoType = INFO_TYPE_SHOP;
	private TextView title_walkinfo;
	public ImageView back_walk_follow_info, edit_walk_follow_info;
	public RelativeLayout titlebar_bg;

	private ShopInfoFragment shopInfoFragment;
	private DynamicInfoFragment dynamicInfoFragment;
	/**
	 * Set to the launching intent's extras in shop mode and left null otherwise; initData passes
	 * it to ShopInfoFragment as its arguments.
	 */
	private Bundle bundle;
	private MXBaseModel<ShopInfoBean> shopInfoModel = null;
    //此页面的跳转来源的标志字段
	private String walkInfo_pageType="";
	//关于打中点评的变量
	private SearchRecommendShopData dianpingdata;
	private int dianping_postion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent is parsed first; initData later depends on infoType, walkInfo_pageType and
		// bundle as set here.
		getIntentParams();
		setContentView(R.layout.activity_walk_follow_info);
		initEvents();
		initData();
	}

	private void getIntentParams() {
		Intent intent = getIntent();
		infoType = intent.getIntExtra(INFO_KEY, 0);
		walkInfo_pageType=intent.getStringExtra("walkinfo_activity_pagetype");  
		Serializable ser = intent.getSerializableExtra("walkinfo_activity_dazhongdianping_data");
		dianping_postion = intent.getIntExtra("walkinfo_activity_dazhongdianping_postion",0);
		if(ser!=null && ser instanceof SearchRecommendShopData){
			dianpingdata=(SearchRecommendShopData)ser;
		}
		// A missing page type becomes empty so that the equals checks below and in initData never
		// run on null.
		if(walkInfo_pageType==null)
			walkInfo_pageType="";
		if (infoType == INFO_TYPE_SHOP) 
		{
			bundle = intent.getExtras();
			if(walkInfo_pageType.equals("walkinfo_activity_pagetype_dazhongdianping") && dianpingdata!=null)
			{
				// dianping_postion defaults to 0 and has to be a valid index into the product
				// list.
				SearchShopRecommendGoods goods=dianpingdata.getProductList().get(dianping_postion);
				GoodsBean goodsbean=new GoodsBean();
				goodsbean.setIsSale(1);
				ArrayList<ShopInfoBean.ShopInfoData.GoodsPicture> goodsPictureJson=new ArrayList<ShopInfoBean.ShopInfoData.GoodsPicture>();
				// GoodsPicture and ShopInfoData are inner, non-static classes, so an enclosing
				// ShopInfoBean and ShopInfoData instance must be created first.
				ShopInfoBean.ShopInfoData.GoodsPicture goodsPic=new ShopInfoBean().new ShopInfoData().new GoodsPicture();
				goodsPic.setUrl(goods.getPic());
				goodsPictureJson.add(goodsPic);
				goodsbean.setGoodsPictureJson(goodsPictureJson);
				goodsbean.setPrimePrice(goods.getPrice());
				goodsbean.setGoodsSummary(goods.getName());
				goodsbean.setGoodsDetail(goods.getDesc());
				ShopInfoBean.ShopInfoData.ShopBo shopBo=new ShopInfoBean().new ShopInfoData().new ShopBo();
				shopBo.setLogoUrl(dianpingdata.getStore_pic());
				shopBo.setShopName(dianpingdata.getStore_name());
				shopBo.setAddress(dianpingdata.getStore_address());
				shopBo.setPhoneNumber(dianpingdata.getStore_phone());
				// A distance such as "1.25" loses its dot to become "125", passes isDigit, and is
				// stored as (int)(1.25*1000) = 1250. An empty or non-numeric value stores -1.
				if(!TextUtils.isEmpty(dianpingdata.getDistance()) &&  com.evsarex.utils.TextUtils.isDigit(dianpingdata.getDistance().replace(".", "")))
				{
					shopBo.setDistance((int) (Double.valueOf(dianpingdata.getDistance())*1000));
				}
				else
				{
					shopBo.setDistance(-1);
				}
				// These writes go into the same object that initData later sets as the
				// ShopInfoFragment arguments.
				bundle.putSerializable("goodsBean",goodsbean);
				bundle.putSerializable("shopBean",shopBo);
			}
		}
		
	}

	private void initData() {
		shopInfoFragment = new ShopInfoFragment();
		shopInfoFragment.setArguments(bundle);
		dynamicInfoFragment = new DynamicInfoFragment();
		// The title stays invisible here; the branches below only set its text.
		title_walkinfo.setVisibility(View.INVISIBLE);
		switch (infoType) {
		case INFO_TYPE_SHOP:
			if(!walkInfo_pageType.equals("walkinfo_activity_pagetype_dazhongdianping"))
			{
				if (shopInfoModel == null)
					shopInfoModel = new MXBaseModel<ShopInfoBean>(
							getApplicationContext(), ShopInfoBean.class);
				Map<String, Object> parameter = new HashMap<String, Object>();
				// These keys match the extras that FamousAdapter puts on the intent; a missing key
				// reads as 0, or 0.0 for the coordinates.
				parameter.put("goodsId", bundle.getInt("goodsId"));
				parameter.put("shopId", bundle.getInt("shopId"));
				parameter.put("longitude", bundle.getDouble("mLongitude"));
				parameter.put("latitude", bundle.getDouble("mLatitude"));
				// The response comes back through receive, because this activity is passed as the
				// callback.
				shopInfoModel.httpJsonRequest(0,
						URLConfig.GET_GOODS_DETAIL_DATA, parameter, this);
			}else
			{
				findViewById(R.id.has_delete_rl).setVisibility(View.GONE);
				findViewById(R.id.goods_info_rl).setVisibility(View.VISIBLE);	
				title_walkinfo.setText(getResources().getString(
						R.string.shop_follow_info_title));
				setCurrentFragment(shopInfoFragment);
			}
			break;
		case INFO_TYPE_DYNAMICINFO:
			title_walkinfo.setText(getResources().getString(
					R.string.walk_follow_info_title));
			setCurrentFragment(dynamicInfoFragment);
			break;
		default:
			break;
		}

	}

	@Override
	public void receive(int httpStatusCode, Object data) {
		// On success the bean is put into the fragment arguments before the fragment is shown, so
		// shopInfoBean is already there when the fragment is attached.
		if (data != null && data instanceof ShopInfoBean) {
			ShopInfoBean shopInfoBean = (ShopInfoBean) data;
			if (shopInfoBean.isResult()) {
				findViewById(R.id.has_delete_rl).setVisibility(View.GONE);
				findViewById(R.id.goods_info_rl).setVisibility(View.VISIBLE);
				title_walkinfo.setText(getResources().getString(
						R.string.shop_follow_info_title));
				shopInfoFragment.getArguments().putSerializable("shopInfoBean",
						shopInfoBean);
				setCurrentFragment(shopInfoFragment);
			} else {
				// For a failed ShopInfoBean only this one code changes the visible layout; any
				// other failure code leaves the page as it is.
				if (shopInfoBean.getCode().equals("mx11070110")) {
					findViewById(R.id.has_delete_rl)
							.setVisibility(View.VISIBLE);
					findViewById(R.id.goods_info_rl).setVisibility(View.GONE);
				}
			}

		} else if (data != null && data instanceof MXBaseBean) {
			MXBaseBean mXBaseBean = (MXBaseBean) data;

			if (mXBaseBean.getCode().equals("mx11070110")) {
				findViewById(R.id.has_delete_rl).setVisibility(View.VISIBLE);
				findViewById(R.id.goods_info_rl).setVisibility(View.GONE);
			}
		} else {
			// Reached for null data or any other type; the status code and the data go to the
			// error toast helper.
			ShowUtil.showHttpRequestErrorResutToast(this, httpStatusCode, data);
		}
	}

	@Override
	protected void initView() {
		title_walkinfo = (TextView) findViewById(R.id.title_walkinfo);
		back_walk_follow_info = (ImageView) findViewById(R.id.back_walk_follow_info);
		edit_walk_follow_info = (ImageView) findViewById(R.id.edit_walk_follow_info);
		titlebar_bg = (RelativeLayout) findViewById(R.id.titlebar_bg);

	}

	@Override
	protected void initEvents() {
		back_walk_follow_info.setOnClickListener(this);
		edit_walk_follow_info.setOnClickListener(this);
		((TextView) findViewById(R.id.titleText)).setText(getString(R.string.goods_has_delete2));
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.back_walk_follow_info:
			doBack();
			break;
		case R.id.edit_walk_follow_info:
			onShare();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		doBack();
		// doBack has already called finish, and the default back handling still runs afterwards.
		super.onBackPressed();
	}

	private void doBack() {
		finish();
	}


	public void setCurrentFragment(Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// A fragment that is already added is only moved into the container. Otherwise it is first
		// added with no container and no tag, then replaced into walk_content_follow in the same
		// transaction.
		if (fragment.isAdded()) {
			ft.replace(R.id.walk_content_follow, fragment);
		} else {
			ft.add(fragment, null);
			ft.replace(R.id.walk_content_follow, fragment);
		}
		// Every switch is pushed onto the back stack.
		ft.addToBackStack(null);
		ft.commit();
	}

	// 带分享内容
	public void onShare() {
		ShareUtil.getInstance(getApplicationContext()).showShare();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only shop mode without the dazhongdianping page type creates the model, so it can be
		// null here.
		if (shopInfoModel != null)
			shopInfoModel.cancelRequest();
		dianpingdata=null;
		// Image loading is stopped and its memory cache cleared when this page is destroyed.
		BaseApplication.sImageLoader.stop();
		BaseApplication.sImageLoader.clearMemoryCache();
		System.gc();
	}
}
