/*
 * Supplies the test helpers used by every test here. It starts one ContentServer lazily, rewrites
 * CellblockUtil's static hosts to point at it, and drives the Robolectric main looper with a
 * simulated clock until a condition holds. The launch helpers chain together: startApp points the
 * hosts, launches the splash activity, opens the activity the splash starts and settles; openShow
 * and openFeature then navigate by list position. Because the hosts are static fields and the last
 * write wins, pointHostsAtServer must run after the application has set its own values.
 */
package com.mirotor.novelas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotor.cb.CellblockUtil;
import com.mirotor.telemundo.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.ContentServer;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The one shared test helper: starts the local content server, points the app's hosts at it (after
 * NovelasApplication.onCreate has set its own) and runs the app's main looper while background
 * loads finish.
 */
public final class AppRunner {

	/**
	 * Static so that all tests in one JVM share a single server. Nothing here stops it.
	 */
	private static ContentServer server;

	private AppRunner() {
	}

	public static ContentServer server() {
		if (server == null) {
			// The server serves files under user.dir, the working directory the tests run from.
			server = ContentServer.start(new File(System.getProperty("user.dir")));
		}
		return server;
	}

	/** Points CellblockUtil's content hosts at the local server. */
	public static void pointHostsAtServer() {
		String base = server().baseUrl();
		// Each host ends in a slash so that callers can append relative paths directly.
		CellblockUtil.API_HOST = base + "api/";
		CellblockUtil.PAGE_HOST = base + "novelas/page/";
		CellblockUtil.SEARCH_HOST = base + "novelas/search/";
		CellblockUtil.GALLERY_HOST = base + "gallery/";
	}

	/** Runs the main looper, moving the clock on, until done holds or maxMillis of app time have passed. */
	public static boolean runUntil(BooleanSupplier done, long maxMillis) {
		// The deadline is in simulated uptime, not wall time. Each pass advances the clock by 25
		// ms, so maxMillis 3000 allows about 120 passes, roughly 0.6 s of real sleeping.
		long end = SystemClock.uptimeMillis() + maxMillis;
		while (true) {
			// Due work runs before the check, so a condition met by already-queued work is seen at
			// once.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			if (SystemClock.uptimeMillis() >= end) {
				return false;
			}
			try {
				// The short real sleep gives background threads time to post their results before
				// the next idle.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				// An interrupt ends the wait with false, the same result as a timeout.
				return false;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
		}
	}

	/** Runs the looper for a while so that background loads land. */
	public static void settle() {
		// A condition that never holds makes this run the full 3000 ms of app time.
		runUntil(() -> false, 3000);
	}

	/** Launches NovelasActivity as the launcher does and waits until it starts its next activity. */
	public static Intent launchAndWaitForNext(Intent launch) {
		// setup takes the activity through create, start and resume.
		Activity splash = Robolectric.buildActivity(NovelasActivity.class, launch).setup().get();
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda keep what it found. getNextStartedActivity
		// consumes each intent, so the first non-null one must be stored as it is read.
		runUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 25000);
		return next[0];
	}

	/** Starts the activity an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			ComponentName c = intent.getComponent();
			// The caller's type parameter decides T, and the cast is unchecked. A missing class
			// becomes an IllegalStateException.
			Class<T> cls = (Class<T>) Class.forName(c.getClassName());
			T activity = Robolectric.buildActivity(cls, intent).setup().get();
			// Runs what create and resume posted to the main looper before returning.
			shadowOf(Looper.getMainLooper()).idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The app from its launcher to the main screen, against the local server. */
	public static <T extends Activity> T startApp() {
		pointHostsAtServer();
		T main = open(launchAndWaitForNext(new Intent(Intent.ACTION_MAIN)));
		settle();
		return main;
	}

	/** The "Novelas" tab, then the show in that row; gives the list of its features. */
	public static ListView openShow(Activity main, int showRow) {
		// Navigation index 1 is the second tab.
		main.getActionBar().setSelectedNavigationItem(1);
		settle();
		((ListView) main.findViewById(android.R.id.list)).performItemClick(null, showRow, showRow);
		settle();
		return main.findViewById(R.id.telemundo_show_view_list);
	}

	/** From the app's start: the show in that row of the "Novelas" tab, then that feature row of its screen. */
	public static <T extends Activity> T openFeature(int showRow, int featureRow) {
		T main = startApp();
		openShow(main, showRow).performItemClick(null, featureRow, featureRow);
		settle();
		return main;
	}

	/** Builds the activity's options menu as the action bar does and clicks the item with that title. */
	public static void clickMenuItem(Activity activity, String title) {
		RoboMenu menu = new RoboMenu(activity);
		// The menu is filled by the activity's own onCreateOptionsMenu. Titles are CharSequences,
		// hence contentEquals instead of equals.
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (title.contentEquals(item.getTitle())) {
				((RoboMenuItem) item).click();
				settle();
				return;
			}
		}
		throw new IllegalArgumentException("No menu item " + title);
	}

	/** The fragment shown in the container with that id. */
	public static Fragment fragmentIn(Activity activity, int containerId) {
		// The cast limits this to FragmentActivity subclasses and uses the support fragment
		// manager.
		return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(containerId);
	}

	/** The texts shown on screen, in view order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A view that is not VISIBLE hides its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped. The walk is depth-first, so a group's own text comes before its
		// children's.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}
}
