/*
 * Shows the details of one exchange coupon and lets the user give it to a chat contact. The card
 * arrives as the "cardExchange" intent extra; each onResume re-fetches its details, and setData
 * fills the header, shop, distance, rules and QR-code list. The give button starts a second fetch
 * of the same endpoint, then transpond forwards a rich coupon message. onActivityResult receives
 * the chosen conversation and showDialogForCoupon opens the chat room. mCardBean,
 * mExchangeDetailsBean, mDatas, adapter and mModel are shared by these steps, and initEvents
 * relies on the view fields that initView assigns.
 */
package com.drasarel.card;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.drasarel.shopping.WalkInfoActivity;
import com.evsarex.adapter.CommonAdapter;
import com.evsarex.adapter.ViewHolder;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.DisplayImageConfig;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.MapUtil;
import com.evsarex.utils.ShowUtil;
import com.evsarex.view.ScrollViewContainer;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One onClick handles every registered view and branches on its id, so a new clickable view needs
 * both a listener in initEvents and a case there.
 */
public class CardExchangeDetailsActivity extends DrasarelBaseActivity implements View.OnClickListener {

    private ImageView mBackIv;

    private TextView mTitleTv;

    private TextView next;

    private RelativeLayout exchange_rl;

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

    private RelativeLayout card_store_rl;

    private ImageView card_store_iv;

    private TextView card_store_name_tv;

    private TextView card_store_address_tv;

    private RelativeLayout card_position_rl;

    private TextView card_position_tv;

    private TextView card_details_tv;

    private TextView card_rule_tv;

    private ListView mExchangeLv;

    /**
     * Backing list handed to the adapter. Responses clear and refill it in place rather than
     * replacing it, so the adapter sees each refresh. Its size decides whether the give button
     * acts and whether transpond runs.
     */
    private List<ExchangeQrBean> mDatas = new ArrayList<ExchangeDetailsBean.ExchangeBean.ExchangeQrBean>();

    /**
     * Built lazily by whichever of setData or getSendExchange sees a successful response first;
     * later responses only call notifyDataSetChanged.
     */
    private CommonAdapter<ExchangeQrBean> adapter;

    /**
     * One request model shared by both fetches, created on first use and cancelled in onDestroy.
     */
    private MXBaseModel<ExchangeDetailsBean> mModel;

    private ScrollViewContainer mScrollViewContainer;

    /**
     * Latest parsed response; stays null until the first response parses, which is why the click
     * handlers test it before reading.
     */
    private ExchangeDetailsBean mExchangeDetailsBean = null;

    /**
     * Request code for the forward screen, matched in onActivityResult.
     */
    private static final int REQUEST_TRANSPOND=1001;

    /**
     * Read once in initData; its goods, shop and order ids feed every request and intent here, and
     * nothing checks it for null.
     */
    private CardBean mCardBean = null;// 保存原点进来的实体

