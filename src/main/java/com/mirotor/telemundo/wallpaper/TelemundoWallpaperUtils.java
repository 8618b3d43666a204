/*
 * Builds the wallpaper grid for a cellblock. A grid adapter loads that cellblock's frame-info
 * JSON, and tapping a cell hands the item to TelemundoWallpaperSelectedListener, which downloads
 * it and applies it as the wallpaper.
 */
package com.mirotor.telemundo.wallpaper;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.android.loadedjsonresource.RemoteJsonResourceParceler;
import com.android.parceler.BasicClassParceler;
import com.mirotor.android.controller.loadedadapterviewcontroller.LoadedAdapterViewController;
import com.mirotor.cb.CellblockUtil;
import com.mirotor.telemundo.R;
import com.mirotor.telemundo.photo.TelemundoCellblockGridAdapter;

public class TelemundoWallpaperUtils {
	
	public static Fragment createWallpaperGrid(Context ctxt, String cellblockId) {
		TelemundoCellblockGridAdapter adapter = new TelemundoCellblockGridAdapter();
		adapter.setJsonUrl(CellblockUtil.getFrameInfoUrl(cellblockId), true);
		return LoadedAdapterViewController.create(ctxt,
				R.layout.telemundo_grid_adapter_view, new RemoteJsonResourceParceler(adapter), new BasicClassParceler(TelemundoWallpaperSelectedListener.class));
	}
}
