/*
 * Shows the paged list of activities the user has joined, with an empty-state panel and a button
 * leading to HomeActivityMore. onCreateView runs initView, initAdapter and initEvent in that order
 * and then requests page 1. The order matters because the adapter needs the list view and setDatas
 * needs listAll. Refresh resets pageIndex and load-more raises it; receive then fills, extends or
 * empties the view and rolls the page back when nothing arrived. Tapping a row opens
 * ActivityDetails, except for entries with status 2, which get a dialog instead.
 */
package com.evsarex.find.activity.manager;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsarex.base.BaseDialog;
import com.evsarex.base.DrasarelBaseFragment;
import com.evsarex.config.URLConfig;
import com.evsarex.find.activity.ActivityDetails;
import com.evsarex.find.activity.bean.MyParticipationAndPublishActivityBean;
import com.evsarex.find.activity.bean.MyParticipationAndPublishActivityBean.ParticipationList;
import com.evsarex.find.adapter.MyParticipationAdapter;
import com.evsarex.find.custom.ParamsUtils;
import com.evsarex.home.page.HomeActivityMore;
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

public class MyParticipationFragment extends DrasarelBaseFragment implements MXRequestCallBack,
		OnRefreshListener, OnItemClickListener, OnClickListener {
	private PullToRefreshLayout mRefreshScrollview;
	private PullableListView mRefreshListview;
	private MyParticipationAdapter mAdapter;
	private int pageIndex = 1;
	/**
	 * Created lazily on the first request and reused afterwards, so onDestroy cancels through this
	 * single model.
	 */
	private MXBaseModel<MyParticipationAndPublishActivityBean> participationModel = null;
	private LinearLayout noneDataLl;
	private TextView tvNoneAct;
	private Button btnMainOrPublish;
	private List<ParticipationList> listAll = null;
	/**
	 * Passed to MyParticipationAdapter; MyPublishFragment uses the same adapter with 2.
	 */
	private int flag = 1;

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		setContentView(R.layout.my_participation);
		initView();
		initAdapter();
		initEvent();
		requestMyParticipationDatas();
	}

	private void initAdapter() {
		mAdapter = new MyParticipationAdapter(getActivity(), flag);
		mRefreshListview.setAdapter(mAdapter);
	}

	/**
	 * 请求数据
	 */
	private void requestMyParticipationDatas() {
		if (participationModel == null) {
			participationModel = new MXBaseModel<MyParticipationAndPublishActivityBean>(getActivity(),
					MyParticipationAndPublishActivityBean.class);
		}
		Map<String, Object> mParams = ParamsUtils.setMyParticipationAndPublishActivityParams(pageIndex);
		participationModel
				.httpJsonRequest(0, URLConfig.MY_PARTICIPATION_ACTIVITY_URL, mParams, this);
	}

	private void initView() {
		tvNoneAct = (TextView) findViewById(R.id.tvNoneAct);
		btnMainOrPublish = (Button) findViewById(R.id.btnMainOrPublish);
		btnMainOrPublish.setText(getString(R.string.go_see));
		noneDataLl = (LinearLayout) findViewById(R.id.noneDataLl);
		mRefreshScrollview = (PullToRefreshLayout) findViewById(R.id.actManageRefreshLayout);
		mRefreshListview = (PullableListView) findViewById(R.id.mListView);
		mRefreshListview.setPullToRefreshMode(0);
		// Created here so that setDatas never sees null; initView must run before any reply can
		// arrive.
		listAll = new ArrayList<ParticipationList>();
	}

	private void initEvent() {
		mRefreshScrollview.setOnRefreshListener(this);
		mRefreshListview.setOnItemClickListener(this);
		btnMainOrPublish.setOnClickListener(this);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		pageIndex = 1;
		requestMyParticipationDatas();
		mRefreshScrollview.refreshFinish(PullToRefreshLayout.SUCCEED);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Closes the indicator before raising the page and requesting; the reply does not close it
		// again.
		mRefreshScrollview.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		pageIndex++;
		requestMyParticipationDatas();
	}

	@Override
	public void receive(int httpStatusCode, Object data) {
		boolean added = false;
		// A status of -1, null data or any other type counts as failure, and nothing on screen
		// changes.
		if (httpStatusCode != -1 && data != null && data instanceof MyParticipationAndPublishActivityBean) {
			MyParticipationAndPublishActivityBean participationAct = (MyParticipationAndPublishActivityBean) data;
			if (participationAct.isResult()) {
				if (participationAct.getData().size() > 0) {
					setDatas(participationAct.getData());
					added = true;
				} else {
					// An empty first page hides the list and shows the "not joined" panel; an
					// empty later page keeps the list and only shows a toast.
					if (pageIndex == 1) {
						mRefreshScrollview.setVisibility(View.GONE);
						noneDataLl.setVisibility(View.VISIBLE);
						tvNoneAct.setText(getString(R.string.unjoin_act));
					} else {
						mRefreshScrollview.setVisibility(View.VISIBLE);
						noneDataLl.setVisibility(View.GONE);
						ShowUtil.showToast(getActivity(), getString(R.string.no_more_data));
					}
				}
			}
		}
		// Undoes the load-more increment, e.g. an empty page 2 puts pageIndex back to 1, so the
		// next load-more asks for page 2 again.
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
	public void onDestroy() {
		super.onDestroy();
		if (participationModel != null) {
			participationModel.cancelRequest();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// No header is added to this list, so the position maps directly to the adapter index.
		ParticipationList bean = (ParticipationList) mAdapter.getItem(position);
		if (bean.getStatus() != 2) {
			Intent intent = new Intent(getActivity(), ActivityDetails.class);
			intent.putExtra("type", bean.getType());
			intent.putExtra("activityId", bean.getActivityId());
			// This fragment always passes -1 as the shopId extra.
			intent.putExtra("shopId", -1);
			getActivity().startActivity(intent);
		} else {
			initDialog();
		}

	}

	/**
	 * 封装的Dialog
	 */
	private void initDialog() {
		// The dialog's only button dismisses it; nothing else happens.
		BaseDialog mDialog = BaseDialog.getDialog(getActivity(), getString(R.string.activity_masked), getString(R.string.dynamic_i_know),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		mDialog.show();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.btnMainOrPublish:
			startActivity(new Intent(getActivity(), HomeActivityMore.class));
			// Finishes the host activity after starting HomeActivityMore, so going back does not
			// return to this list.
			getActivity().finish();
			break;
		}
	}
}
