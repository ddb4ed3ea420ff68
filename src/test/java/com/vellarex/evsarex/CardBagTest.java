/*
 * Tests the card bag screen opened from the "me" tab. openBag resets the backend, seeds a new
 * user's cards from goods id and count pairs, logs in, and builds CardActivity from the intent the
 * me tab starts. It keeps that activity's controller in bagScreen so backToBag can pause and
 * resume the bag after a detail screen finishes. The tests cover the exchange and coupon lists,
 * using a coupon and its disappearance from the bag, an exchange card's price, calling for a gift
 * card and the records this leaves, and a shop's branch list.
 */
package com.vellarex.evsarex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drasarel.card.CardActivity;
import com.drasarel.card.CardCouponsDetailsActivity;
import com.drasarel.card.CardExchangeDetailsActivity;
import com.drasarel.card.CardGiftDetailsActivity;
import com.drasarel.card.CardRecordsActivity;
import com.evsarex.lib.view.RefreshScrollView.PullToRefreshListView;
import com.evsarex.stub.backend.Backend;
import com.evsarex.stub.backend.CardbagApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The card bag, reached from the "me" tab: its two lists, using a card, the records. */
@RunWith(RobolectricTestRunner.class)
public class CardBagTest {

	/**
	 * Set by openBag, so every test must call openBag before backToBag.
	 */
	private ActivityController<CardActivity> bagScreen;

	/** Logs in as a new user holding those cards and opens the card bag from the "me" tab. */
	private Activity openBag(String phone, int... goodsIdAndCount) {
		Backend.reset();
		String userId = Backend.addUser("86", phone, "secret18", "Carder", null);
		// The varargs are read in pairs, id then count. For example, (5001, 1, 6001, 2) gives one
		// 5001 and two 6001. An odd length throws ArrayIndexOutOfBoundsException at the last id.
		for (int i = 0; i < goodsIdAndCount.length; i += 2) {
			CardbagApi.give(userId, goodsIdAndCount[i], goodsIdAndCount[i + 1]);
		}
		Activity home = AppDriver.logIn(phone, "secret18");
		home.findViewById(R.id.home_tab_me).performClick();
		// Gives the tab switch a chance to run before the card pocket view is looked up and
		// tapped.
		AppDriver.idle(0);
		AppDriver.tap(home.findViewById(R.id.me_card_pocket));
		// Under Robolectric, the tap only records the intent. The bag is built here from that
		// intent with setup(), which drives it through create, start and resume.
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(CardActivity.class.getName(), open.getComponent().getClassName());
		bagScreen = Robolectric.buildActivity(CardActivity.class, open).setup();
		return bagScreen.get();
	}

	private static ListView list(Activity a, int id) {
		// The lists are wrapped in a pull-to-refresh view. Counts and rows come from the inner
		// ListView, which includes a header row.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	private static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		AppDriver.collectTexts(v, out);
		return out;
	}

	/** What Android does to the card bag when the screen opened on top of it goes away. */
	private void backToBag() {
		// Going through pause before resume makes the bag see the same lifecycle calls it would
		// get on returning from a screen on top.
		bagScreen.pause().resume();
	}

	@Test
	public void receivedCouponAndExchangeCardShowAndUsedCouponLeavesTheBag() {
		final Activity bag = openBag("13700000018", 5001, 1, 6001, 2);
		final ListView exchange = list(bag, R.id.card_exchange_lv);
		final ListView coupons = list(bag, R.id.card_coupons_lv);
		// A count of 2 means one card after the header, so the card rows are read at position 1.
		AppDriver.waitFor(() -> exchange.getCount() == 2 && coupons.getCount() == 2); // each has one header
		// Goods 6001, given twice, shows as X2 in the exchange list, and goods 5001, given once,
		// shows as X1 in the coupon list.
		assertEquals("[Pot of oolong, 2024-01-01 - 2099-12-31, X2]", texts(exchange.getChildAt(1)).toString());
		assertEquals("[Bread 20% off, 2024-01-01 - 2099-12-31, X1]", texts(coupons.getChildAt(1)).toString());

		// The coupon tab is selected first so that the coupon list is the one clicked.
		AppDriver.tap(bag.findViewById(R.id.tv_card_coupons));
		AppDriver.clickRow(coupons, 1);
		final Activity detail = AppDriver.follow(bag);
		assertTrue(detail instanceof CardCouponsDetailsActivity);
		final TextView shop = (TextView) detail.findViewById(R.id.card_store_name_tv);
		AppDriver.waitFor(() -> shop.getText().toString().equals("Corner Bakery"));
		TextView use = (TextView) detail.findViewById(R.id.coupons_bottom_bt);
		assertEquals(detail.getString(R.string.card_coupons_use), use.getText().toString());
		AppDriver.tap(use);
		// The first dialog button confirms using the coupon, after which the detail screen
		// finishes.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button1).performClick();
		AppDriver.waitFor(detail::isFinishing);

		// With its only coupon used, the bag must switch the coupon area to the no-data layout.
		// That layout's suggestion list must hold more than one row.
		backToBag();
		final TextView suggestion = (TextView) bag.findViewById(R.id.card_coupons_name_tv);
		AppDriver.waitFor(() -> bag.findViewById(R.id.card_coupons_no_data_ll).getVisibility() == View.VISIBLE
				&& list(bag, R.id.card_coupons_no_data_lv).getCount() > 1);
		assertEquals(View.GONE, bag.findViewById(R.id.card_coupons_has_data_ll).getVisibility());
		// "you may like": coupons not in the bag, so the used one is among them again
		List<String> liked = texts(list(bag, R.id.card_coupons_no_data_lv));
		assertTrue(liked.toString(), liked.contains("Bread 20% off") && liked.contains("Free apple with any basket"));

		// the exchange card's detail shows that card's price
		AppDriver.waitFor(() -> exchange.getCount() == 2);
		AppDriver.clickRow(exchange, 1);
		final Activity card = AppDriver.follow(bag);
		assertTrue(card instanceof CardExchangeDetailsActivity);
		final TextView price = (TextView) card.findViewById(R.id.exchange_mobi_tv);
		// The price is the mobi string followed by "+¥15".
		AppDriver.waitFor(() -> price.getText().toString().equals(card.getString(R.string.mobi) + "+¥15"));
		AppDriver.tap(card.findViewById(R.id.back));
		assertTrue(card.isFinishing());
	}

