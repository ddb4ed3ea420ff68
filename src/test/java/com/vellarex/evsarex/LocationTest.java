/*
 * Robolectric tests for features that depend on the device's location. A network-provider fix is
 * fed in through the LocationManager shadow, and the tests check the app's resolved city, the
 * market's shops, the city chooser, shop maps and the post composer's place picker on both map
 * paths. deviceAt sets the fix, runStartedServices runs queued DrasarelService starts, and
 * composerAskingForAPlace brings the composer to the point where it has requested the map. Each
 * test resets the backend and adds its own user.
 */
package com.vellarex.evsarex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drasarel.map.GoogleMapActivity;
import com.evsarex.base.BaseApplication;
import com.evsarex.server.DrasarelService;
import com.evsarex.stub.backend.Backend;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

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
		deviceAt(23.1291, 113.2644);
	}

	/** The device's network location provider gives a fix at that point. */
	static void deviceAt(double latitude, double longitude) {
		Application app = RuntimeEnvironment.getApplication();
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The network provider is enabled before the fix is simulated, because the fix is given
		// for that provider.
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setAccuracy(30);
		// The fix is stamped with the current wall clock and elapsed-realtime clock, so it is not
		// dated at zero.
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
		shadowOf(manager).simulateLocation(fix);
	}

	/** Runs the services the app started, as Android would. */
	private static void runStartedServices() {
		Intent intent;
		// This drains the application's queue of started-service intents. Only DrasarelService
		// intents are built and run (create, then startCommand with flags 0 and start id 1); any
		// other intent is taken off the queue and dropped.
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
		// The app's city name must arrive first. The started services are run only after that, and
		// then the city code is expected to match.
		AppDriver.waitFor(() -> "广州市".equals(app.mCity));
		runStartedServices();
		AppDriver.waitFor(() -> app.getCityCode() == 440100);
		home.findViewById(R.id.home_tab_market).performClick();
		AppDriver.idle(0);
		// The market tab's city label shows the shorter form of the city name that mCity holds.
		assertEquals("广州", ((TextView) home.findViewById(R.id.stroll_choice_city_tv)).getText().toString());
		final ListView shops = (ListView) home.findViewById(R.id.market_parent_listview);
		// A count above the header count means at least one shop row, and the first such row is at
		// index getHeaderViewsCount().
		AppDriver.waitFor(() -> shops.getAdapter().getCount() > shops.getHeaderViewsCount());
		List<String> texts = new ArrayList<String>();
		AppDriver.collectTexts(shops.getAdapter().getView(shops.getHeaderViewsCount(), null, shops), texts);
		assertTrue(texts.toString(), texts.contains("Canton Tea House"));
	}

	/**
	 * Opens the post composer from the follow feed of a user located at that point (in that
	 * city), writes the text and taps its location button; returns the composer once it has
	 * asked for the map.
	 */
	private static Activity composerAskingForAPlace(Activity home, String text, double latitude, double longitude, String city) {
		deviceAt(latitude, longitude);
		final BaseApplication app = (BaseApplication) home.getApplication();
		// The composer is opened only after the app has resolved the expected city.
		AppDriver.waitFor(() -> city.equals(app.mCity));
		home.findViewById(R.id.home_page_attention).performClick();
		AppDriver.idle(0);
		ListView feed = (ListView) home.findViewById(R.id.attention_refresh_listview);
		feed.findViewById(R.id.focus_publish_conatiner).performClick();
		final Activity composer = AppDriver.follow(home);
		((EditText) composer.findViewById(R.id.edit)).setText(text);
		// Every request already queued is drained, so the peek below sees only what the location
		// button starts.
		while (shadowOf(composer).getNextStartedActivityForResult() != null) {
			// the composer itself was opened for a result: not the request awaited below
		}
		composer.findViewById(R.id.send_moxin_setting_location).performClick();
		// The fix is simulated again after the tap, so a location request made from that point on
		// also receives it.
		deviceAt(latitude, longitude);
		// peek leaves the request queued, so the caller's pickResult can still take it.
		AppDriver.waitFor(() -> shadowOf(composer).peekNextStartedActivityForResult() != null);
		return composer;
	}

	@Test
	public void placePickedByKeywordIsNamedOnThePost() {
		Backend.reset();
		Backend.addUser("86", "13800000011", "secret11", "Walker", null);
		Activity home = AppDriver.logIn("13800000011", "secret11");
		Activity composer = composerAskingForAPlace(home, "Books on a Sunday", 23.1291, 113.2644, "广州市");
		final ListView feed = (ListView) home.findViewById(R.id.attention_refresh_listview);
		AppDriver.pickResult(composer, map -> {
			// as a person would, once the map has located itself and lists the places nearby
			final ListView places = (ListView) map.findViewById(R.id.mapListview);
			// A count above headers plus footers means nearby places have arrived, that is, the
			// map has located itself.
			AppDriver.waitFor(() -> places.getAdapter().getCount() > places.getHeaderViewsCount() + places.getFooterViewsCount());
			((EditText) map.findViewById(R.id.map_search_etv)).setText("书城");
			final ListView tips = (ListView) map.findViewById(R.id.listView);
			// The keyword is expected to give exactly one suggestion; picking it moves the places
			// list so that its first non-header row names that place.
			AppDriver.waitFor(() -> tips.getAdapter().getCount() == 1);
			AppDriver.clickRow(tips, 0);
			AppDriver.waitFor(() -> AppDriver.findText(AppDriver.row(places, places.getHeaderViewsCount()), "北京路书城") != null);
			map.findViewById(R.id.save).performClick();
		});
		// The composer shows the picked place's address, not its name, and the post keeps that
		// same address.
		assertEquals("广东省越秀区北京路326号", ((TextView) composer.findViewById(R.id.loc_text)).getText().toString());
		composer.findViewById(R.id.next).performClick();
		// The post is queued by the next button and sent only when sendQueuedPosts runs.
		AppDriver.sendQueuedPosts();
		AppDriver.waitFor(() -> feed.getAdapter().getCount() > feed.getHeaderViewsCount());
		TextView place = (TextView) AppDriver.row(feed, feed.getHeaderViewsCount()).findViewById(R.id.dynamic_publish_location);
		assertEquals("广东省越秀区北京路326号", place.getText().toString());
	}

	@Test
	public void shopAddressOpensOnTheMap() {
		Backend.reset();
		Backend.addUser("86", "13800000012", "secret12", "Diner", null);
		final Activity home = AppDriver.logIn("13800000012", "secret12");
		home.findViewById(R.id.home_tab_market).performClick();
		AppDriver.idle(0);
		final ListView shops = (ListView) home.findViewById(R.id.market_parent_listview);
		AppDriver.waitFor(() -> shops.getAdapter().getCount() > shops.getHeaderViewsCount());
		AppDriver.row(shops, shops.getHeaderViewsCount()).findViewById(R.id.market_activity_item_layout).performClick();
		final Activity shop = AppDriver.follow(home);
		final TextView address = (TextView) shop.findViewById(R.id.address_text);
		AppDriver.waitFor(() -> address.getText().length() > 0);
		// The shop screen embeds a 2D AMap MapView as the first child of merchant_map.
		assertTrue(((android.view.ViewGroup) shop.findViewById(R.id.merchant_map)).getChildAt(0) instanceof com.amap.api.maps2d.MapView);
		shop.findViewById(R.id.address_container).performClick();
		Activity map = AppDriver.follow(shop);
		assertTrue(map.toString(), map instanceof com.drasarel.map.IMaMapActivity);
		assertEquals("1 Futian Road, Shenzhen", ((TextView) map.findViewById(R.id.im_map_addr)).getText().toString());
	}

	@Test
	public void cityChooserOpenedBeforeAFixShowsTheCityOnceLocated() {
		Backend.reset();
		Backend.addUser("86", "13800000013", "secret13", "Newcomer", null);
		Activity home = AppDriver.logIn("13800000013", "secret13");
		home.findViewById(R.id.home_tab_market).performClick();
		AppDriver.idle(0);
		home.findViewById(R.id.stroll_choice_city_tv).performClick();
		final Activity cities = AppDriver.follow(home);
		// the list takes its header (the located city) with the open cities, once they have arrived
		final android.view.View[] refresh = new android.view.View[1];
		// The header is polled for until it appears; the array lets the lambda keep the view it
		// found.
		AppDriver.waitFor(() -> (refresh[0] = cities.findViewById(R.id.address_location_refresh)) != null);
		// the header's own button (the hot-city grid above it uses the same id for its cells)
		android.view.ViewGroup header = (android.view.ViewGroup) refresh[0].getParent();
		TextView button = null;
		// Only the header's own children are scanned, and if several match, the last one wins.
		for (int i = 0; i < header.getChildCount(); i++) {
			if (header.getChildAt(i).getId() == R.id.search_hot_context) {
				button = (TextView) header.getChildAt(i);
			}
		}
		final TextView located = button;
		// Before any fix, the button shows the location-error text; once the fix arrives, the same
		// view is expected to change to the city.
		assertEquals(cities.getString(R.string.choice_location_error), located.getText().toString());
		deviceInGuangzhou();
		AppDriver.waitFor(() -> "广州".equals(located.getText().toString()));
	}

	@Test
	public void placeWithHiddenLocationLeavesThePostWithoutAnAddress() {
		Backend.reset();
		Backend.addUser("86", "13800000015", "secret15", "Quiet", null);
		Activity home = AppDriver.logIn("13800000015", "secret15");
		Activity composer = composerAskingForAPlace(home, "Somewhere nice", 23.1291, 113.2644, "广州市");
		AppDriver.pickResult(composer, map -> {
			final ListView places = (ListView) map.findViewById(R.id.mapListview);
			AppDriver.waitFor(() -> places.getAdapter().getCount() > places.getHeaderViewsCount() + places.getFooterViewsCount());
			// Toggling the show-location option before saving leaves the address empty, both on
			// screen and in the posted JSON's "address" field.
			map.findViewById(R.id.show_location_container).performClick();
			map.findViewById(R.id.save).performClick();
		});
		assertEquals("", ((TextView) composer.findViewById(R.id.loc_text)).getText().toString());
		composer.findViewById(R.id.next).performClick();
		AppDriver.sendQueuedPosts();
		AppDriver.waitFor(() -> com.evsarex.stub.backend.FeedApi.posts().size() == 1);
		assertEquals("", com.evsarex.stub.backend.FeedApi.posts().getJSONObject(0).getString("address"));
	}

	private static long volleyDispatchers() {
		// Counts the live threads that are Volley NetworkDispatcher instances, using the JVM's map
		// of all thread stack traces.
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t instanceof com.android.volley.NetworkDispatcher).count();
	}

	@Test
	public void outsideChinaThePlaceIsPickedOnGoogleMaps() {
		Backend.reset();
		Backend.addUser("86", "13800000014", "secret14", "Traveller", null);
		Activity home = AppDriver.logIn("13800000014", "secret14");
		// this phone has Google Play services
		GooglePlayServicesUtil.setStandInAvailable(true);
		try {
			Activity composer = composerAskingForAPlace(home, "Evening walk", 1.2834, 103.8607, "Singapore");
			AppDriver.pickResult(composer, map -> {
				assertTrue(map instanceof GoogleMapActivity);
				final ListView nearby = (ListView) map.findViewById(R.id.mapListview);
				// Three nearby places are expected at the Singapore fix.
				AppDriver.waitFor(() -> nearby.getAdapter().getCount() == 3);
				// the screen's searches share one queue, so its dispatcher threads do not pile up
				long dispatchers = volleyDispatchers();
				((EditText) map.findViewById(R.id.map_search_etv)).setText("gardens");
				final ListView found = (ListView) map.findViewById(R.id.listView);
				// The adapter can be null until the first results arrive, so it is checked before
				// its count.
				AppDriver.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
				// a row of the nearby list still stands for its own place once keyword results have come
				GoogleMap google = ((SupportMapFragment) ((FragmentActivity) map).getSupportFragmentManager()
						.findFragmentById(R.id.googleMap)).getMap();
				AppDriver.clickRow(nearby, 2);
				// Clicking nearby row 2 must move the camera to that place, with latitude 1.2949
				// within 1e-6.
				assertEquals(1.2949, google.getCameraPosition().target.latitude, 1e-6);
				// moved by hand after the move to that place, the map lists the places near its new centre
				google.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(23.1256, 113.2689), 14));
				AppDriver.waitFor(() -> AppDriver.findText(AppDriver.row(nearby, 0), "北京路步行街") != null);
				// After both searches and the map move, the number of dispatcher threads must not
				// exceed the count taken before them.
				assertTrue(volleyDispatchers() <= dispatchers);
				AppDriver.clickRow(found, 0);
				map.findViewById(R.id.save).performClick();
			});
			// The saved address is the keyword result picked at 653, not the nearby row clicked
			// earlier.
			assertEquals("18 Marina Gardens Drive, Singapore", ((TextView) composer.findViewById(R.id.loc_text)).getText().toString());
		} finally {
			GooglePlayServicesUtil.setStandInAvailable(false);
		}
	}
}
