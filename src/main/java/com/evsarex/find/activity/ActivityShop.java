/*
 * Lists the shops recommended for one activity, sending the user's current coordinates with the
 * request. The activity id from the intent is appended to the shop URL. receive closes the refresh
 * indicator and the loading view, then replaces the rows with a non-empty result. Pull-to-refresh
 * repeats the same request, load-more only closes its indicator, and tapping a row opens the
 * merchant screen for that shop. onDestroy cancels the pending request.
 */
package com.evsarex.find.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasarel.shopping.Merchant.MerchantActivity;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.find.activity.bean.ActivityShopBean;
import com.evsarex.find.adapter.ActivityShopAdapter;
import com.evsarex.find.custom.ParamsUtils;
import com.evsarex.lib.view.pullableview.PullToRefreshLayout;
import com.evsarex.lib.view.pullableview.PullableListView;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 活动推荐商家列表
 * 
 */
public class ActivityShop extends DrasarelBaseActivity implements View.OnClickListener,
        PullToRefreshLayout.OnRefreshListener, MXRequestCallBack, AdapterView.OnItemClickListener {
    private PullToRefreshLayout mRefreshScrollview;
    private PullableListView mListView;

    private ActivityShopAdapter mAdapter;
    /**
     * This is 0 when the intent has no "activityId" extra. It is appended to the URL unchanged, so
     * 7 gives ACTIVITY_SHOP_URL followed by "7".
     */
    private int activityId = 0;
    private MXBaseModel<ActivityShopBean> actShopModel = null;
    /**
     * Points at the last non-empty result; each response's list replaces it rather than being
     * added to it.
     */
    private List<ActivityShopBean.ActivityShopList> shopList = new ArrayList<ActivityShopBean.ActivityShopList>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        initDatas();
        initEvents();
    }

    @Override
    protected void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.titleText);
        tvTitle.setText(getString(R.string.activity_shop));
        mRefreshScrollview = (PullToRefreshLayout) findViewById(R.id.actShopRefreshLayout);
        mListView = (PullableListView) findViewById(R.id.actShopListView);
    }

    /**
     * Needs mListView to be assigned already by initView; the first request is sent from here.
     */
    private void initDatas() {
        activityId = getIntent().getIntExtra("activityId", 0);
        mAdapter = new ActivityShopAdapter(this);
        mListView.setAdapter(mAdapter);
        requestActShopDatas();
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.back).setOnClickListener(this);
        mRefreshScrollview.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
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

    /**
     * The location is read from the application on every call, so a refresh uses the latest
     * coordinates. setActivityShopParams takes longitude before latitude.
     */
    private void requestActShopDatas() {
        showLoading();
        double latitude = BaseApplication.getInstance().getLatitude();
        double longitude = BaseApplication.getInstance().getLongitude();
        actShopModel = new MXBaseModel<ActivityShopBean>(this, ActivityShopBean.class);
        Map<String, Object> mParams = ParamsUtils.setActivityShopParams(longitude, latitude);
        actShopModel.httpJsonRequest(0, URLConfig.ACTIVITY_SHOP_URL + activityId, mParams, this);
    }

    @Override
    public void receive(int httpStatusCode, Object data) {
        // Closed before the status check, so the spinner and loading stop even when the call failed.
        mRefreshScrollview.refreshFinish(PullToRefreshLayout.SUCCEED);
        dissmisLoading();
        if (httpStatusCode == -1) {
            return;
        }
        if (data != null) {
            if (data instanceof ActivityShopBean) {
                ActivityShopBean bean = (ActivityShopBean) data;
                if (bean.isResult()) {
                    // An empty result keeps the previous rows and only shows a toast.
                    if (bean.getData().size() > 0) {
                        if (shopList.size() > 0 && shopList != null) {
                            shopList.clear();
                        }
                        shopList = bean.getData();
                        mAdapter.setDatas(bean.getData());
                    } else {
                        Toast.makeText(ActivityShop.this, "已是最后一页", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        requestActShopDatas();
    }

    /**
     * There is no paging, so load-more only closes its indicator to stop it spinning.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        mRefreshScrollview.loadmoreFinish(PullToRefreshLayout.SUCCEED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (actShopModel != null) {
            actShopModel.cancelRequest();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Looks up the adapter item at the tapped position and passes its shop id to the merchant
        // screen as a Long extra named "shopId".
        ActivityShopBean.ActivityShopList shopList = (ActivityShopBean.ActivityShopList) mAdapter.getItem(position);
        Intent intent = new Intent(ActivityShop.this, MerchantActivity.class);
        intent.putExtra("shopId", Long.valueOf(shopList.getShopId()));
        startActivity(intent);
    }

}
