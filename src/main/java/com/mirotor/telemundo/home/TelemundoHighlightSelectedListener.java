/*
 * Opens the show view when a highlight cell is tapped. If no fragment tagged showview can be
 * restored, it builds one from the views/showView configuration. It gives that fragment a
 * reference to the show named by the tapped frame's caption and pushes it as full content.
 */
package com.mirotor.telemundo.home;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.mirotor.android.controller.loadedadapterviewcontroller.ListItemSelectedListener;
import com.mirotor.appdna.AppDna;
import com.mirotor.appdna.DnaMap;
import com.mirotor.appdna.DnaRef;
import com.mirotor.appdna.ObjectFactory;
import com.mirotor.cb.FrameUtil;
import com.mirotor.telemundo.TelemundoUtils;

import java.util.Map;

public class TelemundoHighlightSelectedListener
    implements ListItemSelectedListener
{

  @Override
  public void onItemSelected(Context ctxt, AdapterView parent, View view, Object item, int idx)
  {
    if (!TelemundoUtils.restoreFragment(((FragmentActivity)ctxt).getSupportFragmentManager(),
        "showview"))
    {
      // The frame caption is used as the key under shows, so a caption X leads to the path shows/X
      // below.
      String showKey = FrameUtil.getCaption((Map)item);
      DnaMap map = AppDna.get().getDna().getObjectAt("views/showView");
      Fragment frag = (Fragment)ObjectFactory.get().create(map);
      // The fragment made by the factory must already carry an arguments bundle, since
      // getArguments is dereferenced directly.
      frag.getArguments().putParcelable("show", new DnaRef("shows/" + showKey));
      TelemundoUtils.pushFullContentFragment((FragmentActivity)ctxt,
          frag, "showview", "novelaHome", showKey, "novela", showKey, null);
    }
  }

}
