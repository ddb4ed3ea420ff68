package com.vellarex.evsarex;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.drasarel.login.LoginActivity;
import com.drasarel.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's start: launcher, welcome carousel, on to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startShowsWelcomeCarouselAndLoginOpensLoginScreen() {
		Activity welcome = AppDriver.startApp();
		assertTrue(welcome instanceof WelcomeActivity);
		ViewGroup dots = (ViewGroup) welcome.findViewById(com.evsarex.lib.R.id.viewGroup);
		assertEquals(3, dots.getChildCount());
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.adv_pager);
		int first = pager.getCurrentItem();
		AppDriver.idle(5000);
		assertEquals(first + 1, pager.getCurrentItem());
		assertTrue(welcome.findViewById(R.id.welcome_btn_register).isShown());

		welcome.findViewById(R.id.welcome_btn_login).performClick();
		assertTrue(AppDriver.follow(welcome) instanceof LoginActivity);
	}
}
