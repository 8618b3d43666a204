/*
 * Sets the AppDna default name from the app version. It then replaces the factory with one that
 * maps short type names to fully qualified class names, and registers all of them before
 * delegating to the parent onCreate.
 */
package com.mirotor.telemundo;

import com.mirotor.appdna.AppDna;
import com.mirotor.appdna.AppDnaApplication;
import com.mirotor.appdna.ObjectFactory;

public class TelemundoApplication extends AppDnaApplication {

    @Override
    public void onCreate() {
        AppDna.DEFAULT_NAME = "AppDna_" + TelemundoUtils.getAppVersion(this);

        factory = new ObjectFactory();

        factory.addType("TelemundoTabBarActivity", "com.mirotor.telemundo.tabactivity.TelemundoTabBarActivity");
        factory.addType("TabSwitcher", "com.mirotor.telemundo.tabactivity.TelemundoTabSwitcher");
        // The name NovelasHomeViewController resolves to the class TelemundoHomeViewController, so
        // the key and the class name need not match.
        factory.addType("NovelasHomeViewController", "com.mirotor.telemundo.home.TelemundoHomeViewController");

        factory.addType("TelemundoShowtonViewController", "com.mirotor.telemundo.show.TelemundoShowtonViewController");
        // Both show controller names map to the same TelemundoShowtonViewController class, so
        // either name yields that type.
        factory.addType("TelemundoShowViewController", "com.mirotor.telemundo.show.TelemundoShowtonViewController");
        factory.addType("TelemundoShowsDataSource", "com.mirotor.telemundo.show.TelemundoShowsDataSource");
        factory.addType("TelemundoShowtonBannerDataSource", "com.mirotor.telemundo.show.TelemundoShowtonBannerDataSource");
        factory.addType("TelemundoShowtonBadgeDataSource", "com.mirotor.telemundo.show.TelemundoShowtonBadgeDataSource");

        factory.addType("TelemundoSearchViewController", "com.mirotor.telemundo.search.TelemundoSearchViewController");
        factory.addType("TelemundoShowInteractiveSearchAction", "com.mirotor.telemundo.search.TelemundoShowInteractiveSearchAction");
        factory.addType("TelemundoShowManageAccountsAction", "com.mirotor.telemundo.accounts.TelemundoShowManageAccountsAction");
        factory.addType("TelemundoShowTwitterAction", "com.mirotor.telemundo.twitter.TelemundoShowTwitterAction");
        factory.addType("TelemundoShowScheduleAction", "com.mirotor.telemundo.schedule.TelemundoShowScheduleAction");

        // super.onCreate() runs last, only after the factory has been assigned and filled.
        super.onCreate();
    }

}
