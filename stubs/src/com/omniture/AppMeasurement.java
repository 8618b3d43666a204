/*
 * Stand-in for AppMeasurement of the Omniture analytics library (the analytics service is not
 * rebuilt): it holds the variables the app sets and logs what track() and trackLink() would send.
 */
package com.omniture;

import android.app.Application;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class AppMeasurement {
	public String account;
	public String trackingServer;
	public String trackingServerSecure;
	public String visitorID;
	public String currencyCode;
	public String pageName;
	public String events;
	public boolean debugTracking;
	public boolean ssl;
	/**
	 * Only these numbered props and eVars exist here; the Omniture class has the whole numbered
	 * series of each.
	 */
	public String prop3, prop4, prop5, prop8, prop9, prop10, prop11, prop12, prop25, prop26, prop44, prop45;
	public String eVar26, eVar36, eVar37, eVar44;

	public AppMeasurement(Application application) {
	}

	public void track() {
		Log.i("AppMeasurement", "track " + variables());
	}

	public void trackLink(String url, String type, String name) {
		Log.i("AppMeasurement", "trackLink url=" + url + " type=" + type + " name=" + name + " " + variables());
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
				throw new IllegalStateException(e);
			}
		}
		return out.toString().trim();
	}
}
