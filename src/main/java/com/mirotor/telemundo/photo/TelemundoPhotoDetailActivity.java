/*
 * Detail screen for one photo. On each selection change it shows the frame's description as a
 * single line, refreshes the "photos" ad for the show id passed in the intent, and records a
 * photoDetail analytics view.
 */
package com.mirotor.telemundo.photo;

import android.text.Html;

import com.mirotor.android.cb.PhotoDetailActivity;
import com.mirotor.android.view.ViewUtil;
import com.mirotor.cb.FrameUtil;
import com.mirotor.telemundo.R;
import com.mirotor.telemundo.TelemundoAnalytics;
import com.mirotor.telemundo.TelemundoUtils;

import java.util.Map;

public class TelemundoPhotoDetailActivity extends PhotoDetailActivity {

	@Override
	public void updateText(int select) {
		super.updateText(select);
		// The selection index counts from the other end of the frame list: with 10 frames, select
		// 0 reads frame 9.
		int frame = cellblock.getNumberOfFrames() - select - 1;
		Map fm = cellblock.getFrame(frame);
		ViewUtil.setText(this, R.id.photo_detail_info,
				Html.fromHtml(FrameUtil.getDescription(fm)).toString()
						.replace("\n", ""));
		String showId = getIntent().getStringExtra("showId");
		TelemundoUtils.updateAd(this, 
				"photos",
				getIntent().getStringExtra("showId"));
		// A frame not loaded yet (past the first 24) gives "null | null".
		String photoLabel = FrameUtil.getCaption(fm) + " | " + FrameUtil.getId(fm);
		TelemundoAnalytics.get().trackSection(this, "photoDetail", showId, photoLabel);
	}

}
