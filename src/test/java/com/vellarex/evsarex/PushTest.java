/*
 * Checks that backend actions raise a notification and that tapping it reaches the right screen.
 * logInForPush wires up the push client's manifest receivers and waits for the client id to be
 * stored after login. notification waits for the first posted notification and reads its texts by
 * inflating its content view. tap follows the start page and then the main screen through to the
 * target screen.
 */
package com.vellarex.evsarex;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drasarel.wallet.MyBillActivity;
import com.evsarex.config.Constant;
import com.evsarex.find.activity.ActivityDetails;
import com.evsarex.lib.assist.PreferencesHelper;
import com.evsarex.stub.backend.ActivityControls;
import com.evsarex.stub.backend.Backend;
import com.evsarex.stub.backend.WalletControls;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages: what the backend pushes shows as a notification; its tap opens what it is about. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * Logs in and waits until the main screen has bound the device's push client id to the user.
	 * The push client's broadcasts go to the receiver the manifest declares for them, as Android
	 * delivers them (the host registers no receiver of the manifest).
	 */
	private static Activity logInForPush(String number, String password) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent push = new Intent(PushManager.ACTION + app.getPackageName()).setPackage(app.getPackageName());
		// The query finds every receiver declared for the push action in this package. Each is
		// created by class name, which needs a public no-argument constructor, and registered for
		// that action.
		for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(push, 0)) {
			app.registerReceiver((BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance(),
					new IntentFilter(push.getAction()));
		}
		final Activity home = AppDriver.logIn(number, password);
		// The stored CID becomes non-empty once the push client id is bound, so pushes sent after
		// this method returns can reach the app.
		AppDriver.waitFor(() -> new PreferencesHelper(home).getString(Constant.CID).length() > 0);
		return home;
	}

	/** Waits for the app's notification; returns the texts it shows. */
	private static Notification notification(List<String> texts) {
		final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		AppDriver.waitFor(() -> shadowOf(manager).size() > 0);
		// Only the first notification is read. Applying its RemoteViews inflates a real view whose
		// text views collectTexts can walk.
		Notification n = shadowOf(manager).getAllNotifications().get(0);
		View shown = n.contentView.apply(RuntimeEnvironment.getApplication(), null);
		AppDriver.collectTexts(shown, texts);
		return n;
	}

	/** Taps the notification: follows the start page it opens to the screen the main screen opens. */
	private static Activity tap(Notification n, Activity home) throws Exception {
		// Sending the content intent opens the start page from home. idle(3000) gives it time to
		// move on to the main screen, which in turn opens the target, hence the two further
		// follows.
		n.contentIntent.send();
		Activity start = AppDriver.follow(home);
		AppDriver.idle(3000);
		return AppDriver.follow(AppDriver.follow(start));
	}

	@Test
	public void commentOnMyActivityIsNotifiedAndTapOpensIt() throws Exception {
		Backend.reset();
		String creator = Backend.addUser("86", "13500000041", "secret41", "Organiser", null);
		String guest = Backend.addUser("86", "13500000042", "secret42", "Guest", null);
		int id = ActivityControls.add(creator, "Lantern walk", false);
		Activity home = logInForPush("13500000041", "secret41");

		// The comment is made after login, so the organiser is already bound for push when it is
		// raised.
		ActivityControls.comment(guest, id, "Count me in");
		List<String> texts = new ArrayList<String>();
		Notification n = notification(texts);
		assertTrue(texts.toString(), texts.toString().contains("Lantern walk"));

		final Activity details = tap(n, home);
		assertTrue(details instanceof ActivityDetails);
		AppDriver.waitFor(() -> "Lantern walk".equals(((TextView) details.findViewById(R.id.tvActivityName)).getText().toString()));
	}

	@Test
	public void coinsSentToMeAreNotifiedAndTapOpensMyBill() throws Exception {
		Backend.reset();
		String payer = Backend.addUser("86", "13500000043", "secret43", "Payer", null);
		String payee = Backend.addUser("86", "13500000044", "secret44", "Payee", null);
		Activity home = logInForPush("13500000044", "secret44");

		WalletControls.transfer(payer, payee, 30, "Tea");
		List<String> texts = new ArrayList<String>();
		Notification n = notification(texts);
		// The notification must carry the exact line naming the payer and the amount of 30.
		assertTrue(texts.toString(), texts.contains("Payer sent you 30 coins"));

		Activity bill = tap(n, home);
		assertTrue(bill instanceof MyBillActivity);
		final ListView list = (ListView) bill.findViewById(R.id.pullablelv_bill_list);
		AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		View row = AppDriver.row(list, 0);
		assertEquals("Payer", ((TextView) row.findViewById(R.id.item_bill_list_name)).getText().toString());
		// The bill's first row shows the payer and the amount formatted by purchase_mobi_num_gv
		// with a plus sign, as +30.
		assertEquals(bill.getString(R.string.purchase_mobi_num_gv, "+30"), ((TextView) row.findViewById(R.id.tv_bill_num)).getText().toString());
	}
}
