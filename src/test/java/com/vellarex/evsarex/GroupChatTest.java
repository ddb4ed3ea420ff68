/*
 * Robolectric tests for group chats among three users. Alice and each of Bob and Carol follow one
 * another, set up directly through FeedApi so they are friends without using the UI. Static
 * helpers (createGroup, groupList, room, say, openRecent, groupInfo) hold the UI paths the tests
 * reuse: creating a group, opening the group list, a room or the info screen, and sending a
 * message. Most tests act as one user, log out, then log in as another to check what arrived.
 * After each test, MXQRCodeActivity.camera is reset to a supplier that returns null.
 */
package com.vellarex.evsarex;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasarel.card.CardActivity;
import com.evsarex.qrcode.MXQRCodeActivity;
import com.evsarex.lib.view.RefreshScrollView.PullToRefreshListView;
import com.evsarex.stub.backend.Backend;
import com.evsarex.stub.backend.CardbagApi;
import com.evsarex.stub.backend.FeedApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Group chats: creating one with friends, the group list, managing the group, joining by invitation. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

	/**
	 * Backend ids returned by addUser; the FeedApi and CardbagApi calls take these, while logging
	 * in takes phone numbers.
	 */
	private String alice;
	private String bob;
	private String carol;

	@Before
	public void threeFriends() {
		Backend.reset();
		alice = Backend.addUser("86", "13500000001", "secret1", "Alice", null);
		bob = Backend.addUser("86", "13500000002", "secret2", "Bob", null);
		carol = Backend.addUser("86", "13500000003", "secret3", "Carol", null);
		// Follows are set in both directions for each pair, which makes Bob and Carol each Alice's
		// friend.
		for (String friend : new String[] { bob, carol }) {
			FeedApi.follow(alice, friend);
			FeedApi.follow(friend, alice);
		}
	}

	/** The chat tab's menu "create group": names the group, ticks the friends, creates it. */
	static void createGroup(Activity home, String name, String... friendNames) {
		home.findViewById(R.id.home_tab_chat).performClick();
		// The test idles after switching tabs, so the chat tab's views exist before chat_add is
		// looked up.
		AppDriver.idle(0);
		home.findViewById(R.id.chat_add).performClick();
		// The add menu opens as a popup window, reached through the application shadow's latest
		// popup.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.chat_create_talk).performClick();
		final Activity create = AppDriver.follow(home);
		((EditText) create.findViewById(R.id.et_group_name)).setText(name);
		final ListView friends = (ListView) create.findViewById(R.id.listview_group_friends);
		// The friend list fills asynchronously, so the test waits for rows before matching names.
		AppDriver.waitFor(() -> friends.getAdapter().getCount() > 0);
		// For each requested name, every row is scanned and each row whose name matches is ticked.
		// A name with no row is skipped without error. For example, "Bob" and "Carol" against two
		// rows make four comparisons and two clicks.
		for (String friend : friendNames) {
			for (int i = 0; i < friends.getAdapter().getCount(); i++) {
				android.view.View row = AppDriver.row(friends, i);
				if (((TextView) row.findViewById(R.id.name_user_select)).getText().toString().equals(friend)) {
					row.findViewById(R.id.check_user_select).performClick();
				}
			}
		}
		create.findViewById(R.id.btn_group_create).performClick();
		// Creation counts as done once the create screen is finishing.
		AppDriver.waitFor(create::isFinishing);
	}

	/** The friend list's "group chats" entry: the list of the user's groups, once it shows count rows. */
	static ListView groupList(Activity home, int count) {
		home.findViewById(R.id.home_tab_chat).performClick();
		AppDriver.idle(0);
		home.findViewById(R.id.id_chat_rb2).performClick();
		AppDriver.idle(0);
		// The chatGroup entry exists only after the friend list has been built, so the test polls
		// for it before tapping.
		AppDriver.waitFor(() -> home.findViewById(R.id.chatGroup) != null);
		AppDriver.tap(home.findViewById(R.id.chatGroup));
		Activity groups = AppDriver.follow(home);
		final ListView list = (ListView) groups.findViewById(R.id.listview_chat_group);
		// The test waits for exactly count rows, so a caller can pass 0 to check that a user has
		// no groups.
		AppDriver.waitFor(() -> list.getAdapter().getCount() == count);
		return list;
	}

	/** Opens the room of the group at that row of the group list. */
	static Activity room(ListView groups, int row) {
		AppDriver.clickRow(groups, row);
		// The room is opened from the activity that owns the list, which is found through the
		// list's context.
		return AppDriver.follow((Activity) groups.getContext());
	}

	/** Types text into a room and sends it; waits until the IM server has taken it. */
	static void say(Activity room, String text) {
		((EditText) room.findViewById(R.id.et_chat_input)).setText(text);
		room.findViewById(R.id.btn_chat_send).performClick();
		final ListView messages = (ListView) room.findViewById(R.id.listview_chat);
		// Only the newest adapter item is checked, and its status must equal 1.
		AppDriver.waitFor(() -> ((com.drasarel.chat.single.bean.MessageBean) messages.getAdapter()
				.getItem(messages.getAdapter().getCount() - 1)).getMsgStatus() == 1);
	}

	/** The chat tab's recent list, once its first row shows that last message (null: any); opens and returns that row's conversation. */
	static Activity openRecent(Activity home, final String lastMessage) {
		// Row 0 is opened, which is the conversation recentList waited on for that last message.
		AppDriver.clickRow(ChatTest.recentList(home, lastMessage), 0);
		return AppDriver.follow(home);
	}

	@Test
	public void messageToAGroupReachesEachMember() {
		Activity home = AppDriver.logIn("13500000001", "secret1");
		createGroup(home, "Hikers", "Bob", "Carol");
		say(room(groupList(home, 1), 0), "Hello hikers");
		AppDriver.logOut(home);
		// Each entry is "phone:password", split on the colon to log in as Bob and then Carol.
		for (String member : new String[] { "13500000002:secret2", "13500000003:secret3" }) {
			Activity memberHome = AppDriver.logIn(member.split(":")[0], member.split(":")[1]);
			Activity room = openRecent(memberHome, "Hello hikers");
			assertEquals("Hikers", ((TextView) room.findViewById(R.id.titleText)).getText().toString());
			java.util.List<String> texts = ChatTest.chatTexts(room);
			// Only the last two texts are compared (sender name, then the message), so earlier
			// texts in the room do not matter.
			assertEquals(java.util.Arrays.asList("Alice", "Hello hikers"), texts.subList(texts.size() - 2, texts.size()));
			AppDriver.logOut(memberHome);
		}
	}

	@Test
	public void groupCreatedWithTwoFriendsIsListedForEachMember() {
		Activity home = AppDriver.logIn("13500000001", "secret1");
		createGroup(home, "Hikers", "Bob", "Carol");
		ListView list = groupList(home, 1);
		assertEquals("Hikers", ((TextView) AppDriver.row(list, 0).findViewById(R.id.name_chat_group)).getText().toString());
		AppDriver.logOut(home);
		// Carol's own group list must show the group too, not only the creator's.
		ListView carols = groupList(AppDriver.logIn("13500000003", "secret3"), 1);
		assertEquals("Hikers", ((TextView) AppDriver.row(carols, 0).findViewById(R.id.name_chat_group)).getText().toString());
	}

	/** Opens the group in the list at that row, then its info screen; returns the info screen once it shows the group. */
	static Activity groupInfo(Activity home, ListView groups, int row) {
		AppDriver.clickRow(groups, row);
		Activity room = AppDriver.follow((Activity) groups.getContext());
		room.findViewById(R.id.tv_chat_group_info).performClick();
		final Activity info = AppDriver.follow(room);
		// The members text being non-empty is used as the sign that the info screen has loaded the
		// group.
		AppDriver.waitFor(() -> ((TextView) info.findViewById(R.id.tv_group_info_members)).getText().length() > 0);
		return info;
	}

	@Test
	public void renamedGroupKeepsItsNewNameAndRemovedMemberLosesIt() {
		Activity home = AppDriver.logIn("13500000001", "secret1");
		createGroup(home, "Hikers", "Bob", "Carol");
		final Activity info = groupInfo(home, groupList(home, 1), 0);
		info.findViewById(R.id.tv_group_info_name).performClick();
		android.app.Dialog ask = ShadowDialog.getLatestDialog();
		// The rename dialog's field is found by the current group name it is prefilled with.
		EditText field = (EditText) AppDriver.findText(ask.getWindow().getDecorView(), "Hikers");
		field.setText("Climbers");
		ask.findViewById(R.id.dialog_button2).performClick();
		final TextView name = (TextView) info.findViewById(R.id.tv_group_info_name);
		// Only the end of the name text is compared, so any text in front of the name is ignored.
		AppDriver.waitFor(() -> name.getText().toString().endsWith("Climbers"));

		info.findViewById(R.id.tv_group_info_remove).performClick();
		AppDriver.pickMenu("Carol");
		final TextView members = (TextView) info.findViewById(R.id.tv_group_info_members);
		// Removing Carol from three members should leave the member count ending in "(2)".
		AppDriver.waitFor(() -> members.getText().toString().endsWith("(2)"));
		// The group list is opened again to check that the rename reached the list, not only the
		// info screen.
		ListView groups = groupList(home, 1);
		assertEquals("Climbers", ((TextView) AppDriver.row(groups, 0).findViewById(R.id.name_chat_group)).getText().toString());
		final Activity room = room(groups, 0);
		// the talk service's notices, shown in the room
		AppDriver.waitFor(() -> ChatTest.chatTexts(room).containsAll(java.util.Arrays.asList("Alice added Bob, Carol",
				"Alice renamed the group Climbers", "Alice removed Carol")));
		// The first message is sent to the group after Carol's removal; the second is a direct
		// message, whose arrival later tells the test that anything sent earlier has been
		// delivered.
		say(room, "Carol has gone");
		// then a message of Alice's own to Carol, which reaches her after anything sent before it
		Activity carolsPage = AppDriver.openFoundUser(home, "13500000003");
		AppDriver.tap(carolsPage.findViewById(R.id.friends_long_talk));
		say(AppDriver.follow(carolsPage), "Are you there?");
		AppDriver.logOut(home);

		Activity carolHome = AppDriver.logIn("13500000003", "secret3");
		// Passing 0 checks that Carol no longer has the group in her group list.
		groupList(carolHome, 0);
		// the group's last words to her are her removal
		final ListView recent = ChatTest.recentList(carolHome, null);
		final java.util.Set<String> last = new java.util.HashSet<String>();
		// The set is rebuilt on each poll because the recent rows can change while loading;
		// polling stops once the direct message is shown.
		AppDriver.waitFor(() -> {
			last.clear();
			for (int i = 0; i < recent.getAdapter().getCount(); i++) {
				last.add(((TextView) AppDriver.row(recent, i).findViewById(R.id.msg_all_history)).getText().toString());
			}
			return last.contains("Are you there?");
		});
		// Exactly two last-message texts are expected: the direct message and the removal notice.
		// So "Carol has gone" must not be any conversation's last message for her.
		assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("Are you there?", "Alice removed Carol")), last);
	}

	@Test
	public void couponGivenInAChatLandsInTheFriendsCardBag() {
		// Alice's card bag is seeded through the backend before she logs in, so her bag has an
		// item to send.
		CardbagApi.give(alice, 5001, 1);
		Activity home = AppDriver.logIn("13500000001", "secret1");
		Activity bobsPage = AppDriver.openFoundUser(home, "13500000002");
		AppDriver.tap(bobsPage.findViewById(R.id.friends_long_talk));
		final Activity chat = AppDriver.follow(bobsPage);
		chat.findViewById(R.id.btn_chat_card).performClick();
		AppDriver.pickResult(chat, bag -> {
			final ListView coupons = ((PullToRefreshListView) bag.findViewById(R.id.card_coupons_lv)).getRefreshableView();
			AppDriver.tap(bag.findViewById(R.id.tv_card_coupons));
			// The coupon list must show two entries; the entry at index 1 is picked.
			AppDriver.waitFor(() -> coupons.getCount() == 2);
			AppDriver.clickRow(coupons, 1);
		});
		// A confirmation dialog appears after the pick and is accepted with its second button.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button2).performClick();
		final ListView messages = (ListView) chat.findViewById(R.id.listview_chat);
		// The chat must hold exactly one message, the card, before leaving.
		AppDriver.waitFor(() -> messages.getAdapter().getCount() == 1);
		chat.findViewById(R.id.back).performClick();
		// The expected recent-list line is the chat_body_link resource formatted with the coupon's
		// title; both Alice's and Bob's recent lists must show it.
		String cardLine = home.getString(R.string.chat_body_link, "Bread 20% off");
		ChatTest.recentList(home, cardLine);
		AppDriver.logOut(home);

		Activity bobHome = AppDriver.logIn("13500000002", "secret2");
		Activity bobsChat = openRecent(bobHome, cardLine);
		final ListView received = (ListView) bobsChat.findViewById(R.id.listview_chat);
		// The card is the newest row of Bob's chat, and tapping its coupon view should open the
		// coupon details.
		AppDriver.row(received, received.getAdapter().getCount() - 1).findViewById(R.id.view_chat_coupon).performClick();
		final Activity[] coupon = new Activity[1];
		// follow is polled until it returns an activity other than the chat itself; the
		// one-element array lets the lambda keep the result.
		AppDriver.waitFor(() -> (coupon[0] = AppDriver.follow(bobsChat)) != bobsChat);
		assertEquals(com.drasarel.card.CardCouponsDetailsActivity.class, coupon[0].getClass());
		bobHome.findViewById(R.id.home_tab_me).performClick();
		AppDriver.idle(0);
		AppDriver.tap(bobHome.findViewById(R.id.me_card_pocket));
		Activity bag = AppDriver.follow(bobHome);
		final ListView coupons = ((PullToRefreshListView) bag.findViewById(R.id.card_coupons_lv)).getRefreshableView();
		// Bob's own bag is expected to list two entries after receiving the card.
		AppDriver.waitFor(() -> coupons.getCount() == 2);
		assertEquals(CardActivity.class, bag.getClass());
	}

	@Test
	public void plainMemberCannotRenameTheGroupNorRemoveAnyone() {
		Activity home = AppDriver.logIn("13500000001", "secret1");
		createGroup(home, "Hikers", "Bob", "Carol");
		AppDriver.logOut(home);
		Activity bobHome = AppDriver.logIn("13500000002", "secret2");
		final Activity info = groupInfo(bobHome, groupList(bobHome, 1), 0);
		info.findViewById(R.id.tv_group_info_remove).performClick();
		// A plain member pressing remove gets the chat_group_info_nobody toast instead of a member
		// menu.
		assertEquals(info.getString(R.string.chat_group_info_nobody), ShadowToast.getTextOfLatestToast());

		info.findViewById(R.id.tv_group_info_name).performClick();
		android.app.Dialog ask = ShadowDialog.getLatestDialog();
		((EditText) AppDriver.findText(ask.getWindow().getDecorView(), "Hikers")).setText("Bob's club");
		ask.findViewById(R.id.dialog_button2).performClick();
		// The rename attempt is refused with that toast, and the list at 353 confirms the name is
		// unchanged.
		AppDriver.waitFor(() -> info.getString(R.string.mx1501006).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Hikers", ((TextView) AppDriver.row(groupList(bobHome, 1), 0).findViewById(R.id.name_chat_group)).getText().toString());
	}

	@Test
	public void invitationInAChatLetsAFriendJoin() {
		Activity home = AppDriver.logIn("13500000001", "secret1");
		createGroup(home, "Hikers", "Bob");
		Activity info = groupInfo(home, groupList(home, 1), 0);
		final boolean[] sent = new boolean[1];
		com.drasarel.chat.service.XmppServerManager.OnMessageSendListener told = message -> sent[0] = true;
		// The listener is registered before the invite is sent and removed right after, so it does
		// not outlive this test's send.
		com.drasarel.chat.service.XmppSessionManager.getInstance().addOnMessageSendListener(told);
		info.findViewById(R.id.tv_group_info_invite).performClick();
		AppDriver.pickMenu("Carol");
		AppDriver.waitFor(() -> sent[0]);
		com.drasarel.chat.service.XmppSessionManager.getInstance().removeOnMessageSendListener(told);
		assertEquals(info.getString(R.string.chat_group_info_invite_sent), ShadowToast.getTextOfLatestToast());
		AppDriver.logOut(home);

		Activity carolHome = AppDriver.logIn("13500000003", "secret3");
		// The expected invitation text is the inviter's name, the chat_group_invite_item_head
		// resource, then the group name in double quotes.
		String invitation = "Alice" + carolHome.getString(R.string.chat_group_invite_item_head) + "\"Hikers\"";
		final Activity chat = openRecent(carolHome, invitation);
		final ListView messages = (ListView) chat.findViewById(R.id.listview_chat);
		android.view.View row = AppDriver.row(messages, messages.getAdapter().getCount() - 1);
		assertEquals(invitation, ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
		// Tapping the invitation row's loy view opens the invite screen, which must load the group
		// name before join is pressed.
		row.findViewById(R.id.loy).performClick();
		final Activity invite = AppDriver.follow(chat);
		final TextView group = (TextView) invite.findViewById(R.id.tv_group_invite_room);
		AppDriver.waitFor(() -> "Hikers".equals(group.getText().toString()));
		invite.findViewById(R.id.btn_group_join).performClick();
		AppDriver.waitFor(invite::isFinishing);
		assertEquals("Hikers", ((TextView) AppDriver.row(groupList(carolHome, 1), 0).findViewById(R.id.name_chat_group)).getText().toString());
	}

	@After
	public void noCamera() {
		// Resetting camera after every test keeps a frame supplied by one test from reaching a
		// later scanner.
		MXQRCodeActivity.camera = () -> null;
	}

	@Test
	public void groupQrCodeLetsAFriendJoin() throws Exception {
		Activity home = AppDriver.logIn("13500000001", "secret1");
		createGroup(home, "Hikers", "Bob");
		// the group's code as its screen shows it, held up to the friend's camera
		final ImageView code = (ImageView) groupInfo(home, groupList(home, 1), 0).findViewById(R.id.iv_group_info_qrcode);
		AppDriver.waitFor(() -> code.getDrawable() instanceof BitmapDrawable);
		final android.graphics.Bitmap first = ((BitmapDrawable) code.getDrawable()).getBitmap();
		// the owner asks for a new code: the screen shows it, and it is the one that works
		code.performClick();
		// sameAs compares bitmap contents, so the wait ends only once a code with different pixels
		// is shown after the tap.
		AppDriver.waitFor(() -> !((BitmapDrawable) code.getDrawable()).getBitmap().sameAs(first));
		final android.graphics.Bitmap frame = ((BitmapDrawable) code.getDrawable()).getBitmap();
		AppDriver.logOut(home);
		// The scanner's camera is made to return the newer code's bitmap, so Carol scans the
		// current code and not the first one.
		MXQRCodeActivity.camera = () -> frame;
		Activity carolHome = AppDriver.logIn("13500000003", "secret3");
		Activity addFans = AppDriver.openAddFriends(carolHome);
		AppDriver.tap(addFans.findViewById(R.id.add_qr_ll));
		final Activity scanner = AppDriver.follow(addFans);
		final Activity[] invite = new Activity[1];
		// Once the frame is read, the scanner opens the invite screen; the loop polls until follow
		// returns something other than the scanner.
		AppDriver.waitFor(() -> (invite[0] = AppDriver.follow(scanner)) != scanner);
		invite[0].findViewById(R.id.btn_group_join).performClick();
		AppDriver.waitFor(invite[0]::isFinishing);
		assertEquals("Hikers", ((TextView) AppDriver.row(groupList(carolHome, 1), 0).findViewById(R.id.name_chat_group)).getText().toString());
	}
}
