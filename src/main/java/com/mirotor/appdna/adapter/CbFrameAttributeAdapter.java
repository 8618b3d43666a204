/*
 * Shows a frame's numbered attributes as list rows. setFrame reads values under the attribute
 * names base+1, base+2 and so on from the frame's "attributes" map, stops at the first missing
 * number, and tells attached views the data changed. Each row's view comes from the renderer given
 * to initialize; start and stop do nothing because the data is held locally.
 */
package com.mirotor.appdna.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirotor.appdna.DnaMap;
import com.mirotor.util.Path;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * CbFrameAttributeAdapter
 * 
 * Renders attributes in a frame on a Cellblock as a list.
 *
 */
public class CbFrameAttributeAdapter extends BaseAdapter implements AppDnaAdapter {

	protected DnaMap dna;
	protected Context context;
	protected ItemRenderer renderer;
	protected String base;
	
	protected Map frame;
	protected List<String> list;
	
	/**
	 * Creates an adapter with base attribute name and optional starting frame.
	 * @param base
	 * @param frame
	 */
	public CbFrameAttributeAdapter(String base, Map frame) {
		this.base = base;
		// When frame is null, the reference check in setFrame sees no change, so list stays null
		// until a non-null frame is set; getCount covers that case.
		setFrame(frame);
	}
	
	@Override
	public boolean isNetworkDriven() {
		return false;
	}
	
	public Map getFrame() {
		return frame;
	}
	
	@SuppressWarnings("unchecked")
	public void setFrame(Map frame) {
		// Compared by reference: setting the same map instance again does not rebuild the list
		// even if its contents changed.
		if (this.frame != frame) {
			this.frame = frame;
			
			list = new ArrayList<String>();
			if (frame != null) {
				int num = 1;
				Map attr = Path.getObject(frame, "attributes");
				String value = Path.getString(attr, base+num, null);
				// Numbering must be contiguous: with base "tag" and attributes {tag1:"a",
				// tag2:"b", tag4:"d"}, the list becomes [a, b] because tag3 is missing.
				while (value != null) {
					list.add(value);
					num++;
					value = Path.getString(attr, base+num, null);
				}					
			}
			
			// Called for any new frame, including null, which leaves an empty list.
			notifyDataSetChanged();
		}
	}
	
	@Override
	public void configure(DnaMap dna) {
		this.dna = dna;
	}
	
	@Override
	public void initialize(Context cxt, ItemRenderer renderer) {
		// Only the application context is kept.
		this.context = cxt.getApplicationContext();
		this.renderer = renderer;
	}

	@Override
	public void start() {
	}

	@Override
	public void stop() {
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Object item = getItem(position);
		View v = renderer.getView(this, item, position, view, parent);
		Log.d("CbAttr", "Cb " + item + " -> " + v + " item: " + item);
		return v;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Assumes position is below getCount.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
