/*
 * Posts into a named topic and checks where that topic then appears: the discover tab's hot list,
 * the home page's topic cards after a fresh login, and the topic's own newest-first post list. A
 * post is written in the follow feed's composer, its topic typed or picked in a popup, and it is
 * then sent. Next the hot list is opened, and its first real row, found at index
 * getHeaderViewsCount(), is read or clicked. Each test resets Backend and adds its own users, so
 * only the topics posted in that test can show up.
 */
package com.vellarex.evsarex;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drasarel.community.SendMoxinActivity;
import com.drasarel.topic.TopicDetailsActivity;
import com.evsarex.stub.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Topics: posts that name a topic, the hot list of the discover tab, the home cards, topic detail. */
@RunWith(RobolectricTestRunner.class)
public class TopicsTest {

	/** Writes a post from the follow feed's composer into the topic typed in its topic popup. */
	static void postInTopic(Activity home, String text, String topic) {
		home.findViewById(R.id.home_page_attention).performClick();
		// idle(0) lets the work queued by the tab switch run, so the feed list exists before it is
		// searched.
		AppDriver.idle(0);
		ListView feed = (ListView) home.findViewById(R.id.attention_refresh_listview);
		// The composer's entry is looked up inside the feed list rather than the activity root, as
		// it sits among the list's views.
		feed.findViewById(R.id.focus_publish_conatiner).performClick();
		Activity composer = AppDriver.follow(home);
		assertTrue(composer instanceof SendMoxinActivity);
		((EditText) composer.findViewById(R.id.edit)).setText(text);
		composer.findViewById(R.id.topic_name_rl).performClick();
		// The topic picker opens as a PopupWindow, taken as the latest one Robolectric recorded
		// for the application.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) popup.getContentView().findViewById(R.id.topic_et)).setText(topic);
		popup.getContentView().findViewById(R.id.ok_tv).performClick();
		// The composer's label shows the topic bare, without the # marks that the hot chips show.
		assertEquals(topic, ((TextView) composer.findViewById(R.id.topic_name_tv)).getText().toString());
		composer.findViewById(R.id.next).performClick();
		// Posts are queued rather than sent at once. After they are pushed out, the test waits
		// until the feed holds a row beyond its headers.
		AppDriver.sendQueuedPosts();
		AppDriver.waitFor(() -> feed.getAdapter().getCount() > feed.getHeaderViewsCount());
	}

	/** The hot topic list of the discover tab, once it shows at least one topic. */
	static ListView hotList(Activity home) {
		home.findViewById(R.id.home_tab_find).performClick();
		AppDriver.idle(0);
		AppDriver.tap(home.findViewById(R.id.tvTopic));
		final ListView list = (ListView) home.findViewById(R.id.topic_moxin_lv);
		// Right after the tap the adapter can still be null, so it is checked before its count. A
		// count equal to the header count means no topic has arrived yet.
		AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		return list;
	}

	/** The post list of an opened topic: its pages are laid out once the topic's details have arrived. */
	static ListView topicPosts(final Activity topic) {
		// A one-element array lets the lambda store the view it finds, since a lambda may capture
		// only effectively final locals.
		final ListView[] list = new ListView[1];
		// The view is absent until the topic's details arrive, so findViewById returns null until
		// then and the wait keeps polling.
		AppDriver.waitFor(() -> (list[0] = (ListView) topic.findViewById(R.id.topic_moxin_lv)) != null);
		return list[0];
	}

