package com.vellarex.evsarex;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app the way a person and Android would: start it, follow the screens it opens, wait for replies. */
public final class AppDriver {

	private AppDriver() {
	}

	/** Starts the manifest's launcher activity, lets its timers run, and follows each screen it opens until one stays. */
	public static Activity startApp() {
		// Android gives a newly installed app an empty /data/data/<package>, where the app copies its bundled database.
		File dataDir = new File(android.os.Environment.getDataDirectory(), "data/" + RuntimeEnvironment.getApplication().getPackageName());
		deleteTree(dataDir);
		dataDir.mkdirs();
		// Each test is a new process for the app: its static stores start from this run's preferences and database.
		com.evsarex.lib.volley.UserInfo.getInstance(RuntimeEnvironment.getApplication(),
				new com.evsarex.lib.assist.PreferencesHelper(RuntimeEnvironment.getApplication()));
		com.evsarex.db.DBHelper.sDB = null;
		// Replies still on their way to an earlier run went with its process: none is delivered here.
		try {
			java.lang.reflect.Field field = com.evsarex.lib.volley.MXBaseModel.class.getDeclaredField("sQueue");
			field.setAccessible(true);
			com.android.volley.RequestQueue queue = (com.android.volley.RequestQueue) field.get(null);
			if (queue != null) {
				queue.cancelAll(request -> true);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		// An earlier run's screens went with its process: none lays itself out or takes a reply here.
		for (int i = OPEN.size() - 1; i >= 0; i--) {
			try {
				OPEN.get(i).close();
			} catch (RuntimeException e) {
				// its run's environment is gone (a receiver it registered there is unknown here)
			}
		}
		OPEN.clear();
		KEPT_ROWS.clear();
		newProcessStatic(com.drasarel.chat.service.EvsaRexMessageInfoReceiver.class, "sReceiver", null);
		newProcessStatic(com.drasarel.chat.service.EvsaRexMessageInfoReceiver.class, "sObservers", new java.util.ArrayList<Object>());
		// The city database's folder was fixed when the class first loaded (an earlier test's data
		// dir): give this run an empty one there too, as a new install has.
		File cityDbDir = new File(com.evsarex.db.DBCityMobileManager.DB_PATH + RuntimeEnvironment.getApplication().getPackageName());
		deleteTree(cityDbDir);
		cityDbDir.mkdirs();
		// So was the app's folder on external storage, where it caches the user and lists by user
		// id (ids start again with each stand-in reset): a new device has none.
		deleteTree(new File(com.evsarex.config.Constant.CACHE_COMMON_PATH).getParentFile());
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// screens an earlier run asked for are not part of this start
		}
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity;
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
			activity = opened(Robolectric.buildActivity(launcher, launch).setup()).get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		idle(3000);
		return follow(activity);
	}

	/** Gives a static field the value a new process starts with (the screens of an earlier run are gone). */
	private static void newProcessStatic(Class<?> cls, String field, Object value) {
		try {
			java.lang.reflect.Field f = cls.getDeclaredField(field);
			f.setAccessible(true);
			if (java.lang.reflect.Modifier.isFinal(f.getModifiers())) {
				((java.util.Collection<?>) f.get(null)).clear();
			} else {
				f.set(null, value);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		file.delete();
	}

	/** Opens the screen that was started last, if any, and returns it (or the given one). */
	public static Activity follow(Activity current) {
		Application app = RuntimeEnvironment.getApplication();
		Intent next = shadowOf(app).getNextStartedActivity();
		Intent fromActivity = shadowOf(current).getNextStartedActivity();
		if (fromActivity != null) {
			next = fromActivity;
		}
		if (next == null) {
			return current;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			ActivityController<? extends Activity> controller = opened(Robolectric.buildActivity(cls, next).setup());
			idle(0);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** What a test does on a screen that was opened for a result. */
	public interface ScreenAction {
		void on(Activity screen);
	}

	/**
	 * Opens the screen that `from` started for a result, lets the action work it until it finishes,
	 * and hands its result back to `from`.
	 */
	public static void pickResult(Activity from, ScreenAction action) {
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		Intent request = started.intent;
		boolean implicit = request.getComponent() == null;
		shadowOf(from).getNextStartedActivity();
		try {
			@SuppressWarnings("unchecked")
			// An implicit request (another app's action) goes to the activity the manifest matches.
			android.content.ComponentName target = request.getComponent() != null ? request.getComponent()
					: request.resolveActivity(from.getPackageManager());
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(target.getClassName());
			Activity screen = opened(Robolectric.buildActivity(cls, request).setup()).get();
			idle(0);
			action.on(screen);
			idle(0);
			if (implicit) {
				// Handed back the way Android does; receiveResult only finds requests with a component.
				org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, from, "dispatchActivityResult",
						org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, null),
						org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, started.requestCode),
						org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, shadowOf(screen).getResultCode()),
						org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, shadowOf(screen).getResultIntent()),
						org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, "ACTIVITY_RESULT"));
			} else {
				shadowOf(from).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
			}
			idle(0);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Fills the profile form that registering and completing a profile share: nickname, gender,
	 * and the birthday, occupation and home-city pickers (first entry of each list).
	 */
	public static void fillProfile(Activity form, String nickName) {
		((android.widget.EditText) form.findViewById(R.id.inform_nickname)).setText(nickName);
		form.findViewById(R.id.inform_men).performClick();
		form.findViewById(R.id.inform_birthday).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btnshow).performClick();
		form.findViewById(R.id.inform_professi).performClick();
		pickResult(form, screen -> {
			final android.widget.ListView kinds = (android.widget.ListView) screen.findViewById(R.id.listView);
			waitFor(() -> kinds.getAdapter() != null && kinds.getAdapter().getCount() > 0);
			clickRow(kinds, 0);
			final android.widget.ListView jobs = (android.widget.ListView) screen.findViewById(R.id.subListView);
			waitFor(() -> jobs.getAdapter() != null && jobs.getAdapter().getCount() > 0);
			clickRow(jobs, 0);
		});
		form.findViewById(R.id.inform_hometown).performClick();
		pickResult(form, screen -> {
			final android.widget.ListView places = (android.widget.ListView) screen.findViewById(R.id.area_city_list);
			while (!screen.isFinishing()) {
				waitFor(() -> places.getAdapter().getCount() > 0);
				clickRow(places, 0);
			}
		});
	}

