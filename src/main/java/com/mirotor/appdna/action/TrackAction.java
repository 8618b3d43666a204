/*
 * Sends analytics-style tracking notices through the application's pre- and post-action hooks
 * without doing any work of its own. Each constructor builds a dna map holding a nested "track"
 * map, filled either with event and label or with section, subsection and id. The static helpers
 * construct and perform an action in one call and log, rather than throw, any failure.
 */
package com.mirotor.appdna.action;

import android.util.Log;

import com.mirotor.appdna.AppDnaApplication;
import com.mirotor.appdna.DnaMap;

import java.util.HashMap;
import java.util.Map;

public class TrackAction extends AbstractAction {

	/**
	 * Produces dna of the form {track: {event, label}}; overload resolution on two versus three
	 * strings decides which shape is built.
	 */
	public TrackAction(String event, String label) {
		Map<String,Object> dna = new HashMap<String,Object>();
		Map<String,Object> tracking = new HashMap<String,Object>();
		dna.put("track", tracking);
		tracking.put("event", event);
		tracking.put("label", label);
		this.dna = new DnaMap(dna);
	}
	
	/**
	 * Produces dna of the form {track: {section, subsection, id}}.
	 */
	public TrackAction(String section, String subsection, String id) {
		Map<String,Object> dna = new HashMap<String,Object>();
		Map<String,Object> tracking = new HashMap<String,Object>();
		dna.put("track", tracking);
		tracking.put("section", section);
		tracking.put("subsection", subsection);
		tracking.put("id", id);
		this.dna = new DnaMap(dna);
	}
	
	@Override
	public boolean handles(ActionContext aCxt) {
		return true;
	}
	
	@Override
	public void perform(ActionContext aCxt) {
		// nothing to do
		if (!AppDnaApplication.get().preActionPerformed(this, aCxt)) {
			// The post notice is sent only when preActionPerformed returns false, meaning it did
			// not cancel the action.
			AppDnaApplication.get().postActionPerformed(this, aCxt);
		}
	}

	
	/**
	 * Convenience method to create and perform a tracking action.
	 * @param section
	 * @param subsection
	 * @param id
	 */
	public static void perform(String section, String subsection, String id) {
		// Catching Throwable keeps a tracking failure from propagating to the caller, at the cost
		// of only a log entry.
		try {
			TrackAction ta = new TrackAction(section, subsection, id);
			// A null context is passed, so the action carries everything in its own dna.
			ta.perform(null);
		}
		catch (Throwable t) {
			Log.e("TrackAction", "Error performing tracking action: " + section + " | " + subsection + " | " + id, t);
		}
	}

	
	/**
	 * Convenience method to create and perform a tracking action.
	 * @param event
	 * @param label
	 */
	public static void performEvent(String event, String label) {
		try {
			TrackAction ta = new TrackAction(event, label);
			ta.perform(null);
		}
		catch (Throwable t) {
			Log.e("TrackAction", "Error performing (event) tracking action: " + event + " | " + label, t);
		}
	}
}
