/*
 * Shows a paged grid of goods for one of two fixed shops, chosen by the intent's id, under an
 * auto-scrolling banner header with pull-to-refresh. initView picks the shop, requests page 1 and
 * attaches the header and adapter. Refresh and load-more change the shared pageIndex before each
 * request. receive reads pageIndex to replace or append goods, and steps it back when a page fails
 * or comes back empty.
 */
package com.vellarex.evsarex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasarel.shopping.FamousAdapter;
import com.drasarel.shopping.Merchant.Bean.GoodsBean;
import com.drasarel.shopping.Merchant.Bean.ShopGoodsListBean;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.find.custom.AutoScrollViewPager;
import com.evsarex.find.custom.CustomBannerBean;
import com.evsarex.find.custom.CustomBannerUtils;
import com.evsarex.lib.view.pullableview.PullToRefreshLayout;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShowUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 两个页面复用,通过intent中的id是否为4选择对应的店铺,且每一个id只对应一个固定页面.
 */
public class FamousActivity extends DrasarelBaseActivity implements MXRequestCallBack,View.OnClickListener{

    private LinearLayout breakim;
    private TextView titel_fam;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Half the screen width (540 px on a 1080 px display) is passed, with the dimension-based
        // height, to the adapter's setImageShow.
        showImageWith = outMetrics.widthPixels / 2;

        showImageHeight = (int)getResources().getDimension(R.dimen.shop_famous_goods_image_show_height);
        setContentView(R.layout.activity_famous);
    }

    private FamousAdapter famousAdapter;
    private int pageIndex = 1;
    private List<GoodsBean> list = new ArrayList<GoodsBean>();
    private MXBaseModel<ShopGoodsListBean> couponModel = null;

    /**
     * Builds a new model on each call, so couponModel always refers to the latest request for
     * onDestroy to cancel. pageIndex is read from the field, so callers must set it first.
     */
    private void getData(long shopId, int goodsType) {
        showLoading();
        couponModel = new MXBaseModel<ShopGoodsListBean>(FamousActivity.this, ShopGoodsListBean.class);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("shopId", shopId);
        params.put("goodsType", goodsType);
        params.put("pageIndex", pageIndex);
        couponModel.httpJsonRequest(0, URLConfig.GETSHOPSGOODS, params, this);
    }

    private AutoScrollViewPager banner_viewpager;
    private LinearLayout dot_container_ll;
    private ImageView ivDef;
    private PullToRefreshLayout mPullToRefreshLayout;
    private HeaderGridView pullableGridView;
    private View view;
    private int showImageWith  = 0;
    private int showImageHeight = 0;
    private void initViewListView() {
        titel_fam = (TextView) findViewById(R.id.titel_fam);
        view = LayoutInflater.from(mApplication).inflate(R.layout.famous_layout_head, null);
        breakim = (LinearLayout) findViewById(R.id.breakim);
        banner_viewpager = (AutoScrollViewPager)view.findViewById(R.id.attention_viewpager);
        ivDef = (ImageView) view.findViewById(R.id.ivDef);
        banner_viewpager.startAutoScroll();
        dot_container_ll= (LinearLayout)view.findViewById(R.id.attention_dot_container);
        pullableGridView = (HeaderGridView)findViewById(R.id.market_parent_listview);
        mPullToRefreshLayout = (PullToRefreshLayout)findViewById(R.id.market_parent_refresh_layout);
        mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                pageIndex = 1;
                getData(shopid_one, 1);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The page is advanced before the request is sent. If a load-more from page 2
                // returns no goods, receive steps pageIndex back to 2.
                pageIndex++;
                getData(shopid_one, 1);
            }
        });
    }

    /**
     * Closes the header spinner for page 1 and the footer spinner for any other page. receive
     * calls this before checking the response, so it reports SUCCEED even on errors.
     */
    private void setPullLayoutState(int page) {
        if (page == 1) {
            mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
        } else {
            mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
    }

    private long shopid_one;
    @Override
    protected void initView() {
        initViewListView();
        Intent intent = getIntent();
        if (intent != null) {
            // getExtras() must be non-null whenever an intent is present. An id of 4 selects shop
            // 6022 and any other id selects 6019; with no intent, shopid_one stays 0.
            String name = intent.getExtras().getString("name");
            final int id = intent.getExtras().getInt("id");
            titel_fam.setText(name);
            if (id == 4){
                shopid_one = 6022l;
            }else {
                shopid_one = 6019l;
            }
        }
        // The first page is requested before the header and adapter are attached; receive also
        // creates the adapter if it is still null.
        getData(shopid_one, 1);
        initEvents();
        setBannerDatas();
        pullableGridView.addHeaderView(view);
        if (famousAdapter == null){
            famousAdapter = new FamousAdapter(this, list);
            famousAdapter.setImageShow(showImageWith, showImageHeight);
            pullableGridView.setAdapter(famousAdapter);
        }
    }

    /**
     * 设置banner数据
     */

    private void setBannerDatas() {
        CustomBannerBean cBean = new CustomBannerBean();
        cBean.setKey("HOME_BANNER");//banner对应key
        cBean.setType(2);
        cBean.setClick(true);
        CustomBannerUtils banner = new CustomBannerUtils(this);
        banner.setOf(ivDef);
        banner.setBannerDatas(cBean, banner_viewpager, dot_container_ll);
    }


    @Override
    protected void initEvents() {
        breakim.setOnClickListener(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void receive(int httpStatusCode, Object data) {
        // The loading indicator and pull state are closed first, so they end on every outcome,
        // including the early returns below.
        dissmisLoading();
        setPullLayoutState(pageIndex);

        // A null or wrongly typed response undoes any page advance, never going below 1, and shows
        // the server error toast.
        if (data == null || !(data instanceof ShopGoodsListBean)) {
            if (pageIndex > 1) pageIndex--;
            ShowUtil.showResutToast(this, this.getResources().getString(R.string.mx_server_error));
            return;
        }
        ShopGoodsListBean bean = (ShopGoodsListBean) data;
        if (bean != null && bean.isResult()) {
            List<GoodsBean> mTempList = bean.getData().getLists();
            if (mTempList != null) {
                // Page 1 replaces the list. A later page with no goods counts as the end:
                // pageIndex goes back, a toast shows and the adapter is not notified. A null list
                // adds nothing but is still notified.
                if (pageIndex == 1) {
                    list.clear();
                } else {
                    if (mTempList.size() == 0) {
                        pageIndex--;
                        mToastor.showSingletonToast(R.string.no_more_data);
                        return;
                    }
                }
                list.addAll(mTempList);
            }
            if (famousAdapter == null) {
                famousAdapter = new FamousAdapter(this, list);
                famousAdapter.setImageShow(showImageWith,showImageHeight);
                pullableGridView.setAdapter(famousAdapter);
            }
            famousAdapter.notifyDataSetChanged();

        } else {
            // A response whose result is false also undoes the page advance and shows a toast
            // built from its code.
            if (pageIndex > 1) pageIndex--;
            String code = bean.getCode();
            showResutToast(code);
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.breakim:
                finish();
                break;

            default:
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still running and stops the auto scroll started in initViewListView.
        // It then clears and drops the goods, and clears the image loader's memory cache.
        if (couponModel !=null) {
            couponModel.cancelRequest();
        }
        banner_viewpager.stopAutoScroll();
        if (list !=null) {
            list.clear();
        }
        list = null;
        BaseApplication.sImageLoader.clearMemoryCache();
        System.gc();
    }
}
