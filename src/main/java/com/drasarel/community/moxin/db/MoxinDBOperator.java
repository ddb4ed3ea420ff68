/*
 * Process-wide access point to the current user's table of stored dynamics. getInstance keeps one
 * instance, and replaces it only when a different non-null user id is passed, after closing the
 * old one's connections; a null id reuses whatever instance exists. Each instance makes sure its
 * table exists and opens write and read handles once. Its public methods are synchronized, so
 * calls on one instance run one at a time. saveMoxin inserts an item's fields as text,
 * getMoxinList reads the rows back newest first and rebuilds the parsed file and forward fields,
 * and deleteMoxin and deleteAll remove rows.
 */
package com.drasarel.community.moxin.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MoxinDBOperator {
    private SQLiteDatabase readDB;
    private SQLiteDatabase writeDB;
    private MoxinDBHelper openHelper;
    private String userId;
    private static MoxinDBOperator instance = null;

    /**
     * The table is created before the handles are opened, because onCreate does not run for a file
     * that already exists and this user's table may be missing from it.
     */
    private MoxinDBOperator(Context cn, String userId) {
        this.userId = userId;
        openHelper = new MoxinDBHelper(cn, userId);
        openHelper.createTable();
        writeDB = openHelper.getWritableDatabase();
        readDB = openHelper.getReadableDatabase();
    }

    /**
     * On the very first call a null id still builds an instance, and its table name ends in
     * "null".
     */
    public static synchronized MoxinDBOperator getInstance(Context cn, String userId) {
        if (instance == null) {
            instance = new MoxinDBOperator(cn, userId);
        } else {
            // The replaced instance is closed, so callers must take a fresh reference from
            // getInstance after a user switch instead of keeping the old one.
            if (userId != null && !userId.equals(instance.userId)) {
                instance.clearMemory();
                instance = new MoxinDBOperator(cn, userId);
            }
        }
        return instance;
    }

    public synchronized void deleteAll() {
        try {
            String table_name = MoxinInfo.table_moxin + userId;
            String where = null;
            String[] whereValue = null;
            // A null where clause removes every row of this user's table and keeps the table
            // itself. Failures are printed and not passed on.
            writeDB.delete(table_name, where, whereValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * save Moxin
     */
    public synchronized void saveMoxin(MoxinInfoItem content) {
        if (content == null) {
            // A null item is ignored without any error.
            return;
        }
        try {
            // Every value is bound as text. Numbers become their decimal form, e.g. type 2 is
            // stored as "2". Null content, lat, lng, addr, topicName and fcontent are stored as
            // empty strings, while a null files or shares value is stored as the text "null"
            // through string concatenation.
            String strType = "" + content.type;
            String strFailure_type = "" + content.failureType;
            String strForwardId = "" + content.forwardId;
            String strUid = "" + content.uid;
            String strContent = "";
            if (content.content != null) {
                strContent = content.content;
            }
            String strFiles = "" + content.files;
            String strLat = "";
            if (content.lat != null) {
                strLat = "" + content.lat;
            }
            String strLng = "";
            if (content.lng != null) {
                strLng = "" + content.lng;
            }
            String strAddr = "";
            if (content.addr != null) {
                strAddr = "" + content.addr;
            }
            String strTime = "" + content.time;
            String strOpen = "" + content.open;
            String strShares = "" + content.shares;
            String strTopic = "";
            if (content.topicName != null) {
                strTopic = "" + content.topicName;
            }
            String strFcontent = "";
            if (content.fcontent != null) {
                strFcontent = "" + content.fcontent;
            }
            // The column list must keep the same order as the 14 placeholders and the 14 values in
            // the bound array, since the values are matched by position. The id column is left out
            // and filled in by SQLite.
            StringBuilder sql = new StringBuilder();
            sql.append("insert into ");
            sql.append(MoxinInfo.table_moxin + userId);
            sql.append("(");
            sql.append(MoxinInfo.MOXIN_COLUMU_TYPE);
            sql.append(",");
            sql.append(MoxinInfo.MOXIN_COLUMU_FAILURE_TYPE);
            sql.append(",");
            sql.append(MoxinInfo.MOXIN_COLUMN_FORWARDID);
            sql.append(",");
            sql.append(MoxinInfo.MOXIN_COLUMN_UID);
            sql.append(",");
            sql.append(MoxinInfo.MOXIN_COLUMN_CONTENT);
            sql.append(",");
            sql.append(MoxinInfo.MOXIN_COLUMN_FILES);
            sql.append(",");
            sql.append(MoxinInfo.MOXIN_COLUMN_LAT);
            sql.append(",");
            sql.append(MoxinInfo.MOXIN_COLUMN_LNG);
            sql.append(",");
            sql.append(MoxinInfo.MOXIN_COLUMU_ADDR);
            sql.append(",");
            sql.append(MoxinInfo.MOXIN_COLUMN_TIME);
            sql.append(",");
            sql.append(MoxinInfo.MOXIN_COLUMU_OPEN);
            sql.append(",");
            sql.append(MoxinInfo.MOXIN_COLUMU_SHARETYPE);
            sql.append(",");
            sql.append(MoxinInfo.MOXIN_COLUMN_TOPIC);
            sql.append(",");
            sql.append(MoxinInfo.MOXIN_COLUMN_FCONTENT);
            sql.append(")");
            sql.append("values");
            sql.append("(?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            writeDB.execSQL(sql.toString(), new Object[]{strType, strFailure_type, strForwardId, strUid, strContent,
                    strFiles, strLat, strLng, strAddr, strTime, strOpen, strShares, strTopic, strFcontent});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the entries with the given uid.
     *
     * @param str uid of the entry
     * @return true if the statement ran without error
     */
    public synchronized boolean deleteMoxin(String str) {
        // Stays false only if the statement throws; it becomes true even when no row matched the
        // uid.
        boolean b = false;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("delete from ");
            sql.append(MoxinInfo.table_moxin + userId);
            sql.append(" where  ");
            sql.append(MoxinInfo.MOXIN_COLUMN_UID);
            sql.append("=?");
            Log.e("", "*********delete sql=" + sql.toString());
            // A null argument becomes the text "null" and matches only rows whose uid holds that
            // text.
            writeDB.execSQL(sql.toString(), new Object[]{String.valueOf(str)});
            b = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Returns an empty list for an empty table and null if any step throws, for example when the
     * user's table does not exist. Rows are ordered by the time column, newest first.
     */
    public synchronized List<MoxinInfoItem> getMoxinList() {
        List<MoxinInfoItem> list = new ArrayList<MoxinInfoItem>();
        Cursor cursor = null;
        try {
            String table_name = MoxinInfo.table_moxin + userId;
            String[] columns = null;
            String selection = null;
            String[] selectionArgs = null;
            String groupBy = null;
            String having = null;
            String orderBy = "time" + " desc";
            cursor = readDB.query(table_name, columns, selection, selectionArgs, groupBy, having, orderBy);
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    MoxinInfoItem moxinInformationItem = new MoxinInfoItem();
                    moxinInformationItem.type = cursor.getInt(cursor.getColumnIndex(MoxinInfo.MOXIN_COLUMU_TYPE));
                    moxinInformationItem.failureType = cursor.getInt(cursor.getColumnIndex(MoxinInfo.MOXIN_COLUMU_FAILURE_TYPE));
                    moxinInformationItem.forwardId = cursor.getInt(cursor.getColumnIndex(MoxinInfo.MOXIN_COLUMN_FORWARDID));
                    moxinInformationItem.uid = cursor.getString(cursor.getColumnIndex(MoxinInfo.MOXIN_COLUMN_UID));
                    moxinInformationItem.content = cursor.getString(cursor.getColumnIndex(MoxinInfo.MOXIN_COLUMN_CONTENT));
                    moxinInformationItem.files = cursor.getString(cursor.getColumnIndex(MoxinInfo.MOXIN_COLUMN_FILES));
                    // Must run after files is read and only once per item, because analyzeFiles
                    // appends to fileDatas.
                    moxinInformationItem.analyzeFiles();
                    moxinInformationItem.lat = cursor.getString(cursor.getColumnIndex(MoxinInfo.MOXIN_COLUMN_LAT));
                    moxinInformationItem.lng = cursor.getString(cursor.getColumnIndex(MoxinInfo.MOXIN_COLUMN_LNG));
                    moxinInformationItem.addr = cursor.getString(cursor.getColumnIndex(MoxinInfo.MOXIN_COLUMU_ADDR));
                    String time = cursor.getString(cursor.getColumnIndex(MoxinInfo.MOXIN_COLUMN_TIME));
                    // A null or empty time leaves the item's time at 0.
                    if (time != null && time.length() > 0) {
                        moxinInformationItem.time = Long.parseLong(time);
                    }
                    moxinInformationItem.open = cursor.getString(cursor.getColumnIndex(MoxinInfo.MOXIN_COLUMU_OPEN));
                    moxinInformationItem.shares = cursor.getString(cursor.getColumnIndex(MoxinInfo.MOXIN_COLUMU_SHARETYPE));
                    moxinInformationItem.topicName = cursor.getString(cursor.getColumnIndex(MoxinInfo.MOXIN_COLUMN_TOPIC));
                    moxinInformationItem.fcontent = cursor.getString(cursor.getColumnIndex(MoxinInfo.MOXIN_COLUMN_FCONTENT));
                    // Runs after fcontent is read, since it fills the forward name, content and
                    // image from that field.
                    moxinInformationItem.analyzeFroward();
                    list.add(moxinInformationItem);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            list = null;
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                System.out.println("======cursor!=null=======");
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Closes both handles and the helper and drops the helper reference. The instance itself stays
     * the singleton until getInstance is called with a different user id.
     */
    public synchronized void clearMemory() {
        if (writeDB != null) {
            writeDB.close();
        }
        if (readDB != null) {
            readDB.close();
        }
        openHelper.close();
        openHelper = null;
        System.gc();
    }

}
