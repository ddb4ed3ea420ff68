/*
 * Lets the user pick who a post is shared with (public, followed friends, chosen groups or
 * hand-picked friends) and hands that choice back to the caller as a RESULT_OK Intent. The three
 * checkboxes behave like a radio group through onCheckedChanged, which keeps mShareType and
 * checkedIndex in step, while the select-friends row opens GroupMemberOperateActivity and
 * onActivityResult switches the type to special friends. On create, the group list is requested
 * over HTTP, and receive fills mGroupDatas for GroupAdapter and sets mHasGroup, which gates the
 * group option. Leaving by the back view or the back key goes through doBackAction, which packs
 * SHARE_TYPE plus group or friend ids and finishes.
 */
package com.drasarel.community;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drasarel.group.GroupBean;
import com.drasarel.group.GroupListBean;
import com.drasarel.group.GroupMemberOperateActivity;
import com.evsarex.adapter.CommonAdapter;
import com.evsarex.adapter.ViewHolder;
import com.evsarex.base.BaseDialog;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.view.DrasaRelDisableScrollListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;

public class ShareAreaActivity extends DrasarelBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, MXRequestCallBack {
	private ImageView mBack;
	private TextView mTitle;
	private RelativeLayout mPublicItem, mFocusFriendsItem, mGroupFriendsItem, mSelectFriendsItem;
	private CheckBox mPublicCb, mFocusFriendsCb, mGroupFriendsCb;
	private LinearLayout mGroupNameContainer;
	private TextView mSelectFriendCountTv;
	private DrasaRelDisableScrollListView mGroupFriendsListView;
	private GroupAdapter mGroupAdapter;

	/**
	 * One of the TYPE_ constants and the value returned under SHARE_TYPE; it starts at 0
	 * (TYPE_PUBLIC), matching the public box checked in initView.
	 */
	private int mShareType;

	/**
	 * Backing list handed to mGroupAdapter; setGroupListAdapter refills it in place so the adapter
	 * keeps the same reference, and row clicks set each bean's selected flag.
	 */
	private List<GroupBean> mGroupDatas = new ArrayList<GroupBean>();
	/**
	 * Filled in doBackAction from the groups whose selected flag is set.
	 */
	private ArrayList<Integer> mGroupsId = new ArrayList<Integer>();
	/**
	 * Replaced by the ids returned from the friend picker in onActivityResult.
	 */
	private ArrayList<Integer> mFriendsId = new ArrayList<Integer>();

	private static final int REQUEST_CODE_CHOOSE_FRIENDS = 4;
	
	public static final int TYPE_PUBLIC = 0;
	public static final int TYPE_FOCUS_FRIENDS = 1;
	public static final int TYPE_GROUPS = 2;
	public static final int TYPE_SPECIAL_FRIENDS = 3;
	
	public static final String SHARE_TYPE = "share_type";
	public static final String GROUPS_IDS = "group_ids";
	public static final String FRIENDS_IDS = "friends_ids";
	
