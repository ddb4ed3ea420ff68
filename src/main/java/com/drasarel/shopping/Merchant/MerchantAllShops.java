/*
 * Shows the list of shops for a merchant or for a goods item, and lets the user open a shop or
 * call it. The intent extras read in getIntentParams decide which of two
 * HttpUtils.getMerchantAllShops overloads onCreate calls. Both pass a longitude and latitude that
 * fall back to the application's stored location. The reply arrives in onSucess, which fills the
 * shop-count label and binds a CommonAdapter to the list view found in initView.
 */
package com.drasarel.shopping.Merchant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drasarel.shopping.Merchant.Bean.ShopBean;
import com.drasarel.shopping.Merchant.Bean.ShopsBean;
import com.evsarex.adapter.CommonAdapter;
import com.evsarex.adapter.ViewHolder;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.utils.HttpUtils;
import com.evsarex.utils.TextUtils;
import com.evsarex.utils.ToolsUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.List;

/**
 * 全部店铺
 */
public class MerchantAllShops extends DrasarelBaseActivity implements View.OnClickListener,HttpUtils.onReceiveListener {
	private ListView mListview;
	private TextView mShopsNum;
	private CommonAdapter<ShopBean> mAdapter;
	private String mUrlString = "";
	private long mMerchantId;
	private String goodsId;
	private double mLatitude;//传入的纬度
	private double mLongitude;//传入的经度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentParams();
		setContentView(R.layout.activity_allshops);
		// The string form of "shopId" together with a non-empty goodsId selects the goods-based
		// request; otherwise the long merchant id is sent, which is 0 when no long extra was
		// supplied.
		if (mUrlString != null && !mUrlString.equals("")&&goodsId!=null&&!goodsId.equals("")) {
			HttpUtils.getMerchantAllShops(true, this, goodsId,mUrlString,
					mLongitude, mLatitude, this);
		} else {
			HttpUtils
					.getMerchantAllShops(true, this, mMerchantId,
							mLongitude, mLatitude, this);
		}
	}
	private void getIntentParams(){
		Intent intent = getIntent();
		// Both this field and mUrlString read the same "shopId" key: getLongExtra gives 0 when the
		// extra is absent or not a long, and getStringExtra gives null when it is not a String, so
		// at most one of them holds the caller's value.
		mMerchantId = intent.getLongExtra("shopId", 0);
		mUrlString = intent.getStringExtra("shopId");
		goodsId = intent.getStringExtra("goodsId");
		mLongitude = intent.getDoubleExtra("mLongitude", BaseApplication.instance.getLongitude());
		mLatitude = intent.getDoubleExtra("mLatitude", BaseApplication.instance.getLatitude());
	}
	
	@Override
	protected void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		mListview = (ListView) findViewById(R.id.merchant_shops_listview);
		mShopsNum = (TextView) findViewById(R.id.merchant_shops_num);
		((TextView)findViewById(R.id.titleText)).setText(R.string.merchant_commonstore);
	}

	@Override
	protected void initEvents() {
		
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSucess(Object object) {
		if (object instanceof ShopsBean) {
			final ShopsBean shopsBean = ((ShopsBean) object);
			final List<ShopBean> shops = shopsBean.getData();
			// The count text is the size of the returned list, e.g. 3 shops formats the string
			// resource with "3".
			mShopsNum.setText(TextUtils.getStringFormat(MerchantAllShops.this,
					R.string.merchant_text_has_number_stores, shops.size()+""));
			mAdapter = new CommonAdapter<ShopBean>(mApplication, shops,
					R.layout.item_merchant_listview_adapter) {

				@Override
				public void convert(ViewHolder helper,
						 final ShopBean item) {
					TextView shopName = helper
							.getView(R.id.merchant_shopName);
					TextView distance = helper
							.getView(R.id.merchant_distance);
					TextView address = helper
							.getView(R.id.merchant_address);
					ViewGroup layout2 = helper.getView(R.id.layout2);
					ViewGroup layout1 = helper.getView(R.id.layout1);
					shopName.setText(item.getShopName());
					// The distance is shown as the raw number with an "m" suffix, e.g. 250 becomes
					// "250m".
					distance.setText(item.getDistance()+"m");
					address.setText(item.getDetailedAddress());
					// Tapping the shop row opens MerchantActivity for that shop and finishes this
					// screen, so going back skips this list.
					layout1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							NBSEventTrace.onClickEvent(v);
							Intent intent = new Intent(MerchantAllShops.this, MerchantActivity.class);
							intent.putExtra("shopId", (long) item.getId());
							startActivity(intent);
							finish();
						}
					});
					layout2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							NBSEventTrace.onClickEvent(v);
							// The hotline is turned into a string by concatenation before the dial
							// helper gets it.
							ToolsUtils.callPhone(MerchantAllShops.this,item.getHotline()+"");
						}
					});
				}
			};
			mListview.setAdapter(mAdapter);
		}
	}

	@Override
	public void onFail(int type) {
		
	}
}
