/*
 * Keeps a per-user history of shaking results in shaking.db, trimmed to about 100 rows.
 * getInstance hands out one shared operator bound to a user id and replaces it when a different id
 * arrives. Each save method makes sure the user's table exists, trims the oldest rows and then
 * inserts one row. queryShakingInfos reads pages back newest first and turns each row into a
 * ShakingRecordData by its type. The save, delete and query methods close the database in finally,
 * and the synchronized ones serialize on the single instance.
 */
package com.drasarel.shaking.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.drasarel.shaking.bean.ShakingGiftsBean;
import com.drasarel.shaking.bean.ShakingPeopleBean;
import com.drasarel.shaking.bean.ShakingRecordData;
import com.evsarex.lib.log.EvsaRexLog;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class ShakingDBOperator {

	/**
	 * Used by every database call of this instance; clearMemory closes it and sets it to null.
	 */
	private ShakingDBHelper dbHelper;
	/**
	 * Trim threshold: checkTotalCount cuts the table to 99 rows before each insert, so a full
	 * table holds 100 rows after the insert.
	 */
	private static final int TOTAL_COUNT = 99;
	/**
	 * Only one operator is kept; getInstance replaces it when the user id changes.
	 */
	private static ShakingDBOperator instance;
	/**
	 * Suffix of the table name used by every statement here.
	 */
	private String userId;

	private ShakingDBOperator(Context context, String userId) {
		dbHelper = new ShakingDBHelper(context, userId);
		this.userId = userId;
	}

	/**
	 * A null userId, or the same id as the current one, returns the existing instance unchanged. A
	 * different id closes the old helper through clearMemory and builds a new operator. The
	 * context is used only when a new operator is built.
	 */
	public static ShakingDBOperator getInstance(Context context, String userId) {
		if (null == instance) {
			instance = new ShakingDBOperator(context, userId);
		} else {
			if (null != userId && !userId.equals(instance.userId)) {
				instance.clearMemory();
				instance = new ShakingDBOperator(context, userId);
			}
		}

		return instance;
	}

	/**
	 * Empties the current user's table but keeps the table itself. If the table does not exist
	 * yet, the error is printed and swallowed, and the database is closed either way.
	 */
	public synchronized void deleteAll() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		try {
			String tabelName = ShakingDBConstanst.TABLE_NAME + userId;

			if (! (db instanceof SQLiteDatabase)) {
				db.delete(tabelName, null, null);
			} else {
				NBSSQLiteInstrumentation.delete(db, tabelName, null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}

	/**
	 * Stores a gift as one history row. checkTableExist must come first because the helper's
	 * onCreate built only the table of the user active when the file was created. checkTotalCount
	 * then trims before the insert, so the new row is never among the deleted ones.
	 */
	public synchronized void saveGiftInfo(ShakingGiftsBean.ShakingGiftsData.ShakingGift gift) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		try {
			checkTableExist();
			checkTotalCount(db);

			ContentValues values = new ContentValues();
			values.put(ShakingDBConstanst.SHAKING_GIFTID, gift.getGiftId());
			// Row type comes from the gift type: giftType 1 is stored as type 1, and any other
			// value, say 3, as type 4, which queryShakingInfos later rebuilds in its type-4
			// branch. The raw giftType is still saved in its own column.
			int type = gift.getGiftType();
			if (type == 1){
                values.put(ShakingDBConstanst.SHAKING_TYPE, 1);
            }else {
                values.put(ShakingDBConstanst.SHAKING_TYPE, 4);
            }
			values.put(ShakingDBConstanst.SHAKING_GITF_NAME, gift.getGiftName());
			values.put(ShakingDBConstanst.SHAKING_GITF_TYPE, gift.getGiftType());
			values.put(ShakingDBConstanst.SHAKING_ADDRESS, gift.getAddress());
			values.put(ShakingDBConstanst.SHAKING_DISTANCE, gift.getDistance());
            values.put(ShakingDBConstanst.SHAKING_GIFT_VAILD_TYPE, gift.getGiftVaildType());
			values.put(ShakingDBConstanst.SHAKING_UST, gift.getUst());
			values.put(ShakingDBConstanst.SHAKING_UET, gift.getUet());
			values.put(ShakingDBConstanst.SHAKING_GIFT_IMAGE, gift.getGiftImage());
            values.put(ShakingDBConstanst.SHAKING_SHOP_LOGO, gift.getShopLogo());
			values.put(ShakingDBConstanst.SHAKING_WORTH, gift.getWorth());

			String tableName = ShakingDBConstanst.TABLE_NAME + userId;
            if (! (db instanceof SQLiteDatabase)) {
                db.insert(tableName, null, values);
            } else {
                NBSSQLiteInstrumentation.insert(db, tableName, null, values);
            }
			EvsaRexLog.i("sqsong", "save giftinfo success------->");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}

	/**
	 * Same order of steps as saveGiftInfo. The row type is copied from the coupon, and
	 * queryShakingInfos rebuilds a coupon only when that type is 2.
	 */
	public synchronized void saveCouponInfo(ShakingGiftsBean.ShakingGiftsData.ShakingCoupon coupon) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		try {
			checkTableExist();
			checkTotalCount(db);

			ContentValues values = new ContentValues();
			values.put(ShakingDBConstanst.SHAKING_GIFTID, coupon.getGiftId());
			values.put(ShakingDBConstanst.SHAKING_TYPE, coupon.getType());
            values.put(ShakingDBConstanst.SHAKING_COUPON_NAME, coupon.getCouponName());
            values.put(ShakingDBConstanst.SHAKING_ADDRESS, coupon.getAddress());
			values.put(ShakingDBConstanst.SHAKING_DISTANCE, coupon.getDistance());
			values.put(ShakingDBConstanst.SHAKING_UST, coupon.getUst());
			values.put(ShakingDBConstanst.SHAKING_UET, coupon.getUet());
			values.put(ShakingDBConstanst.SHAKING_COUPON_IMAGE, coupon.getCouponImage());
			values.put(ShakingDBConstanst.SHAKING_SHOP_LOGO, coupon.getShopLogo());
			values.put(ShakingDBConstanst.SHAKING_WORTH, coupon.getWorth());

			String tableName = ShakingDBConstanst.TABLE_NAME + userId;
            if (! (db instanceof SQLiteDatabase)) {
                db.insert(tableName, null, values);
            } else {
                NBSSQLiteInstrumentation.insert(db, tableName, null, values);
            }
			EvsaRexLog.i("sqsong", "save coupon info success------->");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}

	/**
	 * Same order of steps as saveGiftInfo, and the gift and coupon columns stay null. The stored
	 * type comes from the person, and only type 3 is read back as a person.
	 */
	public synchronized void saveShakingPeopleInfo(ShakingPeopleBean.ShakingPeople people) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		try {
			checkTableExist();
			checkTotalCount(db);

			ContentValues values = new ContentValues();
			values.put(ShakingDBConstanst.SHAKING_EVSAREX_ID, people.getEvsarexId());
			values.put(ShakingDBConstanst.SHAKING_TYPE, people.getType());
            values.put(ShakingDBConstanst.SHAKING_AVATAR, people.getAvatar());
            values.put(ShakingDBConstanst.SHAKING_NICK_NAME, people.getNickName());
			values.put(ShakingDBConstanst.SHAKING_SEX, people.getSex());
			values.put(ShakingDBConstanst.SHAKING_DISTANCE, people.getDistance());

			String tableName = ShakingDBConstanst.TABLE_NAME + userId;
            if (! (db instanceof SQLiteDatabase)) {
                db.insert(tableName, null, values);
            } else {
                NBSSQLiteInstrumentation.insert(db, tableName, null, values);
            }
			EvsaRexLog.i("sqsong", "save people info success------->");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}

	// 总记录数超过99条时，删除最早记录
	public void checkTotalCount(SQLiteDatabase db) {
		// Works on the caller's open db and does not close it. It is not synchronized itself and
		// is called here only from the synchronized save methods, after checkTableExist. Counting
		// walks a cursor over every row of the table.
		try {
			String tableName = ShakingDBConstanst.TABLE_NAME + userId;

            Cursor c;
            if (! (db instanceof SQLiteDatabase)) {
                c = db.query(tableName, null, null, null, null, null, null);
            } else {
                c = NBSSQLiteInstrumentation.query(db, tableName, null, null, null, null, null, null);
            }
			int totalCount = c.getCount();
			c.close();

			if (totalCount > TOTAL_COUNT) {
				// Example: with 100 rows, 100 > 99, so the statement orders rows newest first by
				// createTime and deletes everything from position 99 on. That is the single oldest
				// row, which leaves 99 before the caller inserts. Rows saved within the same
				// second share a createTime, so which of them counts as oldest isn't fixed by this
				// ordering.
				String sql =new StringBuilder().append("delete from ").append(ShakingDBConstanst.TABLE_NAME).append(userId)
						.append( " where (select count(id) from ")
						.append( ShakingDBConstanst.TABLE_NAME).append(userId).append(") > ")
						.append( TOTAL_COUNT).append(" and id in (select id from ")
						.append(ShakingDBConstanst.TABLE_NAME).append(userId)
						.append(" order by ").append(ShakingDBConstanst.SHAKING_CREATE_TIME)
						.append(" desc limit (select count(id) from ")
						.append(ShakingDBConstanst.TABLE_NAME).append(userId).append(") offset ")
						.append(TOTAL_COUNT).append(")").toString();
                if (! (db instanceof SQLiteDatabase)) {
                    db.execSQL(sql);
                } else {
                    NBSSQLiteInstrumentation.execSQL(db, sql);
                }
			}
		} catch (Exception e) {
			// Failures are only printed, so the caller's insert still runs without trimming.
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 分页查询摇一摇记录，按存储时间倒序
	 * 
	 * @param index
	 * @param pageSize
	 * @return
	 */
	public synchronized List<ShakingRecordData> queryShakingInfos(int index,
																  int pageSize) {
		// index is a row offset, not a page number, because 'index , pageSize' is SQLite's offset,
		// count form of LIMIT. For example, index 20 with pageSize 10 returns the 21st to 30th
		// newest rows. On any failure the method returns the rows collected so far, which may be
		// an empty list.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<ShakingRecordData> shakingInfos = new ArrayList<>();
		Cursor c = null;

		try {
			// Builds the table first, so a new user's first page comes back empty rather than
			// failing on a missing table.
			checkTableExist();

            String tableName = ShakingDBConstanst.TABLE_NAME + userId;
            String limit= new StringBuilder().append(index).append(" , ").append(pageSize).toString();
            if (! (db instanceof SQLiteDatabase)) {
                c = db.query(tableName, null, null, null, null, null, ShakingDBConstanst.SHAKING_CREATE_TIME + " desc", limit);
            } else {
                c = NBSSQLiteInstrumentation.query(db, tableName, null, null, null, null, null, ShakingDBConstanst.SHAKING_CREATE_TIME + " desc", limit);
            }
            while (c.moveToNext()) {
                ShakingRecordData recordData = new ShakingRecordData();

                // Each known type fills one payload. A row of any other type still yields a
                // ShakingRecordData with only its type set.
                int type = c.getInt(c.getColumnIndex(ShakingDBConstanst.SHAKING_TYPE));

                if (type == 1) {
                    ShakingGiftsBean.ShakingGiftsData.ShakingGift gift = new ShakingGiftsBean.ShakingGiftsData.ShakingGift();
                    gift.setGiftId(c.getLong(c.getColumnIndex(ShakingDBConstanst.SHAKING_GIFTID)));
                    gift.setType(type);
                    gift.setGiftName(c.getString(c.getColumnIndex(ShakingDBConstanst.SHAKING_GITF_NAME)));
                    gift.setGiftType(c.getInt(c.getColumnIndex(ShakingDBConstanst.SHAKING_GITF_TYPE)));
                    gift.setAddress(c.getString(c.getColumnIndex(ShakingDBConstanst.SHAKING_ADDRESS)));
                    gift.setDistance(c.getDouble(c.getColumnIndex(ShakingDBConstanst.SHAKING_DISTANCE)));
                    gift.setGiftVaildType(c.getInt(c.getColumnIndex(ShakingDBConstanst.SHAKING_GIFT_VAILD_TYPE)));
                    gift.setUst(c.getString(c.getColumnIndex(ShakingDBConstanst.SHAKING_UST)));
                    gift.setUet(c.getString(c.getColumnIndex(ShakingDBConstanst.SHAKING_UET)));
                    gift.setCreateTime(c.getString(c.getColumnIndex(ShakingDBConstanst.SHAKING_CREATE_TIME)));
                    gift.setGiftImage(c.getString(c.getColumnIndex(ShakingDBConstanst.SHAKING_GIFT_IMAGE)));
                    gift.setShopLogo(c.getString(c.getColumnIndex(ShakingDBConstanst.SHAKING_SHOP_LOGO)));
                    gift.setWorth(c.getDouble(c.getColumnIndex(ShakingDBConstanst.SHAKING_WORTH)));
                    recordData.setGift(gift);
                }

                if (type == 2) {
                    ShakingGiftsBean.ShakingGiftsData.ShakingCoupon coupon = new ShakingGiftsBean.ShakingGiftsData.ShakingCoupon();
                    coupon.setGiftId(c.getLong(c.getColumnIndex(ShakingDBConstanst.SHAKING_GIFTID)));
                    coupon.setType(type);
                    coupon.setCouponName(c.getString(c.getColumnIndex(ShakingDBConstanst.SHAKING_COUPON_NAME)));
                    coupon.setAddress(c.getString(c.getColumnIndex(ShakingDBConstanst.SHAKING_ADDRESS)));
                    coupon.setDistance(c.getDouble(c.getColumnIndex(ShakingDBConstanst.SHAKING_DISTANCE)));
                    coupon.setUst(c.getString(c.getColumnIndex(ShakingDBConstanst.SHAKING_UST)));
                    coupon.setUet(c.getString(c.getColumnIndex(ShakingDBConstanst.SHAKING_UET)));
                    coupon.setCreateTime(c.getString(c.getColumnIndex(ShakingDBConstanst.SHAKING_CREATE_TIME)));
                    coupon.setCouponImage(c.getString(c.getColumnIndex(ShakingDBConstanst.SHAKING_COUPON_IMAGE)));
                    coupon.setShopLogo(c.getString(c.getColumnIndex(ShakingDBConstanst.SHAKING_SHOP_LOGO)));
                    coupon.setWorth(c.getDouble(c.getColumnIndex(ShakingDBConstanst.SHAKING_WORTH)));
                    recordData.setCoupon(coupon);
                }

                if (type == 3) {
                    ShakingPeopleBean.ShakingPeople people = new ShakingPeopleBean.ShakingPeople();
                    people.setEvsarexId(c.getLong(c.getColumnIndex(ShakingDBConstanst.SHAKING_EVSAREX_ID)));
                    people.setAvatar(c.getString(c.getColumnIndex(ShakingDBConstanst.SHAKING_AVATAR)));
                    people.setNickName(c.getString(c.getColumnIndex(ShakingDBConstanst.SHAKING_NICK_NAME)));
                    people.setSex(c.getInt(c.getColumnIndex(ShakingDBConstanst.SHAKING_SEX)));
                    people.setDistance(c.getDouble(c.getColumnIndex(ShakingDBConstanst.SHAKING_DISTANCE)));
                    people.setCreateTime(c.getString(c.getColumnIndex(ShakingDBConstanst.SHAKING_CREATE_TIME)));
                    people.setType(c.getInt(c.getColumnIndex(ShakingDBConstanst.SHAKING_TYPE)));
                    recordData.setPeople(people);
                }
                // Same as the type 1 branch, except that giftVaildType is not read back.
                if (type == 4) {
                    ShakingGiftsBean.ShakingGiftsData.ShakingGift gift = new ShakingGiftsBean.ShakingGiftsData.ShakingGift();
                    gift.setGiftId(c.getLong(c.getColumnIndex(ShakingDBConstanst.SHAKING_GIFTID)));
                    gift.setType(type);
                    gift.setGiftName(c.getString(c.getColumnIndex(ShakingDBConstanst.SHAKING_GITF_NAME)));
                    gift.setGiftType(c.getInt(c.getColumnIndex(ShakingDBConstanst.SHAKING_GITF_TYPE)));
                    gift.setAddress(c.getString(c.getColumnIndex(ShakingDBConstanst.SHAKING_ADDRESS)));
                    gift.setDistance(c.getDouble(c.getColumnIndex(ShakingDBConstanst.SHAKING_DISTANCE)));
                    gift.setUst(c.getString(c.getColumnIndex(ShakingDBConstanst.SHAKING_UST)));
                    gift.setUet(c.getString(c.getColumnIndex(ShakingDBConstanst.SHAKING_UET)));
                    gift.setCreateTime(c.getString(c.getColumnIndex(ShakingDBConstanst.SHAKING_CREATE_TIME)));
                    gift.setGiftImage(c.getString(c.getColumnIndex(ShakingDBConstanst.SHAKING_GIFT_IMAGE)));
                    gift.setShopLogo(c.getString(c.getColumnIndex(ShakingDBConstanst.SHAKING_SHOP_LOGO)));
                    gift.setWorth(c.getDouble(c.getColumnIndex(ShakingDBConstanst.SHAKING_WORTH)));
                    recordData.setGift(gift);
                }

                recordData.setType(type);
                shakingInfos.add(recordData);
            }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
            // c is still null when the failure happens before the query returns.
            if (c != null) {
                c.close();
            }
			db.close();
		}

		return shakingInfos;
	}

	/**
	 * Looks the user's table up in sqlite_master and creates it when it is missing. This is needed
	 * because onCreate runs only when the database file is first created, so a table for a later
	 * user id is built here. The method fetches the database from the helper itself, does not
	 * close it and catches only SQLException.
	 */
	public void checkTableExist() {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor;

            String tableName = ShakingDBConstanst.TABLE_NAME + userId;
            String sql = new StringBuilder("select DISTINCT tbl_name from sqlite_master where tbl_name = '").append(tableName).append("'").toString();
            if (! (db instanceof SQLiteDatabase)) {
                cursor = db.rawQuery(sql ,null);
            } else {
                cursor = NBSSQLiteInstrumentation.rawQuery(db, sql ,null);
            }
            int count = cursor.getCount();
            cursor.close();
            if (count <= 0) {
                String createTableSql = ShakingDBConstanst.createTableSQL(userId);
                if (! (db instanceof SQLiteDatabase)) {
                    db.execSQL(createTableSql);
                } else {
                    NBSSQLiteInstrumentation.execSQL(db, createTableSql);
                }
            }
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * getInstance calls this on the outgoing operator. Afterwards dbHelper is null, so none of
	 * this operator's database methods can be used again. System.gc only asks the runtime to
	 * collect.
	 */
	public synchronized void clearMemory() {
		if (null != dbHelper) {
			dbHelper.close();
			dbHelper = null;
		}

		System.gc();
	}

}
