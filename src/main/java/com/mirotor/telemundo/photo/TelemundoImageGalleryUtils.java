/*
 * Builds the fragments for a gallery's photos, each driven by the frame-info JSON URL for one
 * gallery id. A grid pairs the grid adapter with the photo tap listener, and a list pairs the list
 * adapter with the gallery tap listener. A redirect view loads the resource alone with a redirect
 * renderer. The tabbed builder puts the redirect view under "current photos" and the list under
 * "archived photos".
 */
package com.mirotor.telemundo.photo;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.android.loadedjsonresource.RemoteJsonResource;
import com.android.loadedjsonresource.RemoteJsonResourceParceler;
import com.android.loadedresourceviewcontroller.LoadedResourceViewController;
import com.android.parceler.BasicClassParceler;
import com.android.tabcontroller.TelemundoTabViewController;
import com.mirotor.android.controller.loadedadapterviewcontroller.LoadedAdapterViewController;
import com.mirotor.cb.CellblockUtil;
import com.mirotor.telemundo.R;
import com.mirotor.telemundo.TelemundoUtils;
import com.mirotor.telemundo.search.TelemundoPhotoGridRedirectRenderer;

import java.util.ArrayList;

public class TelemundoImageGalleryUtils {
	public static Fragment createPhotoGrid(Context ctxt, String cellblockId) {
		TelemundoCellblockGridAdapter adapter = new TelemundoCellblockGridAdapter();
		adapter.setJsonUrl(CellblockUtil.getFrameInfoUrl(cellblockId), true);
		// The adapter and the tap listener reach the controller wrapped in parcelers, with the
		// listener given as a class rather than an instance.
		return LoadedAdapterViewController.create(ctxt, R.layout.telemundo_grid_adapter_view,
				new RemoteJsonResourceParceler(adapter), 
				new BasicClassParceler(TelemundoPhotoSelectedListener.class));
	}
	
	public static Fragment createPhotoGridForFirstFrameInGallery(Context ctxt, String cellblockId) {
		RemoteJsonResource resource = new RemoteJsonResource();
		resource.setJsonUrl(CellblockUtil.getFrameInfoUrl(cellblockId), true);
		// Unlike the grid and list, this loads the plain resource with no adapter, so the view is
		// drawn by the renderer.
		return LoadedResourceViewController.create(ctxt, R.layout.telemundo_redirect_view,
				new RemoteJsonResourceParceler(resource),
				new BasicClassParceler(TelemundoPhotoGridRedirectRenderer.class));
	}
	
	public static Fragment createPhotoList(Context ctxt, String cellblockId) {
		TelemundoCellblockListAdapter adapter = new TelemundoCellblockListAdapter();
		adapter.setJsonUrl(CellblockUtil.getFrameInfoUrl(cellblockId), true);
		return LoadedAdapterViewController.create(ctxt, R.layout.telemundo_list_adapter_view,
				new RemoteJsonResourceParceler(adapter), 
				new BasicClassParceler(TelemundoGallerySelectedListener.class));

	}
	
	public static Fragment createTabbedCurrentArchivedPhotoGallery (Context ctxt, String cellblockId) {
		ArrayList<TelemundoTabViewController.TabItem> tabs = new ArrayList<TelemundoTabViewController.TabItem>();
		// The context must be an Activity here, because it is cast to look up the analytics
		// subsection that both tabs share.
		String subsection = TelemundoUtils.getContentFragmentsAnalyticsSubsection((Activity) ctxt);
		Fragment p1 = TelemundoImageGalleryUtils.createPhotoGridForFirstFrameInGallery(ctxt, cellblockId);
		// The first tab gets a null section while the second is tagged "archived_photos"; both
		// carry the gallery id.
		TelemundoUtils.addAnalyticsParams(p1, null, subsection, cellblockId);
		tabs.add(new TelemundoTabViewController.TabItem(ctxt.getString(R.string.current_photos), p1));
		Fragment p2 = TelemundoImageGalleryUtils.createPhotoList(ctxt, cellblockId);
		TelemundoUtils.addAnalyticsParams(p2, "archived_photos", subsection, cellblockId);
		tabs.add(new TelemundoTabViewController.TabItem(ctxt.getString(R.string.archived_photos), p2));
		return TelemundoTabViewController.create(ctxt, tabs);
	}
}
