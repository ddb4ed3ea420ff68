/*
 * Shows a merchant's header (logo, banner, name, distance, fan count, hotline) and its list of
 * posts, with a like toggle on each post. The header comes only from the ShopInfoBean passed as
 * the "data" extra. The post list is fetched by shop id in getDynamicData and handled in receive,
 * which refills the mData list shared with the adapter. Pulling the scroll view in either
 * direction reruns the same request. Like taps from DynamicListAdapter reach onLikeListener, which
 * updates the post on screen and sends a star or unstar request through star.
 */
package com.drasarel.shopping.Merchant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drasarel.shopping.Merchant.Adapter.DynamicListAdapter;
import com.drasarel.shopping.Merchant.Bean.DynamicBean;
import com.drasarel.shopping.Merchant.Bean.DynamicListBean;
import com.drasarel.shopping.Merchant.Bean.MerchantBean;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.view.RefreshScrollView.PullToRefreshBase;
import com.evsarex.lib.view.RefreshScrollView.PullToRefreshScrollView;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShowUtil;
import com.evsarex.utils.TextUtils;
import com.evsarex.utils.ToolsUtils;
import com.evsarex.view.DrasaRelDisableScrollListView;
import com.evsarex.view.TitleView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商户动态
 */
public class MerchantDynamic extends DrasarelBaseActivity implements MXRequestCallBack, PullToRefreshBase.OnRefreshListener2<ScrollView>, DynamicListAdapter.MZDynamicListener {
    private int shopId;
    private DrasaRelDisableScrollListView mListView;
    private DynamicListAdapter mMyAdapter;
    private PullToRefreshScrollView mRefreshLayout;
    /**
     * This activity owns the list and hands it to DynamicListAdapter; receive clears and refills
     * this same instance, so notifyDataSetChanged is enough to show new data.
     */
    private List<DynamicBean> mData = new ArrayList<DynamicBean>();
    private ImageView mIamge;
    private ImageView mLogo;
    private ImageButton mPhone;
    private TextView mShopName;
    private TextView mDistance;
    private TextView mMerchant_fansNum;
    private MerchantBean.ShopInfoBean shopBean;
    /**
     * Holds the like state asked for by the latest onLikeListener call; the star callback flips it
     * again when the server reports success.
     */
    private boolean isChecked;
    private TitleView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_dynamic);
        // getIntentParams must run before initEvents, which reads shopBean to fill the header;
        // getDynamicData then starts the first list load.
        getIntentParams();
        initEvents();
        getDynamicData();
    }

    private void getDynamicData() {
        // The loading indicator is dismissed at the top of receive, whether the reply succeeded or
        // failed.
        showLoading();
        MXBaseModel<DynamicListBean> model = new MXBaseModel<>(this, DynamicListBean.class);
        Map<String, Object> mParams = new HashMap<>();
        // shopId comes from an int extra and is 0 when the caller sent none.
        mParams.put("shopId", shopId);
        model.httpJsonRequest(0, URLConfig.GET_POSTLISTBYSHOPID2, mParams, this);
    }

    private void getIntentParams() {
        Intent intent = getIntent();
        shopBean = (MerchantBean.ShopInfoBean) intent.getSerializableExtra("data");
        shopId = intent.getIntExtra("shopId", 0);
    }

    @Override
    protected void initView() {
        mTitle = (TitleView) findViewById(R.id.title);
        mRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.market_parent_refresh_layout);
        mDistance = (TextView) findViewById(R.id.merchant_distance);
        mShopName = (TextView) findViewById(R.id.merchant_Name);
        mIamge = (ImageView) findViewById(R.id.merchant_banner);
        mLogo = (ImageView) findViewById(R.id.merchant_logo);
        mPhone = (ImageButton) findViewById(R.id.merchant_phone);
        mListView = (DrasaRelDisableScrollListView) findViewById(R.id.merchant_dynamic_listview);
        mMerchant_fansNum = (TextView) findViewById(R.id.merchant_fansNum);
    }

    @Override
    protected void initEvents() {
        // Requires the "data" extra, because every header value set below is read from shopBean.
        BaseApplication.sImageLoader.displayImage(shopBean.getLogo(), mLogo);
        mShopName.setText(shopBean.getShopName());
        mDistance.setText(shopBean.getDistance() + "m");
        mPhone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                ToolsUtils.callPhone(MerchantDynamic.this, shopBean.getHotline());
            }
        });
        mRefreshLayout.setOnRefreshListener(this);
        mTitle.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                finish();
            }
        });
        mMerchant_fansNum.setText(TextUtils.getStringByIdFormat(this, R.string.merchant_text_fans, shopBean.getFansCount() + ""));
        BaseApplication.getInstance();
        BaseApplication.sImageLoader.displayImage(shopBean.getBackgroundUrl(), mIamge);
    }

    @Override
    public void receive(int type, Object obj) {
        dissmisLoading();
        // A type of -1 or a null object counts as a failed request: only a toast is shown, and the
        // list keeps its previous contents.
        if (type == -1 || obj == null) {
            mToastor.showToast(R.string.mx_server_error);
        } else {
            if (obj instanceof DynamicListBean) {
                DynamicListBean bean = (DynamicListBean) obj;
                mData.clear();
                mData.addAll(bean.getData());
                // The adapter is created on the first successful response and reused afterwards;
                // it shows mData, which each reply refills.
                if (mMyAdapter == null) {
                    mMyAdapter = new DynamicListAdapter(MerchantDynamic.this, mData, this);
                    mListView.setAdapter(mMyAdapter);
                } else {
                    mMyAdapter.notifyDataSetChanged();
                }
            }
        }
        // Runs after every reply so the pull-to-refresh indicator stops even after an error.
        mRefreshLayout.onRefreshComplete();
    }

    /**
     * Both pull directions reload the whole list from the start rather than fetching another page.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        getDynamicData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        getDynamicData();
    }

    @Override
    public void onLikeListener(DynamicBean dynamicBean) {
        // The new state is worked out before the bean changes. For example, a post not yet liked
        // with 5 likes gives isChecked true, sends a star request, and then shows as liked with 6
        // likes.
        isChecked = !dynamicBean.isLikeStatus();
        star(dynamicBean.getId(), BaseApplication.getInstance().getSSOUserId(), isChecked);
        dynamicBean.setLikeStatus(!dynamicBean.isLikeStatus());
        int count = isChecked ? 1 : -1;
        dynamicBean.setLikeCount(dynamicBean.getLikeCount() + count);
        // The list redraws at once, before the server has answered.
        mMyAdapter.notifyDataSetChanged();
    }

    /**
     * Picks the star or unstar URL by formatting postId into URLConfig.MZ_STAR or
     * URLConfig.MZ_UNSTAR, and also sends postId in the request parameters. The callback only
     * flips isChecked on a true result, or shows a toast otherwise. The like status and count
     * already set on the DynamicBean stay as they are in both cases.
     */
    public void star(int postId, String userId, final boolean isStar) {
        MXBaseModel<MXBaseBean> star = new MXBaseModel<>(this, MXBaseBean.class);
        Map<String, Object> params = new HashMap<>();
        params.put("postId", postId);
        star.httpJsonRequest(0,
                (isStar ? String.format(URLConfig.MZ_STAR, postId) : String.format(URLConfig.MZ_UNSTAR, postId)), params, new MXRequestCallBack() {
                    @Override
                    public void receive(int type, Object obj) {
                        if (type == -1 || obj == null) {
                            ShowUtil.showToast(MerchantDynamic.this, R.string.mx_server_error);
                        } else {
                            MXBaseBean bean = (MXBaseBean) obj;
                            if (bean.isResult()) {
                                isChecked = !isChecked;
                            } else
                                ShowUtil.showToast(MerchantDynamic.this, getString(R.string.do_fail));
                        }
                    }
                });
    }
}
