/*
 * Two launch checks. With the configuration host pointed at a closed local port, the splash screen
 * reports a failure. A full launch against the local server opens the tab bar with the five
 * configured tabs and the home screen's content in the first tab.
 */
package com.mirotor.novelas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.mirotor.cb.CellblockUtil;
import com.mirotor.telemundo.R;
import com.mirotor.telemundo.home.TelemundoHomeViewController;
import com.mirotor.telemundo.tabactivity.TelemundoTabBarActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	@Test
	public void splashReadsTheAssetAndReportsAnUnreachableConfigurationHost() {
		// Set before the splash screen is built, and pointHostsAtServer is never called in this
		// test, so the unreachable loopback port 1 stays in effect.
		CellblockUtil.PAGE_HOST = "http://127.0.0.1:1/novelas/page/";
		Activity splash = Robolectric.buildActivity(NovelasActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		TextView status = splash.findViewById(R.id.splash_status);

		// Polls the status text for up to 10000 ms of app time until it shows the failure message.
		assertTrue(AppRunner.runUntil(() -> "Failed to download configuration".equals(status.getText().toString()), 10000));
	}

	@Test
	public void launcherOpensTheTabBarWithTheConfiguredTabsAndTheFirstTabsContent() {
		TelemundoTabBarActivity main = AppRunner.startApp();
		List<String> tabs = new ArrayList<>();
		// Collects the tab titles in action-bar order for one list comparison.
		for (int i = 0; i < main.getActionBar().getTabCount(); i++) {
			tabs.add(main.getActionBar().getTabAt(i).getText().toString());
		}

		assertEquals(Arrays.asList("Inicio", "Novelas", "Videos", "Especiales", "Clásicas"), tabs);
		assertTrue(AppRunner.fragmentIn(main, R.id.content) instanceof TelemundoHomeViewController);
		assertTrue(AppRunner.texts(main.findViewById(R.id.content)).contains("Luna de Cobre"));
	}
}
