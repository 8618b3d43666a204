package com.mirotor.telemundo.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.mirotor.android.twitter.TwitterViewController;
import com.mirotor.novelas.AppRunner;
import com.mirotor.telemundo.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class TelemundoTwitterTest {

	private static ListView loadedRows(Activity app, int count) {
		ListView rows = AppRunner.fragmentIn(app, R.id.content).getView().findViewById(R.id.adapter_view);
		assertTrue(AppRunner.runUntil(() -> rows.getChildCount() == count, 5000));
		return rows;
	}

	private static void tap(ListView list, int row) {
		list.performItemClick(list.getChildAt(row), row, row);
		AppRunner.settle();
	}

	@Test
	public void overflowTwitterListsTheConversationsAndATapOpensItsTweets() {
		Activity app = AppRunner.startApp();
		AppRunner.clickMenuItem(app, "Twitter");
		ListView rows = loadedRows(app, 5);
		assertEquals(Arrays.asList("Novelas", "Luna de Cobre", "El Faro de Arena", "Las Hermanas Olmedo", "Destino Escarlata"), AppRunner.texts(rows));
		List<String> requests = AppRunner.server().requests();
		assertTrue(requests.contains("/novelas/page/talktous.json") && requests.contains("/gallery/conv-luna-75x75crop.jpg"));

		tap(rows, 1);
		Fragment tweets = AppRunner.fragmentIn(app, R.id.content);
		assertTrue(tweets instanceof TelemundoTwitterViewController);
		assertEquals("from:LunaDeCobre OR #LunaDeCobre -spam -grosero", TwitterViewController.TwitterQuery);
		assertEquals(" #LunaDeCobre", TwitterViewController.TwitterPostSuffix);
		List<String> shown = AppRunner.texts(tweets.getView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("LunaDeCobre", "paola_cine", "tio_beto")));
	}

	@Test
	public void conversationsLeftWhileLoadingShowOnBack() {
		Activity app = AppRunner.startApp();
		// Twitter, then Portada, as the action bar runs them, before the conversations have loaded
		RoboMenu menu = new RoboMenu(app);
		app.onCreateOptionsMenu(menu);
		for (String title : Arrays.asList("Twitter", "Portada")) {
			for (int i = 0; i < menu.size(); i++) {
				if (title.contentEquals(menu.getItem(i).getTitle())) {
					((RoboMenuItem) menu.getItem(i)).click();
				}
			}
			app.getFragmentManager().executePendingTransactions();
		}
		AppRunner.settle();
		app.onBackPressed();
		assertEquals("Novelas", AppRunner.texts(loadedRows(app, 5)).get(0));
	}

	@Test
	public void showTwitterFeatureListsTheShowsConversations() {
		Activity app = AppRunner.openFeature(1, 5);
		assertEquals(Arrays.asList("Luna de Cobre", "Novelas"), AppRunner.texts(loadedRows(app, 2)));
	}

	@Test
	public void queryJoinsHandlesAndTagsAndLeavesOutTheBlacklist() {
		assertEquals("from:NovelasTV OR from:FaroDeArena OR #FaroDeArena -spam",
				TelemundoTwitterUtils.toQuery(Arrays.asList("@NovelasTV", "@FaroDeArena", "#FaroDeArena"), Arrays.asList("spam")));
		assertEquals("#DestinoEscarlata", TelemundoTwitterUtils.toQuery(Arrays.asList("#DestinoEscarlata"), Arrays.<String>asList()));
	}
}
