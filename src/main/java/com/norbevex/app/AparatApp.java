/*
 * Serves as the application object: it sets up crash reporting, preferences, dependency injection,
 * debugging tools and attribution tracking in onCreate, and it clears or creates working folders
 * on a background thread. Activities, fragments and services get their injection subcomponents
 * from the static getComponent helpers, all of which extend the single appComponent built in
 * onCreate. Video playback gets its data sources from buildDataSourceFactory. That method stacks
 * an HTTP factory, a default factory and a cache factory over one download cache. The cache is
 * created lazily in a folder under the app storage directory.
 */
package com.norbevex.app;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.norbevex.R;
import com.norbevex.config.NativeLoader;
import com.norbevex.config.StethoWrapper;
import com.norbevex.injectors.components.ActivityComponent;
import com.norbevex.injectors.components.AppComponent;
import com.norbevex.injectors.components.DaggerAppComponent;
import com.norbevex.injectors.components.FragmentComponent;
import com.norbevex.injectors.components.ServiceComponent;
import com.norbevex.injectors.modules.AppModule;
import com.norbevex.model.User;
import com.norbevex.utils.AndroidUtilities;
import com.norbevex.utils.Constants;
import com.norbevex.utils.NotificationTree;
import com.chibatching.kotpref.Kotpref;
import com.chibatching.kotpref.gsonpref.KotprefGsonExtentionsKt;
import com.crashlytics.android.Crashlytics;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.gson.Gson;
import com.garrinix.androidcore.injectors.modules.ActivityModule;
import com.garrinix.androidcore.injectors.modules.BaseAppModule;
import com.garrinix.androidcore.injectors.modules.FragmentModule;
import com.garrinix.androidcore.injectors.modules.ServiceModule;
import com.garrinix.androidcore.utils.LocaleHelper;
import com.garrinix.app.SabaApp;
import com.garrinix.util.CacheManager;
import com.garrinix.util.DeviceInfo;
import com.garrinix.util.Prefs;

import io.fabric.sdk.android.Fabric;
import io.reactivex.Single;
import io.reactivex.internal.util.NotificationLite;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.jetbrains.annotations.Nullable;

import timber.log.Timber;

public class AparatApp extends SabaApp {
    public static final String DOWNLOADS_DIR_NAME = "downloads";

    public static final String KEY_LAST_GCM_REGISTER_TIME = "key_last_gcm_register_time";
    public static final String KEY_GCM_REGISTERED_ON_SERVER = "key_gcm_registered_on_server";
    public static final String KEY_ONE_SIGNAL_IDS = "key_onesignal_ids";

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000. This fits in an int, so the int arithmetic does not
     * overflow before it is widened to long.
     */
    public static final long DAY_IN_MILLISECONDS = 24 * 60 * 60 * 1000;

    /**
     * Public mutable fields that other code reads and writes directly. Nothing in this class
     * synchronizes them.
     */
    public String mPlayingRadioUid = "";
    public long mPlayingRadioProgress = 0;

    public File storageDir;
    public AppComponent appComponent;
    public AdjustLifecycleCallbacks adjustLifecycleCallbacks = null;
    /**
     * Created on first use by getDownloadCache and reused after that, so every data source factory
     * shares one cache over the same downloads folder.
     */
    public Cache downloadCache;

    /**
     * Wraps the default factory so reads consult downloadCache first, and local cache files are
     * read through FileDataSourceFactory. With a null write-sink factory, the resulting sources
     * only read from the cache and never write fetched data into it. Static so it can be called
     * without an app instance.
     */
    public static CacheDataSourceFactory createCacheDataSourceFactory(DefaultDataSourceFactory defaultDataSourceFactory, Cache downloadCache) {
        return new CacheDataSourceFactory(downloadCache, defaultDataSourceFactory, new FileDataSourceFactory(), null,
                2, null);
    }

    @Override
    public String getAppLabel() {
        return "Aparat";
    }

    @Override
    public String getAppMarket() {
        return "G";
    }

