package com.drasarel.chat.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.evsarex.base.BaseApplication;

/**
 * SQLite store of the signed-in user's chat data (groups, messages, conversations, contacts), one database
 * file per user: "chat_" + userId + ".db". Columns are named after the bean fields they hold.
 */
public class ChatDBHelper extends SQLiteOpenHelper {

    private static final int DB_VERSION = 2;

    public static final String TB_GROUP = "chat_group";
    public static final String TB_MESSAGE = "chat_message";
    public static final String TB_SESSION = "chat_session";
    public static final String TB_CONTACT = "chat_contact";

    /**
     * Columns of TB_GROUP, one row per chat group the user belongs to: the room id and name, and
     * info, the room's whole JSON as the server sent it.
     */
    public static class GroupColumns {
        public static final String ROOM_ID = "roomId";
        public static final String ROOM_NAME = "roomName";
        public static final String INFO = "info";

        static String newCreateTableString() {
            return "create table if not exists " + TB_GROUP + " (_id integer primary key autoincrement,"
                    + ROOM_ID + " varchar unique," + ROOM_NAME + " varchar," + INFO + " text)";
        }
    }

    /**
     * Columns of TB_MESSAGE, the fields of MessageBean; from/to are SQL words, so they become
     * msgFrom/msgTo. msgBody holds the body's saved JSON.
     */
    public static class MessageColumns {
        public static final String MSG_CODE = "msgCode";
        public static final String SESSION_ID = "sessionId";
        public static final String MSG_TIME = "msgTime";
        public static final String CHAT_WITH = "chatWith";
        public static final String FROM = "msgFrom";
        public static final String TO = "msgTo";
        public static final String MSG_TYPE = "msgType";
        public static final String MSG_CLASS = "msgClass";
        public static final String REMARK = "remark";
        public static final String MSG_DIRECTION = "msgDirection";
        public static final String IS_READ = "isRead";
        public static final String IS_LISTEN = "isListen";
        public static final String MSG_STATUS = "msgStatus";
        public static final String SESSION = "session";
        public static final String MSG_BODY = "msgBody";
        public static final String BOX_TYPE = "boxType";
        public static final String SHOP_ID = "shopId";
        public static final String SESSION_TYPE = "sessionType";

        static String newCreateTableString() {
            return "create table if not exists " + TB_MESSAGE + " (_id integer primary key autoincrement,"
                    + MSG_CODE + " varchar unique," + SESSION_ID + " varchar," + MSG_TIME + " integer,"
                    + CHAT_WITH + " varchar," + FROM + " varchar," + TO + " varchar," + MSG_TYPE + " integer,"
                    + MSG_CLASS + " varchar," + REMARK + " varchar," + MSG_DIRECTION + " integer,"
                    + IS_READ + " integer," + IS_LISTEN + " integer," + MSG_STATUS + " integer,"
                    + SESSION + " varchar," + MSG_BODY + " text," + BOX_TYPE + " integer,"
                    + SHOP_ID + " varchar," + SESSION_TYPE + " varchar)";
        }
    }

    /**
     * Columns of TB_SESSION, the stored fields of SessionBean; msgCode/msgTime are those of the
     * conversation's last message.
     */
    public static class SessionColumns {
        public static final String SESSION_ID = "sessionId";
        public static final String TYPE = "type";
        public static final String CONTACT_ID = "contactId";
        public static final String SHOPID = "shopid";
        public static final String MSG_CLASS = "msgClass";
        public static final String COUNT = "count";
        public static final String UN_READS = "unReads";
        public static final String CONTENT = "content";
        public static final String SEND_STATUS = "sendStatus";
        public static final String IS_READ = "isRead";
        public static final String MSG_CODE = "msgCode";
        public static final String SEND_DIR = "sendDir";
        public static final String MSG_TIME = "msgTime";
        public static final String TOP_TIME = "topTime";
        public static final String EDIT_TIME = "editTime";
        public static final String BOX_TYPE = "boxType";
        public static final String IS_TOP = "isTop";
        public static final String IS_FORBID = "isForbid";

        static String newCreateTableString() {
            return "create table if not exists " + TB_SESSION + " (_id integer primary key autoincrement,"
                    + SESSION_ID + " varchar unique," + TYPE + " integer," + CONTACT_ID + " varchar,"
                    + SHOPID + " varchar," + MSG_CLASS + " varchar," + COUNT + " integer,"
                    + UN_READS + " integer default 0," + CONTENT + " text," + SEND_STATUS + " integer,"
                    + IS_READ + " integer," + MSG_CODE + " varchar," + SEND_DIR + " integer,"
                    + MSG_TIME + " integer," + TOP_TIME + " integer," + EDIT_TIME + " integer,"
                    + BOX_TYPE + " integer," + IS_TOP + " integer default 0," + IS_FORBID + " integer default 0)";
        }
    }

    /**
     * Columns of TB_CONTACT, the fields of ImUserBean, one row per contact and shop (shopid "" for
     * a person): contactId is the mxId, fanState the follow relation.
     */
    public static class ContactColumns {
        public static final String CONTACT_ID = "contactId";
        public static final String SHOPID = "shopid";
        public static final String NAME = "name";
        public static final String AVATAR = "avatar";
        public static final String GENDER = "gender";
        public static final String REMARK = "remark";
        public static final String FAN_STATE = "fanState";
        public static final String IS_TOP = "isTop";

        static String newCreateTableString() {
            return "create table if not exists " + TB_CONTACT + " (_id integer primary key autoincrement,"
                    + CONTACT_ID + " varchar not null," + SHOPID + " varchar not null default ''," + NAME + " varchar,"
                    + AVATAR + " varchar," + GENDER + " integer default 0," + REMARK + " varchar,"
                    + FAN_STATE + " integer default 0," + IS_TOP + " integer default 0,"
                    + "unique(" + CONTACT_ID + "," + SHOPID + "))";
        }
    }

    private static ChatDBHelper sHelper;

    /** The user whose file this helper opened. */
    private final String userId;

    private ChatDBHelper(Context context, String userId) {
        super(context, "chat_" + userId + ".db", null, DB_VERSION);
        this.userId = userId;
    }

    /**
     * The signed-in user's chat database, opened on first use; null when nobody is signed in or
     * it cannot be opened. When another user has signed in since, that user's file is opened.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        BaseApplication app = BaseApplication.getInstance();
        String userId = app.getSSOUserId();
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        if (sHelper != null && !sHelper.userId.equals(userId)) {
            release();
        }
        try {
            if (sHelper == null) {
                sHelper = new ChatDBHelper(app, userId);
            }
            return sHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Closes the open chat database, if any.
     */
    public static synchronized void release() {
        if (sHelper != null) {
            sHelper.close();
            sHelper = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(GroupColumns.newCreateTableString());
        db.execSQL(MessageColumns.newCreateTableString());
        db.execSQL(SessionColumns.newCreateTableString());
        db.execSQL(ContactColumns.newCreateTableString());
    }

    /**
     * Drops and rebuilds every table; the chat history on the device starts over.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TB_GROUP);
        db.execSQL("DROP TABLE IF EXISTS " + TB_MESSAGE);
        db.execSQL("DROP TABLE IF EXISTS " + TB_SESSION);
        db.execSQL("DROP TABLE IF EXISTS " + TB_CONTACT);
        onCreate(db);
    }
}
