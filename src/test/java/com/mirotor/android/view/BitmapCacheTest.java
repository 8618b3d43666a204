/*
 * Tests BitmapCache against AppRunner's local server. The first test shows that a URL already
 * loaded once is served from disk to a new cache instance with no second request. The second shows
 * that bytes which are not an image end the load with a null bitmap.
 */
package com.mirotor.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.mirotor.novelas.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class BitmapCacheTest {

	@Test
	public void imageComesFromTheServerOnceThenFromTheDiskCache() {
		// The file name is used only here, so counting requests that end with it counts only these
		// two loads.
		String url = AppRunner.server().baseUrl() + "gallery/disk-cache-40x40crop.jpg";
		ImageView first = new ImageView(RuntimeEnvironment.getApplication());
		new BitmapCache(RuntimeEnvironment.getApplication()).loadInto(first, url);
		assertTrue(AppRunner.runUntil(() -> first.getDrawable() != null, 5000));

		// A new cache has an empty memory: the image must come from the disk.
		ImageView second = new ImageView(RuntimeEnvironment.getApplication());
		// A second BitmapCache starts with an empty memory cache, so a drawable here must come
		// from the disk copy.
		new BitmapCache(RuntimeEnvironment.getApplication()).loadInto(second, url);
		assertTrue(AppRunner.runUntil(() -> second.getDrawable() != null, 5000));
		// Both loads together made exactly one request to the server.
		assertEquals(1, AppRunner.server().requests().stream().filter(r -> r.endsWith("disk-cache-40x40crop.jpg")).count());
	}

	/**
	 * NATIVE graphics mode makes Robolectric decode the bytes with the real graphics library, so
	 * the bad data is actually decoded and rejected.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void bytesThatAreNoImageEndTheLoadWithoutABitmap() {
		// One-element arrays let the callback lambda write results; done tells "called back with
		// null" apart from "not called yet".
		Bitmap[] got = {null};
		boolean[] done = {false};
		// A JSON page from the server stands in as bytes that are not an image.
		new BitmapCache(RuntimeEnvironment.getApplication()).get(AppRunner.server().baseUrl() + "novelas/page/talktous.json",
				(bm, url, wasInCache) -> { got[0] = bm; done[0] = true; });
		assertTrue(AppRunner.runUntil(() -> done[0], 5000));
		assertNull(got[0]);
	}
}
