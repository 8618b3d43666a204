package com.android.loadedxmlresource;

import com.android.loadedresource.LoadedResource;
import com.android.loadedresource.LoadedResourceAdapter;

import org.w3c.dom.Document;

/**
 * The adapter form of RemoteXmlResource: a RemoteXmlResource does the request and parse, calls
 * this adapter's documentLoaded hook, and its callbacks are handed on as this adapter's.
 * Subclasses build their rows in documentLoaded.
 */
public abstract class RemoteXmlAdapter extends LoadedResourceAdapter {

	protected final RemoteXmlResource resource = new RemoteXmlResource() {
		@Override
		protected boolean documentLoaded(Document doc) {
			return RemoteXmlAdapter.this.documentLoaded(doc);
		}
	};
	protected Listener listener;

	public RemoteXmlAdapter() {
		resource.setListener(new Listener() {
			public void adapterWillStartLoading(LoadedResource r) {
				if (getListener() != null)
					getListener().adapterWillStartLoading(RemoteXmlAdapter.this);
			}
			public void adapterDidFinishLoading(LoadedResource r) {
				notifyDataSetChanged();
				if (getListener() != null)
					getListener().adapterDidFinishLoading(RemoteXmlAdapter.this);
			}
			public void adapterLoadFailed(LoadedResource r) {
				// documentLoaded may have changed the rows even when it failed.
				notifyDataSetChanged();
				if (getListener() != null)
					getListener().adapterLoadFailed(RemoteXmlAdapter.this);
			}
		});
	}

	public void setXmlUrl(String newUrl, boolean load) {
		resource.setXmlUrl(newUrl, load);
	}

	public String getXmlUrl() {
		return resource.getXmlUrl();
	}

	public void load() {
		resource.load();
	}

	/**
	 * Runs on the background thread with the parsed document; returning false makes the load fail.
	 * By default every document is accepted.
	 */
	protected boolean documentLoaded(Document doc) {
		return true;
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
	public Document getResource() {
		return resource.getResource();
	}
}
