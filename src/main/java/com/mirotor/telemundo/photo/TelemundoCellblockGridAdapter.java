/*
 * Shows each frame of a loaded JSON resource as a square thumbnail in a three-column grid. Item
 * count and items are read from the resource's "frames" array on every call. Each cell shows a
 * placeholder until the asynchronous thumbnail load replaces it.
 */
package com.mirotor.telemundo.photo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.android.loadedjsonresource.RemoteJsonAdapter;
import com.mirotor.android.view.drawable.AsyncImageViewHandler;
import com.mirotor.cb.FrameUtil;
import com.mirotor.telemundo.R;
import com.mirotor.util.Path;

import java.util.Map;

public class TelemundoCellblockGridAdapter extends RemoteJsonAdapter {
	@Override
	public View getView(int idx, View cell, ViewGroup grp) {
		if (cell == null) {
			cell = new ImageView(grp.getContext());
		}
		Map item = (Map) getItem(idx);
		int width = ((Activity)grp.getContext()).getWindowManager().getDefaultDisplay().getWidth();
		// Cell side is a third of the display width less 9 px, using integer division: a 720 px
		// wide display gives 240 - 9 = 231.
		int frameSize = width / 3 - 9;
		((ImageView) cell).setImageResource(R.drawable.telemundo_loading_100_100);
		new AsyncImageViewHandler((ImageView) cell, null, FrameUtil.getThumbnailImage(item, frameSize, frameSize));
			
		cell.setLayoutParams(new AbsListView.LayoutParams(frameSize, frameSize));
		((ImageView) cell).setScaleType(ImageView.ScaleType.FIT_XY);
		return cell;
	}
	
	@Override
	public int getCount() {

		return Path.getArrayAt((Map)getResource(), "frames").size();
	}
	
	@Override
	@SuppressWarnings("rawtypes")
	public Object getItem(int position) {
		return Path.getArrayAt((Map)getResource(), "frames").get(position);
	}
}
