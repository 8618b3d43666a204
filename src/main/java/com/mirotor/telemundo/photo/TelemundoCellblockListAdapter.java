/*
 * Lists the frames of a loaded JSON resource as rows with caption, HTML description and a 66x57
 * thumbnail, reading count and items from the resource's "frames" array on each call.
 */
package com.mirotor.telemundo.photo;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.loadedjsonresource.RemoteJsonAdapter;
import com.mirotor.android.view.ViewUtil;
import com.mirotor.cb.FrameUtil;
import com.mirotor.telemundo.R;
import com.mirotor.telemundo.TelemundoUtils;
import com.mirotor.util.Path;

import java.util.Map;

public class TelemundoCellblockListAdapter extends RemoteJsonAdapter {
	@SuppressWarnings("unchecked")
	@Override
	public View getView(int idx, View cell, ViewGroup grp) {
		if (cell == null) {
			cell = LayoutInflater.from(grp.getContext()).inflate(R.layout.telemundo_photo_list_view_cell, grp,
					false);
		}
		Map it = (Map) getItem(idx);
		
		ViewUtil.setText(cell, R.id.telemundo_photo_cell_title, FrameUtil.getCaption(it));
		// The description is parsed as HTML, so markup in it is rendered as styled text rather
		// than shown as tags.
		ViewUtil.setText(cell, R.id.telemundo_photo_cell_description,
				Html.fromHtml(FrameUtil.getDescription(it)));
		// The thumbnail request size matches the 66x57 loading placeholder shown until the image
		// arrives.
		TelemundoUtils.setAsyncImageView(cell, R.id.telemundo_photo_cell_image,
				R.drawable.telemundo_loading_66_57,
				FrameUtil.getThumbnailImage(it, 66, 57));
		return cell;
	}

	@Override
	public int getCount() {
		return Path.getArrayAt((Map) getResource(), "frames").size();
	}

	@Override
	@SuppressWarnings("rawtypes")
	public Object getItem(int position) {
		return Path.getArrayAt((Map) getResource(), "frames").get(position);
	}
}
