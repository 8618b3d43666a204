/*
 * Lays out a frame's comments as rows from a JSON resource holding "frameId" and a "comments"
 * array. Row 0 is always a comment editor tied to the frame id. The remaining rows are either the
 * comment cells, shifted by one, or a single placeholder when there are no comments.
 */
package com.mirotor.telemundo.cellblock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.loadedjsonresource.RemoteJsonAdapter;
import com.mirotor.android.view.ViewUtil;
import com.mirotor.telemundo.R;
import com.mirotor.util.Path;

import java.util.Map;

public class TelemundoCommentsListAdapter extends RemoteJsonAdapter {

	protected int numFrames() {
		// Counts entries in the "comments" array of the loaded resource.
		return Path.getArrayAt((Map) getResource(), "comments").size();
	}

	@Override
	public View getView(int idx, View cell, ViewGroup grp) {
		View view;
		if(idx == 0) {
			view = LayoutInflater.from(grp.getContext()).inflate(R.layout.telemundo_comment_editor_view, grp, false);

			EditText edit = (EditText) view.findViewById(R.id.telemundo_comment_editor);
			// The submitter gets the frame id, or "" if it is missing, plus this adapter.
			edit.setOnEditorActionListener(TelemundoCellblockCommentUtils.createCommentSubmitter(Path.getString((Map) getResource(), "frameId", ""), this));
		}
		else {
			// With no comments, row 1 is the placeholder that getCount guarantees.
			if(numFrames() == 0) { 
				view = LayoutInflater.from(grp.getContext()).inflate(R.layout.telemundo_no_comments_view, grp, false);
			}
			else {
				view = LayoutInflater.from(grp.getContext()).inflate(R.layout.telemundo_comment_cell, grp, false);
				Map it = (Map) getItem(idx);
				// Each comment map must hold "user" and "comment", or toString throws a
				// NullPointerException.
				ViewUtil.setText(view, R.id.telemundo_comment_user, it.get("user").toString());
				ViewUtil.setText(view, R.id.telemundo_comment_text, it.get("comment").toString());
			}
		}
		return view;
	}

	@Override
	public int getCount() {
		// Three comments give max(4, 2) = 4 rows; zero comments give max(1, 2) = 2, the editor
		// plus the placeholder.
		return Math.max(numFrames() + 1, 2); // one for the editor, one for spacer if none
	}

	@Override
	public Object getItem(int position) {
		// Comment rows are offset by one for the editor, so position 3 maps to comment index 2.
		return position == 0 ? Path.getString((Map) getResource(), "frameId", "") : (numFrames() == 0 ? null : Path.getArrayAt((Map) getResource(), "comments").get(position - 1));
	}

}
