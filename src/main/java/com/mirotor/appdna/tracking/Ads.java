/*
 * Drives one ad view in an activity from app actions. start registers an action listener with the
 * application, and stop unregisters it. When an action finishes and its DNA carries an adKey, the
 * listener calls updateAds. updateAds posts a delayed job to the ad view. That job either shows
 * ads for the key, sized by the tablet flag read at start, or hides the view's parent when there
 * is no network. The last key actually shown is kept so that an action can ask to replay it.
 */
package com.mirotor.appdna.tracking;

import android.app.Activity;
import android.view.View;
import android.view.ViewParent;

import com.mirotor.appdna.AppDnaApplication;
import com.mirotor.appdna.action.Action;
import com.mirotor.appdna.action.ActionContext;
import com.mirotor.appdna.action.ActionListener;
import com.mirotor.appdna.action.AdAction;
import com.google.ads.DoubleClickSpec;
import com.google.ads.GoogleAdView;

import java.util.HashMap;
import java.util.Map;

public class Ads {
	protected static Map<String, Ads> created = new HashMap();

	protected Activity activity;
	protected int viewId;
	protected ActionListener listener = null;
	protected String lastKey = null;
	protected boolean isTablet = false;

	public Ads(Activity activity, int viewId) {
		this.activity = activity;
		this.viewId = viewId;
	}

	public void start() {
		// The flag is read here rather than in the constructor, so start must run before updateAds
		// for the ad size to be right.
		isTablet = AppDnaApplication.isTablet();
		// The listener is created once and kept after stop, so a later start registers the same
		// instance again.
		if (listener == null) {
			listener = createActionListener();
		}
		AppDnaApplication.get().addActionListener(listener);
	}


	public void stop() {
		if (listener != null) {
			AppDnaApplication.get().removeActionListener(listener);
		}
	}

	public ActionListener createActionListener() {
		return new ActionListener() {
			public boolean preActionPerformed(Action action, ActionContext context) { return false; }

			public void postActionPerformed(Action action, ActionContext context) {
				if (action.getDna() != null) {
					String key = action.getDna().getString("adKey", null);
					// The marker key means reuse the last key that was shown. If none has been
					// shown yet, lastKey is null and nothing happens.
					if (AdAction.USE_LAST_KEY.equals(key)) {
						key = lastKey;
					}
					if (key != null) {
						updateAds(key);
					}
				}
			}
		};
	}

	public void updateAds(String key) {
		updateAds(key, 1000);
	}

	public void updateAds(final String key, long delay) {
		if (key != null) {
			// Returns quietly when the activity has no view with this id. The cast assumes the
			// view is an ad view.
			final GoogleAdView adView = (GoogleAdView) activity.findViewById(viewId);
			if (adView == null) {
				return;
			}

			adView.postDelayed(new Runnable() {
				public void run() {
					if (AppDnaApplication.get().isNetworkAvailable()) {
						ViewParent parent = adView.getParent();
						if (parent instanceof View) {
							((View) parent).setVisibility(View.VISIBLE);
						}

						DoubleClickSpec mySpec = new DoubleClickSpec(key);

						if (isTablet) {
							mySpec.setCustomSize(728, 90);
						} else {
							mySpec.setCustomSize(300, 50);
						}

						adView.showAds(mySpec);
						// The key is recorded only after ads were requested, so a key that met no
						// network is never replayed.
						lastKey = key;
					} else {
						ViewParent parent = adView.getParent();
						if (parent instanceof View) {
							((View) parent).setVisibility(View.GONE);
						}
					}
				}
			}, delay);
		}
	}
}
