/*
 * Checks the home screen's two galleries, the highlights view and the search spinner, as the app
 * renders them after AppRunner.startApp. Each gallery is the adapter_view inside its own
 * container; its shown texts are read with AppRunner.texts. Taps use performItemClick followed by
 * AppRunner.settle so the pushed screen is in place before it is checked. The opened helper
 * finishes a pending push, reports which listener or renderer the new screen was built with, then
 * pops it so the next tap starts from home again.
 */
package com.mirotor.telemundo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Gallery;
import android.widget.ImageView;

import com.android.loadedjsonresource.RemoteJsonAdapter;
import com.android.parceler.Parceler;
import com.mirotor.novelas.AppRunner;
import com.mirotor.telemundo.R;
import com.mirotor.telemundo.show.TelemundoShowtonViewController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TelemundoHomeViewControllerTest {

	private static Gallery gallery(Activity a, int containerId) {
		// Both home galleries use the shared adapter_view id, so the lookup must start from the
		// container to reach the right one.
		return a.findViewById(containerId).findViewById(R.id.adapter_view);
	}

	private static List<String> texts(Activity a, int containerId) {
		return AppRunner.texts(a.findViewById(containerId));
	}

	/**
	 * Runs the push a tap made, names the screen it opened by the listener or renderer it was built
	 * with, and goes back.
	 */
	private static String opened(Activity a) {
		// Runs the transaction the tap queued so fragmentIn returns the pushed screen.
		a.getFragmentManager().executePendingTransactions();
		Bundle args = AppRunner.fragmentIn(a, R.id.content).getArguments();
		// Screens built with a listener keep its Parceler under listenerParceler; otherwise the
		// renderer's Parceler is read from rendererParceler.
		Parceler p = args.getParcelable(args.containsKey("listenerParceler") ? "listenerParceler" : "rendererParceler");
		// Popping back and running the pop at once leaves the home screen in place for the
		// caller's next tap.
		a.getFragmentManager().popBackStackImmediate();
		a.getFragmentManager().executePendingTransactions();
		// Only the wrapped object's simple class name is returned, which the tests compare with
		// string literals.
		return p.getObject().getClass().getSimpleName();
	}

	private static int mediaIcon(Gallery g) {
		ImageView icon = g.getSelectedView().findViewById(R.id.telemundo_search_spinner_cell_media_type);
		// The Robolectric shadow reports the resource id the drawable was created from, which can
		// be compared with R.drawable ids.
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void highlightsShowTheSelectedFramesTextsAndATapOpensItsShow() {
		Activity a = AppRunner.startApp();
		Gallery g = gallery(a, R.id.telemundo_home_highlights_view);
		// The gallery holds four highlights, but only the selected one's title and schedule line
		// are shown.
		assertEquals(4, g.getCount());
		assertEquals(Arrays.asList("Luna de Cobre", "Lunes a viernes 8pm/7c. ¡Esta semana, la boda!"),
				texts(a, R.id.telemundo_home_highlights_view));
		// The trailing & in the match keeps a longer id that starts with destacados from counting.
		assertTrue(AppRunner.server().requests().stream().anyMatch(r -> r.contains("method=FrameInfoForCellblock") && r.contains("id=destacados&")));

		g.setSelection(2);
		AppRunner.settle();
		assertEquals(Arrays.asList("Las Hermanas Olmedo", "Lunes a viernes 7pm/6c."), texts(a, R.id.telemundo_home_highlights_view));

		// Clicking the selected item at position 2 pushes that highlight's show page, whose texts
		// include its title and a Noticias section.
		g.performItemClick(g.getSelectedView(), 2, 2);
		AppRunner.settle();
		assertTrue(AppRunner.fragmentIn(a, R.id.content) instanceof TelemundoShowtonViewController);
		assertTrue(AppRunner.texts(a.findViewById(R.id.content)).containsAll(Arrays.asList("Las Hermanas Olmedo", "Noticias")));
	}

	@Test
	public void searchSpinnerLabelsTheSelectedHighlightAndATapOpensItsScreen() {
		Activity a = AppRunner.startApp();
		Gallery s = gallery(a, R.id.telemundo_home_search_spinner_view);
		assertEquals(Arrays.asList("Luna de Cobre: Retratos del elenco"), texts(a, R.id.telemundo_home_search_spinner_view));
		assertEquals(R.drawable.photo_icon, mediaIcon(s));
		// A prefix match: the request must start with count=20, the three show ids and this media
		// type list, and later parameters are not checked.
		assertTrue(AppRunner.server().requests().stream().anyMatch(r -> r.startsWith("/novelas/search/Highlights?count=20&showIds=luna%2Cfaro%2Colmedo&mediaTypes=news,photoGallery,video,")));

		s.setSelection(50005);
		AppRunner.settle();
		assertEquals(Arrays.asList("Las Hermanas Olmedo: Avance: la boda de Inés"), texts(a, R.id.telemundo_home_search_spinner_view));
		assertEquals(R.drawable.video_icon, mediaIcon(s));

		// A null view is passed, so the tap works from the position alone.
		s.performItemClick(null, 50000, 50000);
		assertEquals("TelemundoPhotoSelectedListener", opened(a));
		// The gallery is looked up again after each return to home before the next tap.
		gallery(a, R.id.telemundo_home_search_spinner_view).performItemClick(null, 50001, 50001);
		assertEquals("TelemundoArticleRenderer", opened(a));
		gallery(a, R.id.telemundo_home_search_spinner_view).performItemClick(null, 50005, 50005);
		assertEquals("TelemundoVideoRenderer", opened(a));
	}

	@Test
	public void searchSpinnerShowsAResultWithoutAMediaTypeWithNoIcon() throws Exception {
		Activity a = AppRunner.startApp();
		Gallery s = gallery(a, R.id.telemundo_home_search_spinner_view);
		// The temp file holds one result with no mediaType field, and pointing the adapter's JSON
		// URL at its file URI replaces the server's results.
		File results = File.createTempFile("results", ".json");
		Files.write(results.toPath(), "{\"result\": [{\"id\": \"faro-n1\", \"showId\": \"faro\", \"caption\": \"Sin tipo\"}]}".getBytes(StandardCharsets.UTF_8));
		((RemoteJsonAdapter) s.getAdapter()).setJsonUrl(results.toURI().toString(), true);
		AppRunner.settle();

		ImageView icon = s.getSelectedView().findViewById(R.id.telemundo_search_spinner_cell_media_type);
		// A result without a media type leaves the icon with no drawable at all.
		assertNull(icon.getDrawable());
	}
}
