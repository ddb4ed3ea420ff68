/*
 * Keeps a bounded list of recent transfer targets, users and shops, in the current user's table.
 * One process-wide instance is bound to one userId, and getInstance replaces it when a different
 * non-null userId arrives. Each save first makes sure the table exists, then trims old rows, then
 * updates the row that matches the user or shop id, or inserts a new one. Queries read pages
 * newest first. For any non-null db, the database calls go through NBSSQLiteInstrumentation.
 */
package com.drasarel.wallet.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.drasarel.friend.FansBean;
import com.drasarel.wallet.bean.SearchShopBean;
import com.drasarel.wallet.bean.WalletUserBean;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

/**
 *转账用户操作类
 */
public class WalletTransferUserDBOperator {

	/**
	 * Shared by all callers, and replaced whenever getInstance receives another userId.
	 */
	private static WalletTransferUserDBOperator instance;
	private WalletTransferUserHelper dbHelper;
	/**
	 * The suffix of every table name this instance queries.
	 */
	private String userId;

	/**
	 * Trimming keeps this many newest rows before a new row is inserted, so after a save the table
	 * holds at most 100. For example, 100 rows are trimmed to 99, and the insert brings the count
	 * back to 100.
	 */
	private static final int TOTAL_COUNT = 99;

	/*********************************************************************/
	/** 单例(Begin) */
	/*********************************************************************/
	private WalletTransferUserDBOperator(Context context,String userId) {
		dbHelper = new WalletTransferUserHelper(context,userId);
		this.userId = userId;
	}

	/**
	 * A null userId keeps the current instance, whoever its user is. On the very first call, a
	 * null userId builds a table named wallet_transfer_user_null.
	 */
	public static WalletTransferUserDBOperator getInstance(Context context,String userId) {
		if (WalletTransferUserDBOperator.instance == null) {
			WalletTransferUserDBOperator.instance = new WalletTransferUserDBOperator(context,userId);
		}else if(userId!=null&&!userId.equals(WalletTransferUserDBOperator.instance.userId)){
			// The old instance's helper is closed and set to null, so callers must not keep using
			// an old instance after the user changes.
			WalletTransferUserDBOperator.instance.clearMemory();
			WalletTransferUserDBOperator.instance = new WalletTransferUserDBOperator (context,userId);
		}
		return WalletTransferUserDBOperator.instance;
	}
	/*********************************************************************/
	/** 单例(end) */
	/*********************************************************************/

