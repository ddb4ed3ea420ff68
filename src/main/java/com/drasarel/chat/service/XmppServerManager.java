package com.drasarel.chat.service;

import java.io.Closeable;
import java.io.IOException;

/**
 * Owner of the IM (XMPP) connection of the signed-in user. ExitService ends it on log-out and when
 * the app tears down after a crash.
 */
public class XmppServerManager {

    /**
     * The running IM connection, null while none runs. Ending it closes the link to the IM server.
     */
    private static Closeable sConnection;

    /**
     * Ends the IM connection if one runs. The reference is cleared at once, so a later start builds
     * a new connection; the closing itself talks to the network and runs on its own thread.
     */
    public static void ExitService() {
        final Closeable connection;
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
