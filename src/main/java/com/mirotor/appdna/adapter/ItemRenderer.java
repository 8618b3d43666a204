package com.mirotor.appdna.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.mirotor.appdna.Configured;

/**
 * Provides the views for list items.
 *
 */
public interface ItemRenderer<T> extends Configured {

	/**
	 * Sets the context on the renderer. Should be the Activity or an Application Context.
	 * @param cxt - Context
	 */
	public void setContext(Context cxt);
	
	
	/**
	 * Gets a view for presentation in the list at the indicated position.
	 * 
	 * @param adapter - ListAdapter
	 * @param item - Object
	 * @param pos - int
	 * @param view - View
	 * @param parent - ViewGroup
	 * @return View
	 */
	public View getView(ListAdapter adapter, T item, int pos, View view, ViewGroup parent);
	
}
