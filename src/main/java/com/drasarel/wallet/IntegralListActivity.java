/*
 * Shows the signed-in user's point records as a list, fetched through IntegralListCtrl ten rows at
 * a time. onCreate reads the type extra, sets the layout, wires the listeners and then calls
 * initData, which sends the first request and attaches the adapter. Each response arrives in
 * receive, which merges the rows into mIntegralList, the same list object the adapter draws from,
 * and then updates the pull layout and the empty layout. mBeginNum and mEndNum are shared by the
 * request methods and receive. receive uses mBeginNum to tell a refresh from a load-more, so the
 * window must not change while a request is pending.
 */
package com.drasarel.wallet;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasarel.wallet.bean.IntegralBean;
import com.drasarel.wallet.ctrl.IntegralListCtrl;
import com.evsarex.adapter.CommonAdapter;
import com.evsarex.adapter.ViewHolder;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.lib.view.pullableview.PullToRefreshLayout;
import com.evsarex.lib.view.pullableview.PullableListView;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.DateUtils;
import com.evsarex.utils.ShowUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分列表页面（包括购买积分和赠送积分）
 */
public class IntegralListActivity extends DrasarelBaseActivity implements View.OnClickListener,MXRequestCallBack,AdapterView.OnItemClickListener,PullToRefreshLayout.OnRefreshListener{
	
	//标题栏
	private ImageView mBackIv;
	public TextView mTitleTv;
	public TextView mNextTv;
	private PullToRefreshLayout mPullToRefreshLayout;
	private PullableListView mIntegralLv;//积分listview
	private LinearLayout mEmptyLayout;//空布局
	private ImageView mEmptyImg;
	private TextView mEmptyTv;
	
	/**
	 * These values are sent as the "integral_type" extra by IntegralMainActivity, one for each
	 * history row.
	 */
	public static final int INTEGRAL_TYPE_PURCHASE_INT = 1;//购买积分请求的参数
	public static final int INTEGRAL_TYPE_GIFT_INT = 2;//赠送积分请求的参数
	
