package com.drasarel.chat.manager;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drasarel.chat.group.bean.ChatGroupBean;
import com.drasarel.chat.group.bean.ChatGroupListBean;
import com.drasarel.chat.util.ChatUtil;
import com.evsarex.base.BaseApplication;

/**
 * Local store of the chat groups the user belongs to (table ChatDBHelper.TB_GROUP), keyed by room
 * id. A room is read from the reply's "data" as JSON ({id or roomId, roomName, ...}), so every
 * field the reply beans carry is kept in the row's info column.
 */
public class ChatGroupManager {

    /**
     * Replaces the stored groups with the reply's list. A failed reply, or one without a list,
     * leaves the stored groups as they were; an empty list empties them.
     */
    public static void insertGroupInfos(ChatGroupListBean bean) {
        if (bean == null || !bean.isResult()) {
            return;
        }
        Object data = ((JSONObject) JSON.toJSON(bean)).get("data");
        if (!(data instanceof JSONArray)) {
            return;
        }
        SQLiteDatabase db = ChatDBHelper.getDatabase();
        if (db == null) {
            return;
        }
        JSONArray rooms = (JSONArray) data;
        db.beginTransaction();
        try {
            db.delete(ChatDBHelper.TB_GROUP, null, null);
            for (int i = 0; i < rooms.size(); i++) {
                Object room = rooms.get(i);
                if (room instanceof JSONObject) {
                    saveRoom(db, (JSONObject) room);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Stores one group's reply, replacing the stored row of that room or adding it. With notify,
     * the chat screens then get update 402 with the room id.
     */
    public static void insertGroup(ChatGroupBean bean, boolean notify) {
        if (bean == null || !bean.isResult()) {
            return;
        }
        Object data = ((JSONObject) JSON.toJSON(bean)).get("data");
        if (!(data instanceof JSONObject)) {
            return;
        }
        SQLiteDatabase db = ChatDBHelper.getDatabase();
        if (db == null) {
            return;
        }
        String roomId = null;
        try {
            roomId = saveRoom(db, (JSONObject) data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (notify && roomId != null) {
            ChatUtil.sendUpdateNotify(BaseApplication.getInstance(), 402, roomId);
        }
    }

    /**
     * Writes one room over the row with the same room id; a room without an id is skipped (null).
     */
    private static String saveRoom(SQLiteDatabase db, JSONObject room) {
        String roomId = room.getString(ChatDBHelper.GroupColumns.ROOM_ID);
        if (TextUtils.isEmpty(roomId)) {
            roomId = room.getString("id");
        }
        if (TextUtils.isEmpty(roomId)) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(ChatDBHelper.GroupColumns.ROOM_ID, roomId);
        values.put(ChatDBHelper.GroupColumns.ROOM_NAME, room.getString(ChatDBHelper.GroupColumns.ROOM_NAME));
        values.put(ChatDBHelper.GroupColumns.INFO, room.toJSONString());
        db.insertWithOnConflict(ChatDBHelper.TB_GROUP, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return roomId;
    }

    /**
     * The stored group roomId (a reply holding its row), or null when none is stored.
     */
    public static ChatGroupBean getGroup(String roomId) {
        SQLiteDatabase db = ChatDBHelper.getDatabase();
        if (db == null || roomId == null) {
            return null;
        }
        android.database.Cursor cursor = db.query(ChatDBHelper.TB_GROUP, new String[] { ChatDBHelper.GroupColumns.INFO },
                ChatDBHelper.GroupColumns.ROOM_ID + "=?", new String[] { roomId }, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ChatGroupBean bean = new ChatGroupBean();
            bean.setResult(true);
            bean.setData(JSON.parseObject(cursor.getString(0), ChatGroupBean.ChatGroupData.class));
            return bean;
        } finally {
            cursor.close();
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