	/**
	 * Last checkbox choice (0 public, 1 followed friends, 2 groups), used to re-check that box
	 * when the friend picker returns no ids; unlike mShareType it never becomes 3.
	 */
	private int checkedIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initEvents builds the adapter before requestGroupList, so it exists when receive calls
		// setGroupListAdapter.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_area);
		initEvents();
		requestGroupList();
	}

	@Override
	protected void initView() {
		mBack = (ImageView) findViewById(R.id.back);
		mTitle = (TextView) findViewById(R.id.titleText);
		mTitle.setText(getString(R.string.share_area));

		mPublicItem = (RelativeLayout) findViewById(R.id.share_public_rl);
		mFocusFriendsItem = (RelativeLayout) findViewById(R.id.share_for_friends_rl);
		mGroupFriendsItem = (RelativeLayout) findViewById(R.id.share_for_group_friends_rl);
		mSelectFriendsItem = (RelativeLayout) findViewById(R.id.share_select_friends);

		mPublicCb = (CheckBox) findViewById(R.id.share_public_cb);
		// Checked before initEvents attaches the listener, so onCheckedChanged does not run and
		// mShareType keeps its default 0.
		mPublicCb.setChecked(true);
		mFocusFriendsCb = (CheckBox) findViewById(R.id.share_for_friends_cb);
		mGroupFriendsCb = (CheckBox) findViewById(R.id.share_for_group_friends_cb);
		
		mGroupNameContainer = (LinearLayout) findViewById(R.id.share_group_container);
		// Hidden until the group option is checked.
		mGroupNameContainer.setVisibility(View.GONE);
		
		mSelectFriendCountTv = (TextView) findViewById(R.id.share_friend_count);
		mGroupFriendsListView = (DrasaRelDisableScrollListView) findViewById(R.id.share_group_listview);
	}

	@Override
	protected void initEvents() {
		// Uses the views looked up in initView, so those fields must be set before this runs.
		mBack.setOnClickListener(this);
		mPublicItem.setOnClickListener(this);
		mFocusFriendsItem.setOnClickListener(this);
		mGroupFriendsItem.setOnClickListener(this);
		mSelectFriendsItem.setOnClickListener(this);
		mPublicCb.setOnCheckedChangeListener(this);
		mFocusFriendsCb.setOnCheckedChangeListener(this);
		mGroupFriendsCb.setOnCheckedChangeListener(this);

		mGroupAdapter = new GroupAdapter(this, mGroupDatas, R.layout.item_share_group);
		mGroupFriendsListView.setAdapter(mGroupAdapter);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
			doBackAction();
			break;
			
		case R.id.share_public_rl:
			// A row tap only checks its box, never unchecks it; the box is cleared only when
			// onCheckedChanged picks another option.
			if (!mPublicCb.isChecked()) {
				mPublicCb.setChecked(!mPublicCb.isChecked() ? true : false);
			}
			break;
		case R.id.share_for_friends_rl:
			if (!mFocusFriendsCb.isChecked()) {
				mFocusFriendsCb.setChecked(!mFocusFriendsCb.isChecked() ? true : false);
			}
			break;
		case R.id.share_for_group_friends_rl:
			if (!mGroupFriendsCb.isChecked()) {
				mGroupFriendsCb.setChecked(!mGroupFriendsCb.isChecked() ? true : false);
			}
			break;
		case R.id.share_select_friends:
			Intent groupFriendsIntent = new Intent(this, GroupMemberOperateActivity.class);
			groupFriendsIntent.putExtra("type", 2);
			// The chosen ids come back through onActivityResult under FRIENDS_IDS.
			startActivityForResult(groupFriendsIntent, REQUEST_CODE_CHOOSE_FRIENDS);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * For TYPE_GROUPS, collects the ids of selected groups; e.g. groups A (selected) and B (not)
	 * give [A's id]. With none selected it shows a dialog and stays open.
	 */
	private void doBackAction() {
		Intent intent = new Intent();
		intent.putExtra(SHARE_TYPE, mShareType);
		
		if (mShareType == TYPE_GROUPS) {
			for (int i = 0; i < mGroupDatas.size(); i++) {
				GroupBean group = mGroupDatas.get(i);
				if (group.isSelected()) {
					mGroupsId.add(group.getId());
				}
			}
			if (mGroupsId.size() <= 0) {
				showTipsDialog();
				// Returns before setResult, so the activity stays on screen for the user to pick a
				// group.
				return;
			}
			intent.putIntegerArrayListExtra(GROUPS_IDS, mGroupsId);
		}
		// mShareType is only set to TYPE_SPECIAL_FRIENDS by onActivityResult after a non-empty
		// pick.
		if(mShareType == TYPE_SPECIAL_FRIENDS) {
			intent.putIntegerArrayListExtra(FRIENDS_IDS, mFriendsId);
		}
		
		setResult(RESULT_OK, intent);
		finish();
	}
	
	private void showTipsDialog() {
    	// Single-button dialog whose button only cancels it.
    	BaseDialog dialog = BaseDialog.getDialog(this, getString(R.string.share_at_lease_select_one_label), getString(R.string.share_i_know), new DialogInterface.OnClickListener() {
    		
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			dialog.cancel();
    		}
    	}, null, null);
    	dialog.show();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Routes the back key through doBackAction so the choice is returned; returning true
		// consumes the key, so the default handling does not also finish the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			doBackAction();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.share_public_cb:
			if (isChecked) {
		        mShareType = TYPE_PUBLIC;
		        checkedIndex = 0;
		        mFocusFriendsCb.setChecked(false);
		        mGroupFriendsCb.setChecked(false);
			}
			break;
		case R.id.share_for_friends_cb:
			if (isChecked) {
				  mShareType = TYPE_FOCUS_FRIENDS;
				  checkedIndex = 1;
				  mPublicCb.setChecked(false);
				  mGroupFriendsCb.setChecked(false);
			}
			break;
		case R.id.share_for_group_friends_cb:
			if (isChecked) {
				// mHasGroup is false until a non-empty group list arrives. Otherwise the box is
				// reverted (which re-enters here with false and hides the list), a toast is shown,
				// and mShareType stays as it was.
				if (mHasGroup) {
					mShareType = TYPE_GROUPS;
					checkedIndex = 2;
					mPublicCb.setChecked(false);
					mFocusFriendsCb.setChecked(false);
					mGroupNameContainer.setVisibility(View.VISIBLE);
				} else {
					mGroupFriendsCb.setChecked(false);
					Toast.makeText(this, getString(R.string.dynamic_has_no_group), Toast.LENGTH_SHORT).show();
				}
			} else {
				mGroupNameContainer.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Shows one row per group; tapping a row toggles its checkbox and copies the new state into
	 * the bean's selected flag, which doBackAction reads.
	 */
	public class GroupAdapter extends CommonAdapter<GroupBean> {
		private List<GroupBean> mDatas;
		@SuppressWarnings("unchecked")
		public GroupAdapter(Context context, List<GroupBean> datas, int itemLayoutId) {
			super(context, datas, itemLayoutId);
			this.mDatas = datas;
		}

		@Override
		public void convert(ViewHolder helper, final GroupBean item) {
			TextView groupName = helper.getView(R.id.item_share_group_name);
			final CheckBox groupChecked = helper.getView(R.id.item_share_group_checked);
			View line = helper.getView(R.id.item_share_line);
			
			int position = getPosition(item);
			// The divider is hidden on the last row only.
			if (position == (mDatas.size()-1)) {
			  line.setVisibility(View.GONE);
			} else {
			  line.setVisibility(View.VISIBLE);
			}
			
			groupName.setText(item.getName());

			helper.getConvertView().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					groupChecked.setChecked(!groupChecked.isChecked());
					item.setSelected(groupChecked.isChecked());
				}
			});

		}

	}
	
	@SuppressWarnings("unchecked")
	private void requestGroupList() {
		// The response is delivered to receive through this activity's callback.
		MXBaseModel<GroupListBean> model = new MXBaseModel<GroupListBean>(getApplicationContext(), GroupListBean.class);
		model.httpJsonRequest(0, URLConfig.GROUP, null, this);
	}
	
	/**
	 * Stays false on failed, non-matching or empty responses, so the group option refuses to stay
	 * checked.
	 */
	private boolean mHasGroup;

	@Override
	public void receive(int responseCode, Object responseBean) {
		// Responses that are not a GroupListBean, or whose result flag is false, are ignored.
		if (responseBean != null && responseBean instanceof GroupListBean) {
			GroupListBean data = (GroupListBean) responseBean;
			if (data.isResult()) {
				setGroupListAdapter(data.getData());
			}
		}
	}
	
	private void setGroupListAdapter(ArrayList<GroupBean> groups) {
		// A null or empty list keeps the previous data and leaves mHasGroup unchanged.
		if (groups != null && groups.size() >= 1) {
			mHasGroup = true;
			mGroupDatas.clear();
			mGroupDatas.addAll(groups);
			mGroupAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A non-empty pick switches to special friends, shows the count and unchecks all three
		// boxes; those unchecks do not change mShareType. An empty pick re-checks the box at
		// checkedIndex, which fires onCheckedChanged and resets mShareType, e.g. checkedIndex 1
		// gives TYPE_FOCUS_FRIENDS again.
		if(resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_FRIENDS) {
			List<Integer> friendsIds = data.getIntegerArrayListExtra(FRIENDS_IDS);
			if(friendsIds != null && friendsIds.size() > 0) {
				mShareType = TYPE_SPECIAL_FRIENDS;
				mFriendsId.clear();
				mFriendsId.addAll(friendsIds);
				String countString = String.format(getString(R.string.dynamic_selected_count), friendsIds.size());
				mSelectFriendCountTv.setText(countString);
				mSelectFriendCountTv.setVisibility(View.VISIBLE);
				mPublicCb.setChecked(false);
				mFocusFriendsCb.setChecked(false);
				mGroupFriendsCb.setChecked(false);
			} else {
				mSelectFriendCountTv.setVisibility(View.GONE);
				if(checkedIndex == 0) {
					mPublicCb.setChecked(true);
					mFocusFriendsCb.setChecked(false);
					mGroupFriendsCb.setChecked(false);
				}
				if(checkedIndex == 1) {
					mPublicCb.setChecked(false);
					mFocusFriendsCb.setChecked(true);
					mGroupFriendsCb.setChecked(false);
				}
				if(checkedIndex == 2) {
					mPublicCb.setChecked(false);
					mFocusFriendsCb.setChecked(false);
					mGroupFriendsCb.setChecked(true);
				}
			}
		}
	}
}
