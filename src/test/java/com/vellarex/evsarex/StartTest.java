/*
 * Checks the app's start on Robolectric. A first launch shows the welcome carousel, which moves on
 * by itself, and its login button opens the login screen. A later launch shows the start picture
 * the first launch saved, checked pixel by pixel.
 */
package com.vellarex.evsarex;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drasarel.login.LoginActivity;
import com.drasarel.startpage.StartPageActivity;
import com.drasarel.welcome.WelcomeActivity;
import com.evsarex.config.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's start: launcher, welcome carousel, on to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startShowsWelcomeCarouselAndLoginOpensLoginScreen() {
		Activity welcome = AppDriver.startApp();
		assertTrue(welcome instanceof WelcomeActivity);
		// The dots container comes from the library's resources; three dots are expected, one per
		// page.
		ViewGroup dots = (ViewGroup) welcome.findViewById(com.evsarex.lib.R.id.viewGroup);
		assertEquals(3, dots.getChildCount());
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.adv_pager);
		int first = pager.getCurrentItem();
		AppDriver.idle(5000);
		// After 5000 ms of looper time the pager is expected to have moved on by exactly one page.
		assertEquals(first + 1, pager.getCurrentItem());
		assertTrue(welcome.findViewById(R.id.welcome_btn_register).isShown());

		welcome.findViewById(R.id.welcome_btn_login).performClick();
		assertTrue(AppDriver.follow(welcome) instanceof LoginActivity);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void secondStartShowsTheStartPicture() {
		AppDriver.startApp();
		// The first start saves the start picture; the second launch is only built once that file
		// exists.
		AppDriver.waitFor(new File(Constant.STARTPAGE_PATH, "startpage.png")::exists);

		Application app = RuntimeEnvironment.getApplication();
		// The package's launch intent is used to build StartPageActivity, as a real second launch
		// would.
		Activity again = Robolectric.buildActivity(StartPageActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) again.findViewById(R.id.start_page_picture)).getDrawable()).getBitmap();
		// stubs/backend/data/ad/initpage.png: a white disc on teal (decoded as RGB 565)
		assertEquals(270, shown.getWidth());
		// The width is 270, so x 135 is the centre column, where the white disc is expected.
		assertEquals(Color.WHITE, shown.getPixel(135, 240));
		int teal = shown.getPixel(5, 5);
		// Red must be exactly 0, while green and blue only need to pass 120. These loose bounds
		// allow for the colour rounding of RGB 565.
		assertTrue(Color.red(teal) == 0 && Color.green(teal) > 120 && Color.blue(teal) > 120);
	}
}
