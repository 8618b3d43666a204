package com.android.loadedjsonresource;

import com.android.loadedresource.LoadedResource;
import com.android.loadedresource.LoadedResourceAdapter;

/**
 * The adapter form of RemoteJsonResource: a RemoteJsonResource does the loading, and its callbacks
 * are handed on as this adapter's. Subclasses build their rows from getResource(), so the adapter
 * must not be attached before it has loaded.
 */
public abstract class RemoteJsonAdapter extends LoadedResourceAdapter {

	protected final RemoteJsonResource resource = new RemoteJsonResource();
	protected Listener listener;

	public RemoteJsonAdapter() {
		resource.setListener(new Listener() {
			public void adapterWillStartLoading(LoadedResource r) {
				if (getListener() != null)
					getListener().adapterWillStartLoading(RemoteJsonAdapter.this);
			}
			public void adapterDidFinishLoading(LoadedResource r) {
				// A reload (for example after a comment is posted) refreshes a list already
				// showing this adapter.
				notifyDataSetChanged();
				if (getListener() != null)
					getListener().adapterDidFinishLoading(RemoteJsonAdapter.this);
			}
			public void adapterLoadFailed(LoadedResource r) {
				if (getListener() != null)
					getListener().adapterLoadFailed(RemoteJsonAdapter.this);
			}
		});
	}

	public void setJsonUrl(String newUrl, boolean load) {
		resource.setJsonUrl(newUrl, load);
	}

	public String getJsonUrl() {
		return resource.getJsonUrl();
	}

	public void load() {
		resource.load();
	}

	public Listener getListener() {
		return this.listener;
	}

	public void setListener(Listener newListener) {
		this.listener = newListener;
	}

	public boolean isLoaded() {
		return resource.isLoaded();
	}

	public boolean isLoading() {
		return resource.isLoading();
	}

	@Override
	public Object getResource() {
		return resource.getResource();
	}
}
