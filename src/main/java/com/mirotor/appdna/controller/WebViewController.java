/*
 * Builds a fragment that shows one web page whose address comes from the "url" option. Addresses
 * starting with "bundle:" are read from the app's assets and loaded as HTML text, other addresses
 * are loaded directly, and a missing address shows a fixed message page. JavaScript, zoom controls
 * and plugins are turned on, and the GWebViewClient is told whether to load outside links, which
 * view shows progress and what error text to use.
 */
package com.mirotor.appdna.controller;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mirotor.android.view.GWebViewClient;
import com.mirotor.appdna.R;
import com.mirotor.appdna.action.OptionsContext;
import com.mirotor.appdna.action.TrackAction;
import com.mirotor.util.StreamUtil;

import java.io.InputStream;

public class WebViewController extends AppDnaFragment
{
	protected String url;
	
	/* (non-Javadoc)
	 * @see com.mirotor.appdna.controller.AppDnaFragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		OptionsContext opts = getOptionsContext();
		// May be null; the last branch below shows a message page for that case.
		url = opts.getStringAt("url", null);
		boolean loadExternal = opts.getBooleanAt("loadExternal", false);
		
		// Logs a "webView" tracking event with the address, even when it is null.
		TrackAction.perform("webView", url, null);
		
		GWebViewClient gclient = new GWebViewClient();
		gclient.setLoadExternal(loadExternal);
		gclient.setProgressIndicator(R.id.web_view_controller_progress_indicator);
		gclient.setErrorMessage(getString(R.string.error_loading));
		
		View v = inflater.inflate(R.layout.web_view_controller, container, false);
		WebView webView = (WebView)v.findViewById(R.id.web_view_controller_content);
		webView.setWebViewClient(gclient);
		// Transparent, so the layout behind shows through.
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginsEnabled(true);
		if (url != null && url.startsWith("bundle:"))
		{
			String name;
			if (url.startsWith("bundle://"))
				name = url.substring(9);
			else
				name = url.substring(7);
			InputStream in = null;
			try
			{
				in = getActivity().getResources().getAssets().open(name);
				String s = StreamUtil.inputStreamToString(in);
				// With the asset as base, '#' and '%' stay text and relative links load from the assets.
				webView.loadDataWithBaseURL("file:///android_asset/" + name, s, "text/html", "utf-8", null);
			}
			catch (Exception e)
			{
				// Any failure to open or read the asset is logged and an error page is shown
				// instead of rethrowing.
				Log.e("WebViewController", "Error loading asset " + name, e);
				webView.loadData("<html><body><center><font size='+2'>No Internet Connection</font><br>Unable to load page.</center></body></html>", "text/html", "utf-8");
			}
			finally
			{
				try
				{
					// Any exception from closing is swallowed so it cannot escape onCreateView.
					in.close();
				}
				catch (Exception e) { }
			}
		}
		else if (url != null) 
			webView.loadUrl(url);
		else
			webView.loadData("<html><body><center><font size='+2'>No URL Available</font><br>Unable to load page.</center></body></html>", "text/html", "utf-8");
		return v;
	}
}
