package com.drasarel.chat.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drasarel.chat.single.bean.ImUserBean;
import com.drasarel.friend.FansBean;

import java.util.List;

/**
 * Local store of the chat contacts (friends and merchants the user talks to), table
 * ChatDBHelper.TB_CONTACT, one row per contact id and shop (shopid "" for a person).
 */
public class ChatContactManager {

    private static final String WHERE_ONE = ChatDBHelper.ContactColumns.CONTACT_ID + "=? and "
            + ChatDBHelper.ContactColumns.SHOPID + "=?";

    /**
     * The contact id as a person (no shop); never null: an unknown contact comes back with only
     * its mxId set.
     */
    public static ImUserBean getImUserBean(String id) {
        return getImUserBean(id, null);
    }

    /**
     * The contact id speaking for shop shopid (null or "" for the person); never null: an unknown
     * contact comes back with only its mxId and shopid set.
     */
    public static ImUserBean getImUserBean(String id, String shopid) {
        ImUserBean bean = new ImUserBean();
        bean.setMxId(id);
        bean.setShopid(shopid);
        SQLiteDatabase db = ChatDBHelper.getDatabase();
        if (db == null || id == null) {
            return bean;
        }
        Cursor cursor = null;
        try {
            cursor = db.query(ChatDBHelper.TB_CONTACT, null, WHERE_ONE, new String[] { id, shop(shopid) }, null, null, null);
            if (cursor.moveToFirst()) {
                bean.setName(CursorUtil.getString(cursor, ChatDBHelper.ContactColumns.NAME));
                bean.setAvatar(CursorUtil.getString(cursor, ChatDBHelper.ContactColumns.AVATAR));
                bean.setGender(CursorUtil.getInt(cursor, ChatDBHelper.ContactColumns.GENDER));
                bean.setRemark(CursorUtil.getString(cursor, ChatDBHelper.ContactColumns.REMARK));
                bean.setFansStatus(CursorUtil.getInt(cursor, ChatDBHelper.ContactColumns.FAN_STATE));
                bean.setIsTop(CursorUtil.getInt(cursor, ChatDBHelper.ContactColumns.IS_TOP));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bean;
    }

    /**
     * Stores the profile of user (name, avatar, gender and, when set, remark), adding the contact
     * when it is new; its relation and pin stay as stored.
     */
    public static void saveContact(ImUserBean user) {
        if (user == null || user.getMxId() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(ChatDBHelper.ContactColumns.NAME, user.getName());
        values.put(ChatDBHelper.ContactColumns.AVATAR, user.getAvatar());
        values.put(ChatDBHelper.ContactColumns.GENDER, user.getGender());
        if (user.getRemark() != null) {
            values.put(ChatDBHelper.ContactColumns.REMARK, user.getRemark());
        }
        upsert(user.getMxId(), user.getShopid(), values);
    }

    /**
     * Pins (isTop 1) or unpins (0) the chat with contactId for shop shopid. Returns whether it was
     * stored.
     */
    public static boolean setIsTop(String contactId, String shopid, int isTop) {
        ContentValues values = new ContentValues();
        values.put(ChatDBHelper.ContactColumns.IS_TOP, isTop);
        return upsert(contactId, shopid, values);
    }

    /**
     * Stores the friends list: each friend's profile, remark and relation (fansStatus), adding the
     * new ones; pins stay as stored.
     */
    public static void insertContacts(List<FansBean> friends) {
        SQLiteDatabase db = ChatDBHelper.getDatabase();
        if (db == null || friends == null) {
            return;
        }
        db.beginTransaction();
        try {
            for (FansBean friend : friends) {
                ContentValues values = new ContentValues();
                values.put(ChatDBHelper.ContactColumns.NAME, friend.getName());
                values.put(ChatDBHelper.ContactColumns.AVATAR, friend.getPhotoUrl());
                values.put(ChatDBHelper.ContactColumns.GENDER, friend.getSex());
                values.put(ChatDBHelper.ContactColumns.REMARK, friend.getRemark());
                values.put(ChatDBHelper.ContactColumns.FAN_STATE, friend.getFansStatus());
                upsert(db, String.valueOf(friend.getId()), null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Stores the follow relation with uid (0 none, 1 following, 2 follower, 3 mutual, 4
     * blacklisted).
     */
    public static void updateFanState(String uid, int fanState) {
        ContentValues values = new ContentValues();
        values.put(ChatDBHelper.ContactColumns.FAN_STATE, fanState);
        upsert(uid, null, values);
    }

    /**
     * The stored follow relation with uid; 0 when unknown.
     */
    public static int getFanstate(String uid) {
        return getImUserBean(uid).getFansStatus();
    }

    /**
     * Stores the user's note on uid.
     */
    public static void updateRemark(String uid, String remark) {
        ContentValues values = new ContentValues();
        values.put(ChatDBHelper.ContactColumns.REMARK, remark);
        upsert(uid, null, values);
    }

    private static String shop(String shopid) {
        return shopid == null ? "" : shopid;
    }

    private static boolean upsert(String contactId, String shopid, ContentValues values) {
        SQLiteDatabase db = ChatDBHelper.getDatabase();
        if (db == null || contactId == null) {
            return false;
        }
        try {
            return upsert(db, contactId, shopid, values);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Updates the row of contactId and shopid with values, or adds it. */
    private static boolean upsert(SQLiteDatabase db, String contactId, String shopid, ContentValues values) {
        String[] args = new String[] { contactId, shop(shopid) };
        if (db.update(ChatDBHelper.TB_CONTACT, values, WHERE_ONE, args) > 0) {
            return true;
        }
        ContentValues row = new ContentValues(values);
        row.put(ChatDBHelper.ContactColumns.CONTACT_ID, contactId);
        row.put(ChatDBHelper.ContactColumns.SHOPID, shop(shopid));
        return db.insert(ChatDBHelper.TB_CONTACT, null, row) != -1;
    }

    /**
     * Lets go of the signed-in user's chat store; the next call opens the store of whoever is
     * signed in then.
     */
    public static void reset() {
        ChatDBHelper.release();
    }
}
