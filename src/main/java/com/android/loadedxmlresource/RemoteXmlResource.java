/*
 * Downloads and parses an XML document from a URL on a background thread and keeps the resulting
 * DOM for later reads. load tells the listener synchronously that loading starts. An AsyncTask
 * then opens the connection with a fixed User-Agent, parses the stream with external entities
 * disabled where the parser allows it, and passes the document through the documentLoaded hook. On
 * the UI thread, the completion step clears the loading flag, stores the result and reports
 * success or failure. A failure also clears any previously stored document, so isLoaded turns
 * false.
 */
package com.android.loadedxmlresource;

import android.os.AsyncTask;
import android.os.Build;

import com.android.loadedresource.LoadedResource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

public class RemoteXmlResource implements LoadedResource {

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
    
	/**
	 * Drains the stream as UTF-8 text in chunks of up to 1024 chars and closes it in the finally
	 * block, even when reading throws; a null stream yields null.
	 */
	public static String read(InputStream input) throws IOException {
		String contents = null;
		if (input != null) {
			Writer writer = new StringWriter();

			char[] buffer = new char[1024];
			try {
				Reader reader = new BufferedReader(
						new InputStreamReader(input, "UTF-8"));
				int n;
				while ((n = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
				}
			} finally {
				input.close();
			}
			contents = writer.toString();
		}
		return contents;
	}   
    
    public void load()
    {
    	if (getListener() != null)
    		getListener().adapterWillStartLoading(this);
        isLoading = true;
        RemoteXmlResource resource = this;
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
            			// Setting a feature the factory does not recognise throws
            			// ParserConfigurationException, which is swallowed so parsing still goes
            			// ahead with the defaults.
            			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            		} catch (ParserConfigurationException e) {
            			// parser doesn't support these features
            		}
            		DocumentBuilder db = dbf.newDocumentBuilder();
            		Document doc = db.parse(inputStream);
            		// Subclasses can override documentLoaded to reject a parsed document, which
            		// then falls through to the null return and is reported as a failure.
            		if (documentLoaded(doc))
            			return doc;
            	}
            	catch (Exception e) {
            		// Any failure, from a malformed URL through network errors to unparseable XML,
            		// is logged and becomes a null result.
            		e.printStackTrace();
            	}
            	return null;
            }
            protected void onPostExecute(Document result)
            {
                isLoading = false;
                // Assigned before the null check, so a failed load replaces a previously loaded
                // document with null.
                xmlObject = result;
                if (result != null) {
                    if (getListener() != null)
                        getListener().adapterDidFinishLoading(resource);
                }
                else {
                	xmlObject = null;
                	// failed to load
                	if (getListener() != null)
                		getListener().adapterLoadFailed(resource);
                	return;
                }
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        else task.execute(new Void[0]);
    }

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
