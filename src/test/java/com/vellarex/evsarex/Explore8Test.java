package com.vellarex.evsarex;

import android.app.Activity;
import android.widget.EditText;
import android.view.View;
import com.evsarex.stub.backend.Backend;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import java.util.ArrayList;
import java.util.List;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Explore8Test {
	@Test
	public void explore() throws Exception {
		Backend.reset();
		Backend.addUser("86", "13800000001", "secret1", "Tester", null);
		Activity welcome = AppDriver.startApp();
		welcome.findViewById(R.id.welcome_btn_login).performClick();
		final Activity login = AppDriver.follow(welcome);
		((EditText) login.findViewById(R.id.login_account_et)).setText("13800000001");
		((EditText) login.findViewById(R.id.login_pawwWord_et)).setText("secret1");
		login.findViewById(R.id.login_button).performClick();
		AppDriver.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Activity home = AppDriver.follow(login);
		home.findViewById(R.id.home_tab_market).performClick();
		AppDriver.idle(0);
		Thread.sleep(3000);
		AppDriver.idle(0);
		List<String> t = new ArrayList<>();
		AppDriver.collectTexts(home.getWindow().getDecorView(), t);
		System.out.println("TEXTS " + t);
		android.widget.ListView lv = (android.widget.ListView) home.findViewById(R.id.market_parent_listview);
		System.out.println("ROWS " + lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(1, null, lv);
		row.findViewById(R.id.market_activity_item_layout).performClick();
		Activity shop = AppDriver.follow(home);
		System.out.println("SHOP " + shop);
		Thread.sleep(3000);
		AppDriver.idle(0);
		t.clear();
		AppDriver.collectTexts(shop.getWindow().getDecorView(), t);
		System.out.println("TEXTS " + t);
	}
}
