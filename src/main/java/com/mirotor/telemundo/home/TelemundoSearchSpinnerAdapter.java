/*
 * Feeds the search spinner's gallery from the result array of a loaded JSON resource. It makes the
 * list appear endless by repeating the results. Each cell shows a thumbnail and an icon for the
 * item's media type.
 */
package com.mirotor.telemundo.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.loadedjsonresource.RemoteJsonAdapter;
import com.mirotor.cb.FrameUtil;
import com.mirotor.telemundo.R;
import com.mirotor.telemundo.TelemundoUtils;
import com.mirotor.util.Path;

import java.util.Map;

public class TelemundoSearchSpinnerAdapter extends RemoteJsonAdapter
{

  @Override
  public View getView(int idx, View cell, ViewGroup grp)
  {
    if (cell == null)
    {
      cell = LayoutInflater.from(grp.getContext())
          .inflate(R.layout.telemundo_search_spinner_cell, grp, false);
    }
    
    Map item = (Map)this.getItem(idx);
    TelemundoUtils.setAsyncImageView(cell, R.id.telemundo_search_spinner_cell_image,
        R.drawable.search_spinner_loading, FrameUtil.getThumbnailImage(item, 200, 150));
    // A missing type, or one other than video, photoGallery and news, leaves resource 0, which shows no icon.
    String mt = (String)item.get("mediaType");
    int mtImage = 0;
    if ("video".equals(mt))
    {
      mtImage = R.drawable.video_icon;
    }
    else if ("photoGallery".equals(mt))
    {
      mtImage = R.drawable.photo_icon;
    }
    else if ("news".equals(mt))
    {
      mtImage = R.drawable.article_icon;
    }
    ((ImageView)cell.findViewById(R.id.telemundo_search_spinner_cell_media_type)).setImageResource(mtImage);
    
    return cell;
  }

  @Override
  public int getCount()
  {
    int count = Path.getArrayAt((Map)getResource(), "result").size();
    // Any non-empty result reports 100000 positions so the gallery can scroll far either way from
    // the middle. An empty one reports zero, so getItem is not asked to take a remainder by zero.
    return (count == 0) ? 0 : 100000;
  }

  @Override
  public Object getItem(int position)
  {
    int count = Path.getArrayAt((Map)getResource(), "result").size();
    // Positions wrap onto the real results: with 7 results, position 50000 maps to index 50000 % 7
    // = 6.
    return Path.getArrayAt((Map)getResource(), "result").get(position % count);
  }

}
