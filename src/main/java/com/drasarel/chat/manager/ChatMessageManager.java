package com.drasarel.chat.manager;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

/**
 * Local store of chat messages (table ChatDBHelper.TB_MESSAGE), keyed by each message's msgCode.
 */
public class ChatMessageManager {

    /**
     * Sets the time (seconds) of the message msgCode, and of the conversation whose last message
     * it is, so the lists order it by the corrected clock.
     */
    public static void updateMessageTime(String msgCode, long seconds) {
        if (TextUtils.isEmpty(msgCode)) {
            return;
        }
        SQLiteDatabase db = ChatDBHelper.getDatabase();
        if (db == null) {
            return;
        }
        String[] args = new String[] { msgCode };
        ContentValues values = new ContentValues();
        db.beginTransaction();
        try {
            values.put(ChatDBHelper.MessageColumns.MSG_TIME, seconds);
            db.update(ChatDBHelper.TB_MESSAGE, values, ChatDBHelper.MessageColumns.MSG_CODE + "=?", args);
            values.clear();
            values.put(ChatDBHelper.SessionColumns.MSG_TIME, seconds);
            db.update(ChatDBHelper.TB_SESSION, values, ChatDBHelper.SessionColumns.MSG_CODE + "=?", args);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Lets go of the signed-in user's chat store; the next call opens the store of whoever is
     * signed in then.
     */
    public static void reset() {
        ChatDBHelper.release();
    }
}
