/*
 * Abstract Application base. It stores itself in a static field from the constructor and starts
 * NetworkManager in onCreate unless that already exists. It offers helpers for the keyboard, a
 * lazily built tracker and three SharedPreferences stores. Subclasses supply labels, resource ids
 * and behavior through the abstract methods.
 */
package com.garrinix.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.garrinix.androidcore.config.BaseAppConfig;
import com.garrinix.network.NetworkManager;

/**
 * Application base of the library. The instance is set when the application object is created, so
 * classes that read it while loading find it.
 */
public abstract class SabaApp extends BaseAppConfig {

    private static SabaApp instance;

    private TrackerWrapper appTracker;

    public SabaApp() {
        // Assigned before onCreate runs, so getInstance returns null only before the application
        // object is constructed.
        instance = this;
    }

    public static SabaApp getInstance() {
        return instance;
    }

    /** The Volley queue of the library's requests; one per process (a test host makes several applications). */
    @Override
    public void onCreate() {
        super.onCreate();
        if (NetworkManager.instance == null) NetworkManager.initialize(this);
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view still provides a window token for the call
            // below.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Synchronized so that concurrent first calls share one TrackerWrapper per application object.
     */
    public synchronized TrackerWrapper getAppTracker() {
        if (appTracker == null) {
            appTracker = new TrackerWrapper();
        }
        return appTracker;
    }

    public SharedPreferences getGlobalSharedPref() {
        // Two separate private files, for general settings and cookies, named by constants in this
        // package.
        return getSharedPreferences(Constants.SABA_PREF_NAME, Context.MODE_PRIVATE);
    }

    public SharedPreferences getCookiesSharedPref() {
        return getSharedPreferences(Constants.SABA_COOKIE_PREF_NAME, Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        // A third store, the framework default file, kept apart from both of the above.
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    public int getSelectorBackground() {
        return getSelectorResId();
    }

    public boolean isDebugMode() {
        return isUserAGoat();
    }

    public boolean isDebugBuild() {
        // True when the manifest marks the application debuggable, independent of isDebugMode.
        return (getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public abstract String getAppLabel();

    public abstract String getAppMarket();

    public abstract String getCampaignName();

    public abstract int getLauncherResId();

    public abstract int getNotificationResId();

    public abstract int getSelectorResId();

    public abstract String getGATrackingID();

    public abstract boolean allowGroupDownload();

    public abstract void startExternalWebView(Context context, String url);
}
