/*
 * Static helpers for the activity's content area. They swap fragments in R.id.content and store ad
 * and analytics values in a fragment's argument Bundle. The getContentFragments* readers return
 * those values for whichever fragment fills that container, and updateAd uses an ad key and id to
 * show a banner chosen through the AppDna data. Other helpers load images or HTML into views and
 * report whether the view was found.
 */
package com.mirotor.telemundo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.mirotor.android.view.drawable.AsyncImageViewHandler;
import com.mirotor.appdna.AppDna;
import com.mirotor.appdna.AppDnaApplication;
import com.google.ads.AdSpec;
import com.google.ads.DoubleClickSpec;
import com.google.ads.GoogleAdView;

import java.util.ArrayList;
import java.util.List;

public class TelemundoUtils {

    /**
     * Reuses an existing fragment with this tag by detaching and then reattaching it in two
     * commits, which rebuilds its view. It returns false when no live fragment has the tag,
     * leaving the caller to create one.
     */
    public static boolean restoreFragment(FragmentManager fman, String tag) {
        Fragment fragment = fman.findFragmentByTag(tag);
        // A fragment kept only in the back stack is not restored: a new one is pushed instead.
        if (fragment != null && fragment.isRemoving()) {
            fragment = null;
        }
        // An already detached fragment skips the detach step and is only attached.
        if (fragment != null && !fragment.isDetached()) {
            FragmentTransaction ft = fman.beginTransaction();
            ft.detach(fragment);
            ft.commit();
        }
        if (fragment != null) {
            FragmentTransaction ft = fman.beginTransaction();
            ft.attach(fragment);
            ft.commit();
        }
        return fragment != null;
    }

    /**
     * Stores the ad and analytics values in the fragment's arguments, then replaces the content
     * fragment and records the change on the back stack so Back returns to the previous screen. If
     * this fragment already fills R.id.content, nothing is committed, but its arguments are still
     * updated.
     */
    public static void pushFullContentFragment(FragmentActivity context, Fragment fragment, String tag,
                                               String adKey, String adId,
                                               String section, String subsection, String label) {
        addAdParams(fragment, adKey, adId);
        addAnalyticsParams(fragment, section, subsection, label);
        FragmentManager fm = context.getSupportFragmentManager();
        Fragment oldFragment = fm.findFragmentById(R.id.content);
        if (oldFragment != fragment) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content, fragment, tag);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    /**
     * Like pushFullContentFragment, but with no back-stack entry or transition, so Back does not
     * return to the replaced screen.
     */
    public static void switchFullContentFragment(FragmentActivity context, Fragment fragment, String tag,
                                               String adKey, String adId,
                                               String section, String subsection, String label) {
        addAdParams(fragment, adKey, adId);
        addAnalyticsParams(fragment, section, subsection, label);
        switchFragment(context, fragment, R.id.content, tag);
    }

