/*
 * Renders each item as one line of text taken from its toString. Styling, background and padding
 * from the configured dna are applied once per newly inflated row, and recycled rows whose tag is
 * a ViewHolder only get new text.
 */
package com.mirotor.appdna.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mirotor.android.view.ViewMutator;
import com.mirotor.appdna.DnaMap;
import com.mirotor.appdna.R;

/**
 * SimpleItemRenderer
 * 
 *
 */
public class SimpleItemRenderer implements ItemRenderer<Object> {

	static class ViewHolder {
		/**
		 * -1 until bound; afterwards it holds the row's last position.
		 */
		long id = -1;
		TextView title;
	}

	protected DnaMap dna;
	protected Context context;
	protected LayoutInflater inflater;
	
	public void configure(DnaMap dna) {
		this.dna = dna;
	}

	public void setContext(Context cxt) {
		this.context = cxt.getApplicationContext();
		this.inflater = LayoutInflater.from(cxt);
	}
	
	public View getView(ListAdapter adapter, Object item, int pos, View view, ViewGroup parent) {

		// get or create holder
		ViewHolder holder = null;
		if (view == null || (!((holder = (ViewHolder)view.getTag()) instanceof ViewHolder))) { 
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.simple_item, parent, false);
			
			// determine id's to cache
			holder.title = (TextView)view.findViewById(android.R.id.text1);

			ViewMutator.mutate(context, holder.title, dna, null);
			ViewMutator.mutateListItemBackground(context, view, dna, "background", "pressed.background");
				
			if (dna != null) {
				// Padding defaults of 10, 2, 10 and 2 apply for keys absent from dna; with no dna
				// at all the layout's own padding stays.
				holder.title.setPadding(dna.getInt("paddingLeft",10), dna.getInt("paddingTop",2), dna.getInt("paddingRight",10), dna.getInt("paddingBottom",2));
			}
			
			// attach holder
			view.setTag(holder);
		}
		
		// A null item shows as empty text.
		holder.title.setText(item == null ? "" : item.toString());
		holder.id = pos;
		
		return view;
	}

}
