/*
 * Takes a logged-in user through the shipping address list: add two addresses, make the second the
 * default, edit the first, delete it, and try to delete the last one. row renders a list row fresh
 * and flattens its texts into one string, so a whole row can be compared in one assertion.
 * fillAndSave fills and submits the form screen, and longPressAndPick picks an entry from the
 * long-press sheet. Positions count the list's header, so the first address is at position 1.
 */
package com.vellarex.evsarex;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drasarel.areacity.AreaCity;
import com.drasarel.shippingaddress.ShipAddressListActivity;
import com.evsarex.stub.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Shipping addresses, reached from the "me" tab: add, make default, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class ShipAddressTest {

	/**
	 * Builds the row view anew with no convertView and collects its texts in order. The result
	 * reads like "[a, b, c]", as List.toString joins them.
	 */
	private static String row(ListView list, int position) {
		List<String> out = new ArrayList<String>();
		AppDriver.collectTexts(list.getAdapter().getView(position, null, list), out);
		return out.toString();
	}

	/** Fills the address form (region: the first entries of the pickers, when asked) and saves it. */
	private static void fillAndSave(Activity form, String recipient, String address, boolean pickRegion) {
		((EditText) form.findViewById(R.id.the_consignee_et)).setText(recipient);
		((EditText) form.findViewById(R.id.contact_phone_number_et)).setText("13900000001");
		((EditText) form.findViewById(R.id.detailed_address_et)).setText(address);
		((EditText) form.findViewById(R.id.the_zip_code_values_tv)).setText("518000");
		// When the region is not picked, the form keeps the region it already has, which is how an
		// edit keeps it.
		if (pickRegion) {
			form.findViewById(R.id.in_the_area_values_tv).performClick();
			AppDriver.pickResult(form, screen -> {
				ListView countries = (ListView) screen.findViewById(R.id.area_city_list);
				// Clicks every country row whose name matches the given string.
				for (int i = 0; i < countries.getCount(); i++) {
					if ("中国".equals(((AreaCity) countries.getItemAtPosition(i)).getCs_name())) {
						AppDriver.clickRow(countries, i);
					}
				}
			});
			form.findViewById(R.id.regional_information_values_tv).performClick();
			AppDriver.pickResult(form, screen -> {
				// Keeps choosing the first entry at each level until the picker screen finishes,
				// however many levels it has. It does not stop until that screen finishes.
				while (!screen.isFinishing()) {
					AppDriver.clickRow((ListView) screen.findViewById(R.id.area_city_list), 0);
				}
			});
		}
		AppDriver.tap(form.findViewById(R.id.next));
		AppDriver.waitFor(form::isFinishing);
	}

	private static void longPressAndPick(ListView list, int position, int item) {
		// Calls the long-click listener directly, with no row view and the position also used as
		// the id.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		Dialog sheet = ShadowDialog.getLatestDialog();
		// Sheet entries are found by Integer tag: the tests use 0 to set the default and 1 to
		// delete.
		sheet.getWindow().getDecorView().findViewWithTag(item).performClick();
	}

	@Test
	public void addTwoMakeSecondDefaultEditOneDeleteOne() {
		Backend.reset();
		String userId = Backend.addUser("86", "13700000038", "secret38", "Sender", null);
		Activity home = AppDriver.logIn("13700000038", "secret38");
		home.findViewById(R.id.home_tab_me).performClick();
		AppDriver.idle(0);
		home.findViewById(R.id.me_ship_address).performClick();
		final Activity screen = AppDriver.follow(home);
		assertTrue(screen instanceof ShipAddressListActivity);
		final ListView list = (ListView) screen.findViewById(R.id.ship_address_List);
		// The empty-list view must be showing before anything is added, so the list starts with no
		// addresses.
		AppDriver.waitFor(() -> screen.findViewById(R.id.layout_empty_list).isShown());

		screen.findViewById(R.id.rightImg).performClick();
		fillAndSave(AppDriver.follow(screen), "Ann", "1 First Road", true);
		AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3); // header, row, footer
		// Takes the region text that sits between the phone and the street. From "[Ann
		// 13900000001, R1 First Road]" it keeps "R", and the later assertions reuse it.
		String region = row(list, 1).replaceAll(".* 13900000001, (.*)1 First Road\\]", "$1");
		screen.findViewById(R.id.rightImg).performClick();
		fillAndSave(AppDriver.follow(screen), "Bob", "2 Second Road", true);
		AppDriver.waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals("[Ann 13900000001, " + region + "1 First Road]", row(list, 1)); // the first one added is the default
		assertEquals("[Bob 13900000001, " + region + "2 Second Road]", row(list, 2));

		longPressAndPick(list, 2, 0); // Bob: set as default
		// Once Bob becomes the default he moves to position 1, and Ann moves down to 2.
		AppDriver.waitFor(() -> row(list, 1).startsWith("[Bob"));
		assertEquals("[Ann 13900000001, " + region + "1 First Road]", row(list, 2));

		AppDriver.clickRow(list, 2); // edit Ann, keeping her region
		fillAndSave(AppDriver.follow(screen), "Ann Lee", "1 First Road", false);
		AppDriver.waitFor(() -> row(list, 2).startsWith("[Ann Lee"));
		assertEquals("[Ann Lee 13900000001, " + region + "1 First Road]", row(list, 2));

		// Deleting Ann leaves header, Bob and footer, so the count returns to 3.
		longPressAndPick(list, 2, 1); // delete Ann
		AppDriver.waitFor(() -> list.getAdapter().getCount() == 3);
		assertTrue(row(list, 1).startsWith("[Bob"));

		longPressAndPick(list, 1, 1); // delete Bob, the default and last one: refused
		AppDriver.waitFor(() -> screen.getString(R.string.default_address_cannot_be_delete).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(row(list, 1).startsWith("[Bob"));
	}
}
