/*
 * Renders a loaded frame-info result into the video screen, and the first entry of its "frames"
 * map drives everything. The thumbnail is sized to the screen and starts the player on tap. Three
 * tabs (info, related videos, comments) are then built for that frame, each tagged with analytics
 * parameters that share one "caption | id" label, and the resulting tab controller replaces the
 * content area under the tag "VideoView". The context passed in must be a FragmentActivity, since
 * it is cast to one throughout.
 */
package com.mirotor.telemundo.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.android.loadedresourceviewcontroller.Renderer;
import com.android.tabcontroller.TelemundoTabViewController;
import com.android.tabcontroller.TelemundoTabViewController.TabItem;
import com.mirotor.android.video.VideoDetailActivity;
import com.mirotor.android.video.kiptronics.Tokenizer;
import com.mirotor.appdna.AppDna;
import com.mirotor.appdna.DnaMap;
import com.mirotor.cb.FrameUtil;
import com.mirotor.telemundo.R;
import com.mirotor.telemundo.TelemundoAnalytics;
import com.mirotor.telemundo.TelemundoUtils;
import com.mirotor.telemundo.cellblock.TelemundoCellblockCommentUtils;
import com.mirotor.telemundo.search.TelemundoSearchUtils;
import com.mirotor.util.Path;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TelemundoVideoRenderer implements Renderer {
	@Override
	public void render(Context ctxt, View view, Object model) {
		Map results = (Map)model;
		Map frames = (Map)results.get("frames");
		// Takes whichever value the map's iteration yields first; an empty "frames" map throws
		// ArrayIndexOutOfBoundsException here.
		Map frame = (Map)frames.values().toArray()[0];
		
		//render thumbnail
		ImageView butt = (ImageView)view.findViewById(R.id.telemundo_video_view_thumbnail);	
		butt.setOnClickListener(newVideoTapListener((FragmentActivity)ctxt, frame));	
		int width = ((FragmentActivity)ctxt).getWindowManager().getDefaultDisplay().getWidth(); 
		// Keeps the thumbnail at 0.59 of the screen width: a 1080-pixel-wide display gives a
		// height of 637 (1080 × 0.59 = 637.2, truncated), and the same size is requested in the
		// image URL.
		int height = (int) (width * 0.59f);
		butt.getLayoutParams().height = height;
		TelemundoUtils.setAsyncImageView(view, R.id.telemundo_video_view_thumbnail, FrameUtil.getThumbnailImage(frame, width, height));
			
		
		//video info section
		List<TabItem> tabs = new ArrayList<TabItem>();
		String subsection = TelemundoUtils.getContentFragmentsAnalyticsSubsection((Activity)ctxt);
		
		//video info tab
		String frid = frame.get("id").toString();
		// The frame must carry non-null "id" and "caption" values, or toString throws a
		// NullPointerException.
		String label = frame.get("caption").toString() + " | " + frid;
		Fragment infoTab = TelemundoVideoInfoViewController.create(ctxt, frame);
		TelemundoUtils.addAnalyticsParams(infoTab, "video_info", subsection, label);
		tabs.add(new TabItem(ctxt.getString(R.string.video_info), infoTab));
		
		//related videos tab
		DnaMap showsList = AppDna.get().getDna().getObject("shows");
		Set<String> keys = showsList.keySet();
		Fragment rvideo = TelemundoSearchUtils.createRelatedList(ctxt, FrameUtil.getId(frame));
		TelemundoUtils.addAnalyticsParams(rvideo, "video_related", subsection, label);
		tabs.add(new TabItem(ctxt.getString(R.string.video_related), rvideo));
		
		//comments tab
		Fragment comments = TelemundoCellblockCommentUtils.createCommentsList(ctxt, FrameUtil.getId(frame));
		TelemundoUtils.addAnalyticsParams(comments, "video_comments", subsection, label);
		tabs.add(new TabItem(ctxt.getString(R.string.video_comments), comments));
		
		Fragment fragment = TelemundoTabViewController.create(ctxt, tabs);
		// Uses the same "VideoView" tag as the switch on the next line, so the fragment placed by
		// an earlier render is the one targeted for removal.
		TelemundoUtils.removeFragment((FragmentActivity)ctxt,"VideoView");
		TelemundoUtils.switchFragment((FragmentActivity)ctxt, fragment, R.id.telemundo_videos_content_area, "VideoView");
	}
	
	protected View.OnClickListener newVideoTapListener(final FragmentActivity ctxt, final Map frame) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String label = frame.get("caption").toString() + " | " + FrameUtil.getId(frame);
				TelemundoAnalytics.get().trackSection(ctxt, "video_player", TelemundoUtils.getContentFragmentsAnalyticsSubsection(ctxt), label);
				Intent i = new Intent(ctxt, VideoDetailActivity.class);
				i.putExtra("android.intent.extra.finishOnCompletion", false);
				// A frame with no "attributes/url" passes an empty string to the tokenizer; the
				// tokenized URL is launched with a generic video MIME type.
				String tknUrl = Tokenizer.convertURL(Path.getStringAt(frame, "attributes/url", ""), null);
		  		i.setDataAndType(Uri.parse(tknUrl), "video/*");
		  		ctxt.startActivity(i);
			}
		};
	}
}
