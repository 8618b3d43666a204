/*
 * Lists the maps of a DnaList as single-line text rows, each showing its "name" value and styled
 * from that same map.
 */
package com.mirotor.appdna.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirotor.android.view.ViewMutator;
import com.mirotor.appdna.DnaList;
import com.mirotor.appdna.DnaMap;

/**
 * DnaListAdapter
 * 
 *
 */
public class DnaListAdapter extends BaseAdapter {
	
	protected Context context;
	/**
	 * The layout is inflated afresh only when no view is passed to getView.
	 */
	protected int resourceId;	// a list item view (must include android.R.id.text1)
	protected DnaList list;

	public DnaListAdapter(Context cxt, DnaList list, int viewResourceId) {
		this.list = list;
		this.context = cxt;
		this.resourceId = viewResourceId;
	}
	
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public DnaMap getItem(int idx) {
		return list == null ? null : list.getObject(idx);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		// Padding is set only on newly inflated rows; recycled rows keep it.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(resourceId, parent, false);
			view.setPadding(20,4,20,4);
		}
		TextView tv = (TextView)view.findViewById(android.R.id.text1);
		// The path joins position and key, so row 2 reads "2/name"; rows without a name show "no
		// name".
		tv.setText(list.getStringAt(position+"/name", "no name"));

		// A null prefix means the style keys are read from the item map's top level.
		ViewMutator.mutate(context, tv, list.getObject(position), null);
		
		return view;
	}

}
