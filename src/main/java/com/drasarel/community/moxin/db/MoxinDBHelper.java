/*
 * Opens the shared MoXin.db file and keeps one table per user, named by the table prefix followed
 * by the user id given to the constructor. onCreate runs only when the file is first made, so
 * createTable lets a caller add the current user's table to a file that already exists. On a
 * version change, every table whose name starts with the prefix is dropped and recreated empty
 * with the current schema. The current user's table is then ensured.
 */
package com.drasarel.community.moxin.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class MoxinDBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "MoXin.db";
    /**
     * Joined into the table name as is; a null id produces a table whose name ends in "null".
     */
    private String userId = "";
    private static final int DATABASE_VERSION = 2;

    public MoxinDBHelper(Context ctx, String userId) {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
        this.userId = userId;
    }

    public void createTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            String sql = MoxinInfo.createTable(userId);
            db.execSQL(sql);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = MoxinInfo.createTable(userId);
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every user's table is dropped and recreated, and its rows are lost.
        List<String> tables = new ArrayList<String>();
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        try {
            while (c.moveToNext()) {
                String name = c.getString(0);
                // The prefix test keeps only the per-user tables. The substring below recovers the
                // id from each name, e.g. "tb_moxin_42" gives "42".
                if (name != null && name.startsWith(MoxinInfo.table_moxin)) {
                    tables.add(name);
                }
            }
        } finally {
            c.close();
        }
        for (String name : tables) {
            db.execSQL("DROP TABLE IF EXISTS " + name);
            db.execSQL(MoxinInfo.createTable(name.substring(MoxinInfo.table_moxin.length())));
        }
        // Creates the current user's table in case no table for that id existed before the
        // upgrade.
        onCreate(db);
    }

}
