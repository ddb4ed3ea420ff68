package com.drasarel.chat.service;

import android.os.Handler;
import android.os.Looper;

import com.drasarel.chat.manager.ChatMessageManager;
import com.drasarel.chat.single.bean.MessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends chat messages and receipts over the running IM connection (XmppServerManager) and tells
 * the registered screens when a message has gone out.
 */
public class XmppSessionManager {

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
     * -1 (failed, offered for re-sending). The stored message gets the same status. Returns
     * whether it went out. Talks to the network, so it runs off the main thread; the listeners are
     * told on the main thread.
     */
    public boolean sendMessage(final MessageBean bean, String body) {
        XmppServerManager.IMConnection connection = XmppServerManager.getConnection();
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
}
