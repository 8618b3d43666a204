/*
 * A splash activity that builds an AppDna on every start, from the link url in the start intent or
 * else the default url. It fills the model from the saved copy, falling back to the bundled
 * appDna.json asset, applies any pending changes, registers the model as the app's instance and
 * starts a download. Download progress shows up as splash status text through the AppDnaListener
 * callbacks. On success the model is handed to AppDnaUpdater and the main activity is started
 * after a delay. If the model was already ready, a 20-second fallback starts the main activity
 * anyway, and alreadyStartedMainActivity ensures that only one start happens.
 */
package com.mirotor.appdna;

import android.app.Activity;
import android.content.Intent;

import com.mirotor.android.view.ViewUtil;
import com.mirotor.appdna.event.AppDnaEvent;
import com.mirotor.appdna.event.AppDnaListener;

import java.io.InputStream;

/**
 * AppDna startup Activity. Abstracted here to simplify Application
 * development, no more having to worry about if appDna has been loaded
 * correctly.
 * <ul>
 * <li>Starts the download of the appDna</li>
 * <li>Falls back to the pre-baked appDna.json asset (the default config)</li>
 * </ul>
 */
public abstract class AppDnaStartupActivity extends Activity implements
        AppDnaListener {

    /**
     * success compares an event's model with this reference, so callbacks for any other AppDna are
     * ignored.
     */
    protected AppDna loading;
    protected long startTime = 0L;

    /**
     * Subclasses may set this to false to skip both the saved copy and the bundled asset, so the
     * model holds only what the download brings.
     */
    protected boolean restoreFromSaved = true;

    protected boolean alreadyStartedMainActivity = false;
    protected boolean needsDownloadAppDna = true;
    protected String defaultAppDnaUrl;

    protected AppDnaStartupActivity(String appDnaDefaultUrl) {
        this.defaultAppDnaUrl = appDnaDefaultUrl;
    }

    /**
     * Looks at the data packet in the start intent. If this value does not
     * exist, looks at the default appDna url.
     * 
     * When restoring from saved, the previously downloaded local save is read;
     * if that fails, the prebaked appDna.json asset is used. A fresh download
     * is always started.
     */
    public void onStart() {
        super.onStart();

        // Pre-check state.
        alreadyStartedMainActivity = false;
        // The flags are reset because onStart runs again after the activity is stopped and
        // restarted.
        needsDownloadAppDna = true;

        startTime = System.currentTimeMillis();
        this.setContentView(R.layout.main);

        // Must have appDna
        String dna = AppDna.extractAppDnaUrlFromUri(getIntent().getData());
        // staged keeps only the link url, so that it can override, after loading, any url read
        // from the saved copy.
        String staged = dna;
        if (dna == null)
            dna = defaultAppDnaUrl;

        // at this point, this is the link's url, else the default one; reading a saved copy
        // replaces it with the url kept there.
        loading = new AppDna(this, dna);

        // If restoring and we did not restore anything, use the prebaked asset
        if (restoreFromSaved && !loading.read()) {
            InputStream in = null;
            try {
                in = this.getResources().getAssets().open("appDna.json");
                loading.useDefault(in);
            } catch (Exception x) {
                // No default appDna to read from
            } finally {
                try {
                    if (in != null)
                        in.close();
                } catch (Exception x) {
                }
            }
        }

        // A url given by the link wins over the one kept in the saved copy.
        if (staged != null)
            loading.serverUrl = staged;

        // If the restored appDna has a pending apply, must apply it
        if (loading.isDnaPending())
            loading.applyPendingChanges();

        // Record the only one valid instance of AppDna for this Application
        AppDna.set(loading);

        // Readiness is taken before the download starts, so it reflects only the saved or bundled
        // data.
        needsDownloadAppDna = !(loading.isReady());

        // Ok, get the most recent version of appDna
        loading.download(this);

        if (!needsDownloadAppDna) {
            // A model that is ready already is registered for refresh at once; otherwise this
            // happens only in success.
            AppDnaUpdater.get().add(loading);

            // After 20 seconds, if this instance has not started a main
            // activity, we start it anyway with the appDna already available.
            this.findViewById(android.R.id.content).postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            startMainActivity(loading);
                        }
                    }, 20000L);
        }
    }

    @Override
    public boolean update(AppDnaEvent evt) {
        // Always returns true, unlike AppDnaUpdater.Updater.update, which returns false once the
        // updater is cancelled.
        ViewUtil.setText(this, R.id.splash_status, evt.getMessage());
        return true;
    }

    protected void startMainActivity(AppDna appDna) {
        if (!alreadyStartedMainActivity) {
            alreadyStartedMainActivity = true;
            // The splash finishes before the root view is installed, so it does not stay behind
            // the main activity.
            this.finish();

            DnaMap map = appDna.getDna();

            // The activity class name comes from the "type" entry under the root view's path; for
            // example, a rootView of "home" reads "home/type".
            String target = map.getString(AppDnaConstants.ROOT_VIEW_KEY, null);
            String activityName = appDna.getDna().getStringAt(
                    target + "/"
                            + AppDnaConstants.TYPE_KEY, null);
            Class cl = AppDnaApplication.get().getObjectFactory()
                    .getClass(activityName);

            // The CONFIG_PATH extra becomes the dnaPath that AppDnaActivity reads in onCreate;
            // starting the intent is left to ViewTargets under the root target name.
            Intent start = new Intent(this, cl);
            start.putExtra(AppDnaConstants.CONFIG_PATH, target);
            AppDnaApplication.get().getViewTargets()
                    .installView(this, start, AppDnaConstants.ROOT_TARGET);
        }
    }

    /**
     * Expectation is now that an appDna is available: register it for
     * updates, apply it and start the main activity if not already started.
     */
    @Override
    public void success(AppDnaEvent evt) {
        final AppDna appDna = evt.getAppDna();

        // Only act on the current loading model
        if (loading == appDna) {
            AppDnaUpdater.get().add(appDna);

            if (!alreadyStartedMainActivity) {
                appDna.applyPendingChanges();

                // Start the main activity no sooner than 2 seconds after
                // startup, and at least 200ms from now.
                long delta = 2000L - (System.currentTimeMillis() - startTime);
                long delay = Math.max(delta, 200L);

                this.findViewById(android.R.id.content).postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                startMainActivity(appDna);
                            }
                        }, delay);
            }
        }

    }

    @Override
    public void failed(AppDnaEvent evt) {
        // The splash stays up; if the model was already ready, the 20-second fallback still starts
        // the main activity.
        ViewUtil.setText(this, R.id.splash_status,
                "Failed to download configuration");
    }
}
