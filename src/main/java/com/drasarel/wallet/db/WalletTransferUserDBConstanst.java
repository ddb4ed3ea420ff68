/*
 * Holds the database file name, the column names and the per-user table naming for the list of
 * recent transfer targets, and builds that table's CREATE statement. Each user gets a separate
 * table inside wallet.db, named as the prefix followed by the userId.
 */
package com.drasarel.wallet.db;

/**
 * 转账用户DB常量
 */
public class WalletTransferUserDBConstanst {

	public static final String DATABASE_NAME = "wallet.db";
	/**
	 * This is only a prefix; the userId is appended to it. For example, userId "42" gives
	 * wallet_transfer_user_42.
	 */
	public static final String TABLE_NAME = "wallet_transfer_user_";
	public static final String SHAKING_CREATE_TIME = "createTime";
	public static final String USER_ID = "userId";
	public static final String USER_NICK_NAME = "nickName";
	public static final String USER_REMARK = "remark";
	public static final String USER_SEX = "sex";
	public static final String USER_AVATAR = "avatar";
	public static final String USER_TALKDOMAIN = "talkDomain";
	public static final String USER_TYPE = "type";
	public static final String USER_SHOP_ID = "shopId";
	public static final String USER_SHOP_NAME = "shopName";
	public static final String USER_SHOP_LOGO = "shopLogo";
	public static final String USER_COMPANY_ID = "companyId";
	public static final String USER_SHOP_CODE = "shopCode";
	
	/**
	 * 创建表语句
	 * @return
	 */
	public static String createTableSQL(String userId)
	{
		// createTime has no declared type and defaults to local time as "YYYY-MM-DD HH:MM:SS"
		// text, so sorting by it orders rows by insert time to the second. The LONG columns get
		// SQLite numeric affinity. userId is concatenated into the SQL as it is, so it must form a
		// valid table name.
		String sql="CREATE TABLE IF NOT EXISTS " + TABLE_NAME + userId + "(id integer primary key autoincrement,"
				+ USER_TYPE + " INTEGER,"
				+ USER_ID + " LONG,"
				+ USER_NICK_NAME + " TEXT,"
				+ USER_SEX + " INTEGER,"
				+ USER_AVATAR + " TEXT,"
				+ USER_REMARK + " TEXT,"
				+ USER_TALKDOMAIN + " TEXT,"
				+ USER_SHOP_ID + " LONG,"
				+ USER_SHOP_NAME + " TEXT,"
				+ USER_SHOP_LOGO + " TEXT,"
				+ USER_COMPANY_ID + " LONG,"
				+ USER_SHOP_CODE + " TEXT,"
				+ SHAKING_CREATE_TIME + " DEFAULT (datetime('now','localtime')))";
		return sql;
		
	
	}
	
	

}
