/*
 * A list fragment that sets itself up from app configuration. When its arguments are missing or
 * lack "adapterParceler", configure() builds a highlights URL from the options' "count" (default
 * 40), "shows" array and "combineMode". It wraps a search adapter for that URL and the result
 * listener in parcelers and installs the resulting bundle as its arguments. If the arguments
 * already carry "adapterParceler", the options are ignored and the existing setup stays.
 */
package com.mirotor.telemundo.search;

import android.os.Bundle;

import com.android.loadedjsonresource.RemoteJsonAdapter;
import com.android.loadedjsonresource.RemoteJsonResourceParceler;
import com.android.parceler.BasicClassParceler;
import com.mirotor.android.controller.loadedadapterviewcontroller.LoadedAdapterViewController;
import com.mirotor.appdna.Configured;
import com.mirotor.appdna.DnaMap;
import com.mirotor.cb.CellblockUtil;
import com.mirotor.telemundo.R;
import com.mirotor.telemundo.home.TelemundoSearchResultSelectedListener;

import java.util.Collection;

public class TelemundoSearchViewController extends LoadedAdapterViewController
    implements Configured {
    @SuppressWarnings("unchecked")
    public void configure(DnaMap options) {
        if (getArguments() == null ||
            !getArguments().containsKey("adapterParceler")) {
            RemoteJsonAdapter search = new TelemundoSearchAdapter();
            // The "shows" array is handed over as its backing data cast to Collection, with the
            // fixed flags false, true, false.
            search.setJsonUrl(CellblockUtil
                .getHighlightsUrl(options.getIntAt("count", 40),
                                  (Collection) options.getArrayAt("shows").getBackingData(),
                                  options.getStringAt("combineMode", null),
                                  false,
                                  true,
                                  false), true);
            RemoteJsonResourceParceler adapterParceler =
                new RemoteJsonResourceParceler(search);
            BasicClassParceler selectedListenerParceler =
                new BasicClassParceler(TelemundoSearchResultSelectedListener.class);

            Bundle bundle =
                LoadedAdapterViewController.buildBundle(R.layout.telemundo_list_adapter_view,
                                                        adapterParceler,
                                                        selectedListenerParceler);
            // Fragment.setArguments is refused once the fragment's state has been saved, so
            // configure must run before that point.
            this.setArguments(bundle);
        }
    }
}
