/*
 * Exercises the actions a follower takes on one post of a followed author. The @Before method
 * resets the backend, creates the author and a fan who follows them, adds one post, and leaves the
 * fan logged in on the follow feed. The author, fan, post id, home activity and feed list are kept
 * in fields the tests share. Each test acts through the views, then checks the screen and the
 * backend record that post() returns, waiting where a change arrives asynchronously. send fills
 * and submits the reply popup, and commentRow finds a comment row by its text.
 */
package com.vellarex.evsarex;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evsarex.home.page.DynamicDetailActivity;
import com.evsarex.home.page.MoreCommentActivity;
import com.evsarex.stub.backend.Backend;
import com.evsarex.stub.backend.FeedApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Acting on a post of a followed user: like, comment, reply, collect, forward, report. */
@RunWith(RobolectricTestRunner.class)
public class FeedActionsTest {

	private String author;
	private String fan;
	/**
	 * The id returned by addPost, compared against the forwardId of a forward and the post field
	 * of a report.
	 */
	private long postId;
	private Activity home;
	/**
	 * Tests that log out and back in reassign home and feed, so firstRow reads the list currently
	 * on screen.
	 */
	private ListView feed;

	@Before
	public void fanOpensFollowFeed() {
		Backend.reset();
		author = Backend.addUser("86", "13600000001", "secret1", "Writer", null);
		fan = Backend.addUser("86", "13600000002", "secret2", "Fan", null);
		FeedApi.follow(fan, author);
		postId = FeedApi.addPost(author, "Hello from the bay", null, null);
		home = AppDriver.logIn("13600000002", "secret2");
		feed = AppDriver.followFeed(home);
	}

	private View firstRow() {
		// Index 0 of the list counts header views, so the first post sits at the header count.
		return AppDriver.row(feed, feed.getHeaderViewsCount());
	}

	private JSONObject post() {
		// Index 0 is the post added in setup. A forward is stored after it, which is why the
		// forward test reads index 1.
		return FeedApi.posts().getJSONObject(0);
	}

	@Test
	public void likeOnARowShowsTheCountAndIsKept() {
		View row = firstRow();
		AppDriver.tap(row.findViewById(R.id.dynamic_like));
		// The row shows the liker's name followed by the formatted count right after the tap. The
		// backend count is only awaited afterwards, so the row updates without waiting for the
		// reply.
		assertEquals("Fan" + String.format(feed.getContext().getString(R.string.moxin_like_user), 1),
				((TextView) row.findViewById(R.id.dynamic_like_people)).getText().toString());
		AppDriver.waitFor(() -> post().getJSONObject("starBo").getIntValue("count") == 1);
	}

	@Test
	public void likersListShowsWhoLikedThePost() {
		firstRow().findViewById(R.id.dynamic_like).performClick();
		AppDriver.waitFor(() -> post().getJSONObject("starBo").getIntValue("count") == 1);
		// The like must reach the backend before the likers list is opened, otherwise the list
		// could load empty.
		AppDriver.tap(firstRow().findViewById(R.id.dynamic_like_people_container));
		Activity likers = AppDriver.follow(home);
		ListView list = (ListView) likers.findViewById(R.id.like_person_listview);
		AppDriver.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("Fan", ((TextView) AppDriver.row(list, 0).findViewById(R.id.like_name)).getText().toString());
	}

	@Test
	public void followingALikerFromTheLikersListStaysShownWhenTheRowComesBack() {
		firstRow().findViewById(R.id.dynamic_like).performClick();
		AppDriver.waitFor(() -> post().getJSONObject("starBo").getIntValue("count") == 1);
		// The fan logs out and the author logs in, so the likers list shows the fan as a user the
		// author does not yet follow.
		Activity writer = AppDriver.logInOn(AppDriver.follow(AppDriver.logOut(home)), "13600000001", "secret1");
		ListView own = AppDriver.followFeed(writer);
		AppDriver.tap(AppDriver.row(own, own.getHeaderViewsCount()).findViewById(R.id.dynamic_like_people_container));
		Activity likers = AppDriver.follow(writer);
		ListView list = (ListView) likers.findViewById(R.id.like_person_listview);
		AppDriver.waitFor(() -> list.getAdapter().getCount() == 1);
		AppDriver.row(list, 0).findViewById(R.id.like_focus_container).performClick();
		// The toast confirms that the follow reply came back before the row is rebound.
		AppDriver.waitFor(() -> likers.getString(R.string.who_like_followed).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		// the row scrolled away and back is bound again
		View again = AppDriver.row(list, 0);
		// The rebound row must show the followed state, with has-focus visible and the follow
		// button gone. This means the state lives in the data the adapter binds, not only in the
		// views that were tapped.
		assertEquals(View.VISIBLE, again.findViewById(R.id.like_has_focus_container).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.like_focus_container).getVisibility());
	}

