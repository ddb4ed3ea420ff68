/*
 * Covers friend groups from two places. From the friend list's header, a group is created, filled
 * with a member, renamed and deleted. From a friend's profile menu, check boxes put that friend in
 * groups and Save stores the choice. @Before makes Alice and Bob friends and keeps Bob's home
 * activity. The helpers open these screens, pick title-bar menu items, name groups on the screen
 * an action opens, find a group's check box by its name, check layout and save.
 */
package com.vellarex.evsarex;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drasarel.group.GroupBean;
import com.evsarex.lib.view.RefreshScrollView.PullToRefreshListView;
import com.evsarex.stub.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Friend groups, from the header of the friend list. */
@RunWith(RobolectricTestRunner.class)
public class FriendGroupsTest {

	private static Activity openGroupList(Activity home) {
		// The friend list showing Alice is reached before the header's group entry is tapped.
		AppDriver.friendNames(home, "Alice");
		AppDriver.tap(home.findViewById(R.id.friendGroup));
		return AppDriver.follow(home);
	}

	private static void pickMenu(Activity group, final int item) {
		// The title-bar button opens a menu screen, and the lambda clicks the chosen item on it.
		group.findViewById(R.id.rightImg).performClick();
		AppDriver.pickResult(group, menu -> menu.findViewById(item).performClick());
	}

	/** Types the name on the group name screen that screen opened, and confirms it. */
	private static void nameGroup(Activity screen, final String name) {
		AppDriver.pickResult(screen, form -> {
			((EditText) form.findViewById(R.id.group_name)).setText(name);
			form.findViewById(R.id.next).performClick();
		});
	}

	private Activity bob;

	@Before
	public void twoFriends() {
		Backend.reset();
		Backend.addUser("86", "13500000001", "secret1", "Alice", null);
		Backend.addUser("86", "13500000002", "secret2", "Bob", null);
		// befriend returns the activity Bob is left on, which the tests start from.
		bob = AppDriver.befriend("13500000001", "secret1", "13500000002", "secret2");
	}

	@Test
	public void groupIsCreatedFilledRenamedAndDeleted() {
		final Activity groups = openGroupList(bob);
		groups.findViewById(R.id.next).performClick();
		nameGroup(groups, "Family");
		final ListView list = ((PullToRefreshListView) groups.findViewById(R.id.groupLv)).getRefreshableView();
		// After creating one group the list has two entries, and the new group is read at position
		// 1.
		AppDriver.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("Family", ((GroupBean) list.getAdapter().getItem(1)).getName());
		AppDriver.clickRow(list, 1);
		final Activity group = AppDriver.follow(groups);

		pickMenu(group, R.id.menu_add_group_member);
		AppDriver.pickResult(group, pick -> {
			final ListView friends = (ListView) pick.findViewById(R.id.memberLv);
			// Alice is the only friend offered, so row 0 is her.
			AppDriver.waitFor(() -> friends.getAdapter().getCount() == 1);
			AppDriver.clickRow(friends, 0);
			AppDriver.tap(pick.findViewById(R.id.member_operate));
			AppDriver.waitFor(pick::isFinishing);
		});
		final ListView members = (ListView) group.findViewById(R.id.groupLv);
		AppDriver.waitFor(() -> members.getAdapter().getCount() == 1);
		assertEquals("Alice", ((TextView) members.getAdapter().getView(0, null, members).findViewById(R.id.name)).getText().toString());

		pickMenu(group, R.id.menu_edit_group_name);
		nameGroup(group, "Relatives");
		// The toast confirms the rename reply came back before the title is checked.
		AppDriver.waitFor(() -> group.getString(R.string.mx1104002).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Relatives", ((TextView) group.findViewById(R.id.titleText)).getText().toString());

		pickMenu(group, R.id.menu_delete_group);
		// The second dialog button confirms the deletion.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button2).performClick();
		AppDriver.waitFor(group::isFinishing);
		final Activity again = openGroupList(bob);
		// Reopening the list and seeing the empty view shows that the deletion reached the
		// backend.
		AppDriver.waitFor(() -> again.findViewById(R.id.view_group_empty).getVisibility() == View.VISIBLE);
	}

	@Test
	public void renameScreenOpensWithTheNameLastGiven() {
		final Activity groups = openGroupList(bob);
		groups.findViewById(R.id.next).performClick();
		nameGroup(groups, "Family");
		final ListView list = ((PullToRefreshListView) groups.findViewById(R.id.groupLv)).getRefreshableView();
		AppDriver.waitFor(() -> list.getAdapter().getCount() == 2);
		AppDriver.clickRow(list, 1);
		final Activity group = AppDriver.follow(groups);

		pickMenu(group, R.id.menu_edit_group_name);
		nameGroup(group, "Relatives");
		AppDriver.waitFor(() -> group.getString(R.string.mx1104002).equals(ShadowToast.getTextOfLatestToast()));
		// The second rename screen must open with Relatives, not the name Family given at
		// creation.
		pickMenu(group, R.id.menu_edit_group_name);
		AppDriver.pickResult(group, form -> assertEquals("Relatives", ((EditText) form.findViewById(R.id.group_name)).getText().toString()));
	}

	private static Activity openFriendsGroups(Activity friend) {
		friend.findViewById(R.id.more_operation).performClick();
		AppDriver.pickMenu(friend.getString(R.string.friends_text_grouped));
		return AppDriver.follow(friend);
	}

	/** The check box of that group's row on the friend's groups screen, once the row is listed. */
	private static CheckBox groupBox(Activity groups, final String name) {
		final ListView list = (ListView) groups.findViewById(R.id.selectedList);
		// The one-element array keeps the match across polls. The loop stops at the first row
		// containing the name and guards against an adapter that is not yet set.
		final CheckBox[] box = new CheckBox[1];
		AppDriver.waitFor(() -> {
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() && box[0] == null; i++) {
				box[0] = (CheckBox) AppDriver.findText(AppDriver.row(list, i), name);
			}
			return box[0] != null;
		});
		return box[0];
	}

