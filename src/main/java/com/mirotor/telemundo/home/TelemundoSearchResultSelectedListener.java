/*
 * Opens the content a tapped search result names in its mediaType. news opens an article view,
 * photoGallery a photo grid and video a video view. Each is pushed as full content with the show
 * id and an analytics label built from the caption and the content's id. Any other type, or a
 * missing one, does nothing.
 */
package com.mirotor.telemundo.home;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.mirotor.android.controller.loadedadapterviewcontroller.ListItemSelectedListener;
import com.mirotor.telemundo.TelemundoUtils;
import com.mirotor.telemundo.article.TelemundoArticleUtils;
import com.mirotor.telemundo.photo.TelemundoImageGalleryUtils;
import com.mirotor.telemundo.video.TelemundoVideoUtils;
import com.mirotor.util.Path;

import java.util.Map;

public class TelemundoSearchResultSelectedListener
    implements ListItemSelectedListener
{

  @Override
  public void onItemSelected(Context ctxt, AdapterView parent, View view, Object item, int idx)
  {
    FragmentActivity act = (FragmentActivity)ctxt;
    Map result = (Map)item;

    // Missing fields read as empty strings, so a result without mediaType matches no branch.
    String mediaType = Path.getString(result, "mediaType", "");
    String showId = Path.getString(result, "showId", "");
    
    if (mediaType.equals("news"))
    {
      String frameId = Path.getString(result, "id", "");
      // A caption Ep 5 with id 123 gives the label Ep 5 | 123.
      String analyticsLabel = Path.getString(result, "caption", "") + " | " + frameId;
      TelemundoUtils.pushFullContentFragment(act,
          TelemundoArticleUtils.createArticleView(act, frameId),
          null, "newsDetails",
          showId, "article", showId, analyticsLabel);
    }
    else if (mediaType.equals("photoGallery"))
    {
      // Galleries are identified by their cellblockAka value rather than by the id field used for
      // news and video.
      String containerId = Path.getString(result, "cellblockAka", "");
      String analyticsLabel = Path.getString(result, "caption", "") + " | " + containerId;
      TelemundoUtils.pushFullContentFragment(act,
          TelemundoImageGalleryUtils.createPhotoGrid(act, containerId),
          null, "photoGallery",
          showId, "photo_grid", showId, analyticsLabel);
    }
    else if (mediaType.equals("video"))
    {
      String frameId = Path.getString(result, "id", "");
      String analyticsLabel = Path.getString(result, "caption", "") + " | " + frameId;
      // Video passes null where the other branches pass a type name such as article or photo_grid.
      TelemundoUtils.pushFullContentFragment(act,
          TelemundoVideoUtils.createVideoView(act,frameId), null, "videosDetails",
          showId, null, showId, analyticsLabel);
    }
  }

}
