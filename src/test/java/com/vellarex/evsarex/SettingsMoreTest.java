/*
 * Covers the share-platform authorisation screen, the about screen's feature and agreement pages,
 * and the update download. Authorisation tests seed records through SettingsApi before logging in,
 * then toggle platform checkboxes and answer the confirmation dialog. They then compare each box
 * with the record SettingsApi holds, whose activeFlag is "y" or "n". Web page tests check the URL
 * the WebView loaded, which depends on the app's language, and fetch that URL to check its
 * content. userId and account are fields because the two-platform setup swaps the default user for
 * one that logs in by email.
 */
package com.vellarex.evsarex;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drasarel.setting.SetAppActivity;
import com.drasarel.setting.SetAuthorizedActivity;
import com.evsarex.base.BaseApplication;
import com.evsarex.base.DrasarelBaseActivity;
import com.evsarex.lib.assist.PreferencesHelper;
import com.evsarex.stub.backend.Backend;
import com.evsarex.stub.backend.SettingsApi;
import com.evsarex.web.MXCommonWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screens beside SettingsTest's: share-platform authorisations, the feature page, the update download. */
@RunWith(RobolectricTestRunner.class)
public class SettingsMoreTest {

	private String userId;
	private String account = "13500000015";

	@Before
	public void addAccount() {
		Backend.reset();
		userId = Backend.addUser("86", "13500000015", "secret15", "Sharer", null);
	}

	/** Logs in and opens the settings from the "me" tab of the main screen. */
	private Activity openSettings() {
		final Activity home = AppDriver.logIn(account, "secret15");
		// Waits for the logged-in user's data to reach the application before leaving the home
		// screen.
		AppDriver.waitFor(() -> ((com.evsarex.base.BaseApplication) home.getApplication()).getmUserBean().getData() != null);
		return AppDriver.openFromMeTab(home, R.id.next);
	}