	@Test
	public void commentAfterAReplyOnTheMoreCommentsScreenGoesToThePost() {
		// The comments are added before logging in again, so the feed row loaded afterwards
		// carries them and its more-comments entry opens the full list.
		for (int i = 1; i <= 4; i++) {
			FeedApi.addComment(author, postId, "Note " + i);
		}
		home = AppDriver.logInOn(AppDriver.follow(AppDriver.logOut(home)), "13600000002", "secret2");
		feed = AppDriver.followFeed(home);
		firstRow().findViewById(R.id.dynamic_more_comment).performClick();
		Activity more = AppDriver.follow(home);
		assertTrue(more instanceof MoreCommentActivity);
		ListView comments = (ListView) more.findViewById(R.id.detail_refresh_listview);
		AppDriver.waitFor(() -> commentRow(comments, "Note 1") != null);
		// Tapping another user's comment opens the reply popup aimed at that comment's author.
		commentRow(comments, "Note 1").performClick();
		send("Thanks");
		// commentBos lists the newest comment first, so index 0 is the one just sent.
		AppDriver.waitFor(() -> "Thanks".equals(post().getJSONArray("commentBos").getJSONObject(0).getString("content")));

		// Tapping the comment bar after a reply must start a plain comment. The null replyUser
		// checked below shows that the earlier reply target was dropped.
		more.findViewById(R.id.detail_comment_ll).performClick();
		send("Hello all");
		AppDriver.waitFor(() -> "Hello all".equals(post().getJSONArray("commentBos").getJSONObject(0).getString("content")));
		assertNull(post().getJSONArray("commentBos").getJSONObject(0).get("replyUser"));
	}

	@Test
	public void commentReplyAndDeleteOwnCommentOnTheDetailScreen() {
		FeedApi.addComment(author, postId, "First!");
		firstRow().performClick();
		Activity detail = AppDriver.follow(home);
		assertTrue(detail instanceof DynamicDetailActivity);
		ListView comments = (ListView) detail.findViewById(R.id.detail_refresh_listview);
		AppDriver.waitFor(() -> commentRow(comments, "First!") != null);
		// a comment needs the post itself, which comes in its own reply
		AppDriver.waitFor(() -> "Hello from the bay".equals(((TextView) AppDriver.row(comments, 0).findViewById(R.id.dynamic_content)).getText().toString()));

		detail.findViewById(R.id.detail_comment_ll).performClick();
		send("Nice view");
		AppDriver.waitFor(() -> commentRow(comments, "Nice view") != null);
		// A reply to the author's comment is listed as the reply prefix string, the replied user's
		// name, a colon and the text.
		commentRow(comments, "First!").performClick();
		send("Thanks");
		AppDriver.waitFor(() -> commentRow(comments, detail.getString(R.string.rep_text) + "Writer: Thanks") != null);
		// Three comments: First!, Nice view and the reply Thanks.
		assertEquals(3, post().getIntValue("commentCount"));
		JSONObject reply = post().getJSONArray("commentBos").getJSONObject(0);
		assertEquals("Thanks", reply.getString("content"));
		assertEquals("Writer", reply.getJSONObject("replyUser").getString("name"));

		// Tapping the fan's own comment offers a delete menu instead of a reply.
		commentRow(comments, "Nice view").performClick();
		AppDriver.pickMenu(detail.getString(R.string.grout_delete_delete));
		AppDriver.waitFor(() -> commentRow(comments, "Nice view") == null);
		// Deleting Nice view brings the count from 3 to 2.
		assertEquals(2, post().getIntValue("commentCount"));
	}

	@Test
	public void forwardWithOwnCommentReachesTheFeed() {
		AppDriver.tap(firstRow().findViewById(R.id.dynamic_forward));
		Activity composer = AppDriver.follow(home);
		((EditText) composer.findViewById(R.id.edit)).setText("Look at this");
		composer.findViewById(R.id.next).performClick();
		// Pressing next only queues the forward, and it is sent here.
		AppDriver.sendQueuedPosts();
		AppDriver.waitFor(() -> "Look at this".equals(((TextView) firstRow().findViewById(R.id.dynamic_content)).getText().toString()));
		// The forwarded part shows the original author's name, a colon and the original text.
		assertEquals("Writer: Hello from the bay", ((TextView) firstRow().findViewById(R.id.dynamic_forward_content)).getText().toString());
		assertEquals(postId, FeedApi.posts().getJSONObject(1).getLongValue("forwardId"));
	}

