/*
 * Drives the shake-for-gifts feature end to end on Robolectric against the stub backend.
 * openShaking resets the backend, logs a new user in, turns on GPS and an accelerometer, taps the
 * home shake link, runs the started service by hand and follows to the shake screen. shake feeds
 * the sensor two readings, and win shakes and then polls until the gift dialog is up. Each test
 * logs in with its own phone number, and the record screen is always reached through the shake
 * screen's next button.
 */
package com.vellarex.evsarex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drasarel.shaking.ShakingActivity;
import com.drasarel.shaking.ShakingCouponDialog;
import com.drasarel.shaking.ShakingDomainService;
import com.drasarel.shaking.ShakingGiftDialog;
import com.evsarex.base.BaseApplication;
import com.evsarex.lib.assist.PreferencesHelper;
import com.evsarex.stub.backend.Backend;
import com.evsarex.stub.backend.ShakeApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Shaking for gifts, opened from the home page's recommend footer. */
@RunWith(RobolectricTestRunner.class)
public class ShakingTest {

	/** Logs in, taps the shake link, runs the service it starts and returns the shake screen (GPS on, tips closed). */
	private Activity openShaking(String phone) {
		// Resetting first means no users or records from an earlier test are present.
		Backend.reset();
		Backend.addUser("86", phone, "secret14", "Shaker", null);
		Activity home = AppDriver.logIn(phone, "secret14");
		Context app = RuntimeEnvironment.getApplication();
		// GPS is switched on before the shake link is tapped, so the flow starts with a location
		// provider available.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// the phone has an accelerometer
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		home.findViewById(R.id.sharkLy).performClick();
		Intent intent;
		// Robolectric only records started services. So each queued intent is drained here, and
		// only those for ShakingDomainService are created and run; the rest are dropped.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (intent.getComponent().getClassName().equals(ShakingDomainService.class.getName())) {
				Robolectric.buildService(ShakingDomainService.class, intent).create().startCommand(0, 1);
			}
		}
		// Polls until the service has saved a non-empty token in preferences, and only then
		// follows to the shake screen.
		AppDriver.waitFor(() -> !new PreferencesHelper(app).getString("shaking_token").isEmpty());
		Activity shaking = AppDriver.follow(home);
		// The tips dialog opens over the shake screen; closing it and running pending looper work
		// leaves the screen ready to be shaken.
		AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tips_dismiss_img));
		AppDriver.idle(0);
		return shaking;
	}

	/** Feeds the accelerometer a still reading and then a jolt, as a shaken phone does. */
	private void shake(Activity shaking) {
		SensorManager sensors = (SensorManager) shaking.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// A still phone: only gravity, about 9.8 along z.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0f, 0f, 9.8f}).build());
		AppDriver.idle(50);
		AppDriver.sleep(50);
		// The jolt comes after a pause, so it follows the still reading rather than arriving
		// alone.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {25f, 25f, 30f}).build());
	}

	/** Shakes and waits for the prize dialog (shown 1.5 s after the reply). */
	private void win(Activity shaking) {
		shake(shaking);
		// Each poll advances the looper by 500 ms, so the 1.5 s delay is covered after about three
		// polls.
		AppDriver.waitFor(() -> {
			AppDriver.idle(500);
			return ShadowDialog.getLatestDialog() instanceof ShakingGiftDialog;
		});
	}

	@Test
	public void shakingWinsAGiftShownInTheDialogAndTheHistory() {
		Activity shaking = openShaking("13500001401");
		win(shaking);
		assertNotNull(AppDriver.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Pot of oolong"));
		AppDriver.tap(shaking.findViewById(R.id.next));
		Activity record = AppDriver.follow(shaking);
		ListView list = (ListView) record.findViewById(R.id.shaking_refresh_listview);
		// The row at getHeaderViewsCount() is the first data row, below any header.
		assertNotNull(AppDriver.findText(AppDriver.row(list, list.getHeaderViewsCount()), "Pot of oolong"));
	}

	@Test
	public void aCouponWonNextShowsItsWorth() {
		Activity shaking = openShaking("13500001404");
		win(shaking);
		// Closes the gift dialog and waits until it is gone before the next shake.
		AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.del_img));
		AppDriver.waitFor(() -> {
			AppDriver.idle(100);
			return !ShadowDialog.getLatestDialog().isShowing();
		});
		// the next shake is taken 3 s after the last one
		AppDriver.sleep(ShakingActivity.REQUEST_INTERVAL_TIME);
		shake(shaking);
		AppDriver.waitFor(() -> {
			AppDriver.idle(500);
			return ShadowDialog.getLatestDialog() instanceof ShakingCouponDialog;
		});
		TextView worth = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gift_worth);
		// The coupon's worth is expected as "5.0", formatted through the worth-symbol string.
		assertEquals(shaking.getString(R.string.shaking_worth_symbol, "5.0"), worth.getText().toString());
	}

	@Test
	public void clearingTheHistoryEmptiesItForGood() {
		Activity shaking = openShaking("13500001402");
		win(shaking);
		AppDriver.tap(shaking.findViewById(R.id.next));
		Activity record = AppDriver.follow(shaking);
		// Opens the clear dialog; button2 confirms it.
		record.findViewById(R.id.next).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button2).performClick();
		record.findViewById(R.id.back).performClick();
		AppDriver.idle(0);
		// A fresh record screen is opened, so the empty state has to come from the stored history,
		// not the old screen.
		AppDriver.tap(shaking.findViewById(R.id.next));
		Activity again = AppDriver.follow(shaking);
		assertEquals(View.VISIBLE, again.findViewById(R.id.record_no_shaking_tips).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.shaking_refresh_layout).getVisibility());
	}

	@Test
	public void aWinAfterOthersShookShowsThemAndMoreListsThemAll() {
		Activity shaking = openShaking("13500001403");
		// The other users shake in the same city code and around the same point that this user's
		// screen has stored.
		String city = new PreferencesHelper(shaking).getString("shaking_city_code");
		double lat = BaseApplication.getInstance().getLatitude();
		double lon = BaseApplication.getInstance().getLongitude();
		String[] names = {"Ann", "Bob", "Cid", "Dee", "Eve"};
		for (int i = 0; i < names.length; i++) {
			// Phones run 13500001410 to 13500001414, one per name.
			String id = Backend.addUser("86", "1350000141" + i, "secret", names[i], null);
			// each one a little further north (0.001 degrees is 111 m)
			ShakeApi.shakeAs(id, city, lon, lat + 0.001 * (i + 1));
		}
		shake(shaking);
		AppDriver.waitFor(() -> {
			AppDriver.idle(500);
			// With others having shaken nearby, the win is expected to start a new screen rather
			// than show the gift dialog.
			return shadowOf(shaking).peekNextStartedActivity() != null;
		});
		Activity content = AppDriver.follow(shaking);
		ViewGroup avatars = (ViewGroup) content.findViewById(R.id.avatar_container);
		// Four avatars are expected for five shakers, with Eve first: at 0.005 degrees north she
		// is the farthest.
		assertEquals(4, avatars.getChildCount());
		assertNotNull(AppDriver.findText(avatars.getChildAt(0), "Eve"));
		assertEquals(View.VISIBLE, content.findViewById(R.id.content_more_friends).getVisibility());

		AppDriver.tap(content.findViewById(R.id.content_more_friends));
		Activity people = AppDriver.follow(content);
		ListView list = (ListView) people.findViewById(R.id.shaking_people_lv);
		// The people list fills in asynchronously, so the test waits for all five rows.
		AppDriver.waitFor(() -> list.getAdapter().getCount() == 5);
		assertNotNull(AppDriver.findText(AppDriver.row(list, 0), "Eve"));
		View last = AppDriver.row(list, 4);
		// Ann, only 0.001 degrees north, is the nearest and is expected last, at 111.0m.
		assertNotNull(AppDriver.findText(last, "Ann"));
		assertNotNull(AppDriver.findText(last, "111.0m"));
	}
}
