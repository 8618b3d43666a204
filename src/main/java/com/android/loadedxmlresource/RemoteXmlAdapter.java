package com.android.loadedxmlresource;

import android.os.AsyncTask;
import android.os.Build;

import com.android.loadedresource.LoadedResourceAdapter;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/**
 * The adapter form of RemoteXmlResource: the same request, parse and documentLoaded hook, with the
 * listener fired in the same order. Subclasses build their rows in documentLoaded.
 */
public abstract class RemoteXmlAdapter extends LoadedResourceAdapter {

	protected String url;
	protected Document xmlObject;
	protected boolean isLoading = false;
	protected Listener listener;

	public void setXmlUrl(String newUrl, boolean load) {
		url = newUrl;
		if (load) load();
	}

	public String getXmlUrl() {
		return url;
	}

	public void load()
	{
		if (getListener() != null)
			getListener().adapterWillStartLoading(this);
		isLoading = true;
		RemoteXmlAdapter adapter = this;
		AsyncTask<Void, Void, Document> task = new AsyncTask<Void, Void, Document>()
		{
			protected Document doInBackground(Void... params)
			{
				try {
					URL url = new URL(getXmlUrl());
					URLConnection urlConnection = url.openConnection();
					urlConnection
					.setRequestProperty(
							"User-Agent",
							"telemundo/1.0 (android) libgloto/1.0");
					InputStream inputStream = urlConnection.getInputStream();
					DocumentBuilderFactory dbf = DocumentBuilderFactory
							.newInstance();
					// don't resolve external entities from the remote document
					try {
						dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
						dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (ParserConfigurationException e) {
						// parser doesn't support these features
					}
					DocumentBuilder db = dbf.newDocumentBuilder();
					Document doc = db.parse(inputStream);
					// Any exception, or documentLoaded returning false, yields null, which
					// onPostExecute reports as a failure.
					if (documentLoaded(doc))
						return doc;
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			protected void onPostExecute(Document result)
			{
				isLoading = false;
				// A failed load clears the earlier document, as in RemoteXmlResource.
				xmlObject = result;
				// documentLoaded may have changed the rows even when it failed.
				notifyDataSetChanged();
				if (result != null) {
					if (getListener() != null)
						getListener().adapterDidFinishLoading(adapter);
				}
				else {
					if (getListener() != null)
						getListener().adapterLoadFailed(adapter);
				}
			}
		};
		if (Build.VERSION.SDK_INT >= 11)
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		else task.execute(new Void[0]);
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
		return (xmlObject != null);
	}

	public boolean isLoading() {
		return isLoading;
	}

	@Override
	public Document getResource() {
		return xmlObject;
	}
}
