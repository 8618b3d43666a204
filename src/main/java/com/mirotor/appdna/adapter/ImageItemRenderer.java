/*
 * Renders each item as a single image, optionally sized into square cells for a grid with the
 * configured number of columns. configure reads the icon key and column count, and setContext must
 * run before getView because getView uses the inflater. Rows are reused when their tag is a
 * ViewHolder, and only new rows receive the background styling.
 */
package com.mirotor.appdna.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.mirotor.android.view.ViewMutator;
import com.mirotor.appdna.DnaMap;
import com.mirotor.appdna.R;

import java.util.Map;

/**
 * ImageItemRenderer
 * 
 *
 */
public class ImageItemRenderer implements ItemRenderer<Object> {

	static class ViewHolder {
		Object item;
		ImageView icon;
	}

	protected DnaMap dna;
	protected Context context;
	protected LayoutInflater inflater;

	protected String iconKey;
	/**
	 * -1 means no column sizing; only positive values resize the icon.
	 */
	protected int cols = -1;
	
	public void configure(DnaMap dna) {
		this.dna = dna;
		iconKey = dna.getString("iconKey", null);
		cols = dna.getInt("columns", -1);
	}

	@Override
	public void setContext(Context cxt) {
		this.context = cxt.getApplicationContext();
		this.inflater = LayoutInflater.from(cxt);
	}
	

	public String getIconKey() {
		return iconKey;
	}


	public void setIconKey(String iconKey) {
		this.iconKey = iconKey;
	}


	public View getView(ListAdapter adapter, Object item, int pos, View view, ViewGroup parent) {

		// get or create holder
		ViewHolder holder = null;
		if (view == null || (!((holder = (ViewHolder)view.getTag()) instanceof ViewHolder))) { 
			holder = new ViewHolder();

			view = inflater.inflate(R.layout.image_item, parent, false);
			
			// determine id's to cache
			holder.icon = (ImageView)view.findViewById(R.id.image_item_icon);

			ViewMutator.mutateListItemBackground(context, view, dna, "background", "pressed.background");
				
			// attach holder
			view.setTag(holder);
		}
		
		holder.item = item;

		// Recomputed on every bind because the parent's width can change. With a 720px parent and
		// 3 columns, each icon becomes 240 by 240.
		if (cols > 0) {
			int w = parent.getWidth()/cols;
			// An icon without layout params gets LinearLayout params.
			if (holder.icon.getLayoutParams() != null) {
				holder.icon.getLayoutParams().height = w;
				holder.icon.getLayoutParams().width = w;
			}
			else {
				holder.icon.setLayoutParams(new LinearLayout.LayoutParams(w, w));
			}
		}

		if (iconKey != null) {
			if (item instanceof DnaMap) {
				ViewMutator.mutateImage(context, holder.icon, (DnaMap)item, iconKey);
			}
			else if (item instanceof Map) {
				// Plain maps are wrapped in a DnaMap so the same image lookup by key works.
				ViewMutator.mutateImage(context, holder.icon, new DnaMap((Map)item), iconKey);
			}
			else {
				// Clearing the image keeps a recycled row from showing the previous item's
				// picture.
				holder.icon.setImageDrawable(null);
			}
		}
		else {
			holder.icon.setImageDrawable(null);
		}
		return view;
	}

}
