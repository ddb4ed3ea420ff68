/*
 * Shows the signed-in user's exchanged cards in a list that is reloaded on every resume, with two
 * modes picked by the "activityType" argument. In mode 1 a tap opens a details screen, and an
 * empty list is replaced by a server-fetched list of suggested exchange goods that the change
 * button can reload. In mode 2 a tap packs the card into a GiveCardBean plus a chat MessageBean,
 * returns both as the host activity's result and finishes it. Three network models are created
 * lazily on first use, and each has its pending request cancelled in onDestroyView and in
 * onDestroy.
 */
package com.drasarel.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasarel.card.CardBeanList.CardBean;
import com.drasarel.card.ExchangeDetailsBean.ExchangeBean.ExchangeQrBean;
import com.drasarel.chat.IMTypeUtil;
import com.drasarel.chat.single.bean.IMRichCouponBody;
import com.drasarel.chat.single.bean.ImUserBean;
import com.drasarel.chat.single.bean.MessageBean;
import com.drasarel.chat.single.bean.MsgBody;
import com.drasarel.chat.single.bean.MsgRichBody;
import com.drasarel.chat.util.ChatUtil;
import com.drasarel.shopping.WalkInfoActivity;
import com.evsarex.adapter.CommonAdapter;
import com.evsarex.adapter.ViewHolder;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.base.DrasarelBaseFragment;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.view.RefreshScrollView.PullToRefreshBase;
import com.evsarex.lib.view.RefreshScrollView.PullToRefreshListView;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShowUtil;
import com.vellarex.evsarex.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CardExchangeFragment extends DrasarelBaseFragment implements AdapterView.OnItemClickListener {

	private PullToRefreshListView mExchangeLv;
	private LinearLayout mHasDataLl;
	private LinearLayout mNoDataLl;
	private RelativeLayout mNoGiveDataLl;
	/**
	 * Backing list for the main adapter; it is cleared and refilled in place, so the adapter built
	 * on it stays valid across reloads.
	 */
	private List<CardBean> mDatas = new ArrayList<CardBean>();
	private CommonAdapter<CardBean> adapter;
	private MXBaseModel<CardBeanList> mModel = null;
	private MXBaseModel<LikeExchangeBeanList> mNoDataModel = null;
	private MXBaseModel<ExchangeDetailsBean> mExchangeDetailsModel = null;
	private RelativeLayout card_exchange_change_rl;
	private PullToRefreshListView cardExchangeNoDataLv;
	private CommonAdapter<LikeExchangeBeanList.LikeExchangeBean> noDataAdapter;
	private List<LikeExchangeBeanList.LikeExchangeBean> noDataDatas = new ArrayList<LikeExchangeBeanList.LikeExchangeBean>();
    /**
     * Chat partner read from the arguments; transpond reads its fields without a null check, so
     * mode 2 depends on this argument being supplied.
     */
    private ImUserBean imUser;
    private ChatUtil chatUtil;
    /**
     * Defaults to 1 when there are no arguments or no "activityType" key; only the values 1 and 2
     * have branches in this class.
     */
    private int activityType = 1;

	/**
	 * Reads the mode and the chat partner; a missing bundle leaves the defaults, and an "imUser"
	 * value of another type is ignored.
	 */
	private void getBundleParams() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			activityType = bundle.getInt("activityType", 1);
			Serializable serializable = bundle.getSerializable("imUser");
			if (serializable instanceof ImUserBean) {
				imUser = (ImUserBean) serializable;
			}
		}
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		// Runs before the views are built because initNoData and initHasData branch on
		// activityType.
		getBundleParams();
		setContentView(R.layout.fragment_card_exchange);
		initView();
		initEvents();
		// The loading overlay shown below is dismissed by whichever request callback finishes the
		// first load.
		chatUtil = new ChatUtil(getActivity());

		((DrasarelBaseActivity) getActivity()).showLoading();
		
	}

	/**
	 * 刷新页面
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Reloads the card list every time the fragment resumes, so changes made in a details
		// screen show on return.
		getExchange(getApplicationContext());
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (activityType == 1) {
			// List positions are one ahead of mDatas: position 1 reads mDatas index 0. Goods types
			// "5" and "6" open the gift details screen, and every other type opens the exchange
			// details screen.
			if (mDatas.get(arg2 - 1).getGoodsType().equals("5") || mDatas.get(arg2 - 1).getGoodsType().equals("6")) {
				Intent intent = new Intent(getApplicationContext(), CardGiftDetailsActivity.class);
				intent.putExtra("cardExchange", mDatas.get(arg2 - 1));
				getActivity().startActivity(intent);
			} else {
				Intent intent = new Intent(getApplicationContext(), CardExchangeDetailsActivity.class);
				intent.putExtra("cardExchange", mDatas.get(arg2 - 1));
				getActivity().startActivity(intent);
			}
		} else if (activityType == 2) {
			// For types "5" and "6" the coupon id on the card is enough, so the give bean is built
			// locally with a single QR entry and no request.
			if (mDatas.get(arg2 - 1).getGoodsType().equals("5") || mDatas.get(arg2 - 1).getGoodsType().equals("6")) {
				CardBean cardBean = mDatas.get(arg2 - 1);
				GiveCardBean giveCardBean = new GiveCardBean();
				giveCardBean.setCardName(cardBean.getName());
				// A null or empty valid time is shown as the "no overdue" text instead of a blank.
				if (cardBean.getValidTime() == null || cardBean.getValidTime().equals("")) {
					giveCardBean.setCardValid(getResources().getString(R.string.no_overdue));
				} else {
					giveCardBean.setCardValid(cardBean.getValidTime());
				}
				// getCount must hold decimal digits; for example "3" sets the maximum to 3.
				giveCardBean.setMaxNo(Integer.parseInt(cardBean.getCount()));
				ArrayList<ExchangeQrBean> list = new ArrayList<ExchangeQrBean>();
				ExchangeQrBean exchangeQrBean = new ExchangeQrBean();
				exchangeQrBean.setCouponsId(cardBean.getCouponsId());
				list.add(exchangeQrBean);
				giveCardBean.setList(list);
				giveCardBean.setCardUrl(cardBean.getPicUrl());
				transpond(cardBean, giveCardBean);
			} else {
				// Other goods types need their QR list from the server, keyed by order, goods and
				// shop, with the current location sent as well.
				HashMap<String, Object> hm = new HashMap<String, Object>();
				hm.put("orderId", mDatas.get(arg2 - 1).getOrderId());
				hm.put("goodsId", mDatas.get(arg2 - 1).getGoodsId());
				hm.put("shopId", mDatas.get(arg2 - 1).getShopId());
				hm.put("longitude", BaseApplication.getInstance().getLongitude());
				hm.put("latitude", BaseApplication.getInstance().getLatitude());
				
				if (mExchangeDetailsModel == null) {
					mExchangeDetailsModel = new MXBaseModel<ExchangeDetailsBean>(getApplicationContext(),
							ExchangeDetailsBean.class);
				}
				String Url = URLConfig.EXCHANGE_DETAILS;
				mExchangeDetailsModel.httpJsonRequest(0, String.format(Url), hm, new MXRequestCallBack() {

					@Override
					public void receive(int httpStatusCode, Object data) {
						if (data != null && data instanceof ExchangeDetailsBean) {
							ExchangeDetailsBean mExchangeDetailsBean = (ExchangeDetailsBean) data;
							// A response whose result flag is false does nothing and shows no
							// toast; only a missing or wrongly typed response shows the error
							// toast.
							if (mExchangeDetailsBean.isResult()) {
								CardBean cardBean = mDatas.get(arg2 - 1);
								GiveCardBean giveCardBean = new GiveCardBean();
								giveCardBean.setCardName(cardBean.getName());
								// Unlike the local branch, the valid time is passed through
								// unchanged, even when empty.
								giveCardBean.setCardValid(cardBean.getValidTime());
								giveCardBean.setMaxNo(Integer.parseInt(cardBean.getCount()));
								giveCardBean.setList(mExchangeDetailsBean.getData().getList());
								giveCardBean.setCardUrl(cardBean.getPicUrl());
								transpond(cardBean, giveCardBean);
							}
						} else {
							ShowUtil.showHttpRequestErrorResutToast(getActivity(), httpStatusCode, data);
						}
					}
				});
			}

		}
	}

	/**
	 * Builds a rich coupon chat message from the card and the chat partner, then hands both
	 * objects back to the calling activity as RESULT_OK and closes it.
	 */
	public void transpond(CardBean cardBean, GiveCardBean giveCardBean) {
		MessageBean bean = new MessageBean();
		MsgBody msgBody = new MsgBody();
		MsgRichBody richBody = new MsgRichBody();
		IMRichCouponBody richCouponBody = new IMRichCouponBody();
		richCouponBody.setTy(5);
		// Packs five ids into one comma-separated field in a fixed order, for example goods 12,
		// shop 3, order 45, type 5 and coupon 678 give "12,3,45,5,678".
		richCouponBody.setField1(cardBean.getGoodsId() + "," + cardBean.getShopId() + "," + cardBean.getOrderId() + ","
				+ cardBean.getGoodsType() + "," + cardBean.getCouponsId());
		richCouponBody.setField2(cardBean.getName());
		richCouponBody.setField5(cardBean.getPicUrl());
		richCouponBody.setAvatar(imUser.getAvatar());
		richCouponBody.setName(imUser.getName());
		richCouponBody.setShopid(imUser.getShopid());
		richCouponBody.setGender(imUser.getGender());
		
		richBody.setCouponBody(richCouponBody);
		msgBody.setRichBody(richBody);
		
		// The timestamp is in whole seconds, since the milliseconds value is divided by 1000.
		bean = chatUtil.getMessage(MessageBean.DIR_SEND,BaseApplication.getInstance().getSSOUserId(), imUser.getMxId(), msgBody, System.currentTimeMillis()/1000, 0);
		bean.setMsgClass(IMTypeUtil.MsgBaseClass.RICH.name());
		bean.setMsgType(5);
		bean.setUserBean(imUser);
		// The rich body's type is set again here, on the body attached to the message returned by
		// getMessage.
		bean.getMsgBody().getRichBody().setMsgTy(5);
		
		Intent intent = new Intent();
		intent.putExtra("giveCardBean", giveCardBean);
		intent.putExtra("bean", bean);
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();

	}

	protected void initView() {
		mExchangeLv = (PullToRefreshListView) findViewById(R.id.card_exchange_lv);
		// Pull-to-refresh is turned off on both lists; onRefreshComplete is still called after
		// each request.
		mExchangeLv.setMode(PullToRefreshBase.Mode.DISABLED);
		mHasDataLl = (LinearLayout) findViewById(R.id.card_exchange_has_data_ll);
		mNoDataLl = (LinearLayout) findViewById(R.id.card_exchange_no_data_ll);
		mNoGiveDataLl = (RelativeLayout) findViewById(R.id.card_exchange_no_givedata_ll);
		card_exchange_change_rl = (RelativeLayout) findViewById(R.id.card_exchange_change_rl);
		cardExchangeNoDataLv = (PullToRefreshListView) findViewById(R.id.card_exchange_no_data_lv);
		cardExchangeNoDataLv.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	protected void initEvents() {
		// Lets the user reload the suggested goods, showing the loading overlay until the callback
		// dismisses it.
		card_exchange_change_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((DrasarelBaseActivity) getActivity()).showLoading();
				getNoDataData();
			}
		});
		mExchangeLv.setOnItemClickListener(this);
		cardExchangeNoDataLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), WalkInfoActivity.class);
				String goodsId = "";
				// Stays empty when the suggestions list is empty, so nothing is launched.
				if (noDataDatas.size() > 0) {
					goodsId = noDataDatas.get(position - 1).getGoodsId();
				}
				if (!(goodsId == null || goodsId.equals(""))) {
					// Both ids are parsed as integers; a non-numeric goodsId or shopId throws
					// here.
					intent.putExtra("goodsId", Integer.valueOf(goodsId).intValue());
					intent.putExtra("shopId", Integer.parseInt(noDataDatas.get(position - 1).getShopId()));
					intent.putExtra("mLongitude", BaseApplication.getInstance().getLongitude());
					intent.putExtra("mLatitude", BaseApplication.getInstance().getLatitude());
					getActivity().startActivity(intent);
				}
			}
		});
	}

	/**
	 * 获取兑换商品的列表
	 * 
	 * @param context
	 */
	private void getExchange(Context context) {
		HashMap<String, Object> hm = new HashMap<String, Object>();
		if (mModel == null) {
			mModel = new MXBaseModel<CardBeanList>(context, CardBeanList.class);
		}

		// Every reload replaces the whole list; a response with result false leaves the previous
		// data shown.
		mModel.httpJsonRequest(0, String.format(URLConfig.CARD_LIST, 4, 4), hm, new MXRequestCallBack() {
			@Override
			public void receive(int httpStatusCode, Object data) {
				if (data != null && data instanceof CardBeanList) {

					CardBeanList cardList = (CardBeanList) data;
					if (cardList.isResult()) {
						// The early return skips the refresh-complete and dismiss steps below, so
						// initNoData dismisses the loading overlay itself.
						if (cardList.getData().size() == 0) {
							initNoData();
							return;
						}
						initHasData();
						mDatas.clear();
						mDatas.addAll(cardList.getData());
						setData();
					}
				} else {
					ShowUtil.showHttpRequestErrorResutToast(getActivity(), httpStatusCode, data);
				}
				if (mExchangeLv != null) {
					mExchangeLv.onRefreshComplete();
				}

				// Guarded by a type check because the callback may run after the fragment has left
				// its activity.
				if (getActivity() instanceof DrasarelBaseActivity) {
					((DrasarelBaseActivity) getActivity()).dissmisLoading();
				}

			}
		});
	}

	private void setData() {
		if (adapter == null) {
			// Built once; later reloads only notify it, since it holds the same mDatas list.
			adapter = new CommonAdapter<CardBeanList.CardBean>(getActivity(), mDatas, R.layout.public_exchange) {

				@Override
				public void convert(ViewHolder helper, CardBean item) {
					String ivUrl = item.getPicUrl();
					if (ivUrl != null && ivUrl.length() > 0) {
						helper.setImageByUrl(R.id.ivDiscountCouponIcon, ivUrl, 0);
					}
					TextView nameTextView = (TextView) helper.getView(R.id.tvDiscountCouponName);
					TextView countTextView = (TextView) helper.getView(R.id.tvDiscountCouponNumber);
					TextView validTextView = (TextView) helper.getView(R.id.tvDiscountCouponDeadline);
					if (item.getName() != null && item.getName().length() > 0) {
						nameTextView.setText(String.valueOf(item.getName()));
					}
					if (item.getCount() != null && item.getCount().length() > 0) {
						countTextView.setText("X" + item.getCount());
					}
					if (item.getValid() != null && item.getValid().length() > 0) {
						validTextView.setText(item.getValid());
						// Expired cards ("1") show their validity in red, all others in grey.
						if (item.getIsExpired().equals("1")) {
							validTextView.setTextColor(Color.parseColor("#ee0000"));
						} else {
							validTextView.setTextColor(Color.parseColor("#808080"));
						}
					}
				}
			};

			mExchangeLv.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * 兑换中心和礼券中心的没有数据的显示方式不同所以需要区分
	 */
	private void initNoData() {
		// In mode 1 an empty list triggers the suggestions request; in mode 2 the separate
		// give-empty panel is shown with no request.
		if (activityType == 1) {
			mHasDataLl.setVisibility(View.GONE);
			mNoDataLl.setVisibility(View.VISIBLE);
			getNoDataData();
		} else if (activityType == 2) {
			mHasDataLl.setVisibility(View.GONE);
			mNoDataLl.setVisibility(View.GONE);
			mNoGiveDataLl.setVisibility(View.VISIBLE);
		}
		((DrasarelBaseActivity) getActivity()).dissmisLoading();

	}

	private void initHasData() {

		if (activityType == 1) {
			mHasDataLl.setVisibility(View.VISIBLE);
			mNoDataLl.setVisibility(View.GONE);
		} else if (activityType == 2) {

			mHasDataLl.setVisibility(View.VISIBLE);
			mNoDataLl.setVisibility(View.GONE);
			mNoGiveDataLl.setVisibility(View.GONE);
		}

		((DrasarelBaseActivity) getActivity()).dissmisLoading();
	}

	/**
	 * Fetches suggested exchange goods near the current location, used both by the empty state and
	 * by the change button.
	 */
	private void getNoDataData() {
		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put("longitude", BaseApplication.getInstance().getLongitude());
		hm.put("latitude", BaseApplication.getInstance().getLatitude());
		if (mNoDataModel == null) {
			mNoDataModel = new MXBaseModel<LikeExchangeBeanList>(getActivity(), LikeExchangeBeanList.class);
		}

		mNoDataModel.httpJsonRequest(0, String.format(URLConfig.EXCHANGE_LIKE_LIST), hm, new MXRequestCallBack() {
			@Override
			public void receive(int httpStatusCode, Object data) {
				((DrasarelBaseActivity) getActivity()).dissmisLoading();
				if (data != null && data instanceof LikeExchangeBeanList) {

					LikeExchangeBeanList likeExchangeBeanList = (LikeExchangeBeanList) data;
					if (likeExchangeBeanList.isResult()) {
						noDataDatas.clear();
						noDataDatas.addAll(likeExchangeBeanList.getData());
						setNoDataData();
					}
				} else {
					ShowUtil.showHttpRequestErrorResutToast(getActivity(), httpStatusCode, data);
				}
				// Called on every response, so the suggestions list leaves its refreshing state
				// after errors too.
				cardExchangeNoDataLv.onRefreshComplete();

			}
		});
	}

	/**
	 * 展示数据
	 */
	private void setNoDataData() {
		// The adapter is created once over noDataDatas and afterwards only notified.
		if (noDataAdapter == null) {
			noDataAdapter = new CommonAdapter<LikeExchangeBeanList.LikeExchangeBean>(getActivity(), noDataDatas, R.layout.item_exchange_like_list) {
				@Override
				public void convert(ViewHolder helper, LikeExchangeBeanList.LikeExchangeBean item) {
					String ivUrl = item.getPicUrl();
					if (ivUrl != null && ivUrl.length() > 0) {
						helper.setImageByUrl(R.id.card_exchange_image_iv, ivUrl, 0);
					}
					TextView nameTextView = (TextView) helper.getView(R.id.card_exchange_name_tv);
					TextView countTextView = (TextView) helper.getView(R.id.card_exchange_sold_tv);
					TextView validTextView = (TextView) helper.getView(R.id.card_exchange_time_tv);
					TextView cardMopriceNoTv = (TextView) helper.getView(R.id.card_exchange_moprice_no_tv);
					TextView cardRmbpriceTv = (TextView) helper.getView(R.id.card_exchange_rmbprice_tv);
					if (item.getName() != null && item.getName().length() > 0) {
						nameTextView.setText(String.valueOf(item.getName()));
					}
					if (item.getSoldNumber() != null && item.getSoldNumber().length() > 0) {
						countTextView.setText(getResources().getString(R.string.sales_no) + item.getSoldNumber());
					}
					if (item.getValid() != null && item.getValid().length() > 0) {
						validTextView.setText(getResources().getString(R.string.valid_text) + item.getValid());
					}
					if (item.getMoPrice() != null && item.getMoPrice().length() > 0) {
						cardMopriceNoTv.setText(item.getMoPrice());
					}

					if (item.getPrice() != null && item.getPrice().length() > 0) {
						// The cash price is shown as an add-on to the other price: "+", then the
						// money symbol resource, then the price text.
						cardRmbpriceTv.setText("+" + getResources().getString(R.string.money_symbol) + item.getPrice());
					}
				}
			};

			cardExchangeNoDataLv.setAdapter(noDataAdapter);
		} else {
			noDataAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 释放资源
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any pending request on each model created so far; a model never used stays null
		// and is skipped.
		if (mModel != null) {
			mModel.cancelRequest();
		}
		if (mNoDataModel != null) {
			mNoDataModel.cancelRequest();
		}
		if (mExchangeDetailsModel != null) {
			mExchangeDetailsModel.cancelRequest();
		}
		 System.gc();
	}

	/**
	 * 释放资源
	 */
	@Override
	public void onDestroyView() {
		// The same cancellations run when only the view is destroyed, since a fragment can lose
		// its view and later rebuild it without being destroyed.
		super.onDestroyView();
		if (mModel != null) {
			mModel.cancelRequest();
		}
		if (mNoDataModel != null) {
			mNoDataModel.cancelRequest();
		}
		if (mExchangeDetailsModel != null) {
			mExchangeDetailsModel.cancelRequest();
		}
	}
}
