/*
 * Wraps an anonymous RemoteXmlResource whose documentLoaded hook calls back into this adapter. A
 * subclass therefore sees each parsed Document before the finish or fail callback, and can rebuild
 * its rows there.
 */
package com.android.loadedxmlresource;

import com.android.loadedresource.LoadedResourceAdapter;

import org.w3c.dom.Document;

/**
 * The adapter form of RemoteXmlResource: a RemoteXmlResource does the request and parse, calls
 * this adapter's documentLoaded hook, and its callbacks are handed on as this adapter's.
 * Subclasses build their rows in documentLoaded.
 */
public abstract class RemoteXmlAdapter extends LoadedResourceAdapter {

	/**
	 * An anonymous subclass, so the resource's parse hook reaches this adapter's overridable
	 * documentLoaded; the field is built before the constructor body calls loadThrough.
	 */
	protected final RemoteXmlResource resource = new RemoteXmlResource() {
		@Override
		protected boolean documentLoaded(Document doc) {
			return RemoteXmlAdapter.this.documentLoaded(doc);
		}
	};

	public RemoteXmlAdapter() {
		loadThrough(resource);
	}

	public void setXmlUrl(String newUrl, boolean load) {
		resource.setXmlUrl(newUrl, load);
	}

	public String getXmlUrl() {
		return resource.getXmlUrl();
	}

	/**
	 * Runs on the background thread with the parsed document; returning false makes the load fail.
	 * By default every document is accepted.
	 */
	protected boolean documentLoaded(Document doc) {
		return true;
	}

	@Override
	protected void loadFailed() {
		// documentLoaded may have changed the rows even when it failed.
		notifyDataSetChanged();
	}

	@Override
	public Document getResource() {
		return resource.getResource();
	}
}