	public synchronized void deleteAll() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			String tableName = WalletTransferUserDBConstanst.TABLE_NAME + userId;
			if(!(db instanceof SQLiteDatabase)){
				db.delete(tableName, null, null);
			}else{
				NBSSQLiteInstrumentation.delete(db, tableName, null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}

	/*
	 * 存储shop数据
	 *
	 * @param mShopBean
	 */
	public synchronized void saveShopInfo(final SearchShopBean.SearchShopList.SearchShopData mShopBean) {
		// Getting the database here may run the helper's onCreate, but only when wallet.db is new.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			// Needed because wallet.db may already exist with only another user's table. onCreate
			// does not run again, so this user's table is created here.
			checkTableExist();
			// 检查个数,超了删除最早的
			checkTotalCount(db);
			ContentValues values = new ContentValues();

			values.put(WalletTransferUserDBConstanst.USER_TYPE, 2);//1为user，2为shop
			values.put(WalletTransferUserDBConstanst.USER_SHOP_ID, mShopBean.getShopId());
			values.put(WalletTransferUserDBConstanst.USER_SHOP_LOGO, mShopBean.getShopLogo());
			values.put(WalletTransferUserDBConstanst.USER_SHOP_NAME, mShopBean.getShopName());
			values.put(WalletTransferUserDBConstanst.USER_COMPANY_ID, mShopBean.getCompanyId());
			values.put(WalletTransferUserDBConstanst.USER_SHOP_CODE, mShopBean.getShopCode());
			// A shop is matched by shopId alone, so saving the same shop again updates its row
			// instead of adding one. createTime is not in values, so an update keeps the first
			// save time and the shop does not move up in queryWalletUserInfos.
			String[] args = { mShopBean.getShopId() + "" };
			String selectSql = "select * from " +
					WalletTransferUserDBConstanst.TABLE_NAME + userId + " where " + WalletTransferUserDBConstanst.USER_SHOP_ID + " = ?";
			Cursor cursor = null;
			if(!(db instanceof SQLiteDatabase)){
				cursor = db.rawQuery(selectSql, args);
			}else{
				cursor = NBSSQLiteInstrumentation.rawQuery(db, selectSql, args);
			}

			if (cursor != null && cursor.getCount() > 0) {
				String tableName = WalletTransferUserDBConstanst.TABLE_NAME + userId;
				if(!(db instanceof SQLiteDatabase)){
					db.update(tableName, values, WalletTransferUserDBConstanst.USER_SHOP_ID
							+ " = ? ", args);
				}else {
					NBSSQLiteInstrumentation.update(db,  tableName, values, WalletTransferUserDBConstanst.USER_SHOP_ID
							+ " = ? ", args);
				}
				Log.i("li.qing", "update shop info success------->");
			} else {
				String tableName = WalletTransferUserDBConstanst.TABLE_NAME + userId;
				if(!(db instanceof SQLiteDatabase)){
					db.insert(tableName, null, values);
				}else{
					NBSSQLiteInstrumentation.insert(db, tableName ,null ,values);
				}
				Log.i("li.qing", "save shop info success------->");
			}
			if (cursor != null) {
				cursor.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}

	/*
	 * 存储个人数据
	 *
	 * @param mFansBean
	 */
	public synchronized void saveUserInfo(final FansBean mFansBean) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			checkTableExist();
			// 检查个数,超了删除最早的
			checkTotalCount(db);
			ContentValues values = new ContentValues();

			values.put(WalletTransferUserDBConstanst.USER_TYPE, 1);//1为user，2为shop
			values.put(WalletTransferUserDBConstanst.USER_ID, mFansBean.getId());
			values.put(WalletTransferUserDBConstanst.USER_NICK_NAME, mFansBean.getName());
			values.put(WalletTransferUserDBConstanst.USER_REMARK, mFansBean.getRemark());
			values.put(WalletTransferUserDBConstanst.USER_SEX, mFansBean.getSex());
			values.put(WalletTransferUserDBConstanst.USER_AVATAR, mFansBean.getPhotoUrl());
			values.put(WalletTransferUserDBConstanst.USER_TALKDOMAIN, mFansBean.getOpenfireJid());

			// User rows are matched by USER_ID. Shop rows leave USER_ID null and user rows leave
			// shopId null, so "= ?" never matches across the two kinds.
			String[] args = { mFansBean.getId() + "" };
			String selectSql = "select * from " +
					WalletTransferUserDBConstanst.TABLE_NAME + userId + " where " + WalletTransferUserDBConstanst.USER_ID + " = ?";
			Cursor cursor = null;
			if(!(db instanceof SQLiteDatabase)){
				cursor = db.rawQuery(selectSql, args);
			}else{
				cursor = NBSSQLiteInstrumentation.rawQuery(db, selectSql, args);
			}

			if (cursor != null && cursor.getCount() > 0) {
				String tableName = WalletTransferUserDBConstanst.TABLE_NAME + userId;
				if(!(db instanceof SQLiteDatabase)){
					db.update(tableName, values, WalletTransferUserDBConstanst.USER_ID
							+ " = ? ", args);
				}else{
					NBSSQLiteInstrumentation.update(db, tableName, values, WalletTransferUserDBConstanst.USER_ID
							+ " = ? ", args);
				}
				Log.i("li.qing", "update user info success------->");
			} else {
				String tableName = WalletTransferUserDBConstanst.TABLE_NAME + userId;
				if(!(db instanceof SQLiteDatabase)){
					db.insert(tableName, null, values);
				}else{
					NBSSQLiteInstrumentation.insert(db, tableName, null, values);
				}
				Log.i("li.qing", "save user info success------->");
			}
			if (cursor != null) {
				cursor.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}

	/** 检查DB条数 */
	public void checkTotalCount(SQLiteDatabase db) {
		// Not synchronized, and it leaves closing the db to the caller; it is called from inside
		// the synchronized saves. Errors are printed and ignored, so the save still goes on.
		Cursor c = null;
		try {
			String tableName = WalletTransferUserDBConstanst.TABLE_NAME + userId;
			if(!(db instanceof SQLiteDatabase)){
				c = db.query(tableName, null, null, null, null, null, null);
			}else{
				c = NBSSQLiteInstrumentation.query(db, tableName, null, null, null, null, null, null);
			}
			// The rows are counted by reading the whole table into a cursor.
			int count = c.getCount();
			c.close();
			// With 120 rows, for example, the subquery sorts newest first, skips 99 with OFFSET,
			// and the delete removes the remaining 21 oldest. Rows that share the same createTime
			// second fall in no fixed order among themselves.
			if (count > TOTAL_COUNT) {
				// 只保留最新的TOTAL_COUNT条记录
				String sql = "delete from " + WalletTransferUserDBConstanst.TABLE_NAME + userId
						+ " where (select count(id) from " + WalletTransferUserDBConstanst.TABLE_NAME + userId
						+ ") > " + TOTAL_COUNT
						+ " and id in (select id from "
						+ WalletTransferUserDBConstanst.TABLE_NAME + userId
						+ " order by " + WalletTransferUserDBConstanst.SHAKING_CREATE_TIME
						+ " desc limit (select count(id) from " + WalletTransferUserDBConstanst.TABLE_NAME + userId
						+ ") offset " + TOTAL_COUNT + ")";
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(sql);
				}else{
					NBSSQLiteInstrumentation.execSQL(db, sql);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 查询转账用户数据
	 *
	 * @param index
	 *
	 * @param pageSize
	 *
	 * @return
	 */
	public synchronized List<WalletUserBean> queryWalletUserInfos(int index, int pageSize) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = null;
		List<WalletUserBean> mWalletUserBeans = new ArrayList<WalletUserBean>();
		try {
			// Creates this user's table if it is missing, so a new user gets an empty list instead
			// of an error.
			checkTableExist();
			String tableName = WalletTransferUserDBConstanst.TABLE_NAME + userId;
			// index is a row offset, not a page number. For example, index 20 with pageSize 10
			// returns rows 21 to 30, newest first.
			String limit = String.valueOf(index) + " , " + pageSize;
			if(!(db instanceof SQLiteDatabase)){
				c = db.query(tableName, null, null, null, null, null,
						WalletTransferUserDBConstanst.SHAKING_CREATE_TIME + " desc ",
						limit);
			}else{
				c = NBSSQLiteInstrumentation.query(db, tableName, null, null, null, null,
						null, WalletTransferUserDBConstanst.SHAKING_CREATE_TIME + " desc ",
						limit);
			}
			WalletUserBean data = null;
			// getInt and getLong return 0 for the null columns of the other row kind, so a shop
			// row reports id 0 and a user row reports shopId 0. The type column tells the two
			// apart.
			while (c.moveToNext()) {
				data = new WalletUserBean();
				data.setType(c.getInt(c.getColumnIndex(WalletTransferUserDBConstanst.USER_TYPE)));
				data.setId(c.getLong(c.getColumnIndex(WalletTransferUserDBConstanst.USER_ID)));

				data.setName(c.getString(c.getColumnIndex(WalletTransferUserDBConstanst.USER_NICK_NAME)));
				data.setPhotoUrl(c.getString(c.getColumnIndex(WalletTransferUserDBConstanst.USER_AVATAR)));

				data.setRemark(c.getString(c.getColumnIndex(WalletTransferUserDBConstanst.USER_REMARK)));
				data.setSex(c.getInt(c.getColumnIndex(WalletTransferUserDBConstanst.USER_SEX)));
				data.setOpenfireJid(c.getString(c.getColumnIndex(WalletTransferUserDBConstanst.USER_TALKDOMAIN)));

				data.setShopId((c.getLong(c.getColumnIndex(WalletTransferUserDBConstanst.USER_SHOP_ID))));
				data.setmShopLogo(c.getString(c.getColumnIndex(WalletTransferUserDBConstanst.USER_SHOP_LOGO)));
				data.setmShopName(c.getString(c.getColumnIndex(WalletTransferUserDBConstanst.USER_SHOP_NAME)));
				data.setCompanyId(c.getLong(c.getColumnIndex(WalletTransferUserDBConstanst.USER_COMPANY_ID)));
				data.setShopCode(c.getString(c.getColumnIndex(WalletTransferUserDBConstanst.USER_SHOP_CODE)));

				mWalletUserBeans.add(data);
			}
			return mWalletUserBeans;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
			db.close();
		}
		// After an exception, the rows read so far are returned, possibly none; the result is
		// never null.
		return mWalletUserBeans;
	}

	/**
	 * 判断当前userId的数据库是否已经存在
	 *
	 */
	public void checkTableExist() {
		// Only android.database.SQLException is caught here; any other exception goes on to the
		// calling method's catch.
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// The prefix is written out here instead of using TABLE_NAME, so the two must stay
			// equal.
			String selectSql = "select DISTINCT tbl_name from sqlite_master where tbl_name = 'wallet_transfer_user_" + userId + "'";
			//这个查询语句返回的Cycler是存在记录的个数，如果存在，那么其value是1， 不存在如果要应该是0
			Cursor cursor = null;
			if(!(db instanceof SQLiteDatabase)){
				cursor = db.rawQuery(selectSql, null);
			}else{
				cursor = NBSSQLiteInstrumentation.rawQuery(db, selectSql, null);
			}

			int count = cursor.getCount();
			cursor.close();
			if(count <= 0) {
				String createSql = WalletTransferUserDBConstanst.createTableSQL(userId);
				if(!(db instanceof SQLiteDatabase)){
					db.execSQL(createSql);
				}else{
					NBSSQLiteInstrumentation.execSQL(db, createSql);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * After this call, dbHelper is null and this instance can no longer open the database.
	 */
	public void clearMemory() {
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
		System.gc();
	}
}