    @Override
    public String getCampaignName() {
        return "NOCAMP";
    }

    @Override
    public int getLauncherResId() {
        return R.mipmap.ic_launcher;
    }

    @Override
    public int getNotificationResId() {
        return R.drawable.ic_stat_ic_notification_icon;
    }

    @Override
    public String getGATrackingID() {
        return getString(R.string.ga_trackingId);
    }

    @Override
    public boolean allowGroupDownload() {
        return false;
    }

    @Override
    public int getSelectorResId() {
        return R.drawable.list_selector;
    }

    @Override
    public void attachBaseContext(@Nullable Context base) {
        // The base context passes through LocaleHelper before it reaches super, so resources
        // resolved from this context use the locale LocaleHelper chooses.
        super.attachBaseContext(LocaleHelper.INSTANCE.onAttach(base));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies LocaleHelper to this context after each configuration change.
        LocaleHelper.INSTANCE.onAttach(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // NotificationTree is planted only when isUserAGoat() returns true. Otherwise no Timber
        // tree is planted here, so Timber calls in this class are not routed anywhere by this
        // code.
        if (isUserAGoat()) {
            Timber.plant(new NotificationTree());
        }

        Fabric.with(this, new Crashlytics());
        // Kotpref must be initialised before its Gson extension is set on the next line.
        Kotpref.INSTANCE.init(this);
        KotprefGsonExtentionsKt.setGson(Kotpref.INSTANCE, new Gson());
        Crashlytics.setString("GIT_SHA", "7f09d355");
        Crashlytics.setString("BUILD_TIME", "01-14-2020 10:24:37 AM UTC");
        CacheManager.initialize(this);

        // Any exception while reading the current user is only logged, so crash reporting setup
        // never aborts app start. Signed-out sessions get the fixed placeholder "NOT_LOGGED_IN"
        // for both fields.
        try {
            if (User.IsSignedIn()) {
                User current = User.getCurrentUser();
                Crashlytics.setUserEmail(current.getEmail());
                Crashlytics.setUserName(current.getUserName());
            } else {
                Crashlytics.setUserEmail("NOT_LOGGED_IN");
                Crashlytics.setUserName("NOT_LOGGED_IN");
            }
        } catch (Exception ex) {
            Timber.d(ex, "while setting user info in fabric");
        }


        // Runs on the io scheduler so file work does not block onCreate, which is not subscribed
        // to the result. Files already in compressedVideoFiles are deleted; the folder is created
        // if it is missing.
        Single
                .fromCallable(() -> {
                    File compressFolder = new File(SabaApp.getInstance().getExternalCacheDir(), "compressedVideoFiles");

                    if (compressFolder.exists()) {
                        for (File file : compressFolder.listFiles())
                            file.delete();
                    } else
                        compressFolder.mkdirs();


                    File uploadRecordFolders = new File(Constants.INSTANCE.getUPLOAD_RECORD_PATH());
                    if (!uploadRecordFolders.exists())
                        uploadRecordFolders.mkdirs();


                    // RxJava's Single cannot emit null, so the callable returns a non-null marker
                    // value that nobody reads.
                    return NotificationLite.complete();
                })
                .subscribeOn(Schedulers.io())
                .subscribe();

        NativeLoader.initNativeLibs(this);

        // Built here and not lazily, so the static getComponent helpers below depend on onCreate
        // having run first.
        appComponent = DaggerAppComponent.builder()
                                         .appModule(new AppModule())
                                         .baseAppModule(new BaseAppModule(this))
                                         .build();

        //region Stetho
        StethoWrapper stethoWrapper = new StethoWrapper(this);
        stethoWrapper.setup();
        //endregion

        new Prefs.Builder()
                .setContext(this)
                .setMode(Context.MODE_PRIVATE)
                .setPrefsName(getPackageName())
                .setUseDefaultSharedPreference(true)
                .build();

        // The return value is discarded; the call is made only for what getAppTracker does on
        // first access.
        getAppTracker();

        // These two update keys are removed on every app start, so their state never carries over
        // from a previous process.
        Prefs.remove("key_update_ready");
        Prefs.remove("key_update_in_progress");

        final AdjustConfig config = new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION, true);
        config.setLogLevel(LogLevel.SUPRESS);
        Adjust.onCreate(config);

        // Kept in a field so onTerminate can unregister the same instance.
        adjustLifecycleCallbacks = new AdjustLifecycleCallbacks();
        this.registerActivityLifecycleCallbacks(adjustLifecycleCallbacks);
    }

