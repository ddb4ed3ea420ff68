/*
 * Wraps an area database opened through DBCityMobileManager and turns lists of AreaCity into
 * display strings. The constructor opens the database once, and the query methods pass that handle
 * to the manager. They must therefore run before close, which closes the database and drops both
 * references. countryCodeToList parses a bar-separated id string into bare AreaCity objects, and
 * getCityNameFromDbById hands these to the manager to look up names.
 */
package com.drasarel.shopping;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.drasarel.areacity.AreaCity;
import com.evsarex.db.DBCityMobileManager;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 数据库帮助类
 */
public class AreaCityDbHelper {

	private Context mContext;
	private DBCityMobileManager manager;
	private SQLiteDatabase database;

	public AreaCityDbHelper(Context context) {
		manager = new DBCityMobileManager(context);
		database = manager.openDatabase();
	}

	public void close() {
		if (database != null) {
			database.close();
		}
		database = null;
		manager = null;
	}

	/**
	 * Joins every entry's name with no separator, using Cs_name when mLanguage is 1 and En_name
	 * otherwise; [A, B] gives "AB". Null or empty input gives an empty string.
	 */
	public String getAreaStringByList(ArrayList<AreaCity> mAreaCities,
			int mLanguage) {
		String area = "";
		if (mAreaCities != null) {
			if (mAreaCities.size() > 0) {
				for (int i = 0; i < mAreaCities.size(); i++) {
					if (mLanguage == 1) {
						area = area
								+ mAreaCities
										.get(i)
										.getCs_name();
					} else {
						area = area
								+ mAreaCities
										.get(i)
										.getEn_name();
					}

				}
				return area;
			} else {
				return area;
			}

		} else {
			return area;
		}
	}

	
	public String getAllAreaStringByList(ArrayList<AreaCity> mAreaCities,
			int mLanguage) {
		String area = "";
		if (mAreaCities != null) {
			// Works on a reversed copy, so the caller's list keeps its order. Only the first and
			// last entries of the copy are used, joined by "…": [X, Y, Z] gives "Z…X". A single
			// entry gives just its name, because i == 0 is tested first.
			ArrayList<AreaCity> mAreaCitie = new ArrayList<AreaCity>();
			mAreaCitie.addAll(mAreaCities);
			Collections.reverse(mAreaCitie);
			if (mAreaCitie != null) {
				if (mAreaCitie.size() > 0) {
					for (int i = 0; i < mAreaCitie.size(); i++) {
						if (i == 0) {
							if (mLanguage == 1) {
								area = area
										+ mAreaCitie
												.get(i)
												.getCs_name();
							} else {
								area = area
										+ mAreaCitie
												.get(i)
												.getEn_name();
							}
						} else if (i == mAreaCitie.size() - 1) {
							if (mLanguage == 1) {
							area = area
									+ "…"
									+ mAreaCitie
											.get(i)
											.getCs_name();
							}else {
								area = area
										+ "…"
										+ mAreaCitie
												.get(i)
												.getEn_name();
							}
						}

					}
					return area;
				} else {
					return area;
				}
			} else {
				return area;
			}
		} else {
			return area;
		}
	}

	/**
	 * 根据ID从数据库获取城市名称
	 * 
	 * @param mCountryCode
	 */
	public ArrayList<AreaCity> getCityNameFromDbById(
			String mCountryCode) {
		ArrayList<AreaCity> mCities = null;
		ArrayList<AreaCity> mCitiess = countryCodeToList(mCountryCode);
		// Returns null rather than an empty list when the code string is null or empty.
		if (mCitiess != null && mCitiess.size() >= 1) {
			mCities = manager.queryAddressCityNameByID(
					database, mCitiess);
		}
		return mCities;
	}

	
	/**
	 * 根据国家城市编号和国家地区编号获取城市实体类
	 * @param cityId
	 * @param area
	 */
	public AreaCity getAreCityByCityIdWithArea(int cityId,
			int area) {

		AreaCity mCities = new AreaCity();
		mCities = manager
				.queryAddressCityNameByCityIDWithArea(database, cityId,
						area);
		return mCities;
	}
	
	/**
	 * 根据城市ID从数据库获取城市列表
	 * 
	 * @param cityId
	 */
	public ArrayList<AreaCity> getCityNameFromDbByCityId(
			String cityId) {
		ArrayList<AreaCity> mCities = manager
				.queryAddressCityByID(database, cityId);
		return mCities;
	}

	public ArrayList<AreaCity> countryCodeToList(String mCountryCode) {
		ArrayList<AreaCity> mCitiess = new ArrayList<AreaCity>();
		if (mCountryCode == null || mCountryCode.length() < 1)
			return mCitiess;
		// split takes a regex, so the bar is escaped. "1|22|333" gives three AreaCity objects with
		// ids 1, 22 and 333. A part that is not a number makes Integer.valueOf throw
		// NumberFormatException.
		String[] countryCode = mCountryCode.split("\\|");
		for (String code : countryCode) {
			AreaCity mAreaCity = new AreaCity();
			mAreaCity.setId(Integer.valueOf(code));
			mCitiess.add(mAreaCity);
		}
		return mCitiess;
	}
}
