/*
 * Exercises the photo features: the gallery tabs and grids, the photo detail pager, and
 * CellblockManager's handling of a repeated request. adapterViewIn is the common entry: it takes
 * the fragment in a container, finds its adapter_view and waits for an adapter before counts or
 * items are read. Grid taps go through tapPhoto, which returns the Intent the main activity tried
 * to start, so the detail is opened separately with AppRunner.open. The detail test then drives
 * the ViewPager with synthetic touch events to check paging, the title and info texts, the ad spec
 * and the pane toggle.
 */
package com.mirotor.telemundo.photo;

import static com.mirotor.novelas.AppRunner.fragmentIn;
import static com.mirotor.novelas.AppRunner.runUntil;
import static com.mirotor.novelas.AppRunner.settle;
import static com.mirotor.novelas.AppRunner.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdSpec;
import com.google.ads.GoogleAdView;
import com.mirotor.cb.Cellblock;
import com.mirotor.cb.CellblockManager;
import com.mirotor.novelas.AppRunner;
import com.mirotor.telemundo.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PhotoGalleryTest {

	public static AdapterView<?> adapterViewIn(Activity a, int containerId) {
		AdapterView<?> v = fragmentIn(a, containerId).getView().findViewById(R.id.adapter_view);
		// The wait's result is not checked: if no adapter arrives within 5000 ms the view is
		// returned anyway and later assertions fail instead.
		runUntil(() -> v.getAdapter() != null, 5000);
		return v;
	}

	private static Intent tapPhoto(Activity main, AdapterView<?> grid, int idx) {
		grid.performItemClick(null, idx, idx);
		// Reads the next Intent the activity's shadow recorded; nothing is launched by this call.
		return shadowOf(main).getNextStartedActivity();
	}

	/** A quick drag across the pager from x1 to x2, as a finger swipes. */
	private static void swipe(View pager, float x1, float x2) {
		long t = SystemClock.uptimeMillis();
		// The drag runs along the vertical middle of the pager.
		float y = pager.getHeight() / 2f;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y, 0));
		// The two moves sit at one third and two thirds of the way, 20 ms apart, so the gesture is
		// a fast drag; from 300 to 100 they land at about 233.3 and 166.7.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (2 * x1 + x2) / 3, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, (x1 + 2 * x2) / 3, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x2, y, 0));
		// Settling lets the pager finish its scroll and its page change work before texts are
		// read.
		settle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void galleriesHaveCurrentAndArchivedTabsAndAnArchivedGalleryOpensItsGrid() {
		Activity main = AppRunner.openFeature(1, 2);
		ViewGroup bar = main.findViewById(R.id.telemundo_tab_view_bar);
		assertEquals("[Fotos recientes, Fotos archivadas]", texts(bar).toString());
		GridView current = (GridView) adapterViewIn(main, R.id.telemundo_redirect_view_content_area);
		// Grid items are maps, and their id field is what the test checks.
		assertEquals(24, current.getCount());
		assertEquals("luna-fotos-1-30", ((Map) current.getItemAtPosition(0)).get("id"));

		bar.getChildAt(2).performClick();
		settle();
		ListView archived = (ListView) adapterViewIn(main, R.id.telemundo_tab_view_content_area);
		assertTrue(texts(archived).containsAll(List.of("Boda en la hacienda", "Retratos del elenco")));
		// Tapping the second archived gallery pushes its own photo grid into content.
		archived.performItemClick(null, 1, 1);
		settle();
		GridView grid = (GridView) adapterViewIn(main, R.id.content);
		assertEquals(6, grid.getCount());
		assertEquals("luna-fotos-2-6", ((Map) grid.getItemAtPosition(0)).get("id"));
	}

	@Test
	public void aCellblockAskedForAgainWhileItLoadsIsFetchedOnce() {
		AppRunner.pointHostsAtServer();
		// Clearing the cache makes the request below a fresh load, and the count taken before is
		// the baseline.
		CellblockManager.getDefault().clear();
		long before = AppRunner.server().requests().stream().filter(r -> r.contains("id=olmedo-fotos-1&")).count();
		Cellblock cb = CellblockManager.getDefault().getCellblock("olmedo-fotos-1", true);
		// Asking again while the first load is running returns the same Cellblock object.
		assertSame(cb, CellblockManager.getDefault().getCellblock("olmedo-fotos-1", true));

		assertTrue(runUntil(() -> cb.getNumberOfFrames() > 0, 5000));
		settle();
		// Exactly one new request must have been made, even after the frames arrive and the app
		// settles.
		assertEquals(before + 1, AppRunner.server().requests().stream().filter(r -> r.contains("id=olmedo-fotos-1&")).count());
	}

	@Test
	public void photoGridTapOpensTheDetailAtThatPhoto() {
		Activity main = AppRunner.openFeature(1, 3);
		Intent i = tapPhoto(main, adapterViewIn(main, R.id.content), 2);
		assertEquals(TelemundoPhotoDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("luna-fotos-1", i.getStringExtra("cellblockId"));
		// Grid position 2 maps to frame 27: the grid lists the 30 frames in reverse, so frame = 29
		// - position, and the info text shows frame + 1 of 30.
		assertEquals(27, i.getIntExtra("frame", -1));
		Activity detail = AppRunner.open(i);
		assertEquals("28 de 30", text(detail, R.id.photo_detail_info));
	}

	@Test
	public void detailPagesPastTheFirst24TogglesItsPaneAndCloses() {
		Activity main = AppRunner.openFeature(1, 2);
		Activity detail = AppRunner.open(tapPhoto(main, adapterViewIn(main, R.id.telemundo_redirect_view_content_area), 23));
		ViewPager pager = detail.findViewById(R.id.photo_detail_pager);
		GoogleAdView ad = detail.findViewById(R.id.adview);
		// Position 23 is frame 6: the title counts grid positions from 1 (24/30), while the info
		// counts frames from 1 (7 de 30).
		assertEquals("24/30   Boda en la hacienda", text(detail, R.id.photo_detail_title));
		assertEquals("7 de 30", text(detail, R.id.photo_detail_info));
		// The ad's spec is read by reflection so the swipe can be shown to install a different
		// AdSpec object.
		AdSpec firstAd = ReflectionHelpers.getField(ad, "spec");
		assertTrue(firstAd.generateParameters(detail).toString().contains("keyname=novelas.android/"));

		// The page beyond, already made by the pager, has asked the cellblock for the older frames.
		assertTrue(runUntil(() -> CellblockManager.getDefault().getCellblock("luna-fotos-1").getFrame(5) != null, 5000));
		// A swipe pages without counting as a tap on the photo: the pane stays.
		View pane = detail.findViewById(R.id.photo_detail_detail_pane);
		// A leftward drag moves one page on: position 24, frame 5, the frame the wait above needed
		// loaded.
		swipe(pager, 300, 100);
		assertEquals("25/30   Boda en la hacienda", text(detail, R.id.photo_detail_title));
		assertEquals("6 de 30", text(detail, R.id.photo_detail_info));
		assertEquals(View.VISIBLE, pane.getVisibility());
		assertNotSame(firstAd, ReflectionHelpers.getField(ad, "spec"));
		// The rightward drag returns to frame 6.
		swipe(pager, 100, 300);
		assertEquals("7 de 30", text(detail, R.id.photo_detail_info));
		assertEquals(View.VISIBLE, pane.getVisibility());

		settle();
		View page = null;
		// Keeps the last visible child found as the page to tap.
		for (int k = 0; k < pager.getChildCount(); k++) {
			page = pager.getChildAt(k).getVisibility() == View.VISIBLE ? pager.getChildAt(k) : page;
		}
		// Each tap on the page image flips the pane between INVISIBLE and VISIBLE.
		page.findViewById(R.id.photo_detail_page_image).performClick();
		assertEquals(View.INVISIBLE, pane.getVisibility());
		page.findViewById(R.id.photo_detail_page_image).performClick();
		assertEquals(View.VISIBLE, pane.getVisibility());
		((ViewGroup) ((ViewGroup) pane).getChildAt(0)).getChildAt(1).performClick();
		// The button clicked above, the second child of the pane's first child group, finishes the
		// detail activity.
		assertTrue(detail.isFinishing());
	}
}
