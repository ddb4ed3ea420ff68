package com.vellarex.evsarex;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.evsarex.stub.backend.Backend;
import com.evsarex.stub.backend.FeedApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Collecting a post of a followed user from its row in the follow feed, and finding it in my collections. */
@RunWith(RobolectricTestRunner.class)
public class FeedCollectTest {

	private String fan;
	private long postId;
	private Activity home;
	private ListView feed;

	private void fanOpensFollowFeed() {
		Backend.reset();
		String author = Backend.addUser("86", "13600000021", "secret1", "Writer", null);
		fan = Backend.addUser("86", "13600000022", "secret2", "Fan", null);
		FeedApi.follow(fan, author);
		postId = FeedApi.addPost(author, "Hello from the bay", null, null);
		home = AppDriver.logIn("13600000022", "secret2");
		feed = AppDriver.followFeed(home);
	}

	private View firstRow() {
		return AppDriver.row(feed, feed.getHeaderViewsCount());
	}

	/** Collects the first post from its row menu and closes the tips the app shows on a first collect. */
	private void collectFirstPost() {
		AppDriver.tap(firstRow().findViewById(R.id.dynamic_more));
		AppDriver.pickMenu(home.getString(R.string.shop_info_collect));
		// the app marks the row collected when its reply comes, then explains where collections go
		AppDriver.pickMenu(home.getString(R.string.dynamic_i_know));
	}

	@Test
	public void collectFromTheRowMenuThenUncollect() {
		fanOpensFollowFeed();
		collectFirstPost();
		assertTrue(FeedApi.collected(fan).contains(postId));
		AppDriver.tap(firstRow().findViewById(R.id.dynamic_more));
		AppDriver.pickMenu(home.getString(R.string.shop_info_collect_cancal));
		AppDriver.waitFor(() -> FeedApi.collected(fan).isEmpty());
	}

	@Test
	public void aPostLikedAndCollectedInTheFeedIsSoInMyCollections() {
		fanOpensFollowFeed();
		firstRow().findViewById(R.id.dynamic_like).performClick();
		AppDriver.waitFor(() -> FeedApi.posts().getJSONObject(0).getJSONObject("starBo").getIntValue("count") == 1);
		collectFirstPost();
		Activity collection = AppDriver.openFromMeTab(home, R.id.me_collection);
		ListView posts = (ListView) collection.findViewById(R.id.collection_refresh_listview);
		AppDriver.waitFor(() -> posts.getAdapter().getCount() > posts.getHeaderViewsCount());
		View row = AppDriver.row(posts, posts.getHeaderViewsCount());
		assertEquals("Hello from the bay", ((TextView) row.findViewById(R.id.dynamic_content)).getText().toString());
		assertTrue(((CheckBox) row.findViewById(R.id.dynamic_like)).isChecked());
		assertEquals("Fan" + String.format(home.getString(R.string.moxin_like_user), 1),
				((TextView) row.findViewById(R.id.dynamic_like_people)).getText().toString());
	}
}
