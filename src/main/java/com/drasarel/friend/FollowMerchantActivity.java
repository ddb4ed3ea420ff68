/*
 * Lists the shops the logged-in user follows, sorted by catalog with a side index bar, and opens a
 * shop page when one is tapped. Start-up shows a per-user cached list if one exists and then
 * requests the followed shops from the server. A successful non-empty reply replaces the rows and
 * is cached with a timestamp. showPageView switches between the search-plus-list views and an
 * empty-text view, and pull-to-refresh repeats the request.
 */
package com.drasarel.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasarel.shopping.Merchant.MerchantActivity;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.Constant;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.view.RefreshScrollView.PullToRefreshBase;
import com.evsarex.lib.view.RefreshScrollView.PullToRefreshListView;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.FileOpreation;
import com.evsarex.view.SideBar;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FollowMerchantActivity extends DrasarelBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private SideBar mSideBar;
	private PullToRefreshListView mListView;
	/**
	 * Built once in intAdapter around datas; datas is only cleared and refilled afterwards, so the
	 * adapter keeps the same list.
	 */
	private MerchantsAdapter adapter = null;

	private MXBaseModel<MerchantShopList> model;
	private String loginID;
	/**
	 * Per-user cache path, set in initDatas before any read or write.
	 */
	private String cacheMerchants;
	private List<MerchantShopList.MerchantShopBean> datas = new ArrayList<MerchantShopList.MerchantShopBean>();
	private View rl_search_follow_merchant;
	private View rl_list_follow_merchant;
	private View tv_empty_follow_merchant;
	/**
	 * Orders shops by catalog with String.compareTo, e.g. "B" after "A"; equal catalogs compare as
	 * 0.
	 */
	Comparator<MerchantShopList.MerchantShopBean> comparator = new Comparator<MerchantShopList.MerchantShopBean>() {
		public int compare(MerchantShopList.MerchantShopBean str1, MerchantShopList.MerchantShopBean str2) {
			// 比较两个字符的 字母表前后顺序 进行分类
			String a = str1.getCatalog();
			String b = str2.getCatalog();
			int flag = a.compareTo(b);
			if (flag == 0) {
				flag = a.compareTo(b);
			}
			return flag;
		}
	};

	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_follow_merchant);
		// initEvents uses mListView, which only initView assigns, so initView has to have run
		// before this line.
		initEvents();
		initDatas();
    }

    
    @Override
    protected void initView() {
    	mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mSideBar = (SideBar) findViewById(R.id.sideBar);
		mSideBar.setListView(mListView.getRefreshableView());
		

		TextView titleText = (TextView) this.findViewById(R.id.titleText);
		titleText.setText(getString(R.string.friend_merchant));
		
		rl_search_follow_merchant = findViewById(R.id.rl_search_follow_merchant);
		rl_list_follow_merchant = findViewById(R.id.rl_list_follow_merchant);
		tv_empty_follow_merchant = findViewById(R.id.tv_empty_follow_merchant);

		ViewTreeObserver vto = mSideBar.getViewTreeObserver();
		// Before each draw the index bar's item height is set from its measured height, e.g. 540
		// px / 27 = 20 px; returning true lets the draw proceed.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				mSideBar.setItemHeight(mSideBar.getMeasuredHeight()
						/ 27);
				return true;
			}
		});
    }
    
    @Override
    protected void initEvents() {
    	findViewById(R.id.query).setOnClickListener(this);
		findViewById(R.id.searchArea).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getData(false);
			}
		});
		mListView.setOnItemClickListener(this);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// model is still null if getData never ran.
    	if (model != null ){
			model.cancelRequest();	
		} 
		System.gc();
    }
    
    private void initDatas() {
    	loginID = BaseApplication.getInstance().getSSOUserId();
		// The file name embeds loginID, so loginID must be read first, e.g. user 42 gives
		// CACHE_COMMON_PATH + "42_follow_merchant.txt".
		cacheMerchants = Constant.CACHE_COMMON_PATH + loginID + "_follow_merchant.txt";
		intAdapter();
		readCacheData();
    }
    
    private void intAdapter(){
		// The null check keeps a second call from attaching another adapter.
		if (adapter == null) {
			adapter = new MerchantsAdapter(this, datas);
			mListView.setAdapter(adapter);
		}
	}
	
    @Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.query:
		case R.id.searchArea:
			Intent intent = new Intent(getApplicationContext(), SearchMerchantActivity.class);
			startActivity(intent);
			break;
		case R.id.back:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		System.out.println("----------position="+position);
		// The first position is treated as a non-data row, so position 1 opens datas[0].
		int index = position -1;
		if (index >= 0 && index < datas.size()) {
			Intent mIntent = new Intent(getApplicationContext(), MerchantActivity.class);
	    	mIntent.putExtra("shopId", (long)datas.get(index).getShopId());
	        startActivity(mIntent);
		}
		
	}

	private void readCacheData() {
		Object obj = FileOpreation.readObjectFromFile(cacheMerchants);
		// When a cache exists its rows are shown first and the request runs without the loading
		// indicator; without a cache the loading indicator is shown.
		if (obj instanceof MerchantShopList) {
			MerchantShopList shopList = (MerchantShopList) obj;
			convertFriendsData(shopList);
			getData(false);
		} else { 
			getData(true);
		}
	}
	
	private void getData(final boolean isShowLoading){
		if (isShowLoading) {
			showLoading();
		}
		if (model == null) {
			model = new MXBaseModel<MerchantShopList>(getApplicationContext(), MerchantShopList.class);
		}
		model.httpJsonRequest(0, URLConfig.GET_ALL_FOLLOWS_SHOPS, null,
				new MXRequestCallBack() {
					@Override
					public void receive(int httpStatusCode, Object data) {
						// Shows any rows already loaded at the start of every response, or hides
						// the search, list and empty views if there are none. Only a successful
						// result shows the list or the empty text again.
						showPageView(datas.isEmpty(), !datas.isEmpty());
						if (data != null && data instanceof MerchantShopList) {
							MerchantShopList shopList = (MerchantShopList) data;
							if(shopList.isResult()){
								// A successful result replaces the rows only if it has data;
								// otherwise convertFriendsData just hides the side bar.
								convertFriendsData(shopList);
								if(shopList.getData() != null && shopList.getData().size() > 0){
									// The reply is stamped with the current time and cached only
									// when it has rows, so an empty reply keeps the older file.
									shopList.setLongDate(System.currentTimeMillis());
									FileOpreation.writeObjectToFile(shopList, cacheMerchants);
								}
								// Shows the search and list views for a non-empty reply and the
								// empty text for an empty one.
								showPageView(false, shopList.getData() != null && shopList.getData().size() > 0);
							}else{
								showResutToast(shopList.getCode());
							}
						}else if (data != null && data instanceof MXBaseBean) {
							MXBaseBean  info = (MXBaseBean) data;
							showResutToast(info.getCode());
						}
						// Every path ends here, whether or not the loading indicator was shown.
						mListView.onRefreshComplete();
						dissmisLoading();
					}
				});
	}
	
	private void convertFriendsData(MerchantShopList shopList) {
		// Null or empty input leaves datas and the adapter unchanged and only hides the side bar.
		if (shopList != null && shopList.getData() != null
				&& shopList.getData().size() > 0) {
			datas.clear();
			datas.addAll(shopList.getData());
			Collections.sort(datas, comparator);
			adapter.notifyDataSetChanged();
			mSideBar.setVisibility(View.VISIBLE);
			mSideBar.setListView(mListView.getRefreshableView());
		} else {
			mSideBar.setVisibility(View.GONE);
		}

	}

	/**
	 * When isInit is true all three views are hidden. Otherwise hasData true shows search and
	 * list, and hasData false shows only the empty text. E.g. (false, true) makes search and list
	 * visible and hides the empty text.
	 */
	private void showPageView(boolean isInit, boolean hasData) {
		rl_search_follow_merchant.setVisibility((hasData && !isInit) ? View.VISIBLE: View.GONE);
		rl_list_follow_merchant.setVisibility((hasData && !isInit) ? View.VISIBLE
				: View.GONE);
		tv_empty_follow_merchant.setVisibility((!hasData && !isInit) ? View.VISIBLE: View.GONE);

	}
}
