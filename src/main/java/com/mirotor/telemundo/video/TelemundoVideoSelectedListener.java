/*
 * Opens a full video screen when a list item is picked. The item's "id" builds a video view
 * fragment, which is pushed under the "videos" section with the activity's ad id and analytics
 * subsection, and the same id serves as the analytics label. The item must be a Map whose "id" is
 * a String.
 */
package com.mirotor.telemundo.video;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.mirotor.android.controller.loadedadapterviewcontroller.ListItemSelectedListener;
import com.mirotor.telemundo.TelemundoUtils;

import java.util.Map;

public class TelemundoVideoSelectedListener implements ListItemSelectedListener {
	@Override
	public void onItemSelected(Context ctxt, AdapterView parent, View view, Object item, int position) {
		String id = (String)((Map)item).get("id");
		TelemundoUtils.pushFullContentFragment((FragmentActivity)ctxt, TelemundoVideoUtils.createVideoView(ctxt, id), null, "videos", 
				TelemundoUtils.getContentFragmentsAdId((Activity)ctxt), null, 
				TelemundoUtils.getContentFragmentsAnalyticsSubsection((Activity)ctxt), 
				id);
	}
}
