package com.android.loadedjsonresource;

import android.os.AsyncTask;
import android.os.Build;

import com.android.loadedresource.LoadedResourceAdapter;
import com.mirotor.util.JsonUtil;
import com.mirotor.util.Path;

import java.io.IOException;
import java.util.Map;

/**
 * The adapter form of RemoteJsonResource: it loads the same way and fires the listener in the same
 * order. Subclasses build their rows from getResource(), so the adapter must not be attached
 * before it has loaded.
 */
public abstract class RemoteJsonAdapter extends LoadedResourceAdapter {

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
		RemoteJsonAdapter adapter = this;
		AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>()
		{
			protected Object doInBackground(Void... params)
			{
				try {
					return JsonUtil.readJson(getJsonUrl());
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}
			@SuppressWarnings("unchecked")
			protected void onPostExecute(Object result)
			{
				isLoading = false;
				// Same failure rule as RemoteJsonResource; jsonObject keeps its previous value.
				if (result == null || Path.getStringAt((Map<String,Object>)result, "status", "").equalsIgnoreCase("error")) {
					if (getListener() != null)
						getListener().adapterLoadFailed(adapter);
					return;
				}
				jsonObject = result;
				// A reload (for example after a comment is posted) refreshes a list already
				// showing this adapter.
				notifyDataSetChanged();
				if (getListener() != null)
					getListener().adapterDidFinishLoading(adapter);
			}
		};
		if (Build.VERSION.SDK_INT >= 11)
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
