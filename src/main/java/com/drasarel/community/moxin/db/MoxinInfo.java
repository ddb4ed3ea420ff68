/*
 * Holds the per-user table prefix and the column names, and builds the CREATE TABLE statement that
 * MoxinDBHelper runs when the file is made, on an upgrade and on demand. MoxinDBOperator uses the
 * same names to insert, query and delete rows.
 */
package com.drasarel.community.moxin.db;

public class MoxinInfo {
    /**
     * A user's table name is this prefix followed by the user id, e.g. "tb_moxin_42". The upgrade
     * step finds every per-user table by this prefix, so all of them must share it.
     */
    public static final String table_moxin = "tb_moxin_";
    public static final String MOXIN_COLUMU_TYPE = "type";
    public static final String MOXIN_COLUMU_FAILURE_TYPE = "failure_type";
    public static final String MOXIN_COLUMU_OPEN = "open";
    public static final String MOXIN_COLUMN_UID = "uid";
    public static final String MOXIN_COLUMN_CONTENT = "content";
    public static final String MOXIN_COLUMN_FILES = "files";
    public static final String MOXIN_COLUMN_LAT = "lat";
    public static final String MOXIN_COLUMN_LNG = "lng";
    public static final String MOXIN_COLUMU_ADDR = "addr";
    public static final String MOXIN_COLUMN_TIME = "time";
    public static final String MOXIN_COLUMU_SHARETYPE = "shares";
    public static final String MOXIN_COLUMN_TOPIC = "topic";
    // 被转发号码
    public static final String MOXIN_COLUMN_FORWARDID = "forwardId";
    // 被转发的内容
    public static final String MOXIN_COLUMN_FCONTENT = "fcontent";

    /**
     * IF NOT EXISTS lets the statement run again without error when the table is already there.
     * The id column is autoincremented, type, forwardId and failure_type are integers, and every
     * other column is text, including time. The insert names its columns explicitly, so the column
     * order here does not have to match it.
     */
    public static String createTable(String userId) {
        StringBuilder tableName = new StringBuilder();
        tableName.append("CREATE TABLE IF NOT EXISTS");
        tableName.append(" ");
        tableName.append(table_moxin + userId);
        tableName.append("(");
        tableName.append("id integer primary key autoincrement,");
        tableName.append(MOXIN_COLUMU_TYPE);
        tableName.append(" integer,");
        tableName.append(MOXIN_COLUMN_FORWARDID);
        tableName.append(" integer,");
        tableName.append(MOXIN_COLUMU_FAILURE_TYPE);
        tableName.append(" integer,");
        tableName.append(MOXIN_COLUMN_UID);
        tableName.append(" text,");
        tableName.append(MOXIN_COLUMN_CONTENT);
        tableName.append(" text,");
        tableName.append(MOXIN_COLUMN_FILES);
        tableName.append(" text,");
        tableName.append(MOXIN_COLUMN_LAT);
        tableName.append(" text,");
        tableName.append(MOXIN_COLUMN_LNG);
        tableName.append(" text,");
        tableName.append(MOXIN_COLUMU_ADDR);
        tableName.append(" text,");
        tableName.append(MOXIN_COLUMN_TIME);
        tableName.append(" text,");
        tableName.append(MOXIN_COLUMU_OPEN);
        tableName.append(" text,");
        tableName.append(MOXIN_COLUMU_SHARETYPE);
        tableName.append(" text,");
        tableName.append(MOXIN_COLUMN_TOPIC);
        tableName.append(" text,");
        tableName.append(MOXIN_COLUMN_FCONTENT);
        tableName.append(" text");
        tableName.append(")");
        return tableName.toString();
    }

}
