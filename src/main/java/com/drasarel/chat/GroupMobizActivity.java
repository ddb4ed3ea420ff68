package com.drasarel.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.drasarel.chat.manager.ChatContactManager;
import com.drasarel.chat.manager.ChatLoadManager;
import com.drasarel.chat.manager.ChatMessageManager;
import com.drasarel.chat.manager.ChatSessionManager;
import com.drasarel.chat.manager.ComparatorUtil;
import com.drasarel.chat.service.MessageReciveObserver;
import com.drasarel.chat.service.EvsaRexMessageInfoReceiver;
import com.drasarel.chat.service.XmppServerManager;
import com.drasarel.chat.service.XmppSessionManager;
import com.drasarel.chat.single.bean.ImUserBean;
import com.drasarel.chat.single.bean.MessageBean;
import com.drasarel.chat.single.bean.MsgRichBody;
import com.drasarel.chat.single.bean.SessionBean;
import com.drasarel.chat.util.ChatFaceUtils;
import com.drasarel.chat.util.ChatUtil;
import com.evsarex.adapter.CommonAdapter;
import com.evsarex.adapter.ViewHolder;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.lib.view.pullableview.PullToRefreshLayout;
import com.evsarex.lib.view.pullableview.PullableListView;
import com.evsarex.utils.ShowUtil;
import com.evsarex.view.ActionSheet;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class GroupMobizActivity extends DrasarelBaseActivity implements
        MessageReciveObserver, PullToRefreshLayout.OnRefreshListener, ActionSheet.MenuItemClickListener,
        XmppServerManager.OnMessageSendListener {
    private List<SessionBean> list;
    /**
     * Maps each session ID to its row index as of the last loadData; removals and re-sorts
     * elsewhere leave these indices as they were.
     */
    private HashMap<String, Integer> listCache;
    private PullToRefreshLayout ph_group_mobiz;
    private PullableListView listview_group_mobiz;
    private CommonAdapter<SessionBean> adapter;
    private TextView titleText;
    /**
     * Count of pinned chats passed in by the caller; 0 when the extra is absent. Pinning is
     * refused while it equals 5.
     */
    private int allTopCount;
    /**
     * Row chosen by the last long press; the delete and pin actions both act on this index.
     */
    private int currentPosition;

    private Handler handler = new Handler();
    private Runnable loadConversationsRunable = new Runnable() {
        @Override
        public void run() {
            loadData();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_mobiz);
        allTopCount = getIntent().getIntExtra("allTopCount", 0);
        // initData writes to titleText, so initView must already have run by this point.
        initData();
        loadConversationsWithRecentChat();
        initEvents();
    }

    private void initData() {
        list = new ArrayList<SessionBean>();
        titleText.setText(getString(R.string.chat_list_mobiz_title));
        EvsaRexMessageInfoReceiver.registerReceiverHandler(this);
        XmppSessionManager.getInstance().addOnMessageSendListener(this);
        listCache = new HashMap<>();
    }

    @Override
    protected void initView() {
        titleText = (TextView) findViewById(R.id.titleText);
        ph_group_mobiz = (PullToRefreshLayout) findViewById(R.id.ph_group_mobiz);
        listview_group_mobiz = (PullableListView) findViewById(R.id.listview_group_mobiz);
        listview_group_mobiz.setPullToRefreshMode(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                doBack();
            }
        });
        ph_group_mobiz.setOnRefreshListener(this);
    }

    @Override
    public void onBackPressed() {
        doBack();
        super.onBackPressed();
    }

    protected void doBack() {
        finish();
    }

    /**
     * Refills the same list object in place, so the adapter built on the first call keeps seeing
     * the current data.
     */
    private synchronized void loadData() {
        List<SessionBean> sessionForMobiz = ChatLoadManager.getInstance().getListOfMobiz();
        list.clear();
        list.addAll(sessionForMobiz);
        // Sort before building listCache so the cached indices match the order shown.
        Collections.sort(list, ComparatorUtil.getInstance().getChatComparator());
        int size = list.size();
        listCache.clear();
        for (int i = 0; i < size; i++) {
            listCache.put(list.get(i).getSessionId(), i);
        }
        if (adapter == null) {
            adapter = new CommonAdapter<SessionBean>(GroupMobizActivity.this, list, R.layout.item_group_mobiz) {
                @Override
                public void convert(ViewHolder helper, final SessionBean item) {

                    final ImUserBean userBean = item.getImUserBean();
                    helper.setText(R.id.name_group_mobiz, userBean.getName());
                    helper.setText(R.id.msg_group_mobiz, item.getContent());
                    TextView msg_group_mobiz = (TextView) helper.getView(R.id.msg_group_mobiz);
                    helper.setAvatarImageByUrl(R.id.avatar_group_mobiz, userBean.getAvatar());
                    // Rich messages show the card view and hide the plain text line; other
                    // messages do the reverse.
                    boolean isRich = IMTypeUtil.MsgBaseClass.RICH.name().equals(item.getMsgClass());
                    msg_group_mobiz.setVisibility(isRich ? View.GONE : View.VISIBLE);
                    helper.getView(R.id.view_tp_group_mobiz).setVisibility(isRich ? View.VISIBLE : View.GONE);
                    if (isRich) {
                        MsgRichBody richBody = item.getChatBean().getMessageBean().getMsgBody().getRichBody();
                        if (richBody != null) {
                            helper.setAvatarImageByUrl(R.id.ic_group_mobiz, userBean.getAvatar());
                            helper.setText(R.id.content_group_mobiz, richBody.getField2());
                            helper.setText(R.id.remark_group_mobiz, richBody.getField6());
                        }
                    }
                    if (item.getType() == 1) {// 文本
                        // Type 1 is plain text, rendered with emoticons at 1.2 times the text
                        // size.
                        Spannable span = ChatFaceUtils.getSmiledText(GroupMobizActivity.this, item.getContent(), 1.2f);
                        msg_group_mobiz.setText(span, TextView.BufferType.SPANNABLE);
                    } else {
                        msg_group_mobiz.setText(item.getContent());
                    }
                    int count = item.getUnReads();
                    TextView unread_group_mobiz = (TextView) helper.getView(R.id.unread_group_mobiz);
                    if (count > 0) {
                        unread_group_mobiz.setVisibility(View.VISIBLE);
                        // Counts above 99 are capped, e.g. 150 shows "99+". Zero or less keeps the
                        // badge's space but hides it.
                        unread_group_mobiz.setText(count > 99 ? "99+" : String.valueOf(count));
                    } else {
                        unread_group_mobiz.setVisibility(View.INVISIBLE);
                    }
                    // Captured when the row is bound, so a long press reports the index the item
                    // had then.
                    final int position = adapter.getPosition(item);
                    helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTrace.onClickEvent(v);
                            ChatUtil.gotoChatRoom(GroupMobizActivity.this,
                                    userBean);
                        }
                    });
                    helper.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            showMenuDialog(position);
                            currentPosition = position;
                            return true;
                        }
                    });
                    helper.getView(R.id.top_notice_item).setVisibility(item.getIsTop() == 1 ? View.VISIBLE : View.GONE);
                }
            };
            listview_group_mobiz.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void handleReciveMessage(final int operMsgType, final String fromMessageBoxType
            , int sendStatus, int unRead) {
    }

