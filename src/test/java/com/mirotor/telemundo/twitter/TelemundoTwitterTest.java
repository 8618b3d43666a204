package com.mirotor.telemundo.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.android.parceler.Parceler;
import com.mirotor.android.twitter.TwitterViewController;
import com.mirotor.novelas.AppRunner;
import com.mirotor.telemundo.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

		// The list's arguments survive a parcel round trip (the Creator gives back a Parceler).
		Bundle args = AppRunner.fragmentIn(app, R.id.content).getArguments();
		Parcel p = Parcel.obtain();
		args.writeToParcel(p, 0);
		p.setDataPosition(0);
		Bundle back = p.readBundle(getClass().getClassLoader());
		TelemundoTwitterConversationsAdapter restored = (TelemundoTwitterConversationsAdapter) ((Parceler) back.getParcelable("adapterParceler")).getObject();
		assertEquals(Arrays.asList("novelas", "luna", "faro", "olmedo", "escarlata"), restored.getConversations());

		tap(rows, 1);
		Fragment tweets = AppRunner.fragmentIn(app, R.id.content);
		assertTrue(tweets instanceof TelemundoTwitterViewController);
		assertEquals("from:LunaDeCobre OR #LunaDeCobre -spam -grosero", TwitterViewController.TwitterQuery);
		assertEquals(" #LunaDeCobre", TwitterViewController.TwitterPostSuffix);
		List<String> shown = AppRunner.texts(tweets.getView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("LunaDeCobre", "paola_cine", "tio_beto")));
		assertFalse(shown.contains("ofertas_ya"));
		assertFalse(shown.contains("marinera22"));
	}

	@Test
	public void showTwitterFeatureListsTheShowsConversations() {
		Activity app = AppRunner.startApp();
		app.getActionBar().setSelectedNavigationItem(1);
		AppRunner.settle();
		tap((ListView) AppRunner.fragmentIn(app, R.id.content).getView().findViewById(android.R.id.list), 1);
		ListView features = AppRunner.fragmentIn(app, R.id.content).getView().findViewById(R.id.telemundo_show_view_list);
		tap(features, 5);
		assertEquals(Arrays.asList("Luna de Cobre", "Novelas"), AppRunner.texts(loadedRows(app, 2)));
	}

	@Test
	public void queryJoinsHandlesAndTagsAndLeavesOutTheBlacklist() {
		assertEquals("from:NovelasTV OR from:FaroDeArena OR #FaroDeArena -spam",
				TelemundoTwitterUtils.toQuery(Arrays.asList("@NovelasTV", "@FaroDeArena", "#FaroDeArena"), Arrays.asList("spam")));
		assertEquals("#DestinoEscarlata", TelemundoTwitterUtils.toQuery(Arrays.asList("#DestinoEscarlata"), Arrays.<String>asList()));
	}
}
