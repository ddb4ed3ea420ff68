package com.drasarel.chat.service;

import android.text.TextUtils;

import com.drasarel.chat.single.bean.MessageBean;
import com.evsarex.base.BaseApplication;

import java.io.Closeable;
import java.io.IOException;

/**
 * Owner of the IM (XMPP) connection of the signed-in user: start makes it when the main screen
 * opens; ExitService ends it on log-out and when the app tears down after a crash.
 */
public class XmppServerManager {

    /**
     * Told when a chat message has gone out (XmppSessionManager.addOnMessageSendListener).
     */
    public interface OnMessageSendListener {
        void onSuccess(MessageBean messageBean);
    }

    /**
     * The link to the IM server as the chat uses it: send a message's body to its receiver, send
     * the "listened" receipt of a voice message. Closing it ends the link. XmppConnection is the
     * XMPP client.
     */
    public interface IMConnection extends Closeable {
        void sendMessage(MessageBean bean, String body) throws IOException;

        void sendListened(MessageBean bean) throws IOException;
    }

    /**
     * The running IM connection, null while none runs. Ending it closes the link to the IM server.
     */
    private static IMConnection sConnection;

    /** How many times start tries to connect and sign in before it gives up. */
    private static final int CONNECT_ATTEMPTS = 3;

    /** userId + token of the login whose connection runs or is being made; null when none. */
    private static String sLogin;

    /**
     * Makes connection the running one (null: none runs). A connection running before is left to
     * its owner.
     */
    public static synchronized void setConnection(IMConnection connection) {
        sConnection = connection;
        XmppServerManager.class.notifyAll();
    }

    /**
     * The running IM connection, or null while none runs.
     */
    public static synchronized IMConnection getConnection() {
        return sConnection;
    }

    /**
     * The running IM connection; while one is being made, waits for it up to millis. Null when
     * none runs then.
     */
    public static synchronized IMConnection awaitConnection(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (sConnection == null && sLogin != null && System.currentTimeMillis() < end) {
            try {
                XmppServerManager.class.wait(Math.max(1, end - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return sConnection;
    }

    /**
     * Connects the signed-in user to the IM server (XmppConnection) on its own thread, unless that
     * login's connection runs or is being made already; another login's connection is ended
     * first. Nothing happens while nobody is signed in. A connection that can't be made is tried
     * again, up to CONNECT_ATTEMPTS times in all; then none runs.
     */
    public static void start() {
        final String userId = BaseApplication.getInstance().getSSOUserId();
        final String token = BaseApplication.getInstance().getSSOToken();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
            return;
        }
        final String login = userId + "/" + token;
        synchronized (XmppServerManager.class) {
            if (login.equals(sLogin)) {
                return;
            }
        }
        ExitService();
        synchronized (XmppServerManager.class) {
            sLogin = login;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                IMConnection connection = null;
                for (int attempt = 0; connection == null && attempt < CONNECT_ATTEMPTS && isWanted(login); attempt++) {
                    try {
                        connection = new XmppConnection(userId, token);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                boolean kept = false;
                synchronized (XmppServerManager.class) {
                    if (isWanted(login)) {
                        kept = connection != null;
                        if (!kept) {
                            sLogin = null;
                        }
                        setConnection(connection);
                    }
                }
                if (!kept && connection != null) {
                    close(connection);
                }
            }
        }).start();
    }

    // The same instance that this start stored; a later start of the same login stores a new one.
    private static synchronized boolean isWanted(String login) {
        return login == sLogin;
    }

    /**
     * Ends the IM connection if one runs or is being made. The reference is cleared at once, so a
     * later start builds a new connection; the closing itself talks to the network and runs on its
     * own thread.
     */
    public static void ExitService() {
        final IMConnection connection;
        synchronized (XmppServerManager.class) {
            connection = sConnection;
            sConnection = null;
            sLogin = null;
            XmppServerManager.class.notifyAll();
        }
        if (connection == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                close(connection);
            }
        }).start();
    }

    private static void close(IMConnection connection) {
        try {
            connection.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
