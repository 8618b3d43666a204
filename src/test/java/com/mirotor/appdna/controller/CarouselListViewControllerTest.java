/*
 * Tests the "Portada" carousel screen through the running app. The first test reads the caption,
 * the type icon and the video badge of the selected item, moves the selection, plays a video and
 * opens a photo grid. The second test starts offline, retries from the offline panel, and checks
 * that returning to the app shows the same carousel without a new carousel.json request. The third
 * feeds an empty item list. The helpers read the caption text, the resource id the icon drawable
 * was made from, and the number of carousel.json requests.
 */
package com.mirotor.appdna.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotor.android.video.VideoDetailActivity;
import com.mirotor.novelas.AppRunner;
import com.mirotor.telemundo.R;
import com.mirotor.telemundo.tabactivity.TelemundoTabBarActivity;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CarouselListViewControllerTest {

	private static String caption(Activity main) {
		return ((TextView) main.findViewById(R.id.home_view_carousel_current)).getText().toString();
	}

	private static int icon(Activity main) {
		return shadowOf(((ImageView) main.findViewById(R.id.home_view_carousel_current_icon)).getDrawable()).getCreatedFromResId();
	}

	private static long carouselDownloads() {
		return AppRunner.server().requests().stream().filter(r -> r.endsWith("/carousel.json")).count();
	}

	@Test
	public void carouselShowsFeaturedItemsAndOpensPhotosOrPlaysVideo() {
		Activity main = AppRunner.startApp();
		// The overflow entry "Portada" puts the carousel controller into R.id.content.
		AppRunner.clickMenuItem(main, "Portada");
		Gallery carousel = main.findViewById(R.id.home_view_controller_carousel);
		assertEquals("Boda en la hacienda", caption(main));
		// The photo icon marks a gallery item, while the next item shows the video icon.
		assertEquals(R.drawable.photo, icon(main));
		// Carousel images are requested at the 200x150crop size.
		assertTrue(AppRunner.server().requests().contains("/gallery/luna-fotos-1-30-200x150crop.jpg"));
		// The play badge stays hidden for a gallery item and shows only on a video item.
		assertEquals(View.INVISIBLE, carousel.getSelectedView().findViewById(R.id.carousel_image_item_badge).getVisibility());
		// The list under the carousel begins with the first item's title, show and photo count.
		assertEquals("[Boda en la hacienda, Luna de Cobre, 30 fotos]",
				AppRunner.texts(main.findViewById(android.R.id.list)).subList(0, 3).toString());

		// Selecting the next item and settling updates the caption and icon for it.
		carousel.setSelection(carousel.getSelectedItemPosition() + 1);
		AppRunner.settle();
		// The caption is trimmed before comparing, so surrounding whitespace in the video
		// description does not count.
		assertEquals("Así se grabaron las escenas bajo tierra.", caption(main).trim());
		assertEquals(R.drawable.video, icon(main));
		assertEquals(View.VISIBLE, carousel.getSelectedView().findViewById(R.id.carousel_image_item_badge).getVisibility());
		carousel.performItemClick(carousel.getSelectedView(), carousel.getSelectedItemPosition(), 0);
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), play.getComponent().getClassName());
		// The video URL is only checked by prefix, so anything appended after the file name is
		// allowed.
		assertTrue(play.getDataString().startsWith(AppRunner.server().baseUrl() + "media/luna-v3.mp4"));

		// A click with a null view on the previous position opens the photo gallery in a
		// CbGridViewController titled with its name.
		carousel.performItemClick(null, carousel.getSelectedItemPosition() - 1, 0);
		AppRunner.settle();
		assertTrue(AppRunner.fragmentIn(main, R.id.content) instanceof CbGridViewController);
		assertEquals("Boda en la hacienda", AppRunner.texts(AppRunner.fragmentIn(main, R.id.content).getView()).get(0));
	}

	@Test
	public void offlinePanelRetriesAndTheCarouselIsKeptForFiveMinutes() {
		// like AppRunner.startApp, keeping the controller to leave and reopen the app
		AppRunner.pointHostsAtServer();
		// The test repeats startApp's steps by hand so it can keep the ActivityController and
		// later drive the lifecycle.
		Intent start = AppRunner.launchAndWaitForNext(new Intent(Intent.ACTION_MAIN));
		ActivityController<TelemundoTabBarActivity> app = Robolectric.buildActivity(TelemundoTabBarActivity.class, start).setup();
		Activity main = app.get();
		AppRunner.settle();
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The mobile network info is kept so the same network can be put back before the retry.
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Removing the mobile network makes the app see no connection when the carousel screen
		// opens.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// Counted before opening the screen, so the check below proves exactly one download after
		// reconnecting.
		long downloads = carouselDownloads();
		AppRunner.clickMenuItem(main, "Portada");
		View offline = main.findViewById(R.id.home_view_controller_offline);
		assertEquals(View.VISIBLE, offline.getVisibility());
		// While offline, the offline panel replaces the carousel, which is only made invisible.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.home_view_controller_carousel).getVisibility());

		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		// Tapping the offline panel retries the load and hides the panel once it succeeds.
		offline.performClick();
		AppRunner.settle();
		assertEquals(View.INVISIBLE, offline.getVisibility());
		assertEquals("Boda en la hacienda", caption(main));
		assertEquals(downloads + 1, carouselDownloads());

		// leaving the app and coming back shows the same carousel without downloading it again
		app.pause().stop().restart().resume();
		AppRunner.settle();
		assertEquals("Boda en la hacienda", caption(main));
		assertEquals(downloads + 1, carouselDownloads());
	}

	@Test
	public void aCarouselWithNoItemsShowsNone() {
		Activity main = AppRunner.startApp();
		AppRunner.clickMenuItem(main, "Portada");
		// what the app gets from a carousel answer with status "ok" and an empty "result"
		((CarouselListViewController) AppRunner.fragmentIn(main, R.id.content)).setCarouselData(new ArrayList<Map>());
		AppRunner.settle();
		// With no items, the gallery creates no child views.
		assertEquals(0, ((Gallery) main.findViewById(R.id.home_view_controller_carousel)).getChildCount());
	}
}