	@Test
	public void forwardRefusedBecauseTheOriginalIsGoneIsKeptAsFailedDraft() {
		// A one-element array lets the anonymous receiver store the broadcast type for the waitFor
		// lambda to read.
		final int[] result = {0};
		home.registerReceiver(new android.content.BroadcastReceiver() {
			@Override
			public void onReceive(android.content.Context context, android.content.Intent intent) {
				result[0] = intent.getIntExtra("type", 0);
			}
		}, new android.content.IntentFilter(com.drasarel.chat.service.EvsaRexMessageInfoReceiver.ACTION));
		AppDriver.tap(firstRow().findViewById(R.id.dynamic_forward));
		Activity composer = AppDriver.follow(home);
		((EditText) composer.findViewById(R.id.edit)).setText("Look at this");
		// The original is deleted after the composer opens but before next, so the forward is
		// refused only when it is sent.
		FeedApi.deletePost(postId);
		composer.findViewById(R.id.next).performClick();
		AppDriver.sendQueuedPosts();
		AppDriver.waitFor(() -> result[0] == com.drasarel.community.SendDynamicService.SEND_FAILED);
		// Zero posts remain: the original is gone and the refused forward was never stored.
		assertEquals(0, FeedApi.posts().size());

		feed.findViewById(R.id.focus_publish_conatiner).performClick();
		Activity again = AppDriver.follow(home);
		again.findViewById(R.id.send_moxin_setting_draft).performClick();
		ListView drafts = (ListView) AppDriver.follow(again).findViewById(R.id.listView);
		// The failed forward appears as the first draft, with its text kept and its failure marker
		// visible.
		View draft = AppDriver.row(drafts, 0);
		assertEquals("Look at this", ((TextView) draft.findViewById(R.id.content)).getText().toString());
		assertEquals(View.VISIBLE, draft.findViewById(R.id.failure_type).getVisibility());
	}

	@Test
	public void reportFromTheRowMenuIsKeptOnlyWithAReason() {
		AppDriver.tap(firstRow().findViewById(R.id.dynamic_more));
		AppDriver.pickMenu(home.getString(R.string.friends_report));
		Activity report = AppDriver.follow(home);
		android.view.ViewGroup reasons = (android.view.ViewGroup) report.findViewById(R.id.report_type);
		// The reasons load asynchronously, and six are expected before anything is checked.
		AppDriver.waitFor(() -> reasons.getChildCount() == 6);
		// no reason picked: submit cannot be tapped, nothing is sent
		assertFalse(report.findViewById(R.id.next).isEnabled());
		assertEquals(0, FeedApi.reports().size());

		// Picks the second reason, which the stored report records as typeIds 2.
		AppDriver.tap(reasons.getChildAt(1));
		((EditText) report.findViewById(R.id.report_edit)).setText("Sells fake bags");
		AppDriver.tap(report.findViewById(R.id.next));
		// The report screen finishes only after a successful submit, so this waits for the reply.
		AppDriver.waitFor(report::isFinishing);
		assertEquals(report.getString(R.string.friends_report_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		JSONObject kept = FeedApi.reports().getJSONObject(0);
		assertEquals(fan, kept.getString("reporter"));
		assertEquals(postId, kept.getLongValue("post"));
		assertEquals("2", kept.getString("typeIds"));
		assertEquals("Sells fake bags", kept.getString("content"));
	}

	/** Types the text into the reply popup that is open and sends it. */
	private static void send(String text) {
		// The popup is the latest one the application opened, which is the reply popup opened by
		// the click just before send.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) popup.getContentView().findViewById(R.id.reply_et)).setText(text);
		AppDriver.tap(popup.getContentView().findViewById(R.id.reply_send_bt));
		AppDriver.idle(0);
	}

	/** The row of the comment list that shows that comment text, or null. */
	private static View commentRow(ListView list, String text) {
		// Returns the first matching data row after the headers, or null when no row shows the
		// text. Tests use the null result to wait for a deleted comment to disappear.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			View row = AppDriver.row(list, i);
			if (text.equals(((TextView) row.findViewById(R.id.comment_content)).getText().toString())) {
				return row;
			}
		}
		return null;
	}
}
