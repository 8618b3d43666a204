package com.mirotor.appdna;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.mirotor.cb.CellblockUtil;
import com.mirotor.novelas.AppRunner;
import com.mirotor.novelas.NovelasActivity;
import com.mirotor.telemundo.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The configuration's background jobs: download, save, restore, refresh and staging. */
@RunWith(RobolectricTestRunner.class)
public class AppDnaDownloadTest {

	private static long requestsFor(String part) {
		return AppRunner.server().requests().stream().filter(r -> r.contains(part)).count();
	}

	private static String talkToUs() {
		// Defaults to the empty string when the key is absent, so startsWith fails the assertion
		// instead of throwing.
		return AppDna.get().getDna().getStringAt("appSettings/talkToUsURL", "");
	}

	@Test
	public void downloadedConfigurationIsAppliedSavedAndRestoredOnTheNextLaunch() {
		AppRunner.startApp();

		String base = AppRunner.server().baseUrl();
		assertTrue(talkToUs().startsWith(base));
		File saved = RuntimeEnvironment.getApplication().getFileStreamPath(AppDna.DEFAULT_NAME + ".appDna");
		assertTrue(saved.exists());

		// Next launch with the configuration host unreachable: the saved copy, not the asset, is used.
		CellblockUtil.PAGE_HOST = "http://127.0.0.1:1/novelas/page/";
		// Launches the splash activity directly, as a fresh app start would, without going through
		// AppRunner.
		Robolectric.buildActivity(NovelasActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
		assertTrue(talkToUs().startsWith(base));
	}

	@Test
	public void aConfigurationKnownByNameAloneIsSavedFromTheBundledCopy() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		AppDna named = new AppDna("Otra", app);
		// useDefault reads the bundled appDna.json; applyPendingChanges then applies it and, as
		// the next lines check, writes it under the name "Otra".
		named.useDefault(app.getAssets().open("appDna.json"));
		named.applyPendingChanges();

		AppDna saved = new AppDna("Otra", app);
		// A fresh instance with the same name must both read the saved file and be ready.
		assertTrue(saved.read() && saved.isReady());
	}

	@Test
	public void stagingLinkAfterANormalStartLoadsItsConfigurationShowsTheSponsorAndRefreshes() {
		AppRunner.startApp();
		String staged = AppRunner.server().baseUrl() + "novelas/page/patrocinio.json";
		// The staged configuration URL is encoded and passed as the appDna query parameter of the
		// deep link.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("novelas://open?appDna=" + Uri.encode(staged)));
		NovelasActivity splash = Robolectric.buildActivity(NovelasActivity.class, link).setup().get();

		ImageView sponsor = splash.findViewById(R.id.sponsor_ad);
		// The sponsor image comes from the staged configuration, so waiting up to 10 s for it
		// shows that configuration was applied.
		assertTrue(AppRunner.runUntil(() -> sponsor.getDrawable() != null, 10000));
		long downloads = requestsFor("patrocinio.json");
		// Counting first and then waiting up to 60 s for a higher count shows that the staged
		// configuration is refreshed by a later download.
		assertTrue(AppRunner.runUntil(() -> requestsFor("patrocinio.json") > downloads, 60000));
	}
}
