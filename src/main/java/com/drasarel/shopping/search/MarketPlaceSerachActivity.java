/*
 * Runs the market search screen: hot keywords fetched for the current city, the logged-in user's
 * stored search history, and live keyword suggestions while the user types. Each text change
 * cancels and reposts searchRunable on handler, so a suggestion request goes out only after 800 ms
 * without typing; pull-to-refresh and load-more page through suggestions ten at a time using the
 * shared mPage. Choosing a hot keyword or suggestion, or pressing the keyboard's search action,
 * records the key in history and opens MarketPlaceSerachResultActivity, while tapping a history
 * row opens it without recording. initView must run before initEvents, which uses the views it
 * assigns.
 */
package com.drasarel.shopping.search;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsarex.adapter.CommonAdapter;
import com.evsarex.adapter.ViewHolder;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.view.pullableview.PullToRefreshLayout;
import com.evsarex.lib.view.pullableview.PullableListView;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.lib.volley.UserInfo;
import com.evsarex.view.EditTextWithDel;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物搜索
 * 
 */
public class MarketPlaceSerachActivity extends DrasarelBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, MXRequestCallBack {

	private EditTextWithDel mSearchEt; // 搜索的输入框
	private TextView mCancelTv; // 取消
	private GridView mHotSearchGv;
	private ListView mHistoryLv;
	private LinearLayout market_search_listview_layout;

	/**
	 * This list shows the keyword suggestions, backed by keywordsDatas.
	 */
	private PullableListView search_keywords;

	private List<MarketSearchBean.MarketSearchData> mHotSearchDatas = null; // 热门搜索集合
	private List<MarketSearchBean.MarketSearchData> mHistoryDatas = null; // 搜索历史集合
	private CommonAdapter<MarketSearchBean.MarketSearchData> mHotSearchAdapter = null; // 热门搜索适配器
	private CommonAdapter<MarketSearchBean.MarketSearchData> mHisTorySearchAdapter = null; // 搜索历史适配器
	private MXBaseModel<MarketSearchBean> mModel = null; // 热门搜索Model
	private MarketSerachHistoryHelper mHistoryHelper = null; // 历史搜索
	private View listBottomView = null; // 历史搜索底部视图
	private RelativeLayout mLayoutClear = null; // 底部清除视图

	/**
	 * Shown while the input is empty. key_search_view, which wraps the suggestion list, replaces
	 * it once there is text, and afterTextChanged keeps the two mutually exclusive.
	 */
	private LinearLayout key_null_view;
	private PullToRefreshLayout key_search_view;

	/**
	 * keywordsAdapter holds this same instance, so the list is only cleared or appended to, never
	 * reassigned.
	 */
	private List<MarketSearchKeywordsBean.KeywordsBean> keywordsDatas = new ArrayList<>();
	private CommonAdapter<MarketSearchKeywordsBean.KeywordsBean> keywordsAdapter = null;

	/**
	 * This is the trimmed current input, updated on every text change. Suggestion callbacks
	 * compare against it to drop replies for an older key.
	 */
	private String searchKey = "";
	
