package com.drasarel.chat.manager;

/**
 * Local store of the chat contacts (friends and merchants the user talks to).
 */
public class ChatContactManager {

    /**
     * Lets go of the signed-in user's chat store; the next call opens the store of whoever is
     * signed in then.
     */
    public static void reset() {
        ChatDBHelper.release();
    }
}
