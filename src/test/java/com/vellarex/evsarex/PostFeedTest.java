/*
 * Exercises posting and reading posts end to end against the stub backend. It covers logins, the
 * follow tab's composer, photo picking through a fake gallery provider, drafts kept in the app's
 * local store, the sending service, and the home, nearby and notification lists. The helpers at
 * the bottom share the composer steps: queuePost and draftBoxAfterSaving open the composer from
 * the follow feed's publish entry, attachPhoto goes through the photo wall and filter screens, and
 * pickTopic fills the topic popup.
 */
package com.vellarex.evsarex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasarel.community.SendDynamicService;
import com.drasarel.community.SendMoxinActivity;
import com.evsarex.stub.backend.Backend;
import com.evsarex.stub.backend.FeedApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Writing posts and reading them in the follow feed of the home tab. */
@RunWith(RobolectricTestRunner.class)
public class PostFeedTest {


	@Test
	public void postWithTextAndPhotoTopsTheFollowFeedOfAFollower() throws IOException {
		Backend.reset();
		String author = Backend.addUser("86", "13500000001", "secret1", "Writer", null);
		String fan = Backend.addUser("86", "13500000002", "secret2", "Fan", null);
		// The first argument follows the second, so the fan will see the author's posts in the
		// follow feed.
		FeedApi.follow(fan, author);
		Activity home = AppDriver.logIn("13500000001", "secret1");
		// idle(0) lets the tab switch settle before the feed list and its publish entry are looked
		// up.
		home.findViewById(R.id.home_page_attention).performClick();
		AppDriver.idle(0);
		ListView feed = (ListView) home.findViewById(R.id.attention_refresh_listview);
		// The publish entry is found through the feed list view, so the follow tab must already be
		// showing.
		feed.findViewById(R.id.focus_publish_conatiner).performClick();
		Activity composer = AppDriver.follow(home);
		assertTrue(composer instanceof SendMoxinActivity);

		((EditText) composer.findViewById(R.id.edit)).setText("Sunset at the bay");
		attachPhoto(composer);
		composer.findViewById(R.id.next).performClick();
		// Tapping send only queues the post, and sendQueuedPosts runs the sending step. The wait
		// ends once the author's own feed has a row beyond its headers.
		AppDriver.sendQueuedPosts();
		AppDriver.waitFor(() -> feed.getAdapter().getCount() > feed.getHeaderViewsCount());

		Activity settings = AppDriver.logOut(home);
		// Logging out leaves the settings screen, which leads on to a login screen where the fan
		// logs in.
		Activity fanHome = AppDriver.logInOn(AppDriver.follow(settings), "13500000002", "secret2");
		ListView fanFeed = AppDriver.followFeed(fanHome);
		// The first row after the header rows must be the author's post, with its text and exactly
		// one image.
		android.view.View top = AppDriver.row(fanFeed, fanFeed.getHeaderViewsCount());
		assertEquals("Writer", ((TextView) top.findViewById(R.id.dynamic_name)).getText().toString());
		assertEquals("Sunset at the bay", ((TextView) top.findViewById(R.id.dynamic_content)).getText().toString());
		assertEquals(1, ((android.widget.LinearLayout) top.findViewById(R.id.dynamic_image_container)).getChildCount());
	}

