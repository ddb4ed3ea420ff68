/*
 * Shows one coupon's details. On creation it reads goodsId and shopId from the launching Intent
 * and sends a details request. It fills the picture carousel, the coupon text and the shop card
 * from the ShopGoodsBean reply. The activity is the callback for both the details request and the
 * get-coupon request, and receive tells the two apart by the reply's type. The flag isGet, set
 * from the details reply and from get-coupon replies, decides whether the receive button asks the
 * server for the coupon or only shows the limit dialog.
 */
package com.drasarel.shopping.coupon;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasarel.card.CardActivity;
import com.drasarel.shopping.Merchant.MerchantActivity;
import com.drasarel.shopping.Merchant.MerchantAllShops;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.BaseDialog;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.DisplayImageConfig;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.view.NotificationUtil;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ButtonUtils;
import com.evsarex.utils.ShareUtil;
import com.evsarex.utils.ShowUtil;
import com.evsarex.view.fastscroll.CircleFlowIndicator;
import com.evsarex.view.fastscroll.GoodsImageAdapter;
import com.evsarex.view.fastscroll.ViewFlow;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.com.google.gson.Gson;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Its own receive handles the details and get-coupon replies; the use-coupon request passes its
 * own anonymous callback instead.
 */
public class CouponDetailsActivity extends DrasarelBaseActivity implements View.OnClickListener, MXRequestCallBack {

