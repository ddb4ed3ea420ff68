package com.vellarex.evsarex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.evsarex.base.BaseApplication;
import com.evsarex.server.DrasarelService;
import com.evsarex.stub.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's location and city, set on the device, and the places and maps that use them. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

	/** The device is in Guangzhou: its network location provider gives a fix there. */
	private static void deviceInGuangzhou() {
		Application app = RuntimeEnvironment.getApplication();
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(23.1291);
		fix.setLongitude(113.2644);
		fix.setAccuracy(30);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
		shadowOf(manager).simulateLocation(fix);
	}

	/** Runs the services the app started, as Android would. */
	private static void runStartedServices() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (intent.getComponent().getClassName().equals(DrasarelService.class.getName())) {
				Robolectric.buildService(DrasarelService.class, intent).create().startCommand(0, 1);
			}
		}
	}

	@Test
	public void locatedCityIsTheMarketsCity() {
		Backend.reset();
		Backend.addUser("86", "13800000010", "secret10", "Local", null);
		Activity home = AppDriver.logIn("13800000010", "secret10");
		deviceInGuangzhou();
		final BaseApplication app = (BaseApplication) home.getApplication();
		AppDriver.waitFor(() -> "广州市".equals(app.mCity));
		runStartedServices();
		AppDriver.waitFor(() -> app.getCityCode() == 440100);
		home.findViewById(R.id.home_tab_market).performClick();
		AppDriver.idle(0);
		assertEquals("广州", ((TextView) home.findViewById(R.id.stroll_choice_city_tv)).getText().toString());
		final ListView shops = (ListView) home.findViewById(R.id.market_parent_listview);
		AppDriver.waitFor(() -> shops.getAdapter().getCount() > shops.getHeaderViewsCount());
		List<String> texts = new ArrayList<String>();
		AppDriver.collectTexts(shops.getAdapter().getView(shops.getHeaderViewsCount(), null, shops), texts);
		assertTrue(texts.toString(), texts.contains("Canton Tea House"));
	}
}
