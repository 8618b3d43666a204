/*
 * Tests the grid screens through the running app. "Mosaico" shows a two-column grid of four shows
 * whose cells open a show screen. "Fotos de la boda" shows a photo gallery whose cells start
 * PhotoDetailActivity with the frame's index. The last test checks that the gallery loads its
 * newest page first and its older frames in a second request. open clicks an overflow entry and
 * returns the grid, and title reads the grid's title view.
 */
package com.mirotor.appdna.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.mirotor.android.cb.PhotoDetailActivity;
import com.mirotor.cb.CellblockManager;
import com.mirotor.cb.FrameUtil;
import com.mirotor.novelas.AppRunner;
import com.mirotor.telemundo.R;
import com.mirotor.telemundo.show.TelemundoShowtonViewController;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridViewControllerTest {

	private static GridView open(Activity main, String overflow) {
		AppRunner.clickMenuItem(main, overflow);
		return AppRunner.fragmentIn(main, R.id.content).getView().findViewById(R.id.grid_view_controller_grid);
	}

	private static String title(Activity main) {
		return ((TextView) main.findViewById(R.id.grid_view_controller_title)).getText().toString();
	}

	@Test
	public void gridShowsItsTitleAndImagesAndATapRunsTheCellAction() {
		Activity main = AppRunner.startApp();
		GridView grid = open(main, "Mosaico");
		assertEquals("Nuestras novelas", title(main));
		assertEquals(2, grid.getNumColumns());
		assertEquals(4, grid.getCount());
		// Grid images for this screen are requested at 176x176crop.
		assertTrue(AppRunner.server().requests().contains("/gallery/faro-mini-176x176crop.jpg"));
		// The second cell opens the screen for El Faro de Arena.
		grid.performItemClick(null, 1, 1);
		AppRunner.settle();
		assertTrue(AppRunner.fragmentIn(main, R.id.content) instanceof TelemundoShowtonViewController);
		assertTrue(AppRunner.texts(AppRunner.fragmentIn(main, R.id.content).getView()).contains("El Faro de Arena"));
	}

	@Test
	public void cellblockGridOpensThePhotoDetailAtTheTappedPhoto() {
		Activity main = AppRunner.startApp();
		GridView grid = open(main, "Fotos de la boda");
		assertEquals("Boda en la hacienda", title(main));
		assertEquals(30, grid.getCount());
		// Gallery thumbnails are requested at the 250x150crop size.
		assertTrue(AppRunner.server().requests().contains("/gallery/luna-fotos-1-30-250x150crop.jpg"));
		grid.performItemClick(null, 2, 2);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(PhotoDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The grid is newest first (position 0 holds luna-fotos-1-30), so position 2 is frame 30 -
		// 1 - 2 = 27.
		assertEquals(27, detail.getIntExtra("frame", -1));
		assertEquals("luna-fotos-1", detail.getStringExtra("cellblockId"));
		assertEquals("Boda en la hacienda", detail.getStringExtra("title"));
	}

	@Test
	public void aCellblockLoadsItsNewestPageFirstAndOlderFramesOnDemand() {
		// Clearing the shared CellblockManager drops frames loaded by earlier tests, so this
		// gallery must be fetched again.
		CellblockManager.getDefault().clear();
		Activity main = AppRunner.startApp();
		int before = AppRunner.server().requests().size();
		GridView grid = open(main, "Fotos de la boda");
		assertEquals("luna-fotos-1-30", FrameUtil.getId((Map) grid.getAdapter().getItem(0)));
		// Right after opening, only the newest page is loaded, so the last of the 30 positions is
		// still null.
		assertNull(grid.getAdapter().getItem(29));
		AppRunner.settle();
		// Once the app has settled, the last position holds the oldest frame.
		assertEquals("luna-fotos-1-1", FrameUtil.getId((Map) grid.getAdapter().getItem(29)));
		List<String> pages = AppRunner.server().requests().subList(before, AppRunner.server().requests().size());
		// Keeps only the page requests for this gallery.
		pages.removeIf(r -> !r.contains("id=luna-fotos-1&"));
		assertEquals(2, pages.size());
		assertTrue(pages.get(0).contains("offset=0&"));
		// The first page is asked for at offset 0 and the older frames at offset 6.
		assertTrue(pages.get(1).contains("offset=6&"));
	}
}
