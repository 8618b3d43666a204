/*
 * Opens the detail screen for a tapped grid thumbnail. It wraps the adapter's whole loaded
 * resource in a Cellblock and registers it with the default manager. It then passes the
 * Cellblock's id, a reversed frame index and the content ad id as intent extras.
 */
package com.mirotor.telemundo.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.android.loadedjsonresource.RemoteJsonAdapter;
import com.mirotor.android.controller.loadedadapterviewcontroller.ListItemSelectedListener;
import com.mirotor.cb.Cellblock;
import com.mirotor.cb.CellblockManager;
import com.mirotor.telemundo.TelemundoUtils;

import java.util.Map;

public class TelemundoPhotoSelectedListener implements ListItemSelectedListener {

	@Override
	public void onItemSelected(Context ctxt, AdapterView l, View v, Object item, int idx) {
		Cellblock cb = new Cellblock ((Map) ((RemoteJsonAdapter)l.getAdapter()).getResource());
		CellblockManager.getDefault().addCellblock(cb);
		if (cb != null) {
			Intent i = new Intent((FragmentActivity)ctxt, TelemundoPhotoDetailActivity.class);
			// Reverses the grid position: with 10 frames, tapping the first cell (idx 0) sends
			// frame 9.
			i.putExtra("frame", cb.getNumberOfFrames() - (idx + 1));
			i.putExtra("cellblockId",  cb.getId());
			i.putExtra("showId", TelemundoUtils.getContentFragmentsAdId((Activity)ctxt));
			((FragmentActivity)ctxt).startActivity(i);
		}
	}
}
