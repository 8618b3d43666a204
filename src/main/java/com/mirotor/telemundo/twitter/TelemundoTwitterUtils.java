/*
 * Helpers for the Twitter screens: one builds the conversations list fragment from the app's
 * talk-to-us URL and a list of ids, the other turns account and hashtag terms into a search query.
 */
package com.mirotor.telemundo.twitter;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.android.parceler.BasicClassParceler;
import com.mirotor.android.controller.loadedadapterviewcontroller.LoadedAdapterViewController;
import com.mirotor.appdna.AppDna;
import com.mirotor.telemundo.R;
import com.google.common.base.Joiner;

import java.util.List;

public class TelemundoTwitterUtils {

	static public Fragment createTwitterConversationsList(Context ctxt, List<String> conversationIds) {
		TelemundoTwitterConversationsAdapter adapter = new TelemundoTwitterConversationsAdapter();
		adapter.setJsonUrl(AppDna.get().getDna().getStringAt("appSettings/talkToUsURL", ""), true);
		adapter.setConversations(conversationIds);
		// The adapter and the selection listener class are handed over wrapped in parcelers rather
		// than directly.
		return LoadedAdapterViewController.create(ctxt, R.layout.telemundo_list_adapter_view, new TelemundoTwitterConversationsAdapterParceler(adapter), new BasicClassParceler(TelemundoTwitterConversationSelectedListener.class));
	}

	static public String toQuery(List<String> fromsAndHashes, List<String> blacklist) {
		// Every "@" in the joined string becomes "from:", so ["@foo", "#bar"] yields "from:foo OR
		// #bar"; each blacklist term then appends " -term", and an empty blacklist leaves the
		// query unchanged.
		String query = Joiner.on(" OR ").join(fromsAndHashes).replace("@", "from:");
		for (String not : blacklist) {
			query = new StringBuilder(query).append(" -").append(not).toString();
		}
		return query;
	}
}
