/*
 * Shows the user's coupons in a fragment and either opens a coupon's details or, when opened from
 * a chat, hands the chosen coupon back to the calling activity as a chat message. onCreateView
 * reads the arguments, inflates the layout and wires the listeners. Every onResume requests the
 * list through an MXBaseModel, and the callback refills mDatas and refreshes the one adapter bound
 * to it. An empty list switches panels by activityType: mode 1 fetches and shows recommended
 * coupons using the application's longitude and latitude, while mode 2 shows its own empty panel.
 * Both models' pending requests are cancelled when the view or the fragment is destroyed.
 */
package com.drasarel.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasarel.chat.IMTypeUtil;
import com.drasarel.chat.single.bean.IMRichCouponBody;
import com.drasarel.chat.single.bean.ImUserBean;
import com.drasarel.chat.single.bean.MessageBean;
import com.drasarel.chat.single.bean.MsgBody;
import com.drasarel.chat.single.bean.MsgRichBody;
import com.drasarel.chat.util.ChatUtil;
import com.drasarel.shopping.coupon.CouponDetailsActivity;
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
import com.evsarex.utils.TextUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 优惠券列表
 *
 */
public class CardCouponsFragment extends DrasarelBaseFragment implements AdapterView.OnItemClickListener {

    // 有数据
    private LinearLayout mHasDataLl;
    /**
     * Coupon list with pull-to-refresh; initView sets its mode to DISABLED, so it only changes
     * when getCoupons reloads it.
     */
    private PullToRefreshListView mCouponsLv;

    // 没有数据
    private LinearLayout mNoDataLl;
    // 赠送的无数据
    private RelativeLayout mNoGiveDataLl;
    // 换一批
    private RelativeLayout card_coupons_change_rl;
    // 无数据时推荐的优惠券列表
    private PullToRefreshListView cardCouponsNoDataLv;

    /**
     * The adapter holds this same list instance, so it is only changed in place with clear and
     * addAll and never reassigned.
     */
    private List<CardBeanList.CardBean> mDatas = new ArrayList<CardBeanList.CardBean>();
    private CommonAdapter<CardBeanList.CardBean> adapter;

    /**
     * Created on the first getCoupons call and reused on later resumes, so onDestroy and
     * onDestroyView can cancel its request.
     */
    private MXBaseModel<CardBeanList> mModel = null;
    private MXBaseModel<LikeCouponsBeanList> mNoDataModel = null;
    /**
     * Backing list for noDataAdapter, refilled in place by getNoDataData in the same way as
     * mDatas.
     */
    private List<LikeCouponsBeanList.LikeCouponsBean> noDataDatas = new ArrayList<LikeCouponsBeanList.LikeCouponsBean>();
    private CommonAdapter<LikeCouponsBeanList.LikeCouponsBean> noDataAdapter;

    // 对话中打开优惠券列表进来的标志位
    private int activityType = 1;
    // 对话中打开的优惠券列表需要用到
    private ImUserBean imUser;
    // 转发对话用到ChatUtil
    private ChatUtil chatUtil;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Arguments are read before the layout is built so that activityType is set before any
        // click or network callback checks it.
        super.onCreateView(savedInstanceState);
        getBundleParams();
        // The layout must be set before initView, because initView looks its views up by id, and
        // initEvents attaches listeners to those views.
        setContentView(R.layout.fragment_card_coupons);

        initView();
        initEvents();
        // Created here because transpond uses it to build the outgoing MessageBean when a coupon
        // is forwarded in mode 2.
        chatUtil = new ChatUtil(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        // The list is requested again on every resume, for example when returning from the details
        // screen.
        getCoupons(getApplicationContext());
    }

    /**
     * 获取Bundle中的数据
     */
    private void getBundleParams() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, or without this key, the mode stays 1 and a tap opens the details
            // screen.
            activityType = bundle.getInt("activityType", 1);
            Object object = bundle.getSerializable("imUser");
            // The user is kept only if the serialized value is an ImUserBean; otherwise imUser
            // stays null, and transpond reads it in mode 2.
            if (object instanceof ImUserBean) {
                imUser = (ImUserBean) object;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is reduced by one before indexing, so position 1 maps to mDatas
        // index 0; values of activityType other than 1 or 2 make a tap do nothing.
        if (activityType == 1) {
            Intent intent = new Intent(getApplicationContext(), CardCouponsDetailsActivity.class);
            intent.putExtra("goodsName", mDatas.get(position - 1).getName());
            intent.putExtra("shopId", mDatas.get(position - 1).getShopId());
            intent.putExtra("couponCode", mDatas.get(position - 1).getCouponCode());
            intent.putExtra("couponId", mDatas.get(position - 1).getCouponsId());
            intent.putExtra("goodsImageUrl", mDatas.get(position - 1).getPicUrl());
            intent.putExtra("goodsId", mDatas.get(position - 1).getGoodsId());
            getActivity().startActivity(intent);
        } else if (activityType == 2) {
            // In mode 2 the tap forwards the coupon and closes the screen instead of opening
            // details.
            transpond(mDatas.get(position - 1));
        }
    }

