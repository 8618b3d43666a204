/*
 * A list adapter for search results loaded as JSON. Its items are the entries of the "result"
 * array in the loaded resource. Each cell shows the show title looked up in the app configuration
 * by the item's showId, plus the caption, the description and an 88 by 76 thumbnail, with a
 * loading drawable until the image arrives.
 */
package com.mirotor.telemundo.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.loadedjsonresource.RemoteJsonAdapter;
import com.mirotor.android.view.ViewUtil;
import com.mirotor.appdna.AppDna;
import com.mirotor.appdna.DnaMap;
import com.mirotor.cb.FrameUtil;
import com.mirotor.telemundo.R;
import com.mirotor.telemundo.TelemundoUtils;
import com.mirotor.util.Path;

import java.util.Map;

public class TelemundoSearchAdapter extends RemoteJsonAdapter {
    @SuppressWarnings("unchecked")
    public View getView(int position, View cellView, ViewGroup parent) {
        // A recycled cell is reused as is, and only a null cell is inflated from the cell layout.
        if (cellView == null) {
            cellView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.telemundo_search_list_view_cell, parent, false);
        }

        Map<String, Object> item = (Map<String, Object>)getItem(position);

        DnaMap map = AppDna.get().getDna();
        // A showId of 12 gives the key path "shows/12/title", and a show missing from the
        // configuration yields an empty title. The item must contain "showId", since toString() is
        // called on it.
        String keyPath = "shows/" + item.get("showId").toString() + "/title";
        String title = map.getStringAt(keyPath, "");

        ViewUtil.setText(cellView, R.id.telemundo_search_cell_show_name, title);
        ViewUtil.setText(cellView, R.id.telemundo_search_cell_title, FrameUtil.getCaption(item));
        ViewUtil.setText(cellView, R.id.telemundo_search_cell_description, Path.getString(item, "description", ""));

        TelemundoUtils.setAsyncImageView(cellView,
                                         R.id.telemundo_search_cell_image,
                                         R.drawable.telemundo_loading_88_76,
                                         FrameUtil.getThumbnailImage(item, 88, 76));

        return cellView;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int getCount() {
        // A missing "result" array counts as zero items, so a response without results shows an
        // empty list.
        return (Path.getArrayAt((Map)getResource(), "result") == null) ? 0 : Path.getArrayAt((Map)getResource(), "result").size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object getItem(int position) {
        // Reads the same "result" array as getCount(), so the position must be below getCount().
        return Path.getArrayAt((Map)getResource(), "result").get(position);
    }
}
