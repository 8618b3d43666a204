/*
 * Builds the image URLs for a snow globe screen from a show's configuration, then starts
 * SnowGlobeActivity with them as two string-array extras. Full-screen frames are sized to the
 * display and floater frames to 50x50, and cellize turns each frame id and size into a gallery
 * URL.
 */
package com.mirotor.telemundo.snowglobe;

import android.app.Activity;
import android.content.Intent;

import com.mirotor.appdna.DnaList;
import com.mirotor.appdna.DnaMap;
import com.mirotor.appdna.snowglobe.SnowGlobeActivity;
import com.mirotor.cb.CellblockUtil;

import java.util.ArrayList;

public class TelemundoSnowGlobeUtils {
	
	static public void launchSnowGlobe(Activity context, DnaMap show) {
		ArrayList<String> sBgs = new ArrayList<String>();
		ArrayList<String> sFgs = new ArrayList<String>();
		int width = context.getWindowManager().getDefaultDisplay().getWidth();
		int height = context.getWindowManager().getDefaultDisplay().getHeight() - 25;

		sBgs.add(cellize(show.getStringAt("snowGlobe/backgroundFrameId", ""), width, height));
		DnaList foregrounds = show.getArrayAt("snowGlobe/foregroundFrameIds");
		// The foreground frame ids are added to the same list as the background frame, after it,
		// so they reach the activity in the "backgrounds" extra.
		for (int i = 0; i < foregrounds.size(); i++) {
			sBgs.add(cellize(foregrounds.getString(i, ""), width, height));
		}
		
		DnaList floaters = show.getArrayAt("snowGlobe/floaterFrameIds");
		// The floater ids repeat in turn until there are floaterCount entries (default 20): with
		// three ids the entries use indices 0, 1, 2, 0, 1 and so on.
		for (int i = 0; i < show.getIntAt("floaterCount", 20); i++) {
			sFgs.add(cellize(floaters.getString(i % floaters.size(), ""), 50, 50));
		}
		
		String[] fArr = sFgs.toArray(new String[sFgs.size()]);
		String[] bArr = sBgs.toArray(new String[sBgs.size()]);
		Intent intent = new Intent(context, SnowGlobeActivity.class); 
		intent.putExtra("backgrounds", bArr);
		intent.putExtra("foregrounds", fArr);
		context.startActivity(intent);
	}

	static String cellize(String id, int x, int y) {
		// Example: id "abc" at 480x775 gives GALLERY_HOST + "abc-480x775crop.png".
		return new StringBuilder(String.valueOf(CellblockUtil.GALLERY_HOST)).append(id).append("-").append(x).append("x").append(y).append("crop.png").toString();
	}
}