	@Test
	public void postInNewTopicShowsItInTheHotListAndOnTheHomePage() {
		Backend.reset();
		Backend.addUser("86", "13500000071", "secret71", "Hiker", null);
		Activity home = AppDriver.logIn("13500000071", "secret71");
		postInTopic(home, "Clouds over the ridge", "Mountains");

		ListView hot = hotList(home);
		// Index getHeaderViewsCount() is the first real row. With a single topic posted, that row
		// must be Mountains.
		View row = AppDriver.row(hot, hot.getHeaderViewsCount());
		assertEquals("Mountains", ((TextView) row.findViewById(R.id.item_topicName_tv)).getText().toString());

		// Logs out, follows to the login screen and logs in again, so a new home screen is built
		// and loads its topic cards.
		Activity again = AppDriver.logInOn(AppDriver.follow(AppDriver.logOut(home)), "13500000071", "secret71");
		final ViewGroup cards = (ViewGroup) again.findViewById(R.id.home_hot_topic);
		// The cards fill in after a reply, so the assert below only runs once the text is found.
		AppDriver.waitFor(() -> AppDriver.findText(cards, "Mountains") != null);
		assertNotNull(AppDriver.findText(cards, "Mountains"));
	}
	@Test
	public void openedTopicShowsThePostUnderNewest() {
		Backend.reset();
		Backend.addUser("86", "13500000072", "secret72", "Diver", null);
		Activity home = AppDriver.logIn("13500000072", "secret72");
		postInTopic(home, "Turtles at the reef", "Reefs");

		ListView hot = hotList(home);
		// Clicking the first real hot row opens that topic's details from the home screen.
		AppDriver.clickRow(hot, hot.getHeaderViewsCount());
		Activity topic = AppDriver.follow(home);
		assertTrue(topic instanceof TopicDetailsActivity);
		final ListView newest = topicPosts(topic);
		AppDriver.waitFor(() -> newest.getAdapter() != null && newest.getAdapter().getCount() > newest.getHeaderViewsCount());
		View row = AppDriver.row(newest, newest.getHeaderViewsCount());
		// name_tv holds the poster's nickname as it was given to Backend.addUser.
		assertEquals("Diver", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
		assertNotNull(AppDriver.findText(row, "Turtles at the reef"));
	}
	@Test
	public void secondUsersPostJoinsTheTopicChosenFromTheHotChips() {
		Backend.reset();
		Backend.addUser("86", "13500000073", "secret73", "Walker", null);
		Backend.addUser("86", "13500000074", "secret74", "Runner", null);
		Activity home = AppDriver.logIn("13500000073", "secret73");
		postInTopic(home, "Old stone arch", "Bridges");
		// The second user logs in within the same test, so Walker's Bridges topic is already in
		// Backend when the chips load.
		Activity other = AppDriver.logInOn(AppDriver.follow(AppDriver.logOut(home)), "13500000074", "secret74");

		other.findViewById(R.id.home_page_attention).performClick();
		AppDriver.idle(0);
		((ListView) other.findViewById(R.id.attention_refresh_listview)).findViewById(R.id.focus_publish_conatiner).performClick();
		final Activity composer = AppDriver.follow(other);
		((EditText) composer.findViewById(R.id.edit)).setText("Rope bridge in the rain");
		composer.findViewById(R.id.topic_name_rl).performClick();
		final View chips = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The chip texts fill in after a reply. Bridges is the only topic so far, so the first
		// chip must read "#Bridges#".
		AppDriver.waitFor(() -> "#Bridges#".equals(((TextView) chips.findViewById(R.id.topic_rb1)).getText().toString()));
		chips.findViewById(R.id.topic_rb1).performClick();
		// Picking a chip sets the same label as typing would, and it is bare: "Bridges".
		assertEquals("Bridges", ((TextView) composer.findViewById(R.id.topic_name_tv)).getText().toString());
		composer.findViewById(R.id.next).performClick();
		AppDriver.sendQueuedPosts();

		ListView hot = hotList(other);
		// Waits until the first hot row reads Bridges, so the click below opens that topic.
		AppDriver.waitFor(() -> AppDriver.findText(AppDriver.row(hot, hot.getHeaderViewsCount()), "Bridges") != null);
		AppDriver.clickRow(hot, hot.getHeaderViewsCount());
		Activity topic = AppDriver.follow(other);
		final ListView newest = topicPosts(topic);
		// Two posts make the count equal to the header count plus 2. Runner posted last and sits
		// first, ahead of Walker.
		AppDriver.waitFor(() -> newest.getAdapter() != null && newest.getAdapter().getCount() == newest.getHeaderViewsCount() + 2);
		assertEquals("Runner", ((TextView) AppDriver.row(newest, newest.getHeaderViewsCount()).findViewById(R.id.name_tv)).getText().toString());
		assertEquals("Walker", ((TextView) AppDriver.row(newest, newest.getHeaderViewsCount() + 1).findViewById(R.id.name_tv)).getText().toString());
	}
}