/**
 * 初始加载本地数据
 */
private void loadConversationsWithRecentChat() {
    // Drops any pending load before scheduling a new one. Calls less than 500 ms apart therefore
    // produce a single load.
    handler.removeCallbacks(loadConversationsRunable);
    handler.postDelayed(loadConversationsRunable, 500);
}

@Override
protected void onDestroy() {
    super.onDestroy();
    EvsaRexMessageInfoReceiver.unregisterReceiverHandler(this);
    // Cancels the delayed load so it cannot run on a destroyed activity. Because the handler is
    // nulled next, the loader must not be called after this.
    handler.removeCallbacksAndMessages(null);
    XmppSessionManager.getInstance().removeOnMessageSendListener(this);
    handler = null;
    System.gc();
}

@Override
public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    loadConversationsWithRecentChat();
    // Ends the pull animation at once; the reload itself runs 500 ms later.
    ph_group_mobiz.refreshFinish(PullToRefreshLayout.SUCCEED);
}

@Override
public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

}

/**
 * 呼出弹出菜单
 */

private void showMenuDialog(int position) {
    setTheme(R.style.ActionSheetStyleIOS7);
    ActionSheet menuView = new ActionSheet(this);
    menuView.setCancelButtonTitle(getString(com.evsarex.lib.R.string.cancel));
    menuView.setCurrentItems("");
    String topStr = getString(R.string.chat_listdialog_top);
    if (list.get(position).getIsTop() == 1) {
        topStr = getString(R.string.chat_listdialog_top_cancal);
    }
    String group_menu_str = getString(R.string.chat_listdialog_delete);
    // Both box types get the same two items. Their order (delete = 0, pin = 1) must match the
    // cases in onActionSheetItemClick.
    if (list.get(position).getBoxType() == 0) {
        menuView.addItems(group_menu_str, topStr);
    } else {
        menuView.addItems(group_menu_str, topStr);
    }
    menuView.setItemClickListener(this);
    menuView.setCancelableOnTouchMenuOutside(true);
    menuView.showMenu();
}

/**
 * 弹出菜单单项点击事件
 */
