/*
 * Shows one video frame's star rating and description. The frame map travels as a JSON string
 * under the "frame" argument: buildBundle serializes it, create attaches that bundle when it
 * instantiates the fragment, and getFrame parses it back each time onCreateView runs, so the
 * fragment keeps no other copy of the frame. Tapping the stars hands the frame's id to a rating
 * listener.
 */
package com.mirotor.telemundo.video;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirotor.android.view.ViewUtil;
import com.mirotor.cb.FrameUtil;
import com.mirotor.telemundo.R;
import com.mirotor.telemundo.cellblock.TelemundoCellblockRateUtils;
import com.mirotor.util.JsonUtil;
import com.mirotor.util.Path;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;

public class TelemundoVideoInfoViewController extends Fragment {
	
	public static Bundle buildBundle(Map frame) {
		Bundle bund = new Bundle();
		bund.putString("frame", JsonUtil.toJson(frame));
		return bund;
	}
	
	public static Fragment create(Context ctxt, Map frame) {
		Bundle bund = buildBundle(frame);
		return Fragment.instantiate(ctxt, TelemundoVideoInfoViewController.class.getName(), bund);
	}
	
	/**
	 * Reparses the argument on every call; an IOException while decoding or reading is printed and
	 * null is returned instead of a map.
	 */
	public Map getFrame() {
		Map frame = null;
		try {
			String json = getArguments().getString("frame");
			frame = JsonUtil.readJsonObject(new ByteArrayInputStream(json.getBytes("UTF-8")));
		}
		catch(IOException e) {
			e.printStackTrace();
		}
		return frame;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.telemundo_video_info_view, container, false);
		Map frame = getFrame();
		
		// A frame without a "rating" value shows 0.0 stars.
		TelemundoCellblockRateUtils.setRatingView(view, R.id.telemundo_video_stars, Path.getDouble(frame, "rating", 0.0));
		ViewUtil.setText(view, R.id.telemundo_video_description, FrameUtil.getDescription(frame));

		View rateView = view.findViewById(R.id.telemundo_video_stars);
		rateView.setOnClickListener(TelemundoCellblockRateUtils.createRateButtonListener(getActivity(), FrameUtil.getId(frame)));

		return view;
	}
}
