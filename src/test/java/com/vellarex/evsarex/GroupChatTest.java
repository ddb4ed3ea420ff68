package com.vellarex.evsarex;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evsarex.stub.backend.Backend;
import com.evsarex.stub.backend.FeedApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Group chats: creating one with friends, the group list, managing the group, joining by invitation. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

	private String alice;
	private String bob;
	private String carol;

	@Before
	public void threeFriends() {
		Backend.reset();
		alice = Backend.addUser("86", "13500000001", "secret1", "Alice", null);
		bob = Backend.addUser("86", "13500000002", "secret2", "Bob", null);
		carol = Backend.addUser("86", "13500000003", "secret3", "Carol", null);
		for (String friend : new String[] { bob, carol }) {
			FeedApi.follow(alice, friend);
			FeedApi.follow(friend, alice);
		}
	}

	/** The chat tab's menu "create group": names the group, ticks the friends, creates it. */
	static void createGroup(Activity home, String name, String... friendNames) {
		home.findViewById(R.id.home_tab_chat).performClick();
		AppDriver.idle(0);
		home.findViewById(R.id.chat_add).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.chat_create_talk).performClick();
		final Activity create = AppDriver.follow(home);
		((EditText) create.findViewById(R.id.et_group_name)).setText(name);
		final ListView friends = (ListView) create.findViewById(R.id.listview_group_friends);
		AppDriver.waitFor(() -> friends.getAdapter().getCount() == friendNames.length);
		for (String friend : friendNames) {
			for (int i = 0; i < friends.getAdapter().getCount(); i++) {
				android.view.View row = AppDriver.row(friends, i);
				if (((TextView) row.findViewById(R.id.name_user_select)).getText().toString().equals(friend)) {
					row.findViewById(R.id.check_user_select).performClick();
				}
			}
		}
		create.findViewById(R.id.btn_group_create).performClick();
		AppDriver.waitFor(create::isFinishing);
	}

	/** The friend list's "group chats" entry: the list of the user's groups, once it shows count rows. */
	static ListView groupList(Activity home, int count) {
		home.findViewById(R.id.home_tab_chat).performClick();
		AppDriver.idle(0);
		home.findViewById(R.id.id_chat_rb2).performClick();
		AppDriver.idle(0);
		AppDriver.waitFor(() -> home.findViewById(R.id.chatGroup) != null);
		home.findViewById(R.id.chatGroup).performClick();
		Activity groups = AppDriver.follow(home);
		final ListView list = (ListView) groups.findViewById(R.id.listview_chat_group);
		AppDriver.waitFor(() -> list.getAdapter().getCount() == count);
		return list;
	}

	@Test
	public void groupCreatedWithTwoFriendsIsListedForEachMember() {
		Activity home = AppDriver.logIn("13500000001", "secret1");
		createGroup(home, "Hikers", "Bob", "Carol");
		ListView list = groupList(home, 1);
		assertEquals("Hikers", ((TextView) AppDriver.row(list, 0).findViewById(R.id.name_chat_group)).getText().toString());
		AppDriver.logOut(home);
		ListView carols = groupList(AppDriver.logIn("13500000003", "secret3"), 1);
		assertEquals("Hikers", ((TextView) AppDriver.row(carols, 0).findViewById(R.id.name_chat_group)).getText().toString());
	}
}
