/*
 * Logs in a user whose nickname is left empty and expects the login to lead to the
 * profile-completion screen. The test fills that screen through AppDriver's pickers, then checks
 * both the home screen that follows and the profile the backend then holds.
 */
package com.vellarex.evsarex;

import android.app.Activity;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.drasarel.home.HomeActivity;
import com.drasarel.register.PerfectActivity;
import com.evsarex.stub.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A first login with an unfinished profile goes through completing it with the pickers. */
@RunWith(RobolectricTestRunner.class)
public class PerfectProfileTest {

	@Test
	public void firstLoginCompletesProfileWithPickersAndStandInKeepsIt() {
		Backend.reset();
		// The fourth argument is the nickname. It is left empty here, and this test expects that
		// to route the login to PerfectActivity rather than to home.
		String userId = Backend.addUser("86", "13600000005", "secret5", "", null);
		Activity welcome = AppDriver.startApp();
		welcome.findViewById(R.id.welcome_btn_login).performClick();
		final Activity login = AppDriver.follow(welcome);
		((EditText) login.findViewById(R.id.login_account_et)).setText("13600000005");
		((EditText) login.findViewById(R.id.login_pawwWord_et)).setText("secret5");
		login.findViewById(R.id.login_button).performClick();
		// The login reply comes back later, so the test waits for the login screen to ask for its
		// next screen before following it.
		AppDriver.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		final Activity perfect = AppDriver.follow(login);
		assertTrue(perfect instanceof PerfectActivity);

		AppDriver.fillProfile(perfect, "Finished");
		// The birthday the picker filled in is read before submitting, so its expected stored
		// value can be computed below with the app's own getTimeSecond conversion.
		String birthday = ((EditText) perfect.findViewById(R.id.inform_birthday)).getText().toString();
		perfect.findViewById(R.id.inform_button).performClick();
		AppDriver.waitFor(() -> shadowOf(perfect).peekNextStartedActivity() != null);
		assertEquals(HomeActivity.class.getName(), shadowOf(perfect).getNextStartedActivity().getComponent().getClassName());

		JSONObject profile = Backend.profile(userId);
		assertEquals("Finished", profile.getString("nickName"));
		assertEquals(0, profile.getIntValue("guide"));
		assertTrue(profile.getIntValue("occupation") > 0);
		assertTrue(profile.getString("homeTown").length() > 0);
		assertEquals(com.drasarel.register.InformationActivity.getTimeSecond(birthday), profile.getLongValue("birthday"));
	}
}
