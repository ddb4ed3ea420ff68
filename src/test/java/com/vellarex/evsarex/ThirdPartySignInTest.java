/*
 * Drives a third-party sign-in from the welcome screen under Robolectric. An unknown identity is
 * walked through registration, SMS verification and profile entry to the home screen. After a
 * log-out, the same sign-in opens home directly. Backend is reset first because its state is
 * static, and the second sign-in depends on the registration made earlier in this same test.
 */
package com.vellarex.evsarex;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.widget.EditText;

import com.drasarel.home.HomeActivity;
import com.drasarel.register.InformationActivity;
import com.drasarel.register.RegisterActivity;
import com.evsarex.stub.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WeChat sign-in through the sign-in stand-in: an unlinked identity registers, then signs straight in;
 * an unlinked Weibo identity on the login screen is sent to register.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartySignInTest {

	/**
	 * Starts the app anew on each call and taps the welcome screen's tvWeixin entry. It returns
	 * whatever screen that starts: the test expects register on the first call and home on the
	 * second.
	 */
	private static Activity signInWithWeChat() {
		final Activity welcome = AppDriver.startApp();
		welcome.findViewById(R.id.tvWeixin).performClick();
		// The sign-in answers asynchronously, so the screen is followed only once it has started
		// something; following earlier would find no started activity.
		AppDriver.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		return AppDriver.follow(welcome);
	}

	@Test
	public void weChatIdentityRegistersThenSignsStraightIn() {
		Backend.reset();
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		// Registers a package under this name with Robolectric's package manager, so the app finds
		// that client installed when it checks for it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);

		Activity register = signInWithWeChat();
		assertTrue(register instanceof RegisterActivity);
		((EditText) register.findViewById(R.id.register_phone)).setText("13500000006");
		((EditText) register.findViewById(R.id.register_password)).setText("secret6");
		register.findViewById(R.id.register_next).performClick();
		final Activity verification = AppDriver.follow(register);
		// The code is kept under "86" joined to the typed number, here "8613500000006". Waiting
		// for it keeps the next line from typing null before the send completes.
		AppDriver.waitFor(() -> Backend.lastCode("8613500000006") != null);
		((EditText) verification.findViewById(R.id.verif_code)).setText(Backend.lastCode("8613500000006"));
		verification.findViewById(R.id.verif_button).performClick();
		AppDriver.waitFor(() -> shadowOf(verification).peekNextStartedActivity() != null);
		final Activity info = AppDriver.follow(verification);
		assertTrue(info instanceof InformationActivity);
		String nickName = ((EditText) info.findViewById(R.id.inform_nickname)).getText().toString();
		// The nickname arrives prefilled from the third-party identity. The test keeps that name
		// when filling the rest of the profile.
		assertTrue(nickName.startsWith("WeChat"));
		AppDriver.fillProfile(info, nickName);
		info.findViewById(R.id.inform_button).performClick();
		AppDriver.waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
		Activity home = AppDriver.follow(info);
		assertTrue(home instanceof HomeActivity);
		// Logging out leads to the login screen, which is followed so its own buttons can be
		// pressed.
		final Activity login = AppDriver.follow(AppDriver.logOut(home));
		// the login screen's own third-party sign-in, after a registration in this run
		login.findViewById(R.id.sin_login).performClick();
		AppDriver.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertTrue(AppDriver.follow(login) instanceof RegisterActivity);
		// This is the same sign-in as the first one, but the number is now registered, so it must
		// skip registration and open home.
		Activity again = signInWithWeChat();
		assertTrue(again instanceof HomeActivity);
	}
}
