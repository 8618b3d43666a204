/*
 * Shows the highlight gallery as a loaded adapter-view fragment and keeps a title and a
 * description in step with the centred item. create points the adapter at a cellblock's frame-info
 * URL. It wraps the adapter and the tap listener class in parcelers and passes them as fragment
 * arguments. Once the view exists, a selection listener copies the selected frame's attributes
 * into two text views.
 */
package com.mirotor.telemundo.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.android.loadedjsonresource.RemoteJsonResourceParceler;
import com.android.parceler.BasicClassParceler;
import com.mirotor.android.controller.loadedadapterviewcontroller.LoadedAdapterViewController;
import com.mirotor.android.view.ViewUtil;
import com.mirotor.cb.CellblockUtil;
import com.mirotor.telemundo.R;
import com.mirotor.util.Path;

import java.util.Map;

public class TelemundoHighlightsViewController extends LoadedAdapterViewController
{

  public static TelemundoHighlightsViewController create(
      Context context, String cellblock)
  {
    TelemundoHighlightsAdapter adapter = new TelemundoHighlightsAdapter();
    adapter.setJsonUrl(CellblockUtil.getFrameInfoUrl(cellblock), true);
    RemoteJsonResourceParceler adapterParceler =
        new RemoteJsonResourceParceler(adapter);
    BasicClassParceler selectedListenerParceler =
        new BasicClassParceler(TelemundoHighlightSelectedListener.class);
    Bundle bundle = LoadedAdapterViewController.buildBundle(
        R.layout.telemundo_highlights_view, adapterParceler,
        selectedListenerParceler);
    // Fragment.instantiate attaches the bundle as the fragment's arguments, which lets the
    // framework rebuild the fragment from it later.
    return (TelemundoHighlightsViewController)Fragment.instantiate(context,
        TelemundoHighlightsViewController.class.getName(), bundle);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // The layout's adapter view must be a Gallery for this cast to succeed.
    Gallery gal = (Gallery)getView().findViewById(R.id.adapter_view);
    gal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
      public void onItemSelected(AdapterView<?> adapter, View view, int idx,
          long id)
      {
        // Selection, meaning the centred gallery item, is handled here apart from taps, which go
        // to the listener class passed in create.
        Map item = (Map)TelemundoHighlightsViewController.this.getAdapter().getItem(
            idx);
        ViewUtil.setText(TelemundoHighlightsViewController.this.getView(),
            R.id.telemundo_highlight_title_text,
            Path.getStringAt(item, "attributes/title", ""));
        ViewUtil.setText(TelemundoHighlightsViewController.this.getView(),
            R.id.telemundo_highlight_description_text,
            Path.getStringAt(item, "attributes/description", ""));
      }

      public void onNothingSelected(AdapterView<?> parent)
      {
        // Both fields are blanked so no text from an earlier selection stays on screen.
        ViewUtil.setText(TelemundoHighlightsViewController.this.getView(),
            R.id.telemundo_highlight_title_text, "");
        ViewUtil.setText(TelemundoHighlightsViewController.this.getView(),
            R.id.telemundo_highlight_description_text, "");
      }
    });
  }

}
