/*
 * Callback receiving the context, the clicked adapter view and row, its item and position.
 */
package com.mirotor.android.controller.loadedadapterviewcontroller;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

public interface ListItemSelectedListener {
 
  public void onItemSelected(Context context, AdapterView adapterView, View selectedView, Object selectedItem, int selectedIndex);
  
}
