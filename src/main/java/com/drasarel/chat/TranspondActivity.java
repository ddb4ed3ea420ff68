/*
 * Builds one list of forwarding targets, with chat partners first and cached friends after and no
 * person twice, and shows it through a selection adapter. A tap on a row readdresses the message
 * read from the intent to that row's person and returns it as the result. The list order is the
 * only link between an adapter row and its target, so datas must not be reordered once the adapter
 * is set.
 */
package com.drasarel.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasarel.chat.manager.ChatContactManager;
import com.drasarel.chat.manager.ChatSessionManager;
import com.drasarel.chat.single.bean.ImUserBean;
import com.drasarel.chat.single.bean.MessageBean;
import com.drasarel.chat.single.bean.SessionBean;
import com.drasarel.chat.util.ChatUtil;
import com.drasarel.friend.FansBean;
import com.drasarel.friend.FansListBean;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.config.Constant;
import com.evsarex.utils.FileOpreation;
import com.vellarex.evsarex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Picks whom a message is forwarded to (ChatUtil.transpond): the people of the recent one-to-one
 * chats, then the cached friends. The pick returns RESULT_OK with "IMMessageBean": a copy of the
 * message (EXTRA_MESSAGE) with a new msgCode, sent now by the signed-in user to the picked person.
 */
public class TranspondActivity extends DrasarelBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Key of both the incoming message and the returned one.
     */
    public static final String EXTRA_MESSAGE = "IMMessageBean";
    public static final String EXTRA_MULTI_SELECT = "multiSelect";

    private MessageBean message;
    /**
     * Row order of the adapter; onItemClick indexes it by row position.
     */
    private List<IMUserBase> datas = new ArrayList<IMUserBase>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        message = (MessageBean) getIntent().getSerializableExtra(EXTRA_MESSAGE);
        setContentView(R.layout.activity_chat_transpond);
        initEvents();
        loadContacts();
        // The adapter is built after loadContacts, so it starts with the full list. The
        // multi-select flag only reaches the adapter, while a row tap here always returns at once
        // with one target.
        listView.setAdapter(new IMUserSelectAdapter(this, datas, getIntent().getBooleanExtra(EXTRA_MULTI_SELECT, false)));
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.titleText)).setText(R.string.chat_transpond_title);
        listView = (ListView) findViewById(R.id.listview_transpond);
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(this);
    }

    private void loadContacts() {
        List<String> ids = new ArrayList<String>();
        for (SessionBean session : ChatSessionManager.getSessions()) {
            String id = session.getContactId();
            // Sessions with box type 1, sessions that ChatSessionManager.isMobizSession reports,
            // and any further session with an already listed contact are skipped.
            if (session.getBoxType() == 1 || ChatSessionManager.isMobizSession(session.getSessionId()) || ids.contains(id)) {
                continue;
            }
            ImUserBean user = ChatContactManager.getImUserBean(id);
            IMUserBase it = new IMUserBase();
            it.setId(id);
            // Without a stored name, the contact id is shown instead.
            it.setName(user.getName() == null ? id : user.getName());
            it.setAvatarUrl(user.getAvatar());
            ids.add(id);
            datas.add(it);
        }
        // Friends cache of the signed-in user: for user id 42 the file is CACHE_COMMON_PATH +
        // "42_friends.txt".
        String cache = Constant.CACHE_COMMON_PATH + BaseApplication.getInstance().getSSOUserId() + "_friends.txt";
        Object obj = FileOpreation.readObjectFromFile(cache);
        // A missing file, an object of another type or a null list adds nobody.
        if (obj instanceof FansListBean && ((FansListBean) obj).getData() != null) {
            for (FansBean fan : ((FansListBean) obj).getData()) {
                String id = String.valueOf(fan.getId());
                // A friend who is already listed from a session keeps the session row; ids serves
                // as the seen set for both passes.
                if (ids.contains(id)) {
                    continue;
                }
                IMUserBase it = new IMUserBase();
                it.setId(id);
                it.setName(fan.getName());
                it.setAvatarUrl(fan.getPhotoUrl());
                it.setCatalog(fan.getCatalog());
                ids.add(id);
                datas.add(it);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a message there is nothing to forward, and the range check stops a row position
        // that does not index datas.
        if (message == null || position < 0 || position >= datas.size()) {
            return;
        }
        IMUserBase picked = datas.get(position);
        String myId = BaseApplication.getInstance().getSSOUserId();
        // A new 32-character code (a random UUID without its dashes), so the forwarded message
        // does not share the original's code.
        message.setMsgCode(UUID.randomUUID().toString().replace("-", ""));
        message.setMsgDirection(MessageBean.DIR_SEND);
        message.setFrom(myId);
        message.setTo(picked.getId());
        message.setChatWith(picked.getId());
        // Session of a one-to-one chat with the target; the shop id is cleared so the message
        // carries no shop.
        message.setSessionId(ChatUtil.getSessionId(picked.getId(), null));
        message.shopId = null;
        // Message time in seconds, as currentTimeMillis / 1000 gives.
        message.setMsgTime(System.currentTimeMillis() / 1000);
        // Send status, read and listen flags and box type start over as for a new outgoing
        // message.
        message.setMsgStatus(0);
        message.setIsRead(MessageBean.READ_UNREAD);
        message.setIsListen(0);
        message.setBoxType(0);
        if (message.getMsgBody() != null) {
            // The body's own sender and receiver are set to the same pair as the envelope.
            message.getMsgBody().setFrom(myId);
            message.getMsgBody().setTo(picked.getId());
        }
        // The contact's profile travels with the message, overwritten with the name and avatar
        // shown in the picked row.
        ImUserBean user = ChatContactManager.getImUserBean(picked.getId());
        user.setName(picked.getName());
        user.setAvatar(picked.getAvatarUrl());
        message.setUserBean(user);
        Intent data = new Intent();
        data.putExtra(EXTRA_MESSAGE, message);
        setResult(RESULT_OK, data);
        finish();
    }
}
