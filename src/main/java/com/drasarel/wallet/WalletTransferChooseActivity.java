/*
 * Lets the user choose whom to send wallet coins to: through a shop or friend search, or from a
 * paged list of recent recipients read from WalletTransferUserDBOperator. The incoming extras
 * bundle is reused and extended. The two search entries add "transfer_to_type" 101 or 102 and open
 * WalletTransferSearchActivity. A tap on a list row also adds a rebuilt "user_bean" or "shop_bean"
 * and opens WalletTransferAccActivity. Pull-to-refresh and load-more both run getHistoricalUser,
 * which mBeginNum and isRefresh steer.
 */
package com.drasarel.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasarel.friend.FansBean;
import com.drasarel.wallet.bean.SearchShopBean;
import com.drasarel.wallet.bean.WalletBean;
import com.drasarel.wallet.bean.WalletUserBean;
import com.drasarel.wallet.db.WalletTransferUserDBOperator;
import com.evsarex.adapter.CommonAdapter;
import com.evsarex.adapter.ViewHolder;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.lib.view.pullableview.PullToRefreshLayout;
import com.evsarex.lib.view.pullableview.PullableListView;
import com.evsarex.utils.TextUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;

public class WalletTransferChooseActivity extends DrasarelBaseActivity implements PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener {

	public String TAG = WalletTransferChooseActivity.class.getSimpleName();
	
	/*返回按钮、主标题文本、完成按钮*/
	private ImageView mBackIv;
	private TextView mTitleTv, mNextTv;
	
	/*向商家转账、向好友转账RelativeLayout*/
	private RelativeLayout mToMerchantLayout, mToUserLayout;
	
	/*下拉刷新/加载更多布局*/
	private PullToRefreshLayout mPullToRefreshLayout = null;
	
	/*可上下拉的ListView*/
	private PullableListView mToRefreshListView = null;
	
	/*最近联系人LisView顶部分割线*/
	private View mRecentlyLineView;
	
	/*钱包Bean类*/
	private WalletBean mWalletBean = null;
	
	/*获取提交Bundle*/
	private Bundle mBundle = null;

	/**
	 * Opened with the logged-in SSO user id; it supplies the recent recipients that the transfer
	 * screen saves after a successful transfer.
	 */
	private WalletTransferUserDBOperator mWalletTransferUserDBOperator = null;
	
	/*最近联系人*/
	private CommonAdapter<WalletUserBean> mWalletUserCommonAdapter = null;
	private TextView tv_recently_tip;
	
	/*标识好友/商家*/
	public static final int WALLET_TYPE_SHOP = 2;
	/**
	 * Row types as stored in the history; they differ from the 101/102 transfer_to_type codes
	 * passed to the search and transfer screens.
	 */
	public static final int WALLET_TYPE_USER = 1;
	
	/*最近联系人实体的集合*/
	private List<WalletUserBean> mWalletUserBeans = null;
	
	/*是否为下拉刷新*/ 
	private boolean isRefresh = false;
	
