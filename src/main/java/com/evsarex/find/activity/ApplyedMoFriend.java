/*
 * Shows a paged, pull-to-refresh list of users in one of two modes, chosen by the activityId
 * extra. With an id, it loads the users who joined that event and turns each address code into a
 * city name through a local city database. With no id (-1), it loads a general friend list for
 * country CN and the app's current city. requestMoFriendDatas asks for the current pageIndex,
 * receive appends the page, and onRefresh and onLoadMore move pageIndex. The city database is
 * opened on demand and closed when a joined page comes back empty or the screen is destroyed.
 */
package com.evsarex.find.activity;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.db.DBCityMobileManager;
import com.evsarex.find.activity.bean.ActivityJoinListBean;
import com.evsarex.find.adapter.ApplyedMoFriendAdapter;
import com.evsarex.find.custom.ParamsUtils;
import com.evsarex.home.page.DynamicGeneralHelper;
import com.evsarex.home.page.bean.HomeFriBean;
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
 * @ClassName: ApplyedMoFriend
 * @Description: 已报名魔友
 */
public class ApplyedMoFriend extends DrasarelBaseActivity implements
		View.OnClickListener, PullToRefreshLayout.OnRefreshListener, MXRequestCallBack,
		AdapterView.OnItemClickListener {

	private TextView tvTitle;
	private PullableListView mListView;
	private PullToRefreshLayout mRefreshScrollview;
	private ApplyedMoFriendAdapter mAdapter;
	/**
	 * Each list collects every page loaded so far and is handed whole to the adapter. Page 1
	 * clears it first.
	 */
	private List<ActivityJoinListBean.ActivityJoinList> joinFriDatas = null;
	private List<HomeFriBean.Data.ListBean> homeFriDatas = null;

	/**
	 * pageIndex counts from 1, type is sent unchanged as a request parameter, and activityId is -1
	 * when the intent gave no id.
	 */
	private int activityId, pageIndex = 1, type = 1, cityId;
	private ImageView loading_icon;
	private RotateAnimation refreshingAnimation;
	/**
	 * Opened by initDbManager and read only in setJoinFriDatas. It may be closed and reopened
	 * several times during the screen's life.
	 */
	private SQLiteDatabase database = null;
	private DBCityMobileManager manager;
	private MXBaseModel<ActivityJoinListBean> joinedModel = null;
	private MXBaseModel<HomeFriBean> homeFriModel = null;
	private String countryCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applyed_mo_friend);
		// initDatas sets the adapter on mListView, and its request writes tvTitle, so the views
		// from initView must exist before this call.
		initDatas();
		initEvents();
	}

	@Override
	protected void initView() {
		tvTitle = (TextView) findViewById(R.id.titleText);
		loading_icon = (ImageView) findViewById(R.id.loading_icon);
		mRefreshScrollview = (PullToRefreshLayout) findViewById(R.id.moFriendRefreshLayout);
		mListView = (PullableListView) findViewById(R.id.mListView);
		joinFriDatas = new ArrayList<ActivityJoinListBean.ActivityJoinList>();
		homeFriDatas = new ArrayList<HomeFriBean.Data.ListBean>();
		refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(
				this, R.anim.rotating);
		// The spinner runs until the first reply arrives, and refreshOrLoadMoreStatus then stops
		// and hides it.
		loading_icon.startAnimation(refreshingAnimation);
	}

	private void initDbManager() {
		manager = new DBCityMobileManager(this);
		database = manager.openDatabase();
	}

	private void initDatas() {
		activityId = getIntent().getIntExtra("activityId", -1);
		cityId = BaseApplication.getInstance().getCityCode();
		// The friend list request always uses this fixed country code.
		countryCode = "CN";
		mAdapter = new ApplyedMoFriendAdapter(this);
		mListView.setAdapter(mAdapter);
		requestMoFriendDatas();
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.back).setOnClickListener(this);
		mRefreshScrollview.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
		}
	}

	private void requestMoFriendDatas() {

		if (activityId != -1) {
			// Opens the city database when it is not already open. setJoinFriDatas needs it to
			// turn address codes into city names.
			if (database == null || !database.isOpen()) {
				// Also reopens the database after receive closed it on an empty page.
				initDbManager();
			}
			tvTitle.setText(getString(R.string.applyed_mo_friend));
			Map<String, Object> mParams = ParamsUtils
					.setApplyedMoFriendOrActivityCommentParams(activityId,
							pageIndex, type);
			String url = URLConfig.APPLYED_MO_FRIEND_URL;
			// Each model is made once and reused for every page, so onDestroy can cancel whichever
			// one is in use.
			if (joinedModel == null) {
				joinedModel = new MXBaseModel<ActivityJoinListBean>(this,
						ActivityJoinListBean.class);
			}
			joinedModel.httpJsonRequest(0, url, mParams, this);
		} else {
			tvTitle.setText(getString(R.string.home_v_fri));
			String url = URLConfig.HOME_FRIEND_MORE;
			Map<String, Object> mParams = ParamsUtils.setHomeFriendMoreParams(
					countryCode, cityId, pageIndex);
			if (homeFriModel == null) {
				homeFriModel = new MXBaseModel<HomeFriBean>(this,
						HomeFriBean.class);
			}
			homeFriModel.httpJsonRequest(0, url, mParams, this);
		}

	}

	@Override
	public void receive(int httpStatusCode, Object data) {
		// Runs first, while pageIndex still holds the requested page. Page 1 therefore ends the
		// pull-to-refresh and later pages end the load-more, and both report success even when the
		// request failed.
		refreshOrLoadMoreStatus();
		boolean added = false;
		if (httpStatusCode != -1 && data != null) {
			if (data instanceof ActivityJoinListBean) {
				ActivityJoinListBean bean = (ActivityJoinListBean) data;
				if (bean.isResult()) {
					if (bean.getData().size() > 0) {
						setJoinFriDatas(bean.getData());
						added = true;
					} else {

						// An empty joined page closes the database, and the next request reopens
						// it.
						if (database != null)
							database.close();
						ShowUtil.showToast(this, getString(R.string.no_more_data));
					}
				}
			} else if (data instanceof HomeFriBean) {
				HomeFriBean bean = (HomeFriBean) data;
				if (bean.isResult()) {
					if (bean.getData().getList() != null
							&& bean.getData().getList().size() > 0) {
						setHomeFriDatas(bean.getData().getList());
						added = true;
					} else {
						ShowUtil.showToast(this, getString(R.string.no_more_data));
					}
				}
			}
		}
		// A failed or empty page undoes the step made by onLoadMore, so the next load-more asks
		// for the same page again. For example, if page 3 comes back empty, pageIndex drops to 2
		// and the next pull requests page 3 again.
		if (!added && pageIndex > 1) {
			pageIndex--;
		}
	}

	private void setHomeFriDatas(List<HomeFriBean.Data.ListBean> list) {
		if (pageIndex == 1) {
			homeFriDatas.clear();
		}
		homeFriDatas.addAll(list);
		mAdapter.setHomeFriDatas(homeFriDatas);
	}

	private void setJoinFriDatas(List<ActivityJoinListBean.ActivityJoinList> list) {
		if (pageIndex == 1) {
			joinFriDatas.clear();
		}

		for (int i = 0; i < list.size(); i++) {
			String cityCode = list.get(i).getAddress();
			if (cityCode == null || TextUtils.isEmpty(cityCode)) {// 没有地址
			} else {
				if (cityCode.contains("|")) {
					// Each split keeps only the last part of the code. For example, "10|20-30"
					// becomes "20-30" after this split and "30" after the dash split, and 30 is
					// looked up. A last part that is not a whole number makes Integer.valueOf
					// throw.
					String[] sAddress = cityCode.split("[|]");
					cityCode = sAddress[sAddress.length - 1];
				}
				if (cityCode.contains("-")) {
					String[] sAddress = cityCode.split("-");
					cityCode = sAddress[sAddress.length - 1];
				}
				String cityName = manager.querCityNameByCityCode(database,
						Integer.valueOf(cityCode));
				list.get(i).setCityName(cityName);
			}

		}

		joinFriDatas.addAll(list);
		mAdapter.setJoinFriDatas(joinFriDatas);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Only a missing manager is created here, and a database that is closed but not null is
		// reopened by requestMoFriendDatas.
		if (database == null) {
			initDbManager();
		}
		loading_icon.setVisibility(View.GONE);
		// Setting page 1 makes the setters clear the collected list, so a refresh replaces the
		// list instead of appending to it.
		pageIndex = 1;
		requestMoFriendDatas();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		loading_icon.setVisibility(View.GONE);
		pageIndex++;
		requestMoFriendDatas();
	}

	private void refreshOrLoadMoreStatus() {
		loading_icon.clearAnimation();
		loading_icon.setVisibility(View.GONE);
		if (pageIndex == 1) {
			mRefreshScrollview.refreshFinish(PullToRefreshLayout.SUCCEED);
		} else {
			mRefreshScrollview.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		long userId;
		if (activityId != -1) {
			// The adapter holds items of the current mode's type, so this cast follows the same
			// activityId test as the request.
			ActivityJoinListBean.ActivityJoinList joinList = (ActivityJoinListBean.ActivityJoinList) mAdapter
					.getItem(arg2);
			userId = joinList.getUserId();
		} else {
			HomeFriBean.Data.ListBean homeFriList = (HomeFriBean.Data.ListBean) mAdapter
					.getItem(arg2);
			userId = homeFriList.getUserId();
		}

		DynamicGeneralHelper helper = new DynamicGeneralHelper(this);
		helper.goToPersonCenter(userId);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any outstanding request and closes the city database once the screen is gone.
		if (joinedModel != null)
			joinedModel.cancelRequest();
		if (homeFriModel != null)
			homeFriModel.cancelRequest();
		if (database != null)
			database.close();
	}
}
