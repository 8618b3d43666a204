/*
 * Drives the interactive search screen, the search key path and the videos tab, checking both the
 * screens shown and the exact request URLs the app builds. Typing a query or clicking a media
 * toggle each settles and is expected to issue a new search request. lastRequest picks the newest
 * request with a given prefix, so other traffic such as image fetches does not interfere. tap
 * finds a result by its mediaType field and returns the fragment the tap puts in content, whose
 * class and viewId argument show which screen opened. assertKept checks that the query text and
 * toggles survive leaving and returning to search.
 */
package com.mirotor.telemundo.search;

import static com.mirotor.novelas.AppRunner.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.android.loadedresourceviewcontroller.LoadedResourceViewController;
import com.mirotor.android.controller.loadedadapterviewcontroller.LoadedAdapterViewController;
import com.mirotor.telemundo.R;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Common start of every search URL; the media type list and the query follow it.
	 */
	private static final String SEARCH = "/novelas/search/Search?type=fuzzy&showIds=luna%2Cfaro%2Colmedo%2Cescarlata&mediaTypes=";

	@Test
	public void menuSearchReplacesTheResultsOnEachQueryAndToggle() {
		Activity a = startApp();
		clickMenuItem(a, "Buscar");
		assertTrue(fragmentIn(a, R.id.content) instanceof TelemundoInteractiveSearchViewController);

		query(a, "boda");
		// At first all three media types are requested, each followed by a comma.
		assertEquals(SEARCH + "news,photoGallery,video,&query=boda&social=rating,comments", lastRequest("/novelas/search/"));
		assertEquals(Arrays.asList("Luna de Cobre", "Final de temporada confirmado", "La boda en la hacienda cerrará la temporada.",
				"Las Hermanas Olmedo", "Avance: la boda de Inés", "No te pierdas el próximo capítulo.",
				"Luna de Cobre", "Boda en la hacienda", "Todas las fotos de la boda más esperada."), texts(results(a)));
		// Result images are fetched from the same server as the list draws.
		assertTrue(server().requests().contains("/gallery/luna-n3-88x76crop.jpg"));

		// The toggles start selected, so clicking news deselects it and drops it from the media
		// types, leaving the two other results.
		toggle(a, R.id.telemundo_search_news_button);
		assertEquals(SEARCH + "photoGallery,video,&query=boda&social=rating,comments", lastRequest("/novelas/search/"));
		assertEquals(Arrays.asList("Avance: la boda de Inés", "Boda en la hacienda"), titles(results(a)));

		query(a, "capítulo 1");
		// The query is form-encoded: í becomes its UTF-8 bytes %C3%AD and the space becomes +.
		assertEquals(SEARCH + "photoGallery,video,&query=cap%C3%ADtulo+1&social=rating,comments", lastRequest("/novelas/search/"));
		assertEquals(3, results(a).getCount());

		// With every toggle off the search asks for all three kinds.
		toggle(a, R.id.telemundo_search_photos_button);
		toggle(a, R.id.telemundo_search_videos_button);
		assertEquals(SEARCH + "news,photoGallery,video,&query=cap%C3%ADtulo+1&social=rating,comments", lastRequest("/novelas/search/"));

		// Clearing the query removes the results list entirely rather than leaving it empty.
		query(a, "");
		assertNull(results(a));
	}

	@Test
	public void resultTapOpensTheArticleOrPhotoGridByMediaType() {
		Activity a = startApp();
		// Search is opened through onSearchRequested here instead of the menu.
		a.onSearchRequested();
		settle();
		query(a, "boda");
		Fragment grid = tap(a, "photoGallery");
		assertEquals(LoadedAdapterViewController.class, grid.getClass());
		assertEquals(R.layout.telemundo_grid_adapter_view, grid.getArguments().getInt("viewId"));
		// The grid loads the gallery's cellblock through an /api/ request for its id.
		assertTrue(lastRequest("/api/").contains("id=luna-fotos-1&"));

		a.getFragmentManager().popBackStackImmediate();
		query(a, "boda");
		Fragment article = tap(a, "news");
		assertEquals(LoadedResourceViewController.class, article.getClass());
		assertEquals(R.layout.telemundo_article_view, article.getArguments().getInt("viewId"));
		// The article screen asks for the tapped frame's info.
		assertTrue(requested("method=GetFrameInfo&frameId=luna-n3&"));

		// Over the article, the menu brings search back (not the one kept in the back stack).
		clickMenuItem(a, "Buscar");
		assertTrue(fragmentIn(a, R.id.content) instanceof TelemundoInteractiveSearchViewController);
		assertTrue(a.findViewById(R.id.telemundo_search_query_editor).isShown());
	}

	@Test
	public void searchKeyReturnKeepsTheQueryAndToggles() {
		Activity a = startApp();
		a.onSearchRequested();
		settle();
		query(a, "boda");
		toggle(a, R.id.telemundo_search_news_button);
		tap(a, "photoGallery");
		a.getFragmentManager().popBackStackImmediate();
		settle();
		Fragment search = fragmentIn(a, R.id.content);
		assertKept(a);

		clickMenuItem(a, "Buscar");
		// Over the search screen itself the menu keeps the current instance, with its query and
		// toggles.
		assertSame(search, fragmentIn(a, R.id.content));
		assertKept(a);
	}

	@Test
	public void videosTabListsTheLatestVideosAndOpensTheVideoView() {
		Activity a = startApp();
		((FragmentActivity) a).getSupportActionBar().setSelectedNavigationItem(2);
		settle();
		// The videos tab asks for 20 interleaved highlights with the video media type only.
		assertEquals("/novelas/search/Highlights?count=20&showIds=luna%2Cfaro%2Colmedo%2Cescarlata&mediaTypes=video,&combineMode=interleave&social=rating,comments",
				lastRequest("/novelas/search/"));
		ListView list = (ListView) fragmentIn(a, R.id.content).getView().findViewById(R.id.adapter_view);
		assertEquals(8, list.getCount());
		assertEquals(Arrays.asList("Las Hermanas Olmedo", "Avance: la boda de Inés", "No te pierdas el próximo capítulo."), texts(list.getChildAt(0)));

		list.performItemClick(list.getChildAt(0), 0, 0);
		settle();
		Fragment video = fragmentIn(a, R.id.content);
		assertEquals(LoadedResourceViewController.class, video.getClass());
		assertEquals(R.layout.telemundo_video_view, video.getArguments().getInt("viewId"));
		assertTrue(requested("method=GetFrameInfo&frameId=olmedo-v2&"));
	}

	private static void assertKept(Activity a) {
		assertEquals("boda", ((EditText) a.findViewById(R.id.telemundo_search_query_editor)).getText().toString());
		assertFalse(a.findViewById(R.id.telemundo_search_news_button).isSelected());
		assertTrue(a.findViewById(R.id.telemundo_search_photos_button).isSelected());
		assertTrue(a.findViewById(R.id.telemundo_search_videos_button).isSelected());
	}

	private static void query(Activity a, String text) {
		((EditText) a.findViewById(R.id.telemundo_search_query_editor)).setText(text);
		settle();
	}

	private static void toggle(Activity a, int button) {
		a.findViewById(button).performClick();
		settle();
	}

	private static ListView results(Activity a) {
		return (ListView) a.findViewById(R.id.telemundo_search_content_area).findViewById(R.id.adapter_view);
	}

	private static List<String> titles(ListView list) {
		// Reads the second text of each of the first two rows, the result title that follows the
		// show name.
		return Arrays.asList(texts(list.getChildAt(0)).get(1), texts(list.getChildAt(1)).get(1));
	}

	private static boolean requested(String part) {
		return server().requests().stream().anyMatch(r -> r.contains(part));
	}

	private static String lastRequest(String prefix) {
		List<String> all = server().requests();
		for (int i = all.size() - 1; i >= 0; i--) {
			// Walks backward so the newest matching request wins; returns null when none matches.
			if (all.get(i).startsWith(prefix)) {
				return all.get(i);
			}
		}
		return null;
	}

	/** Taps the first result of that media type and returns the screen it opens. */
	private static Fragment tap(Activity a, String mediaType) {
		ListView list = results(a);
		int i = 0;
		// Stops at the first item whose mediaType matches; items are read as maps.
		while (!mediaType.equals(((Map<?, ?>) list.getItemAtPosition(i)).get("mediaType"))) {
			i++;
		}
		// The child at the same index is the tapped row only while the list is scrolled to the
		// top.
		list.performItemClick(list.getChildAt(i), i, i);
		settle();
		return fragmentIn(a, R.id.content);
	}
}
