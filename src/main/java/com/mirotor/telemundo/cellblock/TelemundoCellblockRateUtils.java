/*
 * Builds the star-rating dialog for a frame and updates a star image from a server average. A
 * click on a rate button opens a dialog whose five star buttons each carry a fixed score. Choosing
 * a star logs an analytics event, sends the score in the background and closes the dialog at once.
 * When the server reply comes back, its "average" redraws the image view that opened the dialog.
 */
package com.mirotor.telemundo.cellblock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;

import com.mirotor.cb.FrameUtil;
import com.mirotor.telemundo.R;
import com.mirotor.telemundo.TelemundoAnalytics;
import com.mirotor.telemundo.TelemundoUtils;

import java.util.Map;

public class TelemundoCellblockRateUtils {

	public static void setRatingView(View cell, int viewId, Double ratIn) {
		// Rounds half up for non-negative values: 3.5 becomes 4 and 3.49 becomes 3; any result
		// outside 1 to 5 selects the zero-star image.
		int rating = (int) (ratIn + 0.5);
		TelemundoUtils.setAsyncImageView(cell, viewId, "bundle://" + (rating == 5 ? "five" : rating == 4 ? "four" : rating == 3 ? "three" : rating == 2 ? "two" :  rating == 1 ? "one" : "zero") + "_stars.png");
	}

	public static View.OnClickListener createRateButtonListener(final Context ctxt, final String frameId) {
		return new View.OnClickListener() {
			public void onClick(View view) {
				// A new dialog is built on every click, and the clicked view is passed on as the
				// view whose image gets the new average.
				Dialog rater = createRateDialog(ctxt, view, frameId);
				rater.show();
			}
		};
	} 

	public static Dialog createRateDialog(Context ctxt, View rating, String frameId) {
		Dialog dialog = new Dialog(ctxt);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout dialogLayout = (LinearLayout) LayoutInflater.from(ctxt).inflate(R.layout.telemundo_rate_view, null);

		dialogLayout.findViewById(R.id.one_star).setOnClickListener(createStarsSelectedListener(dialog, rating, frameId, 1));
		dialogLayout.findViewById(R.id.two_star).setOnClickListener(createStarsSelectedListener(dialog, rating, frameId, 2));
		dialogLayout.findViewById(R.id.three_star).setOnClickListener(createStarsSelectedListener(dialog, rating, frameId, 3));
		dialogLayout.findViewById(R.id.four_star).setOnClickListener(createStarsSelectedListener(dialog, rating, frameId, 4));
		dialogLayout.findViewById(R.id.five_star).setOnClickListener(createStarsSelectedListener(dialog, rating, frameId, 5));

		dialog.setContentView(dialogLayout);
		dialog.setOwnerActivity((Activity) ctxt);
		return dialog;
	}
	
	/**
	 * rating is fixed per button when the dialog is built, from 1 to 5.
	 */
	public static OnClickListener createStarsSelectedListener(final Dialog dialog, final View ratingView, final String frameId, final int rating) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				TelemundoAnalytics.get().trackEvent("rate_event", frameId);
				new AsyncTask() {
					@Override
					protected Object doInBackground(Object... params) {
						return FrameUtil.rateFrame(frameId, rating);
					}
					@Override
					protected void onPostExecute(Object result) {
						super.onPostExecute(result);
						// The view is found again through its parent and its id, so the rating
						// view needs an id set; the result must be a Map whose "average" is a
						// Double.
						setRatingView((View) ratingView.getParent(), ratingView.getId(), (Double) ((Map) result).get("average"));
					}
				}.execute();
				// Dismissed right after the request starts, without waiting for the server reply.
				dialog.dismiss();
			}
		};
	}

}
