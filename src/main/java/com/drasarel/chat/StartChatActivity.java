/*
 * Lets the user pick someone to start a chat with, from either recent chat sessions (curType 0) or
 * a friends list read from a cache file or fetched from the server (curType 1). Both sources are
 * converted into IMUserBase entries in the shared datas list, sorted by catalog letter, and shown
 * through one adapter in a pull-to-refresh list with a side index bar. Tapping an entry updates
 * that contact's ImUserBean, opens its chat room and closes this screen. initEvents uses views
 * that are assigned in initView, so initView must have run before it.
 */
package com.drasarel.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.drasarel.chat.manager.ChatContactManager;
import com.drasarel.chat.manager.ChatSessionManager;
import com.drasarel.chat.single.bean.ImUserBean;
import com.drasarel.chat.single.bean.SessionBean;
import com.drasarel.chat.util.ChatUtil;
import com.drasarel.friend.FansBean;
import com.drasarel.friend.FansListBean;
import com.drasarel.friend.SearchLocFansActivity;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.Constant;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.pinyin.PingYinUtil;
import com.evsarex.lib.view.RefreshScrollView.PullToRefreshBase;
import com.evsarex.lib.view.RefreshScrollView.PullToRefreshListView;
import com.evsarex.lib.volley.MXBaseBean;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;
import com.evsarex.utils.FileOpreation;
import com.evsarex.utils.TextUtils;
import com.evsarex.view.SideBar;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class StartChatActivity extends DrasarelBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Path of the serialized friends list for the logged-in user; it is read when the friends tab
     * loads and overwritten after a non-empty server fetch.
     */
    private String cacheFriends;
    private RadioGroup chated_sel = null, friends_sel = null;
    private RadioButton chated = null, friends = null;
    private IMUserSelectAdapter adapter = null;

    /**
     * Backing list shared with the adapter; both conversion methods clear and refill it in place,
     * then notify the adapter.
     */
    private List<IMUserBase> datas = new ArrayList<IMUserBase>();
    /**
     * Passed to the adapter once, when the adapter is created; nothing here changes it afterwards.
     */
    private boolean isMulSelect = false;

    private SideBar mSideBar;
    private PullToRefreshListView mListView;

    /**
     * Created on the first fetch and reused for later ones; any pending request is cancelled in
     * onDestroy.
     */
    private MXBaseModel<FansListBean> model;

    private String loginID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_chat);
        initEvents();
        initDatas();
    }

    @Override
    protected void initView() {
        chated_sel = (RadioGroup) findViewById(R.id.chated_sel);
        friends_sel = (RadioGroup) findViewById(R.id.friends_sel);
        chated = (RadioButton) findViewById(R.id.chated);
        friends = (RadioButton) findViewById(R.id.friends);
        mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mSideBar = (SideBar) findViewById(R.id.sideBar);
        mSideBar.setListView(mListView.getRefreshableView());

        ViewTreeObserver vto = mSideBar.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Splits the side bar into 27 equal rows, e.g. a 540px bar gives 20px per row;
                // recomputing before every draw keeps the rows in step with layout height changes,
                // and returning true lets the draw go ahead.
                mSideBar.setItemHeight(mSideBar.getMeasuredHeight() / 27);
                return true;
            }
        });
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.searchArea).setOnClickListener(this);
        findViewById(R.id.query).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        chated.setOnClickListener(this);
        friends.setOnClickListener(this);
        // For recent sessions, a pull reloads synchronously and ends the spinner at once; for
        // friends it refetches without the loading dialog, and the request callback ends the
        // spinner.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (curType == 0) {// 拉近的聊天列表
                    convertChatListData();
                    mListView.onRefreshComplete();
                } else {
                    serverFans(false);
                }
            }
        });
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (model != null) {
            model.cancelRequest();
        }
        System.gc();
    }

    private void initDatas() {
        // Read once here; the cache file name and the self-filter in checkFansList both depend on
        // it.
        loginID = BaseApplication.getInstance().getSSOUserId();
        // For example, user id 42 gives CACHE_COMMON_PATH followed by "42_friends.txt".
        cacheFriends = Constant.CACHE_COMMON_PATH + loginID + "_friends.txt";
        // The adapter must exist before changedData runs, because changedData calls
        // notifyDataSetChanged on it.
        intAdapter();
        changedData();
    }

    private void intAdapter() {

        if (adapter == null) {
            adapter = new IMUserSelectAdapter(this, datas, isMulSelect);
            mListView.setAdapter(adapter);
        }

    }

    /**
     * 0 shows recent chat sessions and 1 shows friends; the refresh listener and changedData
     * branch on it.
     */
    private int curType = 0;

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        // The two radio buttons belong to separate groups, so each tab branch unchecks the other
        // button itself and swaps which group is visible before reloading.
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.friends:
                curType = 1;
                chated_sel.setVisibility(View.GONE);
                friends_sel.setVisibility(View.VISIBLE);
                chated.setChecked(false);
                changedData();
                break;
            case R.id.chated:
                curType = 0;
                friends.setChecked(false);
                chated_sel.setVisibility(View.VISIBLE);
                friends_sel.setVisibility(View.GONE);
                changedData();
                break;
            case R.id.searchArea:
            case R.id.query:
                Intent intent = new Intent(getApplicationContext(), SearchLocFansActivity.class);
                intent.putExtra("text", getString(R.string.friend_search_loc));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        System.out.println("----------position=" + position);
        // The list position is shifted down by one to index datas, e.g. position 3 opens datas[2];
        // position 0 fails the range check and is ignored.
        final int i = position - 1;
        if (i >= 0 && i < datas.size()) {
            IMUserBase it = datas.get(i);
            String toID = "" + it.getId();
            // The stored contact takes the name and avatar shown in the list before the chat room
            // opens, so the room shows the same details.
            ImUserBean user = ChatContactManager.getImUserBean(toID);
            user.setName(it.getName());
            user.setAvatar(it.getAvatarUrl());
            user.setMxId(toID);
            ChatUtil.gotoChatRoom(StartChatActivity.this, user);
            finish();
        }
    }

    private void changedData() {
        // Emptying the list first means the previous tab's entries disappear while a server fetch
        // for the friends tab is still pending.
        datas.clear();
        adapter.notifyDataSetChanged();
        if (curType == 0) {
            convertChatListData();
        } else {
            // The cached list is used only when the file deserializes to a FansListBean; otherwise
            // the friends are fetched with the loading dialog shown.
            Object obj = FileOpreation.readObjectFromFile(cacheFriends);
            if (obj instanceof FansListBean) {
                FansListBean fansListBean = (FansListBean) obj;
                convertFriendsData(fansListBean);
            } else {
                serverFans(true);
            }
        }
    }

    private List<FansBean> fansDatas = new ArrayList<FansBean>();

    /**
     * Finds a friend's display name by id, loading the cached friends file into fansDatas on first
     * use; it returns "" when nothing matches or no cache exists, and Long.valueOf throws for an
     * id that is not numeric.
     */
    private String searchNameInFansData(String id) {
        String name = "";
        if (fansDatas.size() <= 0) {
            String loginID = BaseApplication.getInstance().getSSOUserId();
            cacheFriends = Constant.CACHE_COMMON_PATH + loginID + "_friends.txt";
            Object obj = FileOpreation.readObjectFromFile(cacheFriends);
            if (obj instanceof FansListBean) {
                FansListBean fansListBean = (FansListBean) obj;
                fansDatas.clear();
                fansDatas.addAll(fansListBean.getData());
            }
        }

        for (int i = 0; i < fansDatas.size(); i++) {
            FansBean it = fansDatas.get(i);
            if (it.getId() == Long.valueOf(id).longValue()) {
                name = it.getName();
                break;
            }
        }

        return name;
    }

    private void convertChatListData() {

        // Each session's contact becomes one entry; with no sessions, datas is left as it is
        // (changedData has already cleared it) and only the side bar is hidden.
        List<SessionBean> beans = ChatSessionManager.getSessions();
        int size = beans.size();
        if (size > 0) {
            datas.clear();
            for (int i = 0; i < size; i++) {
                ImUserBean user = null;
                String _contactID = beans.get(i).getContactId();
                user = ChatContactManager.getImUserBean(_contactID);

                IMUserBase it = new IMUserBase();
                if (user.getAvatar() != null) {
                    it.setAvatarUrl(user.getAvatar());
                }
                // The name is chosen in this order: the contact's own name, then the matching
                // friend name from the cache, then the raw id filed under "#".
                String name = TextUtils.getString(user.getName());
                if (name.length() > 0) {
                    // The catalog is the upper-cased first letter of the pinyin spelling of the
                    // name's first character, so the entry sorts under that letter.
                    it.setCatalog(PingYinUtil.converterToFirstSpell(user.getName().substring(0, 1)).substring(0, 1).toUpperCase(Locale.CHINA));
                    it.setName(name);
                } else {
                    name = searchNameInFansData(user.getMxId());
                    if (name.length() > 0) {
                        it.setCatalog(PingYinUtil.converterToFirstSpell(name.substring(0, 1)).substring(0, 1).toUpperCase(Locale.CHINA));
                        it.setName(name);
                    } else {
                        it.setCatalog("#");
                        it.setName("" + user.getMxId());
                    }

                }
                it.setId(user.getMxId());
                datas.add(it);
            }
            // Sorting by catalog groups entries by letter, so the side bar's letter rows line up
            // with sections of the list.
            Collections.sort(datas, comparator);
            adapter.notifyDataSetChanged();
            mSideBar.setVisibility(View.VISIBLE);
            // The list is reattached to the side bar after every reload, as convertFriendsData
            // also does.
            mSideBar.setListView(mListView.getRefreshableView());
        } else {
            mSideBar.setVisibility(View.GONE);
        }
    }

    private void serverFans(boolean show) {
        // The loading dialog is shown only for a tab's first load, not for pull-to-refresh.
        if (show) showLoading();// 显示自定义loading

        if (model == null) {
            model = new MXBaseModel<FansListBean>(getApplicationContext(), FansListBean.class);
        }
        model.httpJsonRequest(0, spliceURL(URLConfig.FANS), null, new MXRequestCallBack() {

            @Override
            public void receive(int httpStatusCode, Object data) {

                if (data != null && data instanceof FansListBean) {
                    FansListBean friendList = (FansListBean) data;
                    if (friendList.isResult()) {
                        convertFriendsData(friendList);
                        // Only a non-empty list is cached, stamped with the fetch time, so an
                        // empty response keeps the previous cache; the stored list has already
                        // been filtered by convertFriendsData.
                        if (friendList.getData() != null && friendList.getData().size() > 0) {
                            friendList.setLongDate(System.currentTimeMillis());
                            FileOpreation.writeObjectToFile(friendList, cacheFriends);

                        }
                    } else {
                        // A failed result and a plain MXBaseBean both show a toast for their
                        // response code; in every case the spinner and loading dialog are closed
                        // afterwards.
                        showResutToast(friendList.getCode());
                    }
                } else if (data != null && data instanceof MXBaseBean) {
                    MXBaseBean info = (MXBaseBean) data;
                    showResutToast(info.getCode());
                }
                mListView.onRefreshComplete();
                dissmisLoading();// 隐藏loading
            }
        });
    }

    /**
     * Removes from the given list, in place, the logged-in user and any entry whose name is null
     * or empty; i-- re-checks the element that shifted into slot i, e.g. removing index 2 of 5
     * moves the old index 3 to index 2.
     */
    private void checkFansList(ArrayList<FansBean> friendList) {
        for (int i = 0; i < friendList.size(); i++) {
            FansBean it = friendList.get(i);
            if (loginID.equalsIgnoreCase("" + it.getId()) || it.getName() == null || it.getName().length() <= 0) {
                friendList.remove(i);
                i--;
            }
        }
    }

    /**
     * Rebuilds datas from the filtered friend list and keeps the catalog the server supplied; a
     * null or empty list leaves datas unchanged and hides the side bar.
     */
    private void convertFriendsData(FansListBean fansListBean) {
        if (fansListBean.getData() != null) {
            checkFansList(fansListBean.getData());
        }
        if (fansListBean.getData() != null && fansListBean.getData().size() > 0) {
            ArrayList<FansBean> list = fansListBean.getData();
            datas.clear();
            for (int i = 0; i < list.size(); i++) {
                FansBean it = list.get(i);
                IMUserBase user = new IMUserBase();
                user.setAvatarUrl(it.getPhotoUrl());
                user.setCatalog(it.getCatalog());
                user.setId(it.getId() + "");
                user.setName(it.getName());
                datas.add(user);
            }
            Collections.sort(datas, comparator);
            adapter.notifyDataSetChanged();
            mSideBar.setVisibility(View.VISIBLE);
            mSideBar.setListView(mListView.getRefreshableView());
        } else {
            mSideBar.setVisibility(View.GONE);
        }

    }

    /**
     * Orders entries by catalog string alone; entries with equal catalogs compare as 0, and
     * Collections.sort, being stable, keeps them in source order.
     */
    Comparator<IMUserBase> comparator = new Comparator<IMUserBase>() {

        @Override
        public int compare(IMUserBase lhs, IMUserBase rhs) {
            String a = lhs.getCatalog();
            String b = rhs.getCatalog();
            int flag = a.compareTo(b);
            if (flag == 0) {

                flag = a.compareTo(b);
            }
            return flag;
        }
    };

}
