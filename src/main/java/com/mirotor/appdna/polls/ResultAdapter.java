/*
 * Backs a list of poll results with an ArrayAdapter, reusing each row view when it is already a
 * HorizontalBarListItem and otherwise building a new one.
 */
package com.mirotor.appdna.polls;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Shows each poll result as a HorizontalBarListItem. add() appends a row and refreshes the list.
 *
 */
public class ResultAdapter extends ArrayAdapter<Result>
{
    public ResultAdapter (final Context context, final List<Result> results)
    {
        // Resource id 0 is never inflated, since getView builds every row itself.
        super(context, 0, results);
    }

    @Override
    public View getView (final int position, final View convertView, final ViewGroup parent)
    {
        HorizontalBarListItem item;
        // Only a row of the same class is reused; any other recycled view is discarded.
        if (convertView instanceof HorizontalBarListItem)
            item = (HorizontalBarListItem) convertView;
        else
            item = new HorizontalBarListItem(getContext());
        // setResult must run before the row's first layout, which reads the result.
        item.setResult(getItem(position));
        return item;
    }
}
