package com.mirotor.telemundo.wallpaper;

import static com.mirotor.novelas.AppRunner.runUntil;
import static com.mirotor.telemundo.photo.PhotoGalleryTest.adapterViewIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.showedToast;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.view.Display;
import android.widget.AdapterView;

import com.mirotor.cb.CellblockUtil;
import com.mirotor.novelas.AppRunner;
import com.mirotor.telemundo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

	private static Bitmap wallpaper(Activity a) {
		return shadowOf(WallpaperManager.getInstance(a)).getBitmap(WallpaperManager.FLAG_SYSTEM);
	}

	@Test
	public void aWallpaperTapDownloadsItAtScreenSizeAndSetsIt() {
		Activity main = AppRunner.openFeature(1, 7);
		AdapterView<?> grid = adapterViewIn(main, R.id.content);
		assertEquals(6, grid.getCount());
		grid.performItemClick(null, 0, 0);
		assertTrue(showedToast("Descargando fondo de pantalla…"));
		assertTrue(runUntil(() -> showedToast("Fondo de pantalla listo"), 10000));
		Display d = main.getWindowManager().getDefaultDisplay();
		assertTrue(AppRunner.server().requests().contains("/gallery/luna-fondos-6-" + d.getWidth() + "x" + d.getHeight() + "crop.jpg"));
		assertEquals(d.getWidth() * 2, wallpaper(main).getWidth());
		assertEquals(d.getHeight(), wallpaper(main).getHeight());
	}

	@Test
	public void aFailedDownloadSaysTheWallpaperCouldNotBeSet() {
		Activity main = AppRunner.openFeature(1, 7);
		CellblockUtil.GALLERY_HOST = "http://127.0.0.1:1/gallery/";
		adapterViewIn(main, R.id.content).performItemClick(null, 1, 1);
		assertTrue(runUntil(() -> showedToast("No se pudo poner el fondo de pantalla"), 10000));
		assertNull(wallpaper(main));
		AppRunner.pointHostsAtServer();
	}
}
