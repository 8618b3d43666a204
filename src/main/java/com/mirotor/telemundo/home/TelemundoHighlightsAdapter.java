/*
 * Supplies the highlight gallery's cells from a loaded JSON resource whose frames array holds one
 * entry per cell. Each cell shows that frame's thumbnail, loaded asynchronously behind a
 * placeholder drawable.
 */
package com.mirotor.telemundo.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.loadedjsonresource.RemoteJsonAdapter;
import com.mirotor.cb.FrameUtil;
import com.mirotor.telemundo.R;
import com.mirotor.telemundo.TelemundoUtils;
import com.mirotor.util.Path;

import java.util.Map;

public class TelemundoHighlightsAdapter extends RemoteJsonAdapter
{

  @Override
  public View getView(int idx, View cell, ViewGroup grp)
  {
    // A recycled cell is reused when the gallery offers one; a new one is inflated only otherwise.
    if (cell == null)
    {
      cell = LayoutInflater.from(grp.getContext())
          .inflate(R.layout.telemundo_highlight_view_cell, grp, false);
    }
    
    Map frame = (Map)this.getItem(idx);
    
    TelemundoUtils.setAsyncImageView(cell, R.id.telemundo_highlight_image, R.drawable.highlight_loading,
        FrameUtil.getThumbnailImage(frame, 500, 500));
    
    return cell;
  }

  @Override
  public int getCount()
  {
    // Count and items both read the frames array on each call, so they always agree with the
    // resource currently loaded.
    return Path.getArrayAt((Map)getResource(), "frames").size();
  }

  @Override
  public Object getItem(int position)
  {
    return Path.getArrayAt((Map)getResource(), "frames").get(position);
  }

}
