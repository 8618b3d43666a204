/*
 * Renders a list row with a title, subtitle, description, icon, affordance image and an optional
 * badge, using keys and styling taken from the dna given to configure. configure must run first,
 * and setContext must run before getView, since getView uses the inflater and the dna. getView
 * reuses a row whose tag is a ViewHolder and styles only newly inflated rows. Each call then
 * re-binds text, icon and badge from the item, which may be a Map or a DnaObj.
 */
package com.mirotor.appdna.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirotor.android.view.ViewMutator;
import com.mirotor.appdna.DnaList;
import com.mirotor.appdna.DnaMap;
import com.mirotor.appdna.DnaObj;
import com.mirotor.appdna.R;
import com.mirotor.util.Path;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * DefaultItemRenderer
 * 
 *
 */
public class DefaultItemRenderer implements ItemRenderer {

	/**
	 * Caches a row's child views on the row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		Object item;
		TextView title;
		TextView subtitle;
		TextView description;
		ImageView icon;
		ImageView affordance;
		ImageView badge;
	}

	protected DnaMap dna;
	protected Context context;
	protected LayoutInflater inflater;

	protected String subtitleKey;
	protected String titleKey;
	protected String descriptionKey;
	protected String iconKey;
	
	/**
	 * -1 means unset; only positive values change layout sizes.
	 */
	protected int height = -1;
	protected int iWidth = -1;
	protected int iHeight = -1;
	protected boolean iCrop = true;
	/**
	 * Each entry is {key, value, icon}; null when no complete badge condition was configured.
	 */
	protected List<String[]> badgeConditions = null;
	
	
	public void configure(DnaMap dna) {
		this.dna = dna;
		
		subtitleKey = dna.getString("subtitleKey", null);
		titleKey = dna.getString("titleKey", null);
		descriptionKey = dna.getString("descriptionKey", null);
		iconKey = dna.getString("iconKey", null);
		
		height = dna.getInt("height", -1);

		iHeight = dna.getInt("icon.height", -1);
		iWidth = dna.getInt("icon.width", -1);
		iCrop = dna.getBoolean("icon.crop", true);
		
		// Entries that are not maps or lack any of key, val or icon are skipped.
		DnaList badges = dna.getArray("badges");
		if (badges != null) {
			badgeConditions = new ArrayList<String[]>();
			for (int n = 0; n < badges.size(); n++) {
				DnaMap m = badges.getObject(n);
				if (m != null) {
					String k = m.getString("key", null);	// selection path into item
					String v = m.getString("val", null);	// value to check (equals)
					String i = m.getString("icon", null);	// icon to render if true
					if (k != null && v != null && i != null) {
						badgeConditions.add(new String[]{k,v,i});
					}
				}
			}
			// An empty list is replaced by null, so getView's badge loop is skipped entirely.
			if (badgeConditions.isEmpty()) {
				badgeConditions = null;
			}
		}
	}

	public void setContext(Context cxt) {
		// The application context is kept for resources, but the inflater is built from the given
		// context.
		this.context = cxt.getApplicationContext();
		this.inflater = LayoutInflater.from(cxt);
	}
	
	public String getSubtitleKey() {
		return subtitleKey;
	}


	public void setSubtitleKey(String subtitleKey) {
		this.subtitleKey = subtitleKey;
	}


	public String getTitleKey() {
		return titleKey;
	}


	public void setTitleKey(String titleKey) {
		this.titleKey = titleKey;
	}


	public String getDescriptionKey() {
		return descriptionKey;
	}


