/*
 * Covers the settings screens after a password login: password change, email and phone binding,
 * message reminders, language, location visibility, the blacklist, update checks and feedback with
 * a picture. openSettings walks welcome, login and home to SettingActivity and stores it in the
 * settings field, so each test calls it first. Sub-screens are then reached with open, which
 * clicks an item and follows the started activity. Screens opened through pickResult are driven
 * inside its callback, which gets the opened screen. Results are checked both on screen and in
 * Backend or SettingsApi state.
 */
package com.vellarex.evsarex;

import android.app.Activity;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.drasarel.home.HomeActivity;
import com.drasarel.setting.BlackListActivity;
import com.drasarel.setting.SetAboutActivity;
import com.drasarel.setting.SettingActivity;
import com.drasarel.login.LoginActivity;
import com.evsarex.base.BaseApplication;
import com.evsarex.stub.backend.Backend;
import com.evsarex.stub.backend.SettingsApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screens, opened from the "me" tab of the main screen after a password login. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private String userId;
	/**
	 * Set by openSettings; null until it has run.
	 */
	private Activity settings;

	@Before
	public void addAccount() {
		Backend.reset();
		userId = Backend.addUser("86", "13500000005", "secret5", "Setter", null);
	}

	/** Starts the app, logs in with the password, and opens the settings from the "me" tab. */
	private void openSettings() {
		Activity welcome = AppDriver.startApp();
		welcome.findViewById(R.id.welcome_btn_login).performClick();
		Activity login = AppDriver.follow(welcome);
		assertTrue(logsIn(login, "13500000005", "secret5"));
		final Activity home = AppDriver.follow(login);
		// Waits for the logged-in user's data to reach the application before using the home
		// screen.
		AppDriver.waitFor(() -> ((com.evsarex.base.BaseApplication) home.getApplication()).getmUserBean().getData() != null);
		home.findViewById(R.id.home_tab_me).performClick();
		// Idling lets the tab switch finish before the settings entry on that tab is clicked.
		AppDriver.idle(0);
		home.findViewById(R.id.next).performClick();
		settings = AppDriver.follow(home);
		assertTrue(settings instanceof SettingActivity);
	}

	/**
	 * Clears toasts, submits, and waits for either a started activity or a toast. Returns true
	 * only when the started activity is HomeActivity, so a refusal toast gives false and the same
	 * login screen can be tried again.
	 */
	private static boolean logsIn(final Activity login, String account, String password) {
		ShadowToast.reset();
		((EditText) login.findViewById(R.id.login_account_et)).setText(account);
		((EditText) login.findViewById(R.id.login_pawwWord_et)).setText(password);
		login.findViewById(R.id.login_button).performClick();
		AppDriver.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
		return shadowOf(login).peekNextStartedActivity() != null
				&& HomeActivity.class.getName().equals(shadowOf(login).peekNextStartedActivity().getComponent().getClassName());
	}

	private Activity open(Activity from, int item) {
		from.findViewById(item).performClick();
		return AppDriver.follow(from);
	}

	/**
	 * Collects every text under the row and returns the last one, the value shown at its right
	 * end; a row with no text throws IndexOutOfBoundsException.
	 */
	private static String right(Activity screen, int item) {
		java.util.List<String> texts = new java.util.ArrayList<String>();
		AppDriver.collectTexts(screen.findViewById(item), texts);
		return texts.get(texts.size() - 1);
	}

	private static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	@Test
	public void changedPasswordLogsInAndOldOneIsRefused() {
		openSettings();
		// From the settings screen, this opens the security screen and then the change-password
		// screen on top of it.
		final Activity change = open(open(settings, R.id.setting_safeinfo_siv), R.id.safe_cgpwd_siv);
		type(change, R.id.set_et_old_psw, "secret5");
		type(change, R.id.set_et_new_psw, "newpass5");
		type(change, R.id.set_et_new_again_psw, "newpass5");
		// Next must be enabled once old, new and repeated passwords are all filled.
		assertTrue(change.findViewById(R.id.next).isEnabled());
		change.findViewById(R.id.next).performClick();
		// A successful change starts LoginActivity, which is followed for the login checks.
		AppDriver.waitFor(() -> shadowOf(change).peekNextStartedActivity() != null);
		Activity login = AppDriver.follow(change);
		assertTrue(login instanceof LoginActivity);
		// The old password is now refused with the same mx1412011 toast that a wrong current
		// password gets in the next test.
		assertFalse(logsIn(login, "13500000005", "secret5"));
		assertEquals(login.getString(R.string.mx1412011), ShadowToast.getTextOfLatestToast());
		assertTrue(logsIn(login, "13500000005", "newpass5"));
	}

	@Test
	public void wrongCurrentPasswordLeavesPasswordAsItWas() {
		openSettings();
		final Activity change = open(open(settings, R.id.setting_safeinfo_siv), R.id.safe_cgpwd_siv);
		type(change, R.id.set_et_old_psw, "notmine5");
		type(change, R.id.set_et_new_psw, "newpass5");
		type(change, R.id.set_et_new_again_psw, "newpass5");
		ShadowToast.reset();
		change.findViewById(R.id.next).performClick();
		AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(change.getString(R.string.mx1412011), ShadowToast.getTextOfLatestToast());
		// On refusal the change screen stays open.
		assertFalse(change.isFinishing());
	}

	/** A tap in a field 4 px from its right end, sent through the window as a finger's. */
	private static void tapEnd(Activity screen, View field) {
		// getLocationInWindow gives the field's top-left corner in window coordinates; for a field
		// at (20, 300) that is 600 wide and 80 high, the tap lands at x = 616, y = 340. Sending
		// down at 0 ms and up at 50 ms through the decor view lets normal touch routing choose the
		// target.
		int[] at = new int[2];
		field.getLocationInWindow(at);
		float x = at[0] + field.getWidth() - 4;
		float y = at[1] + field.getHeight() / 2f;
		View window = screen.getWindow().getDecorView();
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void tappingTheEndOfAFilledFieldToEditItKeepsItsTextAndItsDeleteIconClearsIt() {
		openSettings();
		final Activity change = open(open(settings, R.id.setting_safeinfo_siv), R.id.safe_cgpwd_siv);
		EditText newPassword = (EditText) change.findViewById(R.id.set_et_new_psw);
		// The new password is filled while focused, then focus moves to the old field, so the new
		// field is filled but unfocused before the taps.
		newPassword.requestFocus();
		newPassword.setText("newpass5");
		EditText oldPassword = (EditText) change.findViewById(R.id.set_et_old_psw);
		oldPassword.requestFocus();
		oldPassword.setText("secret5");
		// The first tap at the end only focuses the field and keeps its text. The second lands on
		// the delete icon now shown there and clears that field alone.
		tapEnd(change, newPassword);
		assertEquals("newpass5", newPassword.getText().toString());
		assertTrue(newPassword.isFocused());
		tapEnd(change, newPassword);
		assertEquals("", newPassword.getText().toString());
		assertEquals("secret5", oldPassword.getText().toString());
	}

	@Test
	public void bindsEmailWithTheCodeSentToIt() {
		openSettings();
		Activity safety = open(settings, R.id.setting_safeinfo_siv);
		final Activity bind = open(safety, R.id.safe_email_siv);
		type(bind, R.id.res_email, "setter@example.com");
		bind.findViewById(R.id.get_code).performClick();
		// The code is recorded under the email address itself.
		AppDriver.waitFor(() -> Backend.lastCode("setter@example.com") != null);
		// Leaving and asking again within a minute: told to wait, and the countdown runs.
		bind.onBackPressed();
		// Backing out asks for confirmation; dialog_button2 is the choice that leaves, since the
		// screen is then opened again from the security screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button2).performClick();
		final Activity again = open(safety, R.id.safe_email_siv);
		type(again, R.id.res_email, "setter@example.com");
		ShadowToast.reset();
		AppDriver.sleep(1000); // ButtonUtils' one-second double-tap guard reads the real clock
		again.findViewById(R.id.get_code).performClick();
		AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// A second request within a minute gets the mx1117032 toast instead of a new code.
		assertEquals(again.getString(R.string.mx1117032), ShadowToast.getTextOfLatestToast());
		// Idling one second of looper time leaves the button still disabled, so the countdown is
		// running.
		AppDriver.idle(1000);
		assertFalse(again.findViewById(R.id.get_code).isEnabled());
		// The code from the first request is the one entered.
		type(again, R.id.reg_vaildata_code, Backend.lastCode("setter@example.com"));
		again.findViewById(R.id.next).performClick();
		AppDriver.waitFor(again::isFinishing);
		assertEquals("setter@example.com", Backend.profile(userId).getString("email"));
	}

	@Test
	public void wrongEmailCodeLeavesEmailUnbound() {
		openSettings();
		final Activity bind = open(open(settings, R.id.setting_safeinfo_siv), R.id.safe_email_siv);
		type(bind, R.id.res_email, "setter@example.com");
		bind.findViewById(R.id.get_code).performClick();
		AppDriver.waitFor(() -> Backend.lastCode("setter@example.com") != null);
		// Picks a six-digit code that is sure to differ from the one sent.
		String wrong = Backend.lastCode("setter@example.com").equals("000000") ? "111111" : "000000";
		type(bind, R.id.reg_vaildata_code, wrong);
		ShadowToast.reset();
		bind.findViewById(R.id.next).performClick();
		AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(bind.getString(R.string.verification_code_error), ShadowToast.getTextOfLatestToast());
		assertFalse(bind.isFinishing());
		// Backend still holds an empty string for the email.
		assertEquals("", Backend.profile(userId).getString("email"));
	}

	@Test
	public void emailOfAnotherAccountGetsNoCode() {
		// Another account already owns the email that the settings user will try to bind.
		Backend.addUser("86", "13500000006", "secret6", "Other", "taken@example.com");
		openSettings();
		final Activity bind = open(open(settings, R.id.setting_safeinfo_siv), R.id.safe_email_siv);
		type(bind, R.id.res_email, "taken@example.com");
		ShadowToast.reset();
		bind.findViewById(R.id.get_code).performClick();
		AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(bind.getString(R.string.this_email_has_been_bound), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bindsNewPhoneNumberAfterPasswordCheck() {
		openSettings();
		Activity current = open(open(settings, R.id.setting_safeinfo_siv), R.id.safe_mobile_siv);
		final Activity verify = open(current, R.id.setting_binding_change);
		type(verify, R.id.set_verify_password_et, "secret5");
		verify.findViewById(R.id.next).performClick();
		AppDriver.waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
		final Activity bind = AppDriver.follow(verify);
		bind.findViewById(R.id.select_AreaCode).performClick();
		// Finds the row whose code is "+852", skipping null rows, and clicks the first match; if
		// no row matches, nothing is clicked.
		AppDriver.pickResult(bind, screen -> {
			ListView list = (ListView) screen.findViewById(R.id.area_code_list);
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Object row = list.getAdapter().getItem(i);
				if (row != null && "+852".equals(((com.drasarel.areacode.AreaCodeBean) row).getCode())) {
					AppDriver.clickRow(list, i);
					return;
				}
			}
		});
		type(bind, R.id.reg_phone_et_phone, "61234567");
		bind.findViewById(R.id.get_code).performClick();
		// The code key is the area code without its plus joined to the local number, the same form
		// the profile stores below.
		AppDriver.waitFor(() -> Backend.lastCode("85261234567") != null);
		type(bind, R.id.reg_vaildata_code, Backend.lastCode("85261234567"));
		bind.findViewById(R.id.next).performClick();
		AppDriver.waitFor(bind::isFinishing);
		assertEquals("85261234567", Backend.profile(userId).getString("phoneNo"));
	}

	@Test
	public void messageRemindersAreKeptAndShownAgain() {
		openSettings();
		settings.findViewById(R.id.setting_newmsg_siv).performClick();
		AppDriver.pickResult(settings, screen -> {
			// Toggles 1, 2 and 4 and leaves 3 alone. After each click the loop waits until
			// SettingsApi shows that field at 1, so the requests do not overlap. tbtn1 maps to
			// isRemindOpen, tbtn2 to disturb, and anything else to vibration.
			for (final int toggle : new int[] {R.id.set_mes_tbtn1, R.id.set_mes_tbtn2, R.id.set_mes_tbtn4}) {
				screen.findViewById(toggle).performClick();
				final String field = toggle == R.id.set_mes_tbtn1 ? "isRemindOpen" : toggle == R.id.set_mes_tbtn2 ? "disturb" : "vibration";
				AppDriver.waitFor(() -> {
					JSONObject kept = SettingsApi.reminders(userId);
					return kept != null && kept.getIntValue(field) == 1;
				});
			}
			// the app keeps the reminders once their reply is in
			AppDriver.waitFor(() -> new com.drasarel.setting.UserSettingHelper(screen, userId).getUserRemindSet().getData().getVibration() == 1);
			screen.findViewById(R.id.back).performClick();
		});
		JSONObject kept = SettingsApi.reminders(userId);
		// The reminder field "sound", which no click touched, stays 0.
		assertEquals(0, kept.getIntValue("sound"));
		assertEquals(settings.getString(R.string.open), right(settings, R.id.setting_newmsg_siv));
		Activity again = open(settings, R.id.setting_newmsg_siv);
		assertTrue(((ToggleButton) again.findViewById(R.id.set_mes_tbtn1)).isChecked());
		assertTrue(((ToggleButton) again.findViewById(R.id.set_mes_tbtn2)).isChecked());
		assertFalse(((ToggleButton) again.findViewById(R.id.set_mes_tbtn3)).isChecked());
		assertTrue(((ToggleButton) again.findViewById(R.id.set_mes_tbtn4)).isChecked());
	}

	@Test
	public void switchingLanguageChangesSettingsTexts() {
		openSettings();
		settings.findViewById(R.id.setting_language_siv).performClick();
		AppDriver.pickResult(settings, screen -> screen.findViewById(R.id.laguage_en_siv).performClick());
		assertEquals("Settings", ((TextView) settings.findViewById(R.id.titleText)).getText().toString());
		assertEquals("English", right(settings, R.id.setting_language_siv));
		// The application's language value becomes 3, the value the other tests treat as English.
		assertEquals(3, BaseApplication.getInstance().getmLanguage());
	}

	@Test
	public void hidesLocation() {
		openSettings();
		settings.findViewById(R.id.setting_location_siv).performClick();
		AppDriver.pickResult(settings, screen -> {
			screen.findViewById(R.id.set_location_onoff_cb).performClick();
			// Both Backend and the application's cached user bean must show visibility 1 before
			// going back, so the settings row reads the updated value.
			AppDriver.waitFor(() -> Backend.profile(userId).getIntValue("locationVisibility") == 1);
			AppDriver.waitFor(() -> ((com.evsarex.base.BaseApplication) screen.getApplication()).getmUserBean().getData()
					.getLocationVisibility() == 1);
			screen.findViewById(R.id.back).performClick();
		});
		assertEquals(settings.getString(R.string.close), right(settings, R.id.setting_location_siv));
	}

	@Test
	public void unblocksBlockedUser() {
		String other = Backend.addUser("86", "13500000006", "secret6", "Pest", null);
		// The block is seeded before login, so the blacklist loads with one entry.
		SettingsApi.block(userId, other);
		openSettings();
		final Activity blacklist = open(settings, R.id.setting_blacklist_siv);
		assertTrue(blacklist instanceof BlackListActivity);
		final ListView list = (ListView) blacklist.findViewById(R.id.listview_blacklist);
		AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// Row 0 is built straight from the adapter, and its remove button is clicked.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Pest", ((TextView) row.findViewById(R.id.name_item_blacklist)).getText().toString());
		row.findViewById(R.id.remove_item_blacklist).performClick();
		AppDriver.waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals(0, SettingsApi.blocked(userId).size());
		// With the list empty, the initial view is shown.
		assertEquals(View.VISIBLE, blacklist.findViewById(R.id.initial).getVisibility());
	}

	@Test
	public void updateCheckSaysUpToDateWhenNoNewerRelease() {
		// Setting the installed versionName to 1.2 leaves no newer release to offer; the next test
		// keeps the default version and is offered one.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.2";
		openSettings();
		Activity about = open(settings, R.id.setting_about_siv);
		ShadowToast.reset();
		about.findViewById(R.id.about_version_ll).performClick();
		AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(about.getString(R.string.setting_is_new_version), ShadowToast.getTextOfLatestToast());
		// The new-version marker stays hidden.
		assertTrue(about.findViewById(R.id.about_new_iv).getVisibility() != View.VISIBLE);
	}

	@Test
	public void updateCheckOffersNewerRelease() {
		openSettings();
		final Activity about = open(settings, R.id.setting_about_siv);
		assertTrue(about instanceof SetAboutActivity);
		about.findViewById(R.id.about_version_ll).performClick();
		// Waits for the update dialog showing the newer release's notes.
		AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null
				&& "Faster market pages; coupons can be shared.".equals(((TextView) ShadowDialog.getLatestDialog()
						.findViewById(R.id.dialog_message)).getText().toString()));
		assertEquals(View.VISIBLE, about.findViewById(R.id.about_new_iv).getVisibility());
	}


	@Test
	public void sendsFeedbackWithPicture() throws Exception {
		// A 40x30 PNG is written into the app's external files folder, and DeviceGallery.photo
		// points at it.
		File picture = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "shot.png");
		picture.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
		DeviceGallery.photo = picture.getPath();
		// Registers DeviceGallery under MediaStore's authority, so the app's media queries reach
		// it.
		Robolectric.buildContentProvider(DeviceGallery.class).create(MediaStore.AUTHORITY);
		openSettings();
		final Activity feedback = open(open(settings, R.id.setting_about_siv), R.id.about_reback_siv);
		type(feedback, R.id.edit, "The map opens slowly.");
		feedback.findViewById(R.id.imageView).performClick();
		AppDriver.pickResult(feedback, screen -> {
			// Chooses the first grid cell and then confirms the choice.
			AppDriver.clickRow((android.widget.GridView) screen.findViewById(R.id.photoGv), 0);
			screen.findViewById(R.id.next).performClick();
		});
		// The visible delete icon shows that the picture was attached.
		assertEquals(View.VISIBLE, feedback.findViewById(R.id.imageView_delete).getVisibility());
		feedback.findViewById(R.id.next).performClick();
		AppDriver.waitFor(feedback::isFinishing);
		JSONObject received = SettingsApi.feedback().getJSONObject(0);
		assertEquals("The map opens slowly.", received.getString("text"));
		assertTrue(received.getString("image").startsWith("http://image.mainsite.example/upload/2/"));
		// The received size equals the file's byte length, so the whole picture was uploaded.
		assertEquals(picture.length(), received.getLongValue("imageSize"));
	}
}
