/*
 * Shows one coupon card's details and lets the user redeem it or forward it through chat. On
 * creation it reads goods, shop and coupon identifiers from the launching intent, builds the
 * redeem confirmation dialog and requests goods details, which arrive in receive and fill the
 * validity, rules, shop and distance views. The store list, map and forwarding actions read
 * mShopGoodsBeans, so they do nothing until that response has succeeded. Forwarding starts a chat
 * picker for a result, and a successful result is passed to showDialogForCoupon, which opens the
 * chat room with the card data and closes this screen.
 */
package com.drasarel.card;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasarel.chat.IMTypeUtil;
import com.drasarel.chat.single.bean.IMRichCouponBody;
import com.drasarel.chat.single.bean.IMUserBody;
import com.drasarel.chat.single.bean.ImUserBean;
import com.drasarel.chat.single.bean.MessageBean;
import com.drasarel.chat.single.bean.MsgBody;
import com.drasarel.chat.single.bean.MsgRichBody;
import com.drasarel.chat.util.ChatUtil;
import com.drasarel.shopping.Merchant.Bean.MerchantBean;
import com.drasarel.shopping.Merchant.MerchantActivity;
import com.drasarel.shopping.Merchant.MerchantAllShops;
import com.drasarel.shopping.coupon.ShopGoodsBean;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.BaseDialog;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.DisplayImageConfig;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.MapUtil;
import com.evsarex.utils.ShowUtil;
import com.evsarex.utils.TextUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 体验卡券页面
 */