	public void setDescriptionKey(String descriptionKey) {
		this.descriptionKey = descriptionKey;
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
		// A row is reused only when its tag is a ViewHolder; a null view or any other tag leads to
		// a fresh inflate.
		if (view == null || (!((holder = (ViewHolder)view.getTag()) instanceof ViewHolder))) { 
			holder = new ViewHolder();

			view = inflater.inflate(R.layout.default_list_item, parent, false);
			
			// determine id's to cache
			holder.subtitle = (TextView)view.findViewById(R.id.default_list_item_subtitle);
			holder.title = (TextView)view.findViewById(R.id.default_list_item_title);
			holder.description = (TextView)view.findViewById(R.id.default_list_item_description);
			holder.icon = (ImageView)view.findViewById(R.id.default_list_item_icon);
			holder.affordance = (ImageView)view.findViewById(R.id.default_list_item_affordance);
			holder.badge = (ImageView)view.findViewById(R.id.default_list_item_badge);

			// Styling from dna keys with these prefixes, such as "title.", is applied once per
			// created row, not on every bind.
			ViewMutator.mutate(context, holder.subtitle, dna, "subtitle.");
			ViewMutator.mutate(context, holder.title, dna, "title.");
			ViewMutator.mutate(context, holder.description, dna, "description.");
			
			ViewMutator.mutateListItemBackground(context, view, dna, "background", "pressed.background");
			ViewMutator.mutateListItemImage(context, holder.affordance, dna, "affordance", "pressed.affordance");

			// A row without layout params gets RelativeLayout params of full width and the
			// configured height.
			if (height > 0) {
				if (view.getLayoutParams() != null) {
					view.getLayoutParams().height = height;
				}
				else {
					view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
				}
			}
			
			// The scale type is set whenever either icon dimension is configured: crop when
			// icon.crop is true (the default), otherwise fit inside.
			if (iWidth > 0) {
				holder.icon.getLayoutParams().width = iWidth;
				holder.icon.setScaleType(iCrop ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.CENTER_INSIDE);
			}
			
			if (iHeight > 0) {
				holder.icon.getLayoutParams().height = iHeight;
				holder.icon.setScaleType(iCrop ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.CENTER_INSIDE);
			}
				
			// attach holder
			view.setTag(holder);
		}
		
		// Every field is re-bound on each call so a recycled row shows no values from its previous
		// item.
		holder.item = item;
		// A null key clears the text instead of looking anything up.
		holder.subtitle.setText(subtitleKey == null ? null : getSubtitle(item));
		
		String title = titleKey == null ? null : getTitle(item);
		// The title is parsed as HTML, so markup in the data is rendered.
		holder.title.setText(title == null ? null : Html.fromHtml(title));	// add Html capability to title
		
		holder.description.setText(descriptionKey == null ? null : getDesc(item));
		ViewMutator.mutateImage(context, holder.icon, getIcon(item));
		
		boolean hasBadge = false;
		if (badgeConditions != null) {
			for (int n = 0; n < badgeConditions.size(); n++) {
				String[] arr = badgeConditions.get(n);
				// The first matching condition wins. With condition {status, new, star} and item
				// {status: "new"}, the star image is shown and the loop stops.
				if (arr[1].equals(getValue(item, arr[0]))) {
					ViewMutator.mutateImage(context, holder.badge, arr[2]);
					hasBadge = true;
					break;
				}
			}
		}
		// INVISIBLE keeps the badge's layout space, so rows line up whether or not they have a
		// badge.
		holder.badge.setVisibility(hasBadge ? View.VISIBLE : View.INVISIBLE);
		
		return view;
	}

	/**
	 * Gets path (as String) represented by titleKey from mapped data.
	 * @param o
	 * @return String
	 */
	@SuppressWarnings("unchecked")
	protected String getTitle(Object o) {
		String s = null;
		// Items that are neither Map nor DnaObj yield null, which clears the field.
		if (o instanceof Map) {
			s = Path.getStringAt((Map)o, titleKey, null);
		}
		else if (o instanceof DnaObj) {
			s = ((DnaObj)o).getStringAt(titleKey, null);
		}
		return s;
	}


	/**
	 * Gets path (as String) represented by key from mapped data.
	 * @param o
	 * @param key
	 * @return String
	 */
	@SuppressWarnings("unchecked")
	protected String getValue(Object o, String key) {
		// Used for badge checks; the key is a selection path into the item.
		String s = null;
		if (o instanceof Map) {
			s = Path.getStringAt((Map)o, key, null);
		}
		else if (o instanceof DnaObj) {
			s = ((DnaObj)o).getStringAt(key, null);
		}
		return s;
	}


	/**
	 * Gets path (as String) represented by subtitleKey from mapped data.
	 * @param o
	 * @return String
	 */
	@SuppressWarnings("unchecked")
	protected String getSubtitle(Object o) {
		String s = null;
		if (o instanceof Map) {
			s = Path.getStringAt((Map)o, subtitleKey, null);
		}
		else if (o instanceof DnaObj) {
			s = ((DnaObj)o).getStringAt(subtitleKey, null);
		}
		return s;
	}


	/**
	 * Gets path (as String) represented by descriptionKey from mapped data.
	 * @param o
	 * @return String
	 */
	@SuppressWarnings("unchecked")
	protected String getDesc(Object o) {
		String s = null;
		if (o instanceof Map) {
			s = Path.getStringAt((Map)o, descriptionKey, null);
		}
		else if (o instanceof DnaObj) {
			s = ((DnaObj)o).getStringAt(descriptionKey, null);
		}
		return s;
	}


	/**
	 * Gets path (as String) represented by iconKey from mapped data.
	 * @param o
	 * @return String
	 */
	@SuppressWarnings("unchecked")
	protected String getIcon(Object o) {
		String s = null;
		if (o instanceof Map) {
			s = Path.getStringAt((Map)o, iconKey, null);
		}
		else if (o instanceof DnaObj) {
			s = ((DnaObj)o).getStringAt(iconKey, null);
		}
		return s;
	}
	
}
