/*
 * Shows one frame's image inside the photo pager. The frame number and cellblock id come from the
 * fragment arguments, or from saved state when there are no arguments. The image loads shortly
 * after the view is created and reloads on cellblock change events, which arrive only between
 * onStart and onStop because the listener is registered and removed there. During a load the image
 * is hidden and loading indicators show until the asynchronous request completes. Taps on the
 * image are forwarded to a hosting PhotoDetailActivity.
 */
package com.mirotor.android.cb;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirotor.android.view.ViewUtil;
import com.mirotor.android.view.drawable.AsyncImageViewHandler;
import com.mirotor.appdna.R;
import com.mirotor.appdna.action.TrackAction;
import com.mirotor.cb.Cellblock;
import com.mirotor.cb.CellblockManager;
import com.mirotor.cb.FrameUtil;
import com.mirotor.util.ChangeEvent;
import com.mirotor.util.ChangeListener;

import java.util.Map;

public class PhotoDetailFragment extends Fragment implements ChangeListener {
  
  protected int         currentFrame  = 0;
  protected Cellblock   cellblock;
  protected GestureDetector gesture;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.photo_detail_page,null);
    String cellblockId = null;
    if (getArguments() != null) {
      currentFrame = getArguments().getInt("frame",0);
      cellblockId = getArguments().getString("cellblockId");
    } else if (savedInstanceState != null) {
      currentFrame = savedInstanceState.getInt("frame", 0);
      cellblockId = savedInstanceState.getString("cellblockId");
    }
    cellblock = CellblockManager.getDefault().getCellblock(cellblockId);
    // Deferred by 10 ms so it runs after onCreateView has returned and getView() is set;
    // updatePhoto does nothing without a view.
    v.postDelayed(new Runnable() {
      public void run() {
        updatePhoto();
      }
    }, 10);
    
    ImageView iv = (ImageView)v.findViewById(R.id.photo_detail_page_image);
    if (iv != null) {
      iv.setOnClickListener(new View.OnClickListener(){
        @Override
        public void onClick(View v) {
          toggleTitle();
        }
      });
    }
    
    return v;
  }
  
  /**
   * Paired with onStop, so a stopped fragment receives no change events.
   */
  public void onStart() {
    super.onStart();
    if (cellblock != null) {
      cellblock.addChangeListener(this);
    }
  }
  
  public void onStop() {
    super.onStop();
    if (cellblock != null) {
      cellblock.removeChangeListener(this);
    }
  }
  
  public void doClose(View v) {
    getActivity().finish();
  }
  
  /**
   * Needs both a cellblock and a view. For an existing frame, it records a tracking event, blanks
   * and hides the image, shows the loading image and spinner, then starts loading the frame's raw
   * image into the view. A missing frame leaves the image blank and hidden.
   */
  public void updatePhoto() {
    View v = getView();
    if (cellblock != null && v != null) {
      ImageView iv = (ImageView)v.findViewById(R.id.photo_detail_page_image);
      Map f = cellblock.getFrame(currentFrame,true);
      if (f != null) {
        TrackAction.perform("Photos","Viewer",FrameUtil.getId(f));
        iv.setImageDrawable(null);
        iv.setVisibility(View.INVISIBLE);
        ViewUtil.setVisible(v, R.id.photo_detail_page_loading_image, View.VISIBLE);
        ViewUtil.setVisible(v, R.id.photo_detail_page_progress, View.VISIBLE);
        System.gc();
        new AsyncImageViewHandler(iv,
            null, FrameUtil.getRawImage(f)) {
          @Override
          public void requestComplete(Bitmap bm, String url, boolean wasInCache) {
            super.requestComplete(bm, url, wasInCache);
            ViewUtil.setVisible(PhotoDetailFragment.this.getView(), R.id.photo_detail_page_loading_image, View.INVISIBLE);
            ViewUtil.setVisible(PhotoDetailFragment.this.getView(), R.id.photo_detail_page_progress, View.INVISIBLE);
          }
        };
      } else {
        iv.setImageDrawable(null);;
        iv.setVisibility(View.INVISIBLE);
      }
    }
  }
  
  /**
   * Posts the reload to the view's queue rather than running it inline; with no view the event is
   * ignored.
   */
  public void stateChanged(ChangeEvent evt) {
    if (getView() != null)
      getView().post(new Runnable() {
        public void run() {
          updatePhoto();
        }
      });
  }
  
  /**
   * Has an effect only when the host is a PhotoDetailActivity.
   */
  public void toggleTitle() {
    if (getActivity() instanceof PhotoDetailActivity)
      ((PhotoDetailActivity)getActivity()).toggleTitle();
  }
  
}
