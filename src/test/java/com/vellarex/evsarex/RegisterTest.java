/*
 * Drives registration through the welcome, register, verification and information screens. The SMS
 * code is read from Backend, keyed by the country code "86" joined directly to the local number.
 * openVerification covers the first two screens, and openInformation adds entering the code. The
 * tests then either finish the profile or check that a taken number is refused. There is no
 * @Before, so each test resets Backend itself and uses its own number.
 */
package com.vellarex.evsarex;

import android.app.Activity;
import android.widget.EditText;

import com.drasarel.home.HomeActivity;
import com.drasarel.register.InformationActivity;
import com.drasarel.register.RegisterActivity;
import com.drasarel.register.VerificationActivity;
import com.evsarex.base.BaseApplication;
import com.evsarex.stub.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering a new user from the welcome screen, with the SMS code the stand-in sent. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	/**
	 * Enters the number and a fixed password and presses next. Only the opening of the
	 * verification screen is asserted, since registeredNumberIsRefused expects the refusal toast
	 * to arrive after that screen opens.
	 */
	private Activity openVerification(String phone) {
		Activity welcome = AppDriver.startApp();
		welcome.findViewById(R.id.welcome_btn_register).performClick();
		Activity register = AppDriver.follow(welcome);
		assertTrue(register instanceof RegisterActivity);
		((EditText) register.findViewById(R.id.register_phone)).setText(phone);
		((EditText) register.findViewById(R.id.register_password)).setText("secret2");
		register.findViewById(R.id.register_next).performClick();
		Activity verification = AppDriver.follow(register);
		assertTrue(verification instanceof VerificationActivity);
		return verification;
	}

	/** Enters the code that the stand-in sent to that number, and opens the profile screen. */
	private Activity openInformation(String phone) {
		final Activity verification = openVerification(phone);
		// The code is sent asynchronously, so the wait lasts until Backend holds one under the
		// joined key.
		AppDriver.waitFor(() -> Backend.lastCode("86" + phone) != null);
		((EditText) verification.findViewById(R.id.verif_code)).setText(Backend.lastCode("86" + phone));
		verification.findViewById(R.id.verif_button).performClick();
		// Peeking leaves the started intent queued, so the following call still finds it.
		AppDriver.waitFor(() -> shadowOf(verification).peekNextStartedActivity() != null);
		return AppDriver.follow(verification);
	}

	@Test
	public void newUserRegistersWithSmsCodeAndLandsOnMainScreen() {
		// Resetting here matters because the class has no @Before method.
		Backend.reset();
		final Activity info = openInformation("13900000002");
		assertTrue(info instanceof InformationActivity);

		AppDriver.fillProfile(info, "Newbie");
		// A filled profile must be enough to enable the submit button.
		assertTrue(info.findViewById(R.id.inform_button).isEnabled());
		info.findViewById(R.id.inform_button).performClick();
		AppDriver.waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
		// getNextStartedActivity takes the intent that the peek above left in place; its target is
		// compared by class name.
		assertEquals(HomeActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void choosingWomanLeavesTheBirthdayShown() {
		Backend.reset();
		final Activity info = openInformation("13900000004");

		AppDriver.fillProfile(info, "Newbie");
		// The woman option is chosen after the profile is filled and before submitting.
		info.findViewById(R.id.inform_women).performClick();
		info.findViewById(R.id.inform_button).performClick();
		AppDriver.waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
		// The new user's id comes from the app's session, because the test never received it from
		// Backend. The saved birthdayViableType must be 1.
		assertEquals(1, Backend.profile(BaseApplication.getInstance().getSSOUserId()).getIntValue("birthdayViableType"));
	}

	@Test
	public void registeredNumberIsRefused() {
		Backend.reset();
		// The number is registered beforehand so the registration attempt meets an existing
		// account.
		Backend.addUser("86", "13900000003", "secret3", "Taken", null);
		openVerification("13900000003");
		AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// The expected toast is read from resources, so the check holds in whatever locale the app
		// runs.
		assertEquals(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.mx1117010), ShadowToast.getTextOfLatestToast());
	}
}
