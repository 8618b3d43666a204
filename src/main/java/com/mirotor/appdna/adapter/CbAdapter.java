/*
 * Lists rows from a cellblock whose id is read from the configured dna, delegating each row's view
 * to the item renderer. configure must run before start, since start reads "cellblockId" from dna;
 * start and stop bind and unbind the id on the base adapter.
 */
package com.mirotor.appdna.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mirotor.android.cb.adapter.AbstractCbAdapter;
import com.mirotor.appdna.DnaMap;
import com.mirotor.cb.Cellblock;

import java.util.Map;

/**
 * CbAdapter
 * 
 *
 */
public class CbAdapter extends AbstractCbAdapter implements AppDnaAdapter {

	protected DnaMap dna;
	protected Cellblock cellblock;
	protected ItemRenderer<Map> renderer;
	
	@Override
	public boolean isNetworkDriven() {
		return true;
	}
	
	@Override
	public void configure(DnaMap dna) {
		this.dna = dna;
	}
	
	@Override
	public void initialize(Context cxt, ItemRenderer<?> renderer) {
		super.setContext(cxt);
		// Unchecked cast: the renderer is assumed to accept Map items.
		this.renderer = (ItemRenderer<Map>)renderer;
	}

	@Override
	public void start() {
		String cbId = dna.getStringAt("cellblockId", null);
		super.setCellblockId(cbId);
	}

	@Override
	public void stop() {
		// Clearing the id detaches the base adapter from its cellblock until start is called
		// again.
		super.setCellblockId(null);
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Map item = super.getItem(position);
		return renderer.getView(this, item, position, view, parent);
	}

}
