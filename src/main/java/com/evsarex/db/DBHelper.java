/*
 * Keeps one process-wide helper over two user tables, userInfo and login_user, which share the
 * schema built by UserInfoDb. getInstance creates the single instance. createTables, deleteTables
 * and onUpgrade handle these two tables and then hand off to the superclass. The save methods
 * build ContentValues from a LoginEntity, call open() and pass the row to updateOrInsert keyed on
 * the account column. The readers map cursor columns back to a LoginEntity by position. Most
 * methods check the static sDB and return null or false once close() has cleared it.
 */
package com.evsarex.db;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.drasarel.areacode.AreaCodeBean;
import com.drasarel.login.LoginEntity;
import com.evsarex.lib.db.LibDBHelper;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends LibDBHelper {

	private Application application;

	public static final String DB_NAME = "city_mobile_code.sqlite";
	/**
	 * Joins "/data", the device data directory path and a trailing slash.
	 */
	public static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/";
	private final int BUFFER_SIZE = 400000;
	/**
	 * the table names in this database
	 */
	public static final String TB_USER_INFO = "userInfo";
	public static final String TB_LOGIN_USER = "login_user";
	public static final String TB_AREA_CODE = "area_code";

	public static class UserInfoDb {
		/**
		 * Builds the CREATE TABLE statement for the given name. It has an autoincrement _id
		 * followed by nine varchar columns in a fixed order: userId, account, name, password,
		 * phone, email, head URL, area code and area id. The readers below depend on that order:
		 * _id is index 0, so the account is 2, the head URL 7 and the area code 8.
		 */
		public static String newCreateTableString(String tab_name) {
			StringBuffer buffer = new StringBuffer(512);
			buffer.append("create table ").append(tab_name).append(" (").append("_id").append(" ")
					.append("integer primary key autoincrement").append(",").append("userId").append(" ")
					.append("varchar").append(",").append(USER_ACCOUNT).append(" ").append("varchar").append(",")
					.append(USER_NAME).append(" ").append("varchar").append(",").append(USER_PSW).append(" ")
					.append("varchar").append(",").append(USER_PHONE).append(" ").append("varchar").append(",")
					.append(USER_EMAIL).append(" ").append("varchar").append(",").append(USER_HEAD_URL)
					.append(" ").append("varchar").append(",").append(USER_AREA_CODE).append(" ")
					.append("varchar").append(",").append(USER_AREA_ID).append(" ").append("varchar")
					.append(")");
			return buffer.toString();
		}

		/**
		 * IF EXISTS lets a drop of a table that was never created succeed.
		 */
		public static String newDeleteTableString(String tab_name) {
			StringBuffer sb = new StringBuffer(64);
			sb.append("DROP TABLE IF EXISTS ").append(tab_name);
			return sb.toString();
		}

		public static final String USERID = "userId";
		public static final String USER_ACCOUNT = "userAccount";
		public static final String USER_NAME = "userName";
		public static final String USER_PSW = "userPsw";
		public static final String USER_PHONE = "userPhone";
		public static final String USER_EMAIL = "userEmail";
		public static final String USER_HEAD_URL = "userHeadUrl";
		public static final String USER_AREA_CODE = "userAreaCode";
		public static final String USER_AREA_ID = "userAreaId";
	}

	public static class AreaCodeList {

		/**
		 * Unlike UserInfoDb, this always targets TB_AREA_CODE rather than taking the table name as
		 * a parameter.
		 */
		public static String newCreateTableString() {
			StringBuffer buffer = new StringBuffer(512);
			buffer.append("create table ").append(TB_AREA_CODE).append(" (").append("_id").append(" ")
					.append("integer primary key autoincrement").append(",").append(AreaCodeInfo.ID)
					.append(" ").append("varchar").append(",").append(AreaCodeInfo.CODE).append(" ")
					.append("varchar").append(",").append(AreaCodeInfo.AREA_NAME).append(" ").append("integer")
					.append(",").append(AreaCodeInfo.ISOFTEN).append(" ").append("integer").append(")");
			return buffer.toString();
		}

		public static String newDeleteTableString() {
			StringBuffer sb = new StringBuffer(64);
			sb.append("DROP TABLE IF EXISTS ").append(TB_AREA_CODE);
			return sb.toString();
		}
	}

	public static class AreaCodeInfo {
		public static String[] newCreateFieldsString() {
			return new String[] { ID, CODE, AREA_NAME, ISOFTEN };
		}

		public static final String ID = "_Id";
		public static final String CODE = "code";
		public static final String AREA_NAME = "area_name";
		public static final String ISOFTEN = "isoften";
	}

	/**
	 * Shared instance created by getInstance. close() resets it to null, and the instance methods
	 * treat null as closed.
	 */
	public static DBHelper sDB;

	protected DBHelper(Application application) {
		super(application);
		this.application = application;
	}

	/**
	 * Synchronized so concurrent first calls create a single instance. Once sDB is set, the
	 * application argument of later calls is ignored.
	 */
	public static synchronized DBHelper getInstance(Application application) {
		if (sDB == null) {
			sDB = new DBHelper(application);
		}
		return sDB;
	}

	@Override
	protected void createTables(SQLiteDatabase db) {

		// userInfo and login_user get the same column layout. Any non-null db passes the
		// instanceof test, so the statement runs through the instrumentation wrapper.
		String creat_user_info = UserInfoDb.newCreateTableString(TB_USER_INFO);
		if (db instanceof SQLiteDatabase) {
			NBSSQLiteInstrumentation.execSQL(db, creat_user_info);
		}else {
			db.execSQL(creat_user_info);
		}

		String create_table_login_user=UserInfoDb.newCreateTableString(TB_LOGIN_USER);
		if (db instanceof SQLiteDatabase) {
			NBSSQLiteInstrumentation.execSQL(db, create_table_login_user);
		}else {
			db.execSQL(create_table_login_user);
		}


		// Runs only after both user tables have been created, so the base helper's tables come
		// afterwards.
		super.createTables(db);
	}

	@Override
	protected void deleteTables(SQLiteDatabase db) {
		String delete_user_info = UserInfoDb.newDeleteTableString(TB_USER_INFO);
		if (db instanceof SQLiteDatabase) {
			NBSSQLiteInstrumentation.execSQL(db, delete_user_info);
		}else {
			db.execSQL(delete_user_info);
		}

		String delete_login_user = UserInfoDb.newDeleteTableString(TB_LOGIN_USER);
		if (db instanceof SQLiteDatabase) {
			NBSSQLiteInstrumentation.execSQL(db, delete_login_user);
		}else {
			db.execSQL(delete_login_user);
		}

		// Both user tables are dropped before the superclass runs its own deletions.
		super.deleteTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String delete_user_info = UserInfoDb.newDeleteTableString(TB_USER_INFO);
		if (db instanceof SQLiteDatabase) {
			NBSSQLiteInstrumentation.execSQL(db, delete_user_info);
		}else {
			db.execSQL(delete_user_info);
		}

		String creat_user_info = UserInfoDb.newCreateTableString(TB_USER_INFO);
		if (db instanceof SQLiteDatabase) {
			NBSSQLiteInstrumentation.execSQL(db, creat_user_info);
		}else {
			db.execSQL(creat_user_info);
		}

		String delete_login_user = UserInfoDb.newDeleteTableString(TB_LOGIN_USER);
		if (db instanceof SQLiteDatabase) {
			NBSSQLiteInstrumentation.execSQL(db, delete_login_user);
		}else {
			db.execSQL(delete_login_user);
		}

		String creat_login_user = UserInfoDb.newCreateTableString(TB_LOGIN_USER);
		if (db instanceof SQLiteDatabase) {
			NBSSQLiteInstrumentation.execSQL(db, creat_login_user);
		}else {
			db.execSQL(creat_login_user);
		}
		
		super.onUpgrade(db, oldVersion, newVersion);
	}

	/**
	 * 保存一个用户信息
	 * 
	 * @param mBean
	 */
	public void saveListUserInfo(LoginEntity mBean) {
		Log.i("data","saveListUserInfo(LoginBean mBean):"+mBean);
		// A null bean writes nothing. Only the account, the head URL and, when an area bean is
		// present, its code are written; name, password and the other columns are not put in the
		// values.
		if (mBean != null) {

			ContentValues values = new ContentValues();
			values.put(UserInfoDb.USER_ACCOUNT, mBean.getUserAccount());
			values.put(UserInfoDb.USER_HEAD_URL, mBean.getAvatarUrl());
			if (mBean.getAreaCodeBean() != null) {
				values.put(UserInfoDb.USER_AREA_CODE, mBean.getAreaCodeBean().getCode());
			}
			// open() is called before updateOrInsert, which receives USER_ACCOUNT as its key
			// column.
			open();
			updateOrInsert(TB_USER_INFO, values, UserInfoDb.USER_ACCOUNT);
		}
	}
	
	
	/**
	 * 保存一个用户
	 * 
	 * @param mBean
	 */
	public void saveLoginUserInfo(LoginEntity mBean) {
		if (mBean != null) {
			
			// Clears login_user so rows from earlier logins are removed before this one is
			// written. The existence check keeps deleteAll from running against a missing table.
			if (tabIsExist(TB_LOGIN_USER))
			{
				deleteAll(TB_LOGIN_USER);
			}
			
			ContentValues values = new ContentValues();
			values.put(UserInfoDb.USER_ACCOUNT, mBean.getUserAccount());
			values.put(UserInfoDb.USER_HEAD_URL, mBean.getAvatarUrl());
			if (mBean.getAreaCodeBean() != null) {
				values.put(UserInfoDb.USER_AREA_CODE, mBean.getAreaCodeBean().getCode());
			}
			open();
			updateOrInsert(TB_LOGIN_USER, values, UserInfoDb.USER_ACCOUNT);
		}
	}

    /**
     * 获取一个用户
     * 
     * @return
     */
    public LoginEntity getLoginUserInfo() {
        // Returns null only when sDB is null. With no stored row, or when the query throws, the
        // result is an empty LoginEntity.
        LoginEntity mInfo = null;
        if (sDB != null) {
            mInfo = new LoginEntity();
        }else {
        	return null;
        }
        Cursor c = null;
        try {
			c = queryAll(TB_LOGIN_USER);
			// Only the first row is read. Positions follow newCreateTableString: 2 is the account,
			// 8 the area code and 7 the head URL.
			if (c.moveToFirst()) {
			    mInfo.setUserAccount(c.getString(2));
			    AreaCodeBean mAreaCodeBean = new AreaCodeBean();
			    mAreaCodeBean.setCode(c.getString(8));
			    mInfo.setAreaCodeBean(mAreaCodeBean);
			    mInfo.setAvatarUrl(c.getString(7));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
        return mInfo;
    }

	/**
	 * 获取所有用户信息
	 * 
	 * @return
	 */
	public List<LoginEntity> getAllUserInfo() {
		// Returns null when sDB is null; otherwise a list, which is empty when userInfo has no
		// rows.
		List<LoginEntity> mInfos = null;
		if (sDB != null) {
			mInfos = new ArrayList<LoginEntity>();
		} else {
			return null;
		}

		Cursor c = null;
		try {
			c = queryAll(TB_USER_INFO);
			// moveToNext from the starting position before the first row visits every row. If a
			// read throws, the entries added so far are still returned.
			while (c.moveToNext()) {
				LoginEntity mInfo = new LoginEntity();

				mInfo.setUserAccount(c.getString(2));
				AreaCodeBean mAreaCodeBean = new AreaCodeBean();
				mAreaCodeBean.setCode(c.getString(8));
				mInfo.setAreaCodeBean(mAreaCodeBean);
				mInfo.setAvatarUrl(c.getString(7));

				mInfos.add(mInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return mInfos;
	}

	/**
	 * 根据用户名删除一个用户
	 *
	 * @param mInfo
	 * @return
	 */
	public boolean deleteUserInfo(LoginEntity mInfo) {
		boolean result = false;

		// Needs both a live sDB and a non-null bean; the empty branch simply falls through to the
		// deletions.
		if (sDB != null && mInfo != null) {

		} else {
			return false;
		}

		try {
			// Removes the account from userInfo first, then login_user. true is returned only when
			// neither call throws.
			deleteAll(TB_USER_INFO, UserInfoDb.USER_ACCOUNT, mInfo.getUserAccount());
			deleteAll(TB_LOGIN_USER, UserInfoDb.USER_ACCOUNT, mInfo.getUserAccount());
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

    /**
     * 清空密码
     *
     * @param mAccount
     * @return
     */
    public boolean updateUserPassWord(String mAccount) {
        boolean result = false;
        // Accounts shorter than two characters are rejected, so "a" returns false without touching
        // the database. result is set to true up front and reset to false only if a write throws.
        if (sDB != null && mAccount != null && mAccount.length() > 1)
            result = true;
        else {
            return false;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(UserInfoDb.USER_ACCOUNT, mAccount);
            // The password column is set to an empty string. The account is included in the values
            // so updateOrInsert can match on it in both tables.
            values.put(UserInfoDb.USER_PSW, "");
            open();
            updateOrInsert(TB_LOGIN_USER, values, UserInfoDb.USER_ACCOUNT);
            updateOrInsert(TB_USER_INFO, values, UserInfoDb.USER_ACCOUNT);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
	
	@Override
	public void close() {
		// Clearing sDB after the base close makes the next getInstance build a new helper. Until
		// then, the methods that check sDB return null or false.
		super.close();
		sDB = null;
	}

}
