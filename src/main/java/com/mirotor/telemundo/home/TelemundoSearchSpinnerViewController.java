/*
 * Shows the search spinner, an endlessly repeating gallery of highlights from the given shows, and
 * labels the centred item with its show title and caption. create builds the adapter from a
 * highlights URL over those shows. It passes the adapter and the tap listener class as fragment
 * arguments. The gallery is recentred both when the view appears with data already loaded and when
 * loading finishes, so either order ends with the selection in the middle.
 */
package com.mirotor.telemundo.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.android.loadedjsonresource.RemoteJsonResourceParceler;
import com.android.loadedresource.LoadedResource;
import com.android.parceler.BasicClassParceler;
import com.mirotor.android.controller.loadedadapterviewcontroller.LoadedAdapterViewController;
import com.mirotor.android.view.ViewUtil;
import com.mirotor.appdna.AppDna;
import com.mirotor.appdna.DnaMap;
import com.mirotor.cb.CellblockUtil;
import com.mirotor.telemundo.R;
import com.mirotor.util.Path;

import java.util.Collection;
import java.util.Map;

public class TelemundoSearchSpinnerViewController extends LoadedAdapterViewController
{

  public static TelemundoSearchSpinnerViewController create(
      Context context, Collection<String> shows)
  {
    TelemundoSearchSpinnerAdapter adapter = new TelemundoSearchSpinnerAdapter();
    adapter.setJsonUrl(CellblockUtil.getHighlightsUrl(20, shows, "interleave",
        true, true, true), true);
    RemoteJsonResourceParceler adapterParceler =
        new RemoteJsonResourceParceler(adapter);
    BasicClassParceler selectedListenerParceler =
        new BasicClassParceler(TelemundoSearchResultSelectedListener.class);
    Bundle bundle = LoadedAdapterViewController.buildBundle(
        R.layout.telemundo_search_spinner_view, adapterParceler,
        selectedListenerParceler);
    return (TelemundoSearchSpinnerViewController)Fragment.instantiate(context,
        TelemundoSearchSpinnerViewController.class.getName(), bundle);
  }

  /**
   * Selecting the middle position leaves room to scroll both ways; with the adapter's 100000 count
   * that is position 50000. Until the view exists this does nothing.
   */
  public void recenter()
  {
    if (getView() != null)
    {
      Gallery gal = (Gallery)getView().findViewById(R.id.adapter_view);
      gal.setSelection(gal.getAdapter().getCount() / 2);
    }
  }
  
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    
    // If data arrived before the view existed, the recenter after loading found no view and did
    // nothing, so it is repeated here.
    if (getAdapter().isLoaded())
    {
      recenter();
    }
    
    Gallery gal = (Gallery)getView().findViewById(R.id.adapter_view);
    gal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
      public void onItemSelected(AdapterView<?> adapter, View view, int idx,
          long id)
      {
        Map item = (Map)TelemundoSearchSpinnerViewController.this.getAdapter().getItem(
            idx);
        DnaMap map = AppDna.get().getDna();
        // Each result must carry a showId, because toString is called on it without a null check.
        String keyPath = "shows/" + item.get("showId").toString() + "/title";
        String title = map.getStringAt(keyPath, null);
        ViewUtil.setText(TelemundoSearchSpinnerViewController.this.getView(), R.id.telemundo_search_spinner_text,
            ((title == null) ? "" : (title + ": ")) + Path.getString(item, "caption", ""));
      }

      public void onNothingSelected(AdapterView<?> parent)
      {
        ViewUtil.setText(TelemundoSearchSpinnerViewController.this.getView(), R.id.telemundo_search_spinner_text, "");
      }
    });
  }

  @Override
  public void adapterDidFinishLoading(LoadedResource adapter)
  {
    super.adapterDidFinishLoading(adapter);
    // Recentres after every finished load. When the view doesn't exist yet, onViewCreated does the
    // recentring instead.
    recenter();
  }

  
}