	/**
	 * Logs out as a person does: the "me" tab of the main screen, its settings button, the exit
	 * button and its confirmation. Returns the settings screen, which then opens the login screen.
	 */
	public static Activity logOut(final Activity home) {
		// as a person would, once the main screen has loaded the profile
		waitFor(() -> ((com.evsarex.base.BaseApplication) home.getApplication()).getmUserBean().getData() != null);
		home.findViewById(R.id.home_tab_me).performClick();
		idle(0);
		tap(home.findViewById(R.id.next));
		final Activity settings = follow(home);
		settings.findViewById(R.id.setting_exit_bt).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button2).performClick();
		waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
		return settings;
	}


	/** Logs in on the login screen with a phone number; returns the main screen. */
	public static Activity logIn(final Activity login, String number, String password) {
		((android.widget.EditText) login.findViewById(R.id.login_account_et)).setText(number);
		((android.widget.EditText) login.findViewById(R.id.login_pawwWord_et)).setText(password);
		login.findViewById(R.id.login_button).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return follow(login);
	}

	/** Taps a row of a list, as a person would. */
	public static void clickRow(android.widget.AdapterView<?> list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		// rows on screen stay referenced; the image loader holds its views weakly
		KEPT_ROWS.add(row);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		idle(0);
	}

	/** Drags a finger over the view from one height to another in 20 px steps (a tap when both are the same). */
	public static void drag(View view, int fromY, int toY) {
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		int step = toY < fromY ? -20 : 20;
		for (int y = fromY + step; step > 0 ? y <= toY : y >= toY; y += step) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, toY, 0));
		idle(0);
	}

	/** Runs the main looper for the given virtual time, and what is due now. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		shadowOf(Looper.getMainLooper()).idle();
		destroyFinished();
	}

	/** Rows the test drew or tapped in this run. */
	private static final List<View> KEPT_ROWS = new java.util.ArrayList<View>();

	/** The screens this run opened that are not destroyed yet. */
	private static final List<ActivityController<? extends Activity>> OPEN = new java.util.ArrayList<ActivityController<? extends Activity>>();

	private static <T extends ActivityController<? extends Activity>> T opened(T controller) {
		OPEN.add(controller);
		return controller;
	}

	/** Android destroys a screen once it has finished; so does the host. */
	private static void destroyFinished() {
		for (java.util.Iterator<ActivityController<? extends Activity>> it = OPEN.iterator(); it.hasNext();) {
			ActivityController<? extends Activity> c = it.next();
			if (c.get().isFinishing()) {
				it.remove();
				c.pause().stop().destroy();
			}
		}
	}

	/** Waits (real time, for network replies) until the condition holds, running the main looper meanwhile. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			RuntimeException last = null;
			try {
				if (condition.call()) {
					return;
				}
			} catch (RuntimeException e) {
				// the screen is still being built: try again
				last = e;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			if (System.currentTimeMillis() > end) {
				throw last != null ? new AssertionError("timed out", last) : new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			destroyFinished();
			sleep(20);
		}
	}

	/** Lets real time pass (for what reads the real clock). */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** The texts of the visible text views under a view, in layout order. */
	public static void collectTexts(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Starts the app and logs in from the welcome screen with phone number and password; returns the main screen. */
	public static Activity logIn(String number, String password) {
		Activity welcome = startApp();
		welcome.findViewById(R.id.welcome_btn_login).performClick();
		return logInOn(follow(welcome), number, password);
	}

	/** Logs in on the login screen; returns the main screen it opens. */
	public static Activity logInOn(final Activity login, String number, String password) {
		((android.widget.EditText) login.findViewById(R.id.login_account_et)).setText(number);
		((android.widget.EditText) login.findViewById(R.id.login_pawwWord_et)).setText(password);
		login.findViewById(R.id.login_button).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return follow(login);
	}

	/** Opens the follow feed (home tab, "attention") and waits until it shows a post; returns its list. */
	public static android.widget.ListView followFeed(Activity home) {
		home.findViewById(R.id.home_page_attention).performClick();
		idle(0);
		android.widget.ListView list = (android.widget.ListView) home.findViewById(R.id.attention_refresh_listview);
		waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
		return list;
	}

	/** The view of a list's row (position counts headers), laid out as the list shows it. */
	public static View row(android.widget.ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		KEPT_ROWS.add(row);
		int width = list.getWidth() > 0 ? list.getWidth() : list.getResources().getDisplayMetrics().widthPixels;
		row.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
		return row;
	}

	/**
	 * Taps a control as a person would, once it shows: laid out visible with a size a finger can
	 * hit (24dp each way at least), and a word or a picture in it; the tap must be answered: a
	 * click listener runs, or a check box or radio button changes state.
	 */
	public static void tap(View control) {
		idle(0);
		String name = control.getId() == View.NO_ID ? control.toString() : control.getResources().getResourceEntryName(control.getId());
		for (View v = control; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.getVisibility() != View.VISIBLE) {
				throw new AssertionError(name + " is not visible");
			}
		}
		float least = 24 * control.getResources().getDisplayMetrics().density;
		if (control.getWidth() < least || control.getHeight() < least) {
			throw new AssertionError(name + " is laid out at " + control.getWidth() + "x" + control.getHeight() + " px");
		}
		if (!showsSomething(control)) {
			throw new AssertionError(name + " shows no word and no picture");
		}
		boolean checkable = control instanceof android.widget.Checkable;
		boolean wasChecked = checkable && ((android.widget.Checkable) control).isChecked();
		if (!control.performClick() && !(checkable && ((android.widget.Checkable) control).isChecked() != wasChecked)) {
			throw new AssertionError(name + " answers no tap: no click listener ran and it changed no state");
		}
	}

	/** Whether a visible word or picture is in the view or under it. */
	private static boolean showsSomething(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			for (android.graphics.drawable.Drawable d : text.getCompoundDrawables()) {
				if (d != null) {
					return true;
				}
			}
			return text.getText().length() > 0;
		}
		if (view instanceof android.widget.ImageView) {
			return ((android.widget.ImageView) view).getDrawable() != null;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (showsSomething(((ViewGroup) view).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	/** Taps the row of the open menu (ActionSheet) that shows that text. */
	public static void pickMenu(final String text) {
		final View[] item = new View[1];
		waitFor(() -> {
			java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
			for (int i = shown.size() - 1; i >= 0 && item[0] == null; i--) {
				if (shown.get(i).isShowing()) {
					item[0] = findText(shown.get(i).getWindow().getDecorView(), text);
				}
			}
			return item[0] != null;
		});
		item[0].performClick();
		idle(0);
	}

	/** The first text view under view that shows exactly that text, or null. */
	public static TextView findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Runs the post-sending service for each post the app queued, as Android would start it. */
	public static void sendQueuedPosts() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (!intent.getComponent().getClassName().equals(com.drasarel.community.SendDynamicService.class.getName())) {
				continue;
			}
			Robolectric.buildService(com.drasarel.community.SendDynamicService.class, intent).create().startCommand(0, 1);
		}
	}

	/** Taps an entry of the "me" tab of the main screen and returns the screen it opens. */
	public static Activity openFromMeTab(Activity home, int entryId) {
		home.findViewById(R.id.home_tab_me).performClick();
		idle(0);
		tap(home.findViewById(entryId));
		return follow(home);
	}

	/** The chat tab's menu entry "add friends": opens and returns the add-friends screen. */
	public static Activity openAddFriends(Activity home) {
		home.findViewById(R.id.home_tab_chat).performClick();
		idle(0);
		home.findViewById(R.id.chat_add).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.chat_create_friends).performClick();
		return follow(home);
	}
	/**
	 * Searches users on the server from the add-friends screen (the keyboard's search key) and
	 * opens the first one found: returns that user's profile screen once it shows the profile.
	 */
	public static Activity openFoundUser(Activity home, String condition) {
		Activity addFans = openAddFriends(home);
		tap(addFans.findViewById(R.id.searchArea));
		Activity search = follow(addFans);
		android.widget.EditText field = (android.widget.EditText) search.findViewById(R.id.search_friend_comment);
		field.setText(condition);
		field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		final android.widget.ListView found = (android.widget.ListView) search.findViewById(R.id.search_friend_listview);
		waitFor(() -> found.getAdapter().getCount() > 0);
		clickRow(found, 0);
		final Activity profile = follow(search);
		// the bottom bar is laid out before the profile arrives; the name comes with it
		waitFor(() -> ((TextView) profile.findViewById(R.id.personal_name)).getText().length() > 0);
		return profile;
	}
	/**
	 * Opens the friend list (second page of the chat tab) and waits until it shows the given
	 * name; returns the names it shows.
	 */
	public static List<String> friendNames(Activity home, final String awaited) {
		home.findViewById(R.id.home_tab_chat).performClick();
		idle(0);
		home.findViewById(R.id.id_chat_rb2).performClick();
		idle(0);
		final android.widget.ListView list = ((com.evsarex.lib.view.RefreshScrollView.PullToRefreshListView) home
				.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		final List<String> names = new java.util.ArrayList<String>();
		waitFor(() -> {
			names.clear();
			android.widget.ListAdapter rows = list.getAdapter();
			for (int i = 0; rows != null && i < rows.getCount(); i++) {
				if (rows.getItem(i) instanceof com.drasarel.friend.FansBean) {
					TextView name = (TextView) rows.getView(i, null, list).findViewById(R.id.name);
					names.add(name.getText().toString());
				}
			}
			return names.contains(awaited);
		});
		return names;
	}
	/** Taps "follow" on a user's profile screen and waits until the screen shows the new relation. */
	public static void followUser(final Activity profile) {
		tap(profile.findViewById(R.id.friends_focus));
		waitFor(() -> profile.findViewById(R.id.friends_focus).getVisibility() != View.VISIBLE);
	}
	/**
	 * Makes two users friends as people do: the first follows the second (found by number) and
	 * logs out, the second logs in and follows back. Returns the second user's main screen.
	 */
	public static Activity befriend(String number1, String password1, String number2, String password2) {
		Activity first = logIn(number1, password1);
		followUser(openFoundUser(first, number2));
		logOut(first);
		Activity second = logIn(number2, password2);
		followUser(openFoundUser(second, number1));
		return second;
	}
}
