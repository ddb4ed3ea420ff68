package com.drasarel.chat.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drasarel.chat.IMTypeUtil;
import com.drasarel.chat.single.bean.MessageBean;
import com.drasarel.chat.single.bean.SessionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store of the conversation list (table ChatDBHelper.TB_SESSION), one row per conversation
 * plus the row that folds the merchant conversations together (sessionId
 * IMTypeUtil.SessionType.MOBIZ). A conversation's id is "contactId@shopid", shopid "0" for a
 * person; any other shopid makes it a merchant conversation, shown inside the MOBIZ row.
 */
public class ChatSessionManager {

    private static final String MOBIZ = IMTypeUtil.SessionType.MOBIZ.name();
    private static final String WHERE_ID = ChatDBHelper.SessionColumns.SESSION_ID + "=?";

    /**
     * Whether sessionId is a merchant conversation: its part after "@" is a shop id other than "0".
     */
    public static boolean isMobizSession(String sessionId) {
        if (sessionId == null) {
            return false;
        }
        int at = sessionId.indexOf("@");
        if (at < 0) {
            return false;
        }
        String shop = sessionId.substring(at + 1);
        return shop.length() > 0 && !"0".equals(shop);
    }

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
     * The conversation rows, pinned first, then newest first.
     */
    public static List<SessionBean> getSessions() {
        List<SessionBean> list = new ArrayList<SessionBean>();
        SQLiteDatabase db = ChatDBHelper.getDatabase();
        if (db == null) {
            return list;
        }
        Cursor cursor = null;
        try {
            cursor = db.query(ChatDBHelper.TB_SESSION, null, null, null, null, null,
                    ChatDBHelper.SessionColumns.IS_TOP + " desc, " + ChatDBHelper.SessionColumns.MSG_TIME + " desc");
            while (cursor.moveToNext()) {
                list.add(readSession(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * The row of the conversation sessionId, or null when it has none.
     */
    public static SessionBean getSession(String sessionId) {
        SQLiteDatabase db = ChatDBHelper.getDatabase();
        if (db == null || sessionId == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = db.query(ChatDBHelper.TB_SESSION, null, WHERE_ID, new String[] { sessionId }, null, null, null);
            return cursor.moveToFirst() ? readSession(cursor) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Makes message the newest of its conversation's row, content being the text the list shows
     * for it (for a card, "[link] name"). The row is added when new; a received unread message
     * adds one to its unread count. A merchant message updates the MOBIZ row instead.
     */
    public static void insertSession(MessageBean message, String content) {
        SQLiteDatabase db = ChatDBHelper.getDatabase();
        if (db == null || message == null || message.getSessionId() == null) {
            return;
        }
        boolean mobiz = isMobizSession(message.getSessionId());
        String sessionId = mobiz ? MOBIZ : message.getSessionId();
        SessionBean old = getSession(sessionId);
        ContentValues values = new ContentValues();
        values.put(ChatDBHelper.SessionColumns.SESSION_ID, sessionId);
        values.put(ChatDBHelper.SessionColumns.TYPE, message.getMsgType());
        values.put(ChatDBHelper.SessionColumns.CONTACT_ID, mobiz ? MOBIZ : contactOf(message.getSessionId()));
        values.put(ChatDBHelper.SessionColumns.SHOPID, mobiz ? "" : shopOf(message.getSessionId()));
        values.put(ChatDBHelper.SessionColumns.MSG_CLASS, message.getMsgClass());
        values.put(ChatDBHelper.SessionColumns.CONTENT, content);
        values.put(ChatDBHelper.SessionColumns.SEND_STATUS, message.getMsgStatus());
        values.put(ChatDBHelper.SessionColumns.IS_READ, message.getIsRead());
        values.put(ChatDBHelper.SessionColumns.MSG_CODE, message.getMsgCode());
        values.put(ChatDBHelper.SessionColumns.SEND_DIR, message.getMsgDirection() == MessageBean.DIR_SEND ? 1 : -1);
        values.put(ChatDBHelper.SessionColumns.MSG_TIME, message.getMsgTime());
        values.put(ChatDBHelper.SessionColumns.EDIT_TIME, System.currentTimeMillis() / 1000);
        values.put(ChatDBHelper.SessionColumns.BOX_TYPE, message.getBoxType());
        int unReads = old == null ? 0 : old.getUnReads();
        if (message.getMsgDirection() == MessageBean.DIR_RECIVED && message.getIsRead() == MessageBean.READ_UNREAD) {
            unReads++;
        }
        values.put(ChatDBHelper.SessionColumns.UN_READS, unReads);
        values.put(ChatDBHelper.SessionColumns.COUNT, (old == null ? 0 : old.getCount()) + 1);
        try {
            if (old == null) {
                db.insert(ChatDBHelper.TB_SESSION, null, values);
            } else {
                db.update(ChatDBHelper.TB_SESSION, values, WHERE_ID, new String[] { sessionId });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the row of sessionId from the stored messages: its newest message and unread count
     * (for MOBIZ, over all merchant conversations). A row whose messages are all gone is removed.
     */
    public static void updateSession(String sessionId) {
        SQLiteDatabase db = ChatDBHelper.getDatabase();
        if (db == null || sessionId == null) {
            return;
        }
        MessageBean last = null;
        int unReads = 0;
        if (MOBIZ.equals(sessionId)) {
            for (String id : ChatMessageManager.getMobizSessionIds()) {
                MessageBean m = ChatMessageManager.getLastMessage(id);
                if (m != null && (last == null || m.getMsgTime() > last.getMsgTime())) {
                    last = m;
                }
                unReads += ChatMessageManager.getUnreadCount(id);
            }
        } else {
            last = ChatMessageManager.getLastMessage(sessionId);
            unReads = ChatMessageManager.getUnreadCount(sessionId);
        }
        if (last == null) {
            deleteById(sessionId);
            return;
        }
        ContentValues values = new ContentValues();
        values.put(ChatDBHelper.SessionColumns.TYPE, last.getMsgType());
        values.put(ChatDBHelper.SessionColumns.MSG_CLASS, last.getMsgClass());
        values.put(ChatDBHelper.SessionColumns.CONTENT, last.getSession());
        values.put(ChatDBHelper.SessionColumns.SEND_STATUS, last.getMsgStatus());
        values.put(ChatDBHelper.SessionColumns.IS_READ, last.getIsRead());
        values.put(ChatDBHelper.SessionColumns.MSG_CODE, last.getMsgCode());
        values.put(ChatDBHelper.SessionColumns.SEND_DIR, last.getMsgDirection() == MessageBean.DIR_SEND ? 1 : -1);
        values.put(ChatDBHelper.SessionColumns.MSG_TIME, last.getMsgTime());
        values.put(ChatDBHelper.SessionColumns.UN_READS, unReads);
        try {
            db.update(ChatDBHelper.TB_SESSION, values, WHERE_ID, new String[] { sessionId });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the conversation sessionId as read: its messages, its row's unread count, and (for a
     * merchant conversation) the MOBIZ row's count.
     */
    public static void clearUnread(String sessionId) {
        ChatMessageManager.updateSessionReadStatus(sessionId);
        if (isMobizSession(sessionId)) {
            updateSession(MOBIZ);
        } else {
            updateSession(sessionId);
        }
    }

    /**
     * Removes the row of sessionId from the conversation list (its messages stay).
     */
    public static void deleteById(String sessionId) {
        SQLiteDatabase db = ChatDBHelper.getDatabase();
        if (db == null || sessionId == null) {
            return;
        }
        try {
            db.delete(ChatDBHelper.TB_SESSION, WHERE_ID, new String[] { sessionId });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String contactOf(String sessionId) {
        int at = sessionId.indexOf("@");
        return at >= 0 ? sessionId.substring(0, at) : sessionId;
    }

    private static String shopOf(String sessionId) {
        int at = sessionId.indexOf("@");
        return at >= 0 ? sessionId.substring(at + 1) : "";
    }

    private static SessionBean readSession(Cursor cursor) {
        SessionBean session = new SessionBean();
        session.setSessionId(CursorUtil.getString(cursor, ChatDBHelper.SessionColumns.SESSION_ID));
        session.setType(CursorUtil.getInt(cursor, ChatDBHelper.SessionColumns.TYPE));
        session.setContactId(CursorUtil.getString(cursor, ChatDBHelper.SessionColumns.CONTACT_ID));
        session.shopid = CursorUtil.getString(cursor, ChatDBHelper.SessionColumns.SHOPID);
        session.setMsgClass(CursorUtil.getString(cursor, ChatDBHelper.SessionColumns.MSG_CLASS));
        session.setCount(CursorUtil.getInt(cursor, ChatDBHelper.SessionColumns.COUNT));
        session.setUnReads(CursorUtil.getInt(cursor, ChatDBHelper.SessionColumns.UN_READS));
        session.setContent(CursorUtil.getString(cursor, ChatDBHelper.SessionColumns.CONTENT));
        session.setSendStatus(CursorUtil.getInt(cursor, ChatDBHelper.SessionColumns.SEND_STATUS));
        session.setIsRead(CursorUtil.getInt(cursor, ChatDBHelper.SessionColumns.IS_READ));
        session.setMsgCode(CursorUtil.getString(cursor, ChatDBHelper.SessionColumns.MSG_CODE));
        session.setSendDir(CursorUtil.getInt(cursor, ChatDBHelper.SessionColumns.SEND_DIR));
        session.setMsgTime(CursorUtil.getLong(cursor, ChatDBHelper.SessionColumns.MSG_TIME));
        session.setTopTime(CursorUtil.getLong(cursor, ChatDBHelper.SessionColumns.TOP_TIME));
        session.setEditTime(CursorUtil.getLong(cursor, ChatDBHelper.SessionColumns.EDIT_TIME));
        session.setBoxType(CursorUtil.getInt(cursor, ChatDBHelper.SessionColumns.BOX_TYPE));
        session.setIsTop(CursorUtil.getInt(cursor, ChatDBHelper.SessionColumns.IS_TOP));
        session.setIsForbid(CursorUtil.getInt(cursor, ChatDBHelper.SessionColumns.IS_FORBID));
        return session;
    }

    /**
     * Lets go of the signed-in user's chat store; the next call opens the store of whoever is
     * signed in then.
     */
    public static void reset() {
        ChatDBHelper.release();
    }
}
