/*
 * Opens web screens from the main activity's overflow menu and checks their WebViewClient. A
 * bundled page is loaded as HTML data with an asset base URL, and from it mailto links become a
 * send intent and web links become a browser intent. A server page follows links on its own server
 * in place, and on a load error it replaces its content with an error string. The progress
 * indicator shows while loading and is hidden when the page finishes or fails.
 */
package com.mirotor.appdna.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mirotor.novelas.AppRunner;
import com.mirotor.telemundo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewControllerTest {

	/**
	 * Clicks the overflow item with that title, then looks for the web view inside the fragment in
	 * the content container; findViewById gives null if that view has no such id.
	 */
	private static WebView open(Activity main, String overflow) {
		AppRunner.clickMenuItem(main, overflow);
		return AppRunner.fragmentIn(main, R.id.content).getView().findViewById(R.id.web_view_controller_content);
	}

	@Test
	public void bundledPageWithMailAndExternalLinks() {
		Activity main = AppRunner.startApp();
		WebView web = open(main, "Acerca de");
		ShadowWebView shadow = shadowOf(web);
		assertTrue(shadow.getLastLoadDataWithBaseURL().data.contains("<h1>Acerca de Novelas</h1>"));
		assertEquals("text/html", shadow.getLastLoadDataWithBaseURL().mimeType);
		// relative links and images load from the bundled assets
		assertEquals("file:///android_asset/acerca.html", shadow.getLastLoadDataWithBaseURL().baseUrl);
		View progress = main.findViewById(R.id.web_view_controller_progress_indicator);
		assertEquals(View.VISIBLE, progress.getVisibility());
		WebViewClient client = shadow.getWebViewClient();
		// The shadow web view does not render pages, so the test calls the client's finish
		// callback itself to end the load.
		client.onPageFinished(web, "about:blank");
		assertEquals(View.GONE, progress.getVisibility());

		// Returning true means the client handled the link. The address and the Subject query of
		// the mailto become EXTRA_EMAIL and EXTRA_SUBJECT of an ACTION_SEND intent.
		assertTrue(client.shouldOverrideUrlLoading(web, "mailto:novelas@example.com?Subject=Comentarios"));
		Intent mail = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"novelas@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Comentarios", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		String sitio = AppRunner.server().baseUrl() + "novelas/page/sitio.htm";
		// From the bundled page, even a URL on the local server leaves the app through an
		// ACTION_VIEW intent.
		assertTrue(client.shouldOverrideUrlLoading(web, sitio));
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse(sitio), browser.getData());
	}

	@Test
	public void serverPageKeepsItsLinksAndShowsTheErrorText() {
		Activity main = AppRunner.startApp();
		WebView web = open(main, "Sitio web");
		ShadowWebView shadow = shadowOf(web);
		assertEquals(AppRunner.server().baseUrl() + "novelas/page/sitio.htm", shadow.getLastLoadedUrl());

		String elenco = AppRunner.server().baseUrl() + "novelas/page/elenco.htm";
		// From a server page, a link on the same server loads into the same web view, and no
		// activity is started.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, elenco));
		assertEquals(elenco, shadow.getLastLoadedUrl());
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		// A host-lookup failure is fed in directly. The page becomes the error_loading string as
		// text/plain, and the progress indicator is hidden.
		shadow.getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "unreachable", elenco);
		assertEquals(main.getString(R.string.error_loading), shadow.getLastLoadData().data);
		assertEquals("text/plain", shadow.getLastLoadData().mimeType);
		assertEquals(View.GONE, main.findViewById(R.id.web_view_controller_progress_indicator).getVisibility());
	}
}
