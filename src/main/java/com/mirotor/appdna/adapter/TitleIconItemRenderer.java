/*
 * Renders a list row with a title and an icon, both read from the row's item through configurable
 * keys. configure must run before getView, because it stores the options map and the keys and
 * sizes that getView applies. setContext must also run first, because it supplies the inflater.
 * getView inflates and styles a row once, caching its child views in a ViewHolder stored as the
 * view tag, and on each call rebinds the title and the icon pair. The title and icon helpers
 * accept either a Map, looked up with Path, or a DnaObj, and return null for any other item.
 */
package com.mirotor.appdna.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirotor.android.view.ViewMutator;
import com.mirotor.appdna.DnaMap;
import com.mirotor.appdna.DnaObj;
import com.mirotor.appdna.R;
import com.mirotor.util.Path;

import java.util.Map;

public class TitleIconItemRenderer implements ItemRenderer
{
    protected LayoutInflater inflater;
    protected Context context;
    /**
     * The options map from configure, kept for the styling that is applied when a row is first
     * built.
     */
    protected DnaMap dna;

    protected String titleKey;
    protected String iconKey;
    /**
     * -1 means unset. getView only applies sizes greater than zero, so zero also leaves the
     * layout's own size in place.
     */
    protected int height = -1;
    protected int iWidth = -1;
    protected int iHeight = -1;
    /**
     * True selects CENTER_CROP and false selects CENTER_INSIDE; this only takes effect when an
     * icon width or height is set.
     */
    protected boolean iCrop = true;

    @Override
    public void configure(DnaMap options)
    {
        this.dna = options;
        this.titleKey = options.getString("titleKey", null);
        this.iconKey = options.getString("iconKey", null);
        // Sizes default to -1, so an options map without them leaves the layout's dimensions
        // alone.
        this.height = dna.getInt("height", -1);
        this.iHeight = dna.getInt("icon.height", -1);
        this.iWidth = dna.getInt("icon.width", -1);
        this.iCrop = dna.getBoolean("icon.crop", true);
    }

    @Override
    public void setContext(Context cxt)
    {
        // The application context is kept for the styling calls, while the inflater is built from
        // the given context itself.
        this.context = cxt.getApplicationContext();
        this.inflater = LayoutInflater.from(cxt);
    }

    public String getTitleKey()
    {
        return titleKey;
    }

    public void setTitleKey(String titleKey)
    {
        this.titleKey = titleKey;
    }

    public String getIconKey()
    {
        return iconKey;
    }

    public void setIconKey(String iconKey)
    {
        this.iconKey = iconKey;
    }


    /**
     * Caches a row's child views so that a reused row skips findViewById; item records what the
     * row currently shows.
     */
    static class ViewHolder
    {
        ImageView icon;
        ImageView affordance;
        TextView title;
        public Object item;
    }

    @Override
    public View getView(ListAdapter adapter, Object item, int position, View view, ViewGroup parent)
    {
        ViewHolder holder = null;

        // A null view, or one whose tag is null, gets a freshly inflated and styled row; otherwise
        // the cached holder is reused.
        if (view == null || ((holder = (ViewHolder)view.getTag()) instanceof ViewHolder == false))
        {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.title_icon_item, parent, false);
            holder.title = (TextView) view.findViewById(android.R.id.text1);
            holder.icon = (ImageView) view.findViewById(android.R.id.icon);
            holder.affordance = (ImageView) view.findViewById(R.id.title_icon_item_affordance);

            // Styling from the options map is applied only here, once per inflated row, with the
            // title. keys going to the text view.
            ViewMutator.mutate(this.context, holder.title, dna, "title.");
            ViewMutator.mutateListItemBackground(context, view, dna, "background", "pressed.background");
            ViewMutator.mutateListItemImage(context, holder.affordance, dna, "affordance", "pressed.affordance");

            if (height > 0)
            {
                // If the inflated row already has layout params, only their height changes;
                // otherwise new params are set that match the parent's width.
                if (view.getLayoutParams() != null)
                {
                    view.getLayoutParams().height = height;
                }
                else
                {
                    RelativeLayout.LayoutParams p =
                            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
                    view.setLayoutParams(p);
                }
            }

            if (iWidth > 0)
            {
                holder.icon.getLayoutParams().width = iWidth;
                // Either icon size also sets the scale type. With icon.width 48 and icon.crop
                // false, the icon is 48 wide and scaled with CENTER_INSIDE.
                holder.icon.setScaleType(iCrop ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.CENTER_INSIDE);
            }

            if (iHeight > 0)
            {
                holder.icon.getLayoutParams().height = iHeight;
                holder.icon.setScaleType(iCrop ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.CENTER_INSIDE);
            }

            view.setTag(holder);
        }

        holder.item = item;
        // With no title key, the text is cleared instead of looked up.
        holder.title.setText(titleKey == null ? null : getTitle(item));
        // The pressed icon is read from iconKey plus .pressed; for iconKey logo it comes from
        // logo.pressed.
        ViewMutator.mutateListItemImage(context, holder.icon, getIcon(item), getIconPressed(item));

        return view;
    }

    protected String getTitle(Object item)
    {
        String result = null;

        // Items that are neither a Map nor a DnaObj give null.
        if(item instanceof Map )                result = Path.getStringAt((Map)item, titleKey, null);
        else if (item instanceof DnaObj)        result = ((DnaObj)item).getStringAt(titleKey, null);

        return result;
    }

    protected String getIcon(Object item)
    {
        String result = null;

        if(item instanceof Map ) result = Path.getStringAt((Map)item, iconKey, null);
        else if (item instanceof DnaObj) result = ((DnaObj)item).getStringAt(iconKey, null);

        return result;
    }

    protected String getIconPressed(Object item)
    {
        String result = null;

        if(item instanceof Map )                result = Path.getStringAt((Map)item, iconKey + ".pressed", null);
        else if (item instanceof DnaObj)        result = ((DnaObj)item).getStringAt(iconKey + ".pressed", null);

        return result;
    }
}
