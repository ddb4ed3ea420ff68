/*
 * Robolectric tests of the add-friends screen's two sources of people: users found nearby and
 * phone contacts matched against registered users. Before each test the stub backend is reset to
 * two users, Alice and Bob, so each test starts from the same accounts. The nearby test has Bob
 * open the nearby screen once and log out; Alice then opens it and expects him listed. The
 * contacts test installs a fixed address book, follows the contact who is a user and expects the
 * contact who is not to be offered an invitation.
 */
package com.vellarex.evsarex;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.evsarex.lib.view.pullableview.PullableListView;
import com.evsarex.stub.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** The add-friends screen's people nearby and phone contacts. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendsTest {

	/** The device's address book: two people, one of them using the app. */
	public static class AddressBook extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// MatrixCursor takes its columns from the caller's projection, so the four values per
			// row only fit a four-column projection; every query gets the same two rows whatever
			// its selection.
			MatrixCursor rows = new MatrixCursor(projection);
			// This number is Bob's in twoUsers, so Bob Builder is the contact using the app;
			// Carol's number belongs to no user.
			rows.addRow(new Object[] { "Bob Builder", "13500000002", 0, 1 });
			rows.addRow(new Object[] { "Carol", "13900000009", 0, 2 });
			return rows;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void twoUsers() {
		Backend.reset();
		Backend.addUser("86", "13500000001", "secret1", "Alice", null);
		Backend.addUser("86", "13500000002", "secret2", "Bob", null);
	}

	/**
	 * Returns the screen the nearby entry opens, found through the started intent.
	 */
	private static Activity openNearby(Activity home) {
		Activity addFans = AppDriver.openAddFriends(home);
		AppDriver.tap(addFans.findViewById(R.id.add_nearby_ll));
		return AppDriver.follow(addFans);
	}

	@Test
	public void someoneWhoLookedNearbyIsListed() {
		Activity bob = AppDriver.logIn("13500000002", "secret2");
		// Bob's own visit to the nearby screen is what lets Alice find him there later.
		openNearby(bob);
		AppDriver.logOut(bob);

		Activity nearby = openNearby(AppDriver.logIn("13500000001", "secret1"));
		final ListView people = (PullableListView) nearby.findViewById(R.id.nearby_friend_refresh_listview);
		// The adapter fills only after the backend replies, so this polls until exactly one row,
		// Bob's, shows.
		AppDriver.waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() == 1);
		android.view.View row = people.getAdapter().getView(0, null, people);
		assertEquals("Bob", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("0.0km", ((TextView) row.findViewById(R.id.distance)).getText().toString());
	}

	@Test
	public void contactUsingTheAppIsFollowedFromTheAddressBook() {
		// Registered before logging in, so the contacts screen reads these rows instead of an
		// empty address book.
		Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
		Activity addFans = AppDriver.openAddFriends(AppDriver.logIn("13500000001", "secret1"));
		AppDriver.tap(addFans.findViewById(R.id.add_mobile_ll));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button2).performClick();
		Activity contacts = AppDriver.follow(addFans);
		final ListView rows = (ListView) contacts.findViewById(R.id.base_list);
		// Both address-book rows are listed, Bob Builder first at position 0.
		AppDriver.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		android.view.View bob = rows.getAdapter().getView(0, null, rows);
		assertEquals("Bob Builder", ((TextView) bob.findViewById(R.id.titleTv)).getText().toString());
		assertEquals(contacts.getString(R.string.add_contacts_follow), ((TextView) bob.findViewById(R.id.follow_invite)).getText().toString());
		bob.findViewById(R.id.follow_invite).performClick();
		// Following Bob Builder drops his row: the count goes from 2 to 1 and Carol moves to
		// position 0 with the invite label.
		AppDriver.waitFor(() -> rows.getAdapter().getCount() == 1);
		android.view.View carol = rows.getAdapter().getView(0, null, rows);
		assertEquals(contacts.getString(R.string.add_contacts_invite), ((TextView) carol.findViewById(R.id.follow_invite)).getText().toString());
	}
}
