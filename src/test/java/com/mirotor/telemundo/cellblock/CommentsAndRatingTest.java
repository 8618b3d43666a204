/*
 * Drives the article screen in Robolectric: each test opens an article by two indices, sets or
 * supplies a login, and posts a comment or picks a rating. It then polls with AppRunner.runUntil
 * for the toast, comment texts or star drawable the app should show. The private helpers share one
 * pattern: act on a view, then wait up to ten seconds for a condition instead of assuming the
 * round trip is done. Server-side checks read the request strings recorded by AppRunner.server(),
 * and analytics checks read ShadowLog entries under the AppMeasurement tag.
 */
package com.mirotor.telemundo.cellblock;

import static com.mirotor.telemundo.article.ArticleTest.comments;
import static com.mirotor.telemundo.article.ArticleTest.openArticle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.mirotor.novelas.AppRunner;
import com.mirotor.telemundo.R;
import com.mirotor.telemundo.article.ArticleTest;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CommentsAndRatingTest {

	/** Types a comment in the article's editor and sends it with the keyboard's done key. */
	private static void send(Activity a, String text) {
		// The editor is looked up inside the view ArticleTest.comments returns, so the article
		// must already be open.
		TextView editor = comments(a).findViewById(R.id.telemundo_comment_editor);
		editor.setText(text);
		// Firing the done action directly reaches the editor's action listener, the same path the
		// keyboard key takes, without a real keyboard.
		editor.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	private static boolean toastIs(Activity a, int id) {
		// Compares the resolved string, not the id, with ShadowToast's latest text, so an earlier
		// toast with other text keeps it waiting until the timeout; the caller asserts runUntil's
		// boolean result.
		return AppRunner.runUntil(() -> a.getString(id).equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	private static boolean commentsShow(Activity a, String... texts) {
		// Passes only when every given text appears among the comment view's texts, in any order,
		// so the author name and the body are checked as separate strings.
		return AppRunner.runUntil(() -> AppRunner.texts(comments(a)).containsAll(Arrays.asList(texts)), 10000);
	}

	/** Screen names and passwords travel in request bodies, never in a URL. */
	private static boolean noCredentialsInUrls() {
		// Scans every recorded request string for the two parameter names; a single match anywhere
		// fails the check.
		return AppRunner.server().requests().stream().noneMatch(r -> r.contains("password") || r.contains("screenName"));
	}

	/**
	 * Fills both fields and clicks the given button, so one helper serves both the login and
	 * create-account buttons; returning the dialog lets a test reuse it.
	 */
	private static Dialog login(Dialog d, String user, String password, int button) {
		((TextView) d.findViewById(R.id.login_username)).setText(user);
		((TextView) d.findViewById(R.id.login_password)).setText(password);
		d.findViewById(button).performClick();
		return d;
	}

	@Test
	public void commentsShowNoCommentsThenAPostedComment() {
		// Asserted without waiting: the no_comments placeholder must already be there once
		// openArticle returns.
		Activity a = openArticle(2, 0);
		assertTrue(AppRunner.texts(comments(a)).contains(a.getString(R.string.no_comments)));

		// A working saved login lets the send go straight to posting; without one the login dialog
		// appears, as a later test shows.
		TelemundoCellblockLoginUtils.setUserAndPass(a, "ana", "secreto1");
		send(a, "¡Qué buen faro!");
		assertTrue(toastIs(a, R.string.comment_posted));
		assertTrue(commentsShow(a, "ana", "¡Qué buen faro!"));
		// The analytics log line must carry the post_comment event name followed by the frame id
		// of this article.
		assertTrue(ShadowLog.getLogsForTag("AppMeasurement").stream().anyMatch(l -> l.msg.contains("name=post_comment: faro-n2 ")));
	}

	@Test
	public void emptyCommentIsRefused() {
		Activity a = openArticle(2, 1);
		TelemundoCellblockLoginUtils.setUserAndPass(a, "ana", "secreto1");
		// An empty comment ends in the post error toast even though a working login is saved.
		send(a, "");

		assertTrue(toastIs(a, R.string.comment_post_error));
	}

	@Test
	public void commentIsRefusedWhenTheSavedLoginNoLongerWorks() {
		Activity a = openArticle(2, 1);
		// The saved password is one the server refuses.
		TelemundoCellblockLoginUtils.setUserAndPass(a, "ana", "vieja");
		send(a, "Sin sesión");

		assertTrue(toastIs(a, R.string.comment_post_error));
		// No PostComment request may carry the comment's first word, so the failed login must stop
		// the post before it is sent.
		assertFalse(AppRunner.server().requests().stream().anyMatch(r -> r.contains("method=PostComment") && r.contains("Sin")));
	}

	@Test
	public void loginDialogRefusesAWrongPasswordThenSavesTheLoginAndPosts() {
		Activity a = openArticle(3, 0);
		// With no saved login the send opens the login dialog, and the comment is posted once a
		// login succeeds.
		send(a, "¡Bravo, Olmedo!");
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());

		login(d, "ana", "mala", R.id.login);
		assertTrue(toastIs(a, R.string.login_error));
		// A refused login leaves the dialog open for another try.
		assertTrue(d.isShowing());

		login(d, "ana", "secreto1", R.id.login);
		assertTrue(commentsShow(a, "ana", "¡Bravo, Olmedo!"));
		assertFalse(d.isShowing());
		// The successful login is stored and can be read back through
		// TelemundoCellblockLoginUtils.
		assertEquals("ana", TelemundoCellblockLoginUtils.getUsername(a));
		assertTrue(noCredentialsInUrls());
	}

	@Test
	public void createAccountChecksItsFieldsRefusesATakenNameAndAddsTheUser() {
		Activity a = openArticle(3, 1);
		send(a, "Primera vez por aquí");
		Dialog d = ShadowDialog.getLatestDialog();

		// An empty name or password is refused locally: these toasts are checked at once, without
		// polling.
		login(d, "", "clave", R.id.create_account);
		assertEquals(a.getString(R.string.err_enter_username), ShadowToast.getTextOfLatestToast());
		login(d, "lector", "", R.id.create_account);
		assertEquals(a.getString(R.string.err_enter_password), ShadowToast.getTextOfLatestToast());
		// A name already in use, the one the other tests log in with, is refused by the server, so
		// this toast needs polling.
		login(d, "ana", "otra", R.id.create_account);
		assertTrue(toastIs(a, R.string.create_account_error));

		login(d, "lector", "clave1", R.id.create_account);
		assertTrue(commentsShow(a, "lector", "Primera vez por aquí"));
		assertFalse(d.isShowing());
		assertTrue(noCredentialsInUrls());
	}

	@Test
	public void leavingTheScreenBeforeItsCommentsReloadIsNoCrash() {
		Activity a = openArticle(2, 1);
		TelemundoCellblockLoginUtils.setUserAndPass(a, "ana", "secreto1");
		send(a, "Me voy antes");
		// The user leaves: the activity and its fragments go before the comments reload lands.
		ReflectionHelpers.callInstanceMethod(Activity.class, a, "performDestroy");

		// The post still completes and toasts after the activity is destroyed; settle then lets
		// pending work run out, and the test passes if nothing throws.
		assertTrue(toastIs(a, R.string.comment_posted));
		AppRunner.settle();
	}

	@Test
	public void ratingSendsTheChoiceAndShowsTheNewAverage() {
		Activity a = openArticle(5, 0);
		// Before any choice the stars view shows the zero-stars drawable.
		assertEquals(R.drawable.zero_stars, ArticleTest.stars(a, R.id.telemundo_article_stars));

		a.findViewById(R.id.telemundo_article_stars).performClick();
		// Clicking the stars view opens a dialog, and its four-star button is the choice sent.
		ShadowDialog.getLatestDialog().findViewById(R.id.four_star).performClick();

		assertTrue(AppRunner.runUntil(() -> ArticleTest.stars(a, R.id.telemundo_article_stars) == R.drawable.four_stars, 10000));
		// The SetRating request must name the frame and the chosen value.
		assertTrue(AppRunner.server().requests().stream().anyMatch(r -> r.contains("method=SetRating&frameId=escarlata-n1&rating=4")));
		assertTrue(ShadowLog.getLogsForTag("AppMeasurement").stream().anyMatch(l -> l.msg.contains("name=rate_event: escarlata-n1 ")));
	}
}
