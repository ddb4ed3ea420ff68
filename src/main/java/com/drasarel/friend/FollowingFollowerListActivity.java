/*
 * Shows the following list (extra "type" 1) or follower list (type 2) of the user given by the
 * "uid" extra. Each request asks for one page of up to 1000 entries, and receive merges the page
 * into mDatas sorted by catalog; the adapter and the side bar both read that list. Pull-to-refresh
 * resets pageIndex to 0 and reloads, while load-more advances it and receive steps it back when no
 * rows arrive. Leaving by the back button or the back key returns fansCount and fansType to the
 * caller.
 */
package com.drasarel.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drasarel.personal.FriendsCenterActivity;
import com.drasarel.personal.PersonCenterActivity;
import com.drasarel.personal.adapter.FocusFansAdapter;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.view.pullableview.PullToRefreshLayout;
import com.evsarex.lib.view.pullableview.PullableListView;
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
import java.util.List;
import java.util.Map;

public class FollowingFollowerListActivity extends DrasarelBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,MXRequestCallBack{

    private TextView mTitleText;
    private PullToRefreshLayout refresh_layout;
    private PullableListView refresh_listview;
    /**
     * Shared with mAdapter: initEvents swaps in a new list before building the adapter, and
     * afterwards the list is only cleared or appended in place, so the adapter keeps reading this
     * same instance.
     */
    private List<FansBean> mDatas = new ArrayList<FansBean>();
    private FocusFansAdapter mAdapter;
    private SubSideBar mSideBar;
    private long uid;
    private final static int PAGE_SIZE = 1000;
    /**
     * Zero-based page number sent as "page"; 0 also means the next result replaces the list
     * instead of extending it.
     */
    private int pageIndex = 0;
    /**
     * 1 selects the following endpoint and title, 2 the follower ones; any other value leaves the
     * request URL empty and keeps the default title.
     */
    private int fansType = 1;
    /**
     * Size of mDatas after the last merge, handed back to the caller in doBackAction.
     */
    private long fansCount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_list);
        // initData must run before initEvents because the adapter is built with fansType, and
        // getFansFollow comes last because its response needs the adapter in place.
        initData();
        initEvents();
        getFansFollow();
    }
    private void initData() {
        Intent intent = getIntent();
        if(intent != null){
            // A missing extra gives type 1 and uid 0.
            fansType = intent.getIntExtra("type", 1);
            uid = intent.getLongExtra("uid", 0);
        }
        // Relies on initView having already assigned mTitleText.
        if(fansType == 1){
            mTitleText.setText(R.string.friend_following);
        }else if(fansType == 2){
            mTitleText.setText(R.string.friend_followers);
        }
    }
    
    @Override
    protected void initView() {
        mTitleText = (TextView)findViewById(R.id.titleText);
        mTitleText.setText(R.string.friend_following);
        refresh_layout = (PullToRefreshLayout)findViewById(R.id.fanslist_refresh_layout);
        refresh_listview = (PullableListView)findViewById(R.id.fanslist_refresh_listview);
        refresh_listview.setPullToRefreshMode(-1);
    }
    
    @SuppressWarnings("deprecation")
    @Override
    protected void initEvents() {
        mDatas =new ArrayList<FansBean>();
        mAdapter = new FocusFansAdapter(this, mDatas,fansType);
        refresh_listview.setAdapter(mAdapter);
        refresh_listview.setOnItemClickListener(this);
        mSideBar = (SubSideBar) findViewById(R.id.sideBar);
		mSideBar.setListView(refresh_listview);
        findViewById(R.id.back).setOnClickListener(this);
        ViewTreeObserver vto = mSideBar.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				// split the sidebar height evenly among its 27 index entries
				mSideBar.setItemHeight(mSideBar.getMeasuredHeight() / 27);
				return true;
			}
		});
		refresh_layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Refresh always restarts from page 0, so setFansDatas will clear the old rows.
				pageIndex = 0;
				getFansFollow();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// The increment is undone in receive if this page comes back empty or fails.
				pageIndex++;
				getFansFollow();
			}
		});
    }
    
    private void getFansFollow(){
        // The loading indicator shown here is dismissed at the start of receive, on every outcome.
        showLoading();
        MXBaseModel<FansListBean> model = new MXBaseModel<FansListBean>(getApplicationContext(),FansListBean.class);
        Map<String, Object> mParams = new HashMap<String, Object>();
        mParams.put("page", pageIndex);
        mParams.put("size", PAGE_SIZE);
        String url = "";
        if(fansType == 1){
            // The uid is formatted into the endpoint template; the page and size travel as
            // parameters.
            url = String.format(URLConfig.FANS_SB_FOLLOWING, uid);
        }else if(fansType == 2){
            url = String.format(URLConfig.FANS_SB_FOLLOWER, uid);
        }
        model.httpJsonRequest(0,url,mParams,this);
    }
    
    @Override
    public void onClick(View v){
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
        case R.id.back:
            doBackAction();
            break;

        default:
            break;
        }
    }
    private void doBackAction(){
        Intent intent = new Intent();
        // The caller receives the count of rows loaded so far and which list was shown.
        intent.putExtra("fansCount", fansCount);
        intent.putExtra("fansType", fansType);
        setResult(RESULT_OK,intent);
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to doBackAction so the result is set on this path as well as on
        // the back button.
        boolean consumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            doBackAction();
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        Intent intent;
        // The row id is turned into a string to compare with the signed-in SSO token; a match
        // opens PersonCenterActivity with no extras, anything else opens FriendsCenterActivity
        // with that id as "SSO_userid".
        String userId = new StringBuilder().append(mDatas.get(position).getId()).toString();
        if(!BaseApplication.getInstance().getSSOToken().equals(userId)){
            intent = new Intent(getApplicationContext(),FriendsCenterActivity.class);
            intent.putExtra("SSO_userid", String.valueOf(mDatas.get(position).getId()));
        }else{
            intent = new Intent(getApplicationContext(),PersonCenterActivity.class);
        }
        startActivity(intent);
    }
    
    @Override
    public void receive(int httpStatusCode, Object data) {
        dissmisLoading();
        // Runs before any rollback of pageIndex, so it ends the gesture that started this request:
        // refresh when the page is 0, load-more otherwise.
        setRefreshStatus();
        boolean added = false;
        if(data != null && data instanceof FansListBean){
            FansListBean bean = (FansListBean)data;
            if(bean.isResult()){
                ArrayList<FansBean> fansData = bean.getData();
                setFansDatas(fansData);
                added = fansData != null && fansData.size() > 0;
            }
        }else if(data != null && data instanceof MXBaseBean){
            MXBaseBean info = (MXBaseBean)data;
            showResutToast(info.getCode());
        }
        // Example: a load-more from page 1 sets pageIndex to 2; if that page is empty or the call
        // fails it drops back to 1, so the next load-more asks for page 2 again.
        if (!added && pageIndex > 0) {
            pageIndex--;
        }
    }
    
    private void setFansDatas(ArrayList<FansBean> fansData){
        // Empty or null pages change nothing, so a refresh that returns no rows keeps the old list
        // on screen.
        if(fansData == null || fansData.size() < 1)
            return;
        if(pageIndex == 0){
            mDatas.clear();
        }
        mDatas.addAll(fansData);
        // The whole list is re-sorted after appending, so rows from a later page are interleaved
        // by catalog rather than added at the end.
        Collections.sort(mDatas, comparator);
        fansCount = mDatas.size();
        mAdapter.notifyDataSetChanged();
    }
    private void setRefreshStatus(){
        if(pageIndex == 0){
            refresh_layout.refreshFinish(PullToRefreshLayout.SUCCEED);
        }else{
            refresh_layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
    }
    
    /**
     * Orders rows by comparing their catalog strings, so every FansBean in the list needs a
     * non-null catalog.
     */
    Comparator<FansBean> comparator = new Comparator<FansBean>() {

		@Override
		public int compare(FansBean lhs, FansBean rhs) {
			String lhsCatalog = lhs.getCatalog();
	        String rhsCatalog = rhs.getCatalog();
	        int flag = lhsCatalog.compareTo(rhsCatalog);
	        if (flag == 0) {
	            flag = lhsCatalog.compareTo(rhsCatalog);
	        }
	        return flag;
		}

	};
}
