package com.android.loadedresource;

import android.widget.BaseAdapter;

/**
 * A list adapter whose data is a LoadedResource. Subclasses supply getCount, getItem and getView
 * from the loaded resource.
 */
public abstract class LoadedResourceAdapter extends BaseAdapter implements LoadedResource {

	@Override
	public long getItemId(int position) {
		return position;
	}
}
