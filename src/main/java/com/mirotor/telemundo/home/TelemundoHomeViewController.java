/*
 * Hosts the home screen, with two child areas: the highlights gallery and the search spinner.
 * configure must run before the view is created, since it supplies the cellblock and the live show
 * list those children are built from. On view creation each child is restored by its tag if
 * possible. Otherwise it is created and added to its container in its own transaction.
 */
package com.mirotor.telemundo.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirotor.appdna.Configured;
import com.mirotor.appdna.DnaMap;
import com.mirotor.telemundo.R;
import com.mirotor.telemundo.TelemundoUtils;

import java.util.List;

public class TelemundoHomeViewController extends Fragment
    implements Configured
{

  protected String highlightsCellblock;

  protected DnaMap shows;
  protected List   liveShows;
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.telemundo_home_view, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    
    // Trying a restore by tag first keeps a recreated view from gaining a second copy of the
    // child.
    if (!TelemundoUtils.restoreFragment(getSupportFragmentManager(), "highlights"))
    {
      Fragment fragment = TelemundoHighlightsViewController.create(getActivity(), highlightsCellblock);
      FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
      ft.add(R.id.telemundo_home_highlights_view, fragment, "highlights");
      ft.commit();
    }

    if (!TelemundoUtils.restoreFragment(getSupportFragmentManager(), "searchSpinner"))
    {
      // The live show list from configure decides which shows the spinner's highlights are drawn
      // from.
      Fragment fragment = TelemundoSearchSpinnerViewController.create(getActivity(), liveShows);
      FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
      ft.add(R.id.telemundo_home_search_spinner_view, fragment, "searchSpinner");
      ft.commit();
    }
  }

  @Override
  public void configure(DnaMap options)
  {
    this.highlightsCellblock = options.getString("highlightCellblock", "");
    this.shows = options.getObject("shows");
    // The options must contain liveShows, because getArray's result is dereferenced without a
    // check.
    this.liveShows = (List)options.getArray("liveShows").getBackingData();
  }

}
