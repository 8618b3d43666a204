/*
 * Points the shared CellblockUtil hosts and key and the Tokenizer source labels at this app's
 * values, then runs the parent start-up, which registers types and sets AppDna.DEFAULT_NAME again
 * to the same value.
 */
package com.mirotor.novelas;

import android.content.pm.PackageManager;
import android.os.Build;

import com.mirotor.android.video.kiptronics.Tokenizer;
import com.mirotor.appdna.AppDna;
import com.mirotor.cb.CellblockUtil;
import com.mirotor.telemundo.TelemundoApplication;
import com.mirotor.telemundo.TelemundoUtils;

public class NovelasApplication extends TelemundoApplication {

    @Override
    public void onCreate() {
        AppDna.DEFAULT_NAME = "AppDna_" + TelemundoUtils.getAppVersion(this);

        CellblockUtil.API_HOST     = "http://apps.tv-network.example/api/";
        CellblockUtil.PAGE_HOST    = "http://apps.tv-network.example/novelas/page/";
        CellblockUtil.SEARCH_HOST  = "http://apps.tv-network.example/novelas/search/";
        CellblockUtil.GALLERY_HOST = "http://apps.tv-network.example/gallery/";

        CellblockUtil.API_KEY = "YOUR_API_KEY";

        Tokenizer.SOURCE1 = "Novelas | Android " + Build.MODEL;

        // Version "2.1.0" gives SOURCE2 "Novelas_2_1_0"; if the package is not found, SOURCE2
        // keeps its earlier value.
        try {
            Tokenizer.SOURCE2 = "Novelas_" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName.replace(".", "_");
        } catch (PackageManager.NameNotFoundException e) {
        }

        super.onCreate();
    }

}
