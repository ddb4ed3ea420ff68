package com.drasarel.chat.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Local store of the conversation list (table ChatDBHelper.TB_SESSION), one row per conversation
 * plus the row that folds the merchant conversations together.
 */
public class ChatSessionManager {

    /**
     * Unread messages over all conversations, for the launcher badge; 0 when nobody is signed in
     * or nothing is stored.
     */
    public static int getAllUnreadMsgs() {
        SQLiteDatabase db = ChatDBHelper.getDatabase();
        if (db == null) {
            return 0;
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select sum(" + ChatDBHelper.SessionColumns.UN_READS + ") from "
                    + ChatDBHelper.TB_SESSION, null);
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Lets go of the signed-in user's chat store; the next call opens the store of whoever is
     * signed in then.
     */
    public static void reset() {
        ChatDBHelper.release();
    }
}
