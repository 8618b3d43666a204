/*
 * Loads its configuration from the shared AppDna, using the path that arrives in the start intent
 * under CONFIG_PATH, and keeps the part of the tree found there in dna for subclasses to build
 * their UI from in createUI. A pending config change is applied on create and again on every
 * start, but only when isMainView is set; on start the UI is rebuilt if a change was applied.
 * While resumed, the activity attaches ads when its layout holds the ads container and registers
 * an action listener with the application, which onPause removes again.
 */
package com.mirotor.appdna;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mirotor.appdna.action.Action;
import com.mirotor.appdna.action.ActionContext;
import com.mirotor.appdna.action.ActionListener;
import com.mirotor.appdna.action.ShowViewAction;
import com.mirotor.appdna.tracking.Ads;

/**
 * A convenience Activity for presenting a model
 * 
 * <h3>Subclassing</h3> Subclasses override createUI() to build their UI from
 * the config settings found at dnaPath.
 */
public class AppDnaActivity extends FragmentActivity {
    protected String dnaPath;
    protected DnaMap dna;
    protected Ads ads;
    protected AppDna appDna;
    protected boolean isMainView = false;

    ActionListener listener;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dnaPath = getIntent().getStringExtra(AppDnaConstants.CONFIG_PATH);
        appDna = AppDna.restore(this);

        if (appDna == null) {
            // Nothing to show without a configuration: the activity closes instead of starting.
            Log.e("AppDnaActivity", "Error restoring AppDna");
            finish();
        } else
            dna = appDna.getDna().getObjectAt(dnaPath);

        // When restore failed, finish() does not end onCreate, so this call and createUI still
        // run; checkForDnaPending skips a null appDna, and createUI then sees dna as null.
        checkForDnaPending();

        createUI();
    }

    public void onStart() {
        // Covers changes that arrive after onCreate, for example while the activity was stopped,
        // by building the UI a second time before super.onStart.
        if (checkForDnaPending())
            createUI();

        super.onStart();
    }

    public void onResume() {
        super.onResume();

        try {
            // Only layouts that contain R.id.appdna_ads get ads, and a new Ads instance is made on
            // every resume; any exception is logged so that a failure here never stops the resume.
            View w = findViewById(R.id.appdna_ads);
            if (w != null) {
                ads = new Ads(this, R.id.appdna_ads);
                ads.start();
            }
        } catch (Exception e) {
            Log.e("Ads", "error attaching ads ", e);
        }

        // The listener is kept in a field so that onPause removes the same instance; each resume
        // makes a new one, whose counter c starts again at 1.
        AppDnaApplication.get().addActionListener(
                listener = new ActionListener() {
                    int c = 1;

                    @Override
                    public boolean preActionPerformed(Action action,
                            ActionContext context) {
                        // For each ShowViewAction it shows a short toast with a running number and
                        // the view type, for example "A1: list", but only when the ads container
                        // is a LinearLayout.
                        if (action instanceof ShowViewAction) {
                            ShowViewAction sva = (ShowViewAction) action;
                            View v = findViewById(R.id.appdna_ads);
                            if (v instanceof LinearLayout) {
                                Toast.makeText(
                                        AppDnaActivity.this,
                                        "A" + c++ + ": " + sva.getViewType(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Returning false leaves the result that
                        // AppDnaApplication.preActionPerformed ORs together from all listeners
                        // unchanged.
                        return false;
                    }

                    @Override
                    public void postActionPerformed(Action action,
                            ActionContext context) {
                    }
                });
    }

    public void onPause() {
        super.onPause();
        AppDnaApplication.get().removeActionListener(listener);
    }

    /**
     * Determine if a config update is pending, if so, apply it. And update the
     * config dependent variables.
     * 
     * @return true if pending changes were applied
     */
    protected boolean checkForDnaPending() {
        // isMainView starts false, so nothing is applied here unless a subclass sets it; after
        // applying, dna is read again at the same dnaPath from the new tree.
        boolean rc = false;
        // Check to see if a config change is pending
        if (isMainView && appDna != null && appDna.isDnaPending()) {
            appDna.applyPendingChanges();
            dna = appDna.getDna().getObjectAt(dnaPath);
            rc = true;
        }
        return rc;
    }

    /**
     * Utility method that will create / refresh the UI with configuration
     * settings.
     */
    protected void createUI() {

    }
};