	/**
	 * True when any dialog recorded as shown is a LoadingDialog that is still up; the isShowing
	 * check keeps a dismissed one from counting.
	 */
	private static boolean loading() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof DrasarelBaseActivity.LoadingDialog && d.isShowing()) {
				return true;
			}
		}
		return false;
	}

	/** Opens the share-platform screen and waits until it has shown the backend's list. */
	private Activity openAuthorisations() {
		Activity settings = openSettings();
		settings.findViewById(R.id.setting_authorized_siv).performClick();
		Activity screen = AppDriver.follow(settings);
		assertTrue(screen instanceof SetAuthorizedActivity);
		// Idling first gives the screen time to put up its loading dialog, so the wait below is
		// not passed before loading has even begun.
		AppDriver.idle(100);
		AppDriver.waitFor(() -> !loading());
		return screen;
	}

	/** Opens the share-platform screen of a user who authorised Weibo earlier (token "tok15"). */
	private Activity openWithWeiboAuthorised() {
		// Seeds an active record whose key matches the token inside its JSON, the same relation
		// authorisesWeiboAndBackendKeepsIt checks for records the app creates.
		SettingsApi.authorise(userId, "SinaWeibo", "{\"token\":\"tok15\",\"userID\":\"wb15\",\"nickname\":\"Weibo 15\"}", "tok15");
		return openAuthorisations();
	}

	/**
	 * Opens the share-platform screen of a user who signed up with a Hong Kong number (so the
	 * Facebook and Twitter rows are shown too) and authorised Weibo and Facebook earlier.
	 */
	private Activity openWithWeiboAndFacebookAuthorised() {
		// The user with area code 852 replaces the @Before user, and account becomes its email, so
		// openSettings logs in as this user.
		userId = Backend.addUser("852", "61234515", "secret15", "Sharer HK", "hk15@example.com");
		account = "hk15@example.com";
		SettingsApi.authorise(userId, "Facebook", "{\"token\":\"fb15\",\"userID\":\"fb15\",\"nickname\":\"Facebook 15\"}", "fb15");
		// Adding the second record before delegating leaves two active records when the screen
		// opens.
		return openWithWeiboAuthorised();
	}

	private JSONObject weiboRecord() {
		JSONArray records = SettingsApi.thirdPartyRecords(userId);
		// Exactly one record overall: a second record created instead of an update would fail
		// here.
		assertEquals(1, records.size());
		return record("SinaWeibo");
	}

	/** The stand-in's record of that platform for the user. */
	private JSONObject record(String platform) {
		// Linear search by thirdPartyName that returns the first match and fails the test with an
		// AssertionError when there is none.
		JSONArray records = SettingsApi.thirdPartyRecords(userId);
		for (int i = 0; i < records.size(); i++) {
			if (platform.equals(records.getJSONObject(i).getString("thirdPartyName"))) {
				return records.getJSONObject(i);
			}
		}
		throw new AssertionError("no record of " + platform);
	}

	private static void confirmWithdrawal(boolean yes) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Unchecking asks for confirmation: dialog_button1 confirms and dialog_button2 declines.
		// Idling then runs the posted work the click started before the caller asserts.
		dialog.findViewById(yes ? R.id.dialog_button1 : R.id.dialog_button2).performClick();
		AppDriver.idle(0);
	}

	/** Unchecks the box, confirms, and waits until the app has taken the backend's answer. */
	private static void withdraw(Activity screen, CheckBox box) {
		box.performClick();
		// Toasts are cleared between the click and the confirmation, so the wait below can only
		// see a toast caused by the withdrawal.
		ShadowToast.reset();
		confirmWithdrawal(true);
		AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(screen.getString(R.string.authorized_cancal_suc), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void authorisesWeiboAndBackendKeepsIt() {
		final Activity screen = openAuthorisations();
		CheckBox weibo = (CheckBox) screen.findViewById(R.id.autherized_weibo_onoff_cb);
		// With no record seeded, the box starts unchecked.
		assertFalse(weibo.isChecked());
		ShadowToast.reset();
		weibo.performClick();
		AppDriver.waitFor(() -> SettingsApi.thirdPartyRecords(userId).size() == 1);
		// The success toast text is the platform name "SinaWeibo" followed by the authorized_ok
		// string.
		AppDriver.waitFor(() -> ShadowToast.showedToast("SinaWeibo" + screen.getString(R.string.authorized_ok)));
		JSONObject r = weiboRecord();
		assertEquals(userId, r.getString("thirdPartyLoginAccount"));
		assertEquals("y", r.getString("activeFlag"));
		// The stored key must equal the token inside the stored JSON.
		assertEquals(r.getString("thirdPartyKey"), JSON.parseObject(r.getString("thirdPartyDb")).getString("token"));
		assertTrue(weibo.isChecked());
	}

	@Test
	public void showsBackendAuthorisationAndWithdrawsIt() {
		Activity screen = openWithWeiboAuthorised();
		CheckBox weibo = (CheckBox) screen.findViewById(R.id.autherized_weibo_onoff_cb);
		assertTrue(weibo.isChecked());
		withdraw(screen, weibo);
		// The withdrawn record is kept with activeFlag "n" rather than removed; weiboRecord still
		// finds exactly one.
		assertEquals("n", weiboRecord().getString("activeFlag"));
		assertFalse(weibo.isChecked());
	}

	@Test
	public void decliningTheWithdrawalKeepsTheAuthorisation() {
		Activity screen = openWithWeiboAuthorised();
		CheckBox weibo = (CheckBox) screen.findViewById(R.id.autherized_weibo_onoff_cb);
		weibo.performClick();
		confirmWithdrawal(false);
		assertTrue(weibo.isChecked());
		// After declining, idling gives any request time to land before the record is read, so an
		// unwanted withdrawal would show here.
		AppDriver.idle(100);
		assertEquals("y", weiboRecord().getString("activeFlag"));
	}

	@Test
	public void authorisingAgainRenewsTheWithdrawnRecord() {
		Activity screen = openWithWeiboAuthorised();
		CheckBox weibo = (CheckBox) screen.findViewById(R.id.autherized_weibo_onoff_cb);
		withdraw(screen, weibo);
		weibo.performClick();
		AppDriver.waitFor(() -> "y".equals(weiboRecord().getString("activeFlag")));
		// Re-authorising a withdrawn record makes it active again with a new key instead of
		// bringing back the seeded token.
		assertFalse("tok15".equals(weiboRecord().getString("thirdPartyKey")));
	}

	@Test
	public void withdrawingAPlatformAfterDecliningAnotherWithdrawsTheOneNamed() {
		Activity screen = openWithWeiboAndFacebookAuthorised();
		CheckBox weibo = (CheckBox) screen.findViewById(R.id.autherized_weibo_onoff_cb);
		CheckBox facebook = (CheckBox) screen.findViewById(R.id.autherized_facebook_onoff_cb);
		// isShown proves the 852 account is offered this row at all.
		assertTrue(facebook.isShown() && facebook.isChecked());
		// A declined withdrawal comes first, so the next confirmation must act on the box just
		// unchecked and not on the declined one.
		weibo.performClick();
		confirmWithdrawal(false);
		withdraw(screen, facebook);
		assertEquals("n", record("Facebook").getString("activeFlag"));
		assertEquals("y", record("SinaWeibo").getString("activeFlag"));
		assertTrue(weibo.isChecked());
		assertFalse(facebook.isChecked());
	}

	@Test
	public void failedWithdrawalAfterAuthorisingAnotherPlatformRestoresTheBox() {
		Activity screen = openWithWeiboAndFacebookAuthorised();
		CheckBox weibo = (CheckBox) screen.findViewById(R.id.autherized_weibo_onoff_cb);
		CheckBox facebook = (CheckBox) screen.findViewById(R.id.autherized_facebook_onoff_cb);
		// The first platform is withdrawn and then re-authorised, to reach the renewed-record path
		// before the failing withdrawal.
		withdraw(screen, facebook);
		ShadowToast.reset();
		facebook.performClick();
		// the renewed record's answer, which (unlike a new one) brings no fresh list
		AppDriver.waitFor(() -> ShadowToast.showedToast("success"));
		assertEquals("y", record("Facebook").getString("activeFlag"));
		// the server has lost the login: the Weibo withdrawal is refused
		Backend.reset();
		weibo.performClick();
		confirmWithdrawal(true);
		AppDriver.waitFor(() -> ShadowToast.showedToast(screen.getString(R.string.mx_server_error)));
		// After the refused withdrawal both boxes end checked: the one unchecked is restored and
		// the other is left as it was.
		assertTrue(weibo.isChecked());
		assertTrue(facebook.isChecked());
	}

	private Activity openAbout() {
		Activity settings = openSettings();
		settings.findViewById(R.id.setting_about_siv).performClick();
		return AppDriver.follow(settings);
	}

	/** What this machine serves at that address, as a web view would read it. */
	private static String served(String address) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = new URL(address).openStream()) {
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;) {
				out.write(b, 0, n);
			}
		}
		return out.toString("UTF-8");
	}

	@Test
	public void featurePageShowsTheInstalledReleasesIntroduction() throws Exception {
		Activity about = openAbout();
		about.findViewById(R.id.about_function_siv).performClick();
		Activity page = AppDriver.follow(about);
		assertTrue(page instanceof SetAppActivity);
		final WebView web = (WebView) page.findViewById(R.id.webview);
		AppDriver.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		// Language value 3 selects the English page; any other value selects the Chinese one.
		String lang = BaseApplication.getInstance().getmLanguage() == 3 ? "en" : "zh-cn";
		assertEquals("http://www.mainsite.example/intro/1.0/" + lang + ".html", shadowOf(web).getLastLoadedUrl());
		// Fetching the loaded URL proves the page exists and carries the release introduction.
		assertTrue(served(shadowOf(web).getLastLoadedUrl()).contains("First release."));
	}

	@Test
	public void serviceAgreementOpensInTheCommonWebPage() throws Exception {
		Activity about = openAbout();
		about.findViewById(R.id.about_service).performClick();
		Activity page = AppDriver.follow(about);
		assertTrue(page instanceof MXCommonWebActivity);
		assertEquals(about.getString(R.string.registration_title), ((TextView) page.findViewById(R.id.titleText)).getText().toString());
		String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
		boolean english = BaseApplication.getInstance().getmLanguage() == 3;
		// The agreement's language parameter is "en" for English and "cs" for any other language.
		assertEquals("http://www.app.example/user/mobileweb/agreement?_lang_=" + (english ? "en" : "cs"), url);
		assertTrue(served(url).contains(english ? "you agree" : "您同意"));
	}

	@Test
	public void updateDownloadToTheAppsOwnFolderIsRefusedOnCurrentAndroid() {
		Activity about = openAbout();
		about.findViewById(R.id.about_version_ll).performClick();
		// Waiting for a dialog that has a message view picks out the update offer rather than any
		// other dialog.
		AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null);
		ShadowToast.reset();
		// "update": Android 10 and later (the device here is API 35; Robolectric refuses whatever the
		// manifest's target) take a public download only into a standard folder, and /evsarex/apk is
		// not one, so nothing is queued or downloaded
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button2).performClick();
		AppDriver.idle(0);
		assertEquals(about.getString(R.string.download_failure), ShadowToast.getTextOfLatestToast());
		// The shadow DownloadManager counts enqueued requests, so 0 means nothing was queued.
		assertEquals(0, shadowOf((DownloadManager) about.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
		// No download id was saved, so the preference still reads 0.
		assertEquals(0L, new PreferencesHelper(about).getLong("downloadId"));
	}
}
