/*
 * Start-up screen that acts once the AppDna being loaded succeeds. It registers that AppDna for
 * updates, applies its pending changes and may show a sponsor image from the gallery. It then
 * starts the main activity after a delay.
 */
package com.mirotor.telemundo;

import android.widget.ImageView;

import com.mirotor.android.view.drawable.AsyncImageViewHandler;
import com.mirotor.appdna.AppDna;
import com.mirotor.appdna.AppDnaStartupActivity;
import com.mirotor.appdna.AppDnaUpdater;
import com.mirotor.appdna.event.AppDnaEvent;
import com.mirotor.cb.CellblockUtil;

public class TelemundoActivity extends AppDnaStartupActivity {

    protected TelemundoActivity(String defaultAppDnaUrl) {
        super(defaultAppDnaUrl);
    }

    @Override
    public void success(AppDnaEvent evt) {
        AppDna appDna = evt.getAppDna();

        // Events for an AppDna other than the one being loaded are ignored.
        if (loading == appDna) {
            AppDnaUpdater.get().add(appDna);
            if (!alreadyStartedMainActivity) {
                appDna.applyPendingChanges();
                double displaySec = 0.2f;
                String sponsorFrameId = AppDna.get().getDna().getStringAt("appSettings/sponsorImageId", "");
                if (!sponsorFrameId.equals("")) {
                    displaySec = AppDna.get().getDna().getDoubleAt("appSettings/sponsorDisplaySeconds", 0.2);
                    new AsyncImageViewHandler((ImageView) findViewById(R.id.sponsor_ad), null, CellblockUtil.GALLERY_HOST + sponsorFrameId + "-10.jpg");
                }
                // Keep the startup screen for at least 2 seconds overall and for the sponsor display time
                findViewById(android.R.id.content).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startMainActivity(appDna);
                    }
                }, Math.max(2000-(System.currentTimeMillis()-startTime), (int)(1000.0*displaySec)));
            }
        }
    }

}
