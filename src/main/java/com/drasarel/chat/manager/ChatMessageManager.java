/*
 * Persists chat messages in SQLite and turns stored rows back into MessageBean objects for the
 * chat and list screens. Writes go through insertMessage, which flattens one bean into a row and
 * serializes its body with saveBody. Reads go through query and readMessage, which rebuild each
 * bean and hand the body JSON to readBody. Both body methods pick the same body part from msgClass
 * and msgType, so a written body reads back into the same slot. getMobizSessionIds and
 * getMobizSessionLast supply the merchant folder rows. Every method fetches the database from
 * ChatDBHelper.getDatabase and returns quietly, or with an empty result, when it is null.
 */
package com.drasarel.chat.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drasarel.chat.IMTypeUtil.MsgBaseClass;
import com.drasarel.chat.group.bean.IMSGroupBaseBean;
import com.drasarel.chat.single.bean.ChatBean;
import com.drasarel.chat.single.bean.IMChatFileBody;
import com.drasarel.chat.single.bean.IMChatImageBody;
import com.drasarel.chat.single.bean.IMChatLocationBody;
import com.drasarel.chat.single.bean.IMChatTextBody;
import com.drasarel.chat.single.bean.IMChatVideoBody;
import com.drasarel.chat.single.bean.IMChatVoiceBody;
import com.drasarel.chat.single.bean.IMRichCouponBody;
import com.drasarel.chat.single.bean.IMRichDynamicBody;
import com.drasarel.chat.single.bean.IMRichGoodsBody;
import com.drasarel.chat.single.bean.IMRichNoticeBody;
import com.drasarel.chat.single.bean.IMUserBody;
import com.drasarel.chat.single.bean.ImUserBean;
import com.drasarel.chat.single.bean.MessageBean;
import com.drasarel.chat.single.bean.MsgBody;
import com.drasarel.chat.single.bean.MsgChatBody;
import com.drasarel.chat.single.bean.MsgRichBody;
import com.drasarel.chat.single.bean.MsgSBody;
import com.drasarel.chat.single.bean.MsgSGroupBody;
import com.drasarel.chat.single.bean.MsgSInviteBody;
import com.drasarel.chat.single.bean.MsgSSBody;
import com.drasarel.chat.single.bean.SessionBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Local store of chat messages (table ChatDBHelper.TB_MESSAGE), keyed by each message's msgCode.
 * The body is kept as the JSON of the part the message holds (chosen by msgClass and msgType) and
 * built back into a MsgBody on reading.
 */
public class ChatMessageManager {

    /**
     * Selections with a placeholder; the code or session id is always passed as a bound argument,
     * never concatenated into the SQL.
     */
    private static final String WHERE_CODE = ChatDBHelper.MessageColumns.MSG_CODE + "=?";
    private static final String WHERE_SESSION = ChatDBHelper.MessageColumns.SESSION_ID + "=?";

