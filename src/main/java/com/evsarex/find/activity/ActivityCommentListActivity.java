/*
 * Shows the comments on one activity in a pull-to-refresh list and lets the user reply to a chosen
 * commenter. Every list request sends the paging state (begin, end, type). A refresh resets begin
 * to 0, so setDatas replaces the list, while load-more advances begin, so the results are
 * appended. The adapter's setAdapterOnClick callback stores the reply target and opens the reply
 * bar. A successful reply, reported through receive, reloads the first page and hides the bar and
 * keyboard. onDestroy cancels both network models.
 */
package com.evsarex.find.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.find.activity.bean.ActivityCommentListBean;
import com.evsarex.find.adapter.ActivityCommentListAdapter;
import com.evsarex.find.custom.ParamsUtils;
import com.evsarex.lib.view.pullableview.PullToRefreshLayout;
import com.evsarex.lib.view.pullableview.PullableListView;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.lib.volley.UserInfo;
import com.evsarex.utils.ShowUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Activity评论列表
 *
 */
public class ActivityCommentListActivity extends DrasarelBaseActivity implements View.OnClickListener,
        MXRequestCallBack, PullToRefreshLayout.OnRefreshListener, ActivityCommentListAdapter.AdapterOnClickLinsteren,
        AbsListView.OnScrollListener {

    private PullToRefreshLayout mRefreshScrollview;
    private PullableListView mListView;

    /**
     * A new model is created for every list request, so onDestroy cancels only the most recent
     * one.
     */
    private MXBaseModel<ActivityCommentListBean> actCommentListModel = null;
    /**
     * Holds the pages received so far; the adapter is given this list after every page.
     */
    private List<ActivityCommentListBean.ActivityCommentList> listDatas = null;
    private ActivityCommentListAdapter mAdapter;

    /**
     * begin is the offset of the next page and end is used as the page size, so successive
     * load-mores send begin 0, then 10, then 20.
     */
    private int begin = 0;
    private int end = 10;
    private int type = 1; // 检索类型 1、获取最新数据 2、获取之前数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        initAdapter();
        initEvents();
        rquestActivityCommentList();
    }

    /**
     * Sends the list query with the current paging values; the answer comes back to receive under
     * request code 0.
     */
    private void rquestActivityCommentList() {
        actCommentListModel = new MXBaseModel<ActivityCommentListBean>(this, ActivityCommentListBean.class);
        // activityId comes from the launching intent, or from the last adapter callback if one has
        // replaced it.
        Map<String, Object> mParams = ParamsUtils.setActivityDetailsCommentParams(activityId, begin, end, type);
        actCommentListModel.httpJsonRequest(0, URLConfig.ACTIVITY_DETAILS_COMMENT_LIST_URL, mParams, this);
    }

    /**
     * Reads activityId from the intent, defaulting to 0 when the extra is absent, and attaches the
     * adapter; mListView must already be assigned by initView.
     */
    private void initAdapter() {
        activityId = getIntent().getIntExtra("activityId", 0);
        listDatas = new ArrayList<ActivityCommentListBean.ActivityCommentList>();
        mAdapter = new ActivityCommentListAdapter(this, this);
        mListView.setAdapter(mAdapter);
    };

    @Override
    protected void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.titleText);
        tvTitle.setText(getString(R.string.comment_list));
        mRefreshScrollview = (PullToRefreshLayout) findViewById(R.id.actCommentListRefreshLayout);
        mListView = (PullableListView) findViewById(R.id.actCommentListListView);
        mListView.setPullToRefreshMode(0);
        commentListReplyLL = (LinearLayout) findViewById(R.id.commentListReplyLL);
        etReply = (EditText) findViewById(R.id.etReply);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
    };

    @Override
    protected void initEvents() {
        findViewById(R.id.back).setOnClickListener(this);
        mRefreshScrollview.setOnRefreshListener(this);
        btnSubmit.setOnClickListener(this);
        mListView.setOnScrollListener(this);
    };

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.btnSubmit:
            // Text made only of whitespace counts as empty, so it shakes the reply bar instead of
            // sending.
            if (!TextUtils.isEmpty(etReply.getText().toString().trim())) {
                requestReplyDatas();
            } else {
                Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                commentListReplyLL.startAnimation(shake);
            }
            break;
        default:
            break;
        }
    };

    /**
     * State for the reply flow; commenterId stays 0 until the adapter callback sets it.
     */
    private MXBaseModel<MXBaseBean> replyCommentModel;
    private EditText etReply;
    private Button btnSubmit;
    private int activityId;
    private long commenterId;
    private LinearLayout commentListReplyLL;

    private void requestReplyDatas() {
        replyCommentModel = new MXBaseModel<MXBaseBean>(this, MXBaseBean.class);
        // Sends the trimmed text to commenterId along with the current user's id. Long.parseLong
        // throws NumberFormatException if getUserId returns null or a non-numeric string.
        Map<String, Object> mParams = ParamsUtils.setCommentActivityParams(activityId, commenterId, etReply.getText()
                .toString().trim(), 2, null, Long.parseLong(UserInfo.getInstance(this).getUserId()), 1);
        replyCommentModel.httpJsonRequest(1, URLConfig.COMMENT_ACTIVITY_URL, mParams, this);
    }

    /**
     * Handles both requests and tells the list response from the reply response by the bean's
     * class, not by request code.
     */
    @Override
    public void receive(int httpStatusCode, Object data) {
        // A status of -1 drops the response without touching the list or the reply bar.
        if (httpStatusCode == -1) {
            return;
        }
        if (data != null) {
            if (data instanceof ActivityCommentListBean) {
                ActivityCommentListBean bean = (ActivityCommentListBean) data;
                if (bean.isResult()) {
                    if (bean.getData().size() > 0) {
                        setDatas(bean.getData());
                    } else {
                        // An empty page after a load-more (begin > 0) shows a "no more data"
                        // toast. An empty first page shows nothing and leaves the current rows in
                        // place.
                        if (begin > 0)
                            ShowUtil.showToast(ActivityCommentListActivity.this, getString(R.string.no_more_data));
                    }
                }
            } else if (data instanceof MXBaseBean) {
                MXBaseBean mxBaseBean = (MXBaseBean) data;
                if (mxBaseBean.isResult()) {
                    ShowUtil.showToast(ActivityCommentListActivity.this, getString(R.string.activity_comment_1));
                    // After a successful reply the first page is reloaded so the new comment
                    // appears, then the bar is hidden and the keyboard dismissed.
                    this.begin = 0;
                    this.end = 10;
                    rquestActivityCommentList();
                    commentListReplyLL.setVisibility(View.GONE);
                    etReply.setText("");
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etReply.getWindowToken(), 0);
                }
            }
        }

    }

    /**
     * When begin is 0 the list is replaced; otherwise the page is appended, so with begin 10 the
     * new rows follow the first ten.
     */
    private void setDatas(List<ActivityCommentListBean.ActivityCommentList> list) {
        if (begin == 0)
            listDatas.clear();
        listDatas.addAll(list);
        mAdapter.setDatas(listDatas);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        this.begin = 0;
        this.end = 10;
        rquestActivityCommentList();
        // The refresh indicator closes as soon as the request is sent, not when the response
        // arrives.
        mRefreshScrollview.refreshFinish(PullToRefreshLayout.SUCCEED);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The offset advances by one page size: with end 10, begin goes from 0 to 10, then to 20.
        begin = begin + end;
        rquestActivityCommentList();
        mRefreshScrollview.loadmoreFinish(PullToRefreshLayout.SUCCEED);
    }

    @Override
    public void setAdapterOnClick(int backActivityId, long backCommenterId, String backCommenterName) {
        this.activityId = backActivityId;
        this.commenterId = backCommenterId;
        etReply.setHint(getString(R.string.rep_text) + backCommenterName);
        // 显示评论框
        commentListReplyLL.setVisibility(View.VISIBLE);
        // The field must be focusable and focused before showSoftInput, or the keyboard may not
        // open for it.
        etReply.setFocusable(true);
        etReply.setFocusableInTouchMode(true);
        etReply.requestFocus();
        // 调用系统输入法
        InputMethodManager inputManager = (InputMethodManager) etReply.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(etReply, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (replyCommentModel != null) {
            replyCommentModel.cancelRequest();
        }
        if (actCommentListModel != null) {
            actCommentListModel.cancelRequest();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any change in scroll state collapses an open reply bar and hides the keyboard. The
        // stored reply target is kept until the next adapter callback.
        if (commentListReplyLL.getVisibility() == View.VISIBLE) {
            commentListReplyLL.setVisibility(View.GONE);
            // 隐藏系统输入法
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etReply.getWindowToken(), 0);
        }
    }
}
