/*
 * Tests the poll screens opened from "Encuestas". The first test taps a poll and an option, and
 * checks the SetRating request, the switch to the results view and the percentages shown. The
 * second covers a poll without options, a vote whose request fails, and going back before a vote's
 * answer arrives. tapPoll clicks a row of the polls list and returns the view of whatever fragment
 * then fills R.id.content.
 */
package com.mirotor.appdna.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.mirotor.appdna.polls.ResultAdapter;
import com.mirotor.cb.CellblockUtil;
import com.mirotor.novelas.AppRunner;
import com.mirotor.telemundo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CbVoteViewControllerTest {

	private static View tapPoll(Activity main, int row) {
		ListView polls = AppRunner.fragmentIn(main, R.id.content).getView().findViewById(android.R.id.list);
		// Clicks with a null view and uses the row as both position and id.
		polls.performItemClick(null, row, row);
		AppRunner.settle();
		return AppRunner.fragmentIn(main, R.id.content).getView();
	}

	@Test
	public void aChoiceIsSentAndFlipsToTheResults() {
		Activity main = AppRunner.startApp();
		AppRunner.clickMenuItem(main, "Encuestas");
		// Each poll shows as a pair of texts: the question, then its short label.
		assertEquals("[Cuéntanos qué te pareció el capítulo, Opina, ¿Cuál es tu novela favorita?, Tu favorita, ¿Quién se quedará con la hacienda?, La hacienda]",
				AppRunner.texts(AppRunner.fragmentIn(main, R.id.content).getView()).toString());
		View vote = tapPoll(main, 2);
		assertTrue(AppRunner.fragmentIn(main, R.id.content) instanceof CbVoteViewController);
		assertEquals("[¿Quién se quedará con la hacienda?, Amparo, Julián, Nadie]", AppRunner.texts(vote).toString());

		ListView options = vote.findViewById(android.R.id.list);
		options.performItemClick(options.getChildAt(0), 0, 0);
		// The flipper moves to child 1 right at the click, before the vote request has been
		// answered.
		assertEquals(1, ((ViewAnimator) vote.findViewById(R.id.vote_view_controller_flipper)).getDisplayedChild());
		AppRunner.settle();
		// The rating sent is the zero-based index of the option, so Amparo, the first option, is
		// rating=0.
		assertTrue(AppRunner.server().requests().stream().anyMatch(r -> r.contains("method=SetRating&frameId=enc-1&rating=0&")));
		ListView results = vote.findViewById(R.id.vote_view_controller_result_view);
		assertEquals(View.VISIBLE, results.getVisibility());
		assertEquals(View.GONE, vote.findViewById(R.id.vote_view_controller_voting).getVisibility());
		// 4, 2 and 1 votes before, one more for Amparo: 5/8, 2/8, 1/8
		assertEquals(0.625f, ((ResultAdapter) results.getAdapter()).getItem(0).getPercentage(), 0.001f);
		// Percentages are rounded down: 0.625 shows as 62% and 0.125 as 12%.
		assertEquals("[62%, Amparo, 25%, Julián, 12%, Nadie]", AppRunner.texts(results).toString());
	}

	@Test
	public void aPollWithoutOptionsAndAFailedVoteShowTheirMessages() {
		Activity main = AppRunner.startApp();
		AppRunner.clickMenuItem(main, "Encuestas");
		tapPoll(main, 0);
		// A poll with no options shows a toast and leaves the polls list in place.
		assertEquals("Sorry, there are no options for this poll", ShadowToast.getTextOfLatestToast());
		assertTrue(AppRunner.fragmentIn(main, R.id.content) instanceof CbPollsViewController);

		View vote = tapPoll(main, 1);
		// Points the API at a closed loopback port so the vote request fails; pointHostsAtServer
		// puts the host back once the request has settled.
		CellblockUtil.API_HOST = "http://127.0.0.1:1/api/";
		((ListView) vote.findViewById(android.R.id.list)).performItemClick(null, 2, 2);
		AppRunner.settle();
		AppRunner.pointHostsAtServer();
		assertEquals("An Error has occurred while voting", ((TextView) vote.findViewById(R.id.vote_view_controller_voting)).getText().toString());
		// After the failure, the results list must not be visible.
		assertTrue(vote.findViewById(R.id.vote_view_controller_result_view).getVisibility() != View.VISIBLE);

		// Back before the vote is answered: the answer finds the screen gone
		((ListView) vote.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
		main.onBackPressed();
		AppRunner.settle();
		assertTrue(AppRunner.fragmentIn(main, R.id.content) instanceof CbPollsViewController);
	}
}
