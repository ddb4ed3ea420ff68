/*
 * Shows the user's bill list through MyBillCtrl, filtered by a TxType and fetched ten rows at a
 * time. Each tab click, and the first entry of the "more" popup, resets paging and requests the
 * first page for a new mTxType. Pull-to-refresh repeats the current type, and load-more advances
 * the window unless mNoMoreData is set. receive merges rows into mBillList, which the adapter
 * shares. It then closes the pull indicator and toggles the empty layout. MyBillCtrl receives this
 * activity as its tab-change listener and gets mMoreList.
 */
package com.drasarel.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasarel.wallet.bean.MoCoinPayBean;
import com.drasarel.wallet.ctrl.MyBillCtrl;
import com.drasarel.wallet.ctrl.MyBillCtrl.TxType;
import com.evsarex.adapter.CommonAdapter;
import com.evsarex.adapter.ViewHolder;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.lib.view.pullableview.PullToRefreshLayout;
import com.evsarex.lib.view.pullableview.PullableListView;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.popupwindow.BillMoreTabPopupWindow;
import com.evsarex.utils.ShowUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;

/**
* 我的账单
*/
public class MyBillActivity extends DrasarelBaseActivity implements View.OnClickListener,MXRequestCallBack,PullToRefreshLayout.OnRefreshListener,BillMoreTabPopupWindow.onBillMoreTabPopupItemClickListner,MyBillCtrl.BillTabChangeListener{
	public String TAG = MyBillActivity.class.getSimpleName();
	
	//标题栏
	private ImageView mBackIv;
	private TextView mTitleTv;
	private PullToRefreshLayout mPullToRefreshLayout;
	public PullableListView mMyBillLv;
	/**
	 * The index order is all, income, purchase, more. onClick and select address the tabs by these
	 * indexes.
	 */
	public TextView[] mTextViews = new TextView[4];
	private LinearLayout mEmptyLayout;//空布局
	private ImageView mEmptyImg;
	private TextView mEmptyTv;
	
