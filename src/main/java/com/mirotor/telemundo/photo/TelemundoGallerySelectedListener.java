/*
 * Handles a tap on a gallery row by opening that gallery's photo grid as full content, keyed by
 * the row's "attributes/cellblockAka" value, with an analytics label built from its caption.
 */
package com.mirotor.telemundo.photo;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.mirotor.android.controller.loadedadapterviewcontroller.ListItemSelectedListener;
import com.mirotor.telemundo.TelemundoUtils;
import com.mirotor.util.Path;

import java.util.Map;

public class TelemundoGallerySelectedListener implements ListItemSelectedListener {

	@Override
	public void onItemSelected(Context ctxt, AdapterView l, View v, Object item,
			int idx) {
		String cellblockAka = Path.getStringAt((Map)item, "attributes/cellblockAka", "");
		// Missing fields fall back to empty strings, so a row with caption "Beach" and no aka
		// gives the label "Beach | ".
		String analyticsLabel = Path.getString((Map) item, "caption", "") + " | " + cellblockAka;
		TelemundoUtils.pushFullContentFragment(
				(FragmentActivity) ctxt, 
				TelemundoImageGalleryUtils.createPhotoGrid((FragmentActivity) ctxt, cellblockAka),
				null, 
				"photos", 
				TelemundoUtils.getContentFragmentsAdId((FragmentActivity) ctxt),
				"photo_grid",
				TelemundoUtils.getContentFragmentsAnalyticsSubsection((FragmentActivity) ctxt),
				analyticsLabel);
		
	}
}
