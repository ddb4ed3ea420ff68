package com.drasarel.chat.util;

import android.content.Context;
import android.content.Intent;

/**
 * Chat helpers shared by the chat screens and the screens that hand things over to a chat.
 */
public class ChatUtil {

    /**
     * The in-app update broadcast; EvsaRexMessageInfoReceiver hands it to the registered
     * observers. Posting a topic or a dynamic sends the same action.
     */
    private static final String ACTION_UPDATE = "com.vellarex.evsarex.receiver.sendmessage";

    /**
     * Tells the listening screens that chat data changed: code is the event (402 group stored,
     * 405 card sent, 1111 sessions changed), msg what it concerns (a message code, "msg", or "").
     * The broadcast stays inside this app.
     */
    public static void sendUpdateNotify(Context context, int code, String msg) {
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("type", code);
        intent.putExtra("msg", msg);
        context.sendBroadcast(intent);
    }
}
