/*
 * Keeps one repeating refresh countdown for each AppDna model, held in a Hashtable keyed by the
 * model. add reads the refresh interval in seconds, taken from the pending config when one exists
 * and otherwise from the current one, and then creates, restarts or cancels that model's Updater.
 * An Updater sleeps for the interval on an AsyncTask and then downloads the model, acting as its
 * own listener. Both success and failure call add again, so the cycle repeats with the latest
 * interval until the interval drops to zero or the updater is cancelled.
 */
package com.mirotor.appdna;

import android.os.AsyncTask;
import android.os.Build;

import com.mirotor.appdna.event.AppDnaEvent;
import com.mirotor.appdna.event.AppDnaListener;

import java.util.Hashtable;
import java.util.Map;

public class AppDnaUpdater {
    protected static AppDnaUpdater singleton;

    protected Map<AppDna, Updater> updaters = new Hashtable<AppDna, Updater>();

    public static AppDnaUpdater get() {
        if (singleton == null)
            singleton = new AppDnaUpdater();
        return singleton;
    }

    /**
     * One per model: task is the current countdown, refresh its length in seconds, and cancelled
     * stops any rescheduling from download callbacks that arrive late.
     */
    protected class Updater implements AppDnaListener {
        protected AppDna appDna;
        protected AsyncTask<Void, Void, Object> task;
        protected boolean cancelled = false;
        protected int refresh;

        public Updater(AppDna dna, int refreshInSeconds) {
            this.appDna = dna;
            this.refresh = refreshInSeconds;
        }

        public void start() {

            // Cancelling the previous task ensures that only one countdown per updater is running
            // at a time.
            if (task != null) {
                task.cancel(true);
            }

            task = new AsyncTask<Void, Void, Object>() {
                @Override
                protected void onPostExecute(Object result) {
                    if (!isCancelled())
                        appDna.download(Updater.this);
                }

                @Override
                protected Object doInBackground(Void... params) {
                    try {
                        // cancel(true) interrupts the sleep, ending it early; a cancelled task
                        // gets no onPostExecute, and the isCancelled check there guards the same
                        // case.
                        Thread.sleep(refresh * 1000);
                    } catch (Exception x) {
                    }
                    return null;
                }
            };
            cancelled = false;
            // On Honeycomb and later, the thread pool keeps sleeping countdowns from blocking the
            // default serial executor and other AsyncTasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }
        }

        public void cancel() {
            cancelled = true;
            if (task != null) {
                task.cancel(true);
                task = null;
            }
        }

        @Override
        public boolean update(AppDnaEvent evt) {
            // Returns false once the updater is cancelled, telling the download that this listener
            // no longer wants progress.
            return !cancelled;
        }

        @Override
        public void success(AppDnaEvent evt) {
            // Either outcome calls add again, which reads the interval anew and schedules the next
            // countdown.
            task = null;
            if (!cancelled)
                AppDnaUpdater.this.add(appDna);
        }

        @Override
        public void failed(AppDnaEvent evt) {
            task = null;
            if (!cancelled)
                AppDnaUpdater.this.add(appDna);
        }
    }

    /**
     * Add an appDna model for periodic refresh. Reuses any updater already
     * associated with it, and cancels it when no refresh rate is defined.
     */
    public void add(AppDna appDna) {

        // Set a count down, when it reaches zero. Do an update. Keep
        // repeating if the refresh rate is still defined.

        int refresh = 0;

        // Check for refresh rate. Grab the refresh from the pending
        // apply.
        DnaMap pending = appDna.getPendingDna();
        // A pending config takes precedence; for example, a pending refresh of 60 with a current
        // refresh of 300 gives 60, and missing or non-numeric values count as 0.
        if (pending != null)
            refresh = pending.getInt("refresh", 0);
        else if (appDna.getDna() != null)
            refresh = appDna.getDna().getInt("refresh", 0);

        Updater old = updaters.get(appDna);
        if (old == null) {
            // A model without a positive interval and without an updater is simply not tracked.
            if (refresh <= 0)
                return;

            old = new Updater(appDna, refresh);
            updaters.put(appDna, old);
        } else {
            if (refresh <= 0) {
                old.cancel();
                updaters.remove(appDna);
                return;
            }

            // The existing updater takes the new interval, and start cancels its running countdown
            // before starting a fresh one.
            old.refresh = refresh;
        }

        old.start();
    }

    public void remove(AppDna appDna) {
        Updater old = updaters.remove(appDna);
        if (old != null)
            old.cancel();
    }

    public void removeAll() {
        // Every countdown is cancelled before the map is emptied, so no timer keeps running
        // without an entry in the map.
        for (Updater u : updaters.values()) {
            if (u != null)
                u.cancel();
        }
        updaters.clear();
    }
}