	/** The view lies within the window, below the title bar. */
	private static void assertOnScreen(Activity groups, int id) {
		int[] bar = new int[2];
		int[] at = new int[2];
		groups.findViewById(R.id.friend_setgroup_title).getLocationInWindow(bar);
		View view = groups.findViewById(id);
		view.getLocationInWindow(at);
		// Passes when the view's top is at or below the title bar's bottom, its height is
		// positive, and its bottom fits in the window. For example, with the title at y 0 and 48
		// high, the view must start at 48 or lower.
		assertTrue(at[1] >= bar[1] + groups.findViewById(R.id.friend_setgroup_title).getHeight() && view.getHeight() > 0
				&& at[1] + view.getHeight() <= groups.getWindow().getDecorView().getHeight());
	}

	private static void save(Activity groups) {
		AppDriver.findText(groups.getWindow().getDecorView(), groups.getString(R.string.friend_setgroup_save)).performClick();
		AppDriver.waitFor(groups::isFinishing);
	}

	@Test
	public void friendIsPutInANewGroupWithTheSaveButton() {
		Activity alice = AppDriver.openFoundUser(bob, "13500000001");

		final Activity groups = openFriendsGroups(alice);
		// Layout is checked before any action, so a list pushed under the title bar or off the
		// window fails here.
		assertOnScreen(groups, R.id.selectedList);
		assertOnScreen(groups, R.id.friend_newGroup);
		assertOnScreen(groups, R.id.back);
		AppDriver.findText(groups.getWindow().getDecorView(), groups.getString(R.string.friend_new_group)).performClick();
		nameGroup(groups, "Family");
		CheckBox family = groupBox(groups, "Family");
		// A newly created group starts unchecked for this friend.
		assertFalse(family.isChecked());
		family.performClick();
		save(groups);

		Activity again = openFriendsGroups(alice);
		assertTrue(groupBox(again, "Family").isChecked());
		// Saving again without changes must keep the membership, which the third opening checks.
		save(again);
		assertTrue(groupBox(openFriendsGroups(alice), "Family").isChecked());
	}

	@Test
	@Config(qualifiers = "h320dp")
	public void scrollingTheGroupsKeepsTheFriendsGroups() {
		Activity alice = AppDriver.openFoundUser(bob, "13500000001");
		Activity groups = openFriendsGroups(alice);
		for (String name : new String[] {"Alder", "Birch", "Cedar", "Elm", "Fir", "Larch"}) {
			AppDriver.findText(groups.getWindow().getDecorView(), groups.getString(R.string.friend_new_group)).performClick();
			nameGroup(groups, name);
			groupBox(groups, name);
		}
		groupBox(groups, "Alder").performClick();
		groupBox(groups, "Cedar").performClick();
		save(groups);

		// more groups than the (short) screen shows: dragging down and back reuses the rows
		Activity again = openFriendsGroups(alice);
		ListView list = (ListView) again.findViewById(R.id.selectedList);
		groupBox(again, "Alder");
		AppDriver.idle(0);
		list.scrollListBy(list.getHeight());
		AppDriver.idle(100);
		// A first visible position above 0 proves the scroll moved the list before it is scrolled
		// back.
		assertTrue(list.getFirstVisiblePosition() > 0);
		list.scrollListBy(-list.getHeight());
		AppDriver.idle(100);
		save(again);
		Activity last = openFriendsGroups(alice);
		// After rows were rebound by scrolling and saved, Alder and Cedar must still be checked
		// and Birch must not.
		assertTrue(groupBox(last, "Alder").isChecked() && groupBox(last, "Cedar").isChecked());
		assertFalse(groupBox(last, "Birch").isChecked());
	}
}
