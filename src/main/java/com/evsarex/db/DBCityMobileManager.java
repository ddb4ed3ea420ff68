/*
 * Copies a prepackaged SQLite city database from a raw resource into the app's data directory and
 * reads country dialing codes, cities, districts and business areas from it. checkDataBase or
 * updateDataBase place the file, and openDatabase opens it and keeps the handle in a field. The
 * query methods read from the handle they are passed, but most of them close the stored field
 * handle when they finish, so a caller opens through openDatabase for each query and passes that
 * result in. Every read goes through the query wrappers. Names and catalog letters follow
 * BaseApplication's language setting: value 1 selects cs_name with a letter from PingYinUtil, and
 * any other value selects en_name.
 */
package com.evsarex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.drasarel.areacity.AreaCity;
import com.drasarel.areacity.BussnissCode;
import com.drasarel.areacode.AreaCodeBean;
import com.evsarex.base.BaseApplication;
import com.evsarex.find.activity.citylist.CityBean;
import com.evsarex.lib.assist.PreferencesHelper;
import com.evsarex.lib.log.EvsaRexLog;
import com.evsarex.lib.pinyin.PingYinUtil;
import com.evsarex.lib.utils.FileUtils;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.vellarex.evsarex.R;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DBCityMobileManager {

	/**
	 * Handle from the last openDatabase() call. closeDatabase() closes this one, not the db
	 * argument the query methods receive, so it must be set before any query method that closes.
	 */
	private SQLiteDatabase database;
	private Context context;
	/**
	 * Copy buffer for the raw resource, in bytes per read.
	 */
	private final int BUFFER_SIZE = 400000;

	/**
	 * Columns of the city_mobile_code table, read by queryAllAreaCodeList and queryCountryZipCode.
	 */
	public static final String CITY_MOBILE_CODE = "code";
	public static final String CITY_MOBILE_CODE_ISHOT = "is_hot";
	public static final String CITY_MOBILE_CS_NAME = "cs_name";
	public static final String CITY_MOBILE_EN_NAME = "en_name";
	public static final String CITY_MOBILE_IN_CODE = "is_code";

	/**
	 * Preferences key holding the version of the copied database file, compared against
	 * CITY_DB_VISSION_CODE.
	 */
	public static final String CITY_DB_KEY = "city_code_vission";
	/**
	 * Columns of the mx_city table. CITY_CS_NAME and CITY_MOBILE_CS_NAME hold the same string, as
	 * do the two en_name constants.
	 */
	public static final String CITY_ID = "id";
	public static final String CITY_PID = "pid";
	public static final String CITY_LEVEL = "level";
	public static final String CITY_CS_NAME = "cs_name";
	public static final String CITY_EN_NAME = "en_name";
	public static final String CITY_IS_NEXT = "has_next";
	public static final String CITY_IS_BUSSNISS = "is_bussniss";

	/**
	 * Columns of the mx_business table, read into BussnissCode fields of the same names.
	 */
	public static final String CITY_DICT_BUSSNISS_CODE = "biz_bussniss_area_bd_seq";
	public static final String CITY_DICT_COUNTRY = "city_dict_country_code";
	public static final String CITY_DICT_CODE = "pub_city_dict_bd_seq";
	public static final String CITY_DICT_CODES = "pub_city_dict_bd_seqs";
	public static final String CITY_DICT_BUSSNISS_NAME = "bussniss_area_name";

	/**
	 * Table names are static but not final, so reassigning one redirects the queries of every
	 * instance.
	 */
	public static String TB_BUSSNESS_AREA = "mx_business";
	public static String TB_CITY_MOBILE_CODE_NAME = "city_mobile_code";
	public static String TB_MX_CITY_NAME = "mx_city";
	public static String TB_CITY_NAME = "city";

	/**
	 * Base directory. The full file path is this plus the package name plus "/" plus DB_NAME,
	 * built the same way in openDatabase, updateDataBase and checkDataBase.
	 */
	public static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/";
	public String DB_NAME = "city_mobile_code.sqlite";
	/**
	 * Raising this value makes checkDataBase delete and recopy the file wherever the stored
	 * version is lower.
	 */
	public final int CITY_DB_VISSION_CODE = 4;

	/**
	 * Only stores the context; no file is touched until checkDataBase, updateDataBase or
	 * openDatabase is called.
	 */
	public DBCityMobileManager(Context context) {
		this.context = context;
	}

	/**
	 * Copies the database in first if the file is missing, then opens it and keeps the handle so
	 * closeDatabase can close it later.
	 */
	public SQLiteDatabase openDatabase() {
		this.database = this.openDatabase(DB_PATH + context.getPackageName()
				+ "/" + DB_NAME);
		return this.database;
	}

	/**
	 * Forces a fresh copy: the file is deleted, so importDataBase finds it absent and copies
	 * again. The stored version in preferences is not changed here.
	 */
	public void updateDataBase() {
		String dbfile = DB_PATH + context.getPackageName() + "/" + DB_NAME;
		delteDataBase(dbfile);
		importDataBase(dbfile);
	}

	/**
	 * If the file is missing it is copied and the version stored. If it is present, it is replaced
	 * only when the stored version is below CITY_DB_VISSION_CODE. Example: stored 3 against
	 * constant 4, so the file is deleted, recopied, and 4 stored.
	 */
	public void checkDataBase(PreferencesHelper mHelper) {
		String dbfile = DB_PATH + context.getPackageName() + "/" + DB_NAME;
		if (!FileUtils.isExist(dbfile)) {
			EvsaRexLog.d("",
					"--------------do import city db------------");
			boolean doImportSt = doImportDataBase(dbfile);
			// The version is written only when the copy returns true, so a failed copy leaves the
			// old value and the next call compares again.
			if (doImportSt) {
				EvsaRexLog.d("",
						"--------------do import city db  succ------------");
				mHelper.put(CITY_DB_KEY, CITY_DB_VISSION_CODE);
			}
		} else if (mHelper != null) {
			// re-import the bundled database when the stored version is older
			int vissonCode = mHelper.getInt(CITY_DB_KEY);
			// The comparison is strict, so a stored version equal to the constant leaves the file
			// alone.
			if (vissonCode < CITY_DB_VISSION_CODE) {
				EvsaRexLog.d("",
						"--------------do update city db------------");
				delteDataBase(dbfile);
				boolean doImportSt = doImportDataBase(dbfile);
				if (doImportSt) {
					EvsaRexLog.d("",
							"--------------do update city db succ------------");
					mHelper.put(CITY_DB_KEY, CITY_DB_VISSION_CODE);
				}
			}
		}
	}

	/**
	 * Public entry that delegates to the private deleteDataBase, which ignores a missing file and
	 * swallows any deletion exception.
	 */
	public void delteDataBase(String dbfile) {
		deleteDataBase(dbfile);
	}

	/**
	 * Copies only when the file is absent, and returns true whether or not a copy happened or
	 * succeeded.
	 */
	public boolean importDataBase(String dbfile) {
		if (!FileUtils.isExist(dbfile)) {
			doImportDataBase(dbfile);
		}
		return true;
	}

	/**
	 * Streams R.raw.city_mobile_code into dbfile in BUFFER_SIZE chunks. Returns true only when the
	 * loop and both closes finish without an IOException.
	 */
	private boolean doImportDataBase(String dbfile) {
		boolean st = false;
		InputStream myInput = null;
		FileOutputStream myOutput = null;
		try {
			myInput = context.getResources().openRawResource(
					R.raw.city_mobile_code);
			myOutput = new FileOutputStream(dbfile);
			byte[] buffer = new byte[BUFFER_SIZE];
			int length;
			// read returns -1 at end of stream, which ends the loop; a read of 0 would also end
			// it.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			// The streams are closed before st is set, so success means the output was closed. The
			// finally block closes again quietly, which covers the exception paths.
			myOutput.close();
			myInput.close();
			st = true;
		} catch (FileNotFoundException e) {
			EvsaRexLog.e("Database", "File not found");
			e.printStackTrace();
		} catch (IOException e) {
			EvsaRexLog.e("Database", "IO exception");
			e.printStackTrace();
		} finally {
			closeQuietly(myOutput);
			closeQuietly(myInput);
		}
		return st;
	}

	/**
	 * A close that tolerates null and prints instead of throwing, so cleanup in finally cannot
	 * replace the method's result with an exception.
	 */
	private void closeQuietly(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * importDataBase always returns true, so this opens whatever is at dbfile;
	 * openOrCreateDatabase creates an empty database if the file is still absent.
	 */
	private SQLiteDatabase openDatabase(String dbfile) {
		EvsaRexLog.i(dbfile);
		if (importDataBase(dbfile)) {
			return SQLiteDatabase.openOrCreateDatabase(dbfile, null);
		}
		return null;
	}

	/**
	 * Deletion errors are printed and swallowed, so callers go on to the copy even if the old file
	 * remains.
	 */
	private void deleteDataBase(String dbfile) {
		EvsaRexLog.i(dbfile);
		try {
			if (FileUtils.isExist(dbfile)) {
				FileUtils.delete(dbfile);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For any non-null db the instanceof test is true, so the call goes through
	 * NBSSQLiteInstrumentation.rawQuery. The plain db.rawQuery branch is reached only when db is
	 * null.
	 */
	public Cursor query(SQLiteDatabase db, String sql, String[] selectionArgs) {
		return (!(db instanceof SQLiteDatabase)) ? db
				.rawQuery(sql, selectionArgs) : NBSSQLiteInstrumentation
				.rawQuery(db, sql, selectionArgs);
	}

	/**
	 * Same routing as the raw query wrapper, with a limit argument.
	 */
	public Cursor query(SQLiteDatabase db, String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		return (!(db instanceof SQLiteDatabase)) ? db.query(
				table, columns, selection, selectionArgs, groupBy, having,
				orderBy, limit) : NBSSQLiteInstrumentation.query(
				db, table, columns, selection, selectionArgs,
				groupBy, having, orderBy, limit);
	}

	/**
	 * Same routing without limit. This overload is the one the table queries below use.
	 */
	public Cursor query(SQLiteDatabase db, String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		return (!(db instanceof SQLiteDatabase)) ? db.query(
				table, columns, selection, selectionArgs, groupBy, having,
				orderBy) : NBSSQLiteInstrumentation.query(
				db, table, columns, selection, selectionArgs,
				groupBy, having, orderBy);
	}

	/**
	 * The update, insert and delete wrappers follow the same instanceof routing; none of the query
	 * methods here call them.
	 */
	public int update(SQLiteDatabase db, String table, ContentValues values,
			String whereClause, String[] whereArgs) {
		return (!(db instanceof SQLiteDatabase)) ? db
				.update(table, values, whereClause, whereArgs)
				: NBSSQLiteInstrumentation.update(db, table,
						values, whereClause, whereArgs);
	}

	public long insert(SQLiteDatabase db, String table, String nullColumnHack,
			ContentValues values) {
		return (!(db instanceof SQLiteDatabase)) ? db
				.insert(table, nullColumnHack, values)
				: NBSSQLiteInstrumentation.insert(db, table,
						nullColumnHack, values);
	}

	public int delete(SQLiteDatabase db, String table, String whereClause,
			String[] whereArgs) {
		return (!(db instanceof SQLiteDatabase)) ? db
				.delete(table, whereClause, whereArgs)
				: NBSSQLiteInstrumentation.delete(db, table,
						whereClause, whereArgs);
	}

	/**
	 * Closes the field set by openDatabase(), whichever handle a query method received. Throws
	 * NullPointerException if openDatabase was never called.
	 */
	public void closeDatabase() {
		this.database.close();
	}

	/**
	 * Reads every row of city_mobile_code into AreaCodeBean objects, then closes the managed
	 * database. Returns an empty list when db is null.
	 */
	public List<AreaCodeBean> queryAllAreaCodeList(SQLiteDatabase db) {
		Cursor cur = null;
		List<AreaCodeBean> mBeans = new ArrayList<AreaCodeBean>();
		if (db != null) {
			try {
				cur = query(db, TB_CITY_MOBILE_CODE_NAME,
						new String[] { CITY_MOBILE_CODE, CITY_MOBILE_CODE_ISHOT,
								CITY_MOBILE_CS_NAME, CITY_MOBILE_EN_NAME,
								CITY_MOBILE_IN_CODE },
						null, null, null, null, null);
				if (cur != null) {
					if (cur.moveToFirst()) {
						do {
							AreaCodeBean mAreaCodeBean = new AreaCodeBean();
							// Stored codes get a plus prefix, so a column value of 86 becomes
							// "+86".
							mAreaCodeBean.setCode("+"
									+ cur.getString(cur
											.getColumnIndex(CITY_MOBILE_CODE)));
							mAreaCodeBean.setOften(cur.getInt(cur
									.getColumnIndex(CITY_MOBILE_CODE_ISHOT)));
							String areaString = "";
							// Language 1 takes the Chinese name, with the first letter of
							// converterToFirstSpell's result as catalog; otherwise the English
							// name and its first character are used. An empty name throws here,
							// and the catch ends the loop and keeps the rows built so far.
							if (BaseApplication.getInstance().getmLanguage() == 1) {
								areaString = cur.getString(cur
										.getColumnIndex(CITY_MOBILE_CS_NAME));
								mAreaCodeBean
										.setCatalog(PingYinUtil
												.converterToFirstSpell(
														areaString).substring(0,
														1).substring(0, 1));
							} else {
								areaString = cur.getString(cur
										.getColumnIndex(CITY_MOBILE_EN_NAME));
								mAreaCodeBean.setCatalog(areaString.substring(
										0, 1));
							}
							mAreaCodeBean.setArea(areaString);
							mAreaCodeBean.setIn_code(cur.getString(cur
									.getColumnIndex(CITY_MOBILE_IN_CODE)));
							mBeans.add(mAreaCodeBean);
						} while (cur.moveToNext());
					}
				}
				// This close sits inside the try, so an exception in the loop skips it and the
				// managed database stays open.
				closeDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
		}
		return mBeans;
	}

	/**
	 * Reads mx_city rows that match the caller's selection and args. Only the name for the current
	 * language is set, so the other name is left unset on each AreaCity.
	 */
	public List<AreaCity> queryAreaCity(SQLiteDatabase db, String select,
			String[] selectionArgs) {
		Cursor cur = null;
		List<AreaCity> mAreaCityBeans = new ArrayList<AreaCity>();
		if (db != null) {
			try {
				cur = query(db, TB_MX_CITY_NAME,
						new String[] { CITY_ID, CITY_PID, CITY_LEVEL,
								CITY_CS_NAME, CITY_EN_NAME, CITY_IS_NEXT },
						select, selectionArgs, null, null, null);
				if (cur != null) {
					if (cur.moveToFirst()) {
						do {
							AreaCity mAreaCityBean = new AreaCity();
							mAreaCityBean.setId(cur.getInt(cur
									.getColumnIndex(CITY_ID)));
							mAreaCityBean.setPid(cur.getInt(cur
									.getColumnIndex(CITY_PID)));
							mAreaCityBean.setLelvel(cur.getInt(cur
									.getColumnIndex(CITY_LEVEL)));
							if (BaseApplication.getInstance().getmLanguage() == 1) {
								String catalogString = "";
								String cs_name = cur.getString(cur
										.getColumnIndex(CITY_CS_NAME));
								mAreaCityBean.setCs_name(cs_name);
								// Only the first character is converted, so the catalog is the
								// initial of the name's first character.
								catalogString = cs_name.substring(0, 1);
								mAreaCityBean.setCatalog(PingYinUtil
										.converterToFirstSpell(catalogString)
										.substring(0, 1));
							} else {
								String en_name = cur.getString(cur
										.getColumnIndex(CITY_EN_NAME));
								mAreaCityBean.setEn_name(en_name);
								// The English catalog is the first character of en_name.
								mAreaCityBean.setCatalog(en_name
										.substring(0, 1).substring(0, 1));
							}
							mAreaCityBean.setIs_next(cur.getInt(cur
									.getColumnIndex(CITY_IS_NEXT)));
							mAreaCityBeans.add(mAreaCityBean);
						} while (cur.moveToNext());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
			// Runs after the try, so the managed database closes whether or not a row failed.
			closeDatabase();
		}
		return mAreaCityBeans;
	}

	/**
	 * Builds SQL by concatenating the int id. Returns the last matching row's name in the current
	 * language, or null when nothing matches or db is null. Leaves the database open.
	 */
	public String querCityNameByCityCode(SQLiteDatabase db, int cityCode) {
		Cursor cur = null;
		String cityName = null;
		if (db != null) {
			String sql = "SELECT * FROM " + TB_MX_CITY_NAME + " WHERE "
					+ CITY_ID + "=" + cityCode;
			cur = query(db, sql, null);
			if (cur != null) {
				if (cur.moveToFirst()) {
					do {
						String name = cur.getString(cur
								.getColumnIndex(CITY_CS_NAME));
						String en_name = cur.getString(cur
								.getColumnIndex(CITY_EN_NAME));
						if (BaseApplication.getInstance().getmLanguage() == 1) {
							cityName = name;
						} else {
							cityName = en_name;
						}
					} while (cur.moveToNext());
				}
				cur.close();
			}
		}
		return cityName;
	}

	/**
	 * Looks up level-3 rows by exact Chinese name and returns the id of the last match, or 0 when
	 * nothing matches. String.valueOf turns a null name into the text "null", which is then bound
	 * as the argument.
	 */
	public int querCityCodeByCityName(SQLiteDatabase db, String cityName) {
		Cursor cursor = null;
		int cityCode = 0;
		if (db != null) {
			String sql = "SELECT * FROM " + TB_MX_CITY_NAME + " WHERE "
					+ CITY_CS_NAME + "=? AND " + CITY_LEVEL
					+ "=3";
			cursor = query(db, sql, new String[] { String.valueOf(cityName) });
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						int code = cursor.getInt(cursor
								.getColumnIndex(CITY_ID));
						cityCode = code;
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		}
		return cityCode;
	}

	/**
	 * Lists level-3 rows with an id above 7000 as CityBean objects built from the current-language
	 * name, then closes the managed database.
	 */
	public List<CityBean> queryAllCity(SQLiteDatabase db) {
		Cursor cur = null;
		List<CityBean> mCityBeans = new ArrayList<CityBean>();
		if (db != null) {
			String sql = "SELECT * FROM " + TB_MX_CITY_NAME + " WHERE "
					+ CITY_ID + ">7000" + " AND " + CITY_LEVEL + "=3";
			cur = query(db, sql, null);
			if (cur != null) {
				if (cur.moveToFirst()) {
					do {
						CityBean cb = null;
						String name = cur.getString(cur
								.getColumnIndex(CITY_CS_NAME));
						String en_name = cur.getString(cur
								.getColumnIndex(CITY_EN_NAME));
						int id = cur.getInt(cur.getColumnIndex(CITY_ID));
						if (BaseApplication.getInstance().getmLanguage() == 1) {
							cb = new CityBean(name);
						} else {
							cb = new CityBean(en_name);
						}
						cb.setId(id);
						mCityBeans.add(cb);
					} while (cur.moveToNext());
				}
				cur.close();
			}
			closeDatabase();
		}
		return mCityBeans;
	}

	/**
	 * Same mapping as queryAreaCity, including the catalog and close behaviour.
	 */
	public List<AreaCity> queryAddressCity(SQLiteDatabase db, String select,
			String[] selectionArgs) {
		Cursor cur = null;
		List<AreaCity> mAreaCityBeans = new ArrayList<AreaCity>();
		if (db != null) {
			try {
				cur = query(db, TB_MX_CITY_NAME,
						new String[] { CITY_ID, CITY_PID, CITY_LEVEL,
								CITY_CS_NAME, CITY_EN_NAME, CITY_IS_NEXT },
						select, selectionArgs, null, null, null);
				if (cur != null) {
					if (cur.moveToFirst()) {
						do {
							AreaCity mAreaCityBean = new AreaCity();
							mAreaCityBean.setId(cur.getInt(cur
									.getColumnIndex(CITY_ID)));
							mAreaCityBean.setPid(cur.getInt(cur
									.getColumnIndex(CITY_PID)));
							mAreaCityBean.setLelvel(cur.getInt(cur
									.getColumnIndex(CITY_LEVEL)));
							if (BaseApplication.getInstance().getmLanguage() == 1) {
								String catalogString = "";
								String cs_name = cur.getString(cur
										.getColumnIndex(CITY_CS_NAME));
								mAreaCityBean.setCs_name(cs_name);
								catalogString = cs_name.substring(0, 1);
								mAreaCityBean.setCatalog(PingYinUtil
										.converterToFirstSpell(catalogString)
										.substring(0, 1));
							} else {
								String en_name = cur.getString(cur
										.getColumnIndex(CITY_EN_NAME));
								mAreaCityBean.setEn_name(en_name);
								mAreaCityBean.setCatalog(en_name
										.substring(0, 1).substring(0, 1));
							}
							mAreaCityBean.setIs_next(cur.getInt(cur
									.getColumnIndex(CITY_IS_NEXT)));
							mAreaCityBeans.add(mAreaCityBean);
						} while (cur.moveToNext());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
			closeDatabase();
		}
		return mAreaCityBeans;
	}

	/**
	 * Looks up each input AreaCity by id, one query per element, and returns new objects. Ids with
	 * no row are skipped, so the result can be shorter than the input. Returns null for a null or
	 * empty list.
	 */
	public ArrayList<AreaCity> queryAddressCityNameByID(SQLiteDatabase db,
			List<AreaCity> mList, boolean needCatalog, boolean needCloser) {
		Cursor cur = null;
		ArrayList<AreaCity> mList2 = null;
		if (mList != null && mList.size() > 0) {
			mList2 = new ArrayList<AreaCity>();
			for (int i = 0; i < mList.size(); i++) {
				try {
					// The cursor variable is reused for each element, and finally closes each
					// cursor before the next query.
					cur = query(db, TB_MX_CITY_NAME,
							new String[] { CITY_ID, CITY_PID, CITY_LEVEL,
									CITY_CS_NAME, CITY_EN_NAME, CITY_IS_NEXT },
							CITY_ID + " = ?",
							new String[] { mList.get(i).getId() + "" }, null,
							null, null);
					if (cur != null) {
						if (cur.moveToFirst()) {
							do {
								AreaCity mAreaCityBean = new AreaCity();
								mAreaCityBean.setId(cur.getInt(cur
										.getColumnIndex(CITY_ID)));
								mAreaCityBean.setPid(cur.getInt(cur
										.getColumnIndex(CITY_PID)));
								mAreaCityBean.setLelvel(cur.getInt(cur
										.getColumnIndex(CITY_LEVEL)));
								if (BaseApplication.getInstance()
										.getmLanguage() == 1) {
									String catalogString = "";
									String cs_name = cur.getString(cur
											.getColumnIndex(CITY_CS_NAME));
									mAreaCityBean.setCs_name(cs_name);
									// needCatalog affects only the Chinese branch; the English
									// branch always sets the catalog.
									if (needCatalog) {
										catalogString = cs_name
												.substring(0, 1);
										mAreaCityBean.setCatalog(PingYinUtil
												.converterToFirstSpell(
														catalogString)
												.substring(0, 1));
									}
								} else {
									String en_name = cur.getString(cur
											.getColumnIndex(CITY_EN_NAME));
									mAreaCityBean.setEn_name(en_name);
									mAreaCityBean.setCatalog(en_name.substring(
											0, 1).substring(0, 1));
								}
								mAreaCityBean.setIs_next(cur.getInt(cur
										.getColumnIndex(CITY_IS_NEXT)));
								mList2.add(mAreaCityBean);
							} while (cur.moveToNext());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cur != null) {
						cur.close();
					}
				}
			}
			// Closing is optional so callers can run several lookups on one handle.
			if (needCloser) {
				closeDatabase();
			}
		}
		return mList2;
	}

	/**
	 * Computes catalogs and closes the managed database afterwards.
	 */
	public ArrayList<AreaCity> queryAddressCityNameByID(SQLiteDatabase db,
			List<AreaCity> mList) {

		return queryAddressCityNameByID(db, mList, true, true);
	}

	/**
	 * Skips the Chinese catalog and keeps the database open, so repeated calls can share one
	 * handle until the caller closes it.
	 */
	public ArrayList<AreaCity> queryAddressCityNameByIDMoreTime(SQLiteDatabase db,
			List<AreaCity> mList) {

		return queryAddressCityNameByID(db, mList, false, false);
	}

	/**
	 * Returns every mx_business row whose pub_city_dict_bd_seq equals zipcode, or null when
	 * zipcode is null or empty. Closes the managed database only on the non-empty path.
	 */
	public List<BussnissCode> queryBussnissAreaBean(SQLiteDatabase db, String zipcode) {
		Cursor cur = null;
		ArrayList<BussnissCode> mList3 = null;
		String temName = zipcode;
		if (temName != null && temName.length() > 0) {
			mList3 = new ArrayList<BussnissCode>();
			try {
				cur = query(
						db,
						TB_BUSSNESS_AREA,
						new String[] { CITY_DICT_BUSSNISS_CODE,
								CITY_DICT_COUNTRY, CITY_DICT_CODE,
								CITY_DICT_CODES, CITY_DICT_BUSSNISS_NAME },
						CITY_DICT_CODE + " = ?", new String[] { temName },
						null, null, null);
				if (cur != null) {
					if (cur.moveToFirst()) {
						do {
							BussnissCode bizCode = new BussnissCode();
							bizCode.biz_bussniss_area_bd_seq = cur.getInt(cur
									.getColumnIndex(CITY_DICT_BUSSNISS_CODE));
							bizCode.city_dict_country_code = cur.getString(cur
									.getColumnIndex(CITY_DICT_COUNTRY));
							bizCode.pub_city_dict_bd_seq = cur.getInt(cur
									.getColumnIndex(CITY_DICT_CODE));
							bizCode.pub_city_dict_bd_seqs = cur.getString(cur
									.getColumnIndex(CITY_DICT_CODES));
							bizCode.bussniss_area_name = cur.getString(cur
									.getColumnIndex(CITY_DICT_BUSSNISS_NAME));
							// The catalog comes from converterToFirstSpell applied to the full
							// area name, then its first character.
							bizCode.catalog = PingYinUtil
									.converterToFirstSpell(
											bizCode.bussniss_area_name)
									.substring(0, 1).substring(0, 1);
							mList3.add(bizCode);
						} while (cur.moveToNext());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
			closeDatabase();
		}
		return mList3;
	}

	/**
	 * Lists the direct children of cityCode, that is rows whose pid equals it, without catalog
	 * letters. Returns null for a null or empty code. There is no try block, so exceptions reach
	 * the caller.
	 */
	public ArrayList<AreaCity> queryAreaByCityCode(SQLiteDatabase db, String cityCode) {
		Cursor cur = null;
		ArrayList<AreaCity> list = null;
		if (cityCode != null && cityCode.length() > 0) {
			list = new ArrayList<AreaCity>();
			cur = query(db, TB_MX_CITY_NAME,
					new String[] { CITY_ID, CITY_PID, CITY_LEVEL, CITY_CS_NAME,
							CITY_EN_NAME, CITY_IS_NEXT },
					CITY_PID + " = ?", new String[] { cityCode }, null, null,
					null);
			if (cur != null) {
				if (cur.moveToFirst()) {
					do {
						AreaCity mAreaCityBean = new AreaCity();
						mAreaCityBean.setId(cur.getInt(cur
								.getColumnIndex(CITY_ID)));
						mAreaCityBean.setPid(cur.getInt(cur
								.getColumnIndex(CITY_PID)));
						mAreaCityBean.setLelvel(cur.getInt(cur
								.getColumnIndex(CITY_LEVEL)));
						if (BaseApplication.getInstance().getmLanguage() == 1) {
							String cs_name = cur.getString(cur
									.getColumnIndex(CITY_CS_NAME));
							mAreaCityBean.setCs_name(cs_name);
						} else {
							String en_name = cur.getString(cur
									.getColumnIndex(CITY_EN_NAME));
							mAreaCityBean.setEn_name(en_name);
						}
						mAreaCityBean.setIs_next(cur.getInt(cur
								.getColumnIndex(CITY_IS_NEXT)));
						list.add(mAreaCityBean);
					} while (cur.moveToNext());
				}
				cur.close();
			}
			closeDatabase();
		}
		return list;
	}

	/**
	 * Starts at the first row whose Chinese name equals cityName and returns it followed by each
	 * ancestor. Example: a row with id 5 and pid 2, then row 2 with pid 0, gives a two-element
	 * list ordered 5 then 2.
	 */
	public ArrayList<AreaCity> queryAddressCityByCityName(SQLiteDatabase db,
			String cityName) {
		Cursor cur = null;
		Cursor cur1 = null;
		ArrayList<AreaCity> mList3 = null;
		String temName = cityName;
		if (temName != null && temName.length() > 0) {
			mList3 = new ArrayList<AreaCity>();
			try {
				cur = query(db, TB_MX_CITY_NAME,
						new String[] { CITY_ID, CITY_PID, CITY_LEVEL,
								CITY_CS_NAME, CITY_EN_NAME, CITY_IS_NEXT },
						CITY_CS_NAME + " = ?", new String[] { temName }, null,
						null, null);
				if (cur != null) {
					if (cur.moveToFirst()) {
						int pid;
						// walk up the parent chain until the root (pid 0)
						do {
							// From the second pass on, the previous cursor is closed and the
							// parent query's cursor takes its place; moveToFirst is needed before
							// reading it. If the parent id has no row, the read throws and the
							// catch returns the chain built so far.
							if (cur1 != null) {
								cur.close();
								cur = cur1;
								cur.moveToFirst();
							}
							AreaCity mAreaCityBean = new AreaCity();
							mAreaCityBean.setId(cur.getInt(cur
									.getColumnIndex(CITY_ID)));
							pid = cur.getInt(cur.getColumnIndex(CITY_PID));
							mAreaCityBean.setPid(pid);
							mAreaCityBean.setLelvel(cur.getInt(cur
									.getColumnIndex(CITY_LEVEL)));
							if (BaseApplication.getInstance().getmLanguage() == 1) {
								String cs_name = "";
								cs_name = cur.getString(cur
										.getColumnIndex(CITY_CS_NAME));
								mAreaCityBean.setCs_name(cs_name);
								cs_name = cs_name.substring(0, 1);
								mAreaCityBean.setCatalog(PingYinUtil
										.converterToFirstSpell(cs_name)
										.substring(0, 1));
							} else {
								String en_name = "";
								en_name = cur.getString(cur
										.getColumnIndex(CITY_EN_NAME));
								mAreaCityBean.setEn_name(en_name);
								mAreaCityBean.setCatalog(en_name.substring(0, 1)
										.substring(0, 1));
							}
							mAreaCityBean.setIs_next(cur.getInt(cur
									.getColumnIndex(CITY_IS_NEXT)));
							mList3.add(mAreaCityBean);
							// The parent query runs even when pid is 0, so after the last pass
							// cur1 holds an extra cursor, which finally closes.
							cur1 = query(
									db,
									TB_MX_CITY_NAME,
									new String[] { CITY_ID, CITY_PID,
											CITY_LEVEL, CITY_CS_NAME,
											CITY_EN_NAME, CITY_IS_NEXT },
									CITY_ID + " = ?",
									new String[] { pid + "" }, null, null, null);
						} while (pid != 0);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cur != null) {
					cur.close();
				}
				// The cur1 != cur test avoids closing the same cursor twice after the swap.
				if (cur1 != null && cur1 != cur) {
					cur1.close();
				}
			}
			closeDatabase();
		}
		return mList3;
	}

	/**
	 * cs_name is the WHERE clause, not a name, and is passed with selectionArgs. When several rows
	 * match, the last one wins. The first pass closes the managed database only when it found a
	 * code; otherwise the fallback closes it.
	 */
	public AreaCodeBean queryCountryZipCode(SQLiteDatabase db, String cs_name,
			String[] selectionArgs) {
		Cursor cur = null;
		AreaCodeBean mAreaCodeBean = null;
		if (db != null) {
			try {
				cur = query(db, TB_CITY_MOBILE_CODE_NAME,
						new String[] { CITY_MOBILE_CODE, CITY_MOBILE_CODE_ISHOT,
								CITY_MOBILE_CS_NAME, CITY_MOBILE_EN_NAME,
								CITY_MOBILE_IN_CODE },
						cs_name, selectionArgs, null, null, null);
				if (cur != null) {
					if (cur.moveToFirst()) {
						do {
							mAreaCodeBean = new AreaCodeBean();
							mAreaCodeBean.setCode("+"
									+ cur.getString(cur
											.getColumnIndex(CITY_MOBILE_CODE)));
							mAreaCodeBean.setOften(cur.getInt(cur
									.getColumnIndex(CITY_MOBILE_CODE_ISHOT)));
							String areaString = "";
							if (BaseApplication.getInstance().getmLanguage() == 1) {
								areaString = cur.getString(cur
										.getColumnIndex(CITY_MOBILE_CS_NAME));
								mAreaCodeBean
										.setCatalog(PingYinUtil
												.converterToFirstSpell(
														areaString).substring(0,
														1).substring(0, 1));
							} else {
								areaString = cur.getString(cur
										.getColumnIndex(CITY_MOBILE_EN_NAME));
								mAreaCodeBean.setCatalog(areaString.substring(
										0, 1));
							}
							mAreaCodeBean.setArea(areaString);
							mAreaCodeBean.setIn_code(cur.getString(cur
									.getColumnIndex(CITY_MOBILE_IN_CODE)));
						} while (cur.moveToNext());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
			// The code always starts with "+", so the length test passes whenever a bean was
			// built. In effect this closes only when a row was found.
			if (mAreaCodeBean != null && mAreaCodeBean.getCode().length() > 0) {
				closeDatabase();
			}
		}
		// fall back to the "CN" entry when nothing matched
		if (mAreaCodeBean == null || mAreaCodeBean.getCode().length() < 1) {
			cur = null;
			try {
				// The fallback reuses the caller's selection with the single argument "CN", so the
				// selection needs exactly one placeholder for this query to bind.
				cur = query(db, TB_CITY_MOBILE_CODE_NAME,
						new String[] { CITY_MOBILE_CODE, CITY_MOBILE_CODE_ISHOT,
								CITY_MOBILE_CS_NAME, CITY_MOBILE_EN_NAME,
								CITY_MOBILE_IN_CODE },
						cs_name, new String[] { "CN" }, null, null, null);
				if (cur != null) {
					if (cur.moveToFirst()) {
						do {
							mAreaCodeBean = new AreaCodeBean();
							mAreaCodeBean.setCode("+"
									+ cur.getString(cur
											.getColumnIndex(CITY_MOBILE_CODE)));
							mAreaCodeBean.setOften(cur.getInt(cur
									.getColumnIndex(CITY_MOBILE_CODE_ISHOT)));
							String areaString = "";
							if (BaseApplication.getInstance().getmLanguage() == 1) {
								areaString = cur.getString(cur
										.getColumnIndex(CITY_MOBILE_CS_NAME));
								mAreaCodeBean
										.setCatalog(PingYinUtil
												.converterToFirstSpell(
														areaString).substring(0,
														1).substring(0, 1));
							} else {
								areaString = cur.getString(cur
										.getColumnIndex(CITY_MOBILE_EN_NAME));
								mAreaCodeBean.setCatalog(areaString.substring(
										0, 1));
							}
							mAreaCodeBean.setArea(areaString);
							mAreaCodeBean.setIn_code(cur.getString(cur
									.getColumnIndex(CITY_MOBILE_IN_CODE)));
						} while (cur.moveToNext());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
			closeDatabase();
		}
		return mAreaCodeBean;
	}

	/**
	 * Looks up the mx_business row by biz_bussniss_area_bd_seq and maps only the first row. A
	 * pubCode of 0 skips the query and returns null. Leaves the database open, which lets
	 * queryAddressCityNameByCityIDWithArea call it in the middle of a read.
	 */
	public BussnissCode queryBussnissCodeWithArea(SQLiteDatabase db, int pubCode) {
		Cursor cur = null;
		BussnissCode bizCode = null;
		if (pubCode != 0) {
			cur = query(
					db,
					TB_BUSSNESS_AREA,
					new String[] { CITY_DICT_BUSSNISS_CODE, CITY_DICT_COUNTRY,
							CITY_DICT_CODE, CITY_DICT_CODES,
							CITY_DICT_BUSSNISS_NAME }, CITY_DICT_BUSSNISS_CODE
							+ " = ?", new String[] { pubCode + "" }, null,
					null, null);
			if (cur != null) {
				if (cur.moveToFirst()) {
					bizCode = new BussnissCode();
					bizCode.biz_bussniss_area_bd_seq = cur.getInt(cur
							.getColumnIndex(CITY_DICT_BUSSNISS_CODE));
					bizCode.city_dict_country_code = cur.getString(cur
							.getColumnIndex(CITY_DICT_COUNTRY));
					bizCode.pub_city_dict_bd_seq = cur.getInt(cur
							.getColumnIndex(CITY_DICT_CODE));
					bizCode.pub_city_dict_bd_seqs = cur.getString(cur
							.getColumnIndex(CITY_DICT_CODES));
					bizCode.bussniss_area_name = cur.getString(cur
							.getColumnIndex(CITY_DICT_BUSSNISS_NAME));
					bizCode.catalog = PingYinUtil
							.converterToFirstSpell(bizCode.bussniss_area_name)
							.substring(0, 1).substring(0, 1);
				}
				cur.close();
			}
		}
		return bizCode;
	}

	/**
	 * Reads one mx_city row by id, including is_bussniss, sets both names whatever the language,
	 * and attaches the business area found by pubCode. Returns null if the id has no row, and does
	 * not close the database.
	 */
	public AreaCity queryAddressCityNameByCityIDWithArea(SQLiteDatabase db, int id,
			int pubCode) {
		Cursor cur = null;
		AreaCity city = null;
		cur = query(db, TB_MX_CITY_NAME,
				new String[] { CITY_ID, CITY_PID, CITY_LEVEL, CITY_CS_NAME,
						CITY_EN_NAME, CITY_IS_NEXT, CITY_IS_BUSSNISS },
				CITY_ID + " = ?", new String[] { id + "" }, null, null, null);
		if (cur != null) {
			if (cur.moveToFirst()) {
				city = new AreaCity();
				city.setId(cur.getInt(cur.getColumnIndex(CITY_ID)));
				city.setPid(cur.getInt(cur.getColumnIndex(CITY_PID)));
				city.setLelvel(cur.getInt(cur.getColumnIndex(CITY_LEVEL)));
				String en_name = cur
						.getString(cur.getColumnIndex(CITY_EN_NAME));
				city.setEn_name(en_name);
				String cs_name = cur.getString(cur
						.getColumnIndex(CITY_CS_NAME));
				int is_bussniss = cur.getInt(cur
						.getColumnIndex(CITY_IS_BUSSNISS));
				city.setIs_bussniss(is_bussniss);
				city.setCs_name(cs_name);

				city.setCatalog(PingYinUtil
						.converterToFirstSpell(cs_name.substring(0, 1))
						.substring(0, 1));
				city.setIs_next(cur.getInt(cur.getColumnIndex(CITY_IS_NEXT)));
				// Runs while the city cursor is still open, on the same handle.
				BussnissCode bussnissCode = queryBussnissCodeWithArea(db,
						pubCode);
				city.setBizCode(bussnissCode);
			}
			if (cur != null) {
				cur.close();
			}
		}
		return city;
	}

	/**
	 * The same upward walk as queryAddressCityByCityName, starting from an id string instead of a
	 * name. Each element carries both names and a catalog taken from the full Chinese name.
	 */
	public ArrayList<AreaCity> queryAddressCityByID(SQLiteDatabase db, String id) {
		Cursor cur = null;
		Cursor cur1 = null;
		ArrayList<AreaCity> mList3 = null;
		String temId = id;
		if (temId != null && temId.length() > 0) {
			mList3 = new ArrayList<AreaCity>();
			try {
				cur = query(db, TB_MX_CITY_NAME,
						new String[] { CITY_ID, CITY_PID, CITY_LEVEL,
								CITY_CS_NAME, CITY_EN_NAME, CITY_IS_NEXT },
						CITY_ID + " = ?", new String[] { temId }, null, null,
						null);
				if (cur != null) {
					if (cur.moveToFirst()) {
						int pid;
						// walk up the parent chain until the root (pid 0)
						do {
							// The same swap as in the name-based walk: the parent cursor replaces
							// the current one.
							if (cur1 != null) {
								cur.close();
								cur = cur1;
								cur.moveToFirst();
							}
							AreaCity mAreaCityBean = new AreaCity();
							mAreaCityBean.setId(cur.getInt(cur
									.getColumnIndex(CITY_ID)));
							pid = cur.getInt(cur.getColumnIndex(CITY_PID));
							mAreaCityBean.setPid(pid);
							mAreaCityBean.setLelvel(cur.getInt(cur
									.getColumnIndex(CITY_LEVEL)));
							String en_name = cur.getString(cur
									.getColumnIndex(CITY_EN_NAME));
							mAreaCityBean.setEn_name(en_name);
							String cs_name = cur.getString(cur
									.getColumnIndex(CITY_CS_NAME));
							mAreaCityBean.setCs_name(cs_name);
							mAreaCityBean.setCatalog(PingYinUtil
									.converterToFirstSpell(cs_name).substring(
											0, 1).substring(0, 1));
							mAreaCityBean.setIs_next(cur.getInt(cur
									.getColumnIndex(CITY_IS_NEXT)));
							mList3.add(mAreaCityBean);
							cur1 = query(
									db,
									TB_MX_CITY_NAME,
									new String[] { CITY_ID, CITY_PID,
											CITY_LEVEL, CITY_CS_NAME,
											CITY_EN_NAME, CITY_IS_NEXT },
									CITY_ID + " = ?",
									new String[] { pid + "" }, null, null, null);
						} while (pid != 0);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cur != null) {
					cur.close();
				}
				if (cur1 != null && cur1 != cur) {
					cur1.close();
				}
			}
			// Closes the managed database after the walk ends or fails.
			closeDatabase();
		}
		return mList3;
	}

}
