/*
 * Walks the forgotten-password flow from the welcome screen through the phone screen, or the
 * e-mail screen, then the code step and the new-password form back to login. openForgottenPassword
 * seeds one user and stops on the phone screen. reset requests a code, reads it from the backend
 * by the address it was sent to, and sets the same new password twice. logsIn tries credentials
 * and reports whether the home screen started, and each test checks that the old password is
 * refused and the new one accepted.
 */
package com.vellarex.evsarex;

import android.app.Activity;
import android.widget.EditText;

import com.drasarel.findpwd.ForEmailActivity;
import com.drasarel.findpwd.ForPassword;
import com.drasarel.findpwd.ForPhoneActivity;
import com.drasarel.home.HomeActivity;
import com.drasarel.login.LoginActivity;
import com.evsarex.stub.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Resetting a forgotten password by phone or e-mail with the code the stand-in sent. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

	private Activity phoneScreen;

	@Before
	public void openForgottenPassword() {
		Backend.reset();
		Backend.addUser("86", "13700000004", "oldpass1", "Forgetful", "me@example.com");
		Activity welcome = AppDriver.startApp();
		welcome.findViewById(R.id.welcome_btn_login).performClick();
		Activity login = AppDriver.follow(welcome);
		login.findViewById(R.id.fag_pass).performClick();
		phoneScreen = AppDriver.follow(login);
		assertTrue(phoneScreen instanceof ForPhoneActivity);
	}

	/** Asks for the code, types it, and sets the new password; returns the login screen it goes back to. */
	private Activity reset(final Activity screen, String to) {
		screen.findViewById(R.id.get_code).performClick();
		// The backend stores the code under the recipient. For the phone flow the caller passes
		// the first two addUser arguments joined together.
		AppDriver.waitFor(() -> Backend.lastCode(to) != null);
		((EditText) screen.findViewById(R.id.reg_vaildata_code)).setText(Backend.lastCode(to));
		screen.findViewById(R.id.next).performClick();
		// Verifying the code is asynchronous, so the test waits until an activity has actually
		// been started before following it.
		AppDriver.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		final Activity newPassword = AppDriver.follow(screen);
		assertTrue(newPassword instanceof ForPassword);
		((EditText) newPassword.findViewById(R.id.ed_pwd)).setText("newpass1");
		((EditText) newPassword.findViewById(R.id.ed_pwd2)).setText("newpass1");
		newPassword.findViewById(R.id.next).performClick();
		AppDriver.waitFor(() -> shadowOf(newPassword).peekNextStartedActivity() != null);
		Activity login = AppDriver.follow(newPassword);
		assertTrue(login instanceof LoginActivity);
		return login;
	}

	private boolean logsIn(final Activity login, String account, String password) {
		// Clearing toasts stops a toast from an earlier attempt being read as this attempt's
		// result.
		ShadowToast.reset();
		((EditText) login.findViewById(R.id.login_account_et)).setText(account);
		((EditText) login.findViewById(R.id.login_pawwWord_et)).setText(password);
		login.findViewById(R.id.login_button).performClick();
		// Waits for either outcome: the next screen being started or a refusal toast.
		AppDriver.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
		// peekNextStartedActivity leaves the intent queued, and getNextStartedActivity removes it.
		// A second logsIn call in the same test therefore does not see the first call's intent.
		return shadowOf(login).peekNextStartedActivity() != null
				&& HomeActivity.class.getName().equals(shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void resetByPhoneThenOnlyNewPasswordLogsIn() {
		((EditText) phoneScreen.findViewById(R.id.reg_phone_et_phone)).setText("13700000004");
		Activity login = reset(phoneScreen, "8613700000004");
		assertTrue(!logsIn(login, "13700000004", "oldpass1"));
		// A refused login must show this specific message, not just fail to start the home screen.
		assertEquals(login.getString(R.string.mx1412011), ShadowToast.getTextOfLatestToast());
		assertTrue(logsIn(login, "13700000004", "newpass1"));
	}

	@Test
	public void resetByEmailThenNewPasswordLogsIn() {
		// button1 switches from the phone screen to the e-mail screen.
		phoneScreen.findViewById(R.id.button1).performClick();
		Activity emailScreen = AppDriver.follow(phoneScreen);
		assertTrue(emailScreen instanceof ForEmailActivity);
		((EditText) emailScreen.findViewById(R.id.res_email)).setText("me@example.com");
		Activity login = reset(emailScreen, "me@example.com");
		assertTrue(!logsIn(login, "me@example.com", "oldpass1"));
		assertTrue(logsIn(login, "me@example.com", "newpass1"));
	}
}
