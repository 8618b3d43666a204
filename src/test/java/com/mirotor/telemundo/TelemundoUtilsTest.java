/*
 * Checks the ad banner and page-view logging. The ad helper reads the banner's private spec field
 * by reflection, checks the parameters it generates and returns its key, and the tracked helper
 * searches the log for a page name. One test walks the app's sections and expects each to change
 * the ad key and log a page. The other calls updateAd directly with section and tag pairs, then
 * with no section and with no network, where the frame is hidden.
 */
package com.mirotor.telemundo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AdapterView;

import com.google.ads.DoubleClickSpec;
import com.mirotor.novelas.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TelemundoUtilsTest {

	/**
	 * Every expected ad key ends with this size, platform and app suffix.
	 */
	private static final String TAIL = ";sz=300x50;plat=android;app=novelas";

	/** The ad the banner shows, or "hidden" when its frame is gone. */
	private static String ad(Activity a) {
		if (a.findViewById(R.id.adframe).getVisibility() != View.VISIBLE) {
			return "hidden";
		}
		// Reflection reads the private field named spec, so renaming that field breaks this
		// helper.
		DoubleClickSpec spec = ReflectionHelpers.getField(a.findViewById(R.id.adview), "spec");
		// The generated parameters must hold exactly the key, the 300x50 size and csit=0.
		assertEquals("[keyname=" + spec.getKeyname() + ", size=300x50, csit=0]", spec.generateParameters(a).toString());
		return spec.getKeyname();
	}

	/** Whether the analytics stand-in logged a page view with that name. */
	private static boolean tracked(String pageName) {
		// The trailing space stops prefix matches: searching "novela" does not match
		// "pageName=novela: luna ".
		return ShadowLog.getLogsForTag("AppMeasurement").stream().anyMatch(l -> l.msg.contains("pageName=" + pageName + " "));
	}

	private static void tap(Activity a, int adapterViewId, int position) {
		// The search is limited to the content container, so views with the same id elsewhere are
		// ignored.
		AdapterView<?> v = a.findViewById(R.id.content).findViewById(adapterViewId);
		v.performItemClick(null, position, position);
	}

	@Test
	public void everyContentChangeShowsItsAdAndTracksItsSection() {
		Activity a = AppRunner.startApp();
		assertEquals("novelas.android/inicio" + TAIL, ad(a));
		assertTrue(tracked("Sample Network Shows: home"));

		// Index 2 is the third tab. Executing pending transactions swaps the fragment without
		// running the looper.
		a.getActionBar().setSelectedNavigationItem(2);
		a.getFragmentManager().executePendingTransactions();
		assertEquals("novelas.android/videos" + TAIL, ad(a));
		assertTrue(tracked("Sample Network Shows: videos"));

		a.getActionBar().setSelectedNavigationItem(0);
		a.getFragmentManager().executePendingTransactions();
		AppRunner.settle();
		tap(a, R.id.adapter_view, 0);
		AppRunner.settle();
		assertEquals("novelas.android/luna" + TAIL, ad(a));
		assertTrue(tracked("Sample Network Shows: novela: luna"));

		tap(a, R.id.telemundo_show_view_list, 1);
		a.getFragmentManager().executePendingTransactions();
		assertEquals("novelas.android/luna/noticias" + TAIL, ad(a));
		assertTrue(tracked("Sample Network Shows: news: noticias | luna_de_cobre"));
	}

	@Test
	public void updateAdTakesShowTagsForAnIdAndPlainTagsOtherwiseAndHidesTheBannerWithoutASpecOrNetwork() {
		Activity a = AppRunner.startApp();
		// Each case is section, tags, expected key. "videos" with tag "faro" gives
		// ".../faro/videos". An unmatched section such as "otra" falls back to the tag alone, or
		// to ".../inicio" with no tag. The tag "news | olmedo" gives ".../olmedo/noticias".
		String[][] cases = {
				{"videos", null, "novelas.android/videos"},
				{"otra", null, "novelas.android/inicio"},
				{"videos", "faro", "novelas.android/faro/videos"},
				{"otra", "faro", "novelas.android/faro"},
				{"otra", "news | olmedo", "novelas.android/olmedo/noticias"}};
		for (String[] c : cases) {
			TelemundoUtils.updateAd(a, c[0], c[1]);
			assertEquals(c[2] + TAIL, ad(a));
		}
		// A null section hides the banner even when a tag is given.
		TelemundoUtils.updateAd(a, null, "faro");
		assertEquals("hidden", ad(a));
		// Shows the banner again first, so the next hidden result can only come from the network
		// check.
		TelemundoUtils.updateAd(a, "videos", null);
		ShadowConnectivityManager net = shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE));
		// Clearing both mobile and Wi-Fi network info leaves the device with no connection.
		net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		TelemundoUtils.updateAd(a, "videos", null);
		assertEquals("hidden", ad(a));
	}
}
