/*
 * Runs the app to its main screen with native graphics, prints each visible text in the window,
 * then renders the decor view into an ARGB bitmap and saves it as PNG.
 */
package com.mirotor.novelas;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the local server, launches the app from NovelasActivity,
 * runs it until the main screen shows, prints the texts on screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Activity main = AppRunner.startApp();
		View decor = main.getWindow().getDecorView();
		System.out.println("Screen of " + main.getClass().getSimpleName() + ":");
		for (String text : AppRunner.texts(decor)) {
			System.out.println("  " + text);
		}
		// The bitmap takes the decor view's laid-out size, and createBitmap rejects a zero width
		// or height.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory, and FileOutputStream throws if
		// target does not exist.
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}
}