	@Test
	public void usedGiftCardDialsAndRecordsShowItBoughtAndUsed() {
		// The single gift card is the only exchange row.
		final Activity bag = openBag("13700000028", 6003, 1);
		final ListView exchange = list(bag, R.id.card_exchange_lv);
		AppDriver.waitFor(() -> exchange.getCount() == 2);
		AppDriver.clickRow(exchange, 1);
		final Activity gift = AppDriver.follow(bag);
		assertTrue(gift instanceof CardGiftDetailsActivity);
		// The call button and the card name appear only once the detail has loaded, so both are
		// awaited before reading the button.
		AppDriver.waitFor(() -> gift.findViewById(R.id.call_bt).getVisibility() == View.VISIBLE
				&& ((TextView) gift.findViewById(R.id.exchange_name_tv)).getText().length() > 0);
		TextView call = (TextView) gift.findViewById(R.id.call_bt);
		assertEquals(gift.getString(R.string.call_now), call.getText().toString());
		AppDriver.tap(call);
		// Here the second dialog button confirms the call. The screen then finishes and must have
		// started an ACTION_CALL intent.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button2).performClick();
		AppDriver.waitFor(gift::isFinishing);
		assertEquals(Intent.ACTION_CALL, shadowOf(gift).getNextStartedActivity().getAction());

		// The used gift card leaves the exchange area empty. The next button opens the records.
		backToBag();
		AppDriver.waitFor(() -> bag.findViewById(R.id.card_exchange_no_data_ll).getVisibility() == View.VISIBLE);
		AppDriver.tap(bag.findViewById(R.id.next));
		final Activity records = AppDriver.follow(bag);
		assertTrue(records instanceof CardRecordsActivity);
		final ListView rows = (ListView) records.findViewById(R.id.card_records_lv);
		// Two records are expected: row 0 with the used status, and row 1 with the bought status
		// and the card's name.
		AppDriver.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		String used = records.getString(R.string.card_records_status2);
		String bought = records.getString(R.string.card_records_status1);
		assertTrue(texts(rows.getChildAt(0)).toString(), texts(rows.getChildAt(0)).contains(used));
		assertTrue(texts(rows.getChildAt(1)).contains(bought));
		assertTrue(texts(rows.getChildAt(1)).contains("Fruit box gift card"));
	}

	@Test
	public void giftCardOfAShopWithBranchesListsTheBranches() {
		final Activity bag = openBag("13700000029", 6004, 1);
		final ListView exchange = list(bag, R.id.card_exchange_lv);
		AppDriver.waitFor(() -> exchange.getCount() == 2);
		AppDriver.clickRow(exchange, 1);
		final Activity gift = AppDriver.follow(bag);
		AppDriver.waitFor(() -> ((TextView) gift.findViewById(R.id.exchange_name_tv)).getText().length() > 0);
		AppDriver.tap(gift.findViewById(R.id.public_general_store_rl));
		// The store row opens a new screen, followed here, whose shop list must reach two rows.
		final ListView shops = (ListView) AppDriver.follow(gift).findViewById(R.id.merchant_shops_listview);
		AppDriver.waitFor(() -> shops.getAdapter() != null && shops.getAdapter().getCount() == 2);
		assertTrue(texts(AppDriver.row(shops, 1)).contains("Red Hotpot House Dongguan"));
	}
}
