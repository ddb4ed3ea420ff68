/*
 * Shows a shop's details screen. The serialized shop passed in the launching intent fills the
 * introduction, opening hours and web address, and then a request fetches the shop's services and
 * hotlines. The reply arrives in receive. It fills the phone numbers, reveals the takeout and
 * reservation rows when matching active services exist, and puts the active services into a grid
 * whose adapter calls setServiceItem for each cell. Opening hours come from setupBusinessHours,
 * which falls back to getServeCycleTime to turn a pipe-separated weekday list into text.
 */
package com.drasarel.shopping.Merchant;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasarel.shopping.Merchant.Bean.MerchantBean;
import com.drasarel.shopping.Merchant.Bean.MerchantBean.ShopInfoBean;
import com.drasarel.shopping.bean.GetShopServicesListBean;
import com.drasarel.shopping.bean.GetShopServicesListBean.GetShopServicesListBeanBean;
import com.drasarel.shopping.bean.GetShopServicesListBean.GetShopServicesListBeanBean.GetShopServicesBean;
import com.evsarex.adapter.CommonAdapter;
import com.evsarex.adapter.ViewHolder;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.DateUtils;
import com.evsarex.utils.ToolsUtils;
import com.evsarex.view.DrasaRelDisableScrollGridView;
import com.evsarex.web.MXCommonWebActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("CutPasteId") 
public class AboutTheShops extends DrasarelBaseActivity implements OnClickListener,MXRequestCallBack {
	private ArrayList<GetShopServicesListBean.GetShopServicesListBeanBean.GetShopServicesBean> list = new ArrayList<GetShopServicesListBean.GetShopServicesListBeanBean.GetShopServicesBean>();
	private TextView mIntroudce,mOpenTime,mWeb,mReserverPhone,mTackOutPhone;
	private ImageView mBack;
	private MerchantBean.ShopInfoBean shopInfo;
	/**
	 * Rebuilt on every response that has at least one active service.
	 */
	private CommonAdapter<GetShopServicesListBean.GetShopServicesListBeanBean.GetShopServicesBean> adapter;
	private LinearLayout serverLayout;
	/**
	 * Created on first use in getRecord and reused for later requests.
	 */
	private MXBaseModel<GetShopServicesListBean> mModel;

