/*
 * Shows the logged-in user's friend list under a header of search and navigation entries, sorted
 * by catalog letter with a side index bar. On creation it loads a per-user cache file and then
 * asks the server. A successful reply is filtered, replaces the rows, is written back to the cache
 * and is inserted into the chat contacts. Pull-to-refresh and the static reflush flag checked in
 * onResume both rerun the same request.
 */
package com.drasarel.friend;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.drasarel.chat.group.ChatGrupActivity;
import com.drasarel.chat.manager.ChatContactManager;
import com.drasarel.group.GroupListActivity;
import com.drasarel.home.HomeActivity;
import com.drasarel.personal.FriendsCenterActivity;
import com.drasarel.personal.PersonCenterActivity;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseFragment;
import com.evsarex.config.Constant;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.view.RefreshScrollView.PullToRefreshBase;
import com.evsarex.lib.view.RefreshScrollView.PullToRefreshListView;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.FileOpreation;
import com.evsarex.utils.ShowUtil;
import com.evsarex.view.SubSideBar;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FanListFragment  extends DrasarelBaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>,
View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Created on the first serverFans call and reused by later calls; onDestroyView cancels its
	 * request.
	 */
	private MXBaseModel<FansListBean> model;
	/**
	 * Checked and cleared in onResume; setting it to true makes the next resume reload the list
	 * without the loading indicator.
	 */
	public static boolean reflush = false;
	private String loginID;
	// 用来保存数据
	private List<FansBean> mDatas;
	private View headView;
	private EditText mQuery;
	private SubSideBar mSideBar;
	private PullToRefreshListView mListView;
	private FansAdapter mAdapter;
	private HomeActivity mActivity;
	/**
	 * Per-user cache path, set in readCache and used again when serverFans writes a fresh list.
	 */
	private String cacheFriends;
	/**
	 * Orders rows by catalog string with String.compareTo, so "A" sorts before "B" and rows with
	 * equal catalogs compare as 0.
	 */
	Comparator<FansBean> comparator = new Comparator<FansBean>() {
		public int compare(FansBean str1, FansBean str2) {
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
	/**
	 * Handles message 1, which is posted one second after a successful load, by inserting the
	 * current rows into the chat contacts again.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			ShowUtil.log("weyko", "serverFans--handleMessage");
			if(msg.what==1){
				ShowUtil.log("weyko", "serverFans--what");
				ChatContactManager.insertContacts(mDatas);
			}
		};
	};
	
	
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		setContentView(R.layout.fragment_fan_list);
		 // initView must run first, because initData hands the adapter to mListView and readCache
		 // may use mSideBar, and only initView assigns both.
		 initView();
		 initData();
	}
	
	private void initView(){
		mActivity = (HomeActivity) getActivity();
		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mListView.setOnItemClickListener(this);
		
		headView = LayoutInflater.from(getActivity()).inflate(R.layout.view_fan_list_header, null);
		headView.findViewById(R.id.searchArea).setOnClickListener(this);
		headView.findViewById(R.id.friendShangJia).setOnClickListener(this);
		headView.findViewById(R.id.friendGroup).setOnClickListener(this);
		headView.findViewById(R.id.chatGroup).setOnClickListener(this);
		mQuery = (EditText) headView.findViewById(R.id.query);
		// The header goes into the inner ListView ahead of the data rows, which is why onItemClick
		// subtracts 2 from the position.
		mListView.getRefreshableView().addHeaderView(headView);
		mListView.setOnRefreshListener(this);
		mSideBar = (SubSideBar)findViewById(R.id.sideBar);
		ViewTreeObserver vto = mSideBar.getViewTreeObserver();
		// Recomputes the index bar's item height before each draw from its measured height, e.g.
		// 540 px / 27 = 20 px per entry; returning true lets the draw go ahead.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				mSideBar.setItemHeight(mSideBar.getMeasuredHeight()/27);
				return true;
			}
		});
		mQuery.setOnClickListener(this);

		
	}
	
 
	@Override
	public void onResume() {
		super.onResume();
		// mQuery stays null until initView has run.
		if(mQuery!=null)
			mQuery.setHint(getString(R.string.chat_textview_title_3));
		if(reflush){
			reflush = false;
			serverFans(false);
		}
			
	}
	
	private void initData(){

		// loginID must be set before readCache builds the cache path from it, and before
		// checkFansList and onItemClick compare ids against it.
		loginID = BaseApplication.getInstance().getSSOUserId();
		mDatas = new ArrayList<FansBean>();
		// mDatas is only ever cleared and refilled, never replaced, so the adapter built here
		// keeps seeing the same list.
		mAdapter = new FansAdapter(mActivity, mDatas);
		mListView.setAdapter(mAdapter);
		readCache();

	}
	
	/**
	 * 获取缓存的好友
	 */
	private void readCache(){
		cacheFriends = Constant.CACHE_COMMON_PATH + loginID + "_friends.txt";
		Object obj = FileOpreation.readObjectFromFile(cacheFriends);
		// A missing file, or an object of another type, leaves the list empty and falls through to
		// the server request.
		if (obj instanceof FansListBean) {
			FansListBean fansListBean = (FansListBean) obj;
			if (fansListBean.getData() != null) {
				mDatas.clear();
				mDatas.addAll(fansListBean.getData());
				Collections.sort(mDatas, comparator);
				mAdapter.notifyDataSetChanged();
				mSideBar.setListView(mListView.getRefreshableView());
			}

		}

		// With cached rows already on screen the refresh runs silently; with none it shows the
		// loading indicator.
		if (mDatas.size()>0){
			serverFans(false);	
		}	
		else{
			serverFans(true);	
		}
			
	}

	/**
	 * 从服务端获取好友列表
	 * 
	 * @param isloading
	 *            是否显示loading
	 */
	private void serverFans(final boolean isloading) {
		if (isloading) {
			mActivity.showLoading();
		}
		if (model == null) {
			model = new MXBaseModel<FansListBean>(
					getApplicationContext(), FansListBean.class);
		}
		// The URL comes from the activity's spliceURL applied to URLConfig.FANS; the callback
		// handles every outcome and ends by stopping the pull-to-refresh and the loading
		// indicator.
		model.httpJsonRequest(0,mActivity.spliceURL(URLConfig.FANS), null,new MXRequestCallBack() {
					public void receive(int httpStatusCode, Object data) {
						// A reply that is not a list only shows a toast for an MXBaseBean code and
						// leaves the current rows untouched.
						if (data == null || !(data instanceof FansListBean)) {
							if (data != null && data instanceof MXBaseBean) {
								MXBaseBean  info = (MXBaseBean) data;
								mActivity.showResutToast(info.getCode());
							}
						}else{
							FansListBean friendList = (FansListBean) data;
							if(friendList.isResult()){
								// A null list is swapped for an empty one so that the filtering
								// and size checks below can run, which also clears the screen.
								if (friendList.getData() == null) {
									friendList.setData(new ArrayList<FansBean>());
								}
								checkFansList(friendList.getData());
								mDatas.clear();
								mDatas.addAll(friendList.getData());
								Collections.sort(mDatas,comparator);
								mAdapter.notifyDataSetChanged();
								// The cache and contacts are written only for a non-empty list, so
								// an empty reply keeps the previous cache file for the next start.
								if (friendList.getData().size()>0) {
									ChatContactManager.insertContacts(friendList.getData());
									FileOpreation.writeObjectToFile(friendList, cacheFriends);
								}
								
								mSideBar.setListView(mListView.getRefreshableView());
								handler.sendEmptyMessageDelayed(1, 1000);
							}else{
								mActivity.showResutToast(friendList.getCode());
							}
							
						}
						// Runs on every path, including when no loading indicator was shown.
						mListView.onRefreshComplete();
						mActivity.dissmisLoading();
					}
				});

	}
	
	
	/**
	 * 移除自己及没有名字的项
	 * @param friendList
	 */
	private void checkFansList(ArrayList<FansBean> friendList) {
		// Removes items in place while walking forward, and i-- re-checks the slot the next item
		// slid into. E.g. [self, no name, Ann]: at i=0 self is dropped, at i=0 the nameless item
		// is dropped, and at i=0 Ann is kept.
		for (int i = 0; i < friendList.size(); i++) {
			FansBean item = friendList.get(i);
			if (item.getName() == null || item.getName().length() <= 0
					|| loginID.equals(item.getId()+"")) {
				friendList.remove(i);
				i--;
			}
		}
	}
	





	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.searchArea:
		case R.id.query:
			Intent intent = new Intent(getApplicationContext(), SearchLocFansActivity.class);
			startActivity(intent);
			break;
		case R.id.chatGroup:
			mActivity.startActivity(ChatGrupActivity.class);
			break;
		case R.id.friendShangJia:
			Intent intent1 = new Intent(getApplicationContext(), FollowMerchantActivity.class);
			startActivity(intent1);
			break;
		case R.id.friendGroup:
			Intent intent2 = new Intent(getApplicationContext(), GroupListActivity.class);
			startActivity(intent2);
			break;

		default:
			break;
		}

	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		System.out.println("----------position="+position);
		// The first two positions are treated as non-data rows, so position 5 opens mDatas[3] and
		// positions 0 and 1 do nothing.
		int index = position -2;
		if(index >= 0 && index<mDatas.size()){
			FansBean fansBean = mDatas.get(index);
			// Ids are compared with loginID as decimal strings; the user's own row opens the
			// personal center instead of a friend page.
			if(!loginID.equals(fansBean.getId()+"")){
				Intent intent = new Intent(getApplicationContext(), FriendsCenterActivity.class);
				intent.putExtra("SSO_userid", fansBean.getId() + "");
				this.startActivity(intent);
			}else{
				Intent intent = new Intent(getApplicationContext(), PersonCenterActivity.class);
				startActivity(intent);
			}
		}
		
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		serverFans(false);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// model is still null if no request was ever made.
		if (model != null ){
			model.cancelRequest();	
		} 
		System.gc();
	}

}