public class CardCouponsDetailsActivity extends DrasarelBaseActivity implements
		View.OnClickListener, MXRequestCallBack {

	/**
	 * Request code that ties the forward picker started in transpond to its handling in
	 * onActivityResult.
	 */
	private static final int REQUEST_TRANSPOND = 1001;
	private Button coupons_bottom_bt;

	private RelativeLayout public_general_store_rl, card_store_rl,
			card_position_rl, coupons_rl;

	private TextView coupons_name_tv, coupons_time_tv, next,
			public_general_store_no_tv, public_general_look_store_tv,
			card_store_name_tv, card_store_address_tv, card_position_tv,
			card_details_tv, card_rule_tv, mTitleTv;

	private ImageView public_general_look_store_iv, card_store_iv, coupons_iv,
			mBackIv;
	private ChatUtil chatUtil;
	/**
	 * The "" defaults hold only until initData, where getStringExtra returns null for any extra
	 * the intent lacks, so later code checks for both null and empty.
	 */
	private String goodsId = "", couponCode = "", couponId = "",
			goodsName = "", shopId = "", goodsImageUrl = "", beginTime = "",
			endTime = "";

	private BaseDialog mUseDialog;

	private MXBaseModel<ShopGoodsBean> mShopGoodsModel = null;
	/**
	 * Stays null until a detail response with a true result arrives, so every action that reads
	 * shop data checks it first.
	 */
	private ShopGoodsBean mShopGoodsBeans = null;
	/**
	 * Replaced by a new model on each redeem attempt, so onDestroy cancels only the latest
	 * request.
	 */
	private MXBaseModel<MXBaseBean> mUseCouponModel = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_coupons);

		// initEvents dereferences view fields that initView assigns, so those views must already
		// be bound when it runs.
		initEvents();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling pending requests keeps their callbacks from updating views or finishing an
		// activity that is already destroyed.
		if (mShopGoodsModel != null) {
			mShopGoodsModel.cancelRequest();
		}

		if (mUseCouponModel != null) {
			mUseCouponModel.cancelRequest();
		}
	}

	@Override
	public void onClick(View v) {	
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {

		case R.id.coupons_bottom_bt:

			mUseDialog.show();

			break;

		case R.id.back:

			finish();

			break;

		case R.id.next:

			transpond();

			break;

		case R.id.public_general_store_rl:
			// The all-stores list opens only when the goods is sold in two or more shops, matching
			// initShopGoods, which hides the look-store hint when the count is exactly 1.
			if (mShopGoodsBeans != null && mShopGoodsBeans.getData().getShopBo().getCountShop() >= 2) {
				Intent intent = new Intent(CardCouponsDetailsActivity.this,
						MerchantAllShops.class);
				intent.putExtra("goodsId", goodsId);
				intent.putExtra("shopId", URLConfig.GET_SHOP_BY_GOODS);
				startActivity(intent);
			}
			break;

		case R.id.card_store_rl:
			Intent intent = new Intent(this, MerchantActivity.class);
			// Long.valueOf parses the shopId extra, which therefore has to be a decimal number
			// string.
			intent.putExtra("shopId", Long.valueOf(shopId));
			startActivity(intent);

			break;

		case R.id.card_position_rl:
			// Coordinates and address come from the loaded detail response, so a tap before it
			// arrives is ignored.
			if (mShopGoodsBeans != null) {
				Bundle bundle = new Bundle();
				bundle.putDouble("LOC_LAT", mShopGoodsBeans.getData()
						.getShopBo().getLatitude());
				bundle.putDouble("LOC_LON", mShopGoodsBeans.getData()
						.getShopBo().getLongitude());
				bundle.putString("LOC_ADDR", mShopGoodsBeans.getData()
						.getShopBo().getAddress());
				MapUtil.gotoMap(this, bundle);
			}
			break;

		}
	}

	@Override
	protected void initView() {
		mBackIv = (ImageView) findViewById(R.id.back);
		mTitleTv = (TextView) findViewById(R.id.titleText);
		next = (TextView) findViewById(R.id.next);
		coupons_name_tv = (TextView) findViewById(R.id.coupons_name_tv);
		coupons_time_tv = (TextView) findViewById(R.id.coupons_time_tv);
		coupons_iv = (ImageView) findViewById(R.id.coupons_iv);
		public_general_store_rl = (RelativeLayout) this
				.findViewById(R.id.public_general_store_rl);
		public_general_store_no_tv = (TextView) findViewById(R.id.public_general_store_no_tv);

		public_general_look_store_iv = (ImageView) findViewById(R.id.public_general_look_store_iv);
		public_general_look_store_tv = (TextView) findViewById(R.id.public_general_look_store_tv);

		card_store_rl = (RelativeLayout) findViewById(R.id.card_store_rl);
		card_store_iv = (ImageView) findViewById(R.id.card_store_iv);
		card_store_name_tv = (TextView) findViewById(R.id.card_store_name_tv);
		card_store_address_tv = (TextView) findViewById(R.id.card_store_address_tv);

		card_position_rl = (RelativeLayout) findViewById(R.id.card_position_rl);
		card_position_tv = (TextView) findViewById(R.id.card_position_tv);

		card_details_tv = (TextView) findViewById(R.id.card_details_tv);
		card_rule_tv = (TextView) findViewById(R.id.card_rule_tv);
		coupons_bottom_bt = (Button) findViewById(R.id.coupons_bottom_bt);
		coupons_rl = (RelativeLayout) findViewById(R.id.coupons_rl);
		coupons_rl.setOnClickListener(this);
	}

	/**
	 * Both this method and receive call it; calling it again just sets the same listener on each
	 * view.
	 */
	@Override
	protected void initEvents() {
		mBackIv.setOnClickListener(this);
		next.setOnClickListener(this);
		public_general_store_rl.setOnClickListener(this);
		card_store_rl.setOnClickListener(this);
		card_position_rl.setOnClickListener(this);
		coupons_bottom_bt.setOnClickListener(this);
	}

	private void initData() {

		goodsId = getIntent().getStringExtra("goodsId");
		shopId = getIntent().getStringExtra("shopId");
		goodsImageUrl = getIntent().getStringExtra("goodsImageUrl");
		couponId = getIntent().getStringExtra("couponId");
		couponCode = getIntent().getStringExtra("couponCode");
		goodsName = getIntent().getStringExtra("goodsName");
		if(goodsImageUrl != null && !goodsImageUrl.equals("")) {
			BaseApplication.sImageLoader.displayImage(goodsImageUrl,
					coupons_iv, DisplayImageConfig
							.getShopClassifyDisplayImageOptions());
		}
		mTitleTv.setText(getResources().getString(R.string.card_coupons));
		next.setText(getResources().getString(R.string.card_give1));
		next.setTextColor(Color.parseColor("#000000"));
		coupons_name_tv.setText(goodsName);
		initUseDialog();

		// The response is delivered to receive, because this activity is passed as the callback.
		getShopGoodsBean();

		chatUtil = new ChatUtil(this);
	}

	private void getShopGoodsBean() {
		// The model is created once and reused, so repeated detail requests share one instance.
		if(mShopGoodsModel == null) {
			mShopGoodsModel = new MXBaseModel<ShopGoodsBean>(this, ShopGoodsBean.class);
		}
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("goodsId", goodsId);
		parameter.put("shopId", shopId);
		parameter.put("longitude", BaseApplication.getInstance().getLongitude());
		parameter.put("latitude", BaseApplication.getInstance().getLatitude());
		// Request parameters are the ids from the intent plus the device location held by
		// BaseApplication, which lets the server return the shop distance shown later.
		mShopGoodsModel.httpJsonRequest(0,spliceURL(URLConfig.GET_GOODS_DETAILS_DATA), parameter, this);
	}

	private void initShopGoods(ShopGoodsBean.ShopGoodsData mGoodsData) {
		if (mGoodsData != null) {
			beginTime = mGoodsData.getGoodsStartTime();
			endTime = mGoodsData.getGoodsEndTime();
			// Only timestamps longer than 10 characters change: a 19-character value keeps its
			// first 10 characters, and a 10-character one comes back unchanged.
			if(beginTime != null && beginTime.length() > 9) {
				beginTime = beginTime.substring(0, 10);
			}
			if(endTime != null && endTime.length() > 9) {
				endTime = endTime.substring(0, 10);
			}
			coupons_time_tv.setText(getResources().getString(
					R.string.validity_period_date)
					+ beginTime + " - " + endTime);

			card_details_tv.setText(mGoodsData.getGoodsDetail());
			// Putting a line break before every bullet makes each rule start on its own line, the
			// first one included.
			String mRuleText = mGoodsData.getGoodsRule().replaceAll("•", "\n•");
			card_rule_tv.setText(mRuleText);

			if (mGoodsData.getShopBo() != null) {
				public_general_store_no_tv.setText("("
						+ mGoodsData.getShopBo().getCountShop() + ")");
				// With exactly one shop there is no list to browse, so the hint that invites the
				// user to look at the stores is hidden.
				if(mGoodsData.getShopBo().getCountShop() == 1) {
					public_general_look_store_iv.setVisibility(View.GONE);
					public_general_look_store_tv.setVisibility(View.GONE);
				}

				if(mGoodsData.getShopBo().getLogoUrl() != null && !mGoodsData.getShopBo().getLogoUrl().equals("")) {
					BaseApplication.sImageLoader.displayImage(mGoodsData
							.getShopBo().getLogoUrl(), card_store_iv,
							DisplayImageConfig
									.getShopClassifyDisplayImageOptions());
				}

				card_store_name_tv.setText(mGoodsData.getShopBo()
						.getShopName());
				card_store_address_tv.setText(mGoodsData.getShopBo()
						.getAddress());

				DecimalFormat df = new DecimalFormat("#.#");
				// Dividing by 1000 gives the figure shown with "Km"; 2345 becomes 2.3Km, 3000
				// becomes 3Km because "#.#" drops a zero fraction, and 50 is raised to the 0.1
				// floor and shows 0.1Km.
				double d = mGoodsData.getShopBo().getDistance() / 1000.0;
				if (d < 0.1) {
					d = 0.1;
				}

				card_position_tv.setText(new StringBuilder(
						String.valueOf(df.format(d))).append("Km").toString());
			}
		}
	}
	private void initMerchant(MerchantBean.ShopInfoBean shopInfoBean) {
	}
	private void initUseDialog() {
		// Confirming dismisses the dialog and then sends the redeem request, while cancelling only
		// closes it, so nothing is redeemed without explicit confirmation.
		mUseDialog = BaseDialog.getDialog(this,getString(R.string.market_coupon_used_dialog_tips),
				getString(R.string.rig_sure), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						requestUseCoupon(goodsId);
					}
				},
				getString(com.evsarex.lib.R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		mUseDialog.setButton1Background(R.drawable.bg_button_dialog_1);
		mUseDialog.setButton2Background(R.drawable.bg_button_dialog_2);
	}

	private void requestUseCoupon(String goodsId) {
		mUseCouponModel = new MXBaseModel<MXBaseBean>(this, MXBaseBean.class);
		// Without a coupon code no request is sent and nothing is shown, so the tap has no visible
		// effect.
		if(couponCode != null && !couponCode.equals("")) {
			Map<String, Object> parameter = new HashMap<String, Object>();
			parameter.put("internalCode", couponCode);
			mUseCouponModel.httpJsonRequest(0,spliceURL(URLConfig.GET_USE_COUPON_DATA), parameter, new MXRequestCallBack() {
				@Override
				public void receive(int httpStatusCode, Object data) {
					// Only a non-zero status with a true result closes the screen and shows the
					// success toast; any failure leaves the page open without a message.
					if (httpStatusCode != 0 && data != null) {
						if (data instanceof MXBaseBean) {
							MXBaseBean mBean = (MXBaseBean) data;
							if(mBean.isResult()) {
								CardCouponsDetailsActivity.this.finish();
								ShowUtil.showToast(CardCouponsDetailsActivity.this, getResources().getString(R.string.use_ok));
							}
						}
					}
				}
			});
		}
	}
	/**
	 * Despite its name it shows no dialog: it packs the card name, validity, image and a single
	 * entry carrying couponId into a GiveCardBean, opens the chat room with it and closes this
	 * page.
	 */
	private void showDialogForCoupon(MessageBean bean ) {

		final GiveCardBean giveCardBean = new GiveCardBean();
		giveCardBean.setCardName(TextUtils.getString(goodsName));
		// beginTime and endTime are the trimmed values from initShopGoods, so they stay empty
		// until details have loaded.
		giveCardBean.setCardValid(beginTime+ " - " + endTime);
		giveCardBean.setMaxNo(1);
		giveCardBean.setCardUrl(goodsImageUrl);
		ArrayList<ExchangeDetailsBean.ExchangeBean.ExchangeQrBean> list = new ArrayList<>();
		ExchangeDetailsBean.ExchangeBean.ExchangeQrBean exchangeQrBean = new ExchangeDetailsBean.ExchangeBean.ExchangeQrBean();
		exchangeQrBean.setCouponsId(couponId);
		list.add(exchangeQrBean);
		giveCardBean.setList(list);
		// The returned message must carry a message body and a rich body, because both are
		// dereferenced here.
		bean.getMsgBody().getRichBody().setMsgTy(2);

		ChatUtil.gotoChatRoom(CardCouponsDetailsActivity.this,
				bean, giveCardBean);
		finish(); // 转发成功后直接返回上一页
	}

	public void transpond() {
		// Forwarding needs the loaded goods and shop ids, so a tap before a successful detail
		// response does nothing.
		if (mShopGoodsBeans != null) {
			if (mShopGoodsBeans.getData() != null) {
				MessageBean bean = new MessageBean();
				MsgBody msgBody = new MsgBody();
				MsgRichBody richBody = new MsgRichBody();
				IMRichCouponBody couponBody = new IMRichCouponBody();
				couponBody.setTy(2);
				// field1 packs four values separated by commas in a fixed order, goods id, shop
				// id, coupon id and coupon code, for example "12,34,56,ABC".
				couponBody.setField1(new StringBuilder(String.valueOf(mShopGoodsBeans
						.getData().getGoodsId())).append(",").append(
						mShopGoodsBeans.getData().getShopId()).append(",")
						.append(couponId).append(",").append(couponCode)
						.toString());
				couponBody.setField2(TextUtils.getString(goodsName));
				couponBody.setField5(TextUtils.getString(goodsImageUrl));
				richBody.setCouponBody(couponBody);
				msgBody.setRichBody(richBody);

				// The timestamp is in seconds, because the milliseconds value is divided by 1000.
				MessageBean mb = chatUtil.getMessage(MessageBean.DIR_SEND, BaseApplication.getInstance()
						.getSSOUserId(), "xxxx",
						msgBody, System.currentTimeMillis() / 1000, 0);
				mb.setMsgClass(IMTypeUtil.MsgBaseClass.RICH.name());
				mb.setMsgType(2);
				// Only the rich body was set on msgBody here, yet its user body is read next and
				// must be non-null at this point.
				IMUserBody imUserBody = msgBody.getImUserBody();
				ImUserBean imUserBean = new ImUserBean();
				imUserBean.setAvatar(imUserBody.getAvatar());
				imUserBean.setName(imUserBody.getName());
				mb.setUserBean(imUserBean);
				Intent intent = ChatUtil.transpond(this, mb, false);
				// The picker's answer is handled in onActivityResult under REQUEST_TRANSPOND.
				startActivityForResult(intent, REQUEST_TRANSPOND);
			}
		}
	}

	@Override
	public void receive(int httpStatusCode, Object data) {
		// A zero status or null data is dropped without any message.
		if (httpStatusCode != 0 && data != null) {
			if (data instanceof ShopGoodsBean) {
				initEvents();
				// This local variable shadows the field, which is assigned only when the result
				// flag is true, so a failed response leaves earlier data in place.
				ShopGoodsBean mShopGoodsBeans = (ShopGoodsBean) data;
				if (mShopGoodsBeans.isResult()) {
					this.mShopGoodsBeans = (ShopGoodsBean) data;
					initShopGoods(mShopGoodsBeans.getData());
				}
			} else {

				// Any payload other than ShopGoodsBean is treated as an error and shown as a
				// toast.
				ShowUtil.showHttpRequestErrorResutToast(this, httpStatusCode,
						data);
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed forwards are ignored; only RESULT_OK for REQUEST_TRANSPOND goes on
		// to the chat room.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_TRANSPOND: { // 转发成功
					// The result intent must be non-null and hold the forwarded message under
					// "IMMessageBean".
					MessageBean bean = (MessageBean)
							data.getSerializableExtra("IMMessageBean");
					showDialogForCoupon(bean);
					break;
				}

				default:
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
