/*
 * Exercises the wallet end to end under Robolectric. It covers set-up with an SMS code, payment
 * password and security answer; buying coins through the payment screen; transfers to users and to
 * merchants; bills and shop points; and password change, reset and lock-out. Before each test,
 * accounts() resets Backend and the static UnsPayActivity.sPaid flag and adds two users, Payer and
 * Payee. Tests that need coins set sPaid to true. Private helpers chain screens: each taps a view,
 * waits for the reply that starts the next screen, then follows it, so helpers must be called in
 * the order the screens appear.
 */
package com.vellarex.evsarex;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.drasarel.wallet.BillingDetailsActivity;
import com.drasarel.wallet.ConfirmInfoActivity;
import com.drasarel.wallet.IntegralDetailctivity;
import com.drasarel.wallet.IntegralListActivity;
import com.drasarel.wallet.MyBillActivity;
import com.drasarel.wallet.PurchaseMobiActivity;
import com.drasarel.wallet.SetPaymentPsdActivity;
import com.drasarel.wallet.SetSecurityActivity;
import com.drasarel.wallet.WalletMainActivtiy;
import com.drasarel.wallet.WalletPasswordForgotActivity;
import com.drasarel.wallet.WalletPasswordManagementActivity;
import com.drasarel.wallet.WalletResultsActivity;
import com.drasarel.wallet.WalletTransferAccActivity;
import com.drasarel.wallet.WalletTransferChooseActivity;
import com.drasarel.wallet.WalletTransferSearchActivity;
import com.evsarex.stub.backend.Backend;
import com.evsarex.stub.backend.WalletControls;
import com.evsarex.web.MXCommonWebActivity;
import com.uns.pay.example.UnsPayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet, reached from the wallet entry of the "me" tab: set-up, buying coins, transfers to users and merchants, bills, payment password. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	/**
	 * setUpWallet sets this six-digit payment password every time. The lock-out test types 000000
	 * against it, and the change and reset tests replace it.
	 */
	static final String PAY_PWD = "135790";

	@Before
	public void accounts() {
		// Backend holds static state, so it is cleared before the two users are added; otherwise
		// users and wallets from an earlier test would remain.
		Backend.reset();
		// While sPaid is false, buyCoins ends on the failed page. Clearing it here and again after
		// each test keeps a test that sets it true from changing the next one.
		UnsPayActivity.sPaid = false;
		Backend.addUser("86", "13900000001", "secret1", "Payer", null);
		Backend.addUser("86", "13900000002", "secret2", "Payee", null);
	}

	@After
	public void unpaid() {
		UnsPayActivity.sPaid = false;
	}

	// ---- steps ----

	private static Activity logIn(String number, String password) {
		Activity welcome = AppDriver.startApp();
		welcome.findViewById(R.id.welcome_btn_login).performClick();
		final Activity login = AppDriver.follow(welcome);
		((EditText) login.findViewById(R.id.login_account_et)).setText(number);
		((EditText) login.findViewById(R.id.login_pawwWord_et)).setText(password);
		login.findViewById(R.id.login_button).performClick();
		AppDriver.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return AppDriver.follow(login);
	}

	/** Taps the wallet entry of the "me" tab and returns the screen the app opens. */
	static Activity openWallet(final Activity home) {
		// the "me" tab shows the profile, once the main screen has loaded it
		AppDriver.waitFor(() -> ((com.evsarex.base.BaseApplication) home.getApplication()).getmUserBean().getData() != null);
		// The "me" tab is opened only after the user bean's data has arrived.
		home.findViewById(R.id.home_tab_me).performClick();
		AppDriver.idle(0);
		// Every tap goes through AppDriver.tap here, as for the other taps that lead to a reply.
		AppDriver.tap(home.findViewById(R.id.me_meoney_pocket));
		// The start is peeked on the application's shadow, then follow takes the new screen from
		// home.
		AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		// The result is ConfirmInfoActivity before set-up and WalletMainActivtiy afterwards, as
		// the set-up and agreement tests assert.
		return AppDriver.follow(home);
	}

	/** Clicks a view and returns the screen it opens once the reply came. */
	private static Activity clickAndFollow(final Activity screen, int viewId) {
		AppDriver.tap(screen.findViewById(viewId));
		// Used where the next screen starts only after a server reply, not directly on the tap.
		AppDriver.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		return AppDriver.follow(screen);
	}

	static void typeGrid(View grid, String digits) {
		((EditText) grid.findViewById(R.id.inputView)).setText(digits);
		// idle(0) runs the work the text change queued, so whatever the grid does with the digits
		// has happened before the caller moves on.
		AppDriver.idle(0);
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Registers the wallet (SMS code), sets the payment password and the security question; returns the wallet home. */
	static Activity setUpWallet(Activity home, String mobile) {
		final Activity confirm = openWallet(home);
		assertTrue(confirm instanceof ConfirmInfoActivity);
		type(confirm, R.id.edttxt_confiminfo_name, "Zhang San");
		type(confirm, R.id.edttxt_confiminfo_id_card, "11010519491231002X");
		type(confirm, R.id.edttxt_confiminfo_phone, mobile);
		confirm.findViewById(R.id.btn_confiminfo_getcode).performClick();
		// The SMS code is kept under "86" plus the mobile, e.g. "8613900000001". The wait covers
		// the asynchronous send.
		AppDriver.waitFor(() -> Backend.lastCode("86" + mobile) != null);
		type(confirm, R.id.edttxt_confiminfo_captcha, Backend.lastCode("86" + mobile));
		Activity password = clickAndFollow(confirm, R.id.next);
		assertTrue(password instanceof SetPaymentPsdActivity);
		// Both grids take the same six digits, PAY_PWD, before next is pressed.
		typeGrid(password.findViewById(R.id.pswView_setpaymentpsd), PAY_PWD);
		typeGrid(password.findViewById(R.id.pswView_setpaymentpsd_confirm), PAY_PWD);
		final Activity security = clickAndFollow(password, R.id.next);
		assertTrue(security instanceof SetSecurityActivity);
		// The question spinner fills from a reply. The idle after it lets queued work on the new
		// adapter run before the answer is typed.
		AppDriver.waitFor(() -> ((Spinner) security.findViewById(R.id.spn_setsecurity_questions)).getAdapter() != null);
		AppDriver.idle(0);
		// resetForgottenPaymentPasswordWithSecurityAnswer later types this answer as the right
		// one.
		type(security, R.id.edttxt_setsecurity_answer, "Li Mei");
		Activity wallet = clickAndFollow(security, R.id.next);
		assertTrue(wallet instanceof WalletMainActivtiy);
		// A new wallet starts at 0 coins. Seeing "0" shows the wallet home has loaded its data.
		waitForCoins(wallet, "0");
		return wallet;
	}

	static void waitForCoins(final Activity wallet, final String coins) {
		AppDriver.waitFor(() -> {
			// Each check first advances the looper by 100 ms, so a delayed update of the coin
			// count can land between reads.
			AppDriver.idle(100);
			return coins.equals(text(wallet, R.id.tv_wallet_mobi_num));
		});
	}

	/** Opens a tile of the wallet home's grid, once the home holds the wallet its reply brought (till then a tile opens nothing). */
	private static Activity tile(final Activity wallet, int position) {
		// Reads the activity's mWalletBean field by reflection and waits until it is set.
		AppDriver.waitFor(() -> org.robolectric.util.ReflectionHelpers.getField(wallet, "mWalletBean") != null);
		// Grid positions as the tests use them: 0 opens purchase, 1 the transfer choice, 2 the
		// points list, and 3 the bill.
		AppDriver.clickRow((android.widget.AdapterView<?>) wallet.findViewById(R.id.mpdisscrollgv_wallet_main), position);
		return AppDriver.follow(wallet);
	}

	/** Buys coins on the purchase screen: picks the amount, pays in the payment app, returns the result page. */
	static Activity buyCoins(Activity wallet, String coins) {
		final Activity buy = tile(wallet, 0);
		assertTrue(buy instanceof PurchaseMobiActivity);
		// Advances half a second before typing, so the purchase screen's delayed work has run.
		AppDriver.idle(500);
		type(buy, R.id.edttxt_purchase_mobi, coins);
		buy.findViewById(R.id.btn_purchase_buy).performClick();
		// The buy button starts UnsPayActivity, and pickResult is given a check on that screen.
		// Whether the result page then shows paid or failed follows UnsPayActivity.sPaid.
		AppDriver.pickResult(buy, payApp -> assertTrue(payApp instanceof UnsPayActivity));
		// The result page starts only after the payment answer, hence the wait.
		AppDriver.waitFor(() -> shadowOf(buy).peekNextStartedActivity() != null);
		Activity result = AppDriver.follow(buy);
		assertTrue(result instanceof WalletResultsActivity);
		return result;
	}

	/** Opens the bill from the wallet home, once its first page is in. */
	private static Activity bill(Activity wallet) {
		final Activity bill = tile(wallet, 3);
		assertTrue(bill instanceof MyBillActivity);
		final ListView list = (ListView) bill.findViewById(R.id.pullablelv_bill_list);
		// A bill always has at least the purchase or transfer row once loaded, so a count above 0
		// means the first page is in.
		AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return bill;
	}

	/** A list's rows, each as the texts of those views joined by spaces. */
	private static List<String> rows(ListView list, int... ids) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with a null convertView builds each row fresh. This reads rows outside the
			// visible area too, and no row view is reused between reads.
			View row = list.getAdapter().getView(i, null, list);
			StringBuilder b = new StringBuilder();
			for (int id : ids) {
				// A space goes before every text but the first. So "Payee", an amount text and
				// "Transfer" become "Payee <amount> Transfer".
				b.append(b.length() > 0 ? " " : "").append(((TextView) row.findViewById(id)).getText());
			}
			rows.add(b.toString());
		}
		return rows;
	}

	/** The bill's rows as "name amount type". */
	private static List<String> rows(Activity bill) {
		return rows((ListView) bill.findViewById(R.id.pullablelv_bill_list),
				R.id.item_bill_list_name, R.id.tv_bill_num, R.id.tv_bill_type);
	}

	/** From the wallet home: transfer tile, user search by phone number, the transfer form; returns it with the amount typed. */
	private static Activity transferForm(Activity wallet, String phone, String coins) {
		// The search screen is for users, and the overload taking a ListView picks the first hit
		// and types the amount and note.
		Activity search = transferSearch(wallet, R.id.relayout_to_user);
		return transferForm(search, search(search, phone), coins);
	}

	/** From the wallet home: transfer tile, then "to a merchant" or "to a user"; returns the search screen. */
	private static Activity transferSearch(Activity wallet, int choice) {
		Activity choose = tile(wallet, 1);
		assertTrue(choose instanceof WalletTransferChooseActivity);
		// choice is relayout_to_user or relayout_to_merchant, the two ways into the search screen.
		AppDriver.tap(choose.findViewById(choice));
		Activity search = AppDriver.follow(choose);
		assertTrue(search instanceof WalletTransferSearchActivity);
		return search;
	}

	/** Searches the key on the search screen (the keyboard's search key); returns the list of what it finds. */
	private static ListView search(Activity search, String key) {
		EditText field = (EditText) search.findViewById(R.id.search_friend_comment);
		field.setText(key);
		// Sending IME_ACTION_SEARCH to the field acts as the keyboard's search key. Results arrive
		// later, so callers wait on the returned list.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return (ListView) search.findViewById(R.id.search_friend_listview);
	}

	/** Picks the first one found, once the reply came; returns the transfer form with the amount typed. */
	private static Activity transferForm(Activity search, final ListView found, String coins) {
		// The adapter can be null before the reply, so it is checked before its count.
		AppDriver.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
		AppDriver.clickRow(found, 0);
		Activity form = AppDriver.follow(search);
		assertTrue(form instanceof WalletTransferAccActivity);
		type(form, R.id.et_wallet_num, coins);
		// The note "Lunch" is read back from the payee's bill detail in the transfer test.
		type(form, R.id.et_wallet_word, "Lunch");
		return form;
	}

	/** Confirms the transfer form and types the payment password; returns the dialog the reply shows. */
	private static Dialog pay(Activity form, String password) {
		form.findViewById(R.id.btn_wallet_ok).performClick();
		// Lets the password dialog open, so typePassword takes it as the latest dialog.
		AppDriver.idle(0);
		return typePassword(password);
	}

	/** Types the password into the password dialog on top; returns the dialog the reply shows. */
	private static Dialog typePassword(String password) {
		// The dialog is kept before typing, so the wait can tell the reply's dialog apart from it
		// by identity.
		final Dialog passwordDialog = ShadowDialog.getLatestDialog();
		typeGrid(passwordDialog.findViewById(R.id.pswView_dialog_password), password);
		AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != passwordDialog);
		return ShadowDialog.getLatestDialog();
	}

	private static String title(Dialog warning) {
		return ((TextView) warning.findViewById(R.id.tv_dialog_title)).getText().toString();
	}

	/** The payment password screen of the wallet home's settings sheet. */
	private static Activity passwordManagement(Activity wallet) {
		AppDriver.tap(wallet.findViewById(R.id.next));
		// Entries of the settings sheet are found by tag: 0 opens password management, and 1 opens
		// the agreement page. findViewWithTag compares with equals, so the boxed Integer matches.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.content).findViewWithTag(0).performClick();
		Activity management = AppDriver.follow(wallet);
		assertTrue(management instanceof WalletPasswordManagementActivity);
		return management;
	}

	/**
	 * Change password: types the current password; returns the new-password screen it opens, or
	 * null when refused (the toast tells why).
	 */
	private static Activity verifyOld(Activity management, String password) {
		management.findViewById(R.id.siv_change_password).performClick();
		final Activity verify = AppDriver.follow(management);
		assertTrue(verify instanceof SetPaymentPsdActivity);
		// Only the confirm grid is typed. On this screen it takes the current password.
		typeGrid(verify.findViewById(R.id.pswView_setpaymentpsd_confirm), password);
		// Clearing toasts first makes the wait below stop on a toast from this tap, not an older
		// one.
		ShadowToast.reset();
		AppDriver.tap(verify.findViewById(R.id.next));
		AppDriver.waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
		// A started screen means the password was accepted. Otherwise null is returned, and the
		// toast that ended the wait holds the refusal.
		return shadowOf(verify).peekNextStartedActivity() == null ? null : AppDriver.follow(verify);
	}

	/** Types the new password twice on the new-password screen and saves it. */
	private static void newPassword(final Activity screen, String password) {
		typeGrid(screen.findViewById(R.id.pswView_setpaymentpsd), password);
		typeGrid(screen.findViewById(R.id.pswView_setpaymentpsd_confirm), password);
		AppDriver.tap(screen.findViewById(R.id.next));
		// The screen finishing marks the save. The caller goes on with the management screen it
		// already holds.
		AppDriver.waitFor(screen::isFinishing);
	}

	// ---- jobs ----

	@Test
	public void setUpWalletThenHomeAndAgreement() {
		Activity home = logIn("13900000001", "secret1");
		Activity wallet = setUpWallet(home, "13900000001");
		AppDriver.tap(wallet.findViewById(R.id.next));
		// Tag 1 on the same settings sheet opens the wallet agreement instead of password
		// management.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.content).findViewWithTag(1).performClick();
		Activity agreement = AppDriver.follow(wallet);
		assertTrue(agreement instanceof MXCommonWebActivity);
		// The page address travels in the "URL" extra and points at a page bundled in the app's
		// assets.
		assertEquals("file:///android_asset/Evsarex_Wallet_Agreement_cs.html", agreement.getIntent().getStringExtra("URL"));
		// The stand-in keeps the wallet: the entry now opens the wallet home at once.
		assertTrue(openWallet(home) instanceof WalletMainActivtiy);
	}

	@Test
	public void buyingCoinsEndsUnpaidOnFailPage() {
		Activity home = logIn("13900000001", "secret1");
		// sPaid is still false from accounts(), so buying 500 ends on the failed tips, and the
		// reopened wallet still shows 0.
		Activity result = buyCoins(setUpWallet(home, "13900000001"), "500");
		assertEquals(result.getString(R.string.purchase_mobi_result_failed_tips), text(result, R.id.tv_empty));
		waitForCoins(openWallet(home), "0");
	}

	@Test
	public void coinsBoughtOnADeviceThatWritesDecimalCommasArrive() {
		Activity home = logIn("13900000001", "secret1");
		setUpWallet(home, "13900000001");
		UnsPayActivity.sPaid = true;
		Locale device = Locale.getDefault();
		// Numbers formatted under Locale.GERMANY use a decimal comma. The finally block restores
		// the device's locale, so later tests format as before even if an assert fails.
		Locale.setDefault(Locale.GERMANY);
		try {
			Activity result = buyCoins(openWallet(home), "500");
			assertEquals(result.getString(R.string.purchase_mobi_result_succ_tips, "500"), text(result, R.id.tv_empty));
			// All 500 coins must arrive even though amounts were written with commas.
			waitForCoins(openWallet(home), "500");
		} finally {
			Locale.setDefault(device);
		}
	}

	@Test
	public void paidCoinsTransferredToAnotherUserWhoSeesThemAndBothBills() {
		Activity payeeHome = logIn("13900000002", "secret2");
		// The payee's wallet is set up first; that user then logs out so the payer can log in.
		setUpWallet(payeeHome, "13900000002");
		AppDriver.logOut(payeeHome);
		Activity home = logIn("13900000001", "secret1");
		setUpWallet(home, "13900000001");
		UnsPayActivity.sPaid = true;
		Activity result = buyCoins(openWallet(home), "500");
		assertEquals(result.getString(R.string.purchase_mobi_result_succ_tips, "500"), text(result, R.id.tv_empty));
		Activity wallet = openWallet(home);
		waitForCoins(wallet, "500");

		// Sends 120 of the 500 to the payee, found by phone number, and pays with PAY_PWD.
		Dialog done = pay(transferForm(wallet, "13900000002", "120"), PAY_PWD);
		assertEquals(wallet.getString(R.string.wallet_transfer_success),
				((TextView) done.findViewById(R.id.tv_dialog_transfer_result)).getText().toString());
		wallet = openWallet(home);
		// 500 minus 120 leaves 380.
		waitForCoins(wallet, "380");
		// Bill rows come newest first: the transfer to Payee at -120, then the purchase of 500
		// listed under System.
		assertEquals("[Payee " + wallet.getString(R.string.purchase_mobi_num_gv, "-120") + " Transfer, System "
				+ wallet.getString(R.string.purchase_mobi_num_gv, "+500") + " Buy Mobi]", rows(bill(wallet)).toString());

		AppDriver.logOut(home);
		Activity payee = openWallet(logIn("13900000002", "secret2"));
		waitForCoins(payee, "120");
		Activity bill = bill(payee);
		// The payee has a single row, +120 from Payer, and no purchase.
		assertEquals("[Payer " + payee.getString(R.string.purchase_mobi_num_gv, "+120") + " Transfer]", rows(bill).toString());
		ListView list = (ListView) bill.findViewById(R.id.pullablelv_bill_list);
		// The first row is built through the adapter and clicked, which opens its detail screen.
		list.getAdapter().getView(0, null, list).performClick();
		Activity detail = AppDriver.follow(bill);
		assertTrue(detail instanceof BillingDetailsActivity);
		// The detail shows the note typed on the transfer form.
		assertEquals("Lunch", text(detail, R.id.tv_billing_detail_one_second));
		assertEquals(detail.getString(R.string.mybill_detail_user_id, "10001", "13900000001"), text(detail, R.id.item_billlist_time));
	}

	@Test
	public void merchantFoundByPartOfItsNameIsPaidAndKeepsTheCoins() {
		Activity home = logIn("13900000001", "secret1");
		setUpWallet(home, "13900000001");
		UnsPayActivity.sPaid = true;
		buyCoins(openWallet(home), "500");
		Activity wallet = openWallet(home);
		waitForCoins(wallet, "500");

		final Activity search = transferSearch(wallet, R.id.relayout_to_merchant);
		ListView found = search(search, "noodle");
		// "noodle" matches no merchant, so the list stays empty and the no-data view shows
		// fans_not_exsit.
		AppDriver.waitFor(() -> search.findViewById(R.id.search_no_data).getVisibility() == View.VISIBLE);
		assertEquals(0, found.getAdapter().getCount());
		assertEquals(search.getString(R.string.fans_not_exsit), text(search, R.id.no_data_tip));
		// search returns the same ListView each time, so found now fills with the new results. The
		// part "hotpot" matches both merchant names.
		search(search, "hotpot");
		AppDriver.waitFor(() -> found.getAdapter().getCount() > 0);
		assertEquals("[Red Hotpot House, Red Hotpot House Dongguan]", rows(found, R.id.name).toString());
		// After a hit, the no-data view is hidden again.
		assertEquals(View.GONE, search.findViewById(R.id.search_no_data).getVisibility());
		Activity form = transferForm(search, found, "50");
		assertEquals("Red Hotpot House", text(form, R.id.tv_wallet_name));
		// The form shows merchant id 6001. shopCoins(6001) below reads that merchant's coins,
		// which are 50 after the transfer.
		assertEquals("6001", text(form, R.id.tv_wallet_id));
		Dialog done = pay(form, PAY_PWD);
		assertEquals(wallet.getString(R.string.wallet_transfer_success),
				((TextView) done.findViewById(R.id.tv_dialog_transfer_result)).getText().toString());
		assertEquals(50, WalletControls.shopCoins(6001));
		wallet = openWallet(home);
		// 500 minus 50 leaves 450.
		waitForCoins(wallet, "450");
		assertEquals("[Red Hotpot House " + wallet.getString(R.string.purchase_mobi_num_gv, "-50") + " Transfer, System "
				+ wallet.getString(R.string.purchase_mobi_num_gv, "+500") + " Buy Mobi]", rows(bill(wallet)).toString());
	}

	@Test
	public void pointsGrantedByShopsAreListedPerShopAndOneOpens() {
		Activity home = logIn("13900000001", "secret1");
		Activity wallet = setUpWallet(home, "13900000001");
		// The user's SSO id is the key that grantPoints credits.
		String me = ((com.evsarex.base.BaseApplication) home.getApplication()).getSSOUserId();
		// Shop 6001 gets 30 plus 20, which is 50, over two grants; shop 6002 gets 5.
		WalletControls.grantPoints(me, 6001, 30, "Dinner reward");
		WalletControls.grantPoints(me, 6001, 20, "Birthday gift");
		WalletControls.grantPoints(me, 6002, 5, "First latte");
		final Activity points = tile(wallet, 2);
		assertTrue(points instanceof IntegralListActivity);
		final ListView companies = (ListView) points.findViewById(R.id.pullablelv_integral_list);
		// One row per shop, so the three grants give 2 rows.
		AppDriver.waitFor(() -> companies.getAdapter().getCount() == 2);
		String coffee = points.getString(R.string.integral_purchase_num_gv, "5") + " " + points.getString(R.string.integral_new_tip, "+5");
		String hotpot = points.getString(R.string.integral_purchase_num_gv, "50") + " " + points.getString(R.string.integral_new_tip, "+50");
		// Bean Coffee with 5 comes before Red Hotpot House with 50. Each row shows the shop's
		// total and a new-points tip, e.g. "+50".
		assertEquals("[Bean Coffee " + coffee + ", Red Hotpot House " + hotpot + "]",
				rows(companies, R.id.item_integarllist_name, R.id.tv_integral_num, R.id.tv_integral_num_tip).toString());

		// Row 1 is Red Hotpot House, as listed above.
		AppDriver.clickRow(companies, 1);
		final Activity detail = AppDriver.follow(points);
		assertTrue(detail instanceof IntegralDetailctivity);
		final ListView records = (ListView) detail.findViewById(R.id.pullablelv_integral_list);
		AppDriver.waitFor(() -> records.getAdapter().getCount() == 2);
		assertEquals("Red Hotpot House", text(detail, R.id.tv_integraldetail_companyname));
		// The usable points and the total earned are both 50, the sum of the two grants.
		assertEquals(detail.getString(R.string.integral_detail_useble_tip, "50"), text(detail, R.id.tv_integraldetail_useblenum));
		assertEquals(detail.getString(R.string.integral_detail_get_total_tip, "50"), text(detail, R.id.tv_integraldetail_mark));
		// Records come newest first, so Birthday gift, granted after Dinner reward, comes first.
		assertEquals("[Birthday gift +20, Dinner reward +30]",
				rows(records, R.id.item_integarllist_name, R.id.tv_integral_num).toString());
	}

	@Test
	public void wrongPaymentPasswordRefusedAndRepeatedOnesLock() {
		Activity home = logIn("13900000002", "secret2");
		setUpWallet(home, "13900000002");
		AppDriver.logOut(home);
		home = logIn("13900000001", "secret1");
		setUpWallet(home, "13900000001");
		UnsPayActivity.sPaid = true;
		buyCoins(openWallet(home), "100");
		Activity wallet = openWallet(home);
		waitForCoins(wallet, "100");
		// The transfer is 10 of the 100 bought; it is never paid.
		Activity form = transferForm(wallet, "13900000002", "10");

		// The first wrong try shows the plain error title.
		Dialog warning = pay(form, "000000");
		assertEquals(form.getString(R.string.dialog_password_password_error), title(warning));
		// Each round cancels the warning and types the wrong password again. Tries two, three and
		// four show 3, 2 and 1 tries left.
		for (int left = 3; left >= 1; left--) {
			warning.findViewById(R.id.cancel_btn).performClick();
			warning = typePassword("000000");
			assertEquals(form.getString(R.string.dialog_password_password_error_num, String.valueOf(left)), title(warning));
		}
		warning.findViewById(R.id.cancel_btn).performClick();
		// The fifth wrong try shows the max-errors title.
		warning = typePassword("000000");
		assertEquals(form.getString(R.string.dialog_password_password_error_mxa), title(warning));

		// Locked: the form asks no password, and the stand-in refuses even the right one.
		form.findViewById(R.id.btn_wallet_ok).performClick();
		AppDriver.idle(0);
		// Once locked, OK shows the max-errors dialog at once, with no password dialog.
		assertEquals(form.getString(R.string.dialog_password_password_error_mxa), title(ShadowDialog.getLatestDialog()));
		wallet = openWallet(home);
		// The balance is still 100, so the 10 never left.
		waitForCoins(wallet, "100");
		// On the password change, even PAY_PWD is refused, and the toast is mx1105012.
		assertEquals(null, verifyOld(passwordManagement(wallet), PAY_PWD));
		assertEquals(wallet.getString(R.string.mx1105012), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changePaymentPassword() {
		Activity wallet = setUpWallet(logIn("13900000001", "secret1"), "13900000001");
		Activity management = passwordManagement(wallet);
		// The change is accepted with PAY_PWD, and 246801 is saved as the new password.
		newPassword(verifyOld(management, PAY_PWD), "246801");
		assertEquals(null, verifyOld(management, PAY_PWD));
		// After the change, the old password is refused with toast mx1105011.
		assertEquals(wallet.getString(R.string.mx1105011), ShadowToast.getTextOfLatestToast());
		// The new password is accepted: the new-password screen opens.
		assertTrue(verifyOld(management, "246801") instanceof SetPaymentPsdActivity);
	}

	@Test
	public void resetForgottenPaymentPasswordWithSecurityAnswer() {
		Activity wallet = setUpWallet(logIn("13900000001", "secret1"), "13900000001");
		Activity management = passwordManagement(wallet);
		management.findViewById(R.id.siv_forgot_password).performClick();
		final Activity forgot = AppDriver.follow(management);
		assertTrue(forgot instanceof WalletPasswordForgotActivity);
		// setUpWallet left its code under this key. It is kept so the wait below sees the new code
		// arrive as a change, instead of the old code being typed.
		final String registerCode = Backend.lastCode("8613900000001");
		forgot.findViewById(R.id.btn_psw_forgot_getcode).performClick();
		AppDriver.waitFor(() -> !registerCode.equals(Backend.lastCode("8613900000001")));
		type(forgot, R.id.edttxt_psw_forgot_captcha, Backend.lastCode("8613900000001"));
		// A wrong answer, since setUpWallet saved "Li Mei".
		type(forgot, R.id.edttxt_psw_forgot_answer, "Wang Fang");
		ShadowToast.reset();
		AppDriver.tap(forgot.findViewById(R.id.next));
		AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(forgot.getString(R.string.mx1105013), ShadowToast.getTextOfLatestToast());

		type(forgot, R.id.edttxt_psw_forgot_answer, "Li Mei");
		// The right answer opens the new-password screen, where 975310 is saved.
		newPassword(clickAndFollow(forgot, R.id.next), "975310");
		// The check runs through the management screen opened before the reset.
		assertTrue(verifyOld(management, "975310") instanceof SetPaymentPsdActivity);
	}
}
