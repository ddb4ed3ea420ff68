/*
 * Runs the app's activity features end to end under Robolectric. Each test resets Backend, adds
 * users and activities through ActivityControls, logs in through AppDriver and moves through the
 * screens by clicking views and following each activity they start. Replies arrive asynchronously,
 * so the helpers poll with waitFor, and rowOf and rowTexts read rows by building them straight
 * from a list's adapter. Assertions check both what a screen shows and what the backend kept.
 */
package com.vellarex.evsarex;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evsarex.find.activity.bean.ActivityBean;
import com.evsarex.stub.backend.ActivityControls;
import com.evsarex.stub.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Local activities in the discover tab: publish, join and comment, search, finish, my activities. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {


	/** The discover tab's activity page of the main screen; waits for its first list. */
	private static ListView activityTab(Activity home) {
		home.findViewById(R.id.home_tab_find).performClick();
		AppDriver.idle(0);
		AppDriver.tap(home.findViewById(R.id.tvActivity));
		AppDriver.idle(500);
		final ListView list = (ListView) home.findViewById(R.id.nearby_moxin_lv);
		// The list is filled from an asynchronous reply, so the helper polls until it has rows
		// instead of checking once.
		AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	/** Rows drawn by the test stay referenced, as rows on screen are (the image loader holds them weakly). */
	private static final List<android.view.View> DRAWN = new ArrayList<android.view.View>();

	/** The texts of a row of a list. */
	private static List<String> rowTexts(AdapterView<?> list, int i) {
		List<String> texts = new ArrayList<String>();
		// Each row is built straight from the adapter with no view to reuse, so every call
		// reflects the adapter's current data, even for rows not on screen.
		android.view.View row = list.getAdapter().getView(i, null, list);
		DRAWN.add(row);
		AppDriver.collectTexts(row, texts);
		return texts;
	}

	/** Waits until a row of the list shows that text; returns its position. */
	private static int rowOf(final AdapterView<?> list, final String text) {
		// A one-element array lets the lambda hand back the position; the whole list is scanned
		// again on each poll, and the first row showing the text wins.
		final int[] found = {-1};
		AppDriver.waitFor(() -> {
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				if (rowTexts(list, i).contains(text)) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Opens the details of the activity with that theme from the list. */
	private static Activity openDetails(Activity home, ListView list, String theme) {
		// Clicking the row starts the details screen; its name field showing the theme means the
		// details reply has arrived.
		AppDriver.clickRow(list, rowOf(list, theme));
		final Activity details = AppDriver.follow(home);
		AppDriver.waitFor(() -> theme.equals(((TextView) details.findViewById(R.id.tvActivityName)).getText().toString()));
		return details;
	}

	/** Sets a date-then-time picker pair to that day (time of day left as offered). */
	private static void pickDay(Activity form, int viewId, Calendar day) {
		AppDriver.tap(form.findViewById(viewId));
		// Tapping the field opens a date dialog and, once that is confirmed, a time dialog; each
		// is fetched as the latest dialog, so this order matters.
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle(0);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle(0);
	}

	@Test
	public void publishedActivityWithPhotoShowsInCityList() throws Exception {
		// Each test starts from an empty backend with its own users, so no test depends on
		// another's data.
		Backend.reset();
		Backend.addUser("86", "13500000001", "secret1", "Hiker", null);
		Activity home = AppDriver.logIn("13500000001", "secret1");
		ListView list = activityTab(home);

		AppDriver.tap(home.findViewById(R.id.ivPublish));
		Activity form = AppDriver.follow(home);
		((EditText) form.findViewById(R.id.etTheme)).setText("Sunrise on Wutong");
		((EditText) form.findViewById(R.id.etAddress)).setText("Wutong Mountain gate");
		((EditText) form.findViewById(R.id.etDetail)).setText("Bring a torch");
		// The start is tomorrow and the end the day after, both in the future.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		pickDay(form, R.id.tvStartTime, day);
		day.add(Calendar.DAY_OF_MONTH, 1);
		pickDay(form, R.id.tvEndTime, day);
		form.findViewById(R.id.tvType).performClick();
		// Picks the first entry of the type list; the published activity is later expected to have
		// type 1.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);

		// An 8 by 8 JPEG, followed by three extra bytes, is written to the app's cache dir, and
		// its path is given to DeviceGallery, which is registered for the media authority so that
		// gallery queries reach it.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "peak.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.write(new byte[] {1, 2, 3});
		out.close();
		DeviceGallery.photo = photo.getAbsolutePath();
		Robolectric.setupContentProvider(DeviceGallery.class, MediaStore.AUTHORITY);
		// The first cell of the form's picture grid starts picking; the lambdas given to
		// pickResult act on the screens it opens, first choosing the photo, then confirming the
		// next screen.
		AppDriver.clickRow((AdapterView<?>) form.findViewById(R.id.mGV), 0);
		AppDriver.pickResult(form, wall -> {
			AppDriver.clickRow((AdapterView<?>) wall.findViewById(R.id.photoGv), 0);
			wall.findViewById(R.id.next).performClick();
		});
		AppDriver.pickResult(form, filter -> AppDriver.tap(filter.findViewById(R.id.next)));
		form.findViewById(R.id.next).performClick();
		final Activity f = form;
		// The form closing marks the end of publishing.
		AppDriver.waitFor(f::isFinishing);

		int row = rowOf(list, "Sunrise on Wutong");
		ActivityBean.ActivityListBo item = (ActivityBean.ActivityListBo) list.getAdapter().getItem(row);
		// The photo was uploaded: its URL points at the image host's upload path and ends with the
		// file's name.
		assertTrue(item.getPictureUrl(), item.getPictureUrl().startsWith("http://image.mainsite.example/upload/"));
		assertTrue(item.getPictureUrl().endsWith("peak.jpg"));
		// the image host serves the photo back
		assertNotNull(javax.imageio.ImageIO.read(new java.net.URL(item.getPictureUrl())));
		assertEquals(1, item.getType());
	}

	@Test
	public void anotherUserAppliesWithPhoneAndCommentsCreatorSeesBoth() {
		Backend.reset();
		String creator = Backend.addUser("86", "13500000002", "secret2", "Organiser", null);
		Backend.addUser("86", "13500000003", "secret3", "Joiner", null);
		// The returned id is used later to read what the backend kept for this activity.
		int id = ActivityControls.add(creator, "Night market walk", true);

		Activity home = AppDriver.logIn("13500000003", "secret3");
		final Activity details = openDetails(home, activityTab(home), "Night market walk");
		// A user who did not create the activity does not get the creator's menu.
		assertEquals(android.view.View.GONE, details.findViewById(R.id.ivNewMore).getVisibility());
		AppDriver.tap(details.findViewById(R.id.btnApplyOrCancelApply));
		final Activity apply = AppDriver.follow(details);
		((EditText) apply.findViewById(R.id.etMoblie)).setText("13812345678");
		((EditText) apply.findViewById(R.id.etContent)).setText("Two of us");
		apply.findViewById(R.id.next).performClick();
		// The apply form closes on success and a success screen opens, whose back button returns
		// to the details.
		AppDriver.waitFor(apply::isFinishing);
		Activity success = AppDriver.follow(apply);
		assertTrue(success instanceof com.evsarex.find.activity.ApplyActivitySuccess);
		AppDriver.tap(success.findViewById(R.id.back));
		// The review link is the list's footer.
		ListView commentList = (ListView) details.findViewById(R.id.activityDetailsListView);
		AppDriver.tap(AppDriver.row(commentList, commentList.getAdapter().getCount() - 1)
				.findViewById(R.id.tvMyComment));
		final Activity comment = AppDriver.follow(details);
		((EditText) comment.findViewById(R.id.etComment)).setText("Meet at the north gate");
		comment.findViewById(R.id.next).performClick();
		AppDriver.waitFor(comment::isFinishing);
		JSONObject kept = ActivityControls.get(id);
		// The phone typed on the form reached the backend with the join.
		assertEquals("13812345678", kept.getJSONArray("joins").getJSONObject(0).getString("phone"));

		// Logging out leads to a login screen, where the creator logs in next.
		Activity creatorHome = AppDriver.logIn(AppDriver.follow(AppDriver.logOut(home)), "13500000002", "secret2");
		final Activity seen = openDetails(creatorHome, activityTab(creatorHome), "Night market walk");
		// Waits until the creator's details count the new applicant.
		AppDriver.waitFor(() -> ((TextView) seen.findViewById(R.id.tvApplyPeople)).getText().toString().endsWith("1/500"));
		// Used only as a wait: it returns once the joiner's comment shows in the creator's comment
		// list.
		rowOf((AdapterView<?>) seen.findViewById(R.id.activityDetailsListView), "Meet at the north gate");
	}

	@Test
	public void themeSearchFindsActivityAndListsAllResults() {
		Backend.reset();
		String creator = Backend.addUser("86", "13500000004", "secret4", "Paddler", null);
		// Two themes contain the search word, in different case, and the third does not.
		ActivityControls.add(creator, "Night kayak tour", false);
		ActivityControls.add(creator, "Kayak for beginners", false);
		ActivityControls.add(creator, "Board games", false);
		Activity home = AppDriver.logIn("13500000004", "secret4");
		activityTab(home);

		AppDriver.tap(home.findViewById(R.id.query));
		Activity search = AppDriver.follow(home);
		((EditText) search.findViewById(R.id.search)).setText("kayak");
		AppDriver.idle(1000);
		ListView hits = (ListView) search.findViewById(R.id.searchLv);
		rowOf(hits, "Night kayak tour");
		rowOf(hits, "Kayak for beginners");
		// Enter opens a separate results screen.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		Activity results = AppDriver.follow(search);
		final ListView all = (ListView) results.findViewById(R.id.searchListLv);
		rowOf(all, "Night kayak tour");
		// Exactly the two kayak activities are listed, so matching ignores case and leaves out the
		// third theme.
		assertEquals(2, all.getAdapter().getCount());
	}

	@Test
	public void creatorFinishesActivityFromMenu() {
		Backend.reset();
		String creator = Backend.addUser("86", "13500000005", "secret5", "Host", null);
		int id = ActivityControls.add(creator, "Beach cleanup", false);
		Activity home = AppDriver.logIn("13500000005", "secret5");
		final ListView list = activityTab(home);
		// Read before finishing, so the reloaded list can be checked not to change the chosen
		// city.
		String city = ((TextView) home.findViewById(R.id.tvSelectCity)).getText().toString();
		final Activity details = openDetails(home, list, "Beach cleanup");

		AppDriver.tap(details.findViewById(R.id.ivNewMore));
		Dialog menu = ShadowDialog.getLatestDialog();
		// The menu item tagged 1 finishes the activity, and dialog_button2 confirms it in the
		// dialog that follows.
		menu.getWindow().getDecorView().findViewWithTag(1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button2).performClick();
		AppDriver.waitFor(details::isFinishing);

		// the screen also closes on its view-count reply; the list is loaded again on the finish reply
		AppDriver.waitFor(() -> {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				if (rowTexts(list, i).contains("Beach cleanup")) {
					return false;
				}
			}
			return true;
		});
		// After finishing, the backend record's status is expected to be 2.
		assertEquals(2, ActivityControls.get(id).getIntValue("status"));
		assertEquals(city, ((TextView) home.findViewById(R.id.tvSelectCity)).getText().toString());
	}

	/** The list of one page of the "my activities" screen. */
	private static ListView myList(Activity screen, Class<?> page) {
		// The pages are fragments of the screen, found by class; a page that is missing throws and
		// fails the test.
		for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) screen)
				.getSupportFragmentManager().getFragments()) {
			if (page.isInstance(f)) {
				return (ListView) f.getView().findViewById(R.id.mListView);
			}
		}
		throw new AssertionError("no page " + page);
	}

	@Test
	public void myJoinedAndMyPublishedActivities() {
		Backend.reset();
		String other = Backend.addUser("86", "13500000006", "secret6", "Other", null);
		String me = Backend.addUser("86", "13500000007", "secret7", "Me", null);
		int joined = ActivityControls.add(other, "Choir rehearsal", false);
		ActivityControls.add(me, "Photo walk", false);
		ActivityControls.add(other, "Chess club", false);
		// The user joins one activity of another user; of the other two, one is the user's own and
		// one is not joined.
		ActivityControls.join(me, joined);
		Activity home = AppDriver.logIn("13500000007", "secret7");

		home.findViewById(R.id.home_tab_me).performClick();
		AppDriver.idle(0);
		AppDriver.tap(home.findViewById(R.id.me_activity));
		Activity mine = AppDriver.follow(home);
		ListView joinedList = myList(mine, com.evsarex.find.activity.manager.MyParticipationFragment.class);
		rowOf(joinedList, "Choir rehearsal");
		// Only the joined activity is listed, neither the user's own nor the unjoined one.
		assertEquals(1, joinedList.getAdapter().getCount());
		// After switching to the published page, only the user's own activity is listed there.
		mine.findViewById(R.id.tvPublish).performClick();
		AppDriver.idle(0);
		ListView publishedList = myList(mine, com.evsarex.find.activity.manager.MyPublishFragment.class);
		rowOf(publishedList, "Photo walk");
		assertEquals(1, publishedList.getAdapter().getCount());
	}

	@Test
	public void applyWithMalformedPhoneIsNotSent() {
		Backend.reset();
		String creator = Backend.addUser("86", "13500000008", "secret8", "Organiser", null);
		Backend.addUser("86", "13500000009", "secret9", "Joiner", null);
		int id = ActivityControls.add(creator, "Rooftop cinema", true);
		Activity home = AppDriver.logIn("13500000009", "secret9");
		Activity details = openDetails(home, activityTab(home), "Rooftop cinema");
		AppDriver.tap(details.findViewById(R.id.btnApplyOrCancelApply));
		Activity apply = AppDriver.follow(details);
		((EditText) apply.findViewById(R.id.etMoblie)).setText("1281234");
		// A seven-digit number must be refused on the client: a toast, the form left open and no
		// join in the backend.
		apply.findViewById(R.id.next).performClick();
		AppDriver.idle(500);

		assertEquals(apply.getString(R.string.publish_toast_8), ShadowToast.getTextOfLatestToast());
		assertFalse(apply.isFinishing());
		assertTrue(ActivityControls.get(id).getJSONArray("joins").isEmpty());
	}

	/** Picks the time filter cell showing that label on the filter screen and confirms. */
	private static void filterByTime(Activity home, int label) {
		AppDriver.tap(home.findViewById(R.id.ivSearch));
		Activity filter = AppDriver.follow(home);
		AdapterView<?> times = (AdapterView<?>) filter.findViewById(R.id.gvTime);
		// Cells are found by their label text, so the test follows what the user reads rather than
		// the cell order.
		AppDriver.clickRow(times, rowOf(times, filter.getString(label)));
		AppDriver.tap(filter.findViewById(R.id.btnConfirm));
		AppDriver.idle(0);
	}

	/** Waits until the list shows one theme and not the other. */
	private static void waitShowsOnly(final ListView list, final String shown, final String hidden) {
		AppDriver.waitFor(() -> {
			List<String> texts = new ArrayList<String>();
			// All rows' texts are gathered on each poll, so the shown theme and the missing one
			// are judged at the same moment.
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				texts.addAll(rowTexts(list, i));
			}
			return texts.contains(shown) && !texts.contains(hidden);
		});
	}

	@Test
	public void timeFilterLabelsSelectWhatTheySay() {
		Backend.reset();
		String creator = Backend.addUser("86", "13500000010", "secret10", "Planner", null);
		// The two activities differ only in the last argument, 2 and 10; the this-week label must
		// keep only the first and the next-week label only the second.
		ActivityControls.add(creator, "Harbour swim", false, 2);
		ActivityControls.add(creator, "Island hike", false, 10);
		Activity home = AppDriver.logIn("13500000010", "secret10");
		ListView list = activityTab(home);

		filterByTime(home, R.string.activity_time_this_week);
		waitShowsOnly(list, "Harbour swim", "Island hike");
		// Applied again to the same list, so the second choice must replace the first.
		filterByTime(home, R.string.activity_time_next_week);
		waitShowsOnly(list, "Island hike", "Harbour swim");
	}

	@Test
	public void timeFilterPickedAfterClearingIsApplied() {
		Backend.reset();
		String creator = Backend.addUser("86", "13500000020", "secret20", "Planner", null);
		ActivityControls.add(creator, "Harbour swim", false, 2);
		ActivityControls.add(creator, "Island hike", false, 10);
		Activity home = AppDriver.logIn("13500000020", "secret20");
		ListView list = activityTab(home);

		AppDriver.tap(home.findViewById(R.id.ivSearch));
		Activity filter = AppDriver.follow(home);
		// Clearing the conditions first must not stop the time picked afterwards from being
		// applied.
		AppDriver.tap(filter.findViewById(R.id.btnClearCondition));
		AdapterView<?> times = (AdapterView<?>) filter.findViewById(R.id.gvTime);
		AppDriver.clickRow(times, rowOf(times, filter.getString(R.string.activity_time_next_week)));
		AppDriver.tap(filter.findViewById(R.id.btnConfirm));
		AppDriver.idle(0);
		waitShowsOnly(list, "Island hike", "Harbour swim");
	}

	@Test
	public void applyWithPhoneStartingWith19IsSent() {
		Backend.reset();
		String creator = Backend.addUser("86", "13500000021", "secret21", "Organiser", null);
		Backend.addUser("86", "13500000022", "secret22", "Joiner", null);
		int id = ActivityControls.add(creator, "Kite festival", true);
		Activity home = AppDriver.logIn("13500000022", "secret22");
		Activity details = openDetails(home, activityTab(home), "Kite festival");
		AppDriver.tap(details.findViewById(R.id.btnApplyOrCancelApply));
		final Activity apply = AppDriver.follow(details);
		((EditText) apply.findViewById(R.id.etMoblie)).setText("19912345678");
		// A number starting with 19 passes the client's check and reaches the backend with the
		// join.
		apply.findViewById(R.id.next).performClick();
		AppDriver.waitFor(apply::isFinishing);
		assertEquals("19912345678", ActivityControls.get(id).getJSONArray("joins").getJSONObject(0).getString("phone"));
	}

	@Test
	public void replyToACommentShowsUnderTheActivity() {
		Backend.reset();
		String creator = Backend.addUser("86", "13500000011", "secret11", "Organiser", null);
		String guest = Backend.addUser("86", "13500000012", "secret12", "Guest", null);
		int id = ActivityControls.add(creator, "Lantern making", false);
		// The guest's comment exists before the creator opens the details.
		ActivityControls.comment(guest, id, "Can kids come?");
		Activity home = AppDriver.logIn("13500000011", "secret11");
		final Activity details = openDetails(home, activityTab(home), "Lantern making");
		ListView comments = (ListView) details.findViewById(R.id.activityDetailsListView);
		// The reply icon on that comment's row opens the reply box on the details screen.
		AppDriver.tap(AppDriver.row(comments, rowOf(comments, "Can kids come?")).findViewById(R.id.ivReply));
		((EditText) details.findViewById(R.id.etReply)).setText("Yes, bring them");
		AppDriver.tap(details.findViewById(R.id.btnSubmit));

		List<String> reply = rowTexts(comments, rowOf(comments, "Yes, bring them"));
		// The reply row shows the replier's name, the guest's name followed by a colon and a tab,
		// and the reply text.
		assertTrue(reply.toString(), reply.containsAll(java.util.Arrays.asList("Organiser", "Guest:\t", "Yes, bring them")));
		// The reply box is hidden after sending, and the screen's own back button then closes it.
		assertEquals(android.view.View.GONE, details.findViewById(R.id.replyLL).getVisibility());
		AppDriver.tap(details.findViewById(R.id.ivNewBack));
		assertTrue(details.isFinishing());
	}

	@Test
	public void reportedActivityShowsAsReported() {
		Backend.reset();
		String creator = Backend.addUser("86", "13500000013", "secret13", "Seller", null);
		Backend.addUser("86", "13500000014", "secret14", "Neighbour", null);
		ActivityControls.add(creator, "Free phones for all", false);
		Activity home = AppDriver.logIn("13500000014", "secret14");
		final Activity details = openDetails(home, activityTab(home), "Free phones for all");
		AppDriver.tap(details.findViewById(R.id.tvInformActivity));
		AppDriver.pickResult(details, report -> {
			final android.view.ViewGroup reasons = (android.view.ViewGroup) report.findViewById(R.id.report_type);
			AppDriver.waitFor(() -> reasons.getChildCount() > 0);
			// The reasons load asynchronously; the second one is chosen and sent, and the report
			// screen closes with a success toast.
			reasons.getChildAt(1).performClick();
			report.findViewById(R.id.next).performClick();
			AppDriver.waitFor(report::isFinishing);
			assertEquals(report.getString(R.string.friends_report_success), ShadowToast.getTextOfLatestToast());
		});
		final TextView inform = (TextView) details.findViewById(R.id.tvInformActivity);
		// Back on the details, the report link shows the reported text and is disabled.
		AppDriver.waitFor(() -> details.getString(R.string.find_informed).equals(inform.getText().toString()));
		assertFalse(inform.isEnabled());
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "h780dp")
	public void listTappedWhileItsRefreshSlidesBackRefreshesAgain() {
		Backend.reset();
		String creator = Backend.addUser("86", "13500000030", "secret30", "Planner", null);
		ActivityControls.add(creator, "Harbour swim", false, 2);
		Activity home = AppDriver.logIn("13500000030", "secret30");
		ListView list = activityTab(home);
		final com.evsarex.lib.view.pullableview.PullToRefreshLayout layout =
				(com.evsarex.lib.view.pullableview.PullToRefreshLayout) home.findViewById(R.id.activity_main_refresh_scrollview);
		// A first pull refreshes, and the test waits for the layout to reach DONE.
		AppDriver.drag(layout, 100, 600);
		AppDriver.waitFor(() -> layout.getState() == com.evsarex.lib.view.pullableview.PullToRefreshLayout.DONE);
		// the result has shown and the list has begun to slide back when the finger touches it
		AppDriver.idle(1005);
		// A touch while the list slides back; after it, the next pull must still refresh.
		AppDriver.drag(layout, 300, 300);
		AppDriver.idle(2000);
		// Added after the first refresh, so only a working second refresh can show it.
		ActivityControls.add(creator, "Island hike", false, 2);
		AppDriver.drag(layout, 100, 600);
		// Returns once the new activity shows in the list.
		rowOf(list, "Island hike");
	}
}
