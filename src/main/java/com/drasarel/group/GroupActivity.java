/*
 * Shows the members of one friend group, whose id and name come in through the launching Intent,
 * and lets the user rename the group, add or remove members, or delete it. onCreate reads those
 * extras, and serverGroupFriends then loads the members into mDatas, sorts them and refreshes the
 * FansAdapter that shares that list. The top-right button opens an action menu, and
 * onActivityResult turns its result code into the rename screen, the add or remove member screen,
 * or the delete dialog. For result codes 3 and 5, an isRefresh flag in the returned data reloads
 * the member list instead of opening a screen.
 */
package com.drasarel.group;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasarel.common.ActionMenuActivity;
import com.drasarel.friend.FansAdapter;
import com.drasarel.friend.FansBean;
import com.drasarel.friend.FansListBean;
import com.evsarex.base.BaseDialog;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.view.SubSideBar;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * 列表Activity
 *
 */
public class GroupActivity extends DrasarelBaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener {

	/**
	 * Request code used when launching the rename screen.
	 */
	public static final int RESULT_EDIT_GROUP=1;
	private TextView mTitleText;
	private ListView mListView;
	private SubSideBar mSideBar;
	private ImageView mRightImg;
	private ArrayList<FansBean> mDatas=new ArrayList<FansBean>();
	/**
	 * The adapter holds the same list object as mDatas, so clearing and refilling mDatas and then
	 * calling notifyDataSetChanged is enough to redraw the list.
	 */
	private FansAdapter mAdapter=new FansAdapter(this, mDatas);
	private View mEmptyView;
	private int mGroupId;
	private String mGroupName;
	private BaseDialog mDeleteDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group);
		
		initEvents();
		initDatas();
		serverGroupFriends(mGroupId);
	}
	
	@Override
	protected void initView() {
		mTitleText=(TextView) findViewById(R.id.titleText);
		mListView=(ListView) findViewById(R.id.groupLv);
		mRightImg=(ImageView) findViewById(R.id.rightImg);
		mListView.setAdapter(mAdapter);
		mRightImg.setVisibility(View.VISIBLE);
		mRightImg.setImageResource(R.drawable.txl_group_more_2);
		mSideBar=(SubSideBar) findViewById(R.id.sideBar);
		mSideBar.setListView(mListView);
		// Two-button confirm dialog: cancel only closes it, while delete closes it and sends the
		// delete request for the current mGroupId.
		mDeleteDialog=BaseDialog.getDialog(this, getString(R.string.grout_delete_title)+"\n\n"+getString(R.string.grout_delete_msg), getString(R.string.grout_delete_cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDeleteDialog.cancel();
			}
		}, getString(R.string.grout_delete_delete), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDeleteDialog.dismiss();
				serverDeleteGroup(mGroupId);
			}
		});
		mEmptyView=findViewById(R.id.empty_layout);
	}

	/**
	 * Uses mRightImg, mListView, mEmptyView and mSideBar found in initView, so initView must have
	 * run before this.
	 */
	@Override
	protected void initEvents() {
		findViewById(R.id.back).setOnClickListener(this);
		mRightImg.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mEmptyView.findViewById(R.id.empty_add).setOnClickListener(this);
		ViewTreeObserver vto  = mSideBar.getViewTreeObserver();  
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {  
            
            @Override  
            public boolean onPreDraw() {  
            	// Runs on every pre-draw pass and splits the side bar's measured height into 27
            	// equal rows, e.g. 540 px gives rows of 20 px; returning true lets the draw
            	// continue.
            	mSideBar.setItemHeight(mSideBar.getMeasuredHeight()/27);
            	return true;  
            }  
        });  
	}

	/**
	 * Orders members by comparing their catalog strings with String.compareTo, so members with
	 * equal catalogs end up next to each other.
	 */
	Comparator<FansBean> comparator=new Comparator<FansBean>() {

		@Override
		public int compare(FansBean lhs, FansBean rhs) {
			String a=lhs.getCatalog();
			String b=rhs.getCatalog();
			int flag=a.compareTo(b);
			if (flag==0) {
				flag=a.compareTo(b);
			}
			return flag;
		}
	};
	
	private void initDatas() {
		// A missing groupId extra falls back to 0.
		mGroupId=getIntent().getIntExtra("groupId", 0);
		mGroupName=getIntent().getStringExtra("groupName");
		mTitleText.setText(mGroupName);
	}

	@Override
	public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.rightImg:
			//编辑分组弹出框
			Intent intent=new Intent(getApplicationContext(), ActionMenuActivity.class);
			// The menu gets hasFans=false only when the list is empty; otherwise the extra is left
			// out.
			intent.putExtra("type", 0);
			if (mDatas.size()==0) {
				intent.putExtra("hasFans", false);
			}
			startActivityForResult(intent, 0);
			
			break;
		case R.id.empty_add:
			// Calls onActivityResult directly with requestCode RESULT_OK and resultCode 3 and no
			// data; refreshForReback(null) returns false, so this opens the add-member screen with
			// type 0, as the menu's code 3 would.
			onActivityResult(Activity.RESULT_OK, 3, null);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch is on the result code; codes 3 to 6 each pick a menu action.
		switch (resultCode) {
		case Activity.RESULT_OK:{
			// On RESULT_OK, any request code other than 100 is handled as a rename: the returned
			// name is shown and sent to the server.
			if (requestCode!=100) {
				String newGroupName=data.getStringExtra("groupName");
				updateGroupNameToTitle(newGroupName);
				// The raw extra is sent even when updateGroupNameToTitle ignored it as null or
				// empty.
				serverEditGroupName(mGroupId,data.getStringExtra("groupName"));
			}
			break;
		}
		case 3:{
			// If the returned data asks for a refresh, the list is reloaded and no new screen is
			// opened.
			if (refreshForReback(data)) {
				return;
			}
			Intent intent=new Intent(GroupActivity.this,GroupMemberOperateActivity.class);
			intent.putExtra("groupId", mGroupId);
			intent.putExtra("type", 0);
			startActivityForResult(intent, 0);
			break;
		}
		case 4:{
			Intent intent=new Intent(GroupActivity.this,GroupNameOperateActivity.class);
			intent.putExtra("groupName", mGroupName);
			startActivityForResult(intent, RESULT_EDIT_GROUP);
			break;
		}
		case 5:{
			if (refreshForReback(data)) {
				return;
			}
			Intent intent=new Intent(GroupActivity.this,GroupMemberOperateActivity.class);
			intent.putExtra("groupId", mGroupId);
			// Type 1 opens the member screen in the mode used for code 5, while code 3 uses type
			// 0, and the request codes differ as well (2 and 0).
			intent.putExtra("type", 1);
			startActivityForResult(intent, 2);
			break;
		}
		case 6:{
			mDeleteDialog.show();
			break;
		}
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns true only when data is non-null and carries isRefresh=true, and in that case also
	 * starts a reload of the members.
	 */
	private boolean refreshForReback(Intent data) {
		boolean isRefresh=false;
		if (data==null) {
			return isRefresh;
		}
		isRefresh=data.getBooleanExtra("isRefresh", false);
		if (isRefresh) {
			serverGroupFriends(mGroupId);
		}
		return isRefresh;
	}

	private void updateGroupNameToTitle(String newGroupName) {
		// Null or empty names are ignored, so the title and mGroupName keep their old value.
		if (newGroupName==null||newGroupName.equals("")) {
			return;
		}
		mTitleText.setText(newGroupName);
		mGroupName=newGroupName;
	}

	/**
	 * 获取好友列表
	 * @param groupId
	 */
	private void serverGroupFriends(int groupId) {
		// Shows the loading indicator; every response dismisses it first in the callback.
		showLoading();
		MXBaseModel<FansListBean> model=new MXBaseModel<FansListBean>(getApplicationContext(), FansListBean.class);
		model.httpJsonRequest(0,spliceURL(String.format(URLConfig.GROUP_FRIENDS,groupId)), null, new MXRequestCallBack() {

			@Override
			public void receive(int httpStatusCode, Object data) {
				dissmisLoading();
				// The empty view is attached only after the first response, so it does not appear
				// while loading.
				mListView.setEmptyView(mEmptyView);
				if (data!=null&&data instanceof FansListBean) {
					FansListBean fansList=(FansListBean) data;
					if (fansList.isResult()) {
						// On success the list is fully replaced and then sorted by catalog; on
						// failure the server code is shown as a toast.
						mDatas.clear();
						mDatas.addAll(fansList.getData());
						Collections.sort(mDatas, comparator);
						mAdapter.notifyDataSetChanged();
						mSideBar.setListView(mListView);
					}else{
						showResutToast(fansList.getCode());
					}
				}else if (data!=null&&data instanceof MXBaseBean) {
					MXBaseBean info=(MXBaseBean) data;
					showResutToast(info.getCode());
				}
			}
		});
		
	}
	
	/**
	 * 编辑分组名称
	 * @param groupId 
	 * @param groupName 新的分组名称
	 */
	private void serverEditGroupName(int groupId, String groupName) {
		showLoading();
		HashMap<String, Object> hm=new HashMap<String, Object>();
		// The new name is sent as the "name" field to the group's operate URL.
		hm.put("name", groupName);
		MXBaseModel<MXBaseBean> model=new MXBaseModel<MXBaseBean>(getApplicationContext(), MXBaseBean.class);
		model.httpJsonRequest(2, spliceURL(String.format(URLConfig.GROUP_OPERATE,groupId)), hm, new MXRequestCallBack() {
			
			@Override
			public void receive(int httpStatusCode, Object data) {
				if (data!=null&&data instanceof MXBaseBean) {
					MXBaseBean info=(MXBaseBean) data;
					// The result code is shown whether or not the rename succeeded.
					showResutToast(info.getCode());
				}
				dissmisLoading();
			}
		});
	}

	/**
	 * 删除分组
	 * @param groupId
	 */
	private void serverDeleteGroup(int groupId) {
		showLoading();
		MXBaseModel<MXBaseBean> model=new MXBaseModel<MXBaseBean>(getApplicationContext(), MXBaseBean.class);
		model.httpJsonRequest(3, spliceURL(String.format(URLConfig.GROUP_OPERATE,groupId)), null, new MXRequestCallBack() {
			
			@Override
			public void receive(int httpStatusCode, Object data) {
				dissmisLoading();
				if (data!=null&&data instanceof MXBaseBean) {
					MXBaseBean info=(MXBaseBean) data;
					// On success the screen closes, and the result toast is shown in either case.
					if (info.isResult()) {
						finish();
					}
					showResutToast(info.getCode());
				}
			}
		});
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	}
	

}
