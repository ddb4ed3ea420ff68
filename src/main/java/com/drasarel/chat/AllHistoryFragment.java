package com.drasarel.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasarel.chat.group.bean.ChatGroupBean;
import com.drasarel.chat.manager.ChatContactManager;
import com.drasarel.chat.manager.ChatGroupManager;
import com.drasarel.chat.manager.ChatLoadManager;
import com.drasarel.chat.manager.ChatMessageManager;
import com.drasarel.chat.manager.ChatSessionManager;
import com.drasarel.chat.service.EvsaRexMessageInfoReceiver;
import com.drasarel.chat.service.MessageReciveObserver;
import com.drasarel.chat.single.bean.ImUserBean;
import com.drasarel.chat.single.bean.SessionBean;
import com.drasarel.chat.util.ChatFaceUtils;
import com.drasarel.chat.util.ChatUtil;
import com.evsarex.adapter.CommonAdapter;
import com.evsarex.adapter.ViewHolder;
import com.evsarex.base.DrasarelBaseFragment;
import com.evsarex.utils.DateUtils;
import com.evsarex.utils.ShowUtil;
import com.evsarex.view.ActionSheet;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat tab's list of recent conversations (ChatSessionManager): pinned first, newest first,
 * with the contact, the last message, its time and the unread count. The merchant folder row
 * (MOBIZ) opens GroupMobizActivity, a group's row its room, the others the chat; a long press offers to delete the
 * conversation. Reloads on update 1111 and on resume.
 */
public class AllHistoryFragment extends DrasarelBaseFragment implements MessageReciveObserver {

    private static final String MOBIZ = IMTypeUtil.SessionType.MOBIZ.name();

    private List<SessionBean> list = new ArrayList<SessionBean>();
    private CommonAdapter<SessionBean> adapter;
    private TextView emptyView;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.fragment_all_history);
        ListView listView = (ListView) findViewById(R.id.listview_all_history);
        emptyView = (TextView) findViewById(R.id.empty_all_history);
        adapter = new CommonAdapter<SessionBean>(getActivity(), list, R.layout.item_all_history) {
            @Override
            public void convert(ViewHolder helper, SessionBean item) {
                bindRow(helper, item);
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(list.get(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showMenu(list.get(position));
                return true;
            }
        });
        EvsaRexMessageInfoReceiver.registerReceiverHandler(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    @Override
    public void onDestroyView() {
        EvsaRexMessageInfoReceiver.unregisterReceiverHandler(this);
        super.onDestroyView();
    }

    private void load() {
        list.clear();
        for (SessionBean session : ChatSessionManager.getSessions()) {
            if (session.getBoxType() == 1) {
                session.setChatGroupBean(ChatGroupManager.getGroup(session.getContactId()));
            } else if (!MOBIZ.equals(session.getSessionId())) {
                session.setImUserBean(ChatContactManager.getImUserBean(session.getContactId(), shopOf(session)));
            }
            list.add(session);
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The person's shop part of a row: none for "0". */
    private static String shopOf(SessionBean session) {
        return session.shopid == null || "0".equals(session.shopid) ? null : session.shopid;
    }

    private void bindRow(ViewHolder helper, SessionBean item) {
        boolean mobiz = MOBIZ.equals(item.getSessionId());
        ImUserBean user = item.getImUserBean();
        String name;
        if (mobiz) {
            name = getString(R.string.chat_list_mobiz_title);
            helper.setImageResource(R.id.avatar_all_history, R.drawable.default_head);
        } else if (item.getBoxType() == 1) {
            name = item.getChatGroupBean() == null ? null : item.getChatGroupBean().getData().getRoomName();
            helper.setImageResource(R.id.avatar_all_history, R.drawable.default_head);
        } else {
            name = user.getRemark() != null && user.getRemark().length() > 0 ? user.getRemark() : user.getName();
            helper.setAvatarImageByUrl(R.id.avatar_all_history, user.getAvatar());
        }
        helper.setText(R.id.name_all_history, name == null ? item.getContactId() : name);
        TextView msg = helper.getView(R.id.msg_all_history);
        if (item.getType() == 5 && !IMTypeUtil.MsgBaseClass.RICH.name().equals(item.getMsgClass())) {
            msg.setText(R.string.gif);
        } else {
            Spannable span = ChatFaceUtils.getSmiledText(getActivity(), item.getContent() == null ? "" : item.getContent(), 1.2f);
            msg.setText(span, TextView.BufferType.SPANNABLE);
        }
        long time = item.getMsgTime();
        time = String.valueOf(time).length() > 10 ? time : time * 1000;
        helper.setText(R.id.time_all_history, DateUtils.getTimesTampString(getActivity(), time));
        TextView unread = helper.getView(R.id.unread_all_history);
        int count = item.getUnReads();
        unread.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
        unread.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    private void open(SessionBean item) {
        if (MOBIZ.equals(item.getSessionId())) {
            Intent intent = new Intent(getActivity(), GroupMobizActivity.class);
            int top = 0;
            for (SessionBean s : ChatLoadManager.getInstance().getListOfMobiz()) {
                top += s.getIsTop() == 1 ? 1 : 0;
            }
            intent.putExtra("allTopCount", top);
            startActivity(intent);
        } else if (item.getBoxType() == 1) {
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            ChatGroupBean.ChatGroupData room = new ChatGroupBean.ChatGroupData();
            room.setId(item.getContactId());
            room.setRoomName(item.getChatGroupBean() == null ? item.getContactId() : item.getChatGroupBean().getData().getRoomName());
            intent.putExtra(ChatActivity.EXTRA_GROUP, room);
            startActivity(intent);
        } else {
            ChatUtil.gotoChatRoom(getActivity(), item.getImUserBean());
        }
    }

    /** The long-press menu of a row: delete the chat. */
    private void showMenu(final SessionBean item) {
        ActionSheet menu = new ActionSheet(getActivity());
        menu.setCancelButtonTitle(getString(com.evsarex.lib.R.string.cancel));
        menu.setCurrentItems("");
        menu.addItems(getString(R.string.chat_listdialog_delete));
        menu.setItemClickListener(new ActionSheet.MenuItemClickListener() {
            @Override
            public void onActionSheetItemClick(int itemPosition) {
                // 0 is the delete item; 100 the cancel button.
                if (itemPosition == 0) {
                    delete(item);
                }
            }
        });
        menu.setCancelableOnTouchMenuOutside(true);
        menu.showMenu();
    }

    /** Deletes the conversation of item with its messages, says whether it worked, and shows the list without it. */
    private void delete(SessionBean item) {
        boolean result = ChatMessageManager.destoryChatMessage(item.getSessionId(), true);
        ShowUtil.showToast(getActivity(), getString(result ? R.string.chat_listdialog_delete_success
                : R.string.chat_listdialog_delete_fail));
        ChatUtil.sendUpdateNotify(getActivity(), 1111, "msg");
        load();
    }

    @Override
    public void handleReciveMessage(int code, String msg, int sendStatus, int unRead) {
        if (code == 1111 && isAdded()) {
            load();
        }
    }
}
