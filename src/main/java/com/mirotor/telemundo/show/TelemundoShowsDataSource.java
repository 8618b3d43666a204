/*
 * Turns an AppDna map into a two-section list: a now-airing header, the airing shows, an off-air
 * header, then the archived shows. configure keeps the map and copies its "airing" and "archived"
 * id arrays. getItem turns a position into a show id and looks it up under "shows", and getView
 * inflates a header or show row for that position. initialize must supply the Context, and
 * configure must run before getCount, getItem or getView, since those read these fields.
 */
package com.mirotor.telemundo.show;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirotor.android.view.ViewUtil;
import com.mirotor.appdna.DnaList;
import com.mirotor.appdna.DnaMap;
import com.mirotor.appdna.adapter.AppDnaAdapter;
import com.mirotor.appdna.adapter.ItemRenderer;
import com.mirotor.cb.CellblockUtil;
import com.mirotor.telemundo.R;
import com.mirotor.telemundo.TelemundoUtils;

import java.util.ArrayList;
import java.util.List;

public class TelemundoShowsDataSource extends BaseAdapter implements AppDnaAdapter {

  Context context;
  List<String> airing;
  List<String> archived;
  DnaMap dna;

  @Override
  public DnaMap getItem(int position) {
    // Positions 0 and airing.size() + 1 are the section headers
    if (position == 0 || position == airing.size() + 1) {
      return null;
    }
    else {
      String showId;
      if (position <= airing.size()) {
        showId = airing.get(position - 1);
      }
      else {
        // Archived ids start after both headers; with 3 airing shows, position 5 gives index 5 - 3
        // - 2 = 0.
        showId = archived.get(position - airing.size() - 2);
      }
      return dna.getObject("shows").getObject(showId);
    }
  }

  @Override
  public View getView(int idx, View view, ViewGroup parent) {
    if (idx == 0) {
      view = LayoutInflater.from(context).inflate(R.layout.telemundo_show_section_header_cell_view, parent, false);
      ViewUtil.setText(view, R.id.telemundo_show_section_title, R.string.now_airing);
    }
    else if (idx == airing.size() + 1) {
      view = LayoutInflater.from(context).inflate(R.layout.telemundo_show_section_header_cell_view, parent, false);
      ViewUtil.setText(view, R.id.telemundo_show_section_title, R.string.off_air);
    }
    else {
      // Header positions were handled above, so getItem reaches the id lookup here.
      DnaMap show = getItem(idx);
      if (idx <= airing.size()) {
        view = LayoutInflater.from(context).inflate(R.layout.telemundo_airing_show_cell_view, parent, false);
        ViewUtil.setText(view, R.id.telemundo_airing_show_cell_title, show.getString("bannerText", ""));
        TelemundoUtils.setAsyncImageView(view, R.id.telemundo_airing_show_cell_image, CellblockUtil.getUrlForFrameId(show.getString("bannerFrameId", "")));
      }
      else {
        view = LayoutInflater.from(context).inflate(R.layout.telemundo_archived_show_cell_view, parent, false);
        ViewUtil.setText(view, R.id.telemundo_archived_show_cell_title, show.getString("title", ""));
        TelemundoUtils.setAsyncImageView(view, R.id.telemundo_archived_show_cell_image, CellblockUtil.getUrlForFrameId(show.getString("thumbnailFrameId", ""), 90, 40));
      }
    }
    return view;
  }

  @Override
  public void configure(DnaMap dna) {
    this.dna = dna;

    DnaList airingDna = dna.getArrayAt("airing");
    // Each configure call rebuilds both lists, so ids from an earlier map do not carry over.
    airing = new ArrayList<String>();
    for (int i = 0; i < airingDna.size(); i++) {
      airing.add(airingDna.getString(i, ""));
    }

    DnaList archivedDna = dna.getArrayAt("archived");
    archived = new ArrayList<String>();
    for (int i = 0; i < archivedDna.size(); i++) {
      archived.add(archivedDna.getString(i, ""));
    }
  }

  @Override
  public int getCount() {
    // Both headers are always counted, even for an empty section; with no shows at all the list
    // holds just the two headers.
    return airing.size() + archived.size() + 2;
  }

  @Override
  public long getItemId(int position) {
    // Ids are plain positions, so they change whenever configure reorders the lists.
    return position;
  }

  @Override
  public boolean areAllItemsEnabled() {
    return false;
  }

  @Override
  public boolean isEnabled(int position) {
    // Only the two header rows are disabled, which is why areAllItemsEnabled returns false.
    return position != 0 && position != airing.size() + 1;
  }

  @Override
  public void initialize(Context context, ItemRenderer<?> itemRenderer) {
    this.context = context;
  }

  @Override
  public boolean isNetworkDriven() {
    return false;
  }

  @Override
  public void start() {
  }

  @Override
  public void stop() {
  }
}