    /**
     * Replaces whatever fills target with fragment; no transaction is made when it is already
     * there.
     */
    public static void switchFragment(FragmentActivity context, Fragment fragment, int target, String tag) {
        FragmentManager fm = context.getSupportFragmentManager();
        Fragment oldFragment = fm.findFragmentById(target);
        if (oldFragment != fragment) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(target, fragment, tag);
            ft.commit();
        }
    }

    public static boolean removeFragment(FragmentActivity activity, String tag) {
        boolean found = false;
        Fragment frag = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (frag != null) {
            found = true;
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.remove(frag);
            ft.commit();
        }
        return found;
    }

    /**
     * Shows the loadingId drawable at once and lets AsyncImageViewHandler load url into the view.
     * It returns false and does nothing when viewId is missing or not an ImageView.
     */
    public static boolean setAsyncImageView(View container, int viewId, int loadingId, String url) {
        boolean found = false;
        View view = container.findViewById(viewId);
        if (view != null && view instanceof ImageView) {
            found = true;
            ((ImageView)view).setImageResource(loadingId);
            new AsyncImageViewHandler((ImageView)view, null, url);
        }
        return found;
    }

    public static boolean setAsyncImageView(View container, int viewId, String url) {
        boolean found = false;
        View view = container.findViewById(viewId);
        if (view != null && view instanceof ImageView) {
            found = true;
            new AsyncImageViewHandler((ImageView)view, null, url);
        }
        return found;
    }

    /**
     * Loads content as an HTML string in UTF-8 with no base URL.
     */
    public static boolean setWebViewWithContent(View container, int viewId, String content) {
        boolean found = false;
        View view = container.findViewById(viewId);
        if (view != null && view instanceof WebView) {
            found = true;
            ((WebView)view).loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
        return found;
    }

    /**
     * Creates the arguments Bundle when the fragment has none; a null adKey or adId leaves any
     * value already stored under that name untouched.
     */
    public static Fragment addAdParams(Fragment fragment, String adKey, String adId) {
        if (fragment.getArguments() == null) {
            fragment.setArguments(new Bundle());
        }
        if (adKey != null) {
            fragment.getArguments().putString("adKey", adKey);
        }
        if (adId != null) {
            fragment.getArguments().putString("adId", adId);
        }
        return fragment;
    }

    /**
     * Same rule as addAdParams for the three analytics keys that the getContentFragmentsAnalytics*
     * methods read back.
     */
    public static Fragment addAnalyticsParams(Fragment fragment, String section, String subsection, String label) {
        if (fragment.getArguments() == null) {
            fragment.setArguments(new Bundle());
        }
        if (section != null) {
            fragment.getArguments().putString("analytics_section", section);
        }
        if (subsection != null) {
            fragment.getArguments().putString("analytics_subsection", subsection);
        }
        if (label != null) {
            fragment.getArguments().putString("analytics_label", label);
        }
        return fragment;
    }

    /**
     * Does nothing unless the activity has an R.id.adframe. Otherwise it picks an ad spec string
     * from the AppDna data, fills its placeholders and shows it in R.id.adview. The frame is
     * hidden when no spec is found or the network is down.
     */
    public static void updateAd(Activity ctxt, String adKey, String adId) {
        if (ctxt.findViewById(R.id.adframe) != null) {
            // An ad id of the form "key | id" carries its own ad key
            if (adId != null && adId.contains(" | ")) {
                // Example: "drama | 123" gives adKey "drama" and adId "123"; the 3 skips the
                // separator.
                int idx = adId.indexOf(" | ");
                adKey = adId.substring(0, idx);
                adId = adId.substring(idx+3, adId.length());
            }
            String spec = null;
            // Lookup order with an adId: adTags/showTags/<adKey>, then adTags/showTags/default,
            // then adTags/<adKey> and adTags/default. Without an adKey the spec stays null and the
            // frame is hidden.
            if (adKey != null) {
                if (adId != null) {
                    spec = AppDna.get().getDna().getStringAt("adTags/showTags/" + adKey, null);
                }
                if (adId != null && spec == null) {
                    spec = AppDna.get().getDna().getStringAt("adTags/showTags/default", null);
                }
                if (spec == null) {
                    spec = AppDna.get().getDna().getStringAt("adTags/" + adKey, null);
                }
                if (spec == null) {
                    spec = AppDna.get().getDna().getStringAt("adTags/default", null);
                }
            }
            if (spec != null && AppDnaApplication.get().isNetworkAvailable()) {
                ctxt.findViewById(R.id.adframe).setVisibility(View.VISIBLE);
                String platprops = AppDna.get().getDna().getStringAt("adPlatformProps/android", "");
                // [PLATFORM_PROPS] becomes the android platform properties or an empty string, and
                // [SHOW_CODE] becomes the adId or an empty string.
                spec = spec.replace("[PLATFORM_PROPS]", platprops);
                spec = spec.replace("[SHOW_CODE]", adId == null ? "" : adId);
                DoubleClickSpec mySpec = new DoubleClickSpec(spec) {
                    @Override
                    public List generateParameters(Context context) {
                        // Adds a csit parameter from appSettings/csitInDARTRequest, "0" when
                        // unset, to the parameters the library generates.
                        List<AdSpec.Parameter> result = new ArrayList(super.generateParameters(context));
                        result.add(new AdSpec.Parameter("csit", AppDna.get().getDna().getStringAt("appSettings/csitInDARTRequest", "0")));
                        return result;
                    }
                };
                mySpec.setCustomSize(300, 50);
                GoogleAdView adView = (GoogleAdView) ctxt.findViewById(R.id.adview);
                mySpec.generateParameters(ctxt).toString();
                System.out.println(mySpec.generateParameters(ctxt).toString());
                adView.showAds(mySpec);
                System.err.println("AdKey: " + adKey + ", adId: " + adId);
            } else {
                ctxt.findViewById(R.id.adframe).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Assumes ctxt is a FragmentActivity, since the cast fails otherwise. It returns null when
     * nothing fills R.id.content or that fragment has no arguments.
     */
    public static Bundle getContentFragmentBundle(Activity ctxt) {
        Fragment frag = ((FragmentActivity)ctxt).getSupportFragmentManager().findFragmentById(R.id.content);
        return frag == null ? null : frag.getArguments();
    }

    /**
     * The getContentFragments* readers return null when there is no content fragment, no Bundle or
     * no such key.
     */
    public static String getContentFragmentsAdId(Activity ctxt) {
        Bundle bundle = getContentFragmentBundle(ctxt);
        return bundle == null ? null : bundle.getString("adId");
    }

    public static String getContentFragmentsAdKey(Activity ctxt) {
        Bundle bundle = getContentFragmentBundle(ctxt);
        return bundle == null ? null : bundle.getString("adKey");
    }

    public static String getContentFragmentsAnalyticsSection(Activity ctxt) {
        Bundle bundle = getContentFragmentBundle(ctxt);
        return bundle == null ? null : bundle.getString("analytics_section");
    }

    public static String getContentFragmentsAnalyticsSubsection(Activity ctxt) {
        Bundle bundle = getContentFragmentBundle(ctxt);
        return bundle == null ? null : bundle.getString("analytics_subsection");
    }

    public static String getContentFragmentsAnalyticsLabel(Activity ctxt) {
        Bundle bundle = getContentFragmentBundle(ctxt);
        return bundle == null ? null : bundle.getString("analytics_label");
    }

    /**
     * Returns the versionName of the app's package, or an empty string if the package is not
     * found.
     */
    public static String getAppVersion(Application app) {
        String version = "";
        try {
            PackageInfo packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

}
