/*
 * Tests one-to-one chat between two users who are made friends in the @Before method and then
 * logged out. Each test logs one user in, acts in a chat, logs out, and logs the other user in to
 * check what arrived. Arrival is checked through the chat tab's recent list, whose first row must
 * show the last message and an unread count, and through the chat screen's rows. The helpers open
 * a chat from a found user's profile, send text, wait for the last row's progress view to hide,
 * give a card through the card bag picker, and gather row texts.
 */
package com.vellarex.evsarex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evsarex.config.Constant;
import com.evsarex.lib.view.RefreshScrollView.PullToRefreshListView;
import com.evsarex.stub.backend.Backend;
import com.evsarex.stub.backend.CardbagApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One-to-one chat between two friends over the IM server, each signed in on the device in turn, so
 * every message reaches a friend who is logged out and arrives when they log in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/**
	 * The first user's id, kept so the card test can seed that user's card bag.
	 */
	private String aliceId;

	@Before
	public void twoFriends() {
		Backend.reset();
		aliceId = Backend.addUser("86", "13500000001", "secret1", "Alice", null);
		Backend.addUser("86", "13500000002", "secret2", "Bob", null);
		// Both users start each test as friends and logged out.
		AppDriver.logOut(AppDriver.befriend("13500000001", "secret1", "13500000002", "secret2"));
	}

	@Test
	public void textsSentWhileTheFriendIsLoggedOutArriveAtLoginInChatAndRecentList() {
		Activity alice = AppDriver.logIn("13500000001", "secret1");
		Activity chat = openChat(alice, "13500000002");
		send(chat, "Hello Bob");
		assertTrue(chatTexts(chat).contains("Hello Bob"));
		AppDriver.logOut(alice);

		Activity bob = AppDriver.logIn("13500000002", "secret2");
		ListView recent = recentList(bob, "Hello Bob");
		View row = AppDriver.row(recent, 0);
		assertEquals("Alice", text(row, R.id.name_all_history));
		// The single text counts as one unread message.
		assertEquals("1", text(row, R.id.unread_all_history));
		AppDriver.clickRow(recent, 0);
		Activity bobChat = AppDriver.follow(bob);
		assertTrue(chatTexts(bobChat).contains("Hello Bob"));
		send(bobChat, "Hi Alice");
		AppDriver.logOut(bob);

		Activity aliceAgain = AppDriver.logIn("13500000001", "secret1");
		View aliceRow = AppDriver.row(recentList(aliceAgain, "Hi Alice"), 0);
		assertEquals("Bob", text(aliceRow, R.id.name_all_history));
		assertEquals("1", text(aliceRow, R.id.unread_all_history));
	}

	@Test
	public void pictureAndPlaceReachTheFriend() throws Exception {
		Activity alice = AppDriver.logIn("13500000001", "secret1");
		final Activity chat = openChat(alice, "13500000002");
		// The gallery's photo path is set before the provider is registered under the MediaStore
		// authority, so the picture wall's queries are answered with that photo.
		DeviceGallery.photo = PostFeedTest.photoFile().getPath();
		Robolectric.setupContentProvider(DeviceGallery.class, MediaStore.AUTHORITY);
		chat.findViewById(R.id.btn_chat_picture).performClick();
		AppDriver.pickResult(chat, wall -> {
			// The first photo is selected, and "next" returns it to the chat.
			AppDriver.clickRow((GridView) wall.findViewById(R.id.photoGv), 0);
			wall.findViewById(R.id.next).performClick();
		});
		waitSent(chat);
		chat.findViewById(R.id.btn_chat_location).performClick();
		AppDriver.pickResult(chat, map -> {
			((EditText) map.findViewById(R.id.map_search_etv)).setText("市民中心");
			ListView tips = (ListView) map.findViewById(R.id.listView);
			AppDriver.waitFor(() -> tips.getAdapter() != null && tips.getAdapter().getCount() > 0);
			AppDriver.clickRow(tips, 0);
			ListView places = (ListView) map.findViewById(R.id.mapListview);
			AppDriver.waitFor(() -> AppDriver.findText(AppDriver.row(places, places.getHeaderViewsCount()), "市民中心") != null);
			AppDriver.clickRow(places, places.getHeaderViewsCount());
			map.findViewById(R.id.save).performClick();
		});
		waitSent(chat);
		AppDriver.logOut(alice);

		Activity bob = AppDriver.logIn("13500000002", "secret2");
		ListView recent = recentList(bob, bob.getString(R.string.chat_session_location));
		// The picture and the place count as two unread messages.
		assertEquals("2", text(AppDriver.row(recent, 0), R.id.unread_all_history));
		AppDriver.clickRow(recent, 0);
		Activity bobChat = AppDriver.follow(bob);
		ListView rows = (ListView) bobChat.findViewById(R.id.listview_chat);
		assertEquals(2, rows.getAdapter().getCount());
		ImageView picture = (ImageView) AppDriver.row(rows, 0).findViewById(R.id.iv_content);
		AppDriver.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
		BitmapFactory.Options asLoaded = new BitmapFactory.Options();
		asLoaded.inPreferredConfig = Bitmap.Config.RGB_565; // as the app's image loader decodes
		Bitmap sent = BitmapFactory.decodeFile(DeviceGallery.photo, asLoaded);
		// Bitmap.sameAs compares size, config and pixels, so the file is decoded with the same
		// config as the displayed bitmap.
		assertTrue(sent.sameAs(((BitmapDrawable) picture.getDrawable()).getBitmap()));
		assertEquals("广东省福田区福中三路", text(AppDriver.row(rows, 1), R.id.tv_content));
	}

	@Test
	public void voiceIsPlayedAndTheSenderSeesItListenedTo() throws Exception {
		Activity alice = AppDriver.logIn("13500000001", "secret1");
		Activity chat = openChat(alice, "13500000002");
		View talk = chat.findViewById(R.id.btn_chat_voice);
		// Holding the button records. The file written before ACTION_UP, 1000 ms later, is what
		// the recorder is taken to have captured.
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// the microphone: what the recorder takes in while the button is held
		Files.write(new File(Constant.VOICES_FOLDER, "record.amr").toPath(), "#!AMR\n<voice>".getBytes("UTF-8"));
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 0, 0, 0));
		waitSent(chat);
		Activity settings = AppDriver.logOut(alice);

		// logOut returns the settings screen, and the next login starts from the screen it leads
		// to.
		Activity bob = AppDriver.logInOn(AppDriver.follow(settings), "13500000002", "secret2");
		ListView recent = recentList(bob, bob.getString(R.string.chat_session_voice));
		AppDriver.clickRow(recent, 0);
		ListView bobRows = (ListView) AppDriver.follow(bob).findViewById(R.id.listview_chat);
		AppDriver.waitFor(() -> AppDriver.row(bobRows, 0).findViewById(R.id.iv_content).getVisibility() == View.VISIBLE);
		// Each voice source is reported as 1000 ms long with no preparation delay, so playback can
		// start at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		AppDriver.row(bobRows, 0).findViewById(R.id.loy).performClick();
		// Playing the voice hides its row's status icon.
		assertEquals(View.GONE, AppDriver.row(bobRows, 0).findViewById(R.id.iv_status).getVisibility());
		settings = AppDriver.logOut(bob);

		Activity aliceAgain = AppDriver.logInOn(AppDriver.follow(settings), "13500000001", "secret1");
		AppDriver.clickRow(recentList(aliceAgain, aliceAgain.getString(R.string.chat_session_voice)), 0);
		ListView aliceRows = (ListView) AppDriver.follow(aliceAgain).findViewById(R.id.listview_chat);
		// The sender's row shows the success drawable once the listen has been reported back.
		AppDriver.waitFor(() -> shadowOf(((ImageView) AppDriver.row(aliceRows, 0).findViewById(R.id.iv_status)).getDrawable())
				.getCreatedFromResId() == R.drawable.ic_chat_state_sucess);
	}

	@Test
	public void conversationDeletedFromTheRecentListIsGone() {
		Activity alice = AppDriver.logIn("13500000001", "secret1");
		Activity chat = openChat(alice, "13500000002");
		send(chat, "See you");
		chat.findViewById(R.id.back).performClick();
		AppDriver.idle(0);
		ListView recent = recentList(alice, "See you");
		// The long click is sent straight to the listener, which opens the menu that pickMenu
		// answers.
		recent.getOnItemLongClickListener().onItemLongClick(recent, AppDriver.row(recent, 0), 0, 0);
		AppDriver.pickMenu(alice.getString(R.string.chat_listdialog_delete));
		assertEquals(alice.getString(R.string.chat_listdialog_delete_success), ShadowToast.getTextOfLatestToast());
		// After deletion the adapter is empty and the empty view is shown.
		assertEquals(0, recent.getAdapter().getCount());
		assertEquals(View.VISIBLE, alice.findViewById(R.id.empty_all_history).getVisibility());
	}

	@Test
	public void cardGivenInTheChatShowsSuccessAndTheCard() {
		// One coupon and one exchange card, whose names the chat rows are later checked for.
		CardbagApi.give(aliceId, 5001, 1);
		CardbagApi.give(aliceId, 6001, 1);
		Activity alice = AppDriver.logIn("13500000001", "secret1");
		Activity chat = openChat(alice, "13500000002");
		giveCard(chat, R.id.tv_card_coupons, R.id.card_coupons_lv);
		AppDriver.waitFor(() -> chatTexts(chat).contains("Bread 20% off"));
		// Giving the coupon is reported with this toast.
		assertEquals(chat.getString(R.string.mx0000000), ShadowToast.getTextOfLatestToast());
		giveCard(chat, R.id.tv_card_exchange, R.id.card_exchange_lv);
		AppDriver.waitFor(() -> chatTexts(chat).contains("Pot of oolong"));
		chat.findViewById(R.id.back).performClick();
		AppDriver.idle(0);
		String card = alice.getString(R.string.chat_body_link, "Pot of oolong");
		// The wait confirms the recent list's last message reads as the card link.
		recentList(alice, card); // not the GIF label
		AppDriver.logOut(alice);

		Activity bob = AppDriver.logIn("13500000002", "secret2");
		AppDriver.clickRow(recentList(bob, card), 0);
		List<String> texts = chatTexts(AppDriver.follow(bob));
		assertTrue(texts.toString(), texts.contains("Bread 20% off") && texts.contains("Pot of oolong"));
	}

	/** Gives the one card of the card bag's tab from the chat's card entry. */
	private static void giveCard(Activity chat, int tab, int listId) {
		// The card entry opens the card bag for a result. After the bag finishes, a confirmation
		// dialog remains in the chat.
		chat.findViewById(R.id.btn_chat_card).performClick();
		AppDriver.pickResult(chat, bag -> {
			AppDriver.tap(bag.findViewById(tab));
			ListView cards = ((PullToRefreshListView) bag.findViewById(listId)).getRefreshableView();
			// Each tab holds one card after its header.
			AppDriver.waitFor(() -> cards.getCount() == 2); // one header
			AppDriver.clickRow(cards, 1);
			AppDriver.waitFor(bag::isFinishing); // an exchange card asks for its codes first
		});
		// The second button sends the chosen card.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button2).performClick();
	}

	/** Opens the chat with the user found by condition from that user's profile. */
	private static Activity openChat(Activity home, String condition) {
		Activity profile = AppDriver.openFoundUser(home, condition);
		AppDriver.tap(profile.findViewById(R.id.friends_long_talk));
		return AppDriver.follow(profile);
	}

	/** Types text into the chat and sends it; waits until its row no longer shows it going out. */
	private static void send(final Activity chat, String text) {
		((EditText) chat.findViewById(R.id.et_chat_input)).setText(text);
		chat.findViewById(R.id.btn_chat_send).performClick();
		waitSent(chat);
	}

	/** Waits until the chat's last row no longer shows its message going out. */
	private static void waitSent(Activity chat) {
		final ListView list = (ListView) chat.findViewById(R.id.listview_chat);
		// The last row's progress view stays visible while its message is going out.
		AppDriver.waitFor(() -> AppDriver.row(list, list.getAdapter().getCount() - 1).findViewById(R.id.pb)
				.getVisibility() != View.VISIBLE);
	}

	/** The texts the chat's rows show. */
	static List<String> chatTexts(Activity chat) {
		ListView list = (ListView) chat.findViewById(R.id.listview_chat);
		List<String> texts = new ArrayList<String>();
		// Rows are taken for every adapter item through AppDriver.row rather than only the list's
		// current children.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			AppDriver.collectTexts(AppDriver.row(list, i), texts);
		}
		return texts;
	}

	/** The chat tab's recent list, once its first row shows that last message (null: once it has a row). */
	static ListView recentList(Activity home, final String lastMessage) {
		home.findViewById(R.id.home_tab_chat).performClick();
		AppDriver.idle(0);
		home.findViewById(R.id.id_chat_rb1).performClick();
		AppDriver.idle(0);
		final ListView list = (ListView) home.findViewById(R.id.listview_all_history);
		// A null lastMessage only requires one row. Otherwise the first row must show exactly that
		// message.
		AppDriver.waitFor(() -> list.getAdapter().getCount() > 0
				&& (lastMessage == null || lastMessage.equals(text(AppDriver.row(list, 0), R.id.msg_all_history))));
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}

