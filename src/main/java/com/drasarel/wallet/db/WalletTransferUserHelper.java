/*
 * Opens wallet.db at version 1 and creates the table of the userId this helper was built with.
 * onCreate runs only when the file is new, so tables for later users are created by the operator's
 * existence check instead. Upgrade and downgrade drop only this user's table and rebuild it empty,
 * leaving other users' tables unchanged.
 */
package com.drasarel.wallet.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

/**
 * 转账用户表工具类
 * 
 */
public class WalletTransferUserHelper extends SQLiteOpenHelper{

	//数据库版本号
	public static final int DATABASE_VERSION = 1;

	/**
	 * A null constructor argument makes the table suffix the text "null".
	 */
	private String userId = "";

	public WalletTransferUserHelper(Context context,String userId) {
		super(context, WalletTransferUserDBConstanst.DATABASE_NAME,
				null, DATABASE_VERSION);
		this.userId = userId;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = WalletTransferUserDBConstanst.createTableSQL(userId);
		if(!(db instanceof SQLiteDatabase)){
			db.execSQL(sql);
		}else{
			NBSSQLiteInstrumentation.execSQL(db, sql);
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// All saved rows for this user are lost here; onCreate then rebuilds the table empty.
		String sql = "DROP TABLE IF EXISTS " + WalletTransferUserDBConstanst.TABLE_NAME+ userId;
		if(!(db instanceof SQLiteDatabase)){
			db.execSQL(sql);
		}else{
			NBSSQLiteInstrumentation.execSQL(db, sql);
		}
		onCreate(db);
	}


	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "DROP TABLE IF EXISTS " + WalletTransferUserDBConstanst.TABLE_NAME+ userId;
		if(!(db instanceof SQLiteDatabase)){
			db.execSQL(sql);
		}else{
			NBSSQLiteInstrumentation.execSQL(db, sql);
		}
		onCreate(db);
	}
}
