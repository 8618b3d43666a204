/*
 * Bridges a LoadedResource into a BaseAdapter. load, isLoaded and isLoading delegate to the loader
 * set by loadThrough, and the loader's listener slot is taken by an inner forwarder. The forwarder
 * refreshes the list, then calls this adapter's own listener with the adapter, not the loader, as
 * the source.
 */
package com.android.loadedresource;

import android.widget.BaseAdapter;

/**
 * A list adapter whose data is a LoadedResource. Subclasses supply getCount, getItem and getView
 * from the loaded resource, and hand loadThrough the resource that does the loading.
 */
public abstract class LoadedResourceAdapter extends BaseAdapter implements LoadedResource {

	protected LoadedResource loader;
	protected Listener listener;

	/** Loads through that resource: its callbacks are handed on as this adapter's. */
	protected void loadThrough(LoadedResource resource) {
		loader = resource;
		// Outside code listens on the adapter; getListener is read at each callback, so a listener
		// set after a load starts still hears its result.
		resource.setListener(new Listener() {
			public void adapterWillStartLoading(LoadedResource r) {
				if (getListener() != null)
					getListener().adapterWillStartLoading(LoadedResourceAdapter.this);
			}
			public void adapterDidFinishLoading(LoadedResource r) {
				// A reload (for example after a comment is posted) refreshes a list already
				// showing this adapter.
				notifyDataSetChanged();
				if (getListener() != null)
					getListener().adapterDidFinishLoading(LoadedResourceAdapter.this);
			}
			public void adapterLoadFailed(LoadedResource r) {
				loadFailed();
				if (getListener() != null)
					getListener().adapterLoadFailed(LoadedResourceAdapter.this);
			}
		});
	}

	/** Runs on the main thread when a load fails, before the listener hears of it. */
	protected void loadFailed() {
	}

	/**
	 * Calling load before loadThrough has run finds loader null and throws NullPointerException.
	 */
	public void load() {
		loader.load();
	}

	public Listener getListener() {
		return this.listener;
	}

	public void setListener(Listener newListener) {
		this.listener = newListener;
	}

	public boolean isLoaded() {
		return loader.isLoaded();
	}

	public boolean isLoading() {
		return loader.isLoading();
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so after a reload the same id may name a different row.
		return position;
	}
}
