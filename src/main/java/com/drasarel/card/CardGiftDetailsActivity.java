/*
 * Shows one gift coupon from the "cardExchange" intent extra, refetches its details from the
 * server on every resume, and fills the screen from the response. onCreate wires events and
 * dialogs, and onResume calls getExchange, which filters the server's coupon list and then calls
 * setData. mExchangeDetailsBean, mDatas and mCardBean are shared between the callbacks and the
 * click handlers. Forwarding runs transpond, then startActivityForResult, then onActivityResult,
 * then showDialogForCoupon. Calling marks the coupon used on the server before dialing.
 */
package com.drasarel.card;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasarel.card.CardBeanList.CardBean;
import com.drasarel.card.ExchangeDetailsBean.ExchangeBean;
import com.drasarel.card.ExchangeDetailsBean.ExchangeBean.ExchangeQrBean;
import com.drasarel.chat.IMTypeUtil;
import com.drasarel.chat.single.bean.IMRichCouponBody;
import com.drasarel.chat.single.bean.IMUserBody;
import com.drasarel.chat.single.bean.ImUserBean;
import com.drasarel.chat.single.bean.MessageBean;
import com.drasarel.chat.single.bean.MsgBody;
import com.drasarel.chat.single.bean.MsgRichBody;
import com.drasarel.chat.util.ChatUtil;
import com.drasarel.shopping.Merchant.MerchantActivity;
import com.drasarel.shopping.Merchant.MerchantAllShops;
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
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 礼品卡券详情页
 */
