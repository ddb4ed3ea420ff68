/*
 * A single Robolectric test that registers one user, logs in by hand through the welcome and login
 * screens, and then calls AppDriver.logOut on the main screen. It checks three things: logOut
 * returns the SettingActivity it went through, that screen started LoginActivity, and the
 * application's SSO token is now an empty string.
 */
package com.vellarex.evsarex;

import android.app.Activity;
import android.widget.EditText;

import com.drasarel.home.HomeActivity;
import com.drasarel.login.LoginActivity;
import com.drasarel.setting.SettingActivity;
import com.evsarex.base.BaseApplication;
import com.evsarex.stub.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging out from the settings screen, reached through the "me" tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

	@Test
	public void exitButtonOfSettingsEndsSessionAndOpensLoginScreen() {
		Backend.reset();
		Backend.addUser("86", "13400000007", "secret7", "Leaver", null);
		Activity welcome = AppDriver.startApp();
		welcome.findViewById(R.id.welcome_btn_login).performClick();
		final Activity login = AppDriver.follow(welcome);
		((EditText) login.findViewById(R.id.login_account_et)).setText("13400000007");
		((EditText) login.findViewById(R.id.login_pawwWord_et)).setText("secret7");
		login.findViewById(R.id.login_button).performClick();
		// The login result arrives asynchronously, so the follow below waits until a started
		// activity is recorded.
		AppDriver.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		final Activity home = AppDriver.follow(login);
		assertTrue(home instanceof HomeActivity);

		final Activity settings = AppDriver.logOut(home);
		assertTrue(settings instanceof SettingActivity);
		assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		// The token is read from BaseApplication, which every activity shares, so an empty value
		// shows the session ended for the whole app and not only on this screen.
		assertEquals("", ((BaseApplication) settings.getApplication()).getSSOToken());
	}
}
