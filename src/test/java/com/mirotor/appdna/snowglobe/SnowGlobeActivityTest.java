/*
 * Opens the feature that starts SnowGlobeActivity and runs that activity against a fake
 * accelerometer. The intent carries 2 background and 12 foreground images, and the 14 drawn layers
 * match 2 + 12. The draw helper records where each bitmap is placed, and tilt feeds readings to
 * the registered sensor listeners. A shake must move both background layers off their resting
 * rectangle and most of the flakes. Destroying the activity must unregister the globe view as a
 * listener.
 */
package com.mirotor.appdna.snowglobe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;

import com.mirotor.novelas.AppRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SnowGlobeActivityTest {

	/** Where each layer is drawn: the globe's layers, in drawing order. */
	private static List<Rect> draw(View globe) {
		// Only the drawBitmap overload that takes source and destination rectangles is recorded.
		// The destination is copied so that later changes to the caller's Rect object cannot alter
		// the recorded list.
		List<Rect> drawn = new ArrayList<>();
		globe.draw(new Canvas() {
			@Override
			public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
				drawn.add(new Rect(dst));
			}
		});
		return drawn;
	}

	private static void tilt(ShadowSensorManager sensors, Sensor accelerometer, float x, float y, float z) throws InterruptedException {
		// The timestamp comes from System.nanoTime, and the sleep leaves 150 ms of real time
		// between readings, so consecutive event timestamps differ by at least that much.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {x, y, z}).setTimestamp(System.nanoTime()).build());
		Thread.sleep(150);
	}

	@Test
	public void theShowsSnowGlobeJigglesItsLayersAndScattersTheFlakesOnAShake() throws Exception {
		// Show row 1, then feature row 6 of that show's screen.
		Activity main = AppRunner.openFeature(1, 6);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SnowGlobeActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getStringArrayExtra("backgrounds").length);
		assertEquals(12, intent.getStringArrayExtra("foregrounds").length);

		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		ShadowSensorManager sensors = shadowOf((SensorManager) main.getSystemService(Context.SENSOR_SERVICE));
		// The accelerometer is added before setup, so it already exists when the activity looks up
		// its sensors.
		sensors.addSensor(accelerometer);
		ActivityController<SnowGlobeActivity> controller = Robolectric.buildActivity(SnowGlobeActivity.class, intent).setup();
		Activity globeActivity = controller.get();
		AppRunner.settle();
		String prefix = "/gallery/";
		// The images come from the gallery host on the local server. The test checks one
		// foreground name prefix and one flake file among the recorded request paths.
		assertTrue(AppRunner.server().requests().stream().anyMatch(r -> r.startsWith(prefix + "luna-globo-frente-")));
		assertTrue(AppRunner.server().requests().contains(prefix + "copo-2-50x50crop.png"));

		View globe = ((ViewGroup) globeActivity.findViewById(android.R.id.content)).getChildAt(0);
		List<Rect> still = draw(globe);
		assertEquals(14, still.size());
		// At rest, each background extends 50 px past every edge of the view. A 480×800 view, for
		// example, gives (-50,-50)-(530,850), which leaves room for the layer to shift.
		Rect rest = new Rect(-50, -50, globe.getWidth() + 50, globe.getHeight() + 50);
		assertEquals(rest, still.get(0));
		assertEquals(rest, still.get(1));

		// With gravity on y, z drops from 14 to 0 between the two readings: a large change that
		// the test expects the globe to treat as a shake.
		tilt(sensors, accelerometer, 0f, 9.8f, 14f);
		tilt(sensors, accelerometer, 0f, 9.8f, 0f);
		List<Rect> shaken = draw(globe);
		assertNotEquals(rest, shaken.get(0));
		assertNotEquals(rest, shaken.get(1));
		int moved = 0;
		// Indexes 2 to 13 are the 12 flakes. At least 10 must change place, which tolerates a few
		// landing where they started.
		for (int i = 2; i < 14; i++) {
			moved += still.get(i).equals(shaken.get(i)) ? 0 : 1;
		}
		assertTrue("flakes moved: " + moved, moved >= 10);

		// leaving the globe stops its sensor readings
		controller.pause().stop().destroy();
		// The cast holds because the globe view itself is the registered SensorEventListener.
		assertFalse(sensors.hasListener((SensorEventListener) globe));
	}
}
