/*
 * Stand-in for AppMeasurement of the Omniture analytics library (the analytics service is not
 * rebuilt): it holds the variables the app sets, logs what track() and trackLink() would send and
 * records the page names and link names sent.
 */
package com.omniture;

import android.app.Application;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppMeasurement {
	public static final List<String> sentPageNames = Collections.synchronizedList(new ArrayList<String>());
	public static final List<String> sentLinkNames = Collections.synchronizedList(new ArrayList<String>());

	public String account;
	public String trackingServer;
	public String trackingServerSecure;
	public String visitorID;
	public String currencyCode;
	public String pageName;
	public String events;
	public boolean debugTracking;
	public boolean ssl;
	public String prop3, prop4, prop5, prop8, prop9, prop10, prop11, prop12, prop25, prop26, prop44, prop45;
	public String eVar26, eVar36, eVar37, eVar44;

	public AppMeasurement(Application application) {
	}

	public void track() {
		Log.i("AppMeasurement", "track " + variables());
		sentPageNames.add(pageName);
	}

	public void trackLink(String url, String type, String name) {
		Log.i("AppMeasurement", "trackLink url=" + url + " type=" + type + " name=" + name + " " + variables());
		sentLinkNames.add(name);
	}

	/**
	 * The variables a request would carry: every public String field that is set.
	 */
	protected String variables() {
		StringBuilder out = new StringBuilder();
		for (Field f : AppMeasurement.class.getFields()) {
			try {
				if (!Modifier.isStatic(f.getModifiers()) && f.getType() == String.class && f.get(this) != null) {
					out.append(f.getName()).append('=').append(f.get(this)).append(' ');
				}
			} catch (IllegalAccessException e) {
			}
		}
		return out.toString().trim();
	}
}
