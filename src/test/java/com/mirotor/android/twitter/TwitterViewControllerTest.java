/*
 * Drives the Twitter screens through the whole running app, using AppRunner to start it, open menu
 * entries and wait for loading. openConversation opens the list of conversations and one of them.
 * rowOf finds a tweet row by its author's text, and tapAndChoose taps that row and presses one
 * dialog button, returning the activity that button started. The first test changes the JVM
 * default time zone; the zone field saved at construction lets the @After method put it back for
 * later tests. Other tests cover the query-driven "Tuits" screen and TwitterUtils.getTimeAgo.
 */
package com.mirotor.android.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotor.novelas.AppRunner;
import com.mirotor.telemundo.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TwitterViewControllerTest {

	/** Overflow "Twitter", then a tap on that conversation's row: its tweet list, loaded. */
	static Fragment openConversation(Activity app, int row) {
		AppRunner.clickMenuItem(app, "Twitter");
		ListView rows = AppRunner.fragmentIn(app, R.id.content).getView().findViewById(R.id.adapter_view);
		// Waits up to 5000 ms for exactly five rows; runUntil returns false on timeout, so
		// assertTrue fails instead of the click below hitting a missing child.
		assertTrue(AppRunner.runUntil(() -> rows.getChildCount() == 5, 5000));
		// The row index serves as both position and id of the click.
		rows.performItemClick(rows.getChildAt(row), row, row);
		AppRunner.settle();
		return AppRunner.fragmentIn(app, R.id.content);
	}

	/**
	 * Only looks at children that are laid out now, so a row scrolled out of view is not found; a
	 * tweet that is not found fails the test with the author's name.
	 */
	private static View rowOf(ListView list, String author) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppRunner.texts(list.getChildAt(i)).contains(author)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("No tweet by " + author);
	}

	/** Taps the tweet by that author and clicks the dialog button with that text; returns the activity started. */
	private static Intent tapAndChoose(Activity app, ListView list, String author, String choice) {
		View row = rowOf(list, author);
		// The position is the row's index among the list's children, which matches the adapter
		// position only while the list is not scrolled.
		list.performItemClick(row, list.indexOfChild(row), 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The parent of the reply button holds all four buttons, and their texts are compared in
		// order.
		View buttons = (View) dialog.findViewById(R.id.reply).getParent();
		// The expected buttons include the link from tio_beto's tweet, so this helper only fits
		// that tweet.
		assertEquals(Arrays.asList("Responder", "Retuitear", "Abrir http://novelas.example/luna/rodaje", "Cancelar"), AppRunner.texts(buttons));
		// Every touchable child is cast to Button and each one whose text matches is clicked;
		// there is no break after a match.
		for (View b : buttons.getTouchables()) {
			if (((Button) b).getText().toString().equals(choice)) {
				b.performClick();
			}
		}
		// Every choice, Cancelar included, must close the dialog.
		assertFalse(dialog.isShowing());
		// Null when the choice started nothing, as with Cancelar below.
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Read when the test instance is built, before any test changes the default zone.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void tweetsShowAuthorTextTimeAndPictureAndATapOffersReplyRetweetLinksAndCancel() {
		// Off the UTC zone, and off its summer time in winter, a tweet's time still reads right.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		// Stored before startApp so the app starts logged in; the login/logout button below
		// therefore first reads "Logout".
		TwitterParams.setToken("oauth_token=t&oauth_token_secret=s&user_id=1&screen_name=ana");
		Activity app = AppRunner.startApp();
		View screen = openConversation(app, 1).getView();
		ListView list = screen.findViewById(android.R.id.list);
		View row = rowOf(list, "tio_beto");
		List<String> texts = AppRunner.texts(row);
		assertEquals("Fotos del rodaje en la mina: http://novelas.example/luna/rodaje #LunaDeCobre", texts.get(1));
		// The assertion message is the actual text, so a failure shows what the row displayed.
		assertTrue(texts.get(2), texts.get(2).matches("\\d+ minutes ago"));
		// Spans 0 to 80 cover the whole description; exactly one URLSpan means only the link
		// became clickable, not the hashtag.
		assertEquals(1, ((Spanned) ((TextView) row.findViewById(R.id.twitter_item_description)).getText()).getSpans(0, 80, URLSpan.class).length);
		assertNotNull(((ImageView) row.findViewById(R.id.twitter_item_image)).getDrawable());

		Intent open = tapAndChoose(app, list, "tio_beto", "Abrir http://novelas.example/luna/rodaje");
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://novelas.example/luna/rodaje", open.getDataString());
		// A reply pre-fills "@" plus the author; a retweet pre-fills "RT @author " plus the full
		// tweet text.
		assertEquals("@tio_beto", tapAndChoose(app, list, "tio_beto", "Responder").getStringExtra("MESSAGE"));
		assertEquals("RT @tio_beto " + texts.get(1), tapAndChoose(app, list, "tio_beto", "Retuitear").getStringExtra("MESSAGE"));
		assertNull(tapAndChoose(app, list, "tio_beto", "Cancelar"));

		screen.findViewById(R.id.twitter_post_button).performClick();
		// The new-post message is a leading space followed by the conversation's hashtag.
		assertEquals(" #LunaDeCobre", shadowOf(app).getNextStartedActivity().getStringExtra("MESSAGE"));
		screen.findViewById(R.id.twitter_reload_button).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		// A reload must show a ProgressDialog at once, and the dialog must be gone once loading
		// has settled.
		assertTrue(loading instanceof ProgressDialog && loading.isShowing());
		AppRunner.settle();
		assertFalse(loading.isShowing());
		// Proves that the reload brought new tweets: rowOf throws if paola_cine is missing.
		rowOf(list, "paola_cine");

		Button loginLogout = screen.findViewById(R.id.twitter_login_logout_button);
		assertEquals("Logout", loginLogout.getText().toString());
		loginLogout.performClick();
		// Logging out clears the stored token, and the same button then switches to "Login".
		assertNull(TwitterParams.getToken());
		assertEquals("Login", loginLogout.getText().toString());
		loginLogout.performClick();
		// With no token, the button starts TwitterLoginActivity.
		assertEquals(TwitterLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tuitsShowsTheFrameworkListForTheQueryItIsGiven() {
		// Static settings are set before startApp so the screen reads them when it is built; a
		// null post suffix must hide the post button.
		TwitterViewController.TwitterQuery = "#DestinoEscarlata";
		TwitterViewController.TwitterPostSuffix = null;
		Activity app = AppRunner.startApp();
		AppRunner.clickMenuItem(app, "Tuits");
		Fragment tuits = AppRunner.fragmentIn(app, R.id.content);
		assertSame(TwitterViewController.class, tuits.getClass());
		ListView list = tuits.getView().findViewById(android.R.id.list);
		// The query's answer holds exactly the two tweets checked by author below.
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(AppRunner.texts(list).containsAll(Arrays.asList("ramon_r", "sofi_drama")));
		assertEquals(View.GONE, tuits.getView().findViewById(R.id.twitter_post_button).getVisibility());
	}

	@Test
	public void timeAgoCountsMinutesThenHoursThenShowsTheDate() {
		// now is read before getTimeAgo reads its own clock, so each offset stays clear of a
		// boundary: 30 s gives "moments ago", and 3599000 ms (59.98 min) gives "59 minutes ago",
		// so minutes are rounded down.
		long now = System.currentTimeMillis();
		assertEquals("moments ago", TwitterUtils.getTimeAgo(new Date(now - 30000)));
		assertEquals("59 minutes ago", TwitterUtils.getTimeAgo(new Date(now - 3599000)));
		assertEquals("2 hours ago", TwitterUtils.getTimeAgo(new Date(now - 7200000)));
		// Three days back falls past the hour range, so the date is shown as "dd MMM" in the
		// default locale and zone.
		Date past = new Date(now - 3 * 86400000L);
		assertEquals(new SimpleDateFormat("dd MMM").format(past), TwitterUtils.getTimeAgo(past));
	}
}
