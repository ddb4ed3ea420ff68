/*
 * Shows every city from the local city database in a list. loadCities fills cityBeans and an
 * adapter of their names in the same order, so a row's position indexes straight into cityBeans,
 * and the search button hands that same cityBeans to SearchActivityTheme. initEvents and
 * loadCities both use cityLv, which initView assigns, so initView must have run before onCreate
 * reaches them.
 */
package com.evsarex.find.activity.citylist;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.db.DBCityMobileManager;
import com.evsarex.find.activity.SearchActivityTheme;
import com.evsarex.find.custom.RefreshEvent;
import com.vellarex.evsarex.R;

import org.simple.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * City picker for the activity list. Tapping a city, or picking one in the city search, posts
 * RefreshEvent(true, cityCode, cityName) so the list reloads for that city, and closes.
 */
public class CityListActivity extends DrasarelBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/** Request code of the city search. */
	private static final int SEARCH_CITY = 1;

	private ListView cityLv;
	private List<CityBean> cityBeans = new ArrayList<CityBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_city_list);
		initEvents();
		loadCities();
	}

	@Override
	protected void initView() {
		TextView tvTitle = (TextView) findViewById(R.id.titleText);
		tvTitle.setText(getString(R.string.select_city));
		cityLv = (ListView) findViewById(R.id.cityLv);
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.tvSearchCity).setOnClickListener(this);
		cityLv.setOnItemClickListener(this);
	}

	private void loadCities() {
		DBCityMobileManager dbManager = new DBCityMobileManager(this);
		SQLiteDatabase db = dbManager.openDatabase();
		// Replaces the empty starting list with the query's list, which backs both the adapter
		// rows and the search extra.
		cityBeans = dbManager.queryAllCity(db);
		if (db != null) {
			db.close();
		}
		// Names are added in cityBeans order, so row 2 on screen is cityBeans.get(2) in
		// onItemClick.
		List<String> names = new ArrayList<String>();
		for (CityBean bean : cityBeans) {
			names.add(bean.getName());
		}
		cityLv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tvSearchCity:
			// cityId 0 puts the search screen in city mode, filtering the list passed in.
			Intent intent = new Intent(this, SearchActivityTheme.class);
			intent.putExtra("cityId", 0);
			// putExtra needs a Serializable and the field is typed as List, so the cast is checked
			// at run time against the list queryAllCity returned.
			intent.putExtra("cityBeans", (Serializable) cityBeans);
			startActivityForResult(intent, SEARCH_CITY);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CityBean bean = cityBeans.get(position);
		selectCity(bean.getId(), bean.getName());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The search answers with result code 1 and the picked city.
		if (requestCode == SEARCH_CITY && resultCode == 1 && data != null) {
			// A missing code reads as 0 and a missing name as null.
			selectCity(data.getIntExtra("mCityCode", 0), data.getStringExtra("mCityName"));
		}
	}

	private void selectCity(int cityCode, String cityName) {
		// Posting happens before finish, so subscribers get the pick while this screen closes.
		EventBus.getDefault().post(new RefreshEvent(true, cityCode, cityName));
		finish();
	}
}
