package com.vellarex.evsarex;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.evsarex.stub.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Finding users and following them, from the chat tab's "add friends" menu. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	@Before
	public void twoUsers() {
		Backend.reset();
		Backend.addUser("86", "13500000001", "secret1", "Alice", null);
		Backend.addUser("86", "13500000002", "secret2", "Bob", null);
	}

	@Test
	public void userFoundByPhoneNumberIsFollowed() {
		Activity home = AppDriver.logIn("13500000001", "secret1");
		final Activity bob = AppDriver.openFoundUser(home, "13500000002");
		assertEquals("Bob", ((TextView) bob.findViewById(R.id.personal_name)).getText().toString());
		bob.findViewById(R.id.friends_focus).performClick();
		AppDriver.waitFor(() -> bob.findViewById(R.id.friends_focus).getVisibility() != View.VISIBLE);
		assertEquals(bob.getString(R.string.friend_home_follow_sucess), ShadowToast.getTextOfLatestToast());
	}
}
