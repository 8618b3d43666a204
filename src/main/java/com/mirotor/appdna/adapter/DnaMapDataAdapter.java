/*
 * Serves the maps in the configured dna's "data" array as list items, delegating each row's view
 * to the renderer. The data is fixed at configure time, so start and stop do nothing.
 */
package com.mirotor.appdna.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirotor.appdna.DnaList;
import com.mirotor.appdna.DnaMap;

/**
 * DnaMapDataAdapter
 * 
 *
 */
public class DnaMapDataAdapter extends BaseAdapter implements AppDnaAdapter {

	protected DnaMap dna;
	protected DnaList list;
	protected ItemRenderer<DnaMap> renderer;
	protected Context context;
	
	@Override
	public boolean isNetworkDriven() {
		return false;
	}
	
	@Override
	public void configure(DnaMap dna) {
		this.dna = dna;
		// A missing "data" array leaves list null, which getCount reports as 0 rows.
		list = dna.getArrayAt("data");
	}

	@Override
	public void initialize(Context cxt, ItemRenderer<?> ir) {
		this.context = cxt.getApplicationContext();
		// Unchecked cast: the renderer is assumed to accept DnaMap items.
		this.renderer = (ItemRenderer<DnaMap>)ir;
	}
	
	@Override
	public void start() {}	// do nothing

	@Override
	public void stop() {}	// do nothing

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public DnaMap getItem(int idx) {
		// Out-of-range indexes and a null list return null instead of throwing.
		return list == null || idx < 0 || idx >= list.size() ? null : list.getObject(idx);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Unlike getItem, this indexes the list directly without a bounds check.
		DnaMap item = list.getObject(position);
		return renderer.getView(this, item, position, view, parent);
	}
}
