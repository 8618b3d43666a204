package com.mirotor.android.view;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/***
 * <pre>
 * Creates an illusion of endless content. Meant to be used with Spinner or {@link GGallery}
 * widgets. Do not use this adapter on regular widgets where interaction beyond normalized data
 * set index range is possible.
 * </pre>
 * 
 * <p>
 * Simple hack where the adapter reports a huge number of items and maps each position onto
 * the wrapped adapter, so the user gets an infinite looping effect.
 * </p>
 *
 */
public class InfiniteAdapter extends DataSetObserver implements
		SpinnerAdapter
{
	protected ListAdapter adapter;
	/**
	 * Copy-on-write lets an observer unregister while being notified without a
	 * ConcurrentModificationException.
	 */
	protected List<DataSetObserver> listeners = new CopyOnWriteArrayList<DataSetObserver>();

	/***
	 * Provide <i>adapter</i> to facade. The adapter can change its internal data like content
	 * but setting a new adapter will not have any effect once the instance is created. This
	 * object is not a proxy.
	 * @param adapter
	 */
	public InfiniteAdapter(ListAdapter adapter)
	{
		this.adapter = adapter;
	}

	/**
	 * Map a position onto the index range of the wrapped adapter.
	 * @param pos
	 * @return
	 */
	public int normalize (int pos)
	{
		int sz = adapter.getCount();
		
		// With 5 items, position 12 maps to 2. An empty wrapped adapter maps every position to 0,
		// and negative positions would give negative indexes.
		return (sz == 0) ? 0 : (pos % sz);
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		return null;
	}

	@Override
	public void onChanged()
	{
		// Events arrive only if this object is registered on the wrapped adapter; the constructor
		// does not register it.
		for (DataSetObserver d : listeners)
			d.onChanged();
	}

	@Override
	public void onInvalidated()
	{
		for (DataSetObserver d : listeners)
			d.onInvalidated();
	}

    public int getCount() {
        // Any wrapped items give the same huge count, whatever their number. No items give 0, so
        // the widget asks for none and isEmpty() returns true.
        return adapter.getCount() == 0 ? 0 : Integer.MAX_VALUE - 2;
    }

    public Object getItem(int position) {
    	return adapter.getItem(normalize(position));
    }

    public long getItemId(int position) {
        // The raw position is the id, so each looped copy of an item gets its own id.
        return position;
    }
    
    public int getItemViewType(int position)
    {
    	return adapter.getItemViewType(normalize(position));
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	return adapter.getView(normalize(position), convertView, parent);
    }

    public int getViewTypeCount()
    {
    	return adapter.getViewTypeCount();
    }

    public boolean hasStableIds() {
        return true;
    }

	@Override
	public boolean isEmpty()
	{
		return getCount() == 0;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer)
	{
		listeners.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer)
	{
		listeners.remove(observer);
	}
    
    public boolean areAllItemsEnabled() {
        return true;
    }

    public boolean isEnabled(int position) {
        return true;
    }

}
