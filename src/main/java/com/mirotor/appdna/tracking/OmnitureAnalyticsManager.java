/*
 * Sends page views and custom events to an AppMeasurement tracker in response to app actions. The
 * constructor fills the tracker's fixed report variables once. start registers a single static
 * listener with the application, and stop unregisters it. The listener reads a track object from
 * each finished action's DNA and calls either trackEvent or track. Both of those rewrite shared
 * fields on the tracker before sending, so each call overwrites what the previous one set.
 */
package com.mirotor.appdna.tracking;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.mirotor.appdna.AppDnaApplication;
import com.mirotor.appdna.DnaMap;
import com.mirotor.appdna.action.Action;
import com.mirotor.appdna.action.ActionContext;
import com.mirotor.appdna.action.ActionListener;
import com.mirotor.appdna.action.ShowViewAction;
import com.omniture.AppMeasurement;

public class OmnitureAnalyticsManager {
	/**
	 * The listener is static, so all instances share one registration. Calling start on a second
	 * instance adds nothing while the first is registered.
	 */
	private static Listener listener;

	private AppMeasurement s;
	private boolean isTablet;

	private static String getAppVersion(Application currentApplication) {
		// Stays "?" when the package manager cannot find this package.
		String appVersion = "?";
		try {
			PackageInfo info = currentApplication.getPackageManager().getPackageInfo(currentApplication.getPackageName(), 0);
			appVersion = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("Omniture", e.toString());
		}

		return appVersion;
	}

	private class Listener implements ActionListener {
		public boolean preActionPerformed(Action action, ActionContext context) {
			return false;
		}

		public void postActionPerformed(Action action, ActionContext context) {
			if (action.getDna() != null) {
				DnaMap trk = action.getDna().getObject("track");
				if (trk != null) {
					// An event takes priority. Section, subsection and id are read only when the
					// track object has no event.
					String event = trk.getStringAt("event", null);
					if (event != null) {
						String label = trk.getStringAt("label", null);
						trackEvent(event, label);
					} else {
						String sect = trk.getStringAt("section", null);
						String sub = trk.getStringAt("subsection", null);
						String id = trk.getStringAt("id", null);

						// A page view is sent only when at least one of the three values is
						// present.
						if (sect != null || sub != null || id != null) {
							track(null, sect, sub, id);
						}
					}
				}
			} else if (action instanceof ShowViewAction) {
				String modelPath = null;
				String showId = null;
				ShowViewAction sva = (ShowViewAction) action;
				// For actions without DNA, a shown view is reported as a page view, with its
				// select path as the section and its view type as the page id.
				String tab = sva.getSelectPath();
				if (modelPath != null && modelPath.indexOf('/') >= 0) {
					showId = modelPath.substring(modelPath.lastIndexOf('/') + 1);
					String showName = modelPath.substring(0, modelPath.lastIndexOf('/'));
				}
				track(context.getContext(), tab, showId, sva.getViewType());
			}
		}
	};


	public OmnitureAnalyticsManager(Application currentApplication) {
		s = new AppMeasurement(currentApplication);
		isTablet = AppDnaApplication.isTablet();

		// Configure the s object with your Report Suite(s) and tracking server settings...
        s.account = "YOUR_REPORT_SUITE_IDS";
        s.debugTracking = false;
        s.ssl = false;
        s.trackingServer = "metrics.example";
        s.trackingServerSecure = "smetrics.example";
        s.visitorID = "";

        // Chosen from the tablet flag and reused in prop11 and prop26.
        String appType = isTablet ? "Android Tablet Application" : "Android Application";

        s.prop8 = "Sample Network";
        s.prop9 = "Sample Network Mobile";
        s.prop10 = "Sample Network Shows";
        // These are built from props set just above, so these lines must follow them.
        s.prop11 = s.prop10 + " | " + appType;
        s.prop12 = s.prop9 + " | " + s.prop10;
        s.prop25 = "Online";
        s.prop26 = appType;
        s.prop44 = "Android " + Build.VERSION.RELEASE + " (" + Build.MODEL + ")";
        s.prop45 = getAppVersion(currentApplication);

        // Set the eVars to the values from the props
        s.eVar26 = s.prop26;
        s.eVar36 = s.prop10;
        s.eVar37 = s.prop4;
        s.eVar44 = s.prop44;

        s.currencyCode = "USD";

        s.pageName = "";
        s.prop3 = "";
        s.prop4 = "";
        s.prop5 = "";

        s.eVar37 = s.prop4;
	}

	public void start() {
		if (listener == null) {
			listener = new Listener();
			AppDnaApplication.get().addActionListener(listener);
		}
	}

	public void stop() {
		AppDnaApplication.get().removeActionListener(listener);
		listener = null;
	}

	public void track(Context unusedCanBeNull, String section, String subSection, String pageId) {
		// Cleared so that an event from an earlier trackEvent call is not sent again with this
		// page view.
		s.events = null;

		s.prop3 = section;
		s.prop4 = subSection;
		s.prop5 = pageId;

		// Example: section Shows, subsection Cast and page id 12 give prop10 followed by ": Shows:
		// Cast: 12". A null subsection drops that part, while a null section is written as the
		// text null.
		if (subSection != null) {
			s.pageName = s.prop10 + ": " + s.prop3 + ": " + s.prop4;
		} else {
			s.pageName = s.prop10 + ": " + s.prop3;
		}
		if (pageId != null) {
			s.pageName += ": " + pageId;
		}

        s.eVar37 = s.prop4;

		s.track();
	}

	public void trackEvent(String eventType, String label) {
		
		// The name is built before the null check, so a null label gives a name ending in ":
		// null".
		String fqEvent = eventType + ": " + label;

		if (eventType != null) {
			s.events = eventType;

			// The page fields are cleared so that this link call is not tied to the page last
			// tracked.
			s.prop4 = null;
			s.prop5 = null;
			s.eVar37 = null;
			s.pageName = null;

			s.trackLink(null, "o", fqEvent);
		}
	}
}
