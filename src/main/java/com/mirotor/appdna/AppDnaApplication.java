/*
 * Keeps a static reference to the running Application from onCreate, so other code can reach it
 * with get(), which returns null before onCreate runs. Startup also sets up the bitmap cache and
 * starts the analytics manager. The object factory and view targets are created lazily on first
 * request and shared from then on. The class also forwards actions to registered listeners: the
 * pre-action results of all listeners are ORed together, while post-action calls are simply passed
 * on to each.
 */
package com.mirotor.appdna;

import android.app.Application;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.mirotor.android.view.BitmapCache;
import com.mirotor.appdna.action.Action;
import com.mirotor.appdna.action.ActionContext;
import com.mirotor.appdna.action.ActionListener;
import com.mirotor.appdna.targeting.ViewTargets;
import com.mirotor.appdna.tracking.OmnitureAnalyticsManager;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppDnaApplication extends Application {

    private static AppDnaApplication singleton;
    protected ObjectFactory factory;
    protected ViewTargets targets;
    protected OmnitureAnalyticsManager oam;
    /**
     * A copy-on-write list lets a listener add or remove listeners while a dispatch loop is
     * running, without a ConcurrentModificationException; each loop walks a snapshot.
     */
    protected List<ActionListener> actions = new CopyOnWriteArrayList<ActionListener>();

    public AppDnaApplication() {
    }

    public static AppDnaApplication get() {
        return singleton;
    }

    /**
     * Calls isLayoutSizeAtLeast by reflection for LARGE layouts; any Throwable, including a null
     * singleton, gives false, and below Honeycomb the answer is always false.
     */
    public static boolean isTablet() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Configuration c = AppDnaApplication.get().getResources().getConfiguration();

                Method mIsLayoutSizeAtLeast = c.getClass().getMethod("isLayoutSizeAtLeast", int.class);
                return (Boolean) mIsLayoutSizeAtLeast.invoke(c,
                 Configuration.SCREENLAYOUT_SIZE_LARGE);
            } catch (Throwable x) {
            }
        }
        return false;
    }

    public void onCreate() {
        // The singleton is assigned before the other setup, so code run from here can already call
        // get().
        singleton = this;
        BitmapCache.initialize(this);
        oam = new OmnitureAnalyticsManager(this);
        oam.start();

        super.onCreate();
    }

    public boolean isNetworkAvailable() {
        boolean connected = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo mni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Only mobile and Wi-Fi networks are checked; other network types, or a null
            // ConnectivityManager, count as not connected.
            connected = (mni != null && mni.getState() == NetworkInfo.State.CONNECTED)
                    || (wni != null && wni.getState() == NetworkInfo.State.CONNECTED);
        }
        return connected;
    }

    /**
     * Global, lazily created factory that resolves classes by their configured
     * type names.
     */
    public ObjectFactory getObjectFactory() {
        if (factory == null)
            factory = new ObjectFactory();
        return factory;
    }

    public ViewTargets getViewTargets() {
        if (targets == null)
            targets = new ViewTargets();
        return targets;
    }

    public boolean preActionPerformed(Action action, ActionContext context) {
        boolean rtn = false;
        // Using |= instead of returning early means every listener is called even after one
        // returns true; with no listeners the result is false.
        for (ActionListener l : actions)
            rtn |= l.preActionPerformed(action, context);
        return rtn;
    }

    public void postActionPerformed(Action action, ActionContext context) {
        for (ActionListener l : actions)
            l.postActionPerformed(action, context);
    }

    public void addActionListener(ActionListener l) {
        // Null and already registered listeners are ignored, so adding the same instance twice
        // still gives one callback per action.
        if (l != null && !actions.contains(l))
            actions.add(l);
    }

    public void removeActionListener(ActionListener l) {
        if (l != null)
            actions.remove(l);
    }
}
