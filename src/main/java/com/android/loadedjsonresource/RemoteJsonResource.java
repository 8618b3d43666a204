/*
 * Fetches a JSON document from a URL on a background thread and keeps the parsed map for later
 * reads. A call to load tells the listener synchronously that loading starts and sets the loading
 * flag. It then runs the fetch through an AsyncTask whose completion step runs on the UI thread,
 * clears the flag and reports success or failure to the listener. A successful result replaces the
 * stored object, and nothing clears it afterwards, so isLoaded stays true once any load has
 * succeeded.
 */
package com.android.loadedjsonresource;

import android.os.AsyncTask;
import android.os.Build;

import com.android.loadedresource.LoadedResource;
import com.mirotor.util.JsonUtil;
import com.mirotor.util.Path;

import java.io.IOException;
import java.util.Map;

public class RemoteJsonResource implements LoadedResource {

	protected String url;
	protected Object jsonObject;
    protected boolean isLoading = false;
    protected Listener listener;
    
    public void setJsonUrl(String newUrl, boolean load) {
    	url = newUrl;
    	if (load) load();
    }
    
    public String getJsonUrl() {
    	return url;
    }
    
    public void load()
    {
    	if (getListener() != null)
    		getListener().adapterWillStartLoading(this);
        isLoading = true;
        // Captured so the anonymous task passes the outer resource, not itself, to the listener.
        RemoteJsonResource resource = this;
        AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>()
        {
            protected Object doInBackground(Void... params)
            {
                try {
					return JsonUtil.readJson(getJsonUrl());
				} catch (IOException e) {
					// An IOException is only logged; the null return then takes the failure branch
					// in onPostExecute.
					e.printStackTrace();
				}
                return null;
            }
            @SuppressWarnings("unchecked")
			protected void onPostExecute(Object result)
            {
                isLoading = false;
                // A null result, a document that is not a JSON object, or a top-level "status" of
                // "error" (any case) counts as failure, and jsonObject keeps its previous value.
                if (!(result instanceof Map) || Path.getStringAt((Map<String,Object>)result, "status", "").equalsIgnoreCase("error")) {
                	// failed to load
                	if (getListener() != null)
                		getListener().adapterLoadFailed(resource);
                	return;
                }
                jsonObject = result;
                if (getListener() != null)
                    getListener().adapterDidFinishLoading(resource);
            }
        };
        // From Honeycomb on, the thread pool executor lets this fetch run alongside other tasks
        // instead of queuing behind them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        else task.execute(new Void[0]);
    }

    public Listener getListener() {
    	return this.listener;
    }
    
    public void setListener(Listener newListener) {
    	this.listener = newListener;
    }
    
    public boolean isLoaded() {
    	return (jsonObject != null);
    }

    public boolean isLoading() {
    	return isLoading;
    }
    
    @Override
    public Object getResource() {
    	return jsonObject;
    }
}
