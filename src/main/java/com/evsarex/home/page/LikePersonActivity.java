/*
 * Shows the people who liked one post. onCreate reads the post id, sets the layout, wires the back
 * button and adapter, then requests the liker list. receive refills the shared likeDatas list from
 * the reply and switches the empty line, and onDestroy cancels the request and releases the
 * adapter.
 */
package com.evsarex.home.page;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.home.page.adapter.LikePersonAdapter;
import com.evsarex.home.page.bean.LikePersonBean;
import com.evsarex.home.page.bean.LikePersonBean.LikePersonData;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShowUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The people who liked a post (extra "post_id", a long), each with a follow button. Opened from
 * the liker line of a post.
 */
public class LikePersonActivity extends DrasarelBaseActivity implements MXRequestCallBack {

	public static final String POST_ID = "post_id";

	private long postId;

	private ListView like_listview;

	private TextView no_like_tv;

	private LikePersonAdapter mAdapter;

	private List<LikePersonData> likeDatas = new ArrayList<LikePersonData>();

	private MXBaseModel<LikePersonBean> likeModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives 0, which is still put into the request url.
		postId = getIntent().getLongExtra(POST_ID, 0);
		setContentView(R.layout.activity_like_person);
		initEvents();
		getDataFromServer();
	}

	@Override
	protected void initView() {
		TextView title_tv = (TextView) findViewById(R.id.titleText);
		title_tv.setText(getString(R.string.who_like_title));
		like_listview = (ListView) findViewById(R.id.like_person_listview);
		no_like_tv = (TextView) findViewById(R.id.like_person_empty);
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				finish();
			}
		});
		// The adapter is given likeDatas, so receive refills that same list in place and only
		// notifies it.
		mAdapter = new LikePersonAdapter(this, likeDatas, R.layout.item_like_person);
		// like_listview is set in initView, so initView must have run before initEvents.
		like_listview.setAdapter(mAdapter);
	}

	private void getDataFromServer() {
		likeModel = new MXBaseModel<LikePersonBean>(this, LikePersonBean.class);
		// postId fills the format slot of the WHOLIKE pattern.
		String url = String.format(URLConfig.WHOLIKE, postId);
		showLoading();
		likeModel.httpJsonRequest(0, url, null, this);
	}

	@Override
	public void receive(int httpStatusCode, Object data) {
		dissmisLoading();
		// Any other reply, null included, goes to the error toast with the status code.
		if (data != null && data instanceof LikePersonBean) {
			LikePersonBean bean = (LikePersonBean) data;
			// The list is cleared before the result is checked, so a failed or empty reply shows
			// no rows and the empty line.
			likeDatas.clear();
			if (bean.isResult() && bean.getData() != null) {
				likeDatas.addAll(bean.getData());
			}
			mAdapter.notifyDataSetChanged();
			// The empty line shows only when no one liked the post.
			no_like_tv.setVisibility(likeDatas.isEmpty() ? View.VISIBLE : View.GONE);
		} else {
			ShowUtil.showHttpRequestErrorResutToast(this, httpStatusCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (likeModel != null) {
			likeModel.cancelRequest();
		}
		if (mAdapter != null) {
			mAdapter.clearMemory();
		}
	}
}
