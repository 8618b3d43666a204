/*
 * Web view client that turns mailto links into send-email intents and can pass every other link to
 * an external app. It also hides a progress indicator view once a page finishes or fails, and on
 * failure shows errorMessage as plain text. The progress view is found by its id, through the
 * Activity when the web view's context is one and through the root view otherwise.
 */
package com.mirotor.android.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;

public class GWebViewClient extends WebViewClient
{
	protected boolean loadExternal = false;
	protected int progressIndicator = 0;
	protected String errorMessage;

	public boolean isLoadExternal()
	{
		return loadExternal;
	}

	public void setLoadExternal (boolean loadExternal)
	{
		this.loadExternal = loadExternal;
	}

	/**
	 * Get id of the {@link android.view.View} to link the progress indicator to.
	 */
	public int getProgressIndicator()
	{
		return progressIndicator;
	}

	/**
	 * Provide the resource id of the {@link android.view.View} to display during
	 * network transactions for the given web url. Set to <code>0</code> for none.
	 **/
	public void setProgressIndicator(int progressIndicatorResourceId)
	{
		this.progressIndicator = progressIndicatorResourceId;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}

	@Override
	public boolean shouldOverrideUrlLoading (WebView view, String url)
	{
		try {
			if (url.startsWith("mailto:")) {
				// Decode to email address for sending out email
				url = url.substring(7).trim();
				int queryIndex = url.indexOf('?');
				final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("plain/text");
				if (queryIndex >= 0) {
					String params = url.substring(queryIndex + 1);
					if (params.startsWith("Subject=")) {
						params = params.substring(8);
						params = URLDecoder.decode(params);
					}
					url = url.substring(0, queryIndex);
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, params);
				}
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
						new String[] { url });
				view.getContext().startActivity(emailIntent);
				return true;
			} else {

				// When loadExternal is set, every non-mailto URL is sent to ACTION_VIEW, a failure
				// there is ignored, and the web view loads nothing. Otherwise, a URL with some
				// other scheme is left to the WebView by returning false, and anything else is
				// loaded in place.
				if (loadExternal) {
					try {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						view.getContext().startActivity(i);
					} catch (Exception err) {
						// ntd
					} // try-catch
				} else if (url.contains(":") && !url.startsWith("http"))
					return false;
				else
					view.loadUrl(url);
			} // if

			return true;
		} catch (Exception err) {
			// Any failure while handling a URL falls through to false, which lets the WebView load
			// it itself.
			err.printStackTrace();
		}

		return false;
	}

	@Override
	public void onPageFinished (WebView view, String url)
	{
		setProgressIndicatorVisibility(view, View.GONE);
		super.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError (WebView view, int errorCode,
			String description, String failingUrl)
	{
		super.onReceivedError(view, errorCode, description, failingUrl);

		setProgressIndicatorVisibility(view, View.GONE);
		showErrorMessage(view);
	}

	protected void setProgressIndicatorVisibility (View webView, int vis)
	{
		// Zero means no indicator was set, and nothing is touched.
		if (progressIndicator != 0) {
			if (webView.getContext() instanceof Activity)
				ViewUtil.setVisible((Activity)webView.getContext(), progressIndicator, vis);
			else {
				View v = ViewUtil.findRootView(webView);
				ViewUtil.setVisible(v, progressIndicator, vis);
			} // if
		}
	}

	/***
	 * Default behavior simply loads message in the web view.
	 **/
	protected void showErrorMessage(WebView view)
	{
		// The error text replaces the failed page. Nothing is shown when errorMessage is null.
		if (errorMessage != null)
			view.loadData(errorMessage, "text/plain", "utf-8");
	}

}
