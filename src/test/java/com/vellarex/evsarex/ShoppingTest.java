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
import com.drasarel.wallet.dialog.MxPasswordDialog;
import com.evsarex.base.BaseApplication;
import com.evsarex.purchasegoods.BuytheresultsActivity;
import com.evsarex.purchasegoods.SubmitOrdersActivity;
import com.evsarex.lib.view.RefreshScrollView.PullToRefreshListView;
import com.evsarex.stub.backend.Backend;
import com.uns.pay.example.UnsPayActivity;

import org.junit.After;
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
		UnsPayActivity.sPaid = false;
	}

	@After
	public void unpaid() {
		UnsPayActivity.sPaid = false;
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

	/** Logs in, sets up the wallet and buys coins (the payment app answering paid); returns the main screen. */
	private Activity homeWithCoins(String coins) {
		home = AppDriver.logIn("13600000009", "secret9");
		Activity wallet = WalletTest.setUpWallet(home, "13600000009");
		UnsPayActivity.sPaid = true;
		WalletTest.buyCoins(wallet, coins);
		WalletTest.waitForCoins(WalletTest.openWallet(home), coins);
		return home;
	}

	/**
	 * From the market tab: the nearest shop's first recommended goods ("Beef hotpot for two",
	 * 188 coins), its buy button, and the order form once it knows the wallet.
	 */
	private Activity orderForm() {
		home.findViewById(R.id.home_tab_market).performClick();
		AppDriver.idle(0);
		final ListView list = (ListView) home.findViewById(R.id.market_parent_listview);
		AppDriver.waitFor(() -> list.getAdapter().getCount() > 1);
		AppDriver.row(list, list.getHeaderViewsCount()).findViewById(R.id.market_recommend_item_layout_double_first).performClick();
		final Activity detail = AppDriver.follow(home);
		final View buy = detail.findViewById(R.id.follow_shop_info);
		AppDriver.waitFor(() -> texts(detail.getWindow().getDecorView()).contains("Beef hotpot for two") && buy.getVisibility() == View.VISIBLE);
		buy.performClick();
		final Activity form = AppDriver.follow(detail);
		assertTrue(form instanceof SubmitOrdersActivity);
		AppDriver.waitFor(() -> ((BaseApplication) form.getApplication()).getmWalletBean() != null);
		return form;
	}

	/** Pays the order form: the order, then the password typed into the password dialog. */
	private static void pay(Activity form, String password) {
		form.findViewById(R.id.pay).performClick();
		AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MxPasswordDialog && ShadowDialog.getLatestDialog().isShowing());
		final Dialog passwordDialog = ShadowDialog.getLatestDialog();
		WalletTest.typeGrid(passwordDialog.findViewById(R.id.pswView_dialog_password), password);
	}

	@Test
	public void goodsBoughtWithCoinsTakeTheCoinsAndArriveInTheCardBag() {
		homeWithCoins("500");
		final Activity form = orderForm();
		pay(form, WalletTest.PAY_PWD);
		AppDriver.waitFor(() -> org.robolectric.Shadows.shadowOf(form).peekNextStartedActivity() != null);
		Activity result = AppDriver.follow(form);
		assertTrue(result instanceof BuytheresultsActivity);
		result.findViewById(R.id.look_page).performClick();
		Activity bag = AppDriver.follow(result);
		assertTrue(bag instanceof CardActivity);
		assertTrue(bagRows(bag, R.id.tv_card_exchange, R.id.card_exchange_lv, "Beef hotpot for two").contains("X1"));
		WalletTest.waitForCoins(WalletTest.openWallet(home), "312");
	}

	@Test
	public void wrongPaymentPasswordIsRefusedAndNothingIsBought() {
		homeWithCoins("500");
		final Activity form = orderForm();
		pay(form, "000000");
		AppDriver.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof MxPasswordDialog));
		Dialog warning = ShadowDialog.getLatestDialog();
		assertEquals(form.getString(R.string.dialog_password_password_error),
				((TextView) warning.findViewById(R.id.tv_dialog_title)).getText().toString());
		assertTrue(!form.isFinishing());
		WalletTest.waitForCoins(WalletTest.openWallet(home), "500");
	}
}