	/**
	 * Native graphics mode makes Robolectric decode the banner picture into real pixels, which the
	 * colour checks below need.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void homeAndFollowFeedBannersShowTheirOwnAds() {
		Backend.reset();
		Backend.addUser("86", "13500000008", "secret8", "Viewer", null);
		Activity home = AppDriver.logIn("13500000008", "secret8");
		View recommend = home.findViewById(R.id.recommendPLV);
		// banners.json holds two home ads: the carousel gets a dot for each
		AppDriver.waitFor(() -> ((android.view.ViewGroup) recommend.findViewById(R.id.dotLy)).getChildCount() == 2);

		home.findViewById(R.id.home_page_attention).performClick();
		AppDriver.idle(0);
		View banner = home.findViewById(R.id.attention_refresh_listview).findViewById(R.id.ivDef);
		AppDriver.waitFor(() -> banner.getVisibility() == View.VISIBLE);
		// the ad's picture itself (stubs/backend/data/banner/focus-1.jpg: a white disc on colour)
		AppDriver.waitFor(() -> ((ImageView) banner).getDrawable() instanceof BitmapDrawable);
		Bitmap shown = ((BitmapDrawable) ((ImageView) banner).getDrawable()).getBitmap();
		// The centre pixel must be near white, above 230 on all three channels. The pixel at (2,
		// 2) must have at least one channel under 200, so a blank or all-white image fails.
		int centre = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
		int corner = shown.getPixel(2, 2);
		assertTrue(Color.red(centre) > 230 && Color.green(centre) > 230 && Color.blue(centre) > 230);
		assertTrue(Color.red(corner) < 200 || Color.green(corner) < 200 || Color.blue(corner) < 200);
		banner.performClick();
		Activity photo = AppDriver.follow(home);
		// Tapping the banner opens a picture screen whose data extra is a one-entry list holding
		// the ad's picture address.
		assertEquals("[http://image.mainsite.example/banner/focus-1.jpg]", photo.getIntent().getStringArrayListExtra("data").toString());
	}

	@Test
	public void homeAndMoreListPeopleYouMayKnow() {
		Backend.reset();
		String me = Backend.addUser("86", "13500000009", "secret9", "Reader", null);
		String bob = Backend.addUser("86", "13500000010", "secret10", "Bob", null);
		String carol = Backend.addUser("86", "13500000011", "secret11", "Carol", null);
		FeedApi.follow(me, bob);
		// The reader follows Bob and Bob follows Carol, so Carol is one step away and becomes the
		// suggestion.
		FeedApi.follow(bob, carol);
		Activity home = AppDriver.logIn("13500000009", "secret9");
		android.view.ViewGroup people = (android.view.ViewGroup) home.findViewById(R.id.recommendPLV).findViewById(R.id.addFriLy);
		AppDriver.waitFor(() -> people.getChildCount() > 1);
		// Bob is followed already; Carol, whom he follows, is suggested
		assertEquals(2, people.getChildCount());
		assertEquals("Carol", ((TextView) people.getChildAt(0).findViewById(R.id.tvNickName)).getText().toString());

		// "more" lists the same people
		home.findViewById(R.id.recommendPLV).findViewById(R.id.tvMoreFri).performClick();
		Activity more = AppDriver.follow(home);
		ListView list = (ListView) more.findViewById(R.id.mListView);
		AppDriver.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
		// Exactly one data row beyond the headers, for Carol alone.
		assertEquals(list.getHeaderViewsCount() + 1, list.getAdapter().getCount());
		assertEquals("Carol", ((TextView) AppDriver.row(list, list.getHeaderViewsCount()).findViewById(R.id.title)).getText().toString());
	}

	/** A small JPEG file, as a camera would leave it. */
	static File photoFile() throws IOException {
		// The file is rewritten on each call in the app's cache directory. It is a 64 by 48 RGB
		// JPEG that stays all black, since nothing is drawn into the image.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bay.jpg");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f;
	}

	@Test
	public void draftKeptOnBackIsSentLaterFromTheDraftBox() {
		Backend.reset();
		Backend.addUser("86", "13500000003", "secret3", "Drafter", null);
		Activity home = AppDriver.logIn("13500000003", "secret3");
		home.findViewById(R.id.home_page_attention).performClick();
		AppDriver.idle(0);
		View publish = home.findViewById(R.id.attention_refresh_listview).findViewById(R.id.focus_publish_conatiner);
		publish.performClick();
		Activity composer = AppDriver.follow(home);
		((EditText) composer.findViewById(R.id.edit)).setText("Half written");
		// Back on a composer with text raises a dialog. Its first button keeps the text as a draft
		// and closes the composer, as the isFinishing check confirms.
		composer.findViewById(R.id.back).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button1).performClick();
		assertTrue(composer.isFinishing());