	private String mUserId;
	private List<MoCoinPayBean.MoCoinPayList.MoCoinPayData> mBillList = null;
	private CommonAdapter<MoCoinPayBean.MoCoinPayList.MoCoinPayData> mMybillAdapter = null;
	private MyBillCtrl mMyBillCtrl = null;
	public View mTabView = null;//头部的tab 
	/**
	 * This value is passed to every mBillTipTabChange call. select sets it to the chosen popup
	 * entry, and tabChange clears it.
	 */
	private String mMoreSelectFlag = "";//更多的点击的flag
	/**
	 * Loaded from R.array.bill_more_array. Only entry 0 is tied to a request, in select.
	 */
	private List<String> mMoreList = null;
	private int mBeginNum = 0;//请求列表数据的起始数据
	private int mEndNum = 10;//请求列表数据的截止数据
	/**
	 * Set from each successful response's total count.
	 */
	private int mTotalCount = 0;//总数
	/**
	 * Starts as ALL, which matches the first request sent in initData.
	 */
	private TxType mTxType = MyBillCtrl.TxType.ALL;//请求参数，账单类型
	/**
	 * This flag is set when a page returns fewer than 10 rows and is cleared whenever page one
	 * is requested again. While it is true, load-more sends no request.
	 */
	private boolean mNoMoreData = false;//是否没有更多
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentParams();
        setContentView(R.layout.activity_my_bill);
        initEvents();
        initData();
	}

	private void getIntentParams(){
		getIntent().getExtras();
		// The user id is captured once and reused by every request on this screen.
		mUserId = mApplication.getSSOUserId();
	}
	@Override
	protected void initView() {
		//标题栏
		mBackIv = (ImageView)findViewById(R.id.back);
		mTitleTv = (TextView)findViewById(R.id.titleText);
		mTabView = findViewById(R.id.layout_bill_tab);
		mEmptyLayout = (LinearLayout)findViewById(R.id.layout_empty);
		mEmptyImg = (ImageView)findViewById(R.id.empty_add);
		mEmptyImg.setImageResource(R.drawable.ic_default);
		mEmptyTv = (TextView)findViewById(R.id.empty_tv);
		mEmptyTv.setText(getString(R.string.mybill_no_data));
		mPullToRefreshLayout = (PullToRefreshLayout)findViewById(R.id.refresh_layout);
		mMyBillLv = (PullableListView)findViewById(R.id.pullablelv_bill_list);
		mMyBillLv.setPullToRefreshMode(0);
		mTextViews[0] = (TextView)findViewById(R.id.tv_bill_all);
		mTextViews[1] = (TextView)findViewById(R.id.tv_bill_income);
		mTextViews[2] = (TextView)findViewById(R.id.tv_bill_purchase_mobi);
		mTextViews[3] = (TextView)findViewById(R.id.tv_bill_more);
	}

	@Override
	protected void initEvents() {
		mBackIv.setOnClickListener(this);
		mPullToRefreshLayout.setOnRefreshListener(this);
		for (int i = 0; i < mTextViews.length; i++) {
			mTextViews[i].setOnClickListener(this);
		}
	}

	private void initData() {
		// The list is built only when missing or empty, and MyBillCtrl receives this same
		// instance.
		if (mMoreList == null || mMoreList.size() <1) {
		    String[] mMoreStrings = getResources().getStringArray(R.array.bill_more_array);
		    mMoreList = new ArrayList<String>();
		    for (String s : mMoreStrings) {
			mMoreList.add(s);
		    }
		}
		mMyBillCtrl = new MyBillCtrl(this, mMoreList);
		mMyBillCtrl.setBillTabChangeListener(this);
		// The first tab is highlighted before the initial ALL request for 0–10 goes out.
		mMyBillCtrl.mBillTipTabChange(mTextViews[0], mMoreSelectFlag);//初始化图标和TextView文字颜色
		//初始化数据，包括请求网络
		mMyBillCtrl.requestMyBillList(mUserId,TxType.ALL,mBeginNum,mEndNum,this);
        mTitleTv.setText(getString(R.string.mybill_title));
        // receive calls addAll on this list, so it has to be assigned before the first response is
        // delivered.
        mBillList = new ArrayList<MoCoinPayBean.MoCoinPayList.MoCoinPayData>();
        setMybillAdapter();
	}
	
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.tv_bill_all:
			// The window is reset before the request so that receive sees mBeginNum 0 and replaces
			// the rows instead of appending.
			mMyBillCtrl.mBillTipTabChange(mTextViews[0], mMoreSelectFlag);
			startRequestFirstPage();
			mTxType = TxType.ALL;
			mMyBillCtrl.requestMyBillList(mUserId,mTxType,mBeginNum,mEndNum,this);
			break;
		case R.id.tv_bill_income:
			mMyBillCtrl.mBillTipTabChange(mTextViews[1], mMoreSelectFlag);
			startRequestFirstPage();
			mTxType = TxType.CONSUME_MOBI;
			mMyBillCtrl.requestMyBillList(mUserId,mTxType,mBeginNum,mEndNum,this);
			break;
		case R.id.tv_bill_purchase_mobi:
			mMyBillCtrl.mBillTipTabChange(mTextViews[2], mMoreSelectFlag);
			startRequestFirstPage();
			mTxType = TxType.PURCHASE_MOBI;
			mMyBillCtrl.requestMyBillList(mUserId,mTxType,mBeginNum,mEndNum,this);
			break;
		case R.id.tv_bill_more:
			// Only the tab styling changes here. A request follows only when select handles entry
			// 0.
			mMyBillCtrl.mBillTipTabChange(mTextViews[3], mMoreSelectFlag);
			break;
		default:
			break;
		}
	}

	/**
     * 请求的起始位置，下拉刷新的时候则为0
     */
	private void startRequestFirstPage(){
		mBeginNum = 0;
	    mEndNum = 10;
	    // Clearing the flag and mode lets load-more send requests again for the new type or
	    // refresh.
	    mNoMoreData = false;
	    mMyBillLv.setPullToRefreshMode(0);
	}
	
	private void startRequestNextPage(){
		// Moves the window forward by ten, e.g. 10–20 becomes 20–30.
		mBeginNum = mEndNum;
		mEndNum = mBeginNum+10;
	}
	
	private void setMybillAdapter(){
		if (mMybillAdapter == null) {
			mMybillAdapter = new CommonAdapter<MoCoinPayBean.MoCoinPayList.MoCoinPayData>(this, mBillList, R.layout.item_wallet_mybill_list) {
				@Override
				public void convert(ViewHolder helper, final MoCoinPayBean.MoCoinPayList.MoCoinPayData item) {
					helper.setText(R.id.item_bill_list_name, item.getOtherSideName());
					helper.setText(R.id.item_billlist_time, item.getCreatedOn());
					String amt = String.format(getString(R.string.purchase_mobi_num_gv), item.getTxAmt());
					helper.setText(R.id.tv_bill_num, amt);
					helper.setText(R.id.tv_bill_type, item.getTxTypeName());
					String mUrlString = null;
	                if (item.getOtherSideType() == 1) {
	                    mUrlString = "drawable://" + R.drawable.icon_wallet_bill_system;
                    }else if (item.getOtherSideType() == 4) {
                        mUrlString = "drawable://" + R.drawable.icon_wallet_bill_shop;
                    }else {//展示另一方头像
                        mUrlString = item.getHeadImgUrl();
                    }
					helper.setImageByUrl(R.id.img_wallet_head, mUrlString);
					// The listener is replaced on every bind, so a recycled row opens the item it
					// currently shows. The item is final so the listener can capture it.
					helper.getConvertView().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							NBSEventTrace.onClickEvent(v);
							Bundle mBundle = new Bundle();
							mBundle.putSerializable("bill_bean", item);
							MyBillActivity.this.startActivity(BillingDetailsActivity.class,mBundle);
						}
					});
				}
			};
			mMyBillLv.setAdapter(mMybillAdapter);
		}else {
			mMybillAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void tabChange(String type) {
		// The type argument is ignored; any tab change clears the popup selection.
		mMoreSelectFlag = "";
	}
	
	/**
	 * 更多tab点击后的弹框事件
	 */
	@Override
	public void select(String mInfo) {
		mMoreSelectFlag = mInfo;
		mMyBillCtrl.changeTextColor(mTextViews[3]);
		// Any other popup entry only recolors the tab and stores the flag, with no request.
		if (mInfo.equals(mMoreList.get(0))) {
		    startRequestFirstPage();
		    mTxType = TxType.TRANSFER_ACCOUNTS;
		    mMyBillCtrl.requestMyBillList(mUserId,mTxType,mBeginNum,mEndNum,this);
		}
	}

	@Override
	public void receive(int httpStatusCode, Object data) {
		if (data != null && data instanceof MoCoinPayBean) {
			MoCoinPayBean mBean = (MoCoinPayBean)data;
			if (mBean.isResult()) {
				if (mBean.getData() != null && mBean.getData().getList() != null) {
					List<MoCoinPayBean.MoCoinPayList.MoCoinPayData> mTempList = mBean.getData().getList();
					mTotalCount = mBean.getTotalCount();
					// Page one replaces the rows, and later pages append to them.
					if (mBeginNum == 0) {//下拉刷新
						mBillList.clear();
					}
					mBillList.addAll(mTempList);
					setMybillAdapter();
					// A short page, e.g. 7 rows, marks the end. The pull mode is changed later, on
					// the next load-more attempt.
					if (mTempList.size() < 10) {
						mNoMoreData = true;
					}
				}
			}else {
				showResutToast(mBean.getCode());
			}
		}else {
			ShowUtil.showHttpRequestErrorResutToast(this, httpStatusCode, data);
		}
		// Called on every path, including errors, so a refresh or load-more indicator never stays
		// open.
		setPullLayoutState();
		// The empty layout replaces the list only when a first-page response leaves no rows.
		if(mBeginNum == 0 && mBillList.size() == 0){//判断列表为空显示为空视图
			mPullToRefreshLayout.setVisibility(View.GONE);
			mEmptyLayout.setVisibility(View.VISIBLE);
		}else {
			mPullToRefreshLayout.setVisibility(View.VISIBLE);
			mEmptyLayout.setVisibility(View.GONE);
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
	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		mNoMoreData = false;
		mMyBillLv.setPullToRefreshMode(0);
		startRequestFirstPage();
		mMyBillCtrl.requestMyBillList(mUserId,mTxType,mBeginNum,mEndNum,this);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Each branch either closes the indicator directly or sends a request whose receive closes
		// it.
		if (mEndNum == 0) {
			setPullLayoutState();
		}else if (mNoMoreData) {
			setPullLayoutState();
			// Once a short page has arrived, the list switches to mode 1 and shows the
			// no-more-data toast instead of sending another request.
			mMyBillLv.setPullToRefreshMode(1);
			mToastor.showSingletonToast(getString(R.string.no_more_data));
		}else {
			startRequestNextPage();
			mMyBillCtrl.requestMyBillList(mUserId,mTxType,mBeginNum,mEndNum,this);
		}
	}

}
