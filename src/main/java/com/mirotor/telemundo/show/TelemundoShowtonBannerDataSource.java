/*
 * Lists showton banners from an AppDna map, one row per id in its "showtonIds" array, each with
 * banner text and a banner image. configure stores the map and copies the ids. getItem looks an id
 * up under "showtons", and getView fills a banner cell from it. The text also reads the app-wide
 * locale from AppDna.get(), so that global map is read on each row bind. initialize must supply
 * the Context, and configure must run first.
 */
package com.mirotor.telemundo.show;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirotor.android.view.ViewUtil;
import com.mirotor.appdna.AppDna;
import com.mirotor.appdna.DnaList;
import com.mirotor.appdna.DnaMap;
import com.mirotor.appdna.adapter.AppDnaAdapter;
import com.mirotor.appdna.adapter.ItemRenderer;
import com.mirotor.cb.CellblockUtil;
import com.mirotor.telemundo.R;
import com.mirotor.telemundo.TelemundoUtils;

import java.util.ArrayList;
import java.util.List;

public class TelemundoShowtonBannerDataSource extends BaseAdapter implements AppDnaAdapter {

  Context context;
  List<String> showtonIds;
  DnaMap dna;

  @Override
  public DnaMap getItem(int position) {
    // Positions index the id list directly, with no header rows.
    String showId = showtonIds.get(position);
    return dna.getObject("showtons").getObject(showId);
  }

  @Override
  public View getView(int idx, View view, ViewGroup parent) {
    DnaMap show = getItem(idx);

    view = LayoutInflater.from(context).inflate(R.layout.telemundo_banner_showton_cell_view, parent, false);
    // Falls back to the locale-specific subtitle when no banner text is set
    String bannerText = show.getString("bannerText", show.getString("subtitle." + AppDna.get().getDna().getString("locale", ""), ""));
    ViewUtil.setText(view, R.id.telemundo_banner_show_cell_title, bannerText);
    // Unlike the badge cell, the banner frame URL is requested without size arguments.
    TelemundoUtils.setAsyncImageView(view, R.id.telemundo_banner_show_cell_image, CellblockUtil.getUrlForFrameId(show.getString("bannerFrameId", "")));

    return view;
  }

  @Override
  public void configure(DnaMap dna) {
    this.dna = dna;

    DnaList showtonIdsDna = dna.getArrayAt("showtonIds");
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
