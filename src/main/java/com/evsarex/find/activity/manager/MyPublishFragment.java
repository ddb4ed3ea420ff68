/*
 * Shows the paged list of activities the user has published, reusing the participation layout and
 * adapter in mode 2. onCreateView registers with EventBus, runs initView, initAdapter and
 * initEvent, and then requests page 1. receive shows the list, the "nothing published" panel or a
 * toast and rolls back pageIndex when nothing arrived. A RefreshEvent marked for the activity
 * manager reloads from page 1. Tapping a row opens ActivityDetails, and the button opens
 * PublishActivityActivity and closes the host.
 */
package com.evsarex.find.activity.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsarex.base.DrasarelBaseFragment;
import com.evsarex.config.URLConfig;
import com.evsarex.find.activity.ActivityDetails;
import com.evsarex.find.activity.PublishActivityActivity;
import com.evsarex.find.activity.bean.MyParticipationAndPublishActivityBean;
import com.evsarex.find.activity.bean.MyParticipationAndPublishActivityBean.ParticipationList;
import com.evsarex.find.adapter.MyParticipationAdapter;
import com.evsarex.find.custom.ParamsUtils;
import com.evsarex.find.custom.RefreshEvent;
import com.evsarex.lib.view.pullableview.PullToRefreshLayout;
import com.evsarex.lib.view.pullableview.PullToRefreshLayout.OnRefreshListener;
import com.evsarex.lib.view.pullableview.PullableListView;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShowUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class MyPublishFragment extends DrasarelBaseFragment implements MXRequestCallBack,
		OnRefreshListener, OnItemClickListener, OnClickListener {
	private PullToRefreshLayout mRefreshScrollview;
	private PullableListView mRefreshListview;
	private MyParticipationAdapter mAdapter;
	private int pageIndex = 1;
	/**
	 * Created lazily on the first request and reused, so onDestroy cancels through this one model.
	 */
	private MXBaseModel<MyParticipationAndPublishActivityBean> publishModel = null;
	private LinearLayout noneDataLl;
	private TextView tvNoneAct;
	private Button btnMainOrPublish;
	/**
	 * Selects publish mode in MyParticipationAdapter; MyParticipationFragment passes 1.
	 */
	private int flag = 2;
	private List<ParticipationList> listAll = null;

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		setContentView(R.layout.my_participation);
		EventBus.getDefault().register(this);
		initView();
		initAdapter();
		initEvent();
		requestMyParticipationDatas();
	}

	/**
	 * 适配器
	 */
	private void initAdapter() {
		mAdapter = new MyParticipationAdapter(getActivity(), flag);
		mRefreshListview.setAdapter(mAdapter);
	}

	private void requestMyParticipationDatas() {
		if (publishModel == null) {
			publishModel = new MXBaseModel<MyParticipationAndPublishActivityBean>(getActivity(), MyParticipationAndPublishActivityBean.class);
		}
		Map<String, Object> mParams = ParamsUtils.setMyParticipationAndPublishActivityParams(pageIndex);
		publishModel.httpJsonRequest(0, URLConfig.MY_PUBLISH_ACTIVITY_URL, mParams, this);
	}


	private void initView() {
		tvNoneAct = (TextView) findViewById(R.id.tvNoneAct);
		btnMainOrPublish = (Button) findViewById(R.id.btnMainOrPublish);
		btnMainOrPublish.setText(getString(R.string.go_publish));
		noneDataLl = (LinearLayout) findViewById(R.id.noneDataLl);
		mRefreshScrollview = (PullToRefreshLayout) findViewById(R.id.actManageRefreshLayout);
		mRefreshListview = (PullableListView) findViewById(R.id.mListView);
		mRefreshListview.setPullToRefreshMode(0);
		// Must exist before any reply reaches setDatas.
		listAll = new ArrayList<ParticipationList>();
	}


	private void initEvent() {
		mRefreshScrollview.setOnRefreshListener(this);
		mRefreshListview.setOnItemClickListener(this);
		btnMainOrPublish.setOnClickListener(this);
	}

	@Override
	public void receive(int httpStatusCode, Object data) {
		boolean added = false;
		if (httpStatusCode != -1 && data != null && data instanceof MyParticipationAndPublishActivityBean) {
			MyParticipationAndPublishActivityBean publishAct = (MyParticipationAndPublishActivityBean) data;
			if (publishAct.isResult()) {
				// Also guards against null data. A non-empty page makes the list visible again, so
				// a refresh after an empty first page brings the list back.
				if (publishAct.getData() != null && publishAct.getData().size() > 0) {
					mRefreshScrollview.setVisibility(View.VISIBLE);
					noneDataLl.setVisibility(View.GONE);
					setDatas(publishAct.getData());
					added = true;
				} else {
					// An empty first page swaps in the "nothing published" panel; an empty later
					// page keeps the list and shows a toast.
					if (pageIndex == 1) {
						mRefreshScrollview.setVisibility(View.GONE);
						noneDataLl.setVisibility(View.VISIBLE);
						tvNoneAct.setText(getString(R.string.unpublish_act));
					} else {
						mRefreshScrollview.setVisibility(View.VISIBLE);
						noneDataLl.setVisibility(View.GONE);
						ShowUtil.showToast(getActivity(), getString(R.string.no_more_data));
					}
				}
			}
		}
		// Restores the page raised by onLoadMore, e.g. a failed page 4 returns pageIndex to 3, so
		// the next load-more retries page 4.
		if (!added && pageIndex > 1) {
			pageIndex--;
		}
	}
	
	private void setDatas(List<ParticipationList> data) {
		// Page 1 replaces the stored rows; later pages append to them.
		if (pageIndex == 1) {
			listAll.clear();
		}
		listAll.addAll(data);
		mAdapter.setDatas(listAll);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		pageIndex = 1;
		requestMyParticipationDatas();
		// The indicator is closed right after the request is sent, not when the reply arrives.
		mRefreshScrollview.refreshFinish(PullToRefreshLayout.SUCCEED);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		pageIndex++;
		requestMyParticipationDatas();
		mRefreshScrollview.loadmoreFinish(PullToRefreshLayout.SUCCEED);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (publishModel != null) {
			publishModel.cancelRequest();
		}
		// Balances the register call in onCreateView, so this fragment stops receiving
		// RefreshEvents once it is destroyed.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ParticipationList bean = (ParticipationList) mAdapter.getItem(position);
		Intent intent = new Intent(getActivity(), ActivityDetails.class);
		// Every published row opens details with type 1 and without a shopId extra, whatever the
		// row's own type.
		intent.putExtra("type", 1);
		intent.putExtra("activityId", bean.getActivityId());
		getActivity().startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.btnMainOrPublish:
			startActivity(new Intent(getActivity(), PublishActivityActivity.class));
			// Finishes the host activity after starting PublishActivityActivity.
			getActivity().finish();
			break;
		}
	}
	
	/**
	 * Runs when EventBus delivers a RefreshEvent; only when isFlag and isActManager are both true
	 * does it reset to page 1, and the reply then replaces all rows.
	 */
	@Subcriber
	private void refreshData(RefreshEvent event) {
		if(event.isFlag() && event.isActManager()) {
			pageIndex = 1;
			requestMyParticipationDatas();
		}
	}
}
