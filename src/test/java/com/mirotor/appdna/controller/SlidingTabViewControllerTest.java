/*
 * Drives a tabbed screen, launched from a staged configuration through the splash activity, and
 * checks tab selection, a configuration swap applied on a tab tap, slide animations, drill-down
 * and back navigation. Before each test, launchStaged clears the shared back stack and launches
 * the app through a URI that carries the configuration URL. It also caches the tab strip. The tap
 * and back helpers flush fragment transactions or run the looper, so that assertions see either
 * the starting frame of a slide or the settled screen. The tests index tabs and rows by position,
 * so they depend on the order in the served configuration.
 */
package com.mirotor.appdna.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.ads.DoubleClickSpec;
import com.mirotor.android.view.HorizontalListView;
import com.mirotor.appdna.AppDna;
import com.mirotor.appdna.action.BackStack;
import com.mirotor.novelas.AppRunner;
import com.mirotor.telemundo.R;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SlidingTabViewControllerTest {

	/**
	 * The activity the splash screen started, opened by AppRunner.open from the intent that the
	 * splash screen emitted.
	 */
	private SlidingTabViewController activity;
	/**
	 * Child n of the strip is tab n, so tapTab(n) and the isSelected checks index the strip
	 * directly.
	 */
	private HorizontalListView strip;

	/** The staged configuration (stubs/server/data/pestanas.json) names SlidingTabViewController as its root. */
	@Before
	public void launchStaged() {
		AppRunner.pointHostsAtServer();
		// the back stack is process-wide; a fresh launch starts with it empty
		BackStack.singleton.getStack().clear();
		// The configuration URL travels in the appDna query parameter. It is built from the
		// server's base URL, so pointHostsAtServer must run first to start the server.
		Uri staged = Uri.parse("novelas://x?appDna=" + AppRunner.server().baseUrl() + "novelas/page/pestanas.json");
		// launchAndWaitForNext returns the intent the splash screen started, and open turns that
		// intent into the running activity.
		activity = AppRunner.open(AppRunner.launchAndWaitForNext(new Intent(Intent.ACTION_VIEW, staged)));
		AppRunner.settle();
		strip = activity.findViewById(R.id.sliding_tab_view_controller_gallery);
	}

	/**
	 * The fragment now in the target container. It changes after every tab tap, row tap or back,
	 * so callers read it again instead of keeping it.
	 */
	private Fragment shown() {
		return AppRunner.fragmentIn(activity, R.id.sliding_tab_view_controller_target);
	}

	/**
	 * A tab click queues a fragment transaction. Executing pending transactions puts the new
	 * fragment in place without running the looper, so its slide is still at its starting offset.
	 */
	private void tapTab(int n) {
		strip.getChildAt(n).performClick();
		activity.getFragmentManager().executePendingTransactions();
	}

	/**
	 * Clicks the row with a null view and an id equal to its position, then settles so the pushed
	 * screen can load its data.
	 */
	private void tapRow(int n) {
		((ListView) shown().getView().findViewById(android.R.id.list)).performItemClick(null, n, n);
		AppRunner.settle();
	}

	/**
	 * Flushes transactions the same way as tapTab, so the previous fragment is shown while its
	 * reverse slide has not yet run.
	 */
	private void back() {
		activity.onBackPressed();
		activity.getFragmentManager().executePendingTransactions();
	}

	@Test
	public void tabStripInstallsViewsWithASlideAndBackReplaysToTheRoot() {
		assertEquals("[Portada, Fotos, Encuestas, Más]", AppRunner.texts(strip).toString());
		assertTrue(strip.getChildAt(0).isSelected());
		assertTrue(shown() instanceof CarouselListViewController);

		// a configuration downloaded meanwhile (as the refresh timer does) is applied when the
		// first tab is tapped again
		AppDna.get().download(null);
		// Waits up to 10000 ms of app time for the download to mark a configuration as pending.
		// The adapter is captured before the tap, so assertNotSame later proves that the strip was
		// rebuilt.
		assertTrue(AppRunner.runUntil(() -> AppDna.get().isDnaPending(), 10000));
		ListAdapter tabs = strip.getAdapter();
		tapTab(0);
		AppRunner.settle();
		assertFalse(AppDna.get().isDnaPending());
		assertNotSame(tabs, strip.getAdapter());
		assertTrue(shown() instanceof CarouselListViewController);

		tapTab(1);
		// The slide starts one screen width to the right: 320 dp in pixels, for example 320 × 1.5
		// = 480 px at density 1.5. The 0.5 tolerance absorbs float rounding.
		float width = 320 * activity.getResources().getDisplayMetrics().density;
		assertEquals(width, shown().getView().getTranslationX(), 0.5f);
		// Settling runs the animation to its end, which brings the translation back to 0.
		AppRunner.settle();
		assertEquals(0f, shown().getView().getTranslationX(), 0.5f);
		assertTrue(strip.getChildAt(1).isSelected());
		assertEquals("[Boda en la hacienda, Un día en la playa]", AppRunner.texts(shown().getView()).toString());
		// the tab's action carries an adKey: the framework's Ads shows that banner
		assertEquals("novelas.android/fotos", ((DoubleClickSpec) ReflectionHelpers.getField(activity.findViewById(R.id.appdna_ads), "spec")).getKeyname());

		// Row 1 drills into a grid screen whose first text is that row's title.
		tapRow(1);
		assertTrue(shown() instanceof CbGridViewController);
		assertEquals("Un día en la playa", AppRunner.texts(shown().getView()).get(0));

		back();
		// Back slides the previous screen in from the left, so it starts at minus one width.
		assertEquals(-width, shown().getView().getTranslationX(), 0.5f);
		AppRunner.settle();
		assertEquals("[Boda en la hacienda, Un día en la playa]", AppRunner.texts(shown().getView()).toString());
		back();
		AppRunner.settle();
		assertTrue(shown() instanceof CarouselListViewController);
		assertTrue(strip.getChildAt(0).isSelected());
		// With the root tab shown and nothing left on the back stack, back finishes the activity.
		back();
		assertTrue(activity.isFinishing());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aNewConfigurationAppliedWhileRunningSelectsItsOwnTabs() throws Exception {
		// the tabs come back in the reverse order, "Más" first
		ObjectMapper json = new ObjectMapper();
		// Round-tripping the backing data through Jackson produces new plain maps and lists, so
		// reversing the tabs leaves the running configuration's objects untouched.
		Map<String, Object> dna = json.readValue(json.writeValueAsBytes(AppDna.get().getDna().getBackingData()), Map.class);
		// The cast chain follows the JSON path views → root → tabs.
		Collections.reverse((List<Object>) ((Map<String, Object>) ((Map<String, Object>) dna.get("views")).get("root")).get("tabs"));
		// The altered JSON is handed to useDefault. Like the download in the first test, it takes
		// effect on the next tap of tab 0.
		AppDna.get().useDefault(new ByteArrayInputStream(json.writeValueAsBytes(dna)));
		tapTab(0);
		AppRunner.settle();
		assertEquals("[Más, Encuestas, Fotos, Portada]", AppRunner.texts(strip).toString());
		// Selection follows position 0 of the new list, which is now the reversed first tab.
		assertTrue(strip.getChildAt(0).isSelected());
	}

	@Test
	public void aTapRunsTheItemActionElseTheDataSourceActionElseTheViewAction() {
		// Tab 3 lists three rows. In turn they open a grid screen, a server page in a web view,
		// and a nested list whose row opens a bundled page. After each of the first two, the test
		// goes back before tapping the next row.
		tapTab(3);
		AppRunner.settle();
		tapRow(0);
		assertEquals("Boda en la hacienda", AppRunner.texts(shown().getView()).get(0));
		back();
		AppRunner.settle();
		tapRow(1);
		WebView sitio = shown().getView().findViewById(R.id.web_view_controller_content);
		// The shadow records the last URL passed to loadUrl. A server page loads by URL, unlike
		// the bundled page checked below.
		assertEquals(AppRunner.server().baseUrl() + "novelas/page/sitio.htm", Shadows.shadowOf(sitio).getLastLoadedUrl());
		back();
		AppRunner.settle();
		tapRow(2);
		assertEquals("[Acerca de]", AppRunner.texts(shown().getView()).toString());
		tapRow(0);
		WebView acerca = shown().getView().findViewById(R.id.web_view_controller_content);
		// The bundled page arrives through loadDataWithBaseURL, so the test checks its data
		// instead of a URL.
		assertTrue(Shadows.shadowOf(acerca).getLastLoadDataWithBaseURL().data.contains("Acerca de Novelas"));
	}
}
