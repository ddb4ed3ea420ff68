package com.vellarex.evsarex;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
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

	/** Starts the launcher activity, lets its timers run, and follows each screen it opens until one stays. */
	public static Activity startApp() {
		// Android gives a newly installed app an empty /data/data/<package>, where the app copies its bundled database.
		File dataDir = new File(android.os.Environment.getDataDirectory(), "data/" + RuntimeEnvironment.getApplication().getPackageName());
		deleteTree(dataDir);
		dataDir.mkdirs();
		// Each test is a new process for the app: its static stores start from this run's preferences and database.
		com.evsarex.lib.volley.UserInfo.getInstance(RuntimeEnvironment.getApplication(),
				new com.evsarex.lib.assist.PreferencesHelper(RuntimeEnvironment.getApplication()));
		com.evsarex.db.DBHelper.sDB = null;
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// screens an earlier run asked for are not part of this start
		}
		Activity activity = Robolectric.buildActivity(com.drasarel.startpage.StartPageActivity.class).setup().get();
		idle(3000);
		return follow(activity);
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
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next).setup();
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
			Activity screen = Robolectric.buildActivity(cls, request).setup().get();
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
			clickRow((android.widget.ListView) screen.findViewById(R.id.listView), 0);
			clickRow((android.widget.ListView) screen.findViewById(R.id.subListView), 0);
		});
		form.findViewById(R.id.inform_hometown).performClick();
		pickResult(form, screen -> {
			while (!screen.isFinishing()) {
				clickRow((android.widget.ListView) screen.findViewById(R.id.area_city_list), 0);
			}
		});
	}

	/**
	 * Logs out as a person does: the "me" tab of the main screen, its settings button, the exit
	 * button and its confirmation. Returns the settings screen, which then opens the login screen.
	 */
	public static Activity logOut(Activity home) {
		home.findViewById(R.id.home_tab_me).performClick();
		idle(0);
		home.findViewById(R.id.next).performClick();
		final Activity settings = follow(home);
		settings.findViewById(R.id.setting_exit_bt).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button2).performClick();
		waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
		return settings;
	}

	/** Taps a row of a list, as a person would. */
	public static void clickRow(android.widget.AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		idle(0);
	}

	/** Runs the main looper for the given virtual time, and what is due now. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits (real time, for network replies) until the condition holds, running the main looper meanwhile. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out");
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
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
}
