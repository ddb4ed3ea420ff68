/*
 * Reads a job table named profes from a SQLite file under the app's data directory, copying the
 * file from a raw resource the first time it is opened. Callers open the database with
 * openDatabase(), which stores the handle in the database field, and pass that handle to the query
 * methods. The two list queries close the stored handle in their finally blocks, so each needs a
 * fresh openDatabase() call. The two single-name lookups leave their argument open. In every
 * query, a code of 1 selects job_name and any other code selects job_en_name.
 */
package com.evsarex.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.drasarel.professional.ProfesEntity;
import com.evsarex.lib.log.EvsaRexLog;
import com.evsarex.lib.utils.FileUtils;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.vellarex.evsarex.R;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DBProfessionManager {

	/**
	 * Same prefix as in DBHelper; openDatabase appends the package name, a slash and DB_NAME.
	 */
	public static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/";
	public String DB_NAME = "city_mobile_code.sqlite";
	private final int BUFFER_SIZE = 400000;

	public static String TB_PEOFES_NAME = "profes";

	public static final String JOB_ID = "job_id";
	public static final String JOB_NAME = "job_name";
	public static final String JOB_CODE = "job_code";
	public static final String JOB_PARENT = "job_parent";
	public static final String JOB_ENNAME = "job_en_name";
	public static final String JOB_ITYPE = "job_itype";
	public static final String JOB_LEVEL = "job_level";
	public static final String JOB_COUNTRY = "city_country_code";

	/**
	 * Handle set by openDatabase() or SelectJobName and closed by closeDatabase(); it is null
	 * until one of those runs.
	 */
	private SQLiteDatabase database;
	private Context context;

	public DBProfessionManager(Context context) {
		this.context = context;

	}

	public SQLiteDatabase openDatabase() {
		// The full path is DB_PATH, then the package name, a slash and city_mobile_code.sqlite.
		this.database = this.openDatabase(DB_PATH + context.getPackageName()
				+ "/" + DB_NAME);
		return database;
	}

	public void delteDataBase() {
		// Deletes the same file openDatabase() uses, so the next open copies the raw resource
		// again.
		this.deleteDataBase(DB_PATH + context.getPackageName() + "/" + DB_NAME);
	}

	private SQLiteDatabase openDatabase(String dbfile) {
		SQLiteDatabase database = null;
		try {
			// An existing file is opened as is, so the raw resource is copied only when the file
			// is absent.
			if (!FileUtils.isExist(dbfile)) {
				// 判断数据库文件是否存在，若不存在则执行导入，否则直接打开数据库
				InputStream is = context.getResources().openRawResource(
						R.raw.city_mobile_code); // 欲导入的数据库
				FileOutputStream fos = new FileOutputStream(dbfile);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				// Copies in chunks of up to BUFFER_SIZE bytes, writing only the count bytes of
				// each read. The loop ends when read returns -1 at end of stream.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			}
			// When the copy throws an IOException this open is skipped, so null is returned.
			database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return database;
	}

	private void deleteDataBase(String dbfile) {
		// Logs the path. A missing file is skipped, and any exception from the delete is caught
		// and printed.
		EvsaRexLog.i(dbfile);
		try {
			if ((FileUtils.isExist(dbfile))) {
				FileUtils.delete(dbfile);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/****************************** 专业名称查询  ***********************************/
	
	public List<ProfesEntity.ProeEntity>queryKindJobName(SQLiteDatabase db,int code)
	{
		// Returns the top-level entries, rows whose job_itype is 0. Each entry carries a name and
		// the job_level value stored as its parentId. On a query error, the list holds whatever
		// was added before the failure.
		List<ProfesEntity.ProeEntity> mlist=new ArrayList<ProfesEntity.ProeEntity>();
		Cursor cursor=null;
		try {
			if (code == 1) {
				String select = "SELECT "+ JOB_NAME + "," + JOB_LEVEL +" FROM " + TB_PEOFES_NAME + " WHERE "+JOB_ITYPE+" = 0 ";
				if (db instanceof SQLiteDatabase) {
					cursor = NBSSQLiteInstrumentation.rawQuery(db, select,null);
				}else {
					cursor = db.rawQuery(select, null);
				}
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					ProfesEntity.ProeEntity proeEntity=new ProfesEntity.ProeEntity();
					proeEntity.setName(cursor.getString(cursor
							.getColumnIndex(JOB_NAME)));
					proeEntity.setParentId(cursor.getInt(cursor
							.getColumnIndex(JOB_LEVEL)));
					mlist.add(proeEntity);
				}
				return mlist;
			} else {
				String select = "SELECT "+ JOB_ENNAME + "," + JOB_LEVEL +" FROM " + TB_PEOFES_NAME + " WHERE "+JOB_ITYPE+" = 0 ";
				if (db instanceof SQLiteDatabase) {
					cursor = NBSSQLiteInstrumentation.rawQuery(db, select,null);
				}else {
					cursor = db.rawQuery(select, null);
				}
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					ProfesEntity.ProeEntity proeEntity=new ProfesEntity.ProeEntity();
					proeEntity.setName(cursor.getString(cursor
							.getColumnIndex(JOB_ENNAME)));
					proeEntity.setParentId(cursor.getInt(cursor
							.getColumnIndex(JOB_LEVEL)));
					mlist.add(proeEntity);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// Closes the field handle, not db, so openDatabase() must have run first. This finally
			// also runs after the early return in the code 1 branch.
			this.closeDatabase();
		}
		return mlist;
	}


	public List<ProfesEntity.ProeEntity>queryChildJobName(SQLiteDatabase db,int code,int kindcode)
	{
		// Returns the rows whose job_parent equals kindcode, each with a name and its job_id. For
		// example, kindcode 12 gives the clause "WHERE job_parent = 12".
		List<ProfesEntity.ProeEntity> mlist=new ArrayList<ProfesEntity.ProeEntity>();
		Cursor cursor=null;
		try {
			if (code == 1) {
				String select = "SELECT "+ JOB_NAME + "," + JOB_ID +" FROM " + TB_PEOFES_NAME + " WHERE "+JOB_PARENT+" = "+kindcode;
				if (db instanceof SQLiteDatabase) {
					cursor = NBSSQLiteInstrumentation.rawQuery(db, select,null);
				}else {
					cursor = db.rawQuery(select, null);
				}
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					ProfesEntity.ProeEntity proeEntity=new ProfesEntity.ProeEntity();
					proeEntity.setName(cursor.getString(cursor
							.getColumnIndex(JOB_NAME)));
					proeEntity.setId(cursor.getInt(cursor
							.getColumnIndex(JOB_ID)));
					mlist.add(proeEntity);
				}
			} else {
				String select = "SELECT "+ JOB_ENNAME + "," + JOB_ID +" FROM " + TB_PEOFES_NAME + " WHERE "+JOB_PARENT+" = "+kindcode;
				if (db instanceof SQLiteDatabase) {
					cursor = NBSSQLiteInstrumentation.rawQuery(db, select,null);
				}else {
					cursor = db.rawQuery(select, null);
				}
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					ProfesEntity.ProeEntity proeEntity=new ProfesEntity.ProeEntity();
					proeEntity.setName(cursor.getString(cursor
							.getColumnIndex(JOB_ENNAME)));
					proeEntity.setId(cursor.getInt(cursor
							.getColumnIndex(JOB_ID)));
					mlist.add(proeEntity);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// As in queryKindJobName, the stored handle is closed, so openDatabase() must be
			// called again before the next list query.
			this.closeDatabase();
		}
		return mlist;
	}



	/**
	 * Runs the query on the db argument and leaves that handle open for the caller. The value from the
	 * last matching row wins. The result is "" when nothing matches and null when the query
	 * throws.
	 */
	public String SelectJobName(SQLiteDatabase db, int code,int jobid) {

		
		// Storing db here means a later closeDatabase() closes this handle.
		this.database = db;
		String job="";
		Cursor cursor = null;
		try {
			if (code == 1) {
				String select = "SELECT job_name FROM " + TB_PEOFES_NAME + " WHERE job_id = " + jobid;
				if (db instanceof SQLiteDatabase) {
					cursor = NBSSQLiteInstrumentation.rawQuery(db, select,null);
				}else {
					cursor = db.rawQuery(select, null);
				}
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					job = cursor.getString(cursor
							.getColumnIndex("job_name"));
				}
			} else {
				String select = "SELECT job_en_name FROM " + TB_PEOFES_NAME + " WHERE job_id = " + jobid;
				if (db instanceof SQLiteDatabase) {
					cursor = NBSSQLiteInstrumentation.rawQuery(db, select,null);
				}else {
					cursor = db.rawQuery(select, null);
				}
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					job = cursor.getString(cursor
							.getColumnIndex("job_en_name"));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return job;
	
	}

	/**
	 * Returns the first non-empty name among the rows with this job_id. If every match is null or
	 * empty, it returns the last value read; with no match it returns "", and if the query throws
	 * it returns null. db is left open and the database field is not changed.
	 */
	public String SelectJobNameMore(SQLiteDatabase db, int code,int jobid) {
		String job="";
		Cursor cursor = null;
		try {
			if (code == 1) {

				String select = "SELECT job_name FROM " + TB_PEOFES_NAME + " WHERE job_id = " + jobid;
				if (db instanceof SQLiteDatabase) {
					cursor = NBSSQLiteInstrumentation.rawQuery(db, select,null);
				}else {
					cursor = db.rawQuery(select, null);
				}
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					job = cursor.getString(cursor
							.getColumnIndex("job_name"));
					if (job!=null&&job.length()>0)
					{
						return job;
					}
				}

			}else {
				String select = "SELECT job_en_name FROM " + TB_PEOFES_NAME + " WHERE job_id = " + jobid;
				if (db instanceof SQLiteDatabase) {
					cursor = NBSSQLiteInstrumentation.rawQuery(db, select,null);
				}else {
					cursor = db.rawQuery(select, null);
				}
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					job = cursor.getString(cursor
							.getColumnIndex("job_en_name"));
					if (job!=null&&job.length()>0)
					{
						return job;
					}

				}
			}

		}  catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return job;
	}


	/**
	 * Closes whichever handle was last stored in the database field by openDatabase() or
	 * SelectJobName.
	 */
	public void closeDatabase() {
		this.database.close();
	}
}
