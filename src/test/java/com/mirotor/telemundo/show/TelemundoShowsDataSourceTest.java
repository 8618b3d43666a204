package com.mirotor.telemundo.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotor.novelas.AppRunner;
import com.mirotor.telemundo.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1100dp")
public class TelemundoShowsDataSourceTest {

	private static ListView list(Activity a, int tab) {
		a.getActionBar().setSelectedNavigationItem(tab);
		a.getFragmentManager().executePendingTransactions();
		AppRunner.settle();
		return a.findViewById(android.R.id.list);
	}

	/** Taps a row, gives the title of the show screen it opened, and goes back. */
	private static String open(Activity a, ListView list, int row) {
		list.performItemClick(null, row, row);
		AppRunner.settle();
		String title = ((TextView) a.findViewById(R.id.telemundo_show_view_title)).getText().toString();
		a.getFragmentManager().popBackStackImmediate();
		AppRunner.settle();
		return title;
	}

	private static boolean requested(String path) {
		return AppRunner.server().requests().contains(path);
	}

	@Test
	public void showListsShowTheirSectionsAndRowsAndARowOpensItsShow() {
		Activity a = AppRunner.startApp();
		ListView shows = list(a, 1);
		assertEquals(Arrays.asList("Al aire", "Lunes a viernes 8pm/7c", "Lunes a viernes 9pm/8c", "Lunes a viernes 7pm/6c",
				"Fuera del aire", "Destino Escarlata"), AppRunner.texts(shows));
		assertFalse(shows.getAdapter().isEnabled(4));
		assertTrue(requested("/gallery/luna-banner-10.jpg") && requested("/gallery/escarlata-mini-90x40crop.jpg"));
		assertEquals("Destino Escarlata", open(a, shows, 5));

		ListView banners = list(a, 3);
		assertEquals(Arrays.asList("Lunes a viernes 7pm/6c", "Lunes a viernes 8pm/7c"), AppRunner.texts(banners));
		assertEquals("Las Hermanas Olmedo", open(a, banners, 0));

		ListView badges = list(a, 4);
		assertEquals(Arrays.asList("Destino Escarlata", "El Faro de Arena"), AppRunner.texts(badges));
		assertTrue(requested("/gallery/faro-mini-50x50crop.jpg"));
		assertEquals("El Faro de Arena", open(a, badges, 1));
	}
}
