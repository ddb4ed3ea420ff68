/*
 * Each start is handled on its own. A city-code action sends one GET through MXBaseModel and stops
 * the service with its startId when the reply arrives; any other start stops at once.
 * START_NOT_STICKY means a killed service is not recreated just to rerun a lost start.
 */
package com.evsarex.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.drasarel.shopping.city.OpenCityBean;
import com.evsarex.base.BaseApplication;
import com.evsarex.config.URLConfig;
import com.evsarex.lib.volley.MXBaseModel;
import com.evsarex.lib.volley.MXRequestCallBack;

import java.util.HashMap;

/**
 * Background work started with an int extra "action": 100 asks the backend for the code of the
 * located city (GET_CITY_CODE_URL) and, when the app is open there, makes it the current city.
 */
public class DrasarelService extends Service {

	public static final int ACTION_CITY_CODE = 100;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, or a missing action extra read as 0, counts as no action.
		if (intent != null && intent.getIntExtra("action", 0) == ACTION_CITY_CODE) {
			requestCityCode(startId);
		} else {
			stopSelf(startId);
		}
		return START_NOT_STICKY;
	}

	private void requestCityCode(final int startId) {
		final BaseApplication application = (BaseApplication) getApplication();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cityName", application.getCityCsName());
		params.put("longitude", application.getLongitude());
		params.put("latitude", application.getLatitude());
		new MXBaseModel<CityCodeBean>(this, CityCodeBean.class).httpJsonRequest(0, URLConfig.GET_CITY_CODE_URL, params,
				new MXRequestCallBack() {
					@Override
					public void receive(int httpStatusCode, Object data) {
						// A failed request, a closed city or an unparsed reply leaves the current
						// city as it is.
						if (data instanceof CityCodeBean && ((CityCodeBean) data).isResult()
								&& ((CityCodeBean) data).getData() != null && ((CityCodeBean) data).getData().isOpen()) {
							// OpenCityData is an inner class, so an OpenCityBean is needed to
							// create it.
							OpenCityBean.OpenCityData city = new OpenCityBean().new OpenCityData();
							city.setCityCode(((CityCodeBean) data).getData().getCityCode());
							city.setCsName(application.getCityCsName());
							city.setEnName(application.getCityEnName());
							application.setCityCode(city);
						}
						// Reached on every reply; stopSelf(startId) stops nothing while a later
						// start is still pending.
						stopSelf(startId);
					}
				});
	}
}
