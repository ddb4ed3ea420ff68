/*
 * Lists the user's friend groups with pull-to-refresh, sorted and split into lettered sections by
 * pinyin. Each onResume reloads the list from the server with a loading indicator, so changes made
 * on other screens show up here. The new-group buttons open GroupNameOperateActivity, and its OK
 * result sends the name to the server and then reloads the list. Tapping a row opens GroupActivity
 * with that group's id and name.
 */
package com.drasarel.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasarel.chat.manager.ComparatorUtil;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.view.RefreshScrollView.PullToRefreshBase;
import com.evsarex.lib.view.RefreshScrollView.PullToRefreshListView;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShowUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 列表Activity
 * 
 */
public class GroupListActivity extends DrasarelBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView mRightText;
	private PullToRefreshListView mListView;
	private GroupAdapter mAdapter;

	private List<GroupBean> mDatas = new ArrayList<GroupBean>();

	private View emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_list);

		initEvents();
		initData();
	}

	@Override
	protected void initView() {
		TextView titleText = (TextView) findViewById(R.id.titleText);
		mRightText = (TextView) findViewById(R.id.next);
		mListView = (PullToRefreshListView) findViewById(R.id.groupLv);
		emptyView = findViewById(R.id.view_group_empty);
		// Hidden until a successful load shows that there are no groups.
		emptyView.setVisibility(View.GONE);
		titleText.setText(getString(R.string.friend_group));
		mRightText.setTextColor(getResources().getColor(
				R.color.text_color_title));
		mRightText.setText(getString(R.string.friend_group_new));
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-to-refresh reloads without the loading dialog; the callback ends
						// the refresh state.
						serverGroupList(false);
					}
				});
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.back).setOnClickListener(this);
		mRightText.setOnClickListener(this);
		findViewById(R.id.add_group).setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	private void initData() {
	}

	@Override
	public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.add_group:
		case R.id.next:
			Intent intent = new Intent(GroupListActivity.this,
					GroupNameOperateActivity.class);
			startActivityForResult(intent, 0);
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions are one ahead of mDatas, e.g. position 1 maps to mDatas[0]; positions past
		// the end of the list are ignored.
		int pos = position - 1;
		if (pos < mDatas.size()) {
			Bundle mBundle = new Bundle();
			mBundle.putInt("groupId", mDatas.get(pos).getId());
			mBundle.putString("groupName", mDatas.get(pos).getName());
			startActivity(GroupActivity.class, mBundle);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result, whatever its request code, is treated as a new group name to create.
		if (resultCode == Activity.RESULT_OK) {
			serverAddGroup(data.getStringExtra("groupName"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 添加分组
	 * 
	 * @param groupName
	 *            新增的分组名称
	 */
	private void serverAddGroup(String groupName) {
		showLoading();
		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put("name", groupName);
		MXBaseModel<AddGroupBean> model = new MXBaseModel<AddGroupBean>(
				getApplicationContext(), AddGroupBean.class);
		model.httpJsonRequest(1, spliceURL(URLConfig.GROUP), hm,
				new MXRequestCallBack() {

					@Override
					public void receive(int httpStatusCode, Object data) {
						// A status of -1 is handled as no usable response and only shows a generic
						// toast.
						if (httpStatusCode != -1) {
							if (data != null && data instanceof AddGroupBean) {
								AddGroupBean addGroup = (AddGroupBean) data;
								if (addGroup.isResult()) {
									// On success the list is reloaded with show=false, because the
									// loading dialog from this request is still up and is
									// dismissed below.
									serverGroupList(false);
								} else {
									showResutToast(addGroup.getCode());
								}
							} else if (data != null
									&& data instanceof MXBaseBean) {
								MXBaseBean info = (MXBaseBean) data;
								showResutToast(info.getCode());
							}
						} else {
							ShowUtil.showToast(GroupListActivity.this,
									R.string.mx_server_string_null);
						}
						dissmisLoading();
					}
				});
	}

	/**
	 * 获取分组列表
	 * 
	 */
	private void serverGroupList(boolean show) {
		// show controls only the loading dialog; refresh completion and dismissal run on every
		// response, including failures.
		if (show)
			showLoading();
		MXBaseModel<GroupListBean> model = new MXBaseModel<GroupListBean>(
				getApplicationContext(), GroupListBean.class);
		model.httpJsonRequest(0, spliceURL(URLConfig.GROUP), null,
				new MXRequestCallBack() {

					@Override
					public void receive(int httpStatusCode, Object data) {
						if (data != null && data instanceof GroupListBean) {
							GroupListBean groupList = (GroupListBean) data;
							if (groupList.isResult()) {
								// The adapter is created and attached on the first successful
								// response.
								if (mAdapter == null) {
									mAdapter = new GroupAdapter();
									mListView.setAdapter(mAdapter);
								}
								mDatas.clear();
								mDatas.addAll(groupList.getData());
								Collections.sort(
										mDatas,
										ComparatorUtil.getInstance()
												.getGroupBeanComparator());
								mAdapter.notifyDataSetChanged();
								// Swaps the list for the empty view when no groups come back, and
								// back again when some do.
								if (mDatas.size() <= 0) {
									emptyView.setVisibility(View.VISIBLE);
									mListView.setVisibility(View.GONE);
								} else {
									emptyView.setVisibility(View.GONE);
									mListView.setVisibility(View.VISIBLE);
								}
							} else {
								showResutToast(groupList.getCode());
							}
						} else if (data != null && data instanceof MXBaseBean) {
							MXBaseBean info = (MXBaseBean) data;
							showResutToast(info.getCode());
						}
						mListView.onRefreshComplete();
						dissmisLoading();
					}
				});

	}

	@Override
	protected void onResume() {
		// Reloads on every return to the screen, including the first start, since initData does
		// nothing.
		serverGroupList(true);
		super.onResume();
	}

	class GroupAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when there is no recycled view, and keeps its child views in a
			// ViewHolder tag so reused rows skip findViewById.
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_group, null);
				viewHolder = new ViewHolder();
				viewHolder.groupName = (TextView) convertView
						.findViewById(R.id.group_name);
				viewHolder.groupMemberCount = (TextView) convertView
						.findViewById(R.id.group_member_count);
				viewHolder.letter_item_group = (TextView) convertView
						.findViewById(R.id.letter_item_group);
				viewHolder.line1_item_group = (ImageView) convertView
						.findViewById(R.id.line1_item_group);
				viewHolder.line2_item_group = (ImageView) convertView
						.findViewById(R.id.line2_item_group);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			GroupBean groupBean = mDatas.get(position);
			viewHolder.groupName.setText(groupBean.getName());
			// The member count appears in parentheses, e.g. "(3)".
			viewHolder.groupMemberCount.setText("(" + groupBean.getCount() + ")");

			boolean isShowHead = false;

			// A letter header appears on the first row and wherever the pinyin differs from the
			// previous row's, which depends on the list being sorted; for pinyin A, A, B, rows 0
			// and 2 get headers and only row 0 shows line1.
			if (position == 0) {
				isShowHead = true;
			} else {
				String pinYinPre = mDatas.get(position - 1).getPinYin();
				String pinYinCur = groupBean.getPinYin();
				if (!pinYinPre.equals(pinYinCur)) {
					isShowHead = true;
				}
			}
			if (isShowHead) {
				viewHolder.letter_item_group.setVisibility(View.VISIBLE);
				viewHolder.line1_item_group
						.setVisibility(position == 0 ? View.VISIBLE
								: View.GONE);
				viewHolder.line2_item_group.setVisibility(View.VISIBLE);
				viewHolder.letter_item_group.setText(groupBean.getPinYin());
			} else {
				// Reused rows must have all header parts hidden again, or a recycled header row
				// would keep showing its letter.
				viewHolder.letter_item_group.setVisibility(View.GONE);
				viewHolder.line1_item_group.setVisibility(View.GONE);
				viewHolder.line2_item_group.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	/**
	 * Caches the five child views of one row.
	 */
	static class ViewHolder {
		TextView groupName;
		TextView groupMemberCount;
		TextView letter_item_group;
		ImageView line1_item_group;
		ImageView line2_item_group;
	}

}
