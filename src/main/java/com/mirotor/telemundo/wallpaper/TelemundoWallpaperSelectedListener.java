/*
 * Sets the device wallpaper from a picked grid item. On the UI thread it reads the display size
 * and picks a thumbnail URL for that size. An AsyncTask then downloads and composes the image in
 * the background and applies it with WallpaperManager back on the UI thread, showing a toast at
 * the start and on each outcome.
 */
package com.mirotor.telemundo.wallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.mirotor.android.controller.loadedadapterviewcontroller.ListItemSelectedListener;
import com.mirotor.cb.FrameUtil;
import com.mirotor.telemundo.R;
import com.mirotor.util.StreamUtil;

import java.util.Map;

public class TelemundoWallpaperSelectedListener implements ListItemSelectedListener {

	@Override
	public void onItemSelected(Context ctxt, AdapterView parent, View view, Object item, int position) {
		final Activity act = (Activity)ctxt;
		WindowManager wndMgr = (WindowManager)act.getSystemService(Context.WINDOW_SERVICE);
		Display display = wndMgr.getDefaultDisplay();
		final int width = display.getWidth();
		final int height = display.getHeight();
		final String url = FrameUtil.getThumbnailImage((Map)item, width, height);
		final WallpaperManager wm = WallpaperManager.getInstance(act);
		
		new AsyncTask<Void, Void, Bitmap>() {
			String debug = "debug:";
			Throwable exception;
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				Toast.makeText(act, R.string.downloading_wallpaper, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			protected Bitmap doInBackground(Void... params) {
				// Any Throwable is caught, logged and turned into a null result. This includes a
				// null download or a bitmap that fails to decode, since both end in a
				// NullPointerException below, and an OutOfMemoryError.
				try {
					System.gc();
					byte[] data = StreamUtil.readImageData(url);
					debug += " download bytes: " + (data == null ? "null" : (" " + data.length)) + " ";
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					debug += " download bitmap: " + bitmap + " ";
					if(bitmap != null) {
						debug += "size(" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")";
					}
					// The canvas is twice the screen width and uses RGB_565, two bytes per pixel:
					// a 480x800 screen gives 960x800, about 1.5 MB.
					Bitmap wallpaper = Bitmap.createBitmap(width*2, height, Bitmap.Config.RGB_565);
					debug += " create wpimg: " + (wallpaper != null) + " ";
					Canvas canvas = new Canvas(wallpaper);
					debug += " create canvas: " + (canvas != null) + " ";
					canvas.drawColor(Color.BLACK);
					canvas.drawRect(new Rect(0, 0, width, height), new Paint());
					float aspect = (float)bitmap.getWidth() / (float)bitmap.getHeight();
					debug += "aspect: " + aspect + " ";
					// Scales the image to the screen height and centres it on x = width, the
					// middle of the doubled canvas. A 600x400 image on a 480x800 screen gives
					// aspect 1.5, w = 1200 and a rect from -120 to 1080, so both sides are
					// cropped. A 400x800 image gives w = 400 and spans 280 to 680 over black.
					float w = height * aspect;
					debug += "paint: " + (canvas != null) + " ";
					canvas.drawBitmap(bitmap, null, new RectF(width-w/2, 0, width+w/2, height), new Paint(Paint.ANTI_ALIAS_FLAG));
					debug += "return wp: " + (wallpaper != null) + " ";
					return wallpaper;
				}
				catch(Throwable e) {
					Log.e("Wallpaper", "Error making wallpaper", e);
					debug += " " + e;
					exception = null;
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Bitmap result) {
				// A null result means the background step failed, so only the failure toast is
				// shown.
				if(result == null) {
					if(act != null) {
						Toast.makeText(act, R.string.unable_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				else {
					try {
						wm.setBitmap(result);
						if(act != null) {
							Toast.makeText(act, R.string.wallpaper_set, Toast.LENGTH_SHORT).show();
						}
					}
					catch(Exception e) {
						Log.e("Wallpaper", "unable to set wallpaper", e);
						if(act != null) {
							Toast.makeText(act, R.string.error_setting_wallpaper, Toast.LENGTH_LONG).show();
						}
					}
					
				}
			}
			
		}.execute();

	}
	
}
