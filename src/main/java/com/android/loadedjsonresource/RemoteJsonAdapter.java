/*
 * Forwards URL setting and result reading to the one RemoteJsonResource in the resource field, so
 * load, isLoaded and getResource all describe the same load.
 */
package com.android.loadedjsonresource;

import com.android.loadedresource.LoadedResourceAdapter;

/**
 * The adapter form of RemoteJsonResource: a RemoteJsonResource does the loading, and its callbacks
 * are handed on as this adapter's. Subclasses build their rows from getResource(), so the adapter
 * must not be attached before it has loaded.
 */
public abstract class RemoteJsonAdapter extends LoadedResourceAdapter {

	protected final RemoteJsonResource resource = new RemoteJsonResource();

	public RemoteJsonAdapter() {
		// Runs before any setJsonUrl call can start a load, so the resource's callbacks reach this
		// adapter from the first load on, and each finished load refreshes the list.
		loadThrough(resource);
	}

	public void setJsonUrl(String newUrl, boolean load) {
		resource.setJsonUrl(newUrl, load);
	}

	public String getJsonUrl() {
		return resource.getJsonUrl();
	}

	@Override
	public Object getResource() {
		return resource.getResource();
	}
}