	/**
	 * The handler is created with the activity on the main thread, so searchRunable runs there and
	 * may touch views.
	 */
	private Handler handler = new Handler();
	/**
	 * This is the debounce window: typing "abc" quickly posts and cancels twice, and only the last
	 * post fires, 800 ms after "c".
	 */
	private final int delayMillis = 800; //延迟的毫秒。

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market_search);
		initEvents();
		initData();
	}

	@Override
	protected void initView() {
		mSearchEt = (EditTextWithDel) findViewById(R.id.market_search_et);
		mCancelTv = (TextView) findViewById(R.id.market_cancle);
		mHotSearchGv = (GridView) findViewById(R.id.market_hot_search_gv);
		market_search_listview_layout = (LinearLayout) findViewById(R.id.market_search_listview_layout);
		mHistoryLv = (ListView) findViewById(R.id.base_list);
		// The footer is inflated with a null parent and added to the history list, so the
		// clear-history row scrolls with the entries.
		listBottomView = LayoutInflater.from(this).inflate(
				R.layout.include_market_search_clear_history, null);
		mLayoutClear = (RelativeLayout) listBottomView.findViewById(R.id.search_history_clear_layout);
		// The footer is added before setHistorySearchAdapter sets the adapter, an order that older
		// Android versions require for footer views.
		mHistoryLv.addFooterView(listBottomView);

		key_null_view = (LinearLayout) findViewById(R.id.key_null_view);
		key_search_view = (PullToRefreshLayout) findViewById(R.id.key_search_view);
		key_search_view.setVisibility(View.GONE);
		search_keywords = (PullableListView) findViewById(R.id.search_keywords);
		search_keywords.setPullToRefreshMode(1);

	}

	@Override
	protected void initEvents() {
		mLayoutClear.setOnClickListener(this);
		mCancelTv.setOnClickListener(this);
		mHistoryLv.setOnItemClickListener(this);
		mSearchEt.setOnEditorActionListener(mActionListener);
		mSearchEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Because the text is trimmed, whitespace-only input is treated as empty.
				searchKey = s.toString().trim();
				
				if (searchKey != null && searchKey.length() > 0) {
					handler.removeCallbacks(searchRunable);
					handler.postDelayed(searchRunable, delayMillis);
					
					key_null_view.setVisibility(View.GONE);
					key_search_view.setVisibility(View.VISIBLE);
				}else{
					// Clearing the text empties the suggestions at once. A still-pending runnable
					// is not cancelled here, but when it runs, searchCondition sees the empty key
					// and only stops the refresh indicator.
					keywordsDatas.clear();
					keywordsAdapter.notifyDataSetChanged();
					
					key_null_view.setVisibility(View.VISIBLE);
					key_search_view.setVisibility(View.GONE);
				}
				
			}
		});
		
		key_search_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// A refresh restarts at page 0, and load-more advances one page; both go through
				// searchCondition.
				mPage = 0;
				searchCondition();
			}
			
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				mPage = mPage + 1;
				searchCondition();
			}
		});

	}

	
	/**
	 * Requests one page of suggestions for searchKey, starting at offset mPage * pageSize, so page
	 * 2 asks from 20. With an empty key it sends nothing and only stops the indicator that mPage
	 * implies.
	 */
	private void searchCondition() {
		
		if (searchKey != null && searchKey.length() > 0) {
			// The model is created once and reused for later pages; onDestroy cancels its request.
			if (model == null) {
				model = new MXBaseModel<MarketSearchKeywordsBean>(this, MarketSearchKeywordsBean.class);
			}
			
			// The key and page are captured at send time so the callback can choose the right
			// indicator and spot a reply made stale by further typing.
			final String requestKey = searchKey;
			final int requestPage = mPage;
			HashMap<String, Object> hm = new HashMap<>();
			hm.put("keyword", searchKey);
			hm.put("city", BaseApplication.getInstance().getCityCode());
			hm.put("from", "" + (mPage * pageSize));
			hm.put("sort", "0");
			hm.put("userId", UserInfo.getInstance(this).getUserId());

			// This request uses its own callback, because the activity's receive handles only
			// MarketSearchBean replies.
			model.httpJsonRequest(1,
					spliceURL(URLConfig.SEARCH_KEYWORDS), hm, new MXRequestCallBack() {
						
						@Override
						public void receive(int httpStatusCode, Object data) {
							// Stops whichever indicator started this request. Page 0 means a
							// refresh or a debounced search.
							if (requestPage == 0) {
								key_search_view.refreshFinish(PullToRefreshLayout.SUCCEED);
							}else{
								key_search_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
							}
							// A stale reply still stops its indicator above, but its results are
							// dropped.
							if (!requestKey.equals(searchKey)) {
								return;
							}
							if (data != null && data instanceof MarketSearchKeywordsBean) {
								MarketSearchKeywordsBean searchKeywordsBean = (MarketSearchKeywordsBean) data;
								if (searchKeywordsBean.isResult()) {
									// Page 0 replaces the list, and later pages append to it.
									if (requestPage <= 0) {
										keywordsDatas.clear();
									}
									keywordsDatas.addAll(searchKeywordsBean.getData());
									keywordsAdapter.notifyDataSetChanged();
								}
							}
						}
					});
		}else{
			if (mPage == 0) {
				key_search_view.refreshFinish(PullToRefreshLayout.SUCCEED);
			}else{
				key_search_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		}
	}
	
	/**
	 * Both lists are created before their adapters, which keep references to them, so later
	 * updates must change the lists in place.
	 */
	private void initData() {
		mHotSearchDatas = new ArrayList<>();
		mHistoryDatas = new ArrayList<>();
		setHistorySearchAdapter();
		setHotSearchAdapter();
		// The reply arrives asynchronously in this activity's receive method.
		requestHotSerachData();
		
		initKeywordsAdapter();
	}

	private void initKeywordsAdapter() {
		if (keywordsAdapter == null) {
			keywordsAdapter = new CommonAdapter<MarketSearchKeywordsBean.KeywordsBean>(this, keywordsDatas, R.layout.item_market_search_keywords) {
				@Override
				public void convert(ViewHolder helper, final MarketSearchKeywordsBean.KeywordsBean item) {
					if (item != null) {
						helper.setText(R.id.search_keywords, item.getKey() == null ? "" : item.getKey());
						// The count is followed directly by a resource suffix; for a count of 12,
						// the label reads "12" plus the suffix.
						String lastBuf = getString(R.string.search_result_nums);
						helper.setText(R.id.keywords_nums, item.getCount()+lastBuf);
						
						helper.getConvertView().setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								NBSEventTrace.onClickEvent(v);
								startSearchActivity(item.getKey());
							}
						});
					}
				}
			};
			
			search_keywords.setAdapter(keywordsAdapter);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both requests are cancelled, and any pending debounced search is removed, so no callback
		// touches the views after destroy.
		if (model != null) {
			model.cancelRequest();
		}
		if (mModel != null) {
			mModel.cancelRequest();
		}
		
		handler.removeCallbacksAndMessages(null);
		
		System.gc();
	}

	@Override
	protected void onResume() {
		// This runs on every resume, so returning from the result screen shows keys recorded
		// before leaving.
		getHistorySearchData(); // 获取缓存中历史搜索的数据
		super.onResume();
	}

	/**
	 * 获取缓存中历史搜索的数据
	 */
	private void getHistorySearchData() {
		// A new helper is built on each call from the logged-in user's id, so history is kept per
		// user. The login bean and its data must be non-null here.
		mHistoryHelper = new MarketSerachHistoryHelper(this, BaseApplication.getInstance().getmLoginBean().getData().getUserId());
		mHistoryDatas.clear();
		mHistoryDatas.addAll(mHistoryHelper.getHistory());
		if (mHistoryDatas != null && mHistoryDatas.size() > 0) {
			// A single entry with an empty keyword counts as no history, so the section stays
			// hidden.
			if (mHistoryDatas.size() == 1 && mHistoryDatas.get(0).getKeyword().equals("")) {
				market_search_listview_layout.setVisibility(View.GONE);
			} else {
				market_search_listview_layout.setVisibility(View.VISIBLE);
				mHisTorySearchAdapter.notifyDataSetChanged();
			}
		} else {
			market_search_listview_layout.setVisibility(View.GONE);
		}
	}

	private void requestHotSerachData() {
		if (mModel == null) {
			mModel = new MXBaseModel<>(this, MarketSearchBean.class);
		}
		Map<String, Object> parameter = new HashMap<>();
		parameter.put("cityCode", BaseApplication.getInstance().getCityCode());
		// The reply to this request is handled by this activity's receive method.
		mModel.httpJsonRequest(0,
				spliceURL(URLConfig.MARKET_SEARCH_HOT), parameter, this);
	}

	@Override
	public void receive(int httpStatusCode, Object data) {
		// Only a non-zero status carrying a MarketSearchBean is handled; any other reply leaves
		// the hot list unchanged.
		if (httpStatusCode != 0 && data != null
				&& data instanceof MarketSearchBean) {
			MarketSearchBean mData = (MarketSearchBean) data;
			if (mData.getData() != null && mData.getData().size() > 0) {
				mHotSearchDatas.clear();
				mHotSearchDatas.addAll(mData.getData());
				mHotSearchAdapter.notifyDataSetChanged();
			} else {
				// An empty list hides the hot-search title, while a null list changes nothing.
				if (mData.getData() != null && mData.getData().size() == 0) {
					((TextView) findViewById(R.id.search_hot_tv)).setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 热门搜索
	 */
	private void setHotSearchAdapter() {
		mHotSearchAdapter = new CommonAdapter<MarketSearchBean.MarketSearchData>(
				this, mHotSearchDatas, R.layout.item_market_search_hot_keyword) {
			@Override
			public void convert(ViewHolder helper,
					final MarketSearchBean.MarketSearchData item) {
				if (item != null) {
					helper.setText(R.id.search_hot_context, item.getKeyword() == null ? "" : item.getKeyword());
					// The listener is set on the keyword text itself, so a tap on it records the
					// key and opens results.
					helper.setonClick(R.id.search_hot_context,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									NBSEventTrace.onClickEvent(v);
									startSearchActivity(item.getKeyword());
								}
							});
				}
			}
		};
		mHotSearchGv.setAdapter(mHotSearchAdapter);
	}

	/**
	 * 搜索历史
	 */
	private void setHistorySearchAdapter() {
		mHisTorySearchAdapter = new CommonAdapter<MarketSearchBean.MarketSearchData>(
				this, mHistoryDatas, R.layout.item_market_search_history_keyword) {
			@Override
			public void convert(ViewHolder helper,
					MarketSearchBean.MarketSearchData item) {
				helper.setText(R.id.search_history_context,
						item.getKeyword());
			}
		};
		mHistoryLv.setAdapter(mHisTorySearchAdapter);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.market_cancle:
			finish();
			break;
		case R.id.search_history_clear_layout:
			// Clearing removes the stored history, empties the in-memory list and hides the whole
			// section.
			mHistoryHelper.delHistory();
			mHistoryDatas.clear();
			mHisTorySearchAdapter.notifyDataSetChanged();
			market_search_listview_layout.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// History taps open results directly, without recording the key again or setting
		// searchPrefix, unlike startSearchActivity.
		if (parent == mHistoryLv) {
			Bundle mBundle = new Bundle();
			mBundle.putString("search_key", mHistoryDatas.get(position).getKeyword());
			startActivity(MarketPlaceSerachResultActivity.class, mBundle);
		}
	}

	TextView.OnEditorActionListener mActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

			switch (actionId) {
			case EditorInfo.IME_ACTION_SEARCH:
				// Only a non-empty trimmed key starts a search. Returning false leaves the action
				// unconsumed.
				if (searchKey != null && searchKey.length() > 0) {
					startSearchActivity(searchKey);
				}
				break;

			default:
				break;
			}
			return false;
		}
	};

	/**
	 * The page index is shared by refresh, load-more and the debounced runnable; each of them sets
	 * it before calling searchCondition.
	 */
	private int mPage = 0;
	private final int pageSize = 10;
	private MXBaseModel<MarketSearchKeywordsBean> model = null;
	
	
	/**
	 * The current history list is passed to addHistory with the key, stored with putHistory, and
	 * then redrawn. The result screen then opens with searchPrefix set to true.
	 */
	private void startSearchActivity(String mKey) {
		mHistoryHelper.addHistory(mHistoryDatas, mKey);
		mHistoryHelper.putHistory(mHistoryDatas);
		mHisTorySearchAdapter.notifyDataSetChanged();
		Bundle mBundle = new Bundle();
		mBundle.putString("search_key", mKey);
		mBundle.putBoolean("searchPrefix", true);
		startActivity(MarketPlaceSerachResultActivity.class, mBundle);
	}
	
	/**
	 * The debounced search resets to page 0 like a refresh, so its reply replaces the suggestion
	 * list.
	 */
	private Runnable searchRunable = new Runnable() {
		
		@Override
		public void run() {
			mPage = 0;
			searchCondition();
		}
	};
	
}
