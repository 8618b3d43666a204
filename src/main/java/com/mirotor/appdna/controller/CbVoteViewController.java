/*
 * Shows a poll: the question and the answer options from the options context fill a list, and
 * tapping an option sends its index as the vote for the configured frame on a background task.
 * Before the vote is sent, the view animator flips to the results side. When the reply arrives,
 * setResults turns the reply's per-option histogram into fractions of the total count and appends
 * them to the results list. The options array is read once for the list and again for the results,
 * so both use the same order.
 */
package com.mirotor.appdna.controller;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.mirotor.android.view.ViewMutator;
import com.mirotor.appdna.DnaMap;
import com.mirotor.appdna.ObjectFactory;
import com.mirotor.appdna.R;
import com.mirotor.appdna.action.OptionsContext;
import com.mirotor.appdna.action.TrackAction;
import com.mirotor.appdna.adapter.ItemRenderer;
import com.mirotor.appdna.adapter.ListDataAdapter;
import com.mirotor.appdna.adapter.SimpleItemRenderer;
import com.mirotor.appdna.polls.Result;
import com.mirotor.appdna.polls.ResultAdapter;
import com.mirotor.cb.FrameUtil;
import com.mirotor.util.Path;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CbVoteViewController extends AppDnaListFragment {

	protected String title;

	


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.vote_view_controller, container, false);
	}




	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		OptionsContext opts = getOptionsContext();

		title = opts.getStringAt("pollQuestion", null);
		// With no poll question, the question view is hidden rather than left empty.
		if( title != null ) {
			TextView tv = (TextView) view.findViewById(R.id.vote_view_controller_question);
			tv.setText(title);
			// Styles the question view from the dna entries prefixed with "question.".
			ViewMutator.mutate(getActivity(), tv, getDna(), "question.");
		} else {
			((TextView) view.findViewById(R.id.vote_view_controller_question)).setVisibility(View.GONE);
		}



		Object arr[] = opts.getArray("options", new Object[0]);
		// A null array from the options falls back to an empty list, so the poll shows no options
		// instead of failing.
		List<Object> list = (arr == null ? Collections.emptyList() : Arrays.asList(arr));


		ItemRenderer<?> renderer = null;
		// A missing or invalid "renderer" entry is logged and replaced by SimpleItemRenderer
		// below, so the list always gets a renderer.
		try {
			DnaMap map = opts.getDnaMapFromPath("renderer");
			renderer = (ItemRenderer<?>) ObjectFactory.get().create(map);
		} catch (Exception e) {
			Log.e("Vote", "Error creating Renderer", e);
		}
		if (renderer == null) {
			renderer = new SimpleItemRenderer();
		}
		renderer.setContext(getActivity());

		ListDataAdapter adapter = new ListDataAdapter<Object>();
		adapter.setList(list);

		adapter.initialize(getActivity(), renderer);

		setListAdapter(adapter);

		ListView resultsView = (ListView) getView().findViewById(R.id.vote_view_controller_result_view);
		// The results list starts with an empty ResultAdapter; setResults later appends to this
		// same adapter.
		resultsView.setAdapter(new ResultAdapter(getActivity(), new ArrayList<Result>()) );
		resultsView.setDividerHeight(0);
	}



	/**
	 *  show the results list
	 */
	public void showResultsView() {
		ViewAnimator flipper = (ViewAnimator) getView().findViewById(R.id.vote_view_controller_flipper);

		// Moves to the next child of the animator; the vote task's onPreExecute calls this to
		// switch from the options to the voting and results side.
		flipper.showNext();
	}



	public void setResults(Map results) {

		TextView status = (TextView) getView().findViewById(R.id.vote_view_controller_voting);


		ListView resultView = (ListView) getView().findViewById(R.id.vote_view_controller_result_view);

		// A failed vote (null map) or a reply whose "status" is "error" keeps the status view
		// visible with an error message and adds no results.
		if( results == null || "error".equalsIgnoreCase((String) results.get("status"))) {
			status.setText("An Error has occurred while voting");
			return;
		}

		ResultAdapter resultAdapter = (ResultAdapter) resultView.getAdapter();




		// A missing "count" defaults to 1.
		int totalCount = Path.getInt(results, "count", 1);




		Object arr[] = getOptionsContext().getArray("options", new Object[0]);


		for( int n = 0; n < arr.length; n++ ) {
			// Option n's votes come from "histogram/n" and default to 0; for example, count 40 and
			// histogram/2 = 10 give option 2 a fraction of 0.25, not a percentage.
			int ratingCount = Path.getIntAt(results, "histogram/" + n, 0);

			float percent = (float) ratingCount / totalCount;
			resultAdapter.add(new Result(arr[n].toString(), percent));
		}
		// The status is hidden and the results list shown only after a successful reply.
		status.setVisibility(View.GONE);
		resultView.setVisibility(View.VISIBLE);

	}


	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// The zero-based position is the vote value, matching the histogram index that setResults
		// reads.
		final int rating = position;

		final String frameId = getOptionsContext().getStringAt("frameId", null);
		// Without a frameId, no vote is sent and only a toast is shown.
		if( frameId != null ) {
			TrackAction.performEvent("Poll Vote Cast", title + " : " + l.getAdapter().getItem(position));
			// show a message that voting is happening
			new AsyncTask<Void, Void, Map>() {

				@Override
				protected void onPreExecute() {
					showResultsView();
				}

				@Override
				protected Map doInBackground(Void... params) {
					Map map = null;
					try {

						map = FrameUtil.rateFrame(frameId, rating);



					} catch (Exception e) {
						// a failed vote leaves the result null, which is reported as an error
					}
					// A null return after a failure is reported by setResults as an error.
					return map;
				}

				@Override
				protected void onPostExecute(Map result) {
					// The screen may have been left while the vote was sent.
					if (getView() != null)
						setResults(result);
				}
			}.execute();
		} else {
			Toast.makeText(getActivity(), "Sorry, an error has occured while voting", Toast.LENGTH_LONG).show();
		}

	}

}
