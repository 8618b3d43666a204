/*
 * Lists items from a caller-supplied List, drawn through the ItemRenderer given in initialize.
 * setList swaps the list and notifies observers, while configure, start and stop do nothing
 * because no network is involved.
 */
package com.mirotor.appdna.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirotor.appdna.DnaMap;

import java.util.List;

/**
 * ListDataAdapter
 * 
 * Like DnaMapDataAdapter, but over a java.util.List set by the caller. The list is only read, so
 * it may be read-only.
 */
public class ListDataAdapter<T> extends BaseAdapter implements AppDnaAdapter {

	protected List<T> list;
	protected ItemRenderer<T> renderer;
	
	public void setList(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	@Override
	public boolean isNetworkDriven() {
		return false;
	}
	
	@Override
	public void configure(DnaMap dna) {}	// the list comes from setList

	@Override
	public void initialize(Context cxt, ItemRenderer<?> ir) {
		// This cast is unchecked. The renderer must accept the list's items.
		this.renderer = (ItemRenderer<T>)ir;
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
	public T getItem(int idx) {
		// An out-of-range index or a missing list yields null instead of throwing.
		return list == null || idx < 0 || idx >= list.size() ? null : list.get(idx);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Unlike getItem, this does not check bounds, and it needs initialize to have set the
		// renderer first.
		return renderer.getView(this, list.get(position), position, view, parent);
	}
}