    /**
     * 将卡(优惠券)转发给对话中的用户
     */
    public void transpond(CardBeanList.CardBean cardBean) {
        MessageBean bean = new MessageBean();
        MsgBody msgBody = new MsgBody();
        MsgRichBody richBody = new MsgRichBody();
        IMRichCouponBody couponBody = new IMRichCouponBody();

        // The type code 2 set here matches the msgType and MsgTy values of 2 set further down for
        // the same coupon message.
        couponBody.setTy(2);
        // Packs four ids into one comma-separated field, for example goodsId 10, shopId 5,
        // couponsId 7 and code AB become "10,5,7,AB".
        couponBody.setField1(cardBean.getGoodsId() + "," + cardBean.getShopId() + "," + cardBean.getCouponsId() + "," + cardBean.getCouponCode());
        couponBody.setField2(TextUtils.getString(cardBean.getName()));
        couponBody.setField5(TextUtils.getString(cardBean.getPicUrl()));
        couponBody.setName(imUser.getName());
        couponBody.setShopid(imUser.getShopid());
        couponBody.setGender(imUser.getGender());

        richBody.setCouponBody(couponBody);
        msgBody.setRichBody(richBody);

        // The timestamp is passed in seconds, for example 1700000000123 ms becomes 1700000000, and
        // the sender is the signed-in SSO user while the receiver is imUser's MxId.
        bean = chatUtil.getMessage(MessageBean.DIR_SEND, BaseApplication.getInstance().getSSOUserId(),
                imUser.getMxId(), msgBody, System.currentTimeMillis() / 1000, 0);
        bean.setMsgClass(IMTypeUtil.MsgBaseClass.RICH.name());
        bean.setMsgType(2);
        bean.setUserBean(imUser);

        // A GiveCardBean describes the gift of exactly one card, with maxNo 1 and a single
        // ExchangeQrBean that carries only the coupon id.
        GiveCardBean giveCardBean = new GiveCardBean();
        giveCardBean.setCardName(TextUtils.getString(cardBean.getName()));
        giveCardBean.setCardValid(cardBean.getValidTime());
        giveCardBean.setMaxNo(1);
        giveCardBean.setCardUrl(cardBean.getPicUrl());
        ArrayList<ExchangeDetailsBean.ExchangeBean.ExchangeQrBean> list = new ArrayList<ExchangeDetailsBean.ExchangeBean.ExchangeQrBean>();
        ExchangeDetailsBean.ExchangeBean.ExchangeQrBean exchangeQrBean = new ExchangeDetailsBean.ExchangeBean.ExchangeQrBean();
        exchangeQrBean.setCouponsId(cardBean.getCouponsId());
        list.add(exchangeQrBean);
        giveCardBean.setList(list);

        // This is set on the body now held by the MessageBean returned from chatUtil.getMessage,
        // not only on the local richBody.
        bean.getMsgBody().getRichBody().setMsgTy(2);
        Intent intent = new Intent();
        intent.putExtra("giveCardBean", giveCardBean);
        intent.putExtra("bean", bean);
        // Both beans go back to the caller as an OK result, and finishing the activity returns
        // control to the chat that started it.
        getActivity().setResult(getActivity().RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * 初始化View
     */
    protected void initView() {
        mCouponsLv = (PullToRefreshListView) findViewById(R.id.card_coupons_lv);
        // Both lists are used as plain lists, so the pull gesture is turned off and refreshes come
        // only from code.
        mCouponsLv.setMode(PullToRefreshBase.Mode.DISABLED);
        mHasDataLl = (LinearLayout) findViewById(R.id.card_coupons_has_data_ll);
        mNoDataLl = (LinearLayout) findViewById(R.id.card_coupons_no_data_ll);
        mNoGiveDataLl = (RelativeLayout) findViewById(R.id.card_coupons_no_givedata_ll);
        card_coupons_change_rl = (RelativeLayout) findViewById(R.id.card_coupons_change_rl);
        cardCouponsNoDataLv = (PullToRefreshListView) findViewById(R.id.card_coupons_no_data_lv);
        cardCouponsNoDataLv.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    /**
     * 初始化事件
     */
    protected void initEvents() {
        // The change button shows the host's loading indicator and fetches a new batch of
        // recommendations; the getNoDataData callback hides the indicator again.
        card_coupons_change_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                ((DrasarelBaseActivity) getActivity()).showLoading();
                getNoDataData();
            }
        });
        mCouponsLv.setOnItemClickListener(this);
        // Recommended coupons open the shopping coupon details screen with only goods and shop
        // ids, using the same position minus one as the main list.
        cardCouponsNoDataLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent mIntent = new Intent(getApplicationContext(), CouponDetailsActivity.class);
                mIntent.putExtra("goodsId", noDataDatas.get(position - 1).getGoodsId());
                mIntent.putExtra("shopId", noDataDatas.get(position - 1).getShopId());
                startActivity(mIntent);
            }
        });
    }

    /**
     * 加载优惠券列表数据
     */
    private void getCoupons(Context context) {
        HashMap<String, Object> hm = new HashMap<String, Object>();
        if (mModel == null) {
            // Built with the context passed from onResume; CardBeanList.class tells the model
            // which type to parse the reply into.
            mModel = new MXBaseModel<CardBeanList>(context, CardBeanList.class);
        }
        // The URL template is filled with 3 for both of its two placeholders; the request body map
        // is empty.
        mModel.httpJsonRequest(0, String.format(URLConfig.CARD_LIST, 3, 3),// 优惠券
                hm, new MXRequestCallBack() {
                    @Override
                    public void receive(int httpStatusCode, Object data) {
                        // Data that is null or not a CardBeanList shows an error toast built from
                        // the status code, and a reply whose result flag is false changes nothing
                        // on screen.
                        if (data != null && data instanceof CardBeanList) {
                            CardBeanList cardList = (CardBeanList) data;
                            if (cardList.isResult()) {
                                // An empty list switches to the empty panel and returns at once,
                                // so the refresh-complete and loading-dismiss steps below do not
                                // run on that path.
                                if (cardList.getData().size() == 0) {
                                    initNoData();
                                    return;
                                }
                                initHasData();
                                mDatas.clear();
                                // Refilling in place keeps the list the adapter holds, so setData
                                // only has to notify it.
                                mDatas.addAll(cardList.getData());
                                setData();
                            }
                        } else {
                            ShowUtil.showHttpRequestErrorResutToast(getActivity(), httpStatusCode, data);
                        }
                        if (mCouponsLv != null) {
                            mCouponsLv.onRefreshComplete();
                        }
                        // The loading indicator is hidden only when the host is a
                        // DrasarelBaseActivity, which is the type that owns showLoading and
                        // dissmisLoading.
                        if (getActivity() instanceof DrasarelBaseActivity) {
                            ((DrasarelBaseActivity) getActivity()).dissmisLoading();
                        }
                    }
                });
    }

    public void setData() {
        // The adapter is created once, on the first non-empty reply; later replies only notify it,
        // because it reads the same mDatas list.
        if (adapter == null) {
            adapter = new CommonAdapter<CardBeanList.CardBean>(getActivity(), mDatas, R.layout.public_discount_coupon) {
                @Override
                public void convert(ViewHolder helper, CardBeanList.CardBean item) {
                    // 优惠券图片
                    String ivUrl = item.getPicUrl();
                    // Each field is written only when the value is non-empty; otherwise the view
                    // keeps what it already shows.
                    if (ivUrl != null && ivUrl.length() > 0) {
                        helper.setImageByUrl(R.id.ivDiscountCouponIcon, ivUrl, 0);
                    }

                    TextView nameTextView = helper.getView(R.id.tvDiscountCouponName);// 优惠券名称
                    TextView countTextView = helper.getView(R.id.tvDiscountCouponNumber);// 优惠券数量
                    TextView validTextView = helper.getView(R.id.tvDiscountCouponDeadline);// 优惠券有效期

                    if (item.getName() != null && item.getName().length() > 0) {
                        nameTextView.setText(String.valueOf(item.getName()));
                    }
                    if (item.getCount() != null && item.getCount().length() > 0) {
                        countTextView.setText("X" + item.getCount());
                    }
                    if (item.getValid() != null && item.getValid().length() > 0) {
                        validTextView.setText(item.getValid());
                        // An expiry flag of "1" draws the validity text in red, and any other
                        // value draws it in grey.
                        if (item.getIsExpired().equals("1")) {
                            validTextView.setTextColor(Color.parseColor("#ee0000"));
                        } else {// 0没有过期
                            validTextView.setTextColor(Color.parseColor("#808080"));
                        }
                    }
                }
            };
            mCouponsLv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 没有数据时的显示
     */
    private void initNoData() {
        // Mode 1 also requests recommended coupons to fill the empty screen, while mode 2 only
        // shows the separate empty panel for giving and makes no request.
        if (activityType == 1) {
            mHasDataLl.setVisibility(View.GONE);
            mNoDataLl.setVisibility(View.VISIBLE);
            getNoDataData();
        } else if (activityType == 2) {
            mHasDataLl.setVisibility(View.GONE);
            mNoDataLl.setVisibility(View.GONE);
            mNoGiveDataLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 有数据时的显示
     */
    private void initHasData() {
        // Mode 2 also hides the empty panel for giving, which only initNoData shows, and only in
        // mode 2.
        if (activityType == 1) {
            mHasDataLl.setVisibility(View.VISIBLE);
            mNoDataLl.setVisibility(View.GONE);
        } else if (activityType == 2) {
            mHasDataLl.setVisibility(View.VISIBLE);
            mNoDataLl.setVisibility(View.GONE);
            mNoGiveDataLl.setVisibility(View.GONE);
        }
    }

    private void getNoDataData() {
        HashMap<String, Object> hm = new HashMap<String, Object>();
        // The request carries the application's current longitude and latitude, so the
        // recommendations can depend on location.
        hm.put("longitude", BaseApplication.getInstance().getLongitude());
        hm.put("latitude", BaseApplication.getInstance().getLatitude());

        if (mNoDataModel == null) {
            mNoDataModel = new MXBaseModel<LikeCouponsBeanList>(getActivity(), LikeCouponsBeanList.class);
        }
        // The URL is formatted with no arguments, and the request uses the same method code 0 as
        // getCoupons.
        mNoDataModel.httpJsonRequest(0, String.format(URLConfig.COUPONS_LIKE_LIST),// 优惠券
                hm, new MXRequestCallBack() {
                    @Override
                    public void receive(int httpStatusCode, Object data) {
                        ((DrasarelBaseActivity) getActivity()).dissmisLoading();
                        if (data != null && data instanceof LikeCouponsBeanList) {
                            LikeCouponsBeanList likeCouponsBeanList = (LikeCouponsBeanList) data;
                            if (likeCouponsBeanList.isResult()) {
                                noDataDatas.clear();
                                noDataDatas.addAll(likeCouponsBeanList.getData());
                                setNoDataData();
                            }
                        } else {
                            ShowUtil.showHttpRequestErrorResutToast(getActivity(), httpStatusCode, data);
                        }
                        // Unlike getCoupons, this callback calls the list directly and hides the
                        // loading indicator first, casting the host to DrasarelBaseActivity
                        // without a type check.
                        cardCouponsNoDataLv.onRefreshComplete();
                    }
                });
    }

    private void setNoDataData() {
        // On the first reply the adapter is created and attached to the list; later replies only
        // notify it, because it shares noDataDatas.
        if (noDataAdapter == null) {
            noDataAdapter = new CommonAdapter<LikeCouponsBeanList.LikeCouponsBean>(getActivity(), noDataDatas, R.layout.item_coupons_like_list) {
                @Override
                public void convert(ViewHolder helper, LikeCouponsBeanList.LikeCouponsBean item) {
                    // 优惠券图片
                    String ivUrl = item.getPicUrl();
                    if (ivUrl != null && ivUrl.length() > 0) {
                        helper.setImageByUrl(R.id.card_coupons_image_iv, ivUrl, 0);
                    }

                    TextView nameTextView = helper.getView(R.id.card_coupons_name_tv);// 优惠券名称
                    TextView validTextView = helper.getView(R.id.card_coupons_time_tv);// 优惠券时间
                    TextView visitTv=helper.getView(R.id.visit_tv);//优惠券访问量

                    if (item.getName() != null && item.getName().length() > 0) {
                        nameTextView.setText(String.valueOf(item.getName()));
                    }
                    // The count of coupons taken is shown through the market_coupon_page_view
                    // format string, and the validity text gets the valid_text prefix.
                    if (item.getGetCouponNumber() != null && item.getGetCouponNumber().length() > 0) {
                        String visited = String.format(getString(R.string.market_coupon_page_view), String.valueOf(item.getGetCouponNumber()));
                        visitTv.setText(visited);
                    }
                    if (item.getValid() != null && item.getValid().length() > 0) {
                        validTextView.setText(getResources().getString(R.string.valid_text) + item.getValid());
                    }
                }
            };
            cardCouponsNoDataLv.setAdapter(noDataAdapter);
        } else {
            noDataAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both models are asked to cancel their pending requests, and each one is checked first
        // because it may never have been created.
        if (mModel != null) {
            mModel.cancelRequest();
        }
        if (mNoDataModel != null) {
            mNoDataModel.cancelRequest();
        }
        // Only asks the runtime to run garbage collection; the runtime decides whether it does.
        System.gc();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Does the same cancellation as onDestroy, so a request is also stopped when only the view
        // is torn down.
        if (mModel != null) {
            mModel.cancelRequest();
        }
        if (mNoDataModel != null) {
            mNoDataModel.cancelRequest();
        }
    }
}
