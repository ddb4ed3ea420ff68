package com.vellarex.evsarex;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasarel.card.CardActivity;
import com.drasarel.shopping.Merchant.MerchantAllGoods;
import com.drasarel.shopping.coupon.CouponDetailsActivity;
import com.evsarex.lib.view.RefreshScrollView.PullToRefreshListView;
import com.evsarex.stub.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Coupons of a market shop and goods bought with coins (data: stubs/backend/data/market.json, cardbag.json). */
@RunWith(RobolectricTestRunner.class)
public class ShoppingTest {

	private Activity home;

	@Before
	public void accounts() {
		Backend.reset();
		Backend.addUser("86", "13600000009", "secret9", "Buyer", null);
	}

	private static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		AppDriver.collectTexts(v, out);
		return out;
	}

	/** From the main screen: the market tab, then the page of the nearest recommended shop. */
	private Activity openNearestShop() {
		home.findViewById(R.id.home_tab_market).performClick();
		AppDriver.idle(0);
		final ListView list = (ListView) home.findViewById(R.id.market_parent_listview);
		AppDriver.waitFor(() -> list.getAdapter().getCount() > 1);
		View row = AppDriver.row(list, list.getHeaderViewsCount());
		row.findViewById(R.id.market_activity_item_layout).performClick();
		final Activity shop = AppDriver.follow(home);
		AppDriver.waitFor(() -> texts(shop.getWindow().getDecorView()).contains("Red Hotpot House"));
		return shop;
	}

	/** The card bag's list (coupons or exchange cards), once it shows that name. */
	private static List<String> bagRows(Activity bag, int tabId, int listId, final String name) {
		bag.findViewById(tabId).performClick();
		AppDriver.idle(0);
		final ListView rows = ((PullToRefreshListView) bag.findViewById(listId)).getRefreshableView();
		AppDriver.waitFor(() -> texts(rows).contains(name));
		return texts(rows);
	}

	@Test
	public void couponReceivedFromItsDetailIsInTheCardBag() {
		home = AppDriver.logIn("13600000009", "secret9");
		final Activity shop = openNearestShop();
		final View ticket = shop.findViewById(R.id.merchant_ticketView);
		AppDriver.waitFor(() -> "30 off hotpot".equals(((TextView) ticket.findViewById(R.id.merchant_ticketName)).getText().toString()));
		shop.findViewById(R.id.merchant_ticketView).performClick();
		Activity coupons = AppDriver.follow(shop);
		assertTrue(coupons instanceof MerchantAllGoods);
		final AdapterView<?> grid = (AdapterView<?>) coupons.findViewById(R.id.merchant_tickets_gridview);
		AppDriver.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		AppDriver.clickRow(grid, 0);
		final Activity detail = AppDriver.follow(coupons);
		assertTrue(detail instanceof CouponDetailsActivity);
		AppDriver.waitFor(() -> "30 off hotpot".equals(((TextView) detail.findViewById(R.id.market_coupon_name_tv)).getText().toString()));

		detail.findViewById(R.id.market_coupon_immediately_to_receive_btn).performClick();
		AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog received = ShadowDialog.getLatestDialog();
		assertTrue(texts(received.getWindow().getDecorView()).contains(detail.getString(R.string.market_coupon_get_dialog_tips)));
		received.findViewById(R.id.dialog_button2).performClick();
		Activity bag = AppDriver.follow(detail);
		assertTrue(bag instanceof CardActivity);
		assertTrue(bagRows(bag, R.id.tv_card_coupons, R.id.card_coupons_lv, "30 off hotpot").contains("X1"));
	}
}
