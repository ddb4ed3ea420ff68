/*
 * Robolectric tests that drive the app's screens through AppDriver against a Backend that is reset
 * before each test and seeded with two users. They cover finding a user, following, following
 * back, setting a remark, reporting, unfollowing and a search with no match. Each test logs in,
 * moves from the home activity into the activities it opens (AppDriver.openFoundUser,
 * AppDriver.follow), and uses waitFor to wait for asynchronous loads before it checks toasts,
 * texts or list contents.
 */
package com.vellarex.evsarex;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evsarex.stub.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Finding users and following them, from the chat tab's "add friends" menu. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	@Before
	public void twoUsers() {
		// The backend is reset before users are added, so each test starts from the reset state
		// and not from what an earlier test left.
		Backend.reset();
		Backend.addUser("86", "13500000001", "secret1", "Alice", null);
		Backend.addUser("86", "13500000002", "secret2", "Bob", null);
	}

	@Test
	public void userFoundByPhoneNumberIsFollowed() {
		Activity home = AppDriver.logIn("13500000001", "secret1");
		Activity bob = AppDriver.openFoundUser(home, "13500000002");
		// The follow is done only after the profile shows Bob's name, so it acts on a profile that
		// has finished loading.
		AppDriver.waitFor(() -> "Bob".equals(((TextView) bob.findViewById(R.id.personal_name)).getText().toString()));
		AppDriver.followUser(bob);
		assertEquals(bob.getString(R.string.friend_home_follow_sucess), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void followingBackMakesFriendsOnBothLists() {
		Activity alice = AppDriver.logIn("13500000001", "secret1");
		AppDriver.followUser(AppDriver.openFoundUser(alice, "13500000002"));
		AppDriver.logOut(alice);

		Activity bobHome = AppDriver.logIn("13500000002", "secret2");
		// Bob searches by the name prefix "Ali" rather than a phone number, and the user found is
		// expected to be Alice.
		Activity aliceSeen = AppDriver.openFoundUser(bobHome, "Ali");
		AppDriver.followUser(aliceSeen);
		// Alice already follows Bob, so Bob's follow is expected to give the mutual-follow toast,
		// not the plain follow-success toast.
		assertEquals(aliceSeen.getString(R.string.personal_focus_eachother), ShadowToast.getTextOfLatestToast());
		assertEquals(java.util.Arrays.asList("Alice"), AppDriver.friendNames(bobHome, "Alice"));
		AppDriver.logOut(bobHome);

		// Alice logs in again and checks the reverse direction: her friend list must hold exactly
		// Bob.
		assertEquals(java.util.Arrays.asList("Bob"), AppDriver.friendNames(AppDriver.logIn("13500000001", "secret1"), "Bob"));
	}

	@Test
	public void remarkIsShownInPlaceOfTheName() {
		Activity home = AppDriver.logIn("13500000001", "secret1");
		final Activity bob = AppDriver.openFoundUser(home, "13500000002");
		AppDriver.followUser(bob);
		AppDriver.tap(bob.findViewById(R.id.friends_modify_remark));
		// The remark editor opens for a result; the lambda fills it in on that screen and confirms
		// it with the next button.
		AppDriver.pickResult(bob, screen -> {
			((EditText) screen.findViewById(R.id.edit)).setText("Bobby");
			screen.findViewById(R.id.next).performClick();
		});
		final TextView name = (TextView) bob.findViewById(R.id.personal_name);
		// The remark is expected to replace the shown name on Bob's page, so the name field ends
		// as "Bobby".
		AppDriver.waitFor(() -> "Bobby".equals(name.getText().toString()));
	}

	@Test
	public void reportWithTickedReasonIsSent() {
		Activity home = AppDriver.logIn("13500000001", "secret1");
		Activity bob = AppDriver.openFoundUser(home, "13500000002");
		bob.findViewById(R.id.more_operation).performClick();
		AppDriver.pickMenu(bob.getString(R.string.friends_text_denounce));
		final Activity report = AppDriver.follow(bob);
		final ViewGroup reasons = (ViewGroup) report.findViewById(R.id.report_type);
		// The reason rows load asynchronously, so the test waits for at least one before it ticks
		// the row at index 1.
		AppDriver.waitFor(() -> reasons.getChildCount() > 0);
		reasons.getChildAt(1).performClick();
		((EditText) report.findViewById(R.id.report_edit)).setText("sends adverts");
		report.findViewById(R.id.next).performClick();
		// The report screen finishing marks the send as done, and only after that is the success
		// toast checked.
		AppDriver.waitFor(report::isFinishing);
		assertEquals(report.getString(R.string.friends_report_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unfollowFromTheMenuOffersFollowAgain() {
		Activity home = AppDriver.logIn("13500000001", "secret1");
		final Activity bob = AppDriver.openFoundUser(home, "13500000002");
		AppDriver.followUser(bob);
		bob.findViewById(R.id.more_operation).performClick();
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items)).getChildAt(4).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button2).performClick();
		// After the unfollow, the follow button becomes visible again.
		AppDriver.waitFor(() -> bob.findViewById(R.id.friends_focus).getVisibility() == View.VISIBLE);
		assertEquals(bob.getString(R.string.friend_home_unfollow_sucess), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchWithoutMatchShowsNotFound() {
		Activity addFans = AppDriver.openAddFriends(AppDriver.logIn("13500000001", "secret1"));
		AppDriver.tap(addFans.findViewById(R.id.searchArea));
		final Activity search = AppDriver.follow(addFans);
		EditText field = (EditText) search.findViewById(R.id.search_friend_comment);
		field.setText("13599999999");
		// The search is started through the keyboard's search action, as a person pressing search
		// on the IME would.
		field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		AppDriver.waitFor(() -> search.findViewById(R.id.search_no_data).getVisibility() == View.VISIBLE);
		// Besides the no-data view, the result list must be empty.
		assertEquals(0, ((android.widget.ListView) search.findViewById(R.id.search_friend_listview)).getAdapter().getCount());
	}
}
