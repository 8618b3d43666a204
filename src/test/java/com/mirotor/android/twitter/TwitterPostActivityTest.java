/*
 * Follows posting a tweet from a conversation screen. With no token, the post screen opens login
 * first; after login succeeds it posts, finishes and shows a confirmation, and a reload then lists
 * the new tweet first. Blank text starts nothing. A token with an empty oauth_token value only
 * opens login, and cancelling that login posts nothing.
 */
package com.mirotor.android.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mirotor.novelas.AppRunner;
import com.mirotor.telemundo.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TwitterPostActivityTest {

	private static void post(Activity post, String text) {
		ShadowToast.reset();
		EditText editor = post.findViewById(R.id.post_text);
		editor.setText(text);
		((ViewGroup) editor.getParent()).getChildAt(1).performClick();
		AppRunner.settle();
	}

	private static String started(Activity from) {
		// peek leaves the intent queued, so a later getNextStartedActivity can still take it.
		Intent next = shadowOf(from).peekNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void postLogsInFirstThenPostsAndTheTweetShowsOnReload() {
		Activity app = AppRunner.startApp();
		View screen = TwitterViewControllerTest.openConversation(app, 2).getView();
		screen.findViewById(R.id.twitter_post_button).performClick();
		Activity post = AppRunner.open(shadowOf(app).getNextStartedActivity());
		// The editor opens holding the conversation's hashtag, padded with spaces.
		assertEquals(" #FaroDeArena ", ((EditText) post.findViewById(R.id.post_text)).getText().toString());

		post(post, "Esta noche se enciende el faro #FaroDeArena");
		assertEquals(TwitterLoginActivity.class.getName(), started(post));
		Intent loginIntent = shadowOf(post).getNextStartedActivity();
		Activity login = AppRunner.open(loginIntent);
		TwitterLoginActivityTest.signIn(login, "ana", "secreto1");
		// Robolectric does not pass results between activities, so the login result is delivered
		// to the post screen by hand.
		shadowOf(post).receiveResult(loginIntent, shadowOf(login).getResultCode(), null);
		assertTrue(AppRunner.runUntil(post::isFinishing, 5000));
		assertEquals("Tweet publicado", ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.twitter_reload_button).performClick();
		AppRunner.settle();
		List<String> texts = AppRunner.texts(screen.findViewById(android.R.id.list));
		// Rows read as user name then tweet text, so the new tweet must be the first row.
		assertEquals("ana", texts.get(0));
		assertEquals("Esta noche se enciende el faro #FaroDeArena", texts.get(1));
	}

	@Test
	public void aBlankPostOrARefusedTokenNeverPosts() {
		Activity post = Robolectric.buildActivity(TwitterPostActivity.class).setup().get();
		post(post, " ");
		assertEquals("Escribe algo antes de publicar", ShadowToast.getTextOfLatestToast());
		assertNull(started(post));

		// A token whose oauth_token value is empty, which the post screen sends to login just as
		// it does with no token.
		TwitterParams.setToken("oauth_token=&screen_name=ana");
		post(post, "Hola");
		assertEquals(TwitterLoginActivity.class.getName(), started(post));
		// Still open, waiting for the login result.
		assertFalse(post.isFinishing());
		assertNull(ShadowToast.getTextOfLatestToast());
		// backing out of that login does not open it again
		shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		AppRunner.settle();
		assertNull(started(post));
	}
}
