/*
 * Drives a show's news list and an article screen, and exposes public static helpers that other
 * tests can reuse. tap clicks a row and waits until a different non-empty list, the loaded view or
 * the error view appears. openArticle chains startApp, openShow, news row 1 and an article row,
 * then waits for comments. The tests check article order and star drawables, the article text and
 * comments, and the error view when the API host is unreachable.
 */
package com.mirotor.telemundo.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.mirotor.cb.CellblockUtil;
import com.mirotor.novelas.AppRunner;
import com.mirotor.telemundo.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

	/** Taps a row of the list on screen and waits until a new screen has loaded. */
	public static void tap(Activity a, int position) {
		ListView list = list(a);
		list.performItemClick(null, position, position);
		// && binds tighter than ||, so this reads as: a new non-empty list, or the loaded view, or
		// the error view. The runUntil result is ignored, so a timeout fails only in later
		// assertions.
		AppRunner.runUntil(() -> {
			ListView now = list(a);
			return now != list && now != null && now.getCount() > 0 || visible(a, R.id.loaded_view) || visible(a, R.id.error_view);
		}, 10000);
	}

	/** The article in that row of a show's news list, once shown with its comments. */
	public static Activity openArticle(int showRow, int articleRow) {
		Activity a = AppRunner.startApp();
		AppRunner.openShow(a, showRow);
		// Row 1 of the show's feature list opens its news.
		tap(a, 1);
		tap(a, articleRow);
		AppRunner.runUntil(() -> comments(a).getChildCount() > 0, 10000);
		return a;
	}

	public static ViewGroup comments(Activity a) {
		View v = a.findViewById(R.id.telemundo_comments);
		// Returns an empty FrameLayout when there is no comments view, so callers can read
		// getChildCount without a null check.
		return v == null ? new FrameLayout(a) : (ViewGroup) v;
	}

	public static boolean visible(Activity a, int id) {
		View v = AppRunner.fragmentIn(a, R.id.content).getView();
		// The fragment's view is null until it has been created, and a missing id counts as not
		// visible.
		return v != null && v.findViewById(id) != null && v.findViewById(id).getVisibility() == View.VISIBLE;
	}

	public static int stars(Activity a, int id) {
		// Gives the resource id the drawable was created from, such as R.drawable.four_stars, so
		// ratings compare as ids.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static ListView list(Activity a) {
		View v = AppRunner.fragmentIn(a, R.id.content).getView();
		return v == null ? null : find(v);
	}

	private static ListView find(View v) {
		// Searches depth-first and returns the first VISIBLE ListView. Only the ListView's own
		// visibility is checked; its parents are searched whatever their visibility.
		if (v instanceof ListView && v.getVisibility() == View.VISIBLE) {
			return (ListView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = find(((ViewGroup) v).getChildAt(i));
			if (l != null) {
				return l;
			}
		}
		return null;
	}

	@Test
	public void newsListShowsArticlesNewestFirstWithCommentsAndStars() {
		Activity a = AppRunner.startApp();
		AppRunner.openShow(a, 1);
		tap(a, 1);

		// Each article contributes a title, a summary and a comment-count line, all trimmed, with
		// three articles listed newest first.
		List<String> rows = AppRunner.texts(list(a));
		rows.replaceAll(String::trim);
		assertEquals(Arrays.asList("Final de temporada confirmado", "La boda en la hacienda cerrará la temporada.", "0 Comments |",
				"Amparo y Julián, juntos otra vez", "La pareja protagonista vuelve a encontrarse en el capítulo de esta noche.", "0 Comments |",
				"Arranca el rodaje en las minas", "El elenco de Luna de Cobre viajó a las minas para grabar las primeras escenas.", "2 Comments |"), rows);
		ImageView stars = list(a).getChildAt(1).findViewById(R.id.telemundo_frame_cell_stars);
		// The star image arrives after the list is shown, so the test waits up to 5000 ms for a
		// drawable.
		assertTrue(AppRunner.runUntil(() -> stars.getDrawable() != null, 5000));
		assertEquals(R.drawable.five_stars, shadowOf(stars.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void articleShowsTitleDescriptionStarsAndComments() {
		Activity a = openArticle(1, 2);

		assertTrue(AppRunner.texts(a.findViewById(R.id.loaded_view)).containsAll(Arrays.asList("Arranca el rodaje en las minas",
				"ana", "¡Qué emoción, ya quiero verla!", "marisol", "Amparo es mi favorita.")));
		WebView description = a.findViewById(R.id.telemundo_article_description);
		assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("viajó a las minas"));
		assertEquals(R.drawable.four_stars, stars(a, R.id.telemundo_article_stars));
	}

	@Test
	public void newsListThatFailsToLoadShowsTheErrorView() {
		Activity a = AppRunner.startApp();
		AppRunner.openShow(a, 1);
		// The host is broken only after the show is open, so only the news request goes to the
		// closed port.
		CellblockUtil.API_HOST = "http://127.0.0.1:1/api/";
		tap(a, 1);

		assertTrue(visible(a, R.id.error_view));
		// On failure the list's adapter view is hidden while the error view shows.
		assertFalse(visible(a, R.id.adapter_view));
	}
}
