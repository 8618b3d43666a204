/*
 * Tests list screens through the running app. "Galerías" shows gallery rows with a badge, an icon
 * and a title, and a tap opens the gallery grid. "Novelas A-Z" shows show rows, and a tap opens
 * the show screen. The offline test removes the mobile network and checks that both the polls
 * screen and the photo grid load the error_loading_gallery page into a WebView. open clicks an
 * overflow entry and returns the list.
 */
package com.mirotor.appdna.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.mirotor.novelas.AppRunner;
import com.mirotor.telemundo.R;
import com.mirotor.telemundo.show.TelemundoShowtonViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListViewControllerTest {

	private static ListView open(Activity main, String overflow) {
		AppRunner.clickMenuItem(main, overflow);
		return AppRunner.fragmentIn(main, R.id.content).getView().findViewById(android.R.id.list);
	}

	@Test
	public void rowsShowWithTheirRenderersAndATapRunsTheRowAction() {
		Activity main = AppRunner.startApp();
		ListView list = open(main, "Galerías");
		// Each gallery row gives three texts: title, show and photo count.
		assertEquals("[Boda en la hacienda, Luna de Cobre, 30 fotos, Retratos del elenco, Luna de Cobre, 6 fotos]",
				AppRunner.texts(list).subList(0, 6).toString());
		ImageView badge = list.getChildAt(0).findViewById(R.id.default_list_item_badge);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// The first row's badge is the photo_icon drawable, while the second row's badge is
		// hidden.
		assertEquals(R.drawable.photo_icon, shadowOf(badge.getDrawable()).getCreatedFromResId());
		assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.default_list_item_badge).getVisibility());
		// The icon view is 88 px wide, matching the 88x76crop image that is requested.
		assertEquals(88, list.getChildAt(0).findViewById(R.id.default_list_item_icon).getLayoutParams().width);
		assertTrue(AppRunner.server().requests().contains("/gallery/luna-fotos-1-30-88x76crop.jpg"));
		// Tapping the second gallery opens its photo grid.
		list.performItemClick(null, 1, 1);
		AppRunner.settle();
		assertTrue(AppRunner.fragmentIn(main, R.id.content) instanceof CbGridViewController);
		assertEquals("Retratos del elenco", AppRunner.texts(AppRunner.fragmentIn(main, R.id.content).getView()).get(0));

		list = open(main, "Novelas A-Z");
		// Show names come in alphabetical order, so Luna de Cobre is row 3.
		assertEquals("[Destino Escarlata, El Faro de Arena, Las Hermanas Olmedo, Luna de Cobre]", AppRunner.texts(list).toString());
		assertTrue(((ImageView) list.getChildAt(3).findViewById(android.R.id.icon)).getDrawable() != null);
		// Show icons in this list are requested at 50x50crop.
		assertTrue(AppRunner.server().requests().contains("/gallery/luna-mini-50x50crop.jpg"));
		list.performItemClick(null, 3, 3);
		AppRunner.settle();
		assertTrue(AppRunner.fragmentIn(main, R.id.content) instanceof TelemundoShowtonViewController);
		assertTrue(AppRunner.texts(AppRunner.fragmentIn(main, R.id.content).getView()).contains("Luna de Cobre"));
	}

	@Test
	public void withoutANetworkCellblockScreensShowTheOfflinePage() {
		Activity main = AppRunner.startApp();
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without a mobile network, the Cellblock screens opened below have no connection.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// Both screens must load exactly this string resource as their page data.
		String page = main.getString(R.string.error_loading_gallery);

		AppRunner.clickMenuItem(main, "Encuestas");
		ViewGroup view = (ViewGroup) AppRunner.fragmentIn(main, R.id.content).getView();
		// On the polls screen the WebView is the second child of the root view.
		assertEquals(page, shadowOf((WebView) view.getChildAt(1)).getLastLoadData().data);

		AppRunner.clickMenuItem(main, "Fotos de la boda");
		// On the photo grid screen the root view itself is the WebView.
		WebView grid = (WebView) AppRunner.fragmentIn(main, R.id.content).getView();
		assertEquals(page, shadowOf(grid).getLastLoadData().data);
	}
}
