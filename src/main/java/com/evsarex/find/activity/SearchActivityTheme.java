/*
 * Serves two search modes chosen by the cityId extra. With zero, it filters a city list passed in
 * the intent and returns the picked city as a result. With any other value, it queries the
 * activity search endpoint for that city and opens the chosen activity's details. Typing schedules
 * a search one second after the last keystroke through the shared handler, and searchRunable
 * routes it to local filtering or a paged network request. Replies come back through receive,
 * which ends the pull gesture, replaces or appends the page, and steps pageIndex back when a later
 * page brings nothing.
 */
package com.evsarex.find.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.find.ActivityFragment;
import com.evsarex.find.activity.bean.SearchActivityBean;
import com.evsarex.find.activity.citylist.CityBean;
import com.evsarex.find.adapter.SearchActivityThemeAdapter;
import com.evsarex.find.custom.ParamsUtils;
import com.evsarex.lib.view.pullableview.PullToRefreshLayout;
import com.evsarex.lib.view.pullableview.PullableListView;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShowUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 活动主题搜索和活动位置的搜索
 */
public class SearchActivityTheme extends DrasarelBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener ,MXRequestCallBack{

	private EditText etSearch;
	private PullToRefreshLayout mRefreshScrollview;
	private PullableListView mListView;
	/**
	 * Page to request next, starting at 1. receive and setDatas read it to choose between
	 * replacing and appending, so it must be set before each request.
	 */
	private int pageIndex = 1;
	/**
	 * Model of the request in flight, kept so that a newer search can cancel it before starting.
	 */
	private MXBaseModel<SearchActivityBean> searchActModel;
	private SearchActivityThemeAdapter mAdapter;
	private Handler handler = new Handler();
	/**
	 * Activity results gathered across pages; the adapter is handed this same list.
	 */
	private List<SearchActivityBean.SearchList> listDatas = new ArrayList<SearchActivityBean.SearchList>();
	/**
	 * Latest text in the search box, written on every edit and used as the filter or query term.
	 */
	private String searchKey;
	/**
	 * Zero means city-picking mode; any other value is the city whose activities are searched.
	 */
	private int cityId;
	/**
	 * Full city list from the intent, read only in city mode; when it is null, no city matches.
	 */
	private List<CityBean> cityBeans;
	/**
	 * Cities whose name contains searchKey, in cityBeans order; item clicks in city mode index
	 * into this list.
	 */
	private List<CityBean> ListCityDatas = new ArrayList<CityBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity_theme);
		initAdapter();
		initEvents();
	}

	/**
	 * Reads the mode from the intent and sets a matching hint. It uses etSearch and mListView, so
	 * initView must already have bound them.
	 */
	private void initAdapter() {
		// A missing extra defaults to 0, which selects city mode.
		cityId = getIntent().getIntExtra("cityId", 0);
		if(cityId == 0){
			cityBeans = (List<CityBean>) getIntent().getSerializableExtra(
					"cityBeans");
			etSearch.setHint(getString(R.string.input_address));
		}else{
			etSearch.setHint(getString(R.string.find_activity_edit_theme));
		}
		mAdapter = new SearchActivityThemeAdapter(this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initView() {
		etSearch = (EditText) findViewById(R.id.search);
		mRefreshScrollview = (PullToRefreshLayout) findViewById(R.id.searchRl);
		mListView = (PullableListView) findViewById(R.id.searchLv);
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.tvCancel).setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mRefreshScrollview.setOnRefreshListener(this);

		etSearch.addTextChangedListener(new TextWatcher() {// 搜索框监听

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						searchKey = s.toString();
						// Each non-empty edit pushes the search back by removing the pending
						// runnable before reposting it. Only text left unchanged for one second is
						// searched, so three letters typed quickly fire one search.
						if (searchKey != null && searchKey.length() > 0) {
							handler.removeCallbacks(searchRunable);
							handler.postDelayed(searchRunable, 1000);
						} else {
							// Empty text clears whichever result list is filled, activity results
							// first, and redraws without a new search.
							if (listDatas != null && listDatas.size() > 0) {
								listDatas.clear();
							} else {
								ListCityDatas.clear();
							}
							handler.removeCallbacksAndMessages(null);// 搜索内容为空时，取消尚未执行的searchRunable
							mAdapter.notifyDataSetChanged();
						}
					}
				});

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {// 点击软键盘中Search按钮
		// Only the release of Enter is handled, so one press acts once. In theme mode with
		// non-empty trimmed text, the key hands the query to SearchThemeList and closes this
		// screen. In city mode it falls through to the default dispatch, and empty text shows a
		// toast.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				if (!TextUtils.isEmpty(etSearch.getText().toString().trim())) {
					if (cityId != 0) {
						Intent intent = new Intent(this, SearchThemeList.class);
						intent.putExtra("cityId", cityId);
						intent.putExtra("searchKey", searchKey);
						startActivity(intent);
						finish();
						return true;
					}
				} else {
					ShowUtil.showToast(this, getString(R.string.select_1));
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Runs on the main thread after the one-second delay; a new text search in theme mode always
	 * starts from page 1.
	 */
	private Runnable searchRunable = new Runnable() {
		@Override
		public void run() {
			if (cityId == 0) {
				searchCity();
			} else {
				pageIndex = 1;
				reqSearchActDatas();
			}
		}
	};

	/**
	 * Rebuilds the match list from scratch with a case-sensitive substring test on each city name,
	 * skipping null names. Each match is a new CityBean carrying the name and id.
	 */
	protected void searchCity() {
		ListCityDatas.clear();
		if (cityBeans != null) {

			for (int i = 0; i < cityBeans.size(); i++) {
				if (cityBeans.get(i).getName() != null
						&& cityBeans.get(i).getName().contains(searchKey)) {
					CityBean cBean = new CityBean(cityBeans.get(i).getName());
					cBean.setId(cityBeans.get(i).getId());
					ListCityDatas.add(cBean);
				}
			}
		}
		mAdapter.setCityDatas(ListCityDatas);
	}

	/**
	 * Reads the current coordinates from the application each time. It cancels any pending request
	 * before sending cityId, searchKey and pageIndex in a new one, whose reply arrives at receive.
	 */
	protected void reqSearchActDatas() {
		double latitude = BaseApplication.getInstance().getLatitude();
		double longitude = BaseApplication.getInstance().getLongitude();
		if (searchActModel != null) {
			searchActModel.cancelRequest();
		}
		searchActModel = new MXBaseModel<SearchActivityBean>(this,
				SearchActivityBean.class);
		Map<String, Object> mParams = ParamsUtils.setActivitySearchParams(
				cityId, searchKey, pageIndex,longitude, latitude);
		searchActModel.httpJsonRequest(0, URLConfig.ACTIVITY_SEARCH_URL,
				mParams, this);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.tvCancel:
			finish();
			break;
		}

	}

	/**
	 * City mode has nothing to reload, so the gesture ends at once. Otherwise page 1 is requested,
	 * and receive ends the gesture.
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		if (cityId == 0) {
			pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			return;
		}
		pageIndex = 1;
		reqSearchActDatas();

	}

	/**
	 * pageIndex is raised before the request. If the page fails or comes back empty, receive
	 * lowers it again, so 3 goes to 4 and back to 3.
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// 加载操作
		if (cityId == 0) {
			pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			return;
		}
		pageIndex++;
		reqSearchActDatas();

	}

	/**
	 * Picks which gesture to end from pageIndex, so it must run before receive adjusts pageIndex.
	 */
	private void refreshOrLoadMoreStatus(){
		if(pageIndex == 1){
			mRefreshScrollview.refreshFinish(PullToRefreshLayout.SUCCEED);
		}else{
			mRefreshScrollview.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}
	}
	
	/**
	 * Both branches close this screen afterwards. In theme mode, the clicked row is read from the
	 * adapter and its activityId, type and shopId go to the detail screen.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (cityId != 0) {
			Intent intent = new Intent(this, ActivityDetails.class);
			SearchActivityBean.SearchList list = (SearchActivityBean.SearchList) mAdapter.getItem(position);
			intent.putExtra("activityId", list.getActivityId());
			intent.putExtra("type", list.getType());
			intent.putExtra("shopId", list.getShopId());
			this.startActivity(intent);
		} else { // 选择城市，返回当前页面，且进行城市的赋值
			// The result carries the city's id and name under mCityCode and mCityName, with result
			// code 1.
			Intent data = new Intent(this, ActivityFragment.class);
			data.putExtra("mCityCode", ListCityDatas.get(position).getId());
			data.putExtra("mCityName", ListCityDatas.get(position).getName());
			setResult(1, data);
		}
		finish();
	}

	@Override
	public void receive(int httpStatusCode, Object data) {
		// The gesture is ended whatever the outcome. Data is accepted only with a status other
		// than -1, a SearchActivityBean reply and a true result flag.
		refreshOrLoadMoreStatus();
		boolean added = false;
		if(httpStatusCode !=-1 && data !=null && data instanceof SearchActivityBean){
			SearchActivityBean bean = (SearchActivityBean)data;
			if(bean.isResult()){
				setDatas(bean.getData());
				// Only a page holding at least one item counts as added.
				added = bean.getData().size() > 0;
			}
		}
		// Undoes the page advance of a failed or empty load-more so the next pull asks for the
		// same page; page 1 is never lowered.
		if (!added && pageIndex > 1) {
			pageIndex--;
		}
	}

	/**
	 * Page 1 replaces the list and later pages append to it; the same list goes to the adapter
	 * each time.
	 */
	private void setDatas(List<SearchActivityBean.SearchList> data) {
		if(pageIndex ==1){//清空数据
			listDatas.clear();
		}
		listDatas.addAll(data);
		mAdapter.setDatas(listDatas);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending delayed search and cancels the open request as the screen closes.
		handler.removeCallbacksAndMessages(null);
		if (searchActModel != null) {
			searchActModel.cancelRequest();
		}
	}
}
