package com.vellarex.evsarex;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasarel.card.CardActivity;
import com.drasarel.classify.AllIndustryClassifyDataBean;
import com.drasarel.shopping.Merchant.MerchantAllGoods;
import com.drasarel.shopping.bean.ShopClassifyBean.ShopClassifyData;
import com.drasarel.shopping.coupon.CouponDetailsActivity;
import com.drasarel.shopping.coupon.CouponListActivity;
import com.drasarel.wallet.ConfirmInfoActivity;
import com.drasarel.wallet.dialog.MxPasswordDialog;
import com.evsarex.base.BaseApplication;
import com.evsarex.config.Constant;
import com.evsarex.purchasegoods.BuytheresultsActivity;
import com.evsarex.purchasegoods.SubmitOrdersActivity;
import com.evsarex.lib.view.RefreshScrollView.PullToRefreshListView;
import com.evsarex.stub.backend.Backend;
import com.evsarex.utils.FileOpreation;
import com.uns.pay.example.UnsPayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
		AppDriver.tap(bag.findViewById(tabId));
		AppDriver.idle(0);
		final ListView rows = ((PullToRefreshListView) bag.findViewById(listId)).getRefreshableView();
		AppDriver.waitFor(() -> texts(rows).contains(name));
		return texts(rows);
	}

	/**
	 * From a shop page: its coupon block, the shop's coupon list (whose only coupon shows that
	 * state), and that coupon's detail once loaded.
	 */
	private static Activity couponDetail(Activity shop, final String state) {
		final View ticket = shop.findViewById(R.id.merchant_ticketView);
		AppDriver.waitFor(() -> "30 off hotpot".equals(((TextView) ticket.findViewById(R.id.merchant_ticketName)).getText().toString()));
		ticket.performClick();
		Activity coupons = AppDriver.follow(shop);
		assertTrue(coupons instanceof MerchantAllGoods);
		final AdapterView<?> grid = (AdapterView<?>) coupons.findViewById(R.id.merchant_tickets_gridview);
		AppDriver.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		assertTrue(texts(grid.getAdapter().getView(0, null, grid)).contains(state));
		AppDriver.clickRow(grid, 0);
		final Activity detail = AppDriver.follow(coupons);
		assertTrue(detail instanceof CouponDetailsActivity);
		AppDriver.waitFor(() -> "30 off hotpot".equals(((TextView) detail.findViewById(R.id.market_coupon_name_tv)).getText().toString()));
		return detail;
	}

	/** Taps the coupon detail's receive button; returns the dialog it shows, with that text. */
	private static Dialog receive(Activity detail, int text) {
		detail.findViewById(R.id.market_coupon_immediately_to_receive_btn).performClick();
		AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(texts(shown.getWindow().getDecorView()).contains(detail.getString(text)));
		return shown;
	}

	@Test
	public void couponReceivedFromItsDetailIsInTheCardBag() {
		home = AppDriver.logIn("13600000009", "secret9");
		Activity shop = openNearestShop();
		Activity detail = couponDetail(shop, shop.getString(R.string.market_coupon_to_receive));
		Dialog received = receive(detail, R.string.market_coupon_get_dialog_tips);
		received.findViewById(R.id.dialog_button2).performClick();
		Activity bag = AppDriver.follow(detail);
		assertTrue(bag instanceof CardActivity);
		assertTrue(bagRows(bag, R.id.tv_card_coupons, R.id.card_coupons_lv, "30 off hotpot").contains("X1"));
	}

	@Test
	public void couponPageDialsItsShopListsTheShopsHonouringItAndGoesBack() {
		home = AppDriver.logIn("13600000009", "secret9");
		Activity shop = openNearestShop();
		final Activity detail = couponDetail(shop, shop.getString(R.string.market_coupon_to_receive));
		AppDriver.tap(detail.findViewById(R.id.market_coupon_call_phone_tv));
		android.content.Intent dial = org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity();
		assertEquals(android.content.Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:075500000001", dial.getDataString());

		MarketTest.moreShopsListsBothRedHotpotShops(detail);

		AppDriver.tap(detail.findViewById(R.id.back));
		assertTrue(detail.isFinishing());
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
	 * From the market tab: one of the nearest shop's recommended goods (the first is "Beef hotpot
	 * for two", 188 coins), its buy button, and the order form once it knows the wallet.
	 */
	private Activity orderForm(int goodsView, final String goodsName) {
		home.findViewById(R.id.home_tab_market).performClick();
		AppDriver.idle(0);
		final ListView list = (ListView) home.findViewById(R.id.market_parent_listview);
		AppDriver.waitFor(() -> list.getAdapter().getCount() > 1);
		AppDriver.row(list, list.getHeaderViewsCount()).findViewById(goodsView).performClick();
		final Activity detail = AppDriver.follow(home);
		// the page's goods part, with the buy button, is added once the detail reply is in
		AppDriver.waitFor(() -> texts(detail.getWindow().getDecorView()).contains(goodsName)
				&& detail.findViewById(R.id.follow_shop_info).getVisibility() == View.VISIBLE);
		AppDriver.tap(detail.findViewById(R.id.follow_shop_info));
		Activity form = AppDriver.follow(detail);
		assertTrue(form instanceof SubmitOrdersActivity);
		return form;
	}

	/** Taps the order form's pay button once the form has the user's wallet. */
	private static void tapPay(final Activity form) {
		AppDriver.waitFor(() -> ((BaseApplication) form.getApplication()).getmWalletBean() != null);
		AppDriver.tap(form.findViewById(R.id.pay));
	}

	/** Pays the order form: the order, then the password typed into the password dialog. */
	private static void pay(Activity form, String password) {
		tapPay(form);
		AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MxPasswordDialog && ShadowDialog.getLatestDialog().isShowing());
		final Dialog passwordDialog = ShadowDialog.getLatestDialog();
		WalletTest.typeGrid(passwordDialog.findViewById(R.id.pswView_dialog_password), password);
	}

	@Test
	public void goodsBoughtWithCoinsTakeTheCoinsAndArriveInTheCardBag() {
		homeWithCoins("500");
		final Activity form = orderForm(R.id.market_recommend_item_layout_double_first, "Beef hotpot for two");
		pay(form, WalletTest.PAY_PWD);
		AppDriver.waitFor(() -> org.robolectric.Shadows.shadowOf(form).peekNextStartedActivity() != null);
		Activity result = AppDriver.follow(form);
		assertTrue(result instanceof BuytheresultsActivity);
		AppDriver.tap(result.findViewById(R.id.look_page));
		Activity bag = AppDriver.follow(result);
		assertTrue(bag instanceof CardActivity);
		assertTrue(bagRows(bag, R.id.tv_card_exchange, R.id.card_exchange_lv, "Beef hotpot for two").contains("X1"));
		WalletTest.waitForCoins(WalletTest.openWallet(home), "312");
	}

	@Test
	public void wrongPaymentPasswordIsRefusedAndNothingIsBought() {
		homeWithCoins("500");
		final Activity form = orderForm(R.id.market_recommend_item_layout_double_first, "Beef hotpot for two");
		pay(form, "000000");
		AppDriver.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof MxPasswordDialog));
		Dialog warning = ShadowDialog.getLatestDialog();
		assertEquals(form.getString(R.string.dialog_password_password_error),
				((TextView) warning.findViewById(R.id.tv_dialog_title)).getText().toString());
		assertTrue(!form.isFinishing());
		WalletTest.waitForCoins(WalletTest.openWallet(home), "500");
	}

	@Test
	public void noOrderWithTooFewCoinsOrStock() {
		homeWithCoins("100");
		Activity form = orderForm(R.id.market_recommend_item_layout_double_first, "Beef hotpot for two");
		tapPay(form);
		AppDriver.idle(0);
		assertEquals(form.getString(R.string.dialog_password_not_sufficient_funds),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title)).getText().toString());

		// "Lamb platter" (68 coins) is sold out (stock 0 in market.json)
		form = orderForm(R.id.market_recommend_item_layout_double_second, "Lamb platter");
		ShadowToast.reset();
		tapPay(form);
		AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(form.getString(R.string.Inventory_is_zero), ShadowToast.getTextOfLatestToast());
		assertTrue(!(ShadowDialog.getLatestDialog() instanceof MxPasswordDialog));
	}

	@Test
	public void aCouponGoesOnceToAnAccount() {
		home = AppDriver.logIn("13600000009", "secret9");
		Activity shop = openNearestShop();
		Activity detail = couponDetail(shop, shop.getString(R.string.market_coupon_to_receive));
		receive(detail, R.string.market_coupon_get_dialog_tips).findViewById(R.id.dialog_button1).performClick();
		detail.finish();
		AppDriver.idle(0);
		detail = couponDetail(shop, shop.getString(R.string.merchant_receiveed));
		receive(detail, R.string.market_coupon_getmax_dialog_tips).findViewById(R.id.dialog_button2).performClick();
		Activity bag = AppDriver.follow(detail);
		assertTrue(bagRows(bag, R.id.tv_card_coupons, R.id.card_coupons_lv, "30 off hotpot").contains("X1"));
	}

	@Test
	public void payingWithoutAWalletOpensTheWalletSetUp() {
		home = AppDriver.logIn("13600000009", "secret9");
		Activity form = orderForm(R.id.market_recommend_item_layout_double_first, "Beef hotpot for two");
		AppDriver.tap(form.findViewById(R.id.pay));
		Activity setUp = AppDriver.follow(form);
		assertTrue(setUp instanceof ConfirmInfoActivity);
		assertEquals(1, setUp.getIntent().getIntExtra("isBuyInWall", 0));
	}

	/** The position of the market home's category tile with that id, or -1. */
	private static int tile(GridView tiles, int id) {
		for (int i = 0; tiles.getAdapter() != null && i < tiles.getAdapter().getCount(); i++) {
			if (((ShopClassifyData) tiles.getAdapter().getItem(i)).getId() == id) {
				return i;
			}
		}
		return -1;
	}

	/** The shop names of the coupon list's rows. */
	private static List<String> couponShops(ListView shops) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < shops.getAdapter().getCount(); i++) {
			out.add(((TextView) AppDriver.row(shops, i).findViewById(R.id.market_recommend_title_tv)).getText().toString());
		}
		return out;
	}

	/** Opens the coupon list's filter tab headed by that text. */
	private static void openTab(Activity coupons, String title) {
		View tab = AppDriver.findText(coupons.getWindow().getDecorView(), title);
		while (!tab.hasOnClickListeners()) {
			tab = (View) tab.getParent();
		}
		tab.performClick();
		AppDriver.idle(1000);
	}

	@Test
	public void couponTileListsCouponsByShopNarrowedByCategoryAndAreaOnToADetail() {
		home = AppDriver.logIn("13600000009", "secret9");
		home.findViewById(R.id.home_tab_market).performClick();
		AppDriver.idle(0);
		final GridView tiles = (GridView) home.findViewById(R.id.market_place_classify_gv);
		AppDriver.waitFor(() -> tile(tiles, -1) >= 0);
		AppDriver.clickRow(tiles, tile(tiles, -1));
		final Activity coupons = AppDriver.follow(home);
		assertTrue(coupons instanceof CouponListActivity);
		final ListView shops = (ListView) coupons.findViewById(R.id.market_search_result_list_lv);
		// it opens with every shop of the city that gives out coupons, nearest first, no distance chosen
		AppDriver.waitFor(() -> couponShops(shops).equals(java.util.Arrays.asList("Red Hotpot House", "Page Bookstore")));

		// the filter's categories are read when its tab opens: once they have arrived
		AppDriver.waitFor(() -> FileOpreation.readObjectFromFile(Constant.SHOP_ALL_CLASSIFYSHOP_CACHE) instanceof AllIndustryClassifyDataBean);
		openTab(coupons, coupons.getString(R.string.classify_name_all));
		ListView main = (ListView) coupons.findViewById(R.id.classify_main_list);
		AppDriver.clickRow(main, 0);
		ListView sub = (ListView) coupons.findViewById(R.id.classify_sub_list);
		AppDriver.clickRow(sub, 0);
		AppDriver.waitFor(() -> couponShops(shops).equals(java.util.Collections.singletonList("Red Hotpot House")));

		// the city tab: tapping its second area (Futian) leaves its distances to pick; within 10000m
		// it lists Futian's coupon shop, not Luohu's Page Bookstore (4 km off)
		openTab(coupons, coupons.getString(R.string.classify_name_all_city));
		// each area row carries the count of the city's shops in that district (Luohu, Futian)
		List<String> counted = new ArrayList<String>();
		for (int i = 0; i < main.getAdapter().getCount(); i++) {
			View area = AppDriver.row(main, i);
			String num = ((TextView) area.findViewById(R.id.classify_item_num)).getText().toString();
			if (!"0".equals(num)) {
				counted.add(((TextView) area.findViewById(R.id.classify_item_name)).getText() + " " + num);
			}
		}
		assertEquals(java.util.Arrays.asList("罗湖区 1", "福田区 1"), counted);
		AppDriver.clickRow(main, 1);
		AppDriver.clickRow(sub, 3);
		AppDriver.waitFor(() -> couponShops(shops).equals(java.util.Collections.singletonList("Red Hotpot House")));

		View row = AppDriver.row(shops, 0);
		assertTrue(texts(row).contains("30 off hotpot"));
		row.findViewById(R.id.market_coupon_item_layout_single).performClick();
		final Activity detail = AppDriver.follow(coupons);
		assertTrue(detail instanceof CouponDetailsActivity);
		AppDriver.waitFor(() -> "30 off hotpot".equals(((TextView) detail.findViewById(R.id.market_coupon_name_tv)).getText().toString()));
	}
}
