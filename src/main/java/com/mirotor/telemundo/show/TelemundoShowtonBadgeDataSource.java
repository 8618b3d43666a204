/*
 * Lists showton badges from an AppDna map, one row per id in its "showtonIds" array, each with the
 * showton's title and a thumbnail image. configure stores the map and copies the ids. getItem
 * looks an id up under "showtons", and getView fills a badge cell from it. initialize must supply
 * the Context, and configure must run before the list is drawn.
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

public class TelemundoShowtonBadgeDataSource extends BaseAdapter implements AppDnaAdapter {

  Context context;
  List<String> showtonIds;
  DnaMap dna;

  @Override
  public DnaMap getItem(int position) {
    // Positions index straight into the id list; there are no header rows here, so every row is
    // enabled.
    String showId = showtonIds.get(position);
    return dna.getObject("showtons").getObject(showId);
  }

  @Override
  public View getView(int idx, View view, ViewGroup parent) {
    DnaMap show = getItem(idx);

    // A new badge cell is inflated on every call, and the passed view is not reused.
    view = LayoutInflater.from(context).inflate(R.layout.telemundo_badge_showton_cell_view, parent, false);
    ViewUtil.setText(view, R.id.telemundo_badge_show_cell_title, show.getString("title", ""));
    TelemundoUtils.setAsyncImageView(view, R.id.telemund_badge_show_cell_image, CellblockUtil.getUrlForFrameId(show.getString("thumbnailFrameId", ""), 50, 50));
    return view;
  }

  @Override
  public void configure(DnaMap dna) {
    this.dna = dna;

    DnaList showtonIdsDna = dna.getArrayAt("showtonIds");
    // Replaced on each configure call, keeping the order of the array.
    showtonIds = new ArrayList<String>();
    for (int i = 0; i < showtonIdsDna.size(); i++) {
      showtonIds.add(showtonIdsDna.getString(i, ""));
    }
  }

  @Override
  public int getCount() {
    return showtonIds.size();
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public boolean areAllItemsEnabled() {
    return true;
  }

  @Override
  public boolean isEnabled(int position) {
    return true;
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