@Override
public void onActionSheetItemClick(int itemPosition) {
    switch (itemPosition) {
        case 0:// 删除聊天
            deleteHistoryChat();
            break;
        case 1:// 置顶
            topHistoryChat();
            break;
        // 100 is the cancel button's index.
        case 100:// 取消
            currentPosition = 0;
            break;
    }
}

/**
 * 删除聊天机器人历史记录
 */
private void deleteHistoryChat() {
    SessionBean sessionBean = list.get(currentPosition);
    boolean result = ChatMessageManager.destoryChatMessage(sessionBean.getSessionId(), true);
    String showMsg = getString(result ? R.string.chat_listdialog_delete_success
            : R.string.chat_listdialog_delete_fail);
    ShowUtil.showToast(GroupMobizActivity.this, showMsg);
    if (result) {
        // On success, the list removes the row and the aggregate MOBIZ session is updated. When
        // the last chat goes, that aggregate session is deleted too.
        ChatUtil.sendUpdateNotify(this, 1111, "msg");
        ChatSessionManager.updateSession(IMTypeUtil.SessionType.MOBIZ.name());
        list.remove(sessionBean);
        adapter.notifyDataSetChanged();
        if (list.size() == 0) {
            ChatSessionManager.deleteById(IMTypeUtil.SessionType.MOBIZ.name());
        }
    }
}

/**
 * 置顶(取消)聊天机器人
 */
private void topHistoryChat() {
    if (list != null && list.size() > 0) {
        SessionBean sessionBean = list.get(currentPosition);
        boolean currentisTop = sessionBean.getIsTop() == 1;
        // Only adding a new pin is limited; unpinning is always allowed.
        if (!currentisTop && allTopCount == 5) {
            ShowUtil.showToast(this, getString(R.string.chat_listdialog_top_limit));
        } else {
            String showMsg;
            // 置顶操作
            boolean result = ChatContactManager.setIsTop(sessionBean.getContactId(),
                    sessionBean.shopid, !currentisTop ? 1 : 0);
            if (result) {
                result = ChatContactManager.setIsTop(sessionBean.getContactId(),
                        sessionBean.shopid, !currentisTop ? 1 : 0);
                showMsg = getString(!currentisTop ? R.string.chat_listdialog_top_success
                        : R.string.chat_listdialog_top_cancal_success);
                if (!currentisTop) {
                    allTopCount++;
                } else {
                    allTopCount--;
                }
                sessionBean.setIsTop(!currentisTop ? 1 : 0);
                // Re-sort so the newly pinned or unpinned chat moves to its ordered place.
                Collections.sort(list, ComparatorUtil.getInstance().getChatComparator());
                adapter.notifyDataSetChanged();
            } else {
                showMsg = getString(!currentisTop ? R.string.chat_listdialog_top_fail
                        : R.string.chat_listdialog_top_cancal_fail);
            }
            ShowUtil.showToast(this, showMsg);
        }
    }
}

@Override
public void onSuccess(MessageBean messageBean) {
    updateItem(messageBean.getSessionId());
}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only request code 100 with a returned sessionId refreshes a single row.
    if (RESULT_OK == resultCode && 100 == requestCode && data != null) {
        String sessionId = data.getStringExtra("sessionId");
        updateItem(sessionId);
    }
    super.onActivityResult(requestCode, resultCode, data);
}

private void updateItem(final String sessionId) {
    if (list == null || adapter == null) {
        return;
    }
    // 不在缓存中的会话按新会话处理
    Integer cachedIndex = listCache != null ? listCache.get(sessionId) : null;
    int index = cachedIndex != null ? cachedIndex : -1;
    if (index > -1) {
        SessionBean sessionBean = ChatMessageManager.getMobizSessionLast(sessionId);
        // An empty session ID from the last-message lookup means the session has been deleted.
        if (TextUtils.isEmpty(sessionBean.getSessionId())) {
            // 会话已经被删掉
            list.remove(index);
        } else if (sessionBean.shopid != null && sessionBean.shopid.length() > 0) {
            sessionBean.setImUserBean(ChatContactManager.getImUserBean(
                    sessionId.substring(0, sessionId.indexOf("@")), sessionBean.shopid));
            sessionBean.setIsTop(sessionBean.getImUserBean().getIsTop());
            // Type 5 messages show the localized GIF label instead of their raw content.
            if (sessionBean.getType() == 5) {
                sessionBean.setContent(BaseApplication.getInstance().getString(R.string.gif));
            }
            list.set(index, sessionBean);
        }
    } else {
        SessionBean sessionBean = ChatMessageManager.getMobizSessionLast(sessionId);
        sessionBean.setImUserBean(ChatContactManager.getImUserBean(
                sessionId.substring(0, sessionId.indexOf("@")), sessionBean.shopid));
        // Appended at the end without sorting or a listCache entry.
        list.add(sessionBean);
    }
    adapter.notifyDataSetChanged();
}
}
