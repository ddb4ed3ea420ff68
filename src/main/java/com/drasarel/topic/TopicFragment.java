/*
 * Shows a paged, pull-to-refresh list of hot topics and opens a topic's detail screen when a row
 * is tapped. onCreateView sets up the views, loads the last saved first page from a cache file
 * into mDatas, then requests page 1. Pulling down resets to page 1 and pulling up asks for the
 * next page; both go through getTopic. Its callback merges results into mDatas and moves
 * mCurrentPage back when a page fails or comes back empty. It then calls setData, which builds the
 * list adapter once and afterwards only notifies it.
 */
package com.drasarel.topic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsarex.adapter.CommonAdapter;
import com.evsarex.adapter.ViewHolder;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseFragment;
import com.evsarex.config.Constant;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.view.pullableview.PullToRefreshLayout;
import com.evsarex.lib.view.pullableview.PullableListView;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.FileOpreation;
import com.evsarex.utils.ShowUtil;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopicFragment extends DrasarelBaseFragment implements AdapterView.OnItemClickListener {
    private PullToRefreshLayout refresh_layout;
    private PullableListView mTopicbyLv;
    private CommonAdapter<TopicBean> adapter;
    /**
     * Only cleared and refilled, never reassigned, so the list handed to the adapter in setData
     * stays the one that holds the rows.
     */
    private List<TopicBean> mDatas = new ArrayList<TopicBean>();
    /**
     * 1-based page to request; onLoadMore raises it before the request, and the callback lowers it
     * again when nothing usable comes back.
     */
    private int mCurrentPage = 1;
    /**
     * True for page-1 loads, which replace mDatas instead of appending to it.
     */
    private boolean isRefresh = true;
    private MXBaseModel<TopicListBean> mModel = null;
    /**
     * Cache file path, set in readCache; onCreateView runs readCache before getTopic, so the
     * callback always has a path to write to.
     */
    private String cacheFans;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.fragment_topic);
        initView();
        initEvents();
        readCache();
        getTopic();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
        Intent intent = new Intent(getApplicationContext(), TopicDetailsActivity.class);
        // pos indexes mDatas directly, so it must match the adapter's row order; topicId is turned
        // into a String for the extra.
        intent.putExtra("topicId", mDatas.get(pos).getTopicId() + "");
        intent.putExtra("topicBackGroudUrl", mDatas.get(pos).getTopicBackGroudUrl());
        intent.putExtra("topicDesc", mDatas.get(pos).getTopicDesc());
        intent.putExtra("topicName", mDatas.get(pos).getTopicName());
        intent.putExtra("topicUrl", mDatas.get(pos).getTopicUrl());
        getActivity().startActivity(intent);
    }

    protected void initView() {
        mTopicbyLv = ((PullableListView) findViewById(R.id.topic_moxin_lv));
        refresh_layout = ((PullToRefreshLayout) findViewById(R.id.topic_moxin_ll));
        mTopicbyLv.setPullToRefreshMode(0);
        // If setData already built an adapter, it is attached to the newly found list view.
        if (adapter != null) {
            mTopicbyLv.setAdapter(adapter);
        }
    }

    private void readCache() {
        cacheFans = Constant.CACHE_COMMON_PATH + "_topic" + ".txt";
        Object object = FileOpreation.readObjectFromFile(cacheFans);
        // Anything else read back, including null, leaves mDatas as it was; a bean with data but a
        // null list empties mDatas without refreshing the adapter.
        if (object instanceof TopicListBean) {
            TopicListBean bean = (TopicListBean) object;
            if (bean.getData() != null) {
                mDatas.clear();
                if (bean.getData().getList() != null) {
                    mDatas.addAll(bean.getData().getList());
                    setData();
                }
            }
        }
    }

    protected void initEvents() {
        refresh_layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                mCurrentPage = 1;
                isRefresh = true;
                getTopic();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                mCurrentPage++;
                isRefresh = false;
                getTopic();
            }
        });

        mTopicbyLv.setOnItemClickListener(this);
    }

    private void setRefreshStatus() {
        // Decides by the page that was requested, because it runs before the callback lowers
        // mCurrentPage: page 1 ends the pull-down animation, and higher pages end the pull-up one.
        if (mCurrentPage == 1) {
            refresh_layout.refreshFinish(PullToRefreshLayout.SUCCEED);
        } else {
            refresh_layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
    }

    private void getTopic() {
        HashMap<String, Object> hm = new HashMap<String, Object>();
        hm.put("countryCode", BaseApplication.getInstance().getCountryCode());
        hm.put("cityId", BaseApplication.getInstance().getCityCode());
        // pageIndex is the 1-based mCurrentPage; the country and city values come from the
        // application singleton.
        hm.put("pageIndex", mCurrentPage);
        // Created once and reused, so the destroy hooks can cancel its request.
        if (mModel == null) {
            mModel = new MXBaseModel<TopicListBean>(getActivity(), TopicListBean.class);
        }
        mModel.httpJsonRequest(0, String.format(URLConfig.HOT_TOPIC), hm, new MXRequestCallBack() {

            @Override
            public void receive(int httpStatusCode, Object result) {
                setRefreshStatus();
                if (null != result && result instanceof TopicListBean) {
                    TopicListBean topicList = (TopicListBean) result;
                    if (topicList.isResult()) {
                        // A refresh drops the old rows before adding page 1, and only a non-empty
                        // page 1 overwrites the cached response, so an empty reply leaves the
                        // cache file as it was.
                        if (isRefresh) {
                            mDatas.clear();
                            if (topicList.getData() != null && topicList.getData().getList() != null
                                    && topicList.getData().getList().size() > 0) {
                                FileOpreation.writeObjectToFile(topicList, cacheFans);
                            }
                        }
                        List<TopicBean> list = topicList.getData() != null ? topicList.getData().getList() : null;
                        // Example: pulling up from page 2 sets mCurrentPage to 3; an empty page 3
                        // puts it back to 2, shows the no-more-data toast and returns without
                        // touching mDatas. On page 1 an empty list falls through instead and shows
                        // an empty list.
                        if (mCurrentPage > 1 && (list == null || list.size() == 0)) {
                            mCurrentPage = mCurrentPage > 1 ? mCurrentPage - 1 : 1;
                            ShowUtil.showToast(getActivity(), R.string.no_more_data);
                            return;
                        }
                        if (list != null) {
                            mDatas.addAll(list);
                        }
                        setData();
                    } else {
                        // Server reported failure: step back one page, never below 1, so the next
                        // pull-up asks for the same page again; a refresh still clears the rows.
                        mCurrentPage = mCurrentPage > 1 ? mCurrentPage - 1 : 1;
                        if (isRefresh) {
                            mDatas.clear();
                        }
                        setData();
                    }
                } else {
                    // No usable bean: the page is moved back the same way and mDatas is left as it
                    // was.
                    mCurrentPage = mCurrentPage > 1 ? mCurrentPage - 1 : 1;
                    ShowUtil.showHttpRequestErrorResutToast(getActivity(), httpStatusCode, result);
                }
            }
        });
    }

    public void setData() {
        // The adapter is built on the first call only; later calls just notify it, which relies on
        // it reading from the mDatas list it was given.
        if (adapter == null) {
            adapter = new CommonAdapter<TopicBean>(getActivity(), mDatas, R.layout.item_topic_list) {
                @Override
                public void convert(ViewHolder helper, TopicBean item) {
                    String ivUrl = item.getTopicUrl();
                    if (null != ivUrl && ivUrl.length() > 0) {
                        helper.setImageByUrl(R.id.item_topic_iv, ivUrl, 120);
                    }

                    TextView nameTextView = (TextView) helper.getView(R.id.item_topicName_tv);
                    TextView countTextView = (TextView) helper.getView(R.id.item_count_tv);
                    TextView descTextView = (TextView) helper.getView(R.id.item_topicDesc_tv);
                    ImageView view = (ImageView) helper.getView(R.id.item_topic_bg_iv);
                    // An empty name or description leaves the TextView's current text unchanged.
                    if (item.getTopicName() != null && !"".equals(item.getTopicName()) && item.getTopicName().length() > 0) {
                        nameTextView.setText(item.getTopicName() + "");
                    }

                    if (item.getTopicDesc() != null && !"".equals(item.getTopicDesc()) && item.getTopicDesc().length() > 0) {
                        descTextView.setText(item.getTopicDesc() + "");
                    }

                    // Counts above 9999 show the fixed max string; otherwise the count sits
                    // between two string resources, so 120 gives topic_count_1 + "120" +
                    // topic_count_2.
                    if (item.getReviewCnt() > 9999) {
                        countTextView.setText(getResources()
                                .getString(R.string.topic_count_max));
                    } else {
                        countTextView.setText(getResources()
                                .getString(R.string.topic_count_1) + item.getReviewCnt()
                                + getResources().getString(R.string.topic_count_2));
                    }
                }
            };
            mTopicbyLv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mModel != null) {
            mModel.cancelRequest();
        }
        System.gc();
    }

    @Override
    public void onDestroyView() {
        // Cancels the model's request when the view goes away; onDestroy does the same when the
        // fragment itself is destroyed.
        super.onDestroyView();
        if (mModel != null) {
            mModel.cancelRequest();
        }
        System.gc();
    }
}
