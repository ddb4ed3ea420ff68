/*
 * Shows one shop post: its text, an image banner, the shop's name, address and logo, and a grid of
 * goods. onCreateView finds the views, reads shopId from the host activity's intent and then
 * requests the post by that id. The reply callback passes a ShopPostBean to setPostInfoData, which
 * fills the views, feeds the banner through GoodsInfoBannerUtil and appends the goods to
 * mFindData. The grid adapter is built over mFindData, so initGridData creates the adapter on
 * first use and afterwards only notifies it. The follow button changes only local UI state, and
 * util's memory is cleared when the view or the fragment is destroyed.
 */
package com.drasarel.shopping;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.shopping.bean.ShopFindBean;
import com.drasarel.shopping.bean.ShopInfoBean;
import com.drasarel.shopping.bean.ShopPostBean;
import com.evsarex.adapter.CommonAdapter;
import com.evsarex.adapter.ViewHolder;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseFragment;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.GoodsInfoBannerUtil;
import com.evsarex.utils.ShowUtil;
import com.evsarex.utils.TextUtils;
import com.evsarex.view.DrasaRelDisableScrollGridView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DynamicInfoFragment extends DrasarelBaseFragment implements
		View.OnClickListener {

	private ShopInfoBean shopInfoBean;
	private ImageView shopicon_dynamic_info;
	private GoodsInfoBannerUtil util;
	private TextView content_dynamic_info;
	private TextView like_num_dynamic_info;
	private TextView like_person_dynamic_info;
	private TextView shopname_dynamic_info;
	private TextView address_dynamic_info;
	private TextView lenght_dynamic_info;
	private Button follow_dynamic_info;

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		setContentView(R.layout.fragment_dynamic_info);
		initView(getContentView());
		initData();
		// Runs after initData because the request sends the shopId that initData reads.
		getShopPostInfo();
	}

	/**
	 * Backing list for the grid adapter. It is only appended to and never replaced, so the adapter
	 * created in initGridData keeps seeing the same object.
	 */
	private ArrayList<ShopPostBean.Data.goodsList> mFindData;

	private void initData() {
		mFindData = new ArrayList<ShopPostBean.Data.goodsList>();

		util = new GoodsInfoBannerUtil(getActivity(), this);

		// Defaults to 0 when the intent carries no shopId extra.
		shopId = getActivity().getIntent().getIntExtra("shopId", 0);

	}

	private int shopId;

	private DrasaRelDisableScrollGridView gridview_dynamic_info;

	private void initView(View view) {
		content_dynamic_info = (TextView) view
				.findViewById(R.id.content_dynamic_info);
		like_num_dynamic_info = (TextView) view
				.findViewById(R.id.like_num_dynamic_info);
		like_person_dynamic_info = (TextView) view
				.findViewById(R.id.like_person_dynamic_info);
		shopname_dynamic_info = (TextView) view
				.findViewById(R.id.shopname_dynamic_info);
		address_dynamic_info = (TextView) view
				.findViewById(R.id.address_dynamic_info);
		lenght_dynamic_info = (TextView) view
				.findViewById(R.id.lenght_dynamic_info);
		follow_dynamic_info = (Button) view
				.findViewById(R.id.follow_dynamic_info);
		gridview_dynamic_info = (DrasaRelDisableScrollGridView) view
				.findViewById(R.id.gridview_dynamic_info);
		shopicon_dynamic_info = (ImageView) view
				.findViewById(R.id.shopicon_dynamic_info);

		follow_dynamic_info.setOnClickListener(this);
		View mBanner = view.findViewById(R.id.include_loop_image);
		mBanner.setFocusable(true);
		mBanner.setFocusableInTouchMode(true);
		mBanner.requestFocus();
	}

	/**
	 * Fills a local ShopInfoBean with fixed sample values and stores it in shopInfoBean.
	 */
	public void getTestData() {
		ShopInfoBean shopInfoBean = new ShopInfoBean();
		ShopInfoBean.ShopInfoData data = shopInfoBean.getData();
		data.setPrice(215.0);
		data.setGoodsDetail("阿明、阿华");
		data.setGoodsSummary("大卡司双人奶茶套餐，不限时段通用，免费WIFI，（商品介绍）");
		ShopInfoBean.ShopInfoData.ShopBo shopBo = data.getShopBo();
		shopBo.setShopName("真功夫（岗厦店）");
		shopBo.setAddress("福田区岗厦村彩田路2013");
		shopBo.setDistance(500);
		this.shopInfoBean = shopInfoBean;

		for (int i = 0; i < 6; i++) {
			ShopFindBean.ShopFindData shopFindData = new ShopFindBean().getShopFindData();
			shopFindData.setPrice(i * 100);
			shopFindData.setPrimePrice(i * 50);
		}

	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// The follow action shows only in the UI: a toast appears, the button gets a new label,
		// and it is disabled so it cannot be pressed again.
		if (v == follow_dynamic_info) {
			ShowUtil.showToast(getActivity(),
					getString(R.string.walk_follow_follow_toast));
			follow_dynamic_info
					.setText(getString(R.string.walk_follow_followed));
			follow_dynamic_info.setEnabled(false);
		}
	}

	private CommonAdapter<ShopPostBean.Data.goodsList> findAdapter;

	private void initGridData() {
		// The adapter is created once over mFindData. Later calls only notify it, which relies on
		// mFindData having been changed in place.
		if (findAdapter == null) {
			findAdapter = new CommonAdapter<ShopPostBean.Data.goodsList>(
					getApplicationContext(), mFindData, R.layout.item_walk_find) {

				@Override
				public void convert(ViewHolder helper,
						ShopPostBean.Data.goodsList item) {
					ShopPostBean.Data.goodsList data = item;
					helper.setText(R.id.content_dynamic_recommend,
							data.getName());
					// The price gets an "MO" suffix, and the prime price gets a "￥" prefix with a
					// line drawn through it.
					helper.setText(R.id.price_walk_find, data.getPrice() + "MO");
					helper.setText(R.id.primePrice_walk_find, "￥"
							+ data.getPrimePrice());
					helper.setImageByUrl(R.id.img_dynamic_recommend,
							item.getLogoUrl());

					TextUtils
							.drawMiddleLine((TextView) helper
									.getView(R.id.primePrice_walk_find));
					// Each item's click only records the trace event.
					helper.getConvertView().setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									NBSEventTrace.onClickEvent(v);
								}
							});
				}

			};

			gridview_dynamic_info.setAdapter(findAdapter);
		} else {
			findAdapter.notifyDataSetChanged();
		}
	}

	public void getRecommendgoods() {
		MXBaseModel<ShopInfoBean> shopInfoModel = new MXBaseModel<ShopInfoBean>(
				getApplicationContext(), ShopInfoBean.class);
		Map<String, Object> parameter = new HashMap<String, Object>();
		// Sends shopId together with the position held by BaseApplication.
		parameter.put("shopId", shopId);
		parameter.put("longitude", BaseApplication.getInstance().getLongitude());
		parameter.put("latitude", BaseApplication.getInstance().getLatitude());
		shopInfoModel.httpJsonRequest(0,
				URLConfig.GET_RECOMMEND_GOODS, parameter, new MXRequestCallBack() {

					@Override
					public void receive(int httpStatusCode, Object data) {
					}
				});
	}

	public void getShopPostInfo() {
		MXBaseModel<ShopPostBean> shopInfoModel = new MXBaseModel<ShopPostBean>(
				getApplicationContext(), ShopPostBean.class);
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("id", shopId);
		shopInfoModel.httpJsonRequest(0, URLConfig.GET_POSTINFO,
				parameter, new MXRequestCallBack() {

					@Override
					public void receive(int httpStatusCode, Object data) {
						// Only a status other than -1 with a ShopPostBean body reaches
						// setPostInfoData; any other reply is dropped without feedback.
						if (httpStatusCode != -1
								&& data != null && data instanceof ShopPostBean) {
							ShopPostBean bean = (ShopPostBean) data;
							setPostInfoData(bean);
						}
					}
				});
	}

	protected void setPostInfoData(ShopPostBean bean) {
		ShopPostBean.Data data = bean.getData();

		content_dynamic_info.setText(data.getContent());
		// The like count and the liker text are cleared rather than filled from the reply.
		like_num_dynamic_info.setText("");
		like_person_dynamic_info.setText("");

		String imagesStr = TextUtils.getString(data.getImages());
		// The banner and its tag are set only when there is at least one image. "a;b" gives two
		// GoodsPicture objects, each taken from a fresh ShopInfoBean.
		if (imagesStr.length() > 0) {
			ArrayList<ShopInfoBean.ShopInfoData.GoodsPicture> mShopDatas = new ArrayList<ShopInfoBean.ShopInfoData.GoodsPicture>();
			String[] images = imagesStr.split(";");
			for (int i=0;i<images.length;i++) {
				ShopInfoBean infoBean = new ShopInfoBean();
				ShopInfoBean.ShopInfoData.GoodsPicture goodsPicture = infoBean.getData().getGoodsPicture();
				goodsPicture.setUrl(images[i]);
				mShopDatas.add(goodsPicture);
			}
			util.setLoopImage(mShopDatas);
			util.setLeftContent(data.getTag());
		}

		// The shop name, address and logo are left unchanged when the post has no shop.
		if (data.getShop() != null) {
			shopname_dynamic_info.setText(data.getShop().getName());
			address_dynamic_info.setText(data.getShop().getDetailAddress());
			BaseApplication.sImageLoader.displayImage(data.getShop().getLogo(),
					shopicon_dynamic_info);
		}

		// Goods are appended, so a second call adds its goods after the earlier ones; initGridData
		// then builds or refreshes the grid.
		mFindData.addAll(data.getGoodsList());
		initGridData();
	}

	public void setShopInfo() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// util is null if initData never ran, hence the check; onDestroyView and onDestroy both
		// clear it.
		if (util != null) {
			util.clearMemory();
		}
		// System.gc only requests a collection, and the runtime may ignore it.
		System.gc();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (util != null) {
			util.clearMemory();
		}
		System.gc();
	}

}