public class CardGiftDetailsActivity extends DrasarelBaseActivity implements
		View.OnClickListener {
	private ImageView mBackIv;
	private TextView next;
	private TextView mTitleTv;
	private RelativeLayout exchange_rl;
	// 卡券兑换
	private ImageView exchange_iv;
	private TextView exchange_name_tv;
	private TextView exchange_time_tv;
	private TextView exchange_mobi_no_tv;
	private TextView exchange_mobi_tv;
	private TextView exchange_count_tv;

	private RelativeLayout public_general_store_rl;
	private TextView public_general_store_no_tv;
	private ImageView public_general_look_store_iv;
	private TextView public_general_look_store_tv;

	// 门店
	private RelativeLayout card_store_rl;
	private ImageView card_store_iv;
	private TextView card_store_name_tv;
	private TextView card_store_address_tv;

	private RelativeLayout card_position_rl;
	private TextView card_position_tv;
	private TextView card_rule_tv;

	private Button call_bt;

	/**
	 * Filtered coupons from the last successful load; holds zero or one entry, and forwarding is
	 * allowed only when it is non-empty.
	 */
	private List<ExchangeQrBean> mDatas = new ArrayList<ExchangeQrBean>();;
	/**
	 * Last detail response; stays null until the first response arrives, so click handlers check
	 * it before reading.
	 */
	private ExchangeDetailsBean mExchangeDetailsBean = null;

	/**
	 * Created once and reused for every detail request; onDestroy cancels its pending request.
	 */
	private MXBaseModel<ExchangeDetailsBean> mModel;
	/**
	 * Card passed in by intent; getExchange may overwrite its coupon id with the newest coupon
	 * from the server.
	 */
	private CardBean mCardBean = null;
	private MXBaseModel<MXBaseBean> mUseCouponModel = null;
	private BaseDialog mCallDialog;
	private ChatUtil chatUtil;
    /**
     * Request code that onActivityResult matches to pick up the forwarded message.
     */
    private final static int REQUEST_TRANSPOND = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Event wiring and initData both read view fields that initView assigns, so those must be
		// set before this call returns.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_exchange_new);
		initEvents();
		initData();
	}

	@Override
	protected void onResume() {
		// Reloading on every resume keeps the screen current after returning from chat, store or
		// map screens.
		super.onResume();
		showLoading();
		getExchange();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mModel != null) {
			mModel.cancelRequest();
		}
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
		case R.id.call_bt:
			mCallDialog.show();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.next:// 立即转发
			// mDatas is empty before the first load, and also when the card's coupon id is absent
			// from the server list, so the click is ignored then.
			if (mDatas.size() != 0) {
				transpond();
			}
			break;
		case R.id.public_general_store_rl:
			// With a single shop the row does nothing; this matches setData hiding the "look
			// store" icon and text when the count is "1".
			if (mExchangeDetailsBean != null
					&& mExchangeDetailsBean.getData() != null
					&& mExchangeDetailsBean.getData().getShopCount().equals("1")) {
				return;
			}
			Intent intent = new Intent(this, MerchantAllShops.class);
			intent.putExtra("goodsId", mCardBean.getGoodsId());
			intent.putExtra("shopId", URLConfig.GET_SHOP_BY_GOODS);
			startActivity(intent);
			break;
		case R.id.card_store_rl: {
			Intent storeIntent = new Intent(this, MerchantActivity.class);
			// The shop id is converted with Long.valueOf for MerchantActivity; a non-numeric id
			// would throw here.
			storeIntent.putExtra("shopId", Long.valueOf(mCardBean.getShopId()));
			startActivity(storeIntent);
		}
			break;
		case R.id.card_position_rl:
			// Does nothing until details have loaded; latitude and longitude arrive as strings and
			// are parsed to doubles for the map bundle.
			if (mExchangeDetailsBean != null
					&& mExchangeDetailsBean.getData() != null) {
				Bundle bundle = new Bundle();
				bundle.putDouble("LOC_LAT",
						Double.parseDouble(mExchangeDetailsBean.getData()
								.getLatitude()));
				bundle.putDouble("LOC_LON",
						Double.parseDouble(mExchangeDetailsBean.getData()
								.getLongitude()));
				bundle.putString("LOC_ADDR", mExchangeDetailsBean.getData()
						.getDetailedAddress());
				MapUtil.gotoMap(CardGiftDetailsActivity.this, bundle);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The cancel button only dismisses, while the confirm button dismisses and then marks the
	 * coupon used, so the phone call happens only after the server accepts it.
	 */
	private void initCallDialog() {
		mCallDialog = BaseDialog.getDialog(this,
				getString(R.string.gift_mo_tel),
				getString(com.evsarex.lib.R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				},
				getString(R.string.call_now), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						requestUseCoupon();
					}
				});
		mCallDialog.setButton1Background(R.drawable.bg_button_dialog_1);
		mCallDialog.setButton2Background(R.drawable.bg_button_dialog_2);
	}
	
	/**
	 * 使用卡券后拨打電話
	 */
	private void requestUseCoupon() {

		// Created lazily on the first confirm and reused afterwards.
		if (mUseCouponModel == null) {
			mUseCouponModel = new MXBaseModel<MXBaseBean>(this, MXBaseBean.class);
		}
        // Without a coupon id no request is sent and the dialog simply closes; getExchange may
        // fill the id in from the server list.
        if(mCardBean!=null && mCardBean.getCouponsId()!=null && !mCardBean.getCouponsId().equals("")) {
            Map<String, Object> parameter = new HashMap<String, Object>();
            // The coupon id is appended to the URL and the parameter map stays empty.
            mUseCouponModel.httpJsonRequest(2,
                    spliceURL(URLConfig.USE_CARD_GIFT+mCardBean.getCouponsId()), parameter,
                    new MXRequestCallBack() {

                        @Override
                        public void receive(int httpStatusCode, Object data) {
                            // A status code of 0 skips the whole block, so no toast and no call.
                            if (httpStatusCode != 0) {
                                if (data != null && data instanceof MXBaseBean) {
                                    MXBaseBean mBean = (MXBaseBean) data;
                                    if (mBean.isResult()) {
                                        // On success the screen closes first and then the dialer
                                        // starts with the number from the phone_no resource.
                                        finish();
                                        Intent intent = new Intent(
                                                Intent.ACTION_CALL,
                                                Uri.parse("tel:"
                                                        + getResources().getString(
                                                        R.string.phone_no)));
                                        startActivity(intent);
                                    } else {
                                        ShowUtil.showHttpRequestErrorResutToast(CardGiftDetailsActivity.this,
                                                httpStatusCode, data);
                                    }
                                } else {
                                    ShowUtil.showHttpRequestErrorResutToast(CardGiftDetailsActivity.this,
                                            httpStatusCode, data);
                                }
                            }
                        }

                    });
        }
	}
	@Override
	protected void initView() {
		mBackIv = (ImageView) findViewById(R.id.back);
		next = (TextView) findViewById(R.id.next);
		mTitleTv = (TextView) findViewById(R.id.titleText);
		exchange_rl = (RelativeLayout) findViewById(R.id.exchange_rl);
		exchange_iv = (ImageView) findViewById(R.id.exchange_iv);
		exchange_name_tv = (TextView) findViewById(R.id.exchange_name_tv);
		exchange_time_tv = (TextView) findViewById(R.id.exchange_time_tv);
		exchange_mobi_no_tv = (TextView) findViewById(R.id.exchange_mobi_no_tv);
		exchange_mobi_tv = (TextView) findViewById(R.id.exchange_mobi_tv);
		exchange_count_tv = (TextView) findViewById(R.id.exchange_count_tv);
		public_general_store_rl = (RelativeLayout) findViewById(R.id.public_general_store_rl);
		public_general_store_no_tv = (TextView) findViewById(R.id.public_general_store_no_tv);
		public_general_look_store_iv = (ImageView) findViewById(R.id.public_general_look_store_iv);
		public_general_look_store_tv = (TextView) findViewById(R.id.public_general_look_store_tv);

		// 门店
		card_store_rl = (RelativeLayout) findViewById(R.id.card_store_rl);
		card_store_iv = (ImageView) findViewById(R.id.card_store_iv);
		card_store_name_tv = (TextView) findViewById(R.id.card_store_name_tv);
		card_store_address_tv = (TextView) findViewById(R.id.card_store_address_tv);

		card_position_rl = (RelativeLayout) findViewById(R.id.card_position_rl);
		card_position_tv = (TextView) findViewById(R.id.card_position_tv);
		card_rule_tv = (TextView) findViewById(R.id.card_rule_tv);

		call_bt = (Button) findViewById(R.id.call_bt);
	}
	private void initData() {
		// The forward button starts black; getExchange turns it grey when no coupon matches.
		mTitleTv.setText(getResources().getString(R.string.card_gift));
		next.setText(getResources().getString(R.string.card_give1));
		next.setTextColor(Color.parseColor("#000000"));
		// Every later request and the forward payload read ids from this bean, so it must be
		// present in the intent.
		mCardBean = (CardBean) getIntent().getSerializableExtra("cardExchange");
		chatUtil = new ChatUtil(this);
		initCallDialog();

        // The generic details block of the shared layout is hidden, and the rule heading is
        // swapped to the gift wording.
        findViewById(R.id.card_details_ll).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.card_rule_title)).setText(getResources().getString(R.string.card_gift_rule_title));

	}

	@Override
	protected void initEvents() {
		mBackIv.setOnClickListener(this);
		next.setOnClickListener(this);
		exchange_rl.setOnClickListener(this);
		public_general_store_rl.setOnClickListener(this);
		card_store_rl.setOnClickListener(this);

		card_position_rl.setOnClickListener(this);
		call_bt.setOnClickListener(this);
	}

	private void getExchange() {
		HashMap<String, Object> hm = new HashMap<String, Object>();
		// Order, goods and shop ids come from the intent card; the coordinates come from the
		// application so the server can return a distance.
		hm.put("orderId", mCardBean.getOrderId());
		hm.put("goodsId", mCardBean.getGoodsId());
		hm.put("shopId", mCardBean.getShopId());
		hm.put("longitude", BaseApplication.getInstance().getLongitude());
		hm.put("latitude", BaseApplication.getInstance().getLatitude());
		if (mModel == null) {
			mModel = new MXBaseModel<ExchangeDetailsBean>(
					getApplicationContext(), ExchangeDetailsBean.class);
		}
		mModel.httpJsonRequest(0,
				String.format(URLConfig.GIFT_DETAILS), hm,
				new MXRequestCallBack() {
					@Override
					public void receive(int httpStatusCode, Object data) {
						// Only a response of the expected type is handled; anything else shows an
						// error toast, while a typed response with a false result updates nothing.
						if (data != null && data instanceof ExchangeDetailsBean) {
							mExchangeDetailsBean = (ExchangeDetailsBean) data;
							if (mExchangeDetailsBean.isResult()) {
								next.setTextColor(Color.parseColor("#000000"));
								call_bt.setVisibility(View.VISIBLE);
								// Cleared before refilling so repeated resumes never stack
								// entries.
								mDatas.clear();
								if (mExchangeDetailsBean.getData().getList() != null
										&& mExchangeDetailsBean.getData()
												.getList().size() > 0) {

									ArrayList<ExchangeQrBean> exchangeQrBeanList = mExchangeDetailsBean
											.getData().getList();
									// The server list is swapped for a new list holding at most
									// one coupon that carries only its id.
									ArrayList<ExchangeQrBean> list = new ArrayList<ExchangeQrBean>();
									mExchangeDetailsBean.getData()
											.setList(list);

									// 有卡券ID时只保留该卡券，否则显示最新卡券
									if (mCardBean.getCouponsId() != null
											&& !mCardBean.getCouponsId().equals(
													"")) {
										// Example: server ids [A, B, C] with card id B gives [B];
										// card id D gives an empty list.
										for (int i = 0; i < exchangeQrBeanList
												.size(); i++) {
											if (exchangeQrBeanList.get(i)
													.getCouponsId()
													.equals(mCardBean
															.getCouponsId())) {
												ExchangeQrBean exchangeQrBean = new ExchangeQrBean();
												exchangeQrBean
														.setCouponsId(mCardBean
																.getCouponsId());
												mExchangeDetailsBean.getData()
														.getList()
														.add(exchangeQrBean);
												break;
											}
										}
									} else {
										// Without a card id the last server entry is taken as the
										// newest. Example: [A, B, C] gives [C], and C is written
										// back into mCardBean so that calling and forwarding use
										// it.
										ExchangeQrBean exchangeQrBean = new ExchangeQrBean();
										exchangeQrBean
												.setCouponsId(exchangeQrBeanList
														.get(exchangeQrBeanList
																.size() - 1)
														.getCouponsId());
										mExchangeDetailsBean.getData()
												.getList().add(exchangeQrBean);
										mCardBean
												.setCouponsId(exchangeQrBeanList
														.get(exchangeQrBeanList
																.size() - 1)
														.getCouponsId());
									}

									mDatas.addAll(mExchangeDetailsBean
											.getData().getList());
									// No match was found, so forwarding is greyed and calling is
									// hidden; mDatas is also empty, so onClick ignores the forward
									// button.
									if (mExchangeDetailsBean.getData()
											.getList().size() == 0) {
										next.setTextColor(Color
												.parseColor("#CCCCCC"));
										call_bt.setVisibility(View.GONE);
									}
								} else {
									next.setTextColor(Color.parseColor("#CCCCCC"));
									call_bt.setVisibility(View.GONE);
								}
								setData();
							}
						} else {
							ShowUtil.showHttpRequestErrorResutToast(
									CardGiftDetailsActivity.this,
									httpStatusCode, data);
						}
						// Runs on every response path so the loading indicator from onResume
						// always closes.
						dissmisLoading();
					}

				});
	}

	/**
	 * Fills all views from mExchangeDetailsBean, so it runs only after a successful load has set
	 * that field.
	 */
	public void setData() {
		BaseApplication.sImageLoader.displayImage(mExchangeDetailsBean
				.getData().getPicUrl(), exchange_iv,
				DisplayImageConfig.getShopClassifyDisplayImageOptions());
		BaseApplication.sImageLoader.displayImage(mExchangeDetailsBean
				.getData().getShoplogo(), card_store_iv,
				DisplayImageConfig.getShopClassifyDisplayImageOptions());

		exchange_name_tv.setText(mExchangeDetailsBean.getData().getName());
		exchange_time_tv.setText(mExchangeDetailsBean.getData().getValid());
		exchange_mobi_no_tv.setText(mExchangeDetailsBean.getData()
				.getMoPrice());
		exchange_mobi_tv.setText(getResources().getString(R.string.mobi) + "+"
				+ getResources().getString(R.string.money_symbol)
				+ mExchangeDetailsBean.getData().getPrice());
		// After filtering the count reads "X1" or "X0".
		if (mExchangeDetailsBean.getData().getList() != null)
			exchange_count_tv.setText("X"
					+ mExchangeDetailsBean.getData().getList().size());
		public_general_store_no_tv.setText(mExchangeDetailsBean.getData()
				.getShopCount());
		if (mExchangeDetailsBean.getData().getShopCount().equals("1")) {
			public_general_look_store_iv.setVisibility(View.GONE);
			public_general_look_store_tv.setVisibility(View.GONE);
		}

		card_store_name_tv
				.setText(mExchangeDetailsBean.getData().getShopName());
		card_store_address_tv.setText(mExchangeDetailsBean.getData()
				.getDetailedAddress());
		// Distance is skipped when it is missing or empty, so the view keeps its layout text.
		if (mExchangeDetailsBean.getData().getDistance() != null
				&& !mExchangeDetailsBean.getData().getDistance().equals("")) {
			DecimalFormat df = new DecimalFormat("#.#");
			// 距离以米返回，显示为公里，最小0.1
			double distance = Double.parseDouble(mExchangeDetailsBean.getData()
					.getDistance()) / 1000;
			// Example: "1234" becomes 1.234 and shows "1.2Km"; "50" becomes 0.05, is raised to 0.1
			// and shows "0.1Km".
			if (distance < 0.1) {
				distance = 0.1;
			}
			card_position_tv.setText(df.format(distance) + "Km");

		}

		if (mExchangeDetailsBean.getData().getDetail() != null) {
			// A newline is put before each bullet so every rule starts on its own line.
			String mRuleText = mExchangeDetailsBean.getData().getDetail()
					.replaceAll("•", "\n•");
			card_rule_tv.setText(mRuleText);
		}
	}

    /**
     * Builds a type-5 rich coupon chat message and opens the forward picker, whose result comes
     * back through onActivityResult.
     */
    public void transpond() {
        if(mExchangeDetailsBean == null || mExchangeDetailsBean.getData() ==null)
            return;

        MessageBean bean = new MessageBean();
        // set 消息体
        MsgBody msgBody = new MsgBody();
        // set 富文本
        MsgRichBody richBody = new MsgRichBody();
        // 无论哪种卡券，统一处理
        IMRichCouponBody couponBody = new IMRichCouponBody();
        couponBody.setTy(5);
        ExchangeBean data = mExchangeDetailsBean.getData();
        // Field1 joins goodsId, shopId, orderId, goodsType and couponsId with commas, in that
        // order; the coupon id may be the one getExchange filled in.
        couponBody.setField1(mCardBean.getGoodsId()+","+mCardBean.getShopId()+","+
                mCardBean.getOrderId()+","+mCardBean.getGoodsType()+","+mCardBean.getCouponsId());
        couponBody.setField2(data.getName());
        couponBody.setField5(data.getPicUrl());
        richBody.setCouponBody(couponBody);
        msgBody.setRichBody(richBody);
        // set 内容外层参数
        bean = chatUtil.getMessage(MessageBean.DIR_SEND, BaseApplication.getInstance().getSSOUserId(),
                "xxxx", msgBody, System.currentTimeMillis() / 1000, 0);
        bean.setMsgClass(IMTypeUtil.MsgBaseClass.RICH.name());
        bean.setMsgType(5);
        // The sender's avatar and name are taken from the user body on msgBody and copied into the
        // message's user bean.
        IMUserBody imUserBody = msgBody.getImUserBody();
        ImUserBean imUserBean = new ImUserBean();
        imUserBean.setAvatar(imUserBody.getAvatar());
        imUserBean.setName(imUserBody.getName());
        bean.setUserBean(imUserBean);
        Intent intent = ChatUtil.transpond(this, bean, false);
        startActivityForResult(intent, REQUEST_TRANSPOND);
    }
	/**
	 * maxNo is the filtered list size, so it is 0 or 1; the chat room receives the card summary
	 * and this screen closes.
	 */
	private void showDialogForCoupon(MessageBean bean) {
		GiveCardBean giveCardBean = new GiveCardBean();
		giveCardBean.setCardName(mExchangeDetailsBean.getData().getName());
		giveCardBean.setCardValid(mExchangeDetailsBean.getData().getValid());
		giveCardBean.setMaxNo(mExchangeDetailsBean.getData().getList().size());
		giveCardBean.setCardUrl(mExchangeDetailsBean.getData().getPicUrl());
		giveCardBean.setList(mExchangeDetailsBean.getData().getList());
		
		bean.getMsgBody().getRichBody().setMsgTy(5);
		ChatUtil.gotoChatRoom(this, bean, giveCardBean);
		finish();

	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful forward with the matching request code is handled; the chosen message
        // is read from the "IMMessageBean" extra.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_TRANSPOND) {
            MessageBean bean = (MessageBean)data.getSerializableExtra("IMMessageBean");
            showDialogForCoupon(bean);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
	

}
