/*
 * Robolectric tests of the market tab and the shop, goods, category, search and city screens it
 * leads to, run against data served by the Backend class. Before each test a fresh user logs in
 * through AppDriver, the market tab is opened, and the test waits until the recommend list holds
 * more than its header. Tests then tap views or rows, follow the newly started activity, and wait
 * for asynchronous loads with AppDriver.waitFor. They compare either the texts
 * AppDriver.collectTexts gathers or single TextViews. The static helpers rowWith and find search a
 * view tree for an exact text, and moreShopsListsBothRedHotpotShops is package-visible so other
 * tests can reuse it.
 */
package com.vellarex.evsarex;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drasarel.shopping.Merchant.MerchantActivity;
import com.evsarex.stub.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The market tab of the main screen: shops, goods, search, categories and cities (data: stubs/backend/data/market.json). */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {

	/**
	 * The main screen returned by AppDriver.logIn; helpers read the market views from it and
	 * follow new screens started from it.
	 */
	private Activity home;

	@Before
	public void logInAndOpenMarket() {
		Backend.reset();
		Backend.addUser("86", "13800000008", "secret8", "Shopper", null);
		home = AppDriver.logIn("13800000008", "secret8");
		home.findViewById(R.id.home_tab_market).performClick();
		// The count must exceed one because header views count toward the adapter, so a lone
		// header would otherwise satisfy the wait before any shop has loaded.
		AppDriver.idle(0);
		AppDriver.waitFor(() -> recommendList().getAdapter().getCount() > 1);
	}

	private ListView recommendList() {
		return (ListView) home.findViewById(R.id.market_parent_listview);
	}

	/**
	 * Both overloads return the texts of a view tree in the order collectTexts appends them; tests
	 * compare them as lists or through toString, for example "[Red Hotpot House, 221m, ...]".
	 */
	private static List<String> texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	private static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		AppDriver.collectTexts(v, out);
		return out;
	}

	/**
	 * Taps a goods or coupon page's "more shops" (its shop 6001's merchant has two shops, market.json
	 * "merchants") and checks that MerchantAllShops lists both, nearest the user first; closes the list.
	 */
	static void moreShopsListsBothRedHotpotShops(Activity detail) {
		TextView more = (TextView) detail.findViewById(R.id.shop_more);
		// The label is the shop-info string resource followed by the shop count in parentheses, so
		// "(2)" checks the merchant's shop count before the list is opened.
		assertEquals(detail.getString(R.string.shop_info_generalstore) + "(2)", more.getText().toString());
		AppDriver.tap(more);
		Activity all = AppDriver.follow(detail);
		assertTrue(all instanceof com.drasarel.shopping.Merchant.MerchantAllShops);
		final ListView rows = (ListView) all.findViewById(R.id.merchant_shops_listview);
		// The list loads asynchronously; requiring a count of exactly 2 also catches extra rows.
		AppDriver.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		// Rows come in order of distance from the user, so the Shenzhen shop at 221m comes before
		// the Dongguan one at 63361m.
		assertEquals("[Red Hotpot House, 221m, 1 Futian Road, Shenzhen]", texts(AppDriver.row(rows, 0)).toString());
		assertEquals("[Red Hotpot House Dongguan, 63361m, 2 Dongcheng Road, Dongguan]", texts(AppDriver.row(rows, 1)).toString());
		// Finishing the list leaves the caller's detail page as the current screen for its next
		// checks.
		all.finish();
	}

	/** Taps the shop block of the n-th recommended shop (0 = nearest) and waits for its page. */
	private Activity openRecommendedShop(int n) {
		ListView list = recommendList();
		// Header rows are skipped by adding the header count to n; for example, n = 0 with one
		// header asks the adapter for position 1. The click then goes to
		// market_activity_item_layout inside that row's view.
		View row = list.getAdapter().getView(list.getHeaderViewsCount() + n, null, list);
		row.findViewById(R.id.market_activity_item_layout).performClick();
		final Activity shop = AppDriver.follow(home);
		// The shop data arrives asynchronously, so the page counts as loaded only once some text
		// contains this fixed label.
		AppDriver.waitFor(() -> texts(shop).toString().contains("粉丝"));
		return shop;
	}

	@Test
	public void marketHomeListsNearbyShopsAndOpensOne() {
		// Five recommended shops are expected once the header rows are subtracted from the adapter
		// count.
		assertEquals(5, recommendList().getAdapter().getCount() - recommendList().getHeaderViewsCount());
		Activity shop = openRecommendedShop(0);
		assertTrue(shop instanceof MerchantActivity);
		assertEquals("Red Hotpot House", ((TextView) shop.findViewById(R.id.merchant_Name)).getText().toString());
		assertTrue(texts(shop).contains("¥238.0"));
	}

	@Test
	public void shopPostsShowOnItsPageAndALikeIsKept() {
		final Activity shop = openRecommendedShop(0);
		final View moments = shop.findViewById(R.id.merchant_monentsView);
		// The moments block fills asynchronously; waiting for its count label before reading
		// merchant_ticketName avoids reading an empty title.
		AppDriver.waitFor(() -> texts(shop).contains("店铺动态（2）"));
		assertEquals("Beef hotpot for two with shrimp balls tonight",
				((TextView) moments.findViewById(R.id.merchant_ticketName)).getText().toString());
		moments.performClick();
		final Activity list = AppDriver.follow(shop);
		final ListView posts = (ListView) list.findViewById(R.id.merchant_dynamic_listview);
		AppDriver.waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getCount() == 2);
		View row = AppDriver.row(posts, 0);
		assertEquals("0人赞过", ((TextView) row.findViewById(R.id.merchant_liker_num)).getText().toString());
		AppDriver.tap(row.findViewById(R.id.merchant_btn_like));
		// The row is rebuilt from the adapter after the tap because the old view may hold stale
		// text; the count going from 0 to 1 and the checked box show the like was applied.
		row = AppDriver.row(posts, 0);
		assertEquals("1人赞过", ((TextView) row.findViewById(R.id.merchant_liker_num)).getText().toString());
		assertTrue(((android.widget.CheckBox) row.findViewById(R.id.merchant_btn_like)).isChecked());

		row.performClick();
		final Activity post = AppDriver.follow(list);
		AppDriver.waitFor(() -> texts(post).contains("Beef hotpot for two with shrimp balls tonight"));
		final android.widget.GridView goods = (android.widget.GridView) post.findViewById(R.id.dynamic_info_gridview);
		assertEquals(2, goods.getAdapter().getCount());
		assertTrue(rowWith(goods, "Beef hotpot for two") >= 0 && rowWith(goods, "Shrimp balls") >= 0);
		assertTrue(texts(post).contains("Red Hotpot House"));

		// the backend kept the like: the list, opened again, shows it
		post.finish();
		list.finish();
		moments.performClick();
		final ListView again = (ListView) AppDriver.follow(shop).findViewById(R.id.merchant_dynamic_listview);
		AppDriver.waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 2);
		row = AppDriver.row(again, 0);
		assertEquals("1人赞过", ((TextView) row.findViewById(R.id.merchant_liker_num)).getText().toString());
		assertTrue(((android.widget.CheckBox) row.findViewById(R.id.merchant_btn_like)).isChecked());
	}

	/** Follows the nearest recommended shop from its page; returns that page. */
	private Activity followNearestShop() {
		final Activity shop = openRecommendedShop(0);
		// The follow call completes asynchronously; the wait ends once the page's count label
		// shows 1, the count after this one follow on a freshly reset Backend.
		AppDriver.tap(shop.findViewById(R.id.merchant_follow));
		AppDriver.waitFor(() -> texts(shop).contains("粉丝 1"));
		return shop;
	}

	/** The chat tab's followed-merchants screen, once it lists a shop. */
	private Activity openFollowedMerchants() {
		// Reaches the followed merchants in three taps: the chat tab, its id_chat_rb2 button, then
		// the friendShangJia entry, with idle calls in between so each tab change takes effect
		// first.
		home.findViewById(R.id.home_tab_chat).performClick();
		AppDriver.idle(0);
		home.findViewById(R.id.id_chat_rb2).performClick();
		AppDriver.idle(0);
		AppDriver.tap(home.findViewById(R.id.friendShangJia));
		final Activity followed = AppDriver.follow(home);
		// The pull-to-refresh widget wraps the real ListView, and the wait requires rows beyond
		// the headers.
		final ListView rows = ((com.evsarex.lib.view.RefreshScrollView.PullToRefreshListView) followed
				.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		AppDriver.waitFor(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount());
		return followed;
	}

	@Test
	public void followedShopIsListedAmongFollowedMerchants() {
		Activity shop = followNearestShop();
		assertEquals(shop.getString(R.string.merchant_text_unfollow),
				((TextView) shop.findViewById(R.id.merchant_text_follow)).getText().toString());
		assertTrue(texts(openFollowedMerchants()).contains("Red Hotpot House"));
	}

	@Test
	public void followedMerchantIsFoundByPartOfItsName() {
		followNearestShop();
		Activity followed = openFollowedMerchants();
		AppDriver.tap(followed.findViewById(R.id.query));
		final Activity search = AppDriver.follow(followed);
		android.widget.EditText field = (android.widget.EditText) search.findViewById(R.id.search_friend_comment);
		field.setText("house");
		// Calling onEditorAction with IME_ACTION_SEARCH simulates pressing the keyboard's search
		// key, which starts the search.
		field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		final ListView found = (ListView) search.findViewById(R.id.search_friend_listview);
		AppDriver.waitFor(() -> found.getAdapter().getCount() > 0);
		// Canton Tea House holds the word too, but is not followed
		assertEquals(1, found.getAdapter().getCount());
		assertTrue(texts(search).contains("Red Hotpot House"));
	}

	@Test
	public void tappedGoodsOfAShopPageOpensItsShop() {
		final Activity shop = openRecommendedShop(0);
		// Waits for a price to show in the goods grid before clicking its first cell, since until
		// then the grid could still be empty.
		AppDriver.waitFor(() -> texts(shop).contains("¥238.0"));
		AppDriver.clickRow((android.widget.AdapterView<?>) shop.findViewById(R.id.merchant_gridview), 0);
		final Activity again = AppDriver.follow(shop);
		// Tapping goods on a shop page opens a MerchantActivity for the shop those goods belong
		// to, which here is the same shop.
		assertTrue(again instanceof MerchantActivity);
		AppDriver.waitFor(() -> texts(again).contains("¥238.0"));
		assertEquals("Red Hotpot House", ((TextView) again.findViewById(R.id.merchant_Name)).getText().toString());
	}

	@Test
	public void branchCountOfAShopPageListsItsMerchantsShopsWithDistances() {
		final Activity shop = openRecommendedShop(0);
		// market.json's merchant 60 has this shop and one in Dongguan
		AppDriver.waitFor(() -> texts(shop.findViewById(R.id.merchantNum)).contains("2"));
		AppDriver.tap(shop.findViewById(R.id.merchantNum));
		final Activity all = AppDriver.follow(shop);
		assertTrue(all instanceof com.drasarel.shopping.Merchant.MerchantAllShops);
		final ListView rows = (ListView) all.findViewById(R.id.merchant_shops_listview);
		AppDriver.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		// distances from the shop's own point, which its page sends
		assertEquals("[Red Hotpot House, 0m, 1 Futian Road, Shenzhen]", texts(AppDriver.row(rows, 0)).toString());
		assertEquals("[Red Hotpot House Dongguan, 63286m, 2 Dongcheng Road, Dongguan]", texts(AppDriver.row(rows, 1)).toString());
		// Tapping layout2 of the second row starts an activity whose data is a tel URI carrying
		// the Dongguan shop's number.
		AppDriver.tap(AppDriver.row(rows, 1).findViewById(R.id.layout2));
		assertEquals("tel:076900000005", shadowOf(all).getNextStartedActivity().getDataString());
	}

	@Test
	public void pullingUpTheShopPageShowsItsNextGoods() {
		final Activity shop = openRecommendedShop(0);
		AppDriver.waitFor(() -> texts(shop).contains("¥238.0"));
		com.evsarex.lib.view.RefreshScrollView.PullToRefreshScrollView scroll =
				(com.evsarex.lib.view.RefreshScrollView.PullToRefreshScrollView) shop.findViewById(R.id.scrollView);
		// Scrolls the inner view to its end first, so that the drag from y 800 up to y 200 is read
		// as a pull from the bottom.
		scroll.getRefreshableView().scrollTo(0, 100000);
		AppDriver.drag(scroll, 800, 200);
		// ¥6.0 appears only on the next page of goods; the first page's prices must still be
		// present, which shows the new page was appended and did not replace the old one.
		AppDriver.waitFor(() -> texts(shop).contains("¥6.0"));
		List<String> shown = texts(shop);
		assertTrue(shown.contains("¥129.0"));
		assertTrue(shown.contains("¥238.0"));
	}

	@Test
	public void goodsCollectedOnItsDetailIsListedInMyCollectionsAndItsMoreShopsListed() {
		ListView list = recommendList();
		// The position equal to the header count is the first recommended item; its first double
		// cell opens a goods detail.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		row.findViewById(R.id.market_recommend_item_layout_double_first).performClick();
		final Activity detail = AppDriver.follow(home);
		// right_title_banner shows the collect count and may not exist until the detail is
		// inflated, hence the null check before reading "0".
		AppDriver.waitFor(() -> detail.findViewById(R.id.right_title_banner) != null
				&& "0".equals(((TextView) detail.findViewById(R.id.right_title_banner)).getText().toString()));
		detail.findViewById(R.id.right_title_banner).performClick();
		AppDriver.waitFor(() -> "1".equals(((TextView) detail.findViewById(R.id.right_title_banner)).getText().toString()));
		// The first collect shows the toast from the shop_info_collected_first string resource.
		assertEquals(detail.getString(R.string.shop_info_collected_first), ShadowToast.getTextOfLatestToast());

		moreShopsListsBothRedHotpotShops(detail);

		// The CollectionsTest helpers read the goods tab of the collections screen opened from the
		// me tab; exactly one goods item must be listed.
		android.widget.GridView goods = CollectionsTest.goodsTab(AppDriver.openFromMeTab(home, R.id.me_collection));
		AppDriver.waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 1);
		assertEquals("[Beef hotpot for two]", CollectionsTest.summaries(goods).toString());
	}

	@Test
	public void keywordSearchResultsNarrowToAPickedCategoryAndItsAllRowWidensThemAgain() {
		ListView list = recommendList();
		list.getAdapter().getView(0, null, list);
		AppDriver.tap(home.findViewById(R.id.search_tv));
		Activity search = AppDriver.follow(home);
		android.widget.EditText keyword = (android.widget.EditText) search.findViewById(R.id.market_search_et);
		keyword.setText("coffee");
		keyword.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		final Activity results = AppDriver.follow(search);
		AppDriver.waitFor(() -> texts(results).contains("Bean Coffee") && texts(results).contains("Page Bookstore"));

		// The category tab is found by its "all" label, then the loop walks up the parents to the
		// first view that has a click listener, since the label itself may not be clickable.
		View tab = find(results.getWindow().getDecorView(), results.getString(R.string.classify_all));
		while (!tab.hasOnClickListeners()) {
			tab = (View) tab.getParent();
		}
		tab.performClick();
		// idle(1000) gives the tab's lists time to fill before they are read.
		AppDriver.idle(1000);
		// The first main category is picked, then the first sub row containing this category
		// label; if no sub row matches, nothing is clicked and the following wait cannot succeed.
		AppDriver.clickRow((ListView) results.findViewById(R.id.classify_main_list), 0);
		ListView sub = (ListView) results.findViewById(R.id.classify_sub_list);
		for (int i = 0; i < sub.getAdapter().getCount(); i++) {
			if (find(sub.getAdapter().getView(i, null, sub), "咖啡") != null) {
				AppDriver.clickRow(sub, i);
				break;
			}
		}
		AppDriver.waitFor(() -> texts(results).contains("Bean Coffee") && !texts(results).contains("Page Bookstore"));

		// the trailing "all" row of the same tab lifts the category again
		tab.performClick();
		AppDriver.idle(1000);
		ListView main = (ListView) results.findViewById(R.id.classify_main_list);
		// The trailing "all" row is the last row, at position count - 1, for example 7 in a list
		// of eight rows.
		AppDriver.clickRow(main, main.getAdapter().getCount() - 1);
		AppDriver.waitFor(() -> texts(results).contains("Bean Coffee") && texts(results).contains("Page Bookstore"));
	}

	@Test
	public void shopDistancesOverAKilometreShowUnderACommaLocale() {
		// The default locale becomes Germany, whose decimal separator is a comma, and the finally
		// block restores it so later tests keep their locale; the distance must still read 4.5km
		// with a dot.
		java.util.Locale was = java.util.Locale.getDefault();
		java.util.Locale.setDefault(java.util.Locale.GERMANY);
		try {
			ListView list = recommendList();
			View row = AppDriver.row(list, rowWith(list, "Page Bookstore"));
			assertEquals("4.5km", ((TextView) row.findViewById(R.id.market_recommend_distance_tv)).getText().toString());
		} finally {
			java.util.Locale.setDefault(was);
		}
	}

	@Test
	public void pickedCityReloadsTheMarketWithItsShops() {
		// A bare Instrumentation drives pause and resume by hand, so home passes through the same
		// lifecycle as when a screen opened on top of it closes; the reload is then expected after
		// resume.
		android.app.Instrumentation android = new android.app.Instrumentation();
		home.findViewById(R.id.stroll_choice_city_tv).performClick();
		android.callActivityOnPause(home);
		final Activity cities = AppDriver.follow(home);
		final ListView rows = (ListView) cities.findViewById(R.id.base_list);
		// Only positions above 0 end the wait, so a match at position 0 is not accepted.
		AppDriver.waitFor(() -> rowWith(rows, "广州") > 0);
		AppDriver.clickRow(rows, rowWith(rows, "广州"));
		// Picking a city finishes the picker at once.
		assertTrue(cities.isFinishing());
		android.callActivityOnResume(home);
		AppDriver.idle(0);
		assertEquals("广州", ((TextView) home.findViewById(R.id.stroll_choice_city_tv)).getText().toString());
		AppDriver.waitFor(() -> rowWith(recommendList(), "Canton Tea House") > 0);
		// After the reload, exactly one shop remains beyond the headers.
		assertEquals(1, recommendList().getAdapter().getCount() - recommendList().getHeaderViewsCount());
	}

	@Test
	public void allCategoriesOpenOneAsAShopSearch() {
		ListView list = recommendList();
		list.getAdapter().getView(0, null, list);
		android.widget.GridView tiles = (android.widget.GridView) home.findViewById(R.id.market_place_classify_gv);
		// The last tile of the classify grid opens the full category screen.
		AppDriver.clickRow(tiles, tiles.getAdapter().getCount() - 1);
		final Activity categories = AppDriver.follow(home);
		final ListView main = (ListView) categories.findViewById(R.id.classify_main_list);
		AppDriver.waitFor(() -> rowWith(main, "美食") >= 0);
		AppDriver.clickRow(main, rowWith(main, "美食"));
		ListView sub = (ListView) categories.findViewById(R.id.classify_sub_list);
		// The matching TextView inside the sub row is clicked directly, not through clickRow, so
		// the click reaches that view's own listener.
		find(sub.getAdapter().getView(rowWith(sub, "咖啡"), null, sub), "咖啡").performClick();
		final Activity results = AppDriver.follow(categories);
		assertTrue(results instanceof com.drasarel.shopping.search.MarketPlaceSerachResultActivity);
		AppDriver.waitFor(() -> texts(results).contains("Bean Coffee"));
		// The hotpot shop must be missing, which shows the results are limited to the chosen
		// sub-category.
		assertTrue(!texts(results).contains("Red Hotpot House"));
	}

	@Test
	public void famousShopsTileShowsItsShopsGoods() {
		ListView list = recommendList();
		list.getAdapter().getView(0, null, list);
		final android.widget.GridView tiles = (android.widget.GridView) home.findViewById(R.id.market_place_activity_gv);
		AppDriver.waitFor(() -> rowWith(tiles, "Famous shops") >= 0);
		AppDriver.clickRow(tiles, rowWith(tiles, "Famous shops"));
		final Activity famous = AppDriver.follow(home);
		final android.widget.AdapterView<?> goods = (android.widget.AdapterView<?>) famous.findViewById(R.id.market_parent_listview);
		AppDriver.waitFor(() -> rowWith(goods, "Two movie tickets") >= 0);
		assertTrue(rowWith(goods, "Popcorn combo") >= 0);
		// titel_fam holds the title of the tile that opened this screen.
		assertEquals("Famous shops", ((TextView) famous.findViewById(R.id.titel_fam)).getText().toString());
	}

	@Test
	public void aboutRowOpensTheShopsServicesAndHotlines() {
		Activity shop = openRecommendedShop(0);
		AppDriver.tap(shop.findViewById(R.id.aboutMerchant));
		final Activity about = AppDriver.follow(shop);
		assertTrue(about instanceof com.drasarel.shopping.Merchant.AboutTheShops);
		final android.widget.GridView services = (android.widget.GridView) about.findViewById(R.id.server_gridView);
		AppDriver.waitFor(() -> services.getAdapter() != null);
		// Exactly three services are expected, matched to the string resources mx2204143 to
		// mx2204145, while mx2204146 must not appear.
		assertEquals(3, services.getAdapter().getCount());
		List<String> shown = texts(about);
		assertTrue(rowWith(services, about.getString(R.string.mx2204143)) >= 0);
		assertTrue(rowWith(services, about.getString(R.string.mx2204144)) >= 0);
		assertTrue(rowWith(services, about.getString(R.string.mx2204145)) >= 0);
		assertTrue(rowWith(services, about.getString(R.string.mx2204146)) < 0);
		assertTrue(shown.contains("075500000101") && shown.contains("075500000102"));
		// The merchant_reserve and merchant_tackOut buttons each start an activity whose data is a
		// tel URI with one of the two numbers shown.
		AppDriver.tap(about.findViewById(R.id.merchant_reserve));
		assertEquals("tel:075500000101", shadowOf(about).getNextStartedActivity().getDataString());
		AppDriver.tap(about.findViewById(R.id.merchant_tackOut));
		assertEquals("tel:075500000102", shadowOf(about).getNextStartedActivity().getDataString());
	}

	@Test
	public void backArrowClosesTheShopPage() {
		Activity shop = openRecommendedShop(0);
		assertEquals(shop.getString(R.string.merchant_commonstore),
				((TextView) ((android.view.ViewGroup) shop.findViewById(R.id.merchantNum)).getChildAt(0)).getText().toString());
		AppDriver.tap(shop.findViewById(R.id.back));
		// isFinishing turns true as soon as the back tap calls finish, without running the rest of
		// the lifecycle.
		assertTrue(shop.isFinishing());
	}

	@Test
	public void shopActivitiesAreListedAndOneOpensItsDetails() {
		final Activity shop = openRecommendedShop(0);
		AppDriver.waitFor(() -> texts(shop).contains("店铺活动（2）"));
		assertTrue(texts(shop).contains("Morning run by the bay"));
		AppDriver.tap(shop.findViewById(R.id.activity_layout));
		Activity list = AppDriver.follow(shop);
		final ListView rows = (ListView) list.findViewById(R.id.listview);
		AppDriver.waitFor(() -> rows.getAdapter() != null);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals(0, rowWith(rows, "Morning run by the bay"));
		assertEquals(1, rowWith(rows, "Dim sum tasting week"));
		// The second activity's row shows the shop's address text.
		assertTrue(find(AppDriver.row(rows, 1), "1 Futian Road, Shenzhen") != null);
		AppDriver.clickRow(rows, 1);
		final Activity details = AppDriver.follow(list);
		assertTrue(details instanceof com.evsarex.find.activity.ActivityDetails);
		AppDriver.waitFor(() -> texts(details).contains("Dim sum tasting week"));
	}

	/** The position of the first row of a list (headers included) showing that text, or -1. */
	private static int rowWith(android.widget.AdapterView<?> list, String text) {
		// The null check in the loop condition returns -1 while the adapter is still unset, so
		// waitFor lambdas can call this before data arrives; each row is built fresh with
		// getView(i, null, list).
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (find(list.getAdapter().getView(i, null, list), text) != null) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A depth-first search for a TextView whose text equals the given text exactly; the first
	 * match in child order wins, and null means none was found. Buttons and CheckBoxes extend
	 * TextView, so they match as well.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}
}
