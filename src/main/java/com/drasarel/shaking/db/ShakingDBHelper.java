/*
 * Opens shaking.db at schema version 2 and creates the history table of the user passed in. On any
 * version change it drops that table and creates it again.
 */
package com.drasarel.shaking.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

public class ShakingDBHelper extends SQLiteOpenHelper {

    /**
     * Changing this number makes the next open run onUpgrade or onDowngrade, which throws away the
     * current user's saved rows.
     */
    public final static int DATABASE_VERSION = 2;
    private String userId;

    public ShakingDBHelper(Context context, String userId) {
        super(context, ShakingDBConstanst.DATABASE_NAME, null, DATABASE_VERSION);
        this.userId = userId;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = ShakingDBConstanst.createTableSQL(userId);
        // db is declared as SQLiteDatabase, so this test holds for any non-null db and the
        // statement runs through NBSSQLiteInstrumentation.
        if (! (db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL(db ,sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the current user's table is dropped and recreated empty; other users' tables in the
        // file are left untouched.
        String dropSQL = "DROP TABLE IF EXISTS " + ShakingDBConstanst.TABLE_NAME + userId;
        if (! (db instanceof SQLiteDatabase)) {
            db.execSQL(dropSQL);
        } else {
            NBSSQLiteInstrumentation.execSQL(db ,dropSQL);
        }
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String dropSQL = "DROP TABLE IF EXISTS " + ShakingDBConstanst.TABLE_NAME + userId;
        if (! (db instanceof SQLiteDatabase)) {
            db.execSQL(dropSQL);
        } else {
            NBSSQLiteInstrumentation.execSQL(db ,dropSQL);
        }
        onCreate(db);
    }
}