	private DrasaRelDisableScrollGridView serviceGridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initData and getRecord run, because both skip all their work when it is
		// null.
		shopInfo = (ShopInfoBean) getIntent().getSerializableExtra("data");
		setContentView(R.layout.activity_aboutshops);
		initEvents();
		initData();
		getRecord();
	}
	private void getRecord(){
		// Without a shop there is no id to send, so no loading dialog is shown and receive is
		// never reached.
		if(shopInfo != null){
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("shopId", shopInfo.getId());
	        if(mModel == null){
	        	mModel = new MXBaseModel<GetShopServicesListBean>(getApplicationContext(), GetShopServicesListBean.class);
	        }
			showLoadingDialog();
	        // Uses request id 0 with the shop id as the only parameter; the result comes back
	        // through receive, which dismisses the dialog shown above.
	        mModel.httpJsonRequest(0, String.format(URLConfig.GET_SHOP_SERVIC), hm, this);
		}
	}
	

	@Override
	protected void initView() {
		mIntroudce = (TextView) findViewById(R.id.merchant_shops_introudce);
		mOpenTime = (TextView) findViewById(R.id.merchant_shops_opentime);
		mWeb = (TextView) findViewById(R.id.merchant_shops_official_web);
		mReserverPhone = (TextView) findViewById(R.id.merchant_reservationHotlinel);
		mTackOutPhone = (TextView) findViewById(R.id.merchant_takeoutHotline);
		((TextView)findViewById(R.id.titleText)).setText(R.string.merchant_text_aboutshops);
		mBack = (ImageView) findViewById(R.id.back);
		serviceGridView = (DrasaRelDisableScrollGridView) findViewById(R.id.server_gridView);
		serverLayout = (LinearLayout) findViewById(R.id.shop_service);
	}


	private void initData() {
		// Uses the text views bound in initView, so those must already be found when this runs.
		if (shopInfo != null) {
			mIntroudce.setText(shopInfo.getIntroduce());
			// An isFullTime value of 1 means open all day; any other value falls through to the
			// hour and day checks.
			setupBusinessHours(mOpenTime, shopInfo.getBusinessHoursBegin(), shopInfo.getBusinessHoursEnd(), shopInfo.getIsFullTime() == 1, shopInfo.getSaleDay());
			mWeb.setText(shopInfo.getPersonalityUrl());

		}
	}
	/**
	 * Checks run in a fixed order: the full-time flag wins, then a time range when both stamps are
	 * non-zero, then the weekday list, else the not-set text. For example, a start of 0 with an
	 * end of 3600000 is not treated as a range, so a day list such as "1|5" is used instead.
	 */
	private void setupBusinessHours(TextView openTime,long startHours,long endHours,boolean isFullTime,String time){
		if(isFullTime){
			openTime.setText(getString(R.string.opening_time_all_day));
		}else {
			if(startHours != 0 && endHours != 0){
				openTime.setText(DateUtils.getStampTime(startHours)+"-"+DateUtils.getStampTime(endHours));
			}else{
				// Both null and empty strings count as having no day list.
				if(!"".equals(time)&& time !=null){
					getServeCycleTime(openTime, time);
				}else {
					openTime.setText(getString(R.string.opening_time_no_set));
				}

			}
		}
	}

	private void getServeCycleTime(TextView openTime, String time) {
		int mtemp;
		String mTimeString = "";
		// split takes a regex, so the pipe is escaped to match it literally.
		String[] mDataStrings = time.split("\\|");
		// Exactly seven entries are shown as the every-day text without looking at their values.
		if (mDataStrings.length == 7) {
			openTime.setText(getString(R.string.opening_time_all));
		} else if (mDataStrings.length > 0) {
			for (int i = 0; i < mDataStrings.length; i++) {
				// The first "null" or empty entry ends the scan; later entries are dropped, but
				// days already collected are still shown.
				if (mDataStrings[i].equals("null")
						|| mDataStrings[i].equals("")) {
					break;
				}
				// A non-numeric entry makes Integer.valueOf throw NumberFormatException.
				mtemp = Integer.valueOf(mDataStrings[i]);
				// Day names are appended in input order with no separator, so "1|3|5" gives the
				// Monday, Wednesday and Friday strings joined together; numbers outside 1 to 7 add
				// nothing.
				switch (mtemp) {
				case 1:
					mTimeString += getString(R.string.opening_time_monday);
					break;
				case 2:
					mTimeString += getString(R.string.opening_time_tuesday);
					break;
				case 3:
					mTimeString += getString(R.string.opening_time_wednesday);
					break;
				case 4:
					mTimeString += getString(R.string.opening_time_thursday);
					break;
				case 5:
					mTimeString += getString(R.string.opening_time_friday);
					break;
				case 6:
					mTimeString += getString(R.string.opening_time_saturday);
					break;
				case 7:
					mTimeString += getString(R.string.opening_time_sunday);
					break;
				default:
					break;
				}

			}
			openTime.setText(mTimeString);
			return;

		}

	}

	@Override
	protected void initEvents() {
		// Only these two views are registered here, so only their clicks reach onClick through
		// this method.
		mWeb.setOnClickListener(this);
		mBack.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.merchant_shops_official_web:
			openWeb();
			break;
		case R.id.merchant_reserve:
			// Dials whatever number receive placed in the text view; an empty view does nothing.
			String ReserverPhone = mReserverPhone.getText().toString();
			if(ReserverPhone!=null&&ReserverPhone.length()>0){
				ToolsUtils.callPhone(this, ReserverPhone);
			}
			break;
		case R.id.merchant_tackOut:
			String mTackOutPhones = mTackOutPhone.getText().toString();
			if(mTackOutPhones!=null&&mTackOutPhones.length()>0){
				ToolsUtils.callPhone(this, mTackOutPhones);
			}
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	private void openWeb() {
		Intent intent = new Intent();
		intent.setClass(this, MXCommonWebActivity.class);
		// The shown text is passed as a CharSequence under the key URL, so it reflects what
		// initData set.
		intent.putExtra("URL", mWeb.getText());
		startActivity(intent);

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the screen, and the event is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	private void setServiceItem(ViewHolder helper,
			GetShopServicesBean item) {
		Context context = helper.getConvertView().getContext();
		ImageView serviceImg = (ImageView) helper.getView(R.id.shop_serve_item_img);
		TextView serviceName = (TextView) helper.getView(R.id.shop_serve_item_tv);
		// The label comes from ToolsUtils.getCategoryName for the service's name code, and the
		// icon is chosen below by comparing that same code.
		String name = ToolsUtils.getCategoryName(context, item.getName());
		serviceName.setText(name);
		int drawableId;
		// The first two codes share the call icon; any code not listed gets the add icon.
		if(item.getName().equals("mx2204143")){
			drawableId = R.drawable.shop_serve_call_img;
		}else if(item.getName().equals("mx2204144")){
			drawableId = R.drawable.shop_serve_call_img;
		}else if(item.getName().equals("mx2204145")){
			drawableId = R.drawable.shop_serve_free_wifi_img;
		}else if(item.getName().equals("mx2204146")){
			drawableId = R.drawable.shop_serve_free_park_img;
		}else if(item.getName().equals("mx2204147")){
			drawableId = R.drawable.shop_serve_bancomat_img;
		}else{
			drawableId = R.drawable.shop_serve_add_img;
		}
		serviceImg.setImageDrawable(context.getResources().getDrawable(drawableId));
		
	}


	@Override
	public void receive(int httpStatusCode, Object data) {
		dismissLoadingDialog();
		// A null or differently typed result leaves the screen as initData filled it, with only
		// the dialog dismissed.
		if (data != null && data instanceof GetShopServicesListBean) {
			GetShopServicesListBean getShopServicesListBean = ((GetShopServicesListBean) data);
			GetShopServicesListBeanBean shopServicesListBeanBean = getShopServicesListBean.getData();
			if(shopServicesListBeanBean != null){
				// Hotlines are set before the service list is checked, so they show even when the
				// list is empty.
				mReserverPhone.setText(shopServicesListBeanBean.getReservationHotline());
				mTackOutPhone.setText(shopServicesListBeanBean.getTakeoutHotline());
				// A null or empty list leaves the service section's visibility as the layout set
				// it.
				if(shopServicesListBeanBean.getList() != null && shopServicesListBeanBean.getList().size() != 0){
					
					ArrayList<GetShopServicesBean> list = new ArrayList<GetShopServicesBean>();
					for (GetShopServicesBean b:shopServicesListBeanBean.getList()){
						// Only services flagged "y" are kept. Two of the codes also reveal the
						// takeout or reservation row and the divider line, and the divider stays
						// visible once either row appears.
						if(b.getActiveFlag().equals("y")){
							list.add(b);
							if(b.getName().equals("mx2204143")){
								findViewById(R.id.merchant_tackOut).setVisibility(View.VISIBLE);
								findViewById(R.id.about_shop_line).setVisibility(View.VISIBLE);
							}else if(b.getName().equals("mx2204144")){
								findViewById(R.id.merchant_reserve).setVisibility(View.VISIBLE);
								findViewById(R.id.about_shop_line).setVisibility(View.VISIBLE);
							}
						}
					}
					// When no service is active, the whole section is hidden and no adapter is
					// set.
					if(list.size() == 0){
						serverLayout.setVisibility(View.GONE);
						return;
					}
					serverLayout.setVisibility(View.VISIBLE);
					
					
					// Each grid cell uses item_layout_serve and is filled by setServiceItem.
					adapter = new CommonAdapter<GetShopServicesBean>(this, list, R.layout.item_layout_serve) {
						@Override
						public void convert(ViewHolder helper,
								GetShopServicesBean item) {
							setServiceItem( helper, item);
						}
					};
					serviceGridView.setAdapter(adapter);
					
				}
			}
		}
	}
}
