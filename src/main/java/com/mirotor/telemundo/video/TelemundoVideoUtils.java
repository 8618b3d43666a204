/*
 * Factory methods that build two remote-JSON video screens: a list of frames for a cellblock and a
 * detail view for a single frame. Each one points a resource at the matching frame-info URL and
 * pairs it with a layout and with the class that reacts to the loaded data, both wrapped in
 * parcelers for the generic loaded-view controllers.
 */
package com.mirotor.telemundo.video;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.android.loadedjsonresource.RemoteJsonResource;
import com.android.loadedjsonresource.RemoteJsonResourceParceler;
import com.android.loadedresourceviewcontroller.LoadedResourceViewController;
import com.android.parceler.BasicClassParceler;
import com.mirotor.android.controller.loadedadapterviewcontroller.LoadedAdapterViewController;
import com.mirotor.cb.CellblockUtil;
import com.mirotor.cb.FrameUtil;
import com.mirotor.telemundo.R;
import com.mirotor.telemundo.cellblock.TelemundoCellblockFrameListAdapter;

public class TelemundoVideoUtils {

	public static Fragment createVideoList(Context ctxt, String cellblockId) {
		TelemundoCellblockFrameListAdapter adapter = new TelemundoCellblockFrameListAdapter();
		adapter.setJsonUrl(CellblockUtil.getFrameInfoUrl(cellblockId), true);
		// Item taps in this list go to TelemundoVideoSelectedListener, which calls createVideoView
		// with the tapped frame's id.
		return LoadedAdapterViewController.create(ctxt,
				R.layout.telemundo_list_adapter_view, new RemoteJsonResourceParceler(adapter), new BasicClassParceler(TelemundoVideoSelectedListener.class));
	}
	
	public static Fragment createVideoView(Context ctxt, String frameId) {
		RemoteJsonResource resource = new RemoteJsonResource();
		resource.setJsonUrl(FrameUtil.getFrameInfoUrl(frameId), true);
		// The loaded JSON is handed to TelemundoVideoRenderer, which expects a "frames" map in it.
		return LoadedResourceViewController.create(ctxt,
				R.layout.telemundo_video_view, new RemoteJsonResourceParceler(resource), new BasicClassParceler(TelemundoVideoRenderer.class));
	}
}
