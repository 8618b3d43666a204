package com.mirotor.telemundo.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.parceler.Parceler;
import com.mirotor.appdna.snowglobe.SnowGlobeActivity;
import com.mirotor.cb.CellblockUtil;
import com.mirotor.novelas.AppRunner;
import com.mirotor.telemundo.R;
import com.mirotor.telemundo.TelemundoComingSoonFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1100dp")
public class TelemundoShowtonViewControllerTest {

	/**
	 * Taps a feature and gives the fragment it pushed (null when it started an activity).
	 */
	private static Fragment tap(Activity a, int row) {
		int depth = a.getFragmentManager().getBackStackEntryCount();
		((ListView) a.findViewById(R.id.telemundo_show_view_list)).performItemClick(null, row, row);
		a.getFragmentManager().executePendingTransactions();
		return a.getFragmentManager().getBackStackEntryCount() == depth ? null : AppRunner.fragmentIn(a, R.id.content);
	}

	/** A loaded list by the listener it was built with, any other screen by its class. */
	private static String name(Fragment f) {
		Bundle args = f.getArguments();
		Object o = args.containsKey("listenerParceler") ? ((Parceler) args.getParcelable("listenerParceler")).getObject() : f;
		return o.getClass().getSimpleName();
	}

	@Test
	public void showScreenShowsPlacardAndFeaturesAndEachFeatureOpensItsScreen() throws InterruptedException {
		Activity a = AppRunner.startApp();
		ListView features = AppRunner.openShow(a, 2);
		assertEquals(Arrays.asList("El Faro de Arena", "Noticias", "Galerías", "Fotos en la playa", "Videos", "Twitter", "Globo de arena",
				"Fondos de pantalla", "También: Luna de Cobre", "El elenco", "Tabla de posiciones", "Estadísticas",
				"Calendario de partidos", "Encuestas"), AppRunner.texts(features));
		for (int i = 1; i < features.getChildCount(); i++) {
			assertTrue(((ImageView) features.getChildAt(i).findViewById(R.id.telemundo_show_view_cell_icon)).getDrawable() != null);
		}
		assertTrue(AppRunner.server().requests().stream().anyMatch(r -> r.matches("/gallery/faro-placa-\\d+x\\d+crop.jpg")));

		// Photo galleries (row 2) last: its tab screens go into the activity, not into the pushed screen.
		int[] rows = {1, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 2};
		String[] screens = {"TelemundoArticleSelectedListener", "TelemundoPhotoSelectedListener", "TelemundoVideoSelectedListener",
				"TelemundoTwitterConversationSelectedListener", null, "TelemundoWallpaperSelectedListener",
				"TelemundoShowtonViewController", "WebViewController", "TelemundoComingSoonFragment", "TelemundoTabViewController",
				"TelemundoComingSoonFragment", "TelemundoComingSoonFragment", "TelemundoTabViewController"};
		List<String> opened = new ArrayList<>();
		for (int row : rows) {
			Fragment f = tap(a, row);
			opened.add(f == null ? null : name(f));
			if (row == 8) {
				ListView nested = f.getView().findViewById(R.id.telemundo_show_view_list);
				assertEquals(Arrays.asList("Luna de Cobre"), AppRunner.texts(nested.getAdapter().getView(0, null, nested)));
			} else if (row == 9) {
				assertEquals(CellblockUtil.PAGE_HOST + "elenco.htm", f.getArguments().getString("url"));
			} else if (row == 11) {
				assertEquals(Arrays.asList("General", "Local", "Visitante"), AppRunner.texts(f.getView()));
				assertTrue(AppRunner.fragmentIn(a, R.id.telemundo_tab_view_content_area) instanceof TelemundoComingSoonFragment);
			}
			if (f != null && row != 2) {
				a.getFragmentManager().popBackStackImmediate();
			}
		}
		assertEquals(Arrays.asList(screens), opened);

		Intent globe = shadowOf(a).getNextStartedActivity();
		assertEquals(SnowGlobeActivity.class.getName(), globe.getComponent().getClassName());
		String[] backgrounds = globe.getStringArrayExtra("backgrounds");
		assertTrue(backgrounds.length == 1 && backgrounds[0].startsWith(CellblockUtil.GALLERY_HOST + "faro-globo-"));
		long end = System.currentTimeMillis() + 5000;
		List<String> asked = Arrays.asList("&id=faro-noticias&", "&id=faro-fotos-1&", "&id=faro-videos&", "&id=faro-fondos&", "talktous.json");
		while (!asked.stream().allMatch(p -> AppRunner.server().requests().stream().anyMatch(r -> r.contains(p)))) {
			assertTrue("requests of the opened lists", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	@Test
	public void featuresWithoutAnOfferedTypeAreLeftOut() {
		Activity a = AppRunner.startApp();
		ListView features = AppRunner.openShow(a, 5);
		List<String> names = new ArrayList<>();
		for (int i = 1; i < features.getCount(); i++) {
			names.add((String) features.getItemAtPosition(i));
		}
		assertEquals(Arrays.asList("noticias", "galerias", "fotos", "videos", "twitter", "globo", "fondos", "novela", "pagina",
				"posiciones", "estadisticas", "partidos", "encuestas"), names);
	}
}
