/*
 * Shows the current user's groups as a checklist for one friend and saves the checked set to the
 * server. onCreate reads the friend's id and nickname from the intent, then getFriendGroup fetches
 * that friend's group list, each bean flagged by isExist, and builds a new SetFriendGroupAdapter
 * over it. The adapter reports the checked groups back through setOnSelectedGroupListener, which
 * turns them into the id list groupsArray. The title's right button posts groupsArray with the
 * friend id and closes the screen on success. Creating a group goes through
 * GroupNameOperateActivity, a POST of the name, then getAllGroups, which ends by calling
 * getFriendGroup so the list is rebuilt.
 */
package com.drasarel.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.ShowUtil;
import com.evsarex.view.TitleView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @title 设置好友组
 */
public class SetFriendGroupsActivity extends DrasarelBaseActivity implements
        SetFriendGroupAdapter.OnSelectedGroupListener, View.OnClickListener {
    private ListView mList;
    private TextView mNewGroup;

    private SetFriendGroupAdapter mAdapter;

    private ArrayList<GroupBean> allGroups;
    private ArrayList<GroupBean> selectedGroup;
    /**
     * Sent as "gids" on submit. It is set to the friend's present groups when the list is built
     * and replaced when a checkbox changes, so submitting with no change keeps them.
     */
    private ArrayList<Integer> groupsArray = new ArrayList<Integer>();
    private String mNickName;
    private String mFid;
    /**
     * Set true when a group-creation response arrives and reset to false when the next
     * friend-group response arrives.
     */
    boolean isAdd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before anything else, since mFid goes into the friend-group URL
        // requested just after.
        getIntentParams();
        setContentView(R.layout.activity_setfriendgroups);
        // The list is filled only when this request answers; until then mAdapter is null, so
        // onResume skips its refresh.
        getFriendGroup();
        initEvents();
    }

    private void getIntentParams() {
        Intent it = getIntent();
        mNickName = it.getStringExtra("data");
        // mFid stays null if the extra is absent, and getFriendGroup then puts the text "null"
        // into the URL.
        mFid = it.getStringExtra("SSO_userid");
    }

    @Override
    protected void initView() {
        TitleView title = (TitleView) findViewById(R.id.friend_setgroup_title);
        title.setTitleText(mNickName);
        mList = (ListView) findViewById(R.id.selectedList);
        mNewGroup = (TextView) findViewById(R.id.friend_newGroup);
        title.setRightListener(new View.OnClickListener() {

            /**
             * 提交所选分组
             */
            @Override
            public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
                System.out.println(groupsArray);
                // Submits whatever groupsArray holds now; if the friend-group response has not
                // arrived yet, it is still the empty list set at construction.
                submit();
            }
        });
    }

    public void submit() {
        MXBaseModel<MXBaseBean> model = new MXBaseModel<MXBaseBean>(this,
                MXBaseBean.class);
        Map<String, Object> mParams = new HashMap<String, Object>();
        // gids is a list of Integer ids, e.g. checked groups with ids 3 and 7 give [3, 7]; how the
        // map is encoded is left to MXBaseModel.
        mParams.put("gids", groupsArray);
        mParams.put("friendId", mFid);
        // 1 = POST
        model.httpJsonRequest(1,
                URLConfig.ADDFRIENDS_TOMULTIPLE, mParams,
                new MXRequestCallBack() {

                    @Override
                    public void receive(int httpStatusCode, Object data) {
                        // A status of -1 or no body counts as a server failure; a body that is not
                        // an MXBaseBean is ignored without a message.
                        if (httpStatusCode == -1
                                || data == null) {
                            ShowUtil.showToast(getApplicationContext(),
                                    R.string.mx_server_error);
                        } else {
                            if (data instanceof MXBaseBean) {
                                MXBaseBean bean = (MXBaseBean) data;
                                if (bean.isResult()) {
                                    // Only a result flagged true closes the screen; otherwise the
                                    // code becomes a toast and the user can submit again.
                                    finish();
                                } else {
                                    ShowUtil.showResutToast(
                                            getApplicationContext(),
                                            bean.getCode());
                                }
                            }
                        }
                    }
                });
    }

    // 获取所有组
    public void getAllGroups() {
        MXBaseModel<GroupListBean> model = new MXBaseModel<GroupListBean>(
                getApplicationContext(), GroupListBean.class);
        // 0 = GET
        model.httpJsonRequest(0, URLConfig.GROUP, null,
                new MXRequestCallBack() {

                    @Override
                    public void receive(int httpStatusCode, Object data) {
                        if (httpStatusCode == -1
                                || data == null) {
                            ShowUtil.showToast(getApplicationContext(),
                                    R.string.mx_server_error);
                        } else {
                            if (data instanceof GroupListBean) {
                                GroupListBean bean = (GroupListBean) data;
                                // allGroups is stored, but the list is rebuilt from the
                                // friend-group response that follows, not from this list.
                                allGroups = bean.getData();
                                getFriendGroup();
                            }
                        }
                    }
                });
    }

    // 获取好友所在组
    public void getFriendGroup() {
        MXBaseModel<GroupListBean> model = new MXBaseModel<GroupListBean>(
                getApplicationContext(), GroupListBean.class);
        // Each "%d" in the template is replaced by the friend id as text, e.g. mFid "42" fills it
        // with 42.
        String url = URLConfig.FIREND_GROUP.replace("%d", mFid + "");
        model.httpJsonRequest(0, url, null,
                new MXRequestCallBack() {

                    @Override
                    public void receive(int httpStatusCode, Object data) {
                        if (httpStatusCode == -1
                                || data == null) {
                            ShowUtil.showToast(getApplicationContext(),
                                    R.string.mx_server_error);
                        } else {
                            if (data instanceof GroupListBean) {
                                GroupListBean bean = (GroupListBean) data;
                                selectedGroup = bean.getData();
                                // Each response builds a new adapter, so the checked state
                                // restarts from the beans' isExist flags, and so does groupsArray.
                                mAdapter = new SetFriendGroupAdapter(
                                        SetFriendGroupsActivity.this,
                                        selectedGroup, SetFriendGroupsActivity.this);
                                mList.setAdapter(mAdapter);
                            }
                        }
                        // Runs for success and failure alike, so the flag is cleared whenever this
                        // response comes back.
                        isAdd = false;
                    }
                });
    }

    private List<GroupBean> mergeGroups(List<GroupBean> allList,
            List<GroupBean> selectedList) {
        for (GroupBean groupBean : allList) {
            for (GroupBean sgroup : selectedList) {
                groupBean.getId();
                sgroup.getId();
            }
        }
        return allList;
    }

    @Override
    protected void initEvents() {
        mNewGroup.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				finish();
			}
		});
    }

    @Override
    public void setOnSelectedGroupListener(List<GroupBean> allSelectedGroups) {
        // A fresh list replaces the old one on every report, so the ids follow the adapter's
        // current selection; a group id that is not numeric text makes parseInt throw
        // NumberFormatException.
        groupsArray = new ArrayList<Integer>();
        for (GroupBean groupBean : allSelectedGroups) {
            // getId() is joined to "" and parsed, so an id of 12 becomes "12" and then 12.
            groupsArray.add(Integer.parseInt(groupBean.getId() + ""));
        }
    }

    @Override
    public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
        // Request code 0 is the only one started here, which is why onActivityResult does not
        // check it.
        case R.id.friend_newGroup:
            Intent it = new Intent(SetFriendGroupsActivity.this,
                    GroupNameOperateActivity.class);
            startActivityForResult(it, 0);
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed result reads the name; a cancel leaves the list as it is.
        if (resultCode == RESULT_OK) {
            String name = data.getStringExtra("groupName");
            serverAddGroup(name);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void serverAddGroup(String name) {
        // The spinner is closed at the end of receive whatever the response was.
        showLoading();
        HashMap<String, Object> hm = new HashMap<String, Object>();
        hm.put("name", name);
        MXBaseModel<AddGroupBean> model = new MXBaseModel<AddGroupBean>(
                getApplicationContext(), AddGroupBean.class);
        model.httpJsonRequest(1,
                spliceURL(URLConfig.GROUP), hm, new MXRequestCallBack() {

                    @Override
                    public void receive(int httpStatusCode, Object data) {
                        isAdd = true;
                        if (data != null && data instanceof AddGroupBean) {
                            AddGroupBean bean = (AddGroupBean) data;
                            if (bean.isResult()) {
                                // The chain getAllGroups then getFriendGroup builds a new adapter,
                                // which resets groupsArray to the server's isExist flags, so
                                // checks not yet submitted are lost.
                                getAllGroups();
                            } else {
                                showResutToast(bean.getCode());
                            }
                        }
                        dissmisLoading();
                    }
                });
    }

    @Override
    protected void onResume() {
        if(mAdapter != null){
            // Redraws the rows from the beans' isExist flags when the screen returns, e.g. after
            // the new-group screen closes.
            mAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }
}
