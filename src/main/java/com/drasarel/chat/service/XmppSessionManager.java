package com.drasarel.chat.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.drasarel.chat.IMTypeUtil;
import com.drasarel.chat.manager.ChatContactManager;
import com.drasarel.chat.manager.ChatMessageManager;
import com.drasarel.chat.manager.ChatSessionManager;
import com.drasarel.chat.single.bean.ImUserBean;
import com.drasarel.chat.single.bean.MessageBean;
import com.drasarel.chat.util.ChatUtil;
import com.evsarex.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Sends chat messages and receipts over the running IM connection (XmppServerManager) and tells
 * the registered screens when a message has gone out.
 */
public class XmppSessionManager {

    /** How long (ms) a message waits for a connection that is being made. */
    private static final long CONNECT_WAIT = 15000;

    private static XmppSessionManager sInstance;

    private final List<XmppServerManager.OnMessageSendListener> listeners = new ArrayList<XmppServerManager.OnMessageSendListener>();

    public static synchronized XmppSessionManager getInstance() {
        if (sInstance == null) {
            sInstance = new XmppSessionManager();
        }
        return sInstance;
    }

    public synchronized void addOnMessageSendListener(XmppServerManager.OnMessageSendListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeOnMessageSendListener(XmppServerManager.OnMessageSendListener listener) {
        listeners.remove(listener);
    }

    /**
     * Sends body (the JSON of the message's part) as bean. On success the message's status becomes
     * 1 (sent) and the listeners are told; without a connection, or when sending fails, it becomes
     * -1 (failed, offered for re-sending); a connection being made is waited for up to
     * CONNECT_WAIT. The stored message gets the same status. Returns
     * whether it went out. Talks to the network, so it runs off the main thread; the listeners are
     * told on the main thread.
     */
    public boolean sendMessage(final MessageBean bean, String body) {
        XmppServerManager.IMConnection connection = XmppServerManager.awaitConnection(CONNECT_WAIT);
        boolean sent = false;
        if (connection != null) {
            try {
                connection.sendMessage(bean, body);
                sent = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        bean.setMsgStatus(sent ? 1 : -1);
        ChatMessageManager.updateMessageStatus(bean.getMsgCode(), bean.getMsgStatus());
        if (sent) {
            final List<XmppServerManager.OnMessageSendListener> copy;
            synchronized (this) {
                copy = new ArrayList<XmppServerManager.OnMessageSendListener>(listeners);
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (XmppServerManager.OnMessageSendListener listener : copy) {
                        listener.onSuccess(bean);
                    }
                }
            });
        }
        return sent;
    }

    /**
     * Tells the sender of the received voice message that it has been listened to. Without a
     * connection the receipt is dropped.
     */
    public void sendListened(MessageBean message) {
        XmppServerManager.IMConnection connection = XmppServerManager.getConnection();
        if (connection == null) {
            return;
        }
        try {
            connection.sendListened(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the chat message msgCode that the user from sent (msgClass and the JSON body of its
     * part, time in seconds) as received and unread, adds it to its conversation row, keeps the
     * sender's profile as a contact when none is stored, and tells the screens (update 1111 with
     * the message code).
     */
    void receive(String from, String msgCode, String msgClass, String body, long time) {
        if (body == null) {
            return;
        }
        MessageBean bean = new MessageBean();
        bean.setMsgCode(TextUtils.isEmpty(msgCode) ? UUID.randomUUID().toString().replace("-", "") : msgCode);
        bean.setMsgDirection(MessageBean.DIR_RECIVED);
        bean.setFrom(from);
        bean.setTo(BaseApplication.getInstance().getSSOUserId());
        bean.setChatWith(from);
        bean.setMsgClass(TextUtils.isEmpty(msgClass) ? IMTypeUtil.MsgBaseClass.NORMAL.name() : msgClass);
        // a group's message or notice comes from the group (from is the room id)
        bean.setBoxType(IMTypeUtil.MsgBaseClass.GROUPCHAT.name().equals(bean.getMsgClass())
                || IMTypeUtil.MsgBaseClass.SGROUP.name().equals(bean.getMsgClass()) ? 1 : 0);
        try {
            bean.setMsgType(JSON.parseObject(body).getIntValue("ty"));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        ChatMessageManager.readBody(bean, body);
        ImUserBean user = bean.getUserBean();
        bean.shopId = user == null ? null : user.getShopid();
        bean.setSessionId(ChatUtil.getSessionId(from, bean.shopId));
        bean.setMsgTime(time);
        bean.setMsgStatus(1);
        bean.setIsRead(MessageBean.READ_UNREAD);
        Context app = BaseApplication.getInstance();
        bean.setSession(ChatUtil.sessionText(app, bean));
        ChatMessageManager.insertMessage(bean);
        ChatSessionManager.insertSession(bean, bean.getSession());
        if (user != null && ChatContactManager.getImUserBean(from, bean.shopId).getName() == null) {
            ChatContactManager.saveContact(user);
        }
        ChatUtil.sendUpdateNotify(app, 1111, bean.getMsgCode());
    }

    /**
     * The user from has listened to the voice message msgCode sent to them: it is stored as
     * listened and read, and the screens are told (update 1111 with the message code).
     */
    void receiveListened(String from, String msgCode) {
        if (msgCode == null) {
            return;
        }
        ChatMessageManager.updateMessageListenStatus(msgCode);
        ChatMessageManager.updateMessageReadStatus(msgCode, MessageBean.READ_READED);
        ChatUtil.sendUpdateNotify(BaseApplication.getInstance(), 1111, msgCode);
    }
}