    private  ChatUtil chatUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_exchange);
        // initEvents runs before initData, so the listeners are attached before the title texts
        // and the card are set.
        initEvents();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showLoading();
        // The fetch repeats on every resume, so returning from the walk, shop or map screens
        // reloads the details and the code list.
        getExchange();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any request still running on the shared model when the screen goes away.
        if (mModel != null) {
            mModel.cancelRequest();
        }
    }

    // 控件点击的监听
    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {

        case R.id.exchange_rl:
            Intent walkIntent = new Intent(getApplicationContext(), WalkInfoActivity.class);
            // goodsId and shopId are sent as ints here, while the shop-details case converts
            // shopId to a long; a non-numeric shopId throws NumberFormatException.
            walkIntent.putExtra("goodsId", Integer.valueOf(mCardBean.getGoodsId()));
            walkIntent.putExtra("shopId", Integer.parseInt(mCardBean.getShopId()));
            walkIntent.putExtra("mLongitude", BaseApplication.getInstance().getLongitude());
            walkIntent.putExtra("mLatitude", BaseApplication.getInstance().getLatitude());
            // Before the first response arrives, the walk screen gets only the ids and the
            // location, without goodStatus or snapshotNo.
            if (mExchangeDetailsBean != null) {
                walkIntent.putExtra("goodStatus", mExchangeDetailsBean.getData().getGoodStatus());
                walkIntent.putExtra("snapshotNo", mExchangeDetailsBean.getData().getSnapshotNo());
            }
            startActivity(walkIntent);
            break;

        case R.id.qrcode_iv:
            mScrollViewContainer.gotoBottomView();
            break;

        case R.id.back:
            finish();
            break;

        case R.id.next:// 赠送
            // With no QR codes left the button was turned grey in getExchange and a tap does
            // nothing.
            if (mDatas.size() != 0) {
                getSendExchange();
            }
            break;

        case R.id.public_general_store_rl: // 查看商户
            // A shop count of exactly "1" (compared as a string) leaves nothing to list, matching
            // setData, which hides the look-store arrow and text in that case.
            if (null != mExchangeDetailsBean&&!mExchangeDetailsBean.getData().getShopCount().equals("1")) {
                Intent intent = new Intent(this, MerchantAllShops.class);
                intent.putExtra("goodsId", mCardBean.getGoodsId());
                // The shopId extra carries the URLConfig.GET_SHOP_BY_GOODS constant, and the goods
                // id travels as goodsId.
                intent.putExtra("shopId", URLConfig.GET_SHOP_BY_GOODS);
                startActivity(intent);
            }

            break;

        case R.id.card_store_rl:// 进入商家详情
            Intent merchantIntent = new Intent(this, MerchantActivity.class);
            merchantIntent.putExtra("shopId", Long.valueOf(mCardBean.getShopId()));
            startActivity(merchantIntent);
            break;

        case R.id.card_position_rl:// 进入地图
            if (null != mExchangeDetailsBean) {
                Bundle bundle = new Bundle();
                // The coordinates come back as strings and are parsed here; a null or non-numeric
                // value throws.
                bundle.putDouble("LOC_LAT", Double.parseDouble(mExchangeDetailsBean.getData().getLatitude()));
                bundle.putDouble("LOC_LON", Double.parseDouble(mExchangeDetailsBean.getData().getLongitude()));
                bundle.putString("LOC_ADDR", mExchangeDetailsBean.getData().getDetailedAddress());
                MapUtil.gotoMap(this, bundle);
            }

            break;

        default:
            break;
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

        card_store_rl = (RelativeLayout) findViewById(R.id.card_store_rl);
        card_store_iv = (ImageView) findViewById(R.id.card_store_iv);
        card_store_name_tv = (TextView) findViewById(R.id.card_store_name_tv);
        card_store_address_tv = (TextView) findViewById(R.id.card_store_address_tv);

        card_position_rl = (RelativeLayout) findViewById(R.id.card_position_rl);
        card_position_tv = (TextView) findViewById(R.id.card_position_tv);

        card_details_tv = (TextView) findViewById(R.id.card_details_tv);
        card_rule_tv = (TextView) findViewById(R.id.card_rule_tv);

        mExchangeLv = (ListView) findViewById(R.id.card_exchange_lv);
        // Rows are display only.
        mExchangeLv.setClickable(false);
        mScrollViewContainer = (ScrollViewContainer) findViewById(R.id.scrollviewcontainer);
    }

    private void initData() {
        mTitleTv.setText(getResources().getString(R.string.card_exchange));
        next.setText(getResources().getString(R.string.card_give1));
        // Black marks the give button as active; a response with an empty code list turns it grey.
        next.setTextColor(Color.parseColor("#000000"));

        mCardBean = (CardBean) getIntent().getSerializableExtra("cardExchange");
        chatUtil=new ChatUtil(this);
    }

    @Override
    protected void initEvents() {
        mBackIv.setOnClickListener(this);
        next.setOnClickListener(this);
        exchange_rl.setOnClickListener(this);

        public_general_store_rl.setOnClickListener(this);
        card_store_rl.setOnClickListener(this);
        card_position_rl.setOnClickListener(this);

        // The QR icon is never read again, so it is only looked up to attach the listener.
        findViewById(R.id.qrcode_iv).setOnClickListener(this);
    }

    /**
     * 获取优惠券及券商详情数据
     */
    private void getExchange() {
        // Both fetches send the same five parameters: the card's order, goods and shop ids plus
        // the app's current longitude and latitude.
        HashMap<String, Object> hm = new HashMap<String, Object>();
        hm.put("orderId", mCardBean.getOrderId());
        hm.put("goodsId", mCardBean.getGoodsId());
        hm.put("shopId", mCardBean.getShopId());
        hm.put("longitude", BaseApplication.getInstance().getLongitude());
        hm.put("latitude", BaseApplication.getInstance().getLatitude());
        if (mModel == null) {
            mModel = new MXBaseModel<ExchangeDetailsBean>(getApplicationContext(), ExchangeDetailsBean.class);
        }
        mModel.httpJsonRequest(0, String.format(URLConfig.EXCHANGE_DETAILS), hm, new MXRequestCallBack() {

            @Override
            public void receive(int httpStatusCode, Object data) {
                // A null or non-bean payload shows the HTTP error toast; a bean whose result is
                // false leaves the screen as it was without a toast.
                if (null != data && data instanceof ExchangeDetailsBean) {
                    mExchangeDetailsBean = (ExchangeDetailsBean) data;
                    if (mExchangeDetailsBean.isResult()) {
                        mDatas.clear();
                        if (mExchangeDetailsBean.getData().getList() != null && mExchangeDetailsBean.getData().getList().size() > 0) {
                            // Codes are copied into mDatas rather than assigning the list, so the
                            // adapter keeps its reference.
                            mDatas.addAll(mExchangeDetailsBean.getData().getList());
                        } else {
                            next.setTextColor(Color.parseColor("#CCCCCC"));
                        }
                        setData();
                    }
                } else {
                    ShowUtil.showHttpRequestErrorResutToast(CardExchangeDetailsActivity.this, httpStatusCode, data);
                }
                // Reached on every path, so the loading indicator from onResume always closes.
                dissmisLoading();
            }
        });
    }

    /**
     * 获取转增数据
     */
    private void getSendExchange() {
        // The details are fetched again before giving, so the forwarded coupon and the later give
        // dialog use the current code list.
        showLoading();
        HashMap<String, Object> hm = new HashMap<String, Object>();
        hm.put("orderId", mCardBean.getOrderId());
        hm.put("goodsId", mCardBean.getGoodsId());
        hm.put("shopId", mCardBean.getShopId());
        hm.put("longitude", BaseApplication.getInstance().getLongitude());
        hm.put("latitude", BaseApplication.getInstance().getLatitude());
        if (mModel == null) {
            mModel = new MXBaseModel<ExchangeDetailsBean>(getApplicationContext(), ExchangeDetailsBean.class);
        }
        mModel.httpJsonRequest(0, String.format(URLConfig.EXCHANGE_DETAILS), hm, new MXRequestCallBack() {
            @Override
            public void receive(int httpStatusCode, Object data) {
                // Dismissed first here, because transpond may open another screen straight away.
                dissmisLoading();
                if (null != data && data instanceof ExchangeDetailsBean) {
                    mExchangeDetailsBean = (ExchangeDetailsBean) data;
                    if (mExchangeDetailsBean.isResult()) {
                        mDatas.clear();
                        if (mExchangeDetailsBean.getData().getList() != null && mExchangeDetailsBean.getData().getList().size() > 0) {
                            mDatas.addAll(mExchangeDetailsBean.getData().getList());
                            if (adapter == null) {
                                adapter = new CommonAdapter<ExchangeDetailsBean.ExchangeBean.ExchangeQrBean>(CardExchangeDetailsActivity.this, mDatas, R.layout.item_exchange_qr_list) {
                                    @Override
                                    public void convert(ViewHolder helper, ExchangeQrBean item) {
                                        String ivUrl = item.getPicCode();
                                        if (null != ivUrl && ivUrl.length() > 0) {
                                            helper.setImageByUrl(R.id.qr_code_iv, ivUrl);
                                        }
                                        TextView code_tv = helper.getView(R.id.code_tv);
                                        if (null != item.getCardNumber() && item.getCardNumber().length() > 0) {
                                            // Inserts a space after every group of four digits
                                            // except at the very end, for example
                                            // "1234567890123456" becomes "1234 5678 9012 3456" and
                                            // "123456" becomes "1234 56". The (?!$) lookahead
                                            // stops a trailing space when the length is a multiple
                                            // of four.
                                            code_tv.setText(String.valueOf(item.getCardNumber()).replaceAll("\\d{4}(?!$)", "$0 "));
                                        }

                                    }
                                };
                                mExchangeLv.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            next.setTextColor(Color.parseColor("#CCCCCC"));
                        }
                        // Forwarding only starts when the refreshed response still holds codes.
                        if(mDatas.size()!=0){
                            transpond();
                        }
                    }
                } else {
                    ShowUtil.showHttpRequestErrorResutToast(CardExchangeDetailsActivity.this, httpStatusCode, data);
                }
            }
        });
    }

    /**
     * 设置数据
     */
    public void setData() {
        // Called only after isResult() is true, and it reads getData() without a null check.
        BaseApplication.sImageLoader.displayImage(mExchangeDetailsBean.getData().getPicUrl(), exchange_iv, DisplayImageConfig.getShopClassifyDisplayImageOptions());
        BaseApplication.sImageLoader.displayImage(mExchangeDetailsBean.getData().getShoplogo(), card_store_iv, DisplayImageConfig.getShopClassifyDisplayImageOptions());
        exchange_name_tv.setText(mExchangeDetailsBean.getData().getName());
        exchange_time_tv.setText(new StringBuilder(getResources().getString(R.string.validity_period_date)).append(mExchangeDetailsBean.getData().getValid()).toString());
        exchange_mobi_no_tv.setText(mExchangeDetailsBean.getData().getMoPrice());
        exchange_mobi_tv.setText(new StringBuilder(getResources().getString(R.string.mobi)).append("+").append(getResources().getString(R.string.money_symbol))
                .append(mExchangeDetailsBean.getData().getPrice()).toString());
        exchange_count_tv.setText("X" + mExchangeDetailsBean.getData().getCount());

        if (mExchangeDetailsBean.getData().getShopCount().equals("1")) {
            public_general_look_store_iv.setVisibility(View.GONE);
            public_general_look_store_tv.setVisibility(View.GONE);
        }
        // The count is always shown in brackets, for example "(3)", even when the look-store
        // controls are hidden.
        public_general_store_no_tv.setText("(" + mExchangeDetailsBean.getData().getShopCount() + ")");

        card_store_name_tv.setText(mExchangeDetailsBean.getData().getShopName());
        card_store_address_tv.setText(mExchangeDetailsBean.getData().getDetailedAddress());

        // The distance string is divided by 1000 and suffixed "Km", then clamped to at least 0.1
        // and shown with at most one decimal. For example "2345" gives 2.345 and "2.3Km", while
        // "40" gives 0.04, raised to "0.1Km". An empty or null distance leaves the text unchanged.
        if (mExchangeDetailsBean.getData().getDistance() != null && !mExchangeDetailsBean.getData().getDistance().equals("")) {
            DecimalFormat df = new DecimalFormat("#.#");
            double d = Double.parseDouble(mExchangeDetailsBean.getData().getDistance()) / 1000.0;
            if (d < 0.1) {
                d = 0.1;
            }
            card_position_tv.setText(new StringBuilder(String.valueOf(df.format(d))).append("Km").toString());
        }

        card_details_tv.setText(mExchangeDetailsBean.getData().getGoodsSummary());

        // Puts each bullet on its own line, for example "•A•B" becomes "\n•A\n•B", including a
        // newline before the first one.
        String mRuleText = mExchangeDetailsBean.getData().getDetail().replaceAll("•", "\n•");
        card_rule_tv.setText(mRuleText);

        if (adapter == null) {
            adapter = new CommonAdapter<ExchangeDetailsBean.ExchangeBean.ExchangeQrBean>(CardExchangeDetailsActivity.this, mDatas, R.layout.item_exchange_qr_list) {
                @Override
                public void convert(ViewHolder helper, ExchangeQrBean item) {
                    String ivUrl = item.getPicCode();
                    if (null != ivUrl && ivUrl.length() > 0) {
                        helper.setImageByUrl(R.id.qr_code_iv, ivUrl);
                    }
                    TextView code_tv = helper.getView(R.id.code_tv);
                    if (null != item.getCardNumber() && item.getCardNumber().length() > 0) {
                        code_tv.setText(String.valueOf(item.getCardNumber()).replaceAll("\\d{4}(?!$)", "$0 "));
                    }
                }
            };
            mExchangeLv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Runs after the adapter is set or notified, so the helper works on the current rows.
        Utility.setListViewHeightBasedOnChildren(mExchangeLv, CardExchangeDetailsActivity.this);
    }

    /**
     * Builds a rich coupon message of type 5 describing this card and opens the chat forward
     * screen; the result returns to onActivityResult under REQUEST_TRANSPOND. Nothing happens
     * until details have loaded.
     */
    public void transpond(){
        if (this.mExchangeDetailsBean!=null&&this.mExchangeDetailsBean.getData()!=null){
            MessageBean m = new MessageBean();
            MsgBody msg=new MsgBody();
            MsgRichBody couponRichBody = new MsgRichBody();
            IMRichCouponBody rc=new IMRichCouponBody();
            rc.setTy(5);
            ExchangeBean bean=this.mExchangeDetailsBean.getData();
            // Field1 packs goods id, shop id, order id, goods type and coupon id joined by commas,
            // for example "12,34,567,1,89"; the receiving side has to split it in that order.
            rc.setField1(String.valueOf(mCardBean.getGoodsId()) + "," + mCardBean.getShopId() + ","
                    + mCardBean.getOrderId() + "," + mCardBean.getGoodsType() + "," + mCardBean.getCouponsId());
            rc.setField2(bean.getName());
            rc.setField5(bean.getPicUrl());
            couponRichBody.setCouponBody(rc);
            msg.setRichBody(couponRichBody);
            // The timestamp is in whole seconds, from milliseconds divided by 1000.
            m=chatUtil.getMessage(MessageBean.DIR_SEND, BaseApplication.getInstance().getSSOUserId(), "xxxx", msg,
                    (System.currentTimeMillis()/1000), 0);
                    m.setMsgClass(IMTypeUtil.MsgBaseClass.RICH.name());
            m.setMsgType(5);
            // The avatar and name are read from the user body of msg after getMessage has run, and
            // copied into the user bean attached to the message.
            IMUserBody body=msg.getImUserBody();
            ImUserBean userBean = new ImUserBean();
            userBean.setAvatar(body.getAvatar());
            userBean.setName(body.getName());
            m.setUserBean(userBean);
            Intent intent=ChatUtil.transpond(this, m, false);
            startActivityForResult(intent, REQUEST_TRANSPOND);


        }

    }


    /**
     * Packs the card name, validity, code list and its size (as the maximum count that can be
     * given) into a GiveCardBean, then opens the chat room with the forwarded message. It then
     * finishes this screen, so going back skips the coupon details.
     */
    private  void showDialogForCoupon(MessageBean msg){
        GiveCardBean mbean = new GiveCardBean();
        mbean.setCardName(mExchangeDetailsBean.getData().getName());
        mbean.setCardValid(mExchangeDetailsBean.getData().getValid());
        mbean.setMaxNo(mExchangeDetailsBean.getData().getList().size());
        mbean.setCardUrl(mExchangeDetailsBean.getData().getPicUrl());
        mbean.setList(mExchangeDetailsBean.getData().getList());
        // The message returned from the forward screen gets its rich body type reset to 5 before
        // the chat room opens.
        msg.getMsgBody().getRichBody().setMsgTy(5);
        ChatUtil.gotoChatRoom(this, msg,mbean);
        CardExchangeDetailsActivity.this.finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed forward result continues; the returned intent must carry the message
        // under "IMMessageBean".
        if(resultCode==RESULT_OK&&requestCode==REQUEST_TRANSPOND){
            MessageBean msg=(MessageBean) data.getSerializableExtra("IMMessageBean");
            showDialogForCoupon(msg);
        }
        // Called for every result, after this activity's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }


}
