package com.drasarel.shopping.city;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.drasarel.areacity.AreaCity;
import com.evsarex.db.DBCityMobileManager;

import java.util.ArrayList;

/**
 * Looks a city up by its Chinese name in the bundled city database, off the main thread. The
 * result starts with the matched city and goes on with its parents up to the country; it is
 * null when the name is empty or unknown.
 */
public class AreaCityByCityNameTask extends AsyncTask<String, Void, ArrayList<AreaCity>> {

	private Context mContext;

	public AreaCityByCityNameTask(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	protected ArrayList<AreaCity> doInBackground(String... params) {
		DBCityMobileManager manager = new DBCityMobileManager(mContext);
		SQLiteDatabase db = manager.openDatabase();
		if (db == null) {
			return null;
		}
		try {
			return manager.queryAddressCityByCityName(db, params[0]);
		} finally {
			db.close();
		}
	}
}
