/*
 * Shows a company's points summary, passed in as "integral_bean", and a paged list of point
 * transactions loaded through IntegralListCtrl. Pages are requested as a begin/end index window of
 * 10 rows: pull-down resets the window to 0–10 and pull-up moves it forward. receive either
 * replaces or appends rows in mIntegralList, which the CommonAdapter reads directly. After each
 * response the refresh layout is finished for the kind of load that ran, and a failed load-more
 * moves the window back one page. Without the intent bean nothing is requested.
 */
package com.drasarel.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.wallet.bean.IntegralBean;
import com.drasarel.wallet.bean.IntegralDetailBean;
import com.drasarel.wallet.ctrl.IntegralListCtrl;
import com.evsarex.adapter.CommonAdapter;
import com.evsarex.adapter.ViewHolder;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.lib.view.pullableview.PullToRefreshLayout;
import com.evsarex.lib.view.pullableview.PullableListView;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShowUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的钱包:积分明细列表
 * 
 */
public class IntegralDetailctivity extends DrasarelBaseActivity implements View.OnClickListener, MXRequestCallBack,
	PullToRefreshLayout.OnRefreshListener {

    private ImageView mBackIv;
    public TextView mTitleTv;
    public TextView mNextTv;
    public PullableListView mIntegralLv;// 积分详情列表
    /**
     * Backing list shared with the adapter. It is changed in place and never reassigned after
     * initData, so notifyDataSetChanged picks up the changes.
     */
    private List<IntegralDetailBean.IntegralDetailData.IntegralDetailDetail> mIntegralList = null;
    private CommonAdapter<IntegralDetailBean.IntegralDetailData.IntegralDetailDetail> mIntegarlAdapter = null;// 积分明细 adapter
    private IntegralListCtrl mIntegralListCtrl = null;
    /** 积分商店公司名称 */
    private TextView mCompanyTv;
    /** 可用积分 */
    private TextView mUsebleNumTv;
    /** 积分过期 */
    private TextView mExpireTv;
    /** 累计获得积分 */
    private TextView mMarkTv;

    // 分页
    private int mBeginNum = 0;
    /**
     * mBeginNum and mEndNum form the page window sent to the server and always differ by 10. For
     * example, the window is 0–10 at first and 10–20 after one load-more.
     */
    private int mEndNum = 10;

    private int mIntegralType;
    private PullToRefreshLayout mPullToRefreshLayout;
    /**
     * Summary bean from the intent. requestIntegerDetailData reads its company id, so it must be
     * non-null whenever a page is requested.
     */
    private IntegralBean.IntegraList.IntegarlData mIntegarlData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	getIntentParams();
	setContentView(R.layout.activity_integral_detail_list);
	initEvents();
	initData();
    }

    /**
     * 
     * @Title getIntentParams()
     * @Description 获取上个界面传递的值
     * @return void
     */
    private void getIntentParams() {
	Bundle mBundle = getIntent().getExtras();
	if (mBundle != null) {
	    mIntegarlData = (IntegralBean.IntegraList.IntegarlData) mBundle.getSerializable("integral_bean");
	}
    }

    @Override
    protected void initView() {
	mBackIv = (ImageView) findViewById(R.id.back);
	mTitleTv = (TextView) findViewById(R.id.titleText);
	mNextTv = (TextView) findViewById(R.id.next);

	mCompanyTv = (TextView) findViewById(R.id.tv_integraldetail_companyname);
	mUsebleNumTv = (TextView) findViewById(R.id.tv_integraldetail_useblenum);
	mExpireTv = (TextView) findViewById(R.id.tv_integraldetail_expire);
	mMarkTv = (TextView) findViewById(R.id.tv_integraldetail_mark);
	
	mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_layout);
	mIntegralLv = (PullableListView) findViewById(R.id.pullablelv_integral_list);
	
	// Starts in mode 0. receive switches to mode 2 after a first page, and to mode 1 when a page
	// holds fewer than 10 rows.
	mIntegralLv.setPullToRefreshMode(0);
    }

    @Override
    protected void initEvents() {
	mBackIv.setOnClickListener(this);
	mPullToRefreshLayout.setOnRefreshListener(this);//设置下拉和上拉的监听
    }

    /**
     * 
     * @Title initData()
     * @Description 显示积分数据并请求第一页明细
     * @return void
     */
    private void initData() {
	mIntegralListCtrl = new IntegralListCtrl(this);
	mTitleTv.setText(getString(R.string.integral_tip));
	mIntegralList = new ArrayList<IntegralDetailBean.IntegralDetailData.IntegralDetailDetail>();
	// The adapter is created before any data arrives, so later responses only need
	// notifyDataSetChanged.
	setIntegralAdapter();
	if (mIntegarlData!=null) {
	    mCompanyTv.setText(mIntegarlData.getCompanyName());
	    mUsebleNumTv.setText(getString(R.string.integral_detail_useble_tip, mIntegarlData.getMoPointCount()));
	    requestIntegerDetailData();// 请求第一页
	}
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

    /** 加载列表的"上拉"和"下拉"分页 */
    private void requestNewData() {
	// Restarts at the first page. receive then sees mBeginNum 0 and clears the old rows before
	// adding the new ones.
	mBeginNum = 0;
	mEndNum = 10;
	requestIntegerDetailData();
    }

    private void requestMoreData() {
	// Moves the window forward by one page: 0–10 becomes 10–20, and 10–20 becomes 20–30.
	mBeginNum = mEndNum;
	mEndNum = mEndNum + 10;
	requestIntegerDetailData();
    }

    /**
     * 
     * @Title requestIntegerDetailData()
     * @Description 请求积分明细列表
     * @return void
     */
    private void requestIntegerDetailData() {
	mIntegralListCtrl.requestUserIntegerDetailData(mIntegarlData.getCompanyId(), mBeginNum, mEndNum,IntegralDetailctivity.this);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
	requestNewData();// 下拉重新加载
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
	requestMoreData();// 上拉加载更多
    }

    /**
     * 
     * @Title setIntegralAdapter()
     * @Description 将积分数据显示到列表中
     * @return void
     */
    private void setIntegralAdapter() {
	// The first call builds the adapter over mIntegralList and attaches it to the list view. Later
	// calls only refresh it, because the list object stays the same.
	if (mIntegarlAdapter == null) {
	    mIntegarlAdapter = new CommonAdapter<IntegralDetailBean.IntegralDetailData.IntegralDetailDetail>(this, mIntegralList,
		    R.layout.item_wallet_integral_detail_list) {
		@Override
		public void convert(ViewHolder helper, IntegralDetailBean.IntegralDetailData.IntegralDetailDetail item) {
		    helper.setText(R.id.item_integarllist_name, item.getName());
		    // A failure while setting the time is printed and skipped, so the row still shows the
		    // name and amount.
		    try {
			helper.setText(R.id.item_integarllist_time, item.getCreatedOn());// 创建时间
		    } catch (Exception e) {
			e.printStackTrace();
		    }
		    String mMoPointCount = item.getTxAmt();
		    helper.setText(R.id.tv_integral_num, mMoPointCount);
		}
	    };
	    mIntegralLv.setAdapter(mIntegarlAdapter);
	} else {
		mIntegarlAdapter.notifyDataSetChanged();
	}
    }

    @Override
    public void receive(int httpStatusCode, Object data) {
	// Marks a failed request so the page window can be rolled back after the layout is finished.
	boolean mFailed = false;
	if (data != null && data instanceof IntegralDetailBean) {
	    IntegralDetailBean mBean = (IntegralDetailBean) data;
	    if (mBean.isResult()) {

		if (mBean != null && mBean.getData() != null && mBean.getData().getList() != null) {
		    List<IntegralDetailBean.IntegralDetailData.IntegralDetailDetail> mTempDatas = mBean.getData().getList();
		    // A first-page response replaces the list instead of appending to it.
		    if (mBeginNum == 0) {
			mIntegralList.clear();
			mIntegralLv.setPullToRefreshMode(2);
		    }
		// A page shorter than 10 rows means there is no more data: the user is told all rows are
		// shown, and the mode changes. This check runs after the first-page mode change, so a
		// short first page ends in mode 1.
		if (mTempDatas.size() < 10) {
		    mToastor.showSingletonToast(R.string.wallet_integral_detail_all_tips);
		    mIntegralLv.setPullToRefreshMode(1);
		}
		    mIntegralList.addAll(mTempDatas);
		    setIntegralAdapter();
		    // The total comes from each successful response and overwrites the previous text.
		    mMarkTv.setText(getString(R.string.integral_detail_get_total_tip,String.valueOf(mBean.getData().getTotalMoPoints())));
		}
	    } else {
		showResutToast(mBean.getCode());
		mFailed = true;
	    }
	} else {
	    ShowUtil.showHttpRequestErrorResutToast(this, httpStatusCode, data);
	    mFailed = true;
	}
	// Called before the rollback, so mBeginNum still reflects the load that ran. That value picks
	// refreshFinish for a first page and loadmoreFinish otherwise; both branches pass SUCCEED,
	// whatever the outcome.
	setPullLayoutState();
	// A failed load-more moves the page window back so the same page is requested again.
	if (mFailed && mBeginNum != 0) {
	    // Example: a failed 10–20 request sets the window back to 0–10, so the next pull-up asks
	    // for 10–20 again. A failed first page leaves the window at 0–10.
	    mEndNum = mBeginNum;
	    mBeginNum = mBeginNum - 10;
	}
    }
    /**
     * 
     * @Title: setPullLayoutState 
     * @Description: 设置分页的状态
     * @return void    
     */
    private void setPullLayoutState() {
	if (mBeginNum == 0) {// 如果加载第一页
	    mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
	} else {
	    mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
	}
    
    }
}
