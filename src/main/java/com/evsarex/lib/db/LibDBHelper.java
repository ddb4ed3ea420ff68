/*
 * Manages one SQLite database holding a download table with URL, save path, total size and
 * breakpoint columns, built on CommonDB with a fixed file name and a version field. getInstance
 * hands out one shared helper. onCreate builds the download table and then calls the createTables
 * hook. onUpgrade drops the table, calls deleteTables, then reruns onCreate, so any version change
 * discards stored rows. Subclasses add their own tables through the two empty hooks.
 */
package com.evsarex.lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

public class LibDBHelper extends CommonDB {

	private final static String DATABASE_NAME = "database.db";
	/**
	 * Not final, because setVersion can change it, but the constructor passes the value current
	 * when it runs to the superclass.
	 */
	private static int DATABASE_VERSION = 5;
	public static LibDBHelper sDB;
	
	public final static String TB_DOWNLOAD = "download";

	public static class Download {
		public static final String URL = "url";
		public static final String SAVE_PATH = "savePath";
		public static final String TOTAL_SIZE = "totalSize";
		public static final String BREAKPOINT = "breakpoint";

		/**
		 * Builds "create table download (_id integer primary key autoincrement,url
		 * varchar,savePath varchar,totalSize long,breakpoint long)".
		 */
		public static String newCreateTableString() {

			StringBuffer sb = new StringBuffer(512);
			sb.append("create table ").append(TB_DOWNLOAD).append(" (")
					.append("_id").append(" ")
					.append("integer primary key autoincrement").append(",")
					.append(URL).append(" ").append("varchar")
					.append(",").append(SAVE_PATH).append(" ")
					.append("varchar").append(",").append(TOTAL_SIZE)
					.append(" ").append("long").append(",")
					.append(BREAKPOINT).append(" ").append("long")
					.append(")");

			return sb.toString();
		}

		public static String newDeleteTableString() {
			StringBuffer sb = new StringBuffer(64);
			sb.append("DROP TABLE IF EXISTS ").append(TB_DOWNLOAD);
			return sb.toString();
		}
	}


	protected LibDBHelper(Context mContext) {
		super(mContext, DATABASE_NAME, DATABASE_VERSION);
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance; later calls ignore
	 * their Context argument.
	 */
	public synchronized static LibDBHelper getInstance(Context mContext) {
		if (sDB == null) {
			sDB = new LibDBHelper(mContext);
		}
		return sDB;
	}

	

	 
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		String dbStatement = Download.newCreateTableString();
		if(!(db instanceof SQLiteDatabase))
		db.execSQL(dbStatement);
		else
		NBSSQLiteInstrumentation.execSQL(db, dbStatement);
		createTables(db);
		
		
	}

	 
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String dbStatement = Download.newDeleteTableString();
		if(!(db instanceof SQLiteDatabase))
		db.execSQL(dbStatement);
		else
			NBSSQLiteInstrumentation.execSQL(db, dbStatement);
		deleteTables(db);
		// The order matters: subclass tables are removed by deleteTables before onCreate recreates
		// both the download table and the subclass tables.
		onCreate(db);
		
	}

	protected void createTables(SQLiteDatabase db){
		
	}
	
	protected void deleteTables(SQLiteDatabase db){
		
	}
	/**
	 * 设置数据库版本
	 * 
	 * @param version
	 */
	protected void setVersion(int version) {
		DATABASE_VERSION = version;
	}

	/**
	 * 获取数据库版本
	 */
	protected int getVersion() {
		return DATABASE_VERSION;
	}

}