	/*从首查询*/ 
	private int mBeginNum = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read first; the same bundle is later extended and forwarded to the search and
		// transfer screens.
		getIntentParams();
		setContentView(R.layout.activity_wallet_transfer_choose);
		initEvents();
		initData();
	}

	/**
	 * 获取Intent传递参数
	 */
	private void getIntentParams() {
		mBundle = getIntent().getExtras();
		if (mBundle != null) {
			mWalletBean = (WalletBean) mBundle.getSerializable("wallet_bean");
		}
	}

	@Override
	protected void initView() {
		mBackIv = (ImageView) findViewById(R.id.back);
		mTitleTv = (TextView) findViewById(R.id.titleText);
		mNextTv = (TextView) findViewById(R.id.next);
		tv_recently_tip = (TextView) findViewById(R.id.tv_recently_tip);
		// The recent header and its divider start hidden and appear once getHistoricalUser holds
		// at least one row.
		tv_recently_tip.setVisibility(View.GONE);
		mRecentlyLineView = findViewById(R.id.view_recently_line);
		mRecentlyLineView.setVisibility(View.GONE);
		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_layout_recently);
		mToRefreshListView = (PullableListView) findViewById(R.id.pullablelv_recently_list);
		mPullToRefreshLayout.setOnRefreshListener(this);
		mToMerchantLayout = (RelativeLayout) findViewById(R.id.relayout_to_merchant);
		mToUserLayout = (RelativeLayout) findViewById(R.id.relayout_to_user);
	}

	@Override
	protected void initEvents() {
		mBackIv.setOnClickListener(this);
		mToMerchantLayout.setOnClickListener(this);
		mToUserLayout.setOnClickListener(this);
		mToRefreshListView.setOnItemClickListener(this);
	}

	private void initData() {
		if (mWalletTransferUserDBOperator == null) {
			mWalletTransferUserDBOperator = WalletTransferUserDBOperator
					.getInstance(this, mApplication.getSSOUserId());
		}
		// The list must exist before setWalletUserAdapter binds the adapter to this same instance,
		// so later clear and addAll calls show up on notifyDataSetChanged.
		mWalletUserBeans = new ArrayList<WalletUserBean>();
		mTitleTv.setText(getString(R.string.wallet_transfer_acc_title));
		setWalletUserAdapter();
		getHistoricalUser();
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.relayout_to_merchant:
			// 101 marks a shop search and 102 a friend search for WalletTransferSearchActivity.
			mBundle.putInt("transfer_to_type", 101);
			startActivity(WalletTransferSearchActivity.class, mBundle);
			break;
		case R.id.relayout_to_user:
			mBundle.putInt("transfer_to_type", 102);
			startActivity(WalletTransferSearchActivity.class, mBundle);
			break;
		default:
			break;
		}
	}

	private void getHistoricalUser() {
		// Pages of 10 rows start at mBeginNum; with 20 rows shown, load-more asks for rows 20 to
		// 29.
		List<WalletUserBean> mUserBeans = mWalletTransferUserDBOperator
				.queryWalletUserInfos(mBeginNum, 10);
		// Offset 0 replaces the whole list; the refresh spinner is finished only when a pull
		// started it, not on the first load from initData.
		if(mBeginNum == 0){
			if(isRefresh){
				mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			}
			mWalletUserBeans.clear();
		}else{
			// A later page ends the load-more spinner first, and an empty page leaves the list
			// unchanged with a no-more-data toast.
			mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			if(mUserBeans == null || mUserBeans.size() == 0){
				showResutToast(getString(R.string.no_more_data));
				return;
			}
		}
		mWalletUserBeans.addAll(mUserBeans);
		if(mWalletUserBeans != null && mWalletUserBeans.size() > 0){
			tv_recently_tip.setVisibility(View.VISIBLE);
			mRecentlyLineView.setVisibility(View.VISIBLE);
		}
		
		mWalletUserCommonAdapter.notifyDataSetChanged();
	}

	private void setWalletUserAdapter() {
		if (mWalletUserCommonAdapter == null) {
			mWalletUserCommonAdapter = new CommonAdapter<WalletUserBean>(this,
					mWalletUserBeans, R.layout.item_friend) {

				@Override
				public void convert(ViewHolder helper, WalletUserBean item) {
					// Rows use the item_friend layout, so its letter index, chat button and line
					// are hidden.
					helper.getView(R.id.letterIndex).setVisibility(View.GONE);
					helper.getView(R.id.line2_item_friend).setVisibility(View.VISIBLE);
					helper.getView(R.id.chat).setVisibility(View.GONE);
					helper.getView(R.id.img_line).setVisibility(View.GONE);
					// Friend rows show the photo or the default head, with the remark when it is
					// non-empty and the name otherwise; shop rows show the logo and the shop name.
					if (item.getType() == WALLET_TYPE_USER) {
						if (item.getPhotoUrl() == null|| item.getPhotoUrl().equals("null") || item.getPhotoUrl().length() <= 0) {
							if(item.getSex() == 1){
								helper.setImageResource(R.id.avatar, R.drawable.default_head);
							}else{
								helper.setImageResource(R.id.avatar, R.drawable.default_head);
							}
						} else {
							helper.setAvatarImageByUrl(R.id.avatar, item.getPhotoUrl());
						}
						helper.setText(
								R.id.name,
								TextUtils.getString(item.getRemark()).length() == 0 ? item
										.getName() : item.getRemark());
					} else if (item.getType() == WALLET_TYPE_SHOP) {
						helper.setAvatarImageByUrl(R.id.avatar, item.getmShopLogo());
						helper.setText(R.id.name, item.getmShopName());
					}
				}
			};
			mToRefreshListView.setAdapter(mWalletUserCommonAdapter);
		} else {
			mWalletUserCommonAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		mBeginNum = 0;
		isRefresh = true;
		getHistoricalUser();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The next page starts right after all rows held so far.
		mBeginNum = mWalletUserBeans.size();
		getHistoricalUser();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped row is rebuilt into the bean that WalletTransferAccActivity reads from the
		// bundle: a FansBean under "user_bean" or a SearchShopData under "shop_bean".
		WalletUserBean mItem = mWalletUserBeans.get(position);
		if (mItem.getType() == WALLET_TYPE_USER) {
			mBundle.putInt("transfer_to_type",
					102);
			FansBean mFansBean = new FansBean();
			mFansBean.setId(mItem.getId());
			mFansBean.setName(mItem.getName());
			mFansBean.setPhotoUrl(mItem.getPhotoUrl());
			mFansBean.setRemark(mItem.getRemark());
			mFansBean.setSex(mItem.getSex());
			mFansBean.setOpenfireJid(mItem.getOpenfireJid());
			mFansBean.setPhoneNo(mItem.getPhoneNo());
			mBundle.putSerializable("user_bean", mFansBean);
		} else if (mItem.getType() == WALLET_TYPE_SHOP) {
			mBundle.putInt("transfer_to_type",
					101);
			SearchShopBean mBean = new SearchShopBean();
			// SearchShopList and SearchShopData are inner classes, so each needs an enclosing
			// instance to be created.
			SearchShopBean.SearchShopList mList = mBean.new SearchShopList();
			SearchShopBean.SearchShopList.SearchShopData mSearchShopData = mList.new SearchShopData();
			mSearchShopData.setCompanyId(mItem.getCompanyId());
			mSearchShopData.setShopId(mItem.getShopId());
			mSearchShopData.setShopLogo(mItem.getShopLogo());
			mSearchShopData.setShopName(mItem.getShopName());
			mSearchShopData.setShopCode(mItem.getShopCode());
			mBundle.putSerializable("shop_bean", mSearchShopData);
		}
		startActivity(WalletTransferAccActivity.class, mBundle);
	}

}