	/**
	 * Set to INTEGRAL_TYPE_PURCHASE_INT when the extra key is absent, but left at 0 when the
	 * intent carries no extras at all.
	 */
	private int mIntegralType;//积分类型，购买积分或者赠送积分
	private List<IntegralBean.IntegraList.IntegarlData> mIntegralList = null;
	private CommonAdapter<IntegralBean.IntegraList.IntegarlData> mIntegarlAdapter = null;
	private IntegralListCtrl mIntegralListCtrl = null;
	/**
	 * The half-open request window starts at 0 to 10. Each load-more shifts it by ten, e.g. 0–10
	 * becomes 10–20.
	 */
	private int mBeginNum = 0;
	private int mEndNum = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentParams();
        setContentView(R.layout.activity_integral_list);
        initEvents();
        initData();
	}

	private void getIntentParams(){
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			mIntegralType = mBundle.getInt("integral_type",INTEGRAL_TYPE_PURCHASE_INT);
		}
	}
	@Override
	protected void initView() {
		//标题栏
		mBackIv = (ImageView)findViewById(R.id.back);
		mTitleTv = (TextView)findViewById(R.id.titleText);
		mNextTv = (TextView)findViewById(R.id.next);
		mEmptyLayout = (LinearLayout)findViewById(R.id.layout_empty);
		mEmptyImg = (ImageView)findViewById(R.id.empty_add);
		mEmptyImg.setImageResource(R.drawable.ic_head_default);
		mEmptyTv = (TextView)findViewById(R.id.empty_tv);
		mEmptyTv.setText(getString(R.string.integral_list_empty_tips));
		mPullToRefreshLayout = (PullToRefreshLayout)findViewById(R.id.refresh_layout);
		mIntegralLv = (PullableListView)findViewById(R.id.pullablelv_integral_list);
		// The mode is moved to 2 after a first-page response and to 1 when a page returns fewer
		// than ten rows.
		mIntegralLv.setPullToRefreshMode(0);
		mIntegralLv.setEmptyView(getEmptyView());
		mIntegralLv.setOnItemClickListener(this);
	}

	/**
	 * Inflates a fresh view with no parent, with its own image and text, separate from
	 * mEmptyLayout, which receive toggles.
	 */
	private View getEmptyView(){
		View mHeadView = LayoutInflater.from(this).inflate(R.layout.include_layout_empty, null);
		RelativeLayout mEmptyRl = (RelativeLayout)mHeadView.findViewById(R.id.empty_layout);
		mEmptyRl.setBackgroundColor(getResources().getColor(R.color.bg_color));
		ImageView mImageView = (ImageView)mHeadView.findViewById(R.id.empty_add);
		mImageView.setImageResource(R.drawable.ic_default);
		TextView mTextView = (TextView)mHeadView.findViewById(R.id.empty_tv);
		mTextView.setText(getString(R.string.integral_empty_warning_tip));
		return mHeadView;
	}
	
	
	@Override
	protected void initEvents() {
		mBackIv.setOnClickListener(this);
		mPullToRefreshLayout.setOnRefreshListener(this);
	}

	private void initData() {
        mTitleTv.setText(getString(R.string.integral_tip));
        // The list must exist before the request is sent, because receive calls addAll on it.
        mIntegralList = new ArrayList<IntegralBean.IntegraList.IntegarlData>();
        mIntegralListCtrl = new IntegralListCtrl(this);
        // The first request uses the initial 0–10 window, so receive treats it as a refresh and
        // clears the list.
        mIntegralListCtrl.requestUserIntegerListDetailData(mApplication.getSSOUserId(),mBeginNum,mEndNum,this);
        setIntegralAdapter();
	}
	
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
     * 请求的起始位置，下拉刷新的时候则为0
     */
	private void requestNewData(){
		// Resetting mBeginNum to 0 makes receive clear the list and reset the pull mode instead of
		// appending.
		mBeginNum = 0;
	    mEndNum = 10;
	    mIntegralListCtrl.requestUserIntegerListDetailData(mApplication.getSSOUserId(),mBeginNum,mEndNum,this);
	}
	
	private void requestMoreData(){
		// The new page starts where the last one ended, e.g. 10–20 becomes 20–30. receive rolls
		// this back if the request fails.
		mBeginNum = mEndNum;
		mEndNum += 10;
		mIntegralListCtrl.requestUserIntegerListDetailData(mApplication.getSSOUserId(),mBeginNum,mEndNum,this);
	}
	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		requestNewData();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		requestMoreData();
	}
	
	/**
	 * The adapter is built once around mIntegralList. Later calls only notify, which works because
	 * rows are added to that same list object; assigning a new list to the field would leave the
	 * adapter showing the old one.
	 */
	private void setIntegralAdapter(){
		if (mIntegarlAdapter == null) {
			mIntegarlAdapter = new CommonAdapter<IntegralBean.IntegraList.IntegarlData>(this, mIntegralList, R.layout.item_wallet_integral_list) {
				@Override
				public void convert(ViewHolder helper, final IntegralBean.IntegraList.IntegarlData item) {
					//公司名
					helper.setText(R.id.item_integarllist_name, item.getCompanyName());
					
					//购买积分数量，国际化
					String mNewPoint = item.getNewPoints();//今日增减
					// The point count is formatted into a localized template string.
					String mMoPointCount = String.format(getString(R.string.integral_purchase_num_gv), item.getMoPointCount());
					helper.setText(R.id.tv_integral_num, mMoPointCount);
					
					//设置警示
					long mTimeDifference = DateUtils.getTimeDifference(item.getValidTime());//还有多少天积分失效
					// Rows are recycled, so this view may still carry the warning color and text
					// of an earlier item.
					TextView mTipTv = (TextView)helper.getView(R.id.tv_integral_num_tip);
					// The view's original text colors are cached in a tag under its own id on
					// first use and restored on every bind. Without this, the warning color would
					// leak into reused rows.
					if (mTipTv.getTag(R.id.tv_integral_num_tip) == null) {
						mTipTv.setTag(R.id.tv_integral_num_tip, mTipTv.getTextColors());
					}
					mTipTv.setTextColor((ColorStateList)mTipTv.getTag(R.id.tv_integral_num_tip));
					// The text is cleared first because some branches below set nothing.
					mTipTv.setText("");
					// A validity of 1 to 3 days left shows the warning in color_8. For example, 2
					// days fills the warning template with 2. Zero, negative or larger values fall
					// through to the daily-change tip.
					if (mTimeDifference >=1 && mTimeDifference <=3) {//当到期差时间小于等于3天，显示所剩时间
						if (mTimeDifference == 3 || mTimeDifference == 2 || mTimeDifference == 1) {
							String mTemp = String.format(getString(R.string.integral_warning_tip), mTimeDifference);
							((TextView)helper.getView(R.id.tv_integral_num_tip)).setTextColor(IntegralListActivity.this.getResources().getColor(R.color.color_8));
							((TextView)helper.getView(R.id.tv_integral_num_tip)).setText(mTemp);
						}
					}else {//否则显示入账、扣账的积分
						// A null or empty change value leaves the tip blank.
						if (mNewPoint != null && mNewPoint.length() > 0) {
							// A sign anywhere in the string picks the tip. A value with neither
							// sign leaves the tip view empty.
							if (mNewPoint.indexOf("+") != -1) {//获得积分
								String mTemp = String.format(getString(R.string.integral_new_tip), mNewPoint);
								helper.setText(R.id.tv_integral_num_tip, mTemp);
							}else if (mNewPoint.indexOf("-") != -1) {//扣除积分
								String mTemp = String.format(getString(R.string.integral_consume_tip), mNewPoint);
								helper.setText(R.id.tv_integral_num_tip, mTemp);
							}
						}
					}
				}
			};
			mIntegralLv.setAdapter(mIntegarlAdapter);
		}else {
			mIntegarlAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void receive(int httpStatusCode, Object data) {
		// Records whether this response failed, so that a failed load-more can undo its window
		// shift.
		boolean mFailed = false;
		// Null data or any other type is treated as an HTTP error.
		if (data != null && data instanceof IntegralBean) {
			IntegralBean mBean = (IntegralBean)data;
			if (mBean.isResult()) {
				// A successful result with no data or no list changes nothing, and mFailed stays
				// false.
				if (mBean != null && mBean.getData() != null && mBean.getData().getList() != null) {
					List<IntegralBean.IntegraList.IntegarlData> mTempDatas = mBean.getData().getList();
					// A first-page response replaces the rows and sets mode 2.
					if (mBeginNum == 0) {//下拉刷新
						mIntegralList.clear();
						mIntegralLv.setPullToRefreshMode(2);
					}
					// A short page then overrides the mode with 1. For example, a refresh
					// returning 4 rows ends in mode 1, so no further loading is offered.
					if (mTempDatas.size() < 10) {//如果返回的长度小于10条数据，就不出现加载更多
						mIntegralLv.setPullToRefreshMode(1);
					}
					mIntegralList.addAll(mTempDatas);
					setIntegralAdapter();
				}
			}else {
				mFailed = true;
				showResutToast(mBean.getCode());
			}
		}else {
			mFailed = true;
			ShowUtil.showHttpRequestErrorResutToast(this, httpStatusCode, data);
		}
		// This closes whichever indicator matches the request, judged by mBeginNum.
		setPullLayoutState();
		// The empty layout replaces the list only when a first-page response leaves no rows.
		if(mBeginNum == 0 && mIntegralList.size() == 0){//判断列表为空显示为空视图
			mPullToRefreshLayout.setVisibility(View.GONE);
			mEmptyLayout.setVisibility(View.VISIBLE);
		}else {
			mPullToRefreshLayout.setVisibility(View.VISIBLE);
			mEmptyLayout.setVisibility(View.GONE);
		}
		// Undoes requestMoreData. For example, a failed 10–20 load restores 0–10, so the next
		// load-more asks for 10–20 again.
		if (mFailed && mBeginNum > 0) {//加载更多失败，回退请求区间
			mEndNum = mBeginNum;
			mBeginNum -= 10;
		}
	}
	
	private void setPullLayoutState(){
		if (mBeginNum == 0) {
			//刷新结束
			mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
		}else {//加载完成
			mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}
	}
	
	/**
	 * 进入积分详情页面，
	 * 1、购买积分的积分详情
	 * 2、赠送积分的详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Bundle mBundle = new Bundle();
		// The click position is used directly as an index into mIntegralList. putSerializable only
		// accepts the row because IntegarlData is Serializable.
		mBundle.putSerializable("integral_bean", mIntegralList.get(position));
		startActivity(IntegralDetailctivity.class, mBundle);
	}

}