    private TextView market_shop_voucher_tv;
    private ImageView mShareImg;
    private TextView titleText;
    private TextView mNameTv;
    private TextView mViewTv;
    private TextView mTimeTv;
    private TextView mRuleTv;
    private TextView mDetails;
    private TextView MShopNameTv;
    private TextView mDistanceTv;
    private TextView mAddressTv;
    private Button mCouponBtn;
    private TextView shop_more;
    private TextView mIntoShopBtn;
    private ImageView mCallPhoneTv;
    private ImageView mShopMoImg;
    private ImageView mShopAuthImg;
    private ImageView mShopMoLogo;
    private ImageView back;
    private LinearLayout mUserCouponTipLayout;
    private BaseDialog mOkDialog;
    private BaseDialog mUseDialog;
    private BaseDialog mMaxDialog;
    /**
     * Created on the first non-empty picture list and reused afterwards, so the ViewFlow adapter
     * is set only once.
     */
    private GoodsImageAdapter mGoodsImageAdapter = null;
    private ArrayList<GoodsPictureData> mGoodPictureBeans = null;
    private ShopGoodsBean mShopGoodsBeans = null;
    private MXBaseModel<ShopGoodsBean> mShopGoodsModel = null;
    private MXBaseModel<GetCouponBean> mGetCouponModel = null;
    private MXBaseModel<GetCouponBean> mUseCouponModel = null;
    /**
     * Taken from the Intent extras in initData and sent with every details and get-coupon request;
     * they stay empty strings until then.
     */
    private String goodsId = "";
    private String shopId = "";
    /**
     * Sent by the use dialog's confirm button; nothing shown here assigns it, so it stays empty.
     */
    private String internalCode = "";
    private CircleFlowIndicator indic;
    private LinearLayout mNullViewFlowLayout;
    protected NotificationUtil mNotificationUtil;
    private ViewFlow viewFlow;
    /**
     * True once the details reply reports isCouponGet == 2, or once a get-coupon reply fails with
     * code mx1107099; while true the receive button only shows mMaxDialog.
     */
    private boolean isGet = false;
    private boolean isUsed = false;//是否使用过
    /**
     * Divisor for the carousel height in initView: height = screenWidth * 100 / 134.
     */
    private final static int ASPECTRAQTIO = 134;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any view lookup, because every field initEvents touches
        // comes from it.
        setContentView(R.layout.activity_market_coupon_details);
        // initEvents needs the view fields already assigned by initView, or setOnClickListener
        // fails on a null field.
        initEvents();
        // initData builds the dialogs before sending the request, so receive can show mOkDialog or
        // mMaxDialog as soon as a reply arrives.
        initData();
    }

    protected void initView() {
        back = (ImageView) findViewById(R.id.back);
        market_shop_voucher_tv = (TextView) findViewById(R.id.market_shop_voucher_tv);
        mShareImg = (ImageView) findViewById(R.id.title_share_img);
        titleText = (TextView) findViewById(R.id.titleText);
        mNameTv = (TextView) findViewById(R.id.market_coupon_name_tv);
        mViewTv = (TextView) findViewById(R.id.market_coupon_view_tv);
        mTimeTv = (TextView) findViewById(R.id.market_coupon_time_tv);
        mRuleTv = (TextView) findViewById(R.id.market_coupon_rule_tv);
        mDetails = (TextView) findViewById(R.id.market_coupon_details_tv);
        MShopNameTv = (TextView) findViewById(R.id.market_coupon_shop_name_tv);
        mDistanceTv = (TextView) findViewById(R.id.market_coupon_distance_tv);
        mAddressTv = (TextView) findViewById(R.id.market_coupon_address_tv);
        mShopMoImg = (ImageView) findViewById(R.id.market_coupon_item_shop_mo_img);
        mShopAuthImg = (ImageView) findViewById(R.id.market_coupon_item_shop_auth_img);
        mCallPhoneTv = (ImageView) findViewById(R.id.market_coupon_call_phone_tv);
        mShopMoLogo = (ImageView) findViewById(R.id.market_recommend_item_shop_logo_img);
        mCouponBtn = (Button) findViewById(R.id.market_coupon_immediately_to_receive_btn);
        shop_more = (TextView) findViewById(R.id.shop_more);
        mIntoShopBtn = (TextView) findViewById(R.id.market_coupon_into_shop_btn);
        mUserCouponTipLayout = (LinearLayout) findViewById(R.id.market_coupon_use_tip_layout);
        // Carousel and placeholder views below are switched by initLoopImage depending on whether
        // the reply carries pictures.
        mUserCouponTipLayout = (LinearLayout) findViewById(R.id.market_coupon_use_tip_layout);
        viewFlow = (ViewFlow) findViewById(R.id.viewflow);
        indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
        mNullViewFlowLayout = (LinearLayout) findViewById(R.id.layout_loop_image);
        // Integer division keeps the height a whole pixel count; a 1080-pixel-wide screen gives
        // 108000 / 134 = 805 pixels.
        int hight = (mScreenWidth * 100) / ASPECTRAQTIO;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                hight);
        viewFlow.setLayoutParams(layoutParams);
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, so the button is reset to the receive label whenever
        // the coupon is not held.
        refrushUI();
        super.onResume();
    }

    public void share(View v) {
        ShareUtil.getInstance(this).showShare();
    }

    private void refrushUI() {

        // When isGet is true the button text is left as it is.
        if (!isGet) {
            mCouponBtn.setText(getString(R.string.merchant_receive));
        }
    }

    protected void initEvents() {
        mCallPhoneTv.setOnClickListener(this);
        mCouponBtn.setOnClickListener(this);
        mIntoShopBtn.setOnClickListener(this);
        shop_more.setOnClickListener(this);
        mShareImg.setOnClickListener(this);
    }

    // 初始化数据
    private void initData() {
        initUseDialog();
        // Either extra is null if the caller did not put it; the null is then sent as a request
        // parameter.
        goodsId = getIntent().getStringExtra("goodsId");
        shopId = getIntent().getStringExtra("shopId");

        requestCouponDetailsData(goodsId, shopId);
    }

    private void requestCouponDetailsData(String goodsId, String shopId) {
        // The model is created lazily and reused for later detail requests; onDestroy cancels it.
        if (mShopGoodsModel == null) {
            mShopGoodsModel = new MXBaseModel<>(this, ShopGoodsBean.class);
        }
        Map<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("goodsId", goodsId);
        parameter.put("shopId", shopId);
        // The location from the application object goes with the request, and the reply's shop
        // distance is shown later in initShopDetail.
        parameter.put("longitude", BaseApplication.getInstance().getLongitude());
        parameter.put("latitude", BaseApplication.getInstance().getLatitude());
        // The reply arrives in receive with a ShopGoodsBean.
        mShopGoodsModel.httpJsonRequest(0, spliceURL(URLConfig.GET_GOODS_DETAILS_DATA), parameter, this);
    }

    private void requestGetCoupon(String goodsId) {
        if (mGetCouponModel == null) {
            mGetCouponModel = new MXBaseModel<>(this, GetCouponBean.class);
        }

        Map<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("goodsId", goodsId);
        // The shop id comes from the field, not from a parameter.
        parameter.put("shopId", shopId);
        // The reply arrives in receive as a GetCouponBean, which that method handles in its second
        // branch.
        mGetCouponModel.httpJsonRequest(0, spliceURL(URLConfig.GET_SAVE_COUPON_DATA), parameter, this);
    }

    @Override
    protected void onDestroy() {
        // Pending details and get-coupon requests are cancelled so their replies do not reach a
        // destroyed activity.
        super.onDestroy();
        if (mGetCouponModel != null) {
            mGetCouponModel.cancelRequest();
        }
        if (mShopGoodsModel != null) {
            mShopGoodsModel.cancelRequest();
        }
    }

    /**
     * 使用优惠券请求
     */
    private void requestUseCoupon(String internalCode) {
        // A new model is made on each call, unlike the lazily created details and get-coupon
        // models.
        mUseCouponModel = new MXBaseModel<GetCouponBean>(this, GetCouponBean.class);
        Map<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("internalCode", internalCode);
        mUseCouponModel.httpJsonRequest(0, spliceURL(URLConfig.GET_USE_COUPON_DATA), parameter,
                new MXRequestCallBack() {

                    @Override
                    public void receive(int httpStatusCode, Object data) {
                        // A status code of 0 is ignored entirely: no toast and no state change.
                        if (httpStatusCode != 0) {
                            if (data != null && data instanceof GetCouponBean) {

                                if (data instanceof GetCouponBean) {
                                    GetCouponBean mBean = (GetCouponBean) data;
                                    // The server's result flag is recorded as the used state
                                    // whether it succeeded or not.
                                    isUsed = mBean.isResult();

                                    // On success the used screen opens and this activity closes;
                                    // on failure the error code is turned into a toast.
                                    if (mBean.isResult()) {
                                        if (mBean.getData() == null) {
                                            getLocalCouponBean();
                                        }
                                        refrushUI();
                                        startActivity(CouponUsedActivity.class);
                                        finish();
                                    } else {
                                        showResutToast(mBean.getCode());
                                    }

                                }

                            } else {
                                ShowUtil.showToast(CouponDetailsActivity.this, R.string.mx_server_error);
                            }
                        }
                    }

                });

    }

    /**
     * 构建拿到优惠券时本地对象
     */
    protected GetCouponBean getLocalCouponBean() {
        Gson gson = new Gson();
        // A fixed successful reply in the server's JSON shape, including a nested shop object,
        // which Gson maps onto GetCouponBean.
        String json = "{" + "\"result\":true,\"code\":\"mx0000000\",\"msg\":\"success\","
                + "\"date\":\"2015-07-16 12:12:11\",\"data\":{\"couponId\":\"414\","
                + "\"couponType\":2,\"couponName\":\"20元优惠券\",\"goodsSummary\":\"dfgsdfgsdg商品介绍大卡司双人奶茶套餐，不限时段通用，免费WIFI，（商品介绍）"
                + "\",\"couponStartTime\":\"2015-07-17 03:49:18\",\"couponEndTime\":\"2016-07-16 03:49:23\""
                + ",\"couponStatus\":1,\"couponLogoUrl\":\"goodsImg\\/84791437104981562.jpg\",\"couponPrice\":14,"
                + "\"shopBo\":{\"customerSupportId\":1010124587,\"shopId\":5965,\"shopName\":\"阿范德·\",\"" + "companyId\":5254656,\"address\":\"香港(地铁站)\",\"shopLogoUrl\":\"moliaoVoice\\/50821435653917090.jpg\"}"
                + "}}";
        GetCouponBean mBean = gson.fromJson(json, GetCouponBean.class);
        return mBean;
    }

    @Override
    public void receive(int httpStatusCode, Object data) {
        // The reply type picks the branch: ShopGoodsBean comes from the details request,
        // GetCouponBean from the get-coupon request, and anything else, including null, falls to
        // the error toast.
        if (data != null && data instanceof ShopGoodsBean) {
            // Listeners are set again here, so any click needing the details data now has it.
            initEvents();
            // A local variable shadows the field; the field is set only when the reply has both a
            // true result and data.
            ShopGoodsBean mShopGoodsBeans = (ShopGoodsBean) data;
            if (mShopGoodsBeans.isResult() && mShopGoodsBeans.getData() != null) {
                this.mShopGoodsBeans = mShopGoodsBeans;
                // The picture list is copied into a new list only when it is non-empty; otherwise
                // the field keeps its previous value, null on the first reply.
                if (mShopGoodsBeans.getData() != null && mShopGoodsBeans.getData().getGoodsPictureJson() != null
                        && mShopGoodsBeans.getData().getGoodsPictureJson().size() > 0) {
                    mGoodPictureBeans = new ArrayList<GoodsPictureData>();
                    mGoodPictureBeans.addAll(mShopGoodsBeans.getData().getGoodsPictureJson());
                }
                // A null or empty list makes initLoopImage show the placeholder layout instead of
                // the carousel.
                initLoopImage(mGoodPictureBeans);
                initCouponDetail(mShopGoodsBeans.getData());

                if (mShopGoodsBeans.getData() != null) {
                    initShopDetail(mShopGoodsBeans.getData().getShopBo());
                }

                int isCouponGet = mShopGoodsBeans.getData().getIsCouponGet();
                int consumeType = mShopGoodsBeans.getData().getConsumeType();
                // Only the value 2 means the coupon is already held; any other value, including 0,
                // clears isGet.
                if (isCouponGet == 2) {
                    isGet = true;
                } else {
                    isGet = false;
                }

                // Likewise only consumeType 2 marks the coupon as unused.
                if (consumeType == 2) {
                    isUsed = false;
                } else {
                    isUsed = true;
                }
            } else {
                showResutToast(mShopGoodsBeans.getCode());
            }
        } else if (data != null && data instanceof GetCouponBean) {
            GetCouponBean mBean = (GetCouponBean) data;
            if (mBean.isResult()) {
                // A successful get offers the card bag via mOkDialog; isGet is not changed here.
                mOkDialog.show();
            } else {
                // This error code marks the coupon as held, so later taps show mMaxDialog without
                // another request.
                if (mBean.getCode().equals("mx1107099")) {
                    isGet = true;
                    mMaxDialog.show();
                } else {
                    showResutToast(mBean.getCode());
                }
            }
        } else {
            // Covers network failures and unexpected reply types, passing both the status and the
            // raw data to the shared error toast.
            ShowUtil.showHttpRequestErrorResutToast(this, httpStatusCode, data);
        }
    }

    private void initLoopImage(ArrayList<GoodsPictureData> mGoodPictureBeans) {
        if (mGoodPictureBeans != null && mGoodPictureBeans.size() > 0) {

            if (mGoodsImageAdapter == null) {
                mGoodsImageAdapter = new GoodsImageAdapter(getApplicationContext(), mGoodPictureBeans);
                viewFlow.setAdapter(mGoodsImageAdapter);
                // The side buffer is set to the real picture count.
                viewFlow.setmSideBuffer(mGoodPictureBeans.size()); // 实际图片张数
                // With one picture the indicator is hidden and no time span is set; with more, the
                // flow starts at position 1000, links the indicator and turns every 5000 ms.
                if (mGoodPictureBeans.size() == 1) {
                    viewFlow.setSelection(1);
                    indic.setVisibility(View.GONE);
                } else {
                    viewFlow.setSelection(1000); // 设置初始位置
                    viewFlow.setFlowIndicator(indic);
                    viewFlow.setTimeSpan(5000);
                }
                // Auto-play starts only when the flow reports more than one view.
                if (viewFlow.getViewsCount() > 1) {
                    viewFlow.startAutoFlowTimer(); // 启动自动播放
                }
            } else {
                // Later replies only refresh the existing adapter, which still holds the list it
                // was built with.
                mGoodsImageAdapter.notifyDataSetChanged();
            }

            mNullViewFlowLayout.setVisibility(View.GONE);
        } else {
            mNullViewFlowLayout.setVisibility(View.VISIBLE);
        }

    }

    private void initCouponDetail(ShopGoodsBean.ShopGoodsData mGoodsData) {

        if (mGoodsData != null) {
            mNameTv.setText(mGoodsData.getGoodsSummary());// 商品或优惠卷名字为摘要
            String visited = String.format(getString(R.string.market_coupon_page_view),
                    String.valueOf(mGoodsData.getVisitNumber()));
            mViewTv.setText(visited);
            // Each time string is cut to its first 11 characters, so it must be at least 11
            // characters long, and start and end are joined with " - ".
            String time = String.format(getString(R.string.market_coupon_service_life),
                    String.valueOf(new StringBuilder(mGoodsData.getGoodsStartTime().substring(0, 11)).append(" - ")
                            .append(mGoodsData.getGoodsEndTime().substring(0, 11)).toString()));
            mTimeTv.setText(time);

            // Each bullet is put on its own line: "•A•B" becomes "\n•A\n•B". A null rule string
            // would throw here.
            String mRuleText = mGoodsData.getGoodsRule().replaceAll("•", "\n•");
            mRuleTv.setText(mRuleText);
            mDetails.setText(mGoodsData.getGoodsDetail());
            // A negative price shows nothing; goods type 2 uses the voucher text and type 3 the
            // discount text, both with the price cast to int, so 14.9 shows as 14.
            if (mGoodsData.getCouponPrice() >= 0) {
                if (mGoodsData.getGoodsType() == 2) {
                    market_shop_voucher_tv.setText(getResources().getString(R.string.shop_voucher,
                            (int) mGoodsData.getCouponPrice()));
                } else if (mGoodsData.getGoodsType() == 3) {
                    market_shop_voucher_tv.setText(getResources().getString(R.string.shop_discount,
                            (int) mGoodsData.getCouponPrice()));
                }
            }
        }
    }

    private void initShopDetail(ShopInfoBean mShopInfoBean) {

        if (mShopInfoBean != null) {
            // The logo is loaded asynchronously through the shared image loader with the
            // shop-classify display options.
            BaseApplication.sImageLoader.displayImage(mShopInfoBean.getLogoUrl(), mShopMoLogo, DisplayImageConfig
                    .getShopClassifyDisplayImageOptions());
            MShopNameTv.setText(mShopInfoBean.getShopName());
            String distance = String.format(getString(R.string.market_distance_tips),
                    String.valueOf(mShopInfoBean.getDistance()));
            mDistanceTv.setText(distance);
            mAddressTv.setText(mShopInfoBean.getAddress());
            // With 3 shops the link reads the general-store label followed by "(3)"; with one shop
            // or none, the link and its divider line are hidden.
            if (mShopInfoBean.getCountShop() > 1) {

                shop_more.setText(new StringBuilder(getString(R.string.shop_info_generalstore)).append("(")
                        .append(mShopInfoBean.getCountShop()).append(")").toString());
            } else {
                shop_more.setVisibility(View.GONE);
                findViewById(R.id.vLine).setVisibility(View.GONE);
            }
        }
    }

    public void back(View v) {
        finish();
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.title_share_img:
                ShareUtil.getInstance(this).showShare();
                break;
            case R.id.market_coupon_call_phone_tv:
                // Fast double taps are ignored so the dialer opens only once.
                if (!ButtonUtils.isFastDoubleClick()) {
                    // The phone number is read through getData().getShopBo(), so those must be
                    // non-null in the stored reply.
                    if (mShopGoodsBeans != null) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + mShopGoodsBeans.getData().getShopBo().getPhoneNumber()));
                        startActivity(intent);
                    }
                }
                break;
            case R.id.shop_more:
                // This needs mShopGoodsBeans, so it does nothing until a successful details
                // response has arrived.
                if (mShopGoodsBeans == null) {
                    break;
                }
                Intent intent = new Intent(CouponDetailsActivity.this, MerchantAllShops.class);
                intent.putExtra("goodsId", new StringBuilder(String.valueOf(mShopGoodsBeans.getData().getGoodsId())).toString());
                // The "shopId" extra carries a URLConfig constant instead of the shop id.
                intent.putExtra("shopId", URLConfig.GET_SHOP_BY_GOODS);
                startActivity(intent);
                break;
            case R.id.market_coupon_into_shop_btn:
                Intent mIntent = new Intent(this, MerchantActivity.class);
                // Long.valueOf needs shopId to be a numeric string, or it throws
                // NumberFormatException.
                mIntent.putExtra("shopId", Long.valueOf(shopId));
                startActivity(mIntent);
                break;
            case R.id.market_coupon_immediately_to_receive_btn:
                if (!isGet) {// 以获得优惠卷的不允许在获取
                    requestGetCoupon(goodsId);
                } else {
                    // A held coupon sends no request and goes straight to the limit dialog.
                    mMaxDialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * All three dialogs share the same two button backgrounds; the confirm buttons of mMaxDialog
     * and mOkDialog both open CardActivity with come = 2 and then close this screen.
     */
    private void initUseDialog() {
        mUseDialog = BaseDialog.getDialog(this, getString(R.string.market_coupon_used_dialog_tips),
                getString(com.evsarex.lib.R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling only closes the dialog, leaving internalCode and the flags
                        // untouched.
                        mUseDialog.cancel();
                    }

                }, getString(R.string.rig_sure), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mUseDialog.dismiss();
                        // The used state is requested only after the user confirms.
                        requestUseCoupon(internalCode);
                    }

                });
        mUseDialog.setButton1Background(R.drawable.bg_button_dialog_1);
        mUseDialog.setButton2Background(R.drawable.bg_button_dialog_2);
        mMaxDialog = BaseDialog.getDialog(this, getString(R.string.market_coupon_getmax_dialog_tips),
                getString(com.evsarex.lib.R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mMaxDialog.cancel();
                    }

                }, getString(R.string.rig_sure), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mMaxDialog.dismiss();
                        Intent in = new Intent();
                        in.putExtra("come", 2);
                        in.setClass(CouponDetailsActivity.this, CardActivity.class);
                        startActivity(in);
                        finish();
                    }

                });
        mMaxDialog.setButton1Background(R.drawable.bg_button_dialog_1);
        mMaxDialog.setButton2Background(R.drawable.bg_button_dialog_2);

        mOkDialog = BaseDialog.getDialog(this, getString(R.string.market_coupon_get_dialog_tips),
                getString(com.evsarex.lib.R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing keeps the user on this screen; isGet stays as it was.
                        mOkDialog.dismiss();

                    }

                }, getString(R.string.go_cardbag), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mOkDialog.dismiss();
                        Intent in = new Intent();
                        in.putExtra("come", 2);
                        in.setClass(CouponDetailsActivity.this, CardActivity.class);
                        startActivity(in);
                        finish();
                    }

                });
        mOkDialog.setButton1Background(R.drawable.bg_button_dialog_1);
        mOkDialog.setButton2Background(R.drawable.bg_button_dialog_2);
    }

}