		publish.performClick();
		Activity again = AppDriver.follow(home);
		// The second composer shows the number of stored drafts.
		assertEquals("1", ((TextView) again.findViewById(R.id.draft_nums)).getText().toString());
		again.findViewById(R.id.send_moxin_setting_draft).performClick();
		Activity drafts = AppDriver.follow(again);
		AppDriver.clickRow((ListView) drafts.findViewById(R.id.listView), 0);
		Activity fromDraft = AppDriver.follow(drafts);
		assertEquals("Half written", ((EditText) fromDraft.findViewById(R.id.edit)).getText().toString());
		fromDraft.findViewById(R.id.next).performClick();
		AppDriver.sendQueuedPosts();
		// the app drops the draft once the reply tells it the post is sent
		AppDriver.waitFor(() -> com.drasarel.community.moxin.db.MoxinDBOperator.getInstance(home,
				com.evsarex.base.BaseApplication.getInstance().getSSOUserId()).getMoxinList().isEmpty());
		// Sending from the draft box produced exactly one post, carrying the saved text, and no
		// duplicate.
		assertEquals(1, FeedApi.posts().size());
		assertEquals("Half written", FeedApi.posts().getJSONObject(0).getString("content"));
		publish.performClick();
		// A fresh composer from the same publish entry then reports no drafts left.
		assertEquals("0", ((TextView) AppDriver.follow(home).findViewById(R.id.draft_nums)).getText().toString());
	}

	@Test
	public void topicChangedInADraftIsTheOneSent() {
		Backend.reset();
		Backend.addUser("86", "13500000010", "secret10", "Retitler", null);
		Activity home = AppDriver.logIn("13500000010", "secret10");
		// The topic saved with the draft must come back in the reopened composer before it is
		// replaced.
		Activity drafts = draftBoxAfterSaving(home, "Stone bridge at dawn", "Bridges");
		AppDriver.clickRow((ListView) drafts.findViewById(R.id.listView), 0);
		Activity fromDraft = AppDriver.follow(drafts);
		assertEquals("Bridges", ((TextView) fromDraft.findViewById(R.id.topic_name_tv)).getText().toString());
		pickTopic(fromDraft, "Rivers");
		fromDraft.findViewById(R.id.next).performClick();
		AppDriver.sendQueuedPosts();
		AppDriver.waitFor(() -> com.drasarel.community.moxin.db.MoxinDBOperator.getInstance(home,
				com.evsarex.base.BaseApplication.getInstance().getSSOUserId()).getMoxinList().isEmpty());
		assertEquals(1, FeedApi.posts().size());
		// The backend receives the topic picked after reopening, not the one stored with the
		// draft.
		assertEquals("Rivers", FeedApi.posts().getJSONObject(0).getString("topicName"));
	}

	@Test
	public void deletingTheLastDraftTurnsDeleteAllOff() {
		Backend.reset();
		Backend.addUser("86", "13500000011", "secret11", "Tidier", null);
		Activity drafts = draftBoxAfterSaving(AppDriver.logIn("13500000011", "secret11"), "Not worth posting", null);
		ListView list = (ListView) drafts.findViewById(R.id.listView);
		// With one draft present, the draft box's next button is enabled. Deleting that row must
		// empty the list and disable the button.
		assertTrue(drafts.findViewById(R.id.next).isEnabled());
		AppDriver.tap(AppDriver.row(list, 0).findViewById(R.id.delete));
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(!drafts.findViewById(R.id.next).isEnabled());
	}

	@Test
	public void postQueuedWhileTheLastOnesNoticeShowsIsSentToo() throws IOException {
		Backend.reset();
		Backend.addUser("86", "13500000012", "secret12", "Quick", null);
		Activity home = AppDriver.logIn("13500000012", "secret12");
		// Robolectric only records service starts, so the test builds SendDynamicService itself
		// from the intent queuePost captured and delivers it as start id 1.
		ServiceController<SendDynamicService> sender = Robolectric.buildService(SendDynamicService.class,
				queuePost(home, "First light", false)).create().startCommand(0, 1);
		// The first post counts as sent once a broadcast carries type SEND_SUCCESS.
		AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(sent -> sent.getIntExtra("type", 0) == SendDynamicService.SEND_SUCCESS));
		// the next post, with a photo to upload, starts within the three seconds the first one's notice shows
		sender.withIntent(queuePost(home, "Second light", true)).startCommand(0, 2);
		// idle(3000) covers the three seconds the first notice shows, while the second post,
		// delivered to the same service instance as start id 2, is uploading. Both posts must then
		// reach the backend.
		AppDriver.idle(3000);
		AppDriver.waitFor(() -> FeedApi.posts().size() == 2);
	}

	@Test
	public void topicWithQuotesAndABackslashIsSentAsTyped() {
		Backend.reset();
		Backend.addUser("86", "13500000013", "secret13", "Quoter", null);
		// The Java literal holds the text Rock "n" roll \ blues. It must arrive at the backend
		// character for character, with no escaping added or lost.
		TopicsTest.postInTopic(AppDriver.logIn("13500000013", "secret13"), "Open mic night", "Rock \"n\" roll \\ blues");
		assertEquals("Rock \"n\" roll \\ blues", FeedApi.posts().getJSONObject(0).getString("topicName"));
	}

	/** Writes a post (with the gallery's photo when asked) in the follow feed's composer, sends it, and returns the start of the sending service. */
	private static Intent queuePost(Activity home, String text, boolean photo) throws IOException {
		// Each call opens a new composer from the follow tab, so it can be repeated on the same
		// home screen.
		home.findViewById(R.id.home_page_attention).performClick();
		AppDriver.idle(0);
		home.findViewById(R.id.attention_refresh_listview).findViewById(R.id.focus_publish_conatiner).performClick();
		Activity composer = AppDriver.follow(home);
		((EditText) composer.findViewById(R.id.edit)).setText(text);
		if (photo) {
			attachPhoto(composer);
		}
		composer.findViewById(R.id.next).performClick();
		Intent started;
		// getNextStartedService hands out recorded service starts in order and removes each one.
		// Starts of other services the app made are skipped until the sending service's intent
		// comes up.
		while (!(started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).getComponent()
				.getClassName().equals(SendDynamicService.class.getName())) {
			// another service the app started
		}
		return started;
	}

	/** Adds the gallery's photo to the composer's post, through the photo wall and the filter screen. */
	private static void attachPhoto(Activity composer) throws IOException {
		// DeviceGallery is a test content provider. Registering it under the media store's
		// authority makes it answer the app's media queries, with the freshly written file as its
		// photo.
		DeviceGallery.photo = photoFile().getPath();
		Robolectric.setupContentProvider(DeviceGallery.class, MediaStore.AUTHORITY);
		// The composer's first grid cell starts photo picking. pickResult runs the given steps on
		// the screen that cell opens and hands that screen's result back to the composer, first
		// for the photo wall and then for the filter screen.
		AppDriver.clickRow((GridView) composer.findViewById(R.id.gridview), 0);
		AppDriver.pickResult(composer, wall -> {
			AppDriver.clickRow((GridView) wall.findViewById(R.id.photoGv), 0);
			wall.findViewById(R.id.next).performClick();
		});
		AppDriver.pickResult(composer, filter -> AppDriver.tap(filter.findViewById(R.id.next)));
	}

	/** Writes text (and a topic, unless null) in a new composer from the follow feed, keeps it as a draft on back, and opens the draft box from a second composer. */
	private static Activity draftBoxAfterSaving(Activity home, String text, String topic) {
		home.findViewById(R.id.home_page_attention).performClick();
		AppDriver.idle(0);
		// The same publish view is tapped twice, so the home screen must still be on the follow
		// tab when the second composer opens.
		View publish = home.findViewById(R.id.attention_refresh_listview).findViewById(R.id.focus_publish_conatiner);
		publish.performClick();
		Activity composer = AppDriver.follow(home);
		((EditText) composer.findViewById(R.id.edit)).setText(text);
		if (topic != null) {
			pickTopic(composer, topic);
		}
		composer.findViewById(R.id.back).performClick();
		// The first dialog button keeps the draft. The composer from the second tap then links to
		// the draft box.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button1).performClick();
		publish.performClick();
		Activity again = AppDriver.follow(home);
		again.findViewById(R.id.send_moxin_setting_draft).performClick();
		return AppDriver.follow(again);
	}

	/** Enters a topic through the composer's topic popup. */
	private static void pickTopic(Activity composer, String topic) {
		// The topic row opens a popup, and the latest popup window Robolectric recorded is taken
		// to be that one.
		composer.findViewById(R.id.topic_name_rl).performClick();
		android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) popup.getContentView().findViewById(R.id.topic_et)).setText(topic);
		popup.getContentView().findViewById(R.id.ok_tv).performClick();
	}

	@Test
	public void nearbyFeedShowsRecentPostsAroundTheUserAndTheirAuthors() {
		Backend.reset();
		String near = Backend.addUser("86", "13500000004", "secret4", "Neighbour", null);
		Backend.addUser("86", "13500000005", "secret5", "Walker", null);
		// Each post gets a pair of coordinates. The asserts below expect only the second post
		// among the nearby rows.
		FeedApi.addPost(near, "In Guangzhou today", "23.129112", "113.264385");
		FeedApi.addPost(near, "Coffee by the park", "22.54", "114.07");
		Activity home = AppDriver.logIn("13500000005", "secret5");
		home.findViewById(R.id.nearbyLy).performClick();
		Activity nearby = AppDriver.follow(home);
		ListView list = (ListView) nearby.findViewById(R.id.nearby_refresh_listview);
		AppDriver.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > 0);
		// The row count leaves out header and footer views, so it must be exactly one post. Its
		// author must also be the only entry in the nearby people strip.
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		View row = AppDriver.row(list, list.getHeaderViewsCount());
		assertEquals("Coffee by the park", ((TextView) row.findViewById(R.id.dynamic_content)).getText().toString());
		AppDriver.waitFor(() -> ((android.view.ViewGroup) nearby.findViewById(R.id.nearby_people_container)).getChildCount() == 1);
	}

	@Test
	public void postNotificationsListAnotherUsersComment() {
		Backend.reset();
		String me = Backend.addUser("86", "13500000006", "secret6", "Poster", null);
		String other = Backend.addUser("86", "13500000007", "secret7", "Commenter", null);
		// addPost returns the new post's id, which addComment uses to put the commenter's text on
		// the poster's post.
		FeedApi.addComment(other, FeedApi.addPost(me, "Rainy day", null, null), "Stay dry!");
		Activity home = AppDriver.logIn("13500000006", "secret6");
		home.findViewById(R.id.home_tab_me).performClick();
		AppDriver.idle(0);
		AppDriver.tap(home.findViewById(R.id.me_dynamic_notification));
		Activity notices = AppDriver.follow(home);
		ListView list = (ListView) notices.findViewById(R.id.newmsg_refresh_listview);
		AppDriver.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		View row = AppDriver.row(list, list.getHeaderViewsCount());
		assertEquals("Commenter", ((TextView) row.findViewById(R.id.new_msg_name)).getText().toString());
		// The notice text is the app's dynamic_comment_me string, then a space, then the comment.
		assertEquals(list.getContext().getString(R.string.dynamic_comment_me) + " Stay dry!",
				((TextView) row.findViewById(R.id.newmsg_comment_content)).getText().toString());
		assertEquals("Rainy day", ((TextView) row.findViewById(R.id.newmsg_dynamic_content)).getText().toString());
	}

	/** Taps the home page's top-right button and then the entry of its menu showing that text; returns the screen it opens. */
	private static Activity fromHomeMenu(Activity home, int entry) {
		home.findViewById(R.id.home_page_more).performClick();
		android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The menu must show after the top-right tap, and tapping an entry must dismiss it before
		// the next screen is followed.
		assertTrue(menu.isShowing());
		AppDriver.findText(menu.getContentView(), home.getString(entry)).performClick();
		assertTrue(!menu.isShowing());
		return AppDriver.follow(home);
	}

	@Test
	public void homeMenuOpensThePostComposerAndTheActivityForm() {
		Backend.reset();
		Backend.addUser("86", "13500000009", "secret9", "Publisher", null);
		Activity home = AppDriver.logIn("13500000009", "secret9");
		Activity composer = fromHomeMenu(home, R.string.send_moxin_dynamic);
		assertTrue(composer instanceof SendMoxinActivity);
		assertEquals(home.getString(R.string.send_moxin_dynamic), ((TextView) composer.findViewById(R.id.titleText)).getText().toString());
		Activity form = fromHomeMenu(home, R.string.publish_activity);
		assertEquals(home.getString(R.string.publish_activity), ((TextView) form.findViewById(R.id.titleText)).getText().toString());
		// After two menu rounds the home window's alpha must be exactly 1 again, so any dimming
		// applied while a menu showed has been undone.
		assertEquals(1f, home.getWindow().getAttributes().alpha, 0f);
	}
}
