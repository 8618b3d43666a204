/*
 * Base list adapter that exposes a cellblock's frames as items, highest frame number first. Each
 * change event from the cellblock refreshes the list, but only when the context given to
 * setContext is an Activity. Subclasses supply getView and may use the inflater created in
 * setContext.
 */
package com.mirotor.android.cb.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirotor.cb.Cellblock;
import com.mirotor.cb.CellblockManager;
import com.mirotor.util.ChangeEvent;
import com.mirotor.util.ChangeListener;

import java.util.Map;

public abstract class AbstractCbAdapter extends BaseAdapter implements ChangeListener {
  
  protected Context       context;
  protected LayoutInflater  inflater;
  protected Cellblock       cellblock;
  protected String        realm;
  
  public void setContext(Context context) {
    this.context = context;
    inflater = LayoutInflater.from(context);
  }
  
  /**
   * Detaches from the previous cellblock so it stops notifying this adapter. A null id leaves the
   * list empty, and either way the list is redrawn.
   */
  public void setCellblockId(String cellblockId) {
    if (cellblock != null)
      cellblock.removeChangeListener(this);
    cellblock = null;
    if (cellblockId != null) {
      cellblock = CellblockManager.getDefault().getCellblock(cellblockId, true);
      cellblock.addChangeListener(this);
    }
    notifyDataSetChanged();
  }
  
  public String getCellblockId() {
    return cellblock == null ? null : cellblock.getId();
  }
  
  public Cellblock getCellblock() {
    return cellblock;
  }
  
  @Override
  public int getCount() {
    return cellblock == null ? 0 : cellblock.getNumberOfFrames();
  }
  
  // List positions run in reverse frame order
  protected int getFrameNum(int position) {
    // With 3 frames, position 0 maps to frame 2 and position 2 to frame 0; returns -1 without a
    // cellblock.
    return cellblock == null ? -1 : cellblock.getNumberOfFrames()-1 - position;
  }
  
  @Override
  public Map getItem(int position) {
    return cellblock == null || position < 0 ? null : cellblock.getFrame(getFrameNum(position), true);
  }

  @Override
  public long getItemId(int position) {
    // Ids follow list position, not frame number.
    return position;
  }

  @Override
  public void stateChanged(ChangeEvent evt) {
    // Notification runs on the UI thread through the Activity; with any other context, events are
    // dropped.
    if (context instanceof Activity) {
      ((Activity)context).runOnUiThread(new Runnable() {
        @Override
        public void run() {
          AbstractCbAdapter.this.notifyDataSetChanged();
        }
      });
    }
  }
  
  @Override
  public abstract View getView(int position,View convertView,ViewGroup parent);
  
}
