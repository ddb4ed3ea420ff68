/*
 * Drives profile edits through the personal info screen opened from my profile page, with each
 * field on its own edit screen. It then checks the profile page, the tag editor and the backend
 * profile. A second test checks the validation toasts of the nickname and group-name screens. The
 * private helpers type into an edit screen and then either wait for it to close on save or return
 * the toast it shows while it stays open.
 */
package com.vellarex.evsarex;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drasarel.personal.PersonCenterActivity;
import com.evsarex.stub.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Editing my profile from my profile page: nickname, mood, tags, school and favourite place. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

	@Test
	public void editedFieldsShowOnMyProfilePageAndStandInKeepsThem() {
		Backend.reset();
		String me = Backend.addUser("86", "13500000021", "secret21", "Before", null);
		Activity home = AppDriver.logIn("13500000021", "secret21");
		final Activity center = AppDriver.openFromMeTab(home, R.id.me_person_center_rl);
		assertTrue(center instanceof PersonCenterActivity);

		// The profile page's next button opens the personal info screen. Everything inside this
		// pickResult runs on that screen, and its back tap returns to the profile page.
		AppDriver.tap(center.findViewById(R.id.next));
		AppDriver.pickResult(center, personal -> {
			AppDriver.tap(personal.findViewById(R.id.option_nickname_lay));
			AppDriver.pickResult(personal, screen -> save(screen, "After", null));
			// A saved nickname is confirmed with the mx0000000 toast.
			assertEquals(personal.getString(R.string.mx0000000), ShadowToast.getTextOfLatestToast());
			// the mood, favourite place and school rows are empty yet: each row is tapped, not its value
			assertEquals("", text(personal, R.id.option_mood));
			AppDriver.tap(personal.findViewById(R.id.option_mood_lay));
			AppDriver.pickResult(personal, screen -> save(screen, "Sunny today", null));
			assertEquals("Sunny today", text(personal, R.id.option_mood));
			AppDriver.tap(personal.findViewById(R.id.option_favoritePlace_lay));
			AppDriver.pickResult(personal, screen -> save(screen, "The old harbour", null));
			AppDriver.tap(personal.findViewById(R.id.option_school_lay));
			// The school screen has two fields, and the second holds the major. The profile page
			// shows them joined as school&major, while the backend keeps them apart as school and
			// expertise.
			AppDriver.pickResult(personal, screen -> save(screen, "Riverside College", "Physics"));
			AppDriver.tap(personal.findViewById(R.id.options_tags));
			AppDriver.pickResult(personal, screen -> {
				ViewGroup suggested = (ViewGroup) screen.findViewById(R.id.tagNoChange);
				// Suggested tags arrive later. The first suggestion is Travel, which together with
				// the typed Chess gives the two tags the profile page lists.
				AppDriver.waitFor(() -> suggested.getChildCount() > 0);
				suggested.getChildAt(0).findViewById(R.id.tagTextView).performClick();
				((EditText) screen.findViewById(R.id.editTags)).setText("Chess");
				screen.findViewById(R.id.btnTagOK).performClick();
				AppDriver.idle(0);
				screen.findViewById(R.id.next).performClick();
				AppDriver.waitFor(screen::isFinishing);
			});
			personal.findViewById(R.id.back).performClick();
		});

		assertEquals("After", text(center, R.id.personal_name));
		assertEquals("Sunny today", text(center, R.id.personal_mood));
		assertEquals("The old harbour", text(center, R.id.personal_infested_place));
		assertEquals("Riverside College&Physics", text(center, R.id.personal_school_major));
		List<String> tags = new ArrayList<String>();
		AppDriver.collectTexts(center.findViewById(R.id.personal_tag_container), tags);
		assertEquals("[Travel, Chess]", tags.toString());
		// the tags row opens the tag editor with my tags
		AppDriver.tap(center.findViewById(R.id.personal_tag_container));
		AppDriver.pickResult(center, screen -> {
			List<String> chosen = new ArrayList<String>();
			AppDriver.collectTexts(screen.findViewById(R.id.tagChange), chosen);
			assertEquals("[Travel, Chess]", chosen.toString());
			screen.findViewById(R.id.back).performClick();
		});

		JSONObject profile = Backend.profile(me);
		assertEquals("After", profile.getString("nickName"));
		assertEquals("Sunny today", profile.getString("lastDailyMood"));
		// The backend keeps the tags as one string joined with a vertical bar.
		assertEquals("Travel|Chess", profile.getString("tags"));
		assertEquals("The old harbour", profile.getString("favoritePlace"));
		assertEquals("Riverside College", profile.getString("school"));
		assertEquals("Physics", profile.getString("expertise"));
	}

	@Test
	public void nicknameAndGroupNameMistakesGetTheirOwnToast() {
		Backend.reset();
		String me = Backend.addUser("86", "13500000022", "secret22", "Before", null);
		Activity home = AppDriver.logIn("13500000022", "secret22");
		Activity center = AppDriver.openFromMeTab(home, R.id.me_person_center_rl);
		AppDriver.tap(center.findViewById(R.id.next));
		AppDriver.pickResult(center, personal -> {
			// Here the nickname value itself is tapped rather than its row, and it opens the same
			// edit screen.
			personal.findViewById(R.id.option_nickname).performClick();
			AppDriver.pickResult(personal, screen -> {
				// An empty nickname and one containing a space are each refused with their own
				// toast. An all-digit nickname is then saved.
				assertEquals("昵称不能为空", refused(screen, R.id.edit, ""));
				assertEquals("昵称只能包含中文、字母、数字和下划线", refused(screen, R.id.edit, "River Otter"));
				save(screen, "20261217", null);
			});
			personal.findViewById(R.id.back).performClick();
		});
		assertEquals("20261217", Backend.profile(me).getString("nickName"));

		home.findViewById(R.id.home_tab_chat).performClick();
		AppDriver.idle(0);
		// The group-name check is reached through the chat tab's second tab, the friend group
		// screen and its next button. It refuses a space the same way the nickname screen does.
		home.findViewById(R.id.id_chat_rb2).performClick();
		AppDriver.idle(0);
		AppDriver.tap(home.findViewById(R.id.friendGroup));
		Activity groups = AppDriver.follow(home);
		groups.findViewById(R.id.next).performClick();
		AppDriver.pickResult(groups, name -> assertEquals("名称只能包含中文、字母、数字和下划线", refused(name, R.id.group_name, "River Otter")));
	}

	/** Types the text into the field, taps save, and returns the toast the screen then shows (it stays open). */
	private static String refused(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
		screen.findViewById(R.id.next).performClick();
		AppDriver.idle(0);
		// A refused entry must leave the screen open, so the toast read next is the one this save
		// tap raised.
		assertTrue(!screen.isFinishing());
		return ShadowToast.getTextOfLatestToast();
	}

	/** Types into an edit screen's field(s), saves, and waits until the reply closes it. */
	private static void save(Activity screen, String text, String second) {
		((EditText) screen.findViewById(R.id.edit)).setText(text);
		if (second != null) {
			((EditText) screen.findViewById(R.id.edit2)).setText(second);
		}
		screen.findViewById(R.id.next).performClick();
		// The screen closes only after the backend's reply, so the wait is needed before the
		// caller checks the updated field.
		AppDriver.waitFor(screen::isFinishing);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
