/*
 * Handles a tap on a conversation row by setting TwitterViewController's static post suffix and
 * query, then pushing a new TelemundoTwitterViewController as full content.
 */
package com.mirotor.telemundo.twitter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.mirotor.android.controller.loadedadapterviewcontroller.ListItemSelectedListener;
import com.mirotor.android.twitter.TwitterViewController;
import com.mirotor.telemundo.TelemundoUtils;
import com.mirotor.util.Path;

import java.util.List;
import java.util.Map;

public class TelemundoTwitterConversationSelectedListener implements ListItemSelectedListener {

	@Override
	public void onItemSelected(Context ctxt, AdapterView av, View v, Object item, int idx) {
		TwitterViewController.TwitterPostSuffix = Path.getStringAt((Map)item, "postSuffix", null);
		// The query joins the row's "twitter" entries and excludes the "blacklist" entries read
		// from the adapter's whole loaded resource, so every conversation shares one blacklist.
		// Example: ["@foo", "#bar"] with ["spam"] gives "from:foo OR #bar -spam".
		TwitterViewController.TwitterQuery = TelemundoTwitterUtils.toQuery((List<String>)Path.getArray((Map)item, "twitter"), (List<String>)Path.getArrayAt((Map)((TelemundoTwitterConversationsAdapter)av.getAdapter()).getResource(), "blacklist"));
		// The ad id and analytics subsection come from the current content fragment, and the query
		// string is passed again as the final argument.
		TelemundoUtils.pushFullContentFragment((FragmentActivity)ctxt, new TelemundoTwitterViewController(), null, "social", TelemundoUtils.getContentFragmentsAdId((Activity)ctxt), "twitter", TelemundoUtils.getContentFragmentsAnalyticsSubsection((Activity)ctxt), TwitterViewController.TwitterQuery);
	}

}
