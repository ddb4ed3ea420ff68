/*
 * Shows the user's collected goods in a pull-to-refresh grid, fetched page by page starting at
 * page 1. getDataFromServer sends each request, and receive finishes the refresh animation, rolls
 * the page back on failure and passes good pages to setData. Tapping a cell opens WalkInfoActivity
 * with the goods and shop ids and the current location.
 */
package com.drasarel.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.drasarel.personal.adapter.CollectionGoodsAdapter;
import com.drasarel.personal.bean.CollectionGoodsBean;
import com.drasarel.shopping.WalkInfoActivity;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseFragment;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.view.pullableview.PullToRefreshLayout;
import com.evsarex.lib.view.pullableview.PullableGridView;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsFragment extends DrasarelBaseFragment implements MXRequestCallBack, AdapterView.OnItemClickListener {

    private CollectionActivity mActivity;

    private PullableGridView mRefreshGridView;

    private PullToRefreshLayout mRefreshLayout;

    private List<CollectionGoodsBean.CollectionGoodsData> mGoodsDatas = new ArrayList<>();

    private CollectionGoodsAdapter mGoodsAdapter;

    /**
     * One-based page number. Refresh resets it to 1, load-more adds 1, and a failed or false
     * response takes 1 back, never going below 1.
     */
    private int mPageIndex = 1;

    private LinearLayout no_good_ll;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.fragment_goods_collection);
        // The cast requires the host to be CollectionActivity. Views and listeners are set up
        // before the first fetch so receive can update them.
        mActivity = (CollectionActivity) getActivity();
        initView();
        initEvents();
        getDataFromServer();
    }

    private void initView() {
        mRefreshLayout = (PullToRefreshLayout) findViewById(R.id.goods_refresh_layout);
        mRefreshGridView = (PullableGridView) findViewById(R.id.goods_refresh_gridview);
        no_good_ll = (LinearLayout)findViewById(R.id.goods_no_collect_goods);
    }

    private void initEvents() {
        mGoodsAdapter = new CollectionGoodsAdapter(mActivity, mGoodsDatas, R.layout.item_collection_goods);
        mRefreshGridView.setAdapter(mGoodsAdapter);
        mRefreshGridView.setOnItemClickListener(this);
        mRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                mPageIndex = 1;
                getDataFromServer();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                mPageIndex++;
                getDataFromServer();
            }
        });
    }

    private void getDataFromServer() {
        // A new model is built for every request and is not stored.
        MXBaseModel<CollectionGoodsBean> model = new MXBaseModel<>(mActivity, CollectionGoodsBean.class);
        Map<String, Object> mParams = new HashMap<>();
        mParams.put("pageIndex", mPageIndex);
        // The grid layout is made visible on each request, undoing the hide that setData applies
        // to an empty first page.
        mRefreshLayout.setVisibility(View.VISIBLE);
        model.httpJsonRequest(0, URLConfig.GOLLECTION_GOOD_INFO, mParams, this);
    }

    @Override
    public void receive(int httpStatusCode, Object data) {
        // Finishing before the rollback matches the page requested. A failed load of page 3 ends
        // the load-more animation, and then mPageIndex goes back to 2.
        setRefreshStatus();
        if (data == null || !(data instanceof CollectionGoodsBean)) {
            mPageIndex = (mPageIndex > 1) ? mPageIndex - 1 : 1;
            // A null or wrongly typed response shows a fixed server-error message, while a false
            // result shows the code the server returned.
            mActivity.showResutToast("mx_server_error");
        } else {
            CollectionGoodsBean bean = (CollectionGoodsBean) data;
            if (!bean.isResult()) {
                mPageIndex = (mPageIndex > 1) ? mPageIndex - 1 : 1;
                mActivity.showResutToast(bean.getCode());
            } else {
                setData(bean.getData());
            }
        }
    }

    private void setRefreshStatus() {
        if (mPageIndex == 1) {
            mRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
        } else {
            mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
    }

    private void setData(List<CollectionGoodsBean.CollectionGoodsData> data) {
        // An empty first page shows the empty view and hides the grid. An empty later page changes
        // nothing and keeps the items already shown.
        if (data == null || data.size() < 1) {
            if(mPageIndex == 1) {
                no_good_ll.setVisibility(View.VISIBLE);
                mRefreshLayout.setVisibility(View.GONE);
            }
            return;
        }
        if (mPageIndex == 1) {
            mGoodsDatas.clear();
        }
        mGoodsDatas.addAll(data);
        mGoodsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions beyond the list are ignored.
        if(mGoodsDatas.size() > position) {
            CollectionGoodsBean.CollectionGoodsData goodsData = mGoodsDatas.get(position);
            long goodsId = goodsData.getGoodsId();
            long shopId = goodsData.getShopId();
            Intent intent = new Intent(mActivity, WalkInfoActivity.class);
            intent.putExtra("info",0);
            Bundle bundle =new Bundle();
            // The long ids are narrowed to int, so a value above 2147483647 keeps only its low 32
            // bits.
            bundle.putInt("goodsId", (int)goodsId);
            bundle.putInt("shopId",  (int)shopId);
            intent.putExtras(bundle);
            intent.putExtra("mLongitude", BaseApplication.getInstance().getLongitude());
            intent.putExtra("mLatitude", BaseApplication.getInstance().getLatitude());
            startActivity(intent);
        }
    }

}
