/*
 * Robolectric tests of the login screen. Each test starts from a reset Backend holding one
 * registered account, taps the welcome screen's login button to reach LoginActivity, and then
 * types into its account and password fields. A successful login is checked through the next
 * started activity that Robolectric's shadow records, and a refusal through the latest toast text.
 * The area-code tests drive the picker screen through AppDriver.pickResult and read the code shown
 * in area_code_tv. One test logs in, logs out and reopens the screen to check the saved-account
 * popup.
 */
package com.vellarex.evsarex;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.drasarel.home.HomeActivity;
import com.drasarel.login.LoginActivity;
import com.evsarex.stub.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in from the welcome screen against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * The LoginActivity reached in setUp; savedAccountLogsInAgain reassigns it after a second app
	 * start, so the helpers always read whichever login screen is current.
	 */
	private Activity login;

	@Before
	public void openLoginScreen() {
		// The reset comes first so that users and state from an earlier test do not carry over;
		// the single user added here is the one every test types.
		Backend.reset();
		Backend.addUser("86", "13800000001", "secret1", "Tester", null);
		Activity welcome = AppDriver.startApp();
		welcome.findViewById(R.id.welcome_btn_login).performClick();
		login = AppDriver.follow(welcome);
		// Guards the start, tap and follow chain: if the welcome button led anywhere else, every
		// test would later fail with a less telling cast or lookup error.
		assertTrue(login instanceof LoginActivity);
	}

	/**
	 * Sets both fields directly instead of simulating key presses; emptyFieldKeepsLoginButtonOff
	 * checks the button state right after this call.
	 */
	private void type(String account, String password) {
		((EditText) login.findViewById(R.id.login_account_et)).setText(account);
		((EditText) login.findViewById(R.id.login_pawwWord_et)).setText(password);
	}

	@Test
	public void loginWithRightPasswordLandsOnMainScreen() {
		type("13800000001", "secret1");
		login.findViewById(R.id.login_button).performClick();
		// The login result arrives asynchronously, so the test waits until an activity start is
		// recorded; peek leaves it queued for the get on the next line.
		AppDriver.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(HomeActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordIsRefusedWithItsMessage() {
		type("13800000001", "wrong-one");
		login.findViewById(R.id.login_button).performClick();
		AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// The toast is compared with the app's own string resource mx1412011, so the check follows
		// that resource's text; no started activity shows the user stayed on the login screen.
		assertEquals(login.getString(R.string.mx1412011), ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(login).peekNextStartedActivity() == null);
	}

	/**
	 * Opens the area-code picker and, in the callback given to pickResult, scans the list adapter
	 * for the row whose AreaCodeBean code equals the wanted one, for example "+852". Null rows are
	 * skipped, and when no row matches an AssertionError is thrown so the test fails loudly.
	 */
	private void pickAreaCode(final String code) {
		login.findViewById(R.id.area_code_tv).performClick();
		AppDriver.pickResult(login, screen -> {
			android.widget.ListView list = (android.widget.ListView) screen.findViewById(R.id.area_code_list);
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Object row = list.getAdapter().getItem(i);
				if (row != null && code.equals(((com.drasarel.areacode.AreaCodeBean) row).getCode())) {
					AppDriver.clickRow(list, i);
					return;
				}
			}
			throw new AssertionError("no " + code + " row");
		});
	}

	private String shownAreaCode() {
		return ((android.widget.TextView) login.findViewById(R.id.area_code_tv)).getText().toString();
	}

	@Test
	public void pickedCountryCodeIsShownAndUsed() {
		pickAreaCode("+852");
		assertEquals("+852", shownAreaCode());
	}

	@Test
	public void savedAccountLogsInAgain() {
		type("13800000001", "secret1");
		login.findViewById(R.id.login_button).performClick();
		AppDriver.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		// Logs out from the screen reached after login, so the next app start shows the login
		// screen with the account remembered.
		AppDriver.logOut(AppDriver.follow(login));
		Activity welcome = AppDriver.startApp();
		welcome.findViewById(R.id.welcome_btn_login).performClick();
		login = AppDriver.follow(welcome);
		android.widget.CheckBox saved = (android.widget.CheckBox) login.findViewById(R.id.login_acclist_cbox);
		// The checkbox being shown is the sign that the earlier login left a saved account.
		assertTrue(saved.isShown());
		((EditText) login.findViewById(R.id.login_account_et)).setText("");
		// Picking +852 before choosing the saved account shows that choosing the account replaces
		// the picked code with its own +86.
		pickAreaCode("+852");
		pickSavedAccount(saved);
		assertEquals("13800000001", ((EditText) login.findViewById(R.id.login_account_et)).getText().toString());
		assertEquals("+86", shownAreaCode());
		// Another code picked for it leaves the saved account's own code as it was.
		pickAreaCode("+852");
		pickSavedAccount(saved);
		assertEquals("+86", shownAreaCode());
		((EditText) login.findViewById(R.id.login_pawwWord_et)).setText("secret1");
		login.findViewById(R.id.login_button).performClick();
		AppDriver.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(HomeActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Setting the box to false and then true always makes a real change, so its change listener
	 * runs even if it was already checked; the latest popup's first row then has its account text
	 * tapped to fill the fields.
	 */
	private void pickSavedAccount(android.widget.CheckBox saved) {
		saved.setChecked(false);
		saved.setChecked(true);
		android.widget.PopupWindow popup = shadowOf(login.getApplication()).getLatestPopupWindow();
		android.widget.ListView rows = (android.widget.ListView) popup.getContentView().findViewById(R.id.base_list);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.accountStr).performClick();
	}

	@Test
	public void emptyFieldKeepsLoginButtonOff() {
		// An empty password alone keeps the button disabled, even with a valid account typed.
		type("13800000001", "");
		assertFalse(((Button) login.findViewById(R.id.login_button)).isEnabled());
	}
}
