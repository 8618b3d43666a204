/*
 * Shared by the remote loaders and by LoadedResourceAdapter, which hands a loader's callbacks on
 * as its own; each object holds one listener, and isLoaded and isLoading report its state between
 * callbacks.
 */
package com.android.loadedresource;

/**
 * Something that loads asynchronously and tells its listener when loading starts, finishes or
 * fails.
 */
public interface LoadedResource {

	/**
	 * adapterWillStartLoading runs on the thread that calls load(); the other two run on the main
	 * thread.
	 */
	public interface Listener {
		public void adapterWillStartLoading(LoadedResource resource);
		public void adapterDidFinishLoading(LoadedResource resource);
		public void adapterLoadFailed(LoadedResource resource);
	}

	public void load();

	public boolean isLoaded();

	public boolean isLoading();

	public Object getResource();

	public void setListener(Listener listener);

	public Listener getListener();
}
