/*
 * Process-wide singleton, built when the class is first loaded, that forwards events and screen
 * tracking to one OmnitureAnalyticsManager created from AppDnaApplication.get().
 */
package com.mirotor.telemundo;

import android.content.Context;

import com.mirotor.appdna.AppDnaApplication;
import com.mirotor.appdna.tracking.OmnitureAnalyticsManager;

public class TelemundoAnalytics {

    protected static TelemundoAnalytics instance = new TelemundoAnalytics();

    public static TelemundoAnalytics get() {
        return instance;
    }

    protected OmnitureAnalyticsManager oam = new OmnitureAnalyticsManager(AppDnaApplication.get());

    protected TelemundoAnalytics() {
    }

    public void trackEvent(String name, String label) {
        oam.trackEvent(name, label);
    }

    public void trackSection(Context ctxt, String section, String subsection, String label) {
        // A null section means the screen is not tracked at all.
        if (section != null) {
            oam.track(ctxt, section, subsection, label);
        }
    }
    
}