    @Override
    public void onTerminate() {
        // Null only if onCreate did not get as far as registering the callbacks.
        if (adjustLifecycleCallbacks != null)
            this.unregisterActivityLifecycleCallbacks(adjustLifecycleCallbacks);

        super.onTerminate();
    }

    @NonNull
    public static ActivityComponent getComponent(AppCompatActivity activity) {
        // The application context must be an AparatApp with appComponent already built. The result
        // is a fresh ActivityComponent scoped to this activity.
        return ((AparatApp) (activity.getApplicationContext())).appComponent.plus(new ActivityModule(activity));
    }

    @NonNull
    public static FragmentComponent getComponent(Fragment fragment) {
        // The fragment must be attached. getActivity() and getContext() are read directly, and the
        // host must be an AppCompatActivity for the cast to succeed.
        AppCompatActivity activity = (AppCompatActivity) fragment.getActivity();

        // Chains two subcomponents: activity scope first, then fragment scope on top of it.
        return ((AparatApp) (fragment.getContext().getApplicationContext()))
                .appComponent
                .plus(new ActivityModule(activity))
                .plus(new FragmentModule(fragment));
    }

    @NonNull
    public static ServiceComponent getComponent(Service service) {
        return ((AparatApp) (service.getApplicationContext())).appComponent.plus(new ServiceModule(service));
    }

    @NonNull
    public AppComponent getComponent() {
        return appComponent;
    }

    @Override
    public void startExternalWebView(Context context, String url) {
        AndroidUtilities.INSTANCE.startExternalWebviewWithFallback(context, url);
    }

    /**
     * Builds a three-layer chain. The HTTP factory carries the device user agent, the default
     * factory adds support for non-HTTP URIs, and the outer cache factory reads from the shared
     * download cache. The same listener is passed to both inner layers.
     */
    public DataSource.Factory buildDataSourceFactory(TransferListener bandwidthMeter) {
        DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(this, bandwidthMeter, buildHttpDataSourceFactory(bandwidthMeter));
        return createCacheDataSourceFactory(defaultDataSourceFactory, getDownloadCache());
    }

    /**
     * Resolved once and kept in storageDir. The external files dir can be null when external
     * storage is unavailable, and then internal storage is used.
     */
    private File ensureStorageDir() {
        if (storageDir == null) {
            storageDir = getExternalFilesDir(null);

            if (storageDir == null) {
                storageDir = getFilesDir();
            }
        }

        return storageDir;
    }

    /**
     * Synchronized so concurrent first calls cannot create two SimpleCache instances over the same
     * downloads folder, which SimpleCache does not allow. NoOpCacheEvictor never removes entries,
     * so cached content stays until deleted explicitly.
     */
    private synchronized Cache getDownloadCache() {
        if (downloadCache == null) {
            File downloadContentDirectory = new File(ensureStorageDir(), DOWNLOADS_DIR_NAME);
            downloadCache = new SimpleCache(downloadContentDirectory, new NoOpCacheEvictor());
        }
        return downloadCache;
    }

    public HttpDataSource.Factory buildHttpDataSourceFactory(TransferListener listener) {
        return new DefaultHttpDataSourceFactory(DeviceInfo.getInstance().getUserAgent(), listener);
    }

    /**
     * Forwards activity pause and resume to Adjust so its session tracking follows the foreground
     * activity. The private constructor means only AparatApp creates it.
     */
    public static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        private AdjustLifecycleCallbacks() {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }
    }
}