    /**
     * Stores bean, replacing a stored message with the same msgCode.
     */
    public static void insertMessage(MessageBean bean) {
        // A message without a msgCode cannot be matched by any of the update or delete methods
        // below, so it is not written at all.
        SQLiteDatabase db = ChatDBHelper.getDatabase();
        if (db == null || bean == null || TextUtils.isEmpty(bean.getMsgCode())) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(ChatDBHelper.MessageColumns.MSG_CODE, bean.getMsgCode());
        values.put(ChatDBHelper.MessageColumns.SESSION_ID, bean.getSessionId());
        values.put(ChatDBHelper.MessageColumns.MSG_TIME, bean.getMsgTime());
        values.put(ChatDBHelper.MessageColumns.CHAT_WITH, bean.getChatWith());
        values.put(ChatDBHelper.MessageColumns.FROM, bean.getFrom());
        values.put(ChatDBHelper.MessageColumns.TO, bean.getTo());
        values.put(ChatDBHelper.MessageColumns.MSG_TYPE, bean.getMsgType());
        values.put(ChatDBHelper.MessageColumns.MSG_CLASS, bean.getMsgClass());
        values.put(ChatDBHelper.MessageColumns.REMARK, bean.getRemark());
        values.put(ChatDBHelper.MessageColumns.MSG_DIRECTION, bean.getMsgDirection());
        values.put(ChatDBHelper.MessageColumns.IS_READ, bean.getIsRead());
        values.put(ChatDBHelper.MessageColumns.IS_LISTEN, bean.getIsListen());
        values.put(ChatDBHelper.MessageColumns.MSG_STATUS, bean.getMsgStatus());
        values.put(ChatDBHelper.MessageColumns.SESSION, bean.getSession());
        // saveBody never returns null; it returns "" when there is nothing to keep, and readBody
        // treats an empty body as "no JSON" and builds empty parts.
        values.put(ChatDBHelper.MessageColumns.MSG_BODY, saveBody(bean));
        values.put(ChatDBHelper.MessageColumns.BOX_TYPE, bean.getBoxType());
        // shopId is a public field on the bean rather than a getter, and is read back the same way
        // in readMessage.
        values.put(ChatDBHelper.MessageColumns.SHOP_ID, bean.shopId);
        values.put(ChatDBHelper.MessageColumns.SESSION_TYPE, bean.getSessionType());
        // SQLite's REPLACE resolution deletes a clashing row and inserts a new one, so any column
        // not put above takes its default again rather than keeping the old value.
        try {
            db.insertWithOnConflict(ChatDBHelper.TB_MESSAGE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the time (seconds) of the message msgCode, and of the conversation whose last message
     * it is, so the lists order it by the corrected clock.
     */
    public static void updateMessageTime(String msgCode, long seconds) {
        // An empty code would match nothing, so no transaction is opened for it.
        if (TextUtils.isEmpty(msgCode)) {
            return;
        }
        SQLiteDatabase db = ChatDBHelper.getDatabase();
        if (db == null) {
            return;
        }
        // The same argument serves both updates: a conversation row is matched by the msgCode of
        // the message it shows, so conversations whose shown message is another one keep their
        // time.
        String[] args = new String[] { msgCode };
        ContentValues values = new ContentValues();
        // Both updates share one transaction; if either throws, setTransactionSuccessful is
        // skipped and endTransaction rolls both back, so message and conversation times cannot
        // drift apart.
        db.beginTransaction();
        try {
            values.put(ChatDBHelper.MessageColumns.MSG_TIME, seconds);
            db.update(ChatDBHelper.TB_MESSAGE, values, ChatDBHelper.MessageColumns.MSG_CODE + "=?", args);
            // Cleared so the conversation update carries only its own time column and not the
            // message column put before.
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
     * Sets the read state (MessageBean.READ_UNREAD / READ_READED) of the message msgCode.
     */
    public static void updateMessageReadStatus(String msgCode, int isRead) {
        // Matches by msgCode only; a code that is not stored updates zero rows without error.
        updateByCode(msgCode, ChatDBHelper.MessageColumns.IS_READ, isRead);
    }

    /**
     * Marks the voice message msgCode as listened to.
     */
    public static void updateMessageListenStatus(String msgCode) {
        // The only value ever written here is 1; nothing in this class sets a message back to
        // unlistened.
        updateByCode(msgCode, ChatDBHelper.MessageColumns.IS_LISTEN, 1);
    }

    /**
     * Sets the send state of the message msgCode (1 sent, 0 sending, -1 failed).
     */
    public static void updateMessageStatus(String msgCode, int msgStatus) {
        updateByCode(msgCode, ChatDBHelper.MessageColumns.MSG_STATUS, msgStatus);
    }

    /**
     * Marks every received message of the conversation sessionId as read.
     */
    public static void updateSessionReadStatus(String sessionId) {
        SQLiteDatabase db = ChatDBHelper.getDatabase();
        if (db == null || sessionId == null) {
            return;
        }
        ContentValues values = new ContentValues();
        // Only rows whose direction equals MessageBean.DIR_RECIVED are changed, so sent messages
        // keep their own read state; the direction is inlined as a number while the session id
        // stays a bound argument.
        values.put(ChatDBHelper.MessageColumns.IS_READ, MessageBean.READ_READED);
        try {
            db.update(ChatDBHelper.TB_MESSAGE, values, WHERE_SESSION + " and " + ChatDBHelper.MessageColumns.MSG_DIRECTION
                    + "=" + MessageBean.DIR_RECIVED, new String[] { sessionId });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the message msgCode.
     */
    public static void deleteMessage(String msgCode) {
        SQLiteDatabase db = ChatDBHelper.getDatabase();
        if (db == null || msgCode == null) {
            return;
        }
        try {
            // Deleting a code that is not stored removes nothing and raises no error.
            db.delete(ChatDBHelper.TB_MESSAGE, WHERE_CODE, new String[] { msgCode });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every message of the conversation sessionId, and with deleteSession its row in the
     * conversation list too. Returns whether the store could be changed.
     */
    public static boolean destoryChatMessage(String sessionId, boolean deleteSession) {
        SQLiteDatabase db = ChatDBHelper.getDatabase();
        if (db == null || sessionId == null) {
            return false;
        }
        // Messages and the conversation row are removed together: the return inside the try still
        // runs endTransaction in finally, which commits only because setTransactionSuccessful ran
        // first; an exception rolls both deletes back and yields false.
        db.beginTransaction();
        try {
            db.delete(ChatDBHelper.TB_MESSAGE, WHERE_SESSION, new String[] { sessionId });
            if (deleteSession) {
                db.delete(ChatDBHelper.TB_SESSION, ChatDBHelper.SessionColumns.SESSION_ID + "=?", new String[] { sessionId });
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The message msgCode, or null when it is not stored.
     */
    public static MessageBean getMessage(String msgCode) {
        // The limit "1" stops the scan at the first match; any query failure is swallowed in query
        // and shows up here as null.
        List<MessageBean> list = query(WHERE_CODE, new String[] { msgCode }, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Up to limit messages of the conversation sessionId sent before beforeTime (seconds; 0 or
     * less: the newest), oldest first.
     */
    public static List<MessageBean> getMessages(String sessionId, long beforeTime, int limit) {
        // Paging: rows are fetched newest first, cut to limit, then reversed. With times 10, 20,
        // 30, 40, beforeTime 35 and limit 2, the query yields 30, 20 and the result is 20, 30; the
        // next page passes 20. The comparison is strict, so a message whose time equals beforeTime
        // is not returned.
        String where = WHERE_SESSION;
        String[] args = new String[] { sessionId };
        if (beforeTime > 0) {
            where += " and " + ChatDBHelper.MessageColumns.MSG_TIME + "<?";
            args = new String[] { sessionId, String.valueOf(beforeTime) };
        }
        // _id desc breaks ties between messages stored in the same second, so the newest insert
        // comes first.
        List<MessageBean> list = query(where, args, ChatDBHelper.MessageColumns.MSG_TIME + " desc, _id desc",
                String.valueOf(limit));
        Collections.reverse(list);
        return list;
    }

    /**
     * The newest message of the conversation sessionId, or null when it has none.
     */
    public static MessageBean getLastMessage(String sessionId) {
        // Same ordering as getMessages, so this is the row that getMessages would show last.
        List<MessageBean> list = query(WHERE_SESSION, new String[] { sessionId },
                ChatDBHelper.MessageColumns.MSG_TIME + " desc, _id desc", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Received messages of the conversation sessionId not read yet.
     */
    public static int getUnreadCount(String sessionId) {
        // Counts only received messages still marked READ_UNREAD; the constants are inlined as
        // numbers and only the session id is bound.
        return count(WHERE_SESSION + " and " + ChatDBHelper.MessageColumns.MSG_DIRECTION + "=" + MessageBean.DIR_RECIVED
                + " and " + ChatDBHelper.MessageColumns.IS_READ + "=" + MessageBean.READ_UNREAD, new String[] { sessionId });
    }

    /**
     * The ids of the merchant conversations that hold messages (ChatSessionManager.isMobizSession).
     */
    public static List<String> getMobizSessionIds() {
        // An empty list, not null, is returned when the store is closed or the query fails, so
        // callers can loop over the result directly.
        List<String> ids = new ArrayList<String>();
        SQLiteDatabase db = ChatDBHelper.getDatabase();
        if (db == null) {
            return ids;
        }
        Cursor cursor = null;
        try {
            // The first argument true makes the query DISTINCT, so each session id appears once
            // however many messages it holds; rows with box type 1 are left out before the
            // isMobizSession filter.
            cursor = db.query(true, ChatDBHelper.TB_MESSAGE, new String[] { ChatDBHelper.MessageColumns.SESSION_ID },
                    ChatDBHelper.MessageColumns.BOX_TYPE + "!=1", null, null, null, null, null);
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                if (ChatSessionManager.isMobizSession(id)) {
                    ids.add(id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor stays null if db.query itself threw, hence the check before closing.
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids;
    }

    /**
     * The merchant conversation sessionId as one row of the merchant folder, built from its newest
     * message: contactId and shopid from the id ("contactId@shopid"), type the message's msgType,
     * content its text, unReads the unread count, chatBean the message. Never null: with no
     * message left the row's sessionId is "" (the conversation is gone).
     */
    public static SessionBean getMobizSessionLast(String sessionId) {
        // Starting from an empty id lets callers drop gone conversations by checking the id's
        // length instead of null.
        SessionBean session = new SessionBean();
        session.setSessionId("");
        if (sessionId == null) {
            return session;
        }
        MessageBean last = getLastMessage(sessionId);
        if (last == null) {
            return session;
        }
        // Splits at the first "@": "u42@s7" gives contactId "u42" and shopid "s7"; "a@b@c" gives
        // "a" and "b@c"; with no "@" the whole id is the contact and shopid is "".
        int at = sessionId.indexOf("@");
        session.setSessionId(sessionId);
        session.setContactId(at >= 0 ? sessionId.substring(0, at) : sessionId);
        session.shopid = at >= 0 ? sessionId.substring(at + 1) : "";
        fillFromMessage(session, last);
        // A separate count query, so unReads reflects the store at the moment of building the row,
        // not only the newest message.
        session.setUnReads(getUnreadCount(sessionId));
        return session;
    }

    /**
     * Copies the parts of message that a conversation row shows: type, class, text, send state,
     * direction, time and the message itself (chatBean).
     */
    static void fillFromMessage(SessionBean session, MessageBean message) {
        // content is taken from the message's session text, not from its body; sendDir is 1 for
        // sent messages and -1 for anything else.
        session.setType(message.getMsgType());
        session.setMsgClass(message.getMsgClass());
        session.setContent(message.getSession());
        session.setSendStatus(message.getMsgStatus());
        session.setIsRead(message.getIsRead());
        session.setMsgCode(message.getMsgCode());
        session.setSendDir(message.getMsgDirection() == MessageBean.DIR_SEND ? 1 : -1);
        session.setMsgTime(message.getMsgTime());
        session.setBoxType(message.getBoxType());
        // The user attached here is the one readBody built from the stored body, and may be null.
        ChatBean chatBean = new ChatBean();
        chatBean.setMessageBean(message);
        chatBean.setImUserBean(message.getUserBean());
        session.setChatBean(chatBean);
    }

    /**
     * Shared by the three single-column setters: empty or null codes and a closed store are
     * no-ops, and an update that matches no row changes nothing.
     */
    private static void updateByCode(String msgCode, String column, int value) {
        SQLiteDatabase db = ChatDBHelper.getDatabase();
        if (db == null || TextUtils.isEmpty(msgCode)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(column, value);
        try {
            db.update(ChatDBHelper.TB_MESSAGE, values, WHERE_CODE, new String[] { msgCode });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 for a closed store, a failed query or a true count of zero alike, so callers
     * cannot tell these apart.
     */
    private static int count(String where, String[] args) {
        SQLiteDatabase db = ChatDBHelper.getDatabase();
        if (db == null) {
            return 0;
        }
        Cursor cursor = null;
        try {
            // The where text is appended as given by the caller; only the values in args are
            // bound.
            cursor = db.rawQuery("select count(*) from " + ChatDBHelper.TB_MESSAGE + " where " + where, args);
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * A null column list selects every column, which readMessage needs since it reads columns by
     * name. If reading fails part way, the rows already read are still returned.
     */
    private static List<MessageBean> query(String where, String[] args, String orderBy, String limit) {
        List<MessageBean> list = new ArrayList<MessageBean>();
        SQLiteDatabase db = ChatDBHelper.getDatabase();
        if (db == null) {
            return list;
        }
        Cursor cursor = null;
        try {
            cursor = db.query(ChatDBHelper.TB_MESSAGE, null, where, args, null, null, orderBy, limit);
            while (cursor.moveToNext()) {
                list.add(readMessage(cursor));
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
     * The body is read last because readBody depends on msgType, msgClass, from, to, session,
     * direction and chatWith already being set on the bean.
     */
    private static MessageBean readMessage(Cursor cursor) {
        MessageBean bean = new MessageBean();
        bean.setMsgCode(CursorUtil.getString(cursor, ChatDBHelper.MessageColumns.MSG_CODE));
        bean.setSessionId(CursorUtil.getString(cursor, ChatDBHelper.MessageColumns.SESSION_ID));
        bean.setMsgTime(CursorUtil.getLong(cursor, ChatDBHelper.MessageColumns.MSG_TIME));
        bean.setChatWith(CursorUtil.getString(cursor, ChatDBHelper.MessageColumns.CHAT_WITH));
        bean.setFrom(CursorUtil.getString(cursor, ChatDBHelper.MessageColumns.FROM));
        bean.setTo(CursorUtil.getString(cursor, ChatDBHelper.MessageColumns.TO));
        bean.setMsgType(CursorUtil.getInt(cursor, ChatDBHelper.MessageColumns.MSG_TYPE));
        bean.setMsgClass(CursorUtil.getString(cursor, ChatDBHelper.MessageColumns.MSG_CLASS));
        bean.setRemark(CursorUtil.getString(cursor, ChatDBHelper.MessageColumns.REMARK));
        bean.setMsgDirection(CursorUtil.getInt(cursor, ChatDBHelper.MessageColumns.MSG_DIRECTION));
        bean.setIsRead(CursorUtil.getInt(cursor, ChatDBHelper.MessageColumns.IS_READ));
        bean.setIsListen(CursorUtil.getInt(cursor, ChatDBHelper.MessageColumns.IS_LISTEN));
        bean.setMsgStatus(CursorUtil.getInt(cursor, ChatDBHelper.MessageColumns.MSG_STATUS));
        bean.setSession(CursorUtil.getString(cursor, ChatDBHelper.MessageColumns.SESSION));
        bean.setBoxType(CursorUtil.getInt(cursor, ChatDBHelper.MessageColumns.BOX_TYPE));
        bean.shopId = CursorUtil.getString(cursor, ChatDBHelper.MessageColumns.SHOP_ID);
        bean.setSessionType(CursorUtil.getString(cursor, ChatDBHelper.MessageColumns.SESSION_TYPE));
        readBody(bean, CursorUtil.getString(cursor, ChatDBHelper.MessageColumns.MSG_BODY));
        return bean;
    }

    /**
     * The stored class is upper-cased and matched to the enum, so "rich" gives RICH; a null class
     * or unknown text throws and falls back to NORMAL.
     */
    private static MsgBaseClass baseClass(MessageBean bean) {
        try {
            return MsgBaseClass.valueOf(bean.getMsgClass().toUpperCase());
        } catch (Exception e) {
            return MsgBaseClass.NORMAL;
        }
    }

    /**
     * The JSON of the part bean's body holds for its class and type; "" when there is none.
     */
    static String saveBody(MessageBean bean) {
        // Mapping for chat bodies: types 1 and 5 are text, 2 image, 3 voice, 4 location, 6 file, 7
        // video; any other type stores "". readBody parses the same types into the same parts.
        MsgBody body = bean.getMsgBody();
        if (body == null) {
            return "";
        }
        try {
            // GROUPCHAT messages share the chat body layout with NORMAL ones, so both branches
            // write the same parts.
            switch (baseClass(bean)) {
            case NORMAL:
            case GROUPCHAT: {
                MsgChatBody chat = body.getChatBody();
                if (chat == null) {
                    return "";
                }
                switch (bean.getMsgType()) {
                case 1:
                case 5:
                    return chat.getTextBody() == null ? "" : chat.getTextBody().getSaveBody();
                case 2:
                    return chat.getImageBody() == null ? "" : chat.getImageBody().getSaveBody();
                case 3:
                    return chat.getVoiceBody() == null ? "" : chat.getVoiceBody().getSaveBody();
                case 4:
                    return chat.getLocationBody() == null ? "" : chat.getLocationBody().getSaveBody();
                case 6:
                    return chat.getFileBody() == null ? "" : chat.getFileBody().getSaveBody();
                case 7:
                    return chat.getVideoBody() == null ? "" : chat.getVideoBody().getSaveBody();
                default:
                    return "";
                }
            }
            // Rich mapping: 1 goods, 2 and 5 coupon, 3 dynamic, 4 notice; these parts are written
            // through their toString rather than getSaveBody.
            case RICH: {
                MsgRichBody rich = body.getRichBody();
                if (rich == null) {
                    return "";
                }
                switch (bean.getMsgType()) {
                case 1:
                    return rich.getGoodsBody() == null ? "" : rich.getGoodsBody().toString();
                case 2:
                case 5:
                    return rich.getCouponBody() == null ? "" : rich.getCouponBody().toString();
                case 3:
                    return rich.getDynamicBody() == null ? "" : rich.getDynamicBody().toString();
                case 4:
                    return rich.getNoticeBody() == null ? "" : rich.getNoticeBody().toString();
                default:
                    return "";
                }
            }
            // An S message only ever stores its invite part; with no invite, "" is written.
            case S:
                return body.getMsgSBody() == null || body.getMsgSBody().getInviteBody() == null ? ""
                        : body.getMsgSBody().getInviteBody().toString();
            default:
                // SGROUP and SS messages keep their text in MessageBean.session.
                return "";
            }
        } catch (Exception e) {
            // Any failure while serializing stores an empty body instead of aborting the insert.
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Builds bean's body back from the stored JSON, and bean's user (the sender profile) from it.
     */
    public static void readBody(MessageBean bean, String json) {
        MsgBody body = new MsgBody();
        int type = bean.getMsgType();
        String from = bean.getFrom();
        String to = bean.getTo();
        // With no JSON the containers are still built, carrying from, to and type, but their
        // content parts stay null.
        boolean hasJson = !TextUtils.isEmpty(json);
        try {
            switch (baseClass(bean)) {
            case NORMAL:
            // The type cases here mirror saveBody, so each stored string is parsed into the class
            // it was written from.
            case GROUPCHAT: {
                MsgChatBody chat = new MsgChatBody();
                chat.setFrom(from);
                chat.setTo(to);
                chat.setMsgTy(type);
                if (hasJson) {
                    switch (type) {
                    case 1:
                    case 5:
                        chat.setTextBody(JSON.parseObject(json, IMChatTextBody.class));
                        break;
                    case 2:
                        chat.setImageBody(JSON.parseObject(json, IMChatImageBody.class));
                        break;
                    case 3:
                        chat.setVoiceBody(JSON.parseObject(json, IMChatVoiceBody.class));
                        break;
                    case 4:
                        chat.setLocationBody(JSON.parseObject(json, IMChatLocationBody.class));
                        break;
                    case 6:
                        chat.setFileBody(JSON.parseObject(json, IMChatFileBody.class));
                        break;
                    case 7:
                        chat.setVideoBody(JSON.parseObject(json, IMChatVideoBody.class));
                        break;
                    default:
                        break;
                    }
                }
                body.setChatBody(chat);
                body.setType(baseClass(bean));
                break;
            }
            case RICH: {
                MsgRichBody rich = new MsgRichBody();
                rich.setFrom(from);
                rich.setTo(to);
                rich.setMsgTy(type);
                if (hasJson) {
                    switch (type) {
                    case 1:
                        rich.setGoodsBody(JSON.parseObject(json, IMRichGoodsBody.class));
                        break;
                    case 2:
                    case 5:
                        rich.setCouponBody(JSON.parseObject(json, IMRichCouponBody.class));
                        break;
                    case 3:
                        rich.setDynamicBody(JSON.parseObject(json, IMRichDynamicBody.class));
                        break;
                    case 4:
                        rich.setNoticeBody(JSON.parseObject(json, IMRichNoticeBody.class));
                        break;
                    default:
                        break;
                    }
                }
                body.setRichBody(rich);
                break;
            }
            // S bodies are read as an invite whatever their msgType is, matching how saveBody
            // writes them.
            case S: {
                MsgSBody s = new MsgSBody();
                s.setFrom(from);
                s.setTo(to);
                s.setMsgTy(type);
                if (hasJson) {
                    s.setInviteBody(JSON.parseObject(json, MsgSInviteBody.class));
                }
                body.setMsgSBody(s);
                break;
            }
            // saveBody writes "" for SGROUP, so rows it stored come back with no base bean; JSON
            // is parsed only when the caller passes some.
            case SGROUP: {
                MsgSGroupBody group = new MsgSGroupBody();
                group.setFrom(from);
                group.setTo(to);
                group.setMsgTy(type);
                if (hasJson) {
                    group.setBaseBean(JSON.parseObject(json, IMSGroupBaseBean.class));
                }
                body.setsGroupBody(group);
                body.setType(MsgBaseClass.SGROUP);
                body.setFrom(from);
                body.setTo(to);
                break;
            }
            // Covers SS and every class not listed above: the text comes from the message's
            // session field, not from JSON, matching the "" that saveBody stores for it.
            default: {
                MsgSSBody ss = new MsgSSBody();
                ss.setFrom(from);
                ss.setTo(to);
                ss.setMsgTy(type);
                ss.setMsg(bean.getSession());
                body.setMsgSSBody(ss);
                body.setType(MsgBaseClass.SS);
                body.setFrom(from);
                body.setTo(to);
                break;
            }
            }
        } catch (Exception e) {
            // A parse failure still leaves the body with whatever was set before the throw, and
            // the bean still gets it below.
            e.printStackTrace();
        }
        // Set after the switch so the type survives even when parsing threw.
        body.setMsgTy(type);
        bean.setMsgBody(body);

        // When the body carries no user profile, the same JSON is parsed as a plain object and
        // readUser fills one from it; a failure leaves the message without a user.
        IMUserBody user = body.getImUserBody();
        if (user == null && hasJson) {
            try {
                user = new IMUserBody();
                user.readUser(JSONObject.parseObject(json));
            } catch (Exception e) {
                user = null;
            }
        }
        if (user != null) {
            ImUserBean userBean = new ImUserBean();
            // The profile belongs to the other party: chatWith for sent messages, the sender for
            // received ones. Any "@" suffix is cut, so "u42@s7" becomes "u42"; an id beginning
            // with "@" is kept whole, because indexOf must be above 0.
            String id = bean.getMsgDirection() == MessageBean.DIR_SEND ? bean.getChatWith() : from;
            if (id != null && id.indexOf("@") > 0) {
                id = id.substring(0, id.indexOf("@"));
            }
            userBean.setMxId(id);
            userBean.setName(user.getName());
            userBean.setAvatar(user.getAvatar());
            userBean.setGender(user.getGender());
            userBean.setShopid(user.getShopid());
            bean.setUserBean(userBean);
        }
    }

    /**
     * Lets go of the signed-in user's chat store; the next call opens the store of whoever is
     * signed in then.
     */
    public static void reset() {
        // Same release as in ChatGroupManager.reset; either one closes the shared store.
        ChatDBHelper.release();
    }
}
