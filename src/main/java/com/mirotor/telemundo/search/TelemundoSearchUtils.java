/*
 * Static factories for search result list fragments. The URL-based createSearchList sets a
 * TelemundoSearchAdapter to load the given URL. It wraps that adapter and the result-selection
 * listener class in parcelers and builds a list fragment with the shared list layout. The other
 * two factories only build a URL: a keyword search in "fuzzy" mode with count 40, or a
 * related-content URL for a query.
 */
package com.mirotor.telemundo.search;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.android.loadedjsonresource.RemoteJsonAdapter;
import com.android.loadedjsonresource.RemoteJsonResourceParceler;
import com.android.parceler.BasicClassParceler;
import com.mirotor.android.controller.loadedadapterviewcontroller.LoadedAdapterViewController;
import com.mirotor.cb.CellblockUtil;
import com.mirotor.telemundo.R;
import com.mirotor.telemundo.home.TelemundoSearchResultSelectedListener;

import java.util.Collection;

public class TelemundoSearchUtils {
    public static Fragment createSearchList(Context ctxt, String url) {
        RemoteJsonAdapter search = new TelemundoSearchAdapter();
        // The second argument is false here, while the interactive search controller passes true
        // when setting its URL.
        search.setJsonUrl(url, false);

        // Parcelers let the list fragment rebuild the adapter and the listener from its arguments.
        RemoteJsonResourceParceler adapterParceler =
            new RemoteJsonResourceParceler(search);
        BasicClassParceler selectedListenerParceler =
            new BasicClassParceler(TelemundoSearchResultSelectedListener.class);

        Fragment frag =
            LoadedAdapterViewController.create(ctxt,
                                               R.layout.telemundo_list_adapter_view,
                                               adapterParceler,
                                               selectedListenerParceler);

        return frag;
    }

    public static Fragment createSearchList(Context ctxt,
                                            String query,
                                            Collection<String> shows,
                                            boolean news,
                                            boolean video,
                                            boolean photo) {
        // Uses the same mode and count as the interactive controller, but the three flags are
        // passed as given, without its fallback of turning on every category when none is
        // selected.
        return createSearchList(ctxt, CellblockUtil.getSearchUrl(query, "fuzzy", 40, shows, news, video, photo));
    }

    public static Fragment createRelatedList(Context ctxt, String query) {
        return createSearchList(ctxt, CellblockUtil.getRelatedUrl(query));
    }
}
