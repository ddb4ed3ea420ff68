package com.drasarel.chat.service;

import com.drasarel.chat.single.bean.MessageBean;

import java.io.Closeable;
import java.io.IOException;

/**
 * Owner of the IM (XMPP) connection of the signed-in user. ExitService ends it on log-out and when
 * the app tears down after a crash.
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
     * the "listened" receipt of a voice message. Closing it ends the link. The XMPP client is
     * plugged in here.
     */
    public interface IMConnection extends Closeable {
        void sendMessage(MessageBean bean, String body) throws IOException;

        void sendListened(MessageBean bean) throws IOException;
    }

    /**
     * The running IM connection, null while none runs. Ending it closes the link to the IM server.
     */
    private static IMConnection sConnection;

    /**
     * Makes connection the running one (null: none runs). A connection running before is left to
     * its owner.
     */
    public static synchronized void setConnection(IMConnection connection) {
        sConnection = connection;
    }

    /**
     * The running IM connection, or null while none runs.
     */
    public static synchronized IMConnection getConnection() {
        return sConnection;
    }

    /**
     * Ends the IM connection if one runs. The reference is cleared at once, so a later start builds
     * a new connection; the closing itself talks to the network and runs on its own thread.
     */
    public static void ExitService() {
        final IMConnection connection;
        synchronized (XmppServerManager.class) {
            connection = sConnection;
            sConnection = null;
        }
        if (connection == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    connection.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
