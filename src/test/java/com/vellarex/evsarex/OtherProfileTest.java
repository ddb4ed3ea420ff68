/*
 * Robolectric tests of profile pages. The first test seeds the Backend with two users and a post
 * by one that the other has collected. It opens the author's profile from the post's avatar on the
 * collections screen, follows the author, and checks both the screen and the follow counts held by
 * the Backend. The second test gives each user one post and checks that both profiles list their
 * own post first: the user's own profile from the me tab, and the other user's profile found
 * through AppDriver.openFoundUser.
 */
package com.vellarex.evsarex;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drasarel.personal.FriendsCenterActivity;
import com.evsarex.stub.backend.Backend;
import com.evsarex.stub.backend.FeedApi;
import com.evsarex.stub.backend.MeApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Opening another user's profile from a post and following them from it. */
@RunWith(RobolectricTestRunner.class)
public class OtherProfileTest {

	@Test
	public void authorOfCollectedPostIsOpenedAndFollowed() {
		Backend.reset();
		String me = Backend.addUser("86", "13500000023", "secret23", "Reader", null);
		String author = Backend.addUser("86", "13500000024", "secret24", "Writer", null);
		// The value addPost returns is passed to collectPost for the reader, so the collections
		// screen has this post to show.
		MeApi.collectPost(me, FeedApi.addPost(author, "Sunset at the pier", null, null));
		Activity home = AppDriver.logIn("13500000023", "secret23");
		Activity collection = AppDriver.openFromMeTab(home, R.id.me_collection);
		final ListView posts = (ListView) collection.findViewById(R.id.collection_refresh_listview);
		AppDriver.waitFor(() -> posts.getAdapter().getCount() > posts.getHeaderViewsCount());

		// The position equal to the header count is the first post row; only its avatar is
		// clicked, not the row itself.
		View row = posts.getAdapter().getView(posts.getHeaderViewsCount(), null, posts);
		row.findViewById(R.id.dynamic_avatar).performClick();
		final Activity profile = AppDriver.follow(collection);
		assertTrue(profile instanceof FriendsCenterActivity);
		AppDriver.waitFor(() -> "Writer".equals(((TextView) profile.findViewById(R.id.personal_name)).getText().toString()));
		// The follow button is visible because the reader does not yet follow the author.
		assertEquals(View.VISIBLE, profile.findViewById(R.id.friends_focus).getVisibility());

		AppDriver.tap(profile.findViewById(R.id.friends_focus));
		// After following, the remark button appears and the follow button is hidden; the counts
		// are then read from the Backend profiles, not from the screen.
		AppDriver.waitFor(() -> profile.findViewById(R.id.friends_modify_remark).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, profile.findViewById(R.id.friends_focus).getVisibility());
		assertEquals(1, Backend.profile(author).getIntValue("followersCnt"));
		assertEquals(1, Backend.profile(me).getIntValue("followingCnt"));
	}

	@Test
	public void myProfileAndAnotherUsersListTheirPosts() {
		Backend.reset();
		String me = Backend.addUser("86", "13500000025", "secret25", "Reader", null);
		String author = Backend.addUser("86", "13500000026", "secret26", "Writer", null);
		FeedApi.addPost(me, "My first post", null, null);
		FeedApi.addPost(author, "Kite festival", null, null);
		Activity home = AppDriver.logIn("13500000025", "secret25");
		assertEquals("My first post", firstPost(AppDriver.openFromMeTab(home, R.id.me_person_center_rl)));
		assertEquals("Kite festival", firstPost(AppDriver.openFoundUser(home, "13500000026")));
	}

	/** The text of the first post a profile page lists, once it lists one. */
	private static String firstPost(Activity profile) {
		final ListView posts = (ListView) profile.findViewById(R.id.personal_refresh_listview);
		// Both headers and footers are subtracted, so a footer alone cannot end the wait before a
		// post row exists.
		AppDriver.waitFor(() -> posts.getAdapter().getCount() > posts.getHeaderViewsCount() + posts.getFooterViewsCount());
		return ((TextView) AppDriver.row(posts, posts.getHeaderViewsCount()).findViewById(R.id.dynamic_content)).getText().toString();
	}
}
