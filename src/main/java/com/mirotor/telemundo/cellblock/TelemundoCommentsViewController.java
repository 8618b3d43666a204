/*
 * Fragment that shows a frame's comments as a plain vertical list instead of a ListView. After the
 * view is created, it starts a TelemundoCommentsListAdapter loading the frame's comments URL and
 * registers itself as the listener. When loading finishes, it rebuilds the LinearLayout from every
 * adapter row, putting a divider after each one.
 */
package com.mirotor.telemundo.cellblock;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.loadedjsonresource.RemoteJsonAdapter;
import com.android.loadedresource.LoadedResource;
import com.mirotor.cb.FrameUtil;
import com.mirotor.telemundo.R;

public class TelemundoCommentsViewController extends Fragment implements LoadedResource.Listener {

	protected RemoteJsonAdapter commentsAdapter;

	/**
	 * The frame id goes into the arguments bundle, which the framework keeps when it re-creates
	 * the fragment.
	 */
	public static Fragment create(Context ctxt, String frameId) {
		Bundle bund = new Bundle();
		bund.putString("frameId", frameId);
		return Fragment.instantiate(ctxt, TelemundoCommentsViewController.class.getName(), bund);
	}

	public String getFrameId() { 
		return getArguments().getString("frameId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.telemundo_comments_linear_layout_view, container, false);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The adapter is created only once the view exists, so the finish callback has a layout to
		// fill.
		commentsAdapter = new TelemundoCommentsListAdapter();
		commentsAdapter.setListener(this);
		commentsAdapter.setJsonUrl(FrameUtil.getCommentsUrl(getFrameId()), true);
	}
	@Override
	public void adapterWillStartLoading(LoadedResource adapter) { 

	}

	@Override
	public void adapterDidFinishLoading(LoadedResource adapter) { 
		// A screen left before its comments load has no activity or view left to fill
		if (getActivity() == null) return;
		// The rows are built through runOnUiThread because view changes must happen on the UI
		// thread.
		getActivity().runOnUiThread(new Runnable() { 
			@Override
			public void run() {
				if (getView() == null) return;
				LinearLayout comments = (LinearLayout) getView().findViewById(R.id.telemundo_comments);
				// Clearing first keeps a repeated load from stacking duplicate rows.
				comments.removeAllViews();
				for(int idx = 0; idx < commentsAdapter.getCount(); idx++) { 
					// A null cell makes the adapter inflate a fresh row every time, with no view
					// reuse.
					View comment = commentsAdapter.getView(idx, null, comments);
					comments.addView(comment);
					View divider = new View(getActivity());
					// One-pixel-high black divider that fills the width, added after every row,
					// including the last.
					divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)); 
					divider.setBackgroundResource(R.color.black);
					comments.addView(divider);
				}
			}
		});
	}

	@Override
	public void adapterLoadFailed(LoadedResource adapter) { 
	}

}
