package com.mirotor.telemundo.video;

import static com.mirotor.novelas.AppRunner.fragmentIn;
import static com.mirotor.novelas.AppRunner.runUntil;
import static com.mirotor.novelas.AppRunner.settle;
import static com.mirotor.novelas.AppRunner.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.VideoView;

import com.mirotor.android.video.VideoDetailActivity;
import com.mirotor.android.video.kiptronics.Tokenizer;
import com.mirotor.cb.CellblockUtil;
import com.mirotor.novelas.AppRunner;
import com.mirotor.novelas.NovelasActivity;
import com.mirotor.telemundo.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void homeHighlightShowVideosListsTheShowsVideosAndARowOpensItsView() {
		Activity main = AppRunner.startApp();
		tap(first(fragmentIn(main, R.id.telemundo_home_highlights_view).getView(), AdapterView.class), 0);
		tap(first(content(main), ListView.class), 4);
		ListView list = first(content(main), ListView.class);
		String rows = String.join("\n", texts(list));
		assertTrue(rows, rows.contains("Detrás de cámaras: la mina") && rows.contains("Capítulo 1: La herencia"));
		assertTrue(rows, rows.contains("1 Comments |") && rows.contains("0 Comments |"));

		tap(list, 2);
		assertTrue(requested("method=GetFrameInfo&frameId=luna-v1&"));
		assertTrue(shown(main), shown(main).contains("Info\nRelacionados\nComentarios"));
		for (Button b : all(content(main), Button.class)) {
			// each tab label fits on one line of its button, on this 320-pixel-wide screen
			assertTrue(b.getText().toString(), b.getPaint().measureText(b.getText().toString()) <= b.getWidth() - b.getTotalPaddingLeft() - b.getTotalPaddingRight());
		}
		assertTrue(shown(main), shown(main).contains("Don Severo muere y deja la mina"));
		tab(main, "Comentarios");
		assertTrue(shown(main), shown(main).contains("pepe77\nGran primer capítulo."));
	}

	@Test
	public void videosTabRowShowsInfoWhoseStarsOpenTheRateDialog() {
		Activity main = AppRunner.startApp();
		((FragmentActivity) main).getSupportActionBar().setSelectedNavigationItem(2);
		settle();
		tapFrame(first(content(main), ListView.class), "faro-v1");
		assertTrue(requested("method=GetFrameInfo&frameId=faro-v1&"));
		assertTrue(shown(main).contains("Marina vuelve al pueblo donde nació."));

		content(main).findViewById(R.id.telemundo_video_stars).performClick();
		Dialog rate = ShadowDialog.getLatestDialog();
		assertTrue(rate.isShowing());
		rate.findViewById(R.id.three_star).performClick();
		settle();
		assertFalse(rate.isShowing());
		assertTrue(requested("method=SetRating&frameId=faro-v1&rating=3&"));
	}

	@Test
	public void relatedTabListsTheShowsOtherVideosAndARowOpensThatVideo() {
		Activity main = AppRunner.openFeature(1, 4);
		tap(first(content(main), ListView.class), 2);
		tab(main, "Relacionados");
		assertTrue(requested("method=Related&apiKey=YOUR_API_KEY&query=luna-v1"));
		ListView related = first(content(main).findViewById(R.id.telemundo_videos_content_area), ListView.class);
		List<String> rows = texts(related);
		assertEquals("Luna de Cobre", rows.get(0));
		assertEquals("Detrás de cámaras: la mina", rows.get(1));
		assertTrue(rows.toString(), rows.contains("Capítulo 2: El pozo viejo") && !rows.contains("Capítulo 1: La herencia"));

		tap(related, 1);
		assertTrue(requested("method=GetFrameInfo&frameId=luna-v2&"));
		assertTrue(shown(main).contains("Amparo descubre un secreto en el pozo abandonado."));
	}

	@Test
	public void thumbnailTapPlaysTheFramesTokenizedUrl() {
		Activity main = AppRunner.startApp();
		((FragmentActivity) main).getSupportActionBar().setSelectedNavigationItem(2);
		settle();
		tapFrame(first(content(main), ListView.class), "faro-v2");
		content(main).findViewById(R.id.telemundo_video_view_thumbnail).performClick();

		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("video/*", play.getType());
		assertFalse(play.getBooleanExtra("android.intent.extra.finishOnCompletion", true));
		String url = play.getDataString();
		assertTrue(url, url.startsWith(AppRunner.server().baseUrl() + "media/faro-v2.mp4?u=demo&"));
		VideoView video = AppRunner.<VideoDetailActivity>open(play).findViewById(R.id.video_detail_activity_image);
		ShadowVideoView shadow = shadowOf(video);
		assertEquals(url, shadow.getVideoURIString());
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
	}

	@Test
	public void configuredShowVideoActionPlaysAndTheSavedPositionIsRestoredOnRecreate() {
		Activity main = AppRunner.startApp();
		AppRunner.clickMenuItem(main, "Video de la semana");
		Intent play = shadowOf(main).getNextStartedActivity();
		String url = play.getDataString();
		assertTrue(url, url.startsWith(AppRunner.server().baseUrl() + "media/luna-v2.mp4?u=demo&"));

		ActivityController<VideoDetailActivity> player = Robolectric.buildActivity(VideoDetailActivity.class, play).setup();
		VideoView video = player.get().findViewById(R.id.video_detail_activity_image);
		assertEquals(url, shadowOf(video).getVideoURIString());
		video.seekTo(42000);
		player.recreate();
		video = player.get().findViewById(R.id.video_detail_activity_image);
		int[] sought = {-1};
		shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer() {
			@Override
			public void seekTo(int msec) {
				sought[0] = msec;
			}
		});
		assertEquals(42000, sought[0]);
		assertEquals(url, shadowOf(video).getVideoURIString());
	}

	@Test
	public void tokenizedUrlCarriesUserSourcesVideoArgsAndAToken() throws Exception {
		AppRunner.pointHostsAtServer();
		Robolectric.buildActivity(NovelasActivity.class).setup();
		Map<String, String> args = new HashMap<String, String>();
		args.put("calidad", "alta");
		args.put("inicio", "30");
		args.put("titulo", "Luna & Sol");
		String url = Tokenizer.convertURL("http://h/v.mp4?id=7", args);
		Map<String, String> q = new HashMap<String, String>();
		for (String kv : Uri.parse(url).getEncodedQuery().split("&")) {
			q.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
		}
		assertTrue(url.startsWith("http://h/v.mp4?id=7&u=demo&__source="));
		assertEquals("demo", q.get("u"));
		assertEquals(URLEncoder.encode(Tokenizer.SOURCE1), q.get("__source"));
		assertTrue(q.get("__source"), q.get("__source").startsWith("Novelas+%7C+Android+"));
		assertTrue(q.get("__source2"), q.get("__source2").startsWith("Novelas_"));
		assertEquals(URLEncoder.encode(Tokenizer.SOURCE2), q.get("__source2"));
		assertEquals("media", q.get("calidad"));
		assertEquals("30", q.get("inicio"));
		assertEquals("Luna+%26+Sol", q.get("titulo"));
		assertTrue(url.endsWith("&token=" + q.get("token")));
		assertEquals("http://h/v.mp4?u=demo", Tokenizer.convertURL("http://h/v.mp4", null).split("&")[0]);
	}

	@Test
	public void relatedUrlAsksTheApiHostWithTheKeyAndTheEncodedFrame() {
		AppRunner.pointHostsAtServer();
		assertEquals(AppRunner.server().baseUrl() + "api/?method=Related&apiKey=YOUR_API_KEY&query=luna+v1%26x",
				CellblockUtil.getRelatedUrl("luna v1&x"));
	}

	private static View content(Activity main) {
		return fragmentIn(main, R.id.content).getView();
	}

	private static String shown(Activity main) {
		return String.join("\n", texts(content(main)));
	}

	private static boolean requested(String part) {
		return runUntil(() -> AppRunner.server().requests().stream().anyMatch(r -> r.contains(part)), 5000);
	}

	private static void tap(AdapterView<?> list, int position) {
		assertTrue(runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position, 8000));
		list.performItemClick(null, position, position);
		settle();
	}

	private static void tab(Activity main, String title) {
		for (Button b : all(content(main), Button.class)) {
			if (title.contentEquals(b.getText())) {
				b.performClick();
				settle();
				return;
			}
		}
		throw new AssertionError("No tab " + title);
	}

	private static void tapFrame(AdapterView<?> list, String id) {
		assertTrue(runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 8000));
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (id.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("id"))) {
				tap(list, i);
				return;
			}
		}
		throw new AssertionError("No row " + id);
	}

	private static <T extends View> T first(View root, Class<T> type) {
		assertTrue("No " + type.getSimpleName(), runUntil(() -> !all(root, type).isEmpty(), 8000));
		return all(root, type).get(0);
	}

	private static <T extends View> List<T> all(View root, Class<T> type) {
		List<T> out = new ArrayList<T>();
		assertNotNull(root);
		collect(root, type, out);
		return out;
	}

	private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (type.isInstance(v)) {
			out.add(type.cast(v));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), type, out);
			}
		}
	}
}
