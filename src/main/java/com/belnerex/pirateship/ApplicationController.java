/*
 * Builds the app's shared services once in onCreate and hands them out through static getters:
 * REST clients, an event bus, disk and object caches, an image loader, analytics trackers and the
 * preferences file. onCreate sets the order: the context is stored first, the object cache is
 * built on top of the disk cache, and the saved access token is applied last to a REST client
 * built earlier. Every static getter returns null until onCreate has run, and the preference
 * helpers also need the stored context. Layout helpers use screen and dimension resources to
 * decide whether a list pane and a detail pane fit side by side.
 */
package com.belnerex.pirateship;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.iainconnor.objectcache.CacheManager;
import com.iainconnor.objectcache.DiskCache;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;
import com.belnerex.junkdrawer.DimensionHelpers;
import com.belnerex.pirateship.events.ThreadedBus;
import com.belnerex.pirateship.rest.AirportsRestApi;
import com.belnerex.pirateship.rest.AirportsRestApiService;
import com.belnerex.pirateship.rest.AnalyticsRestApi;
import com.belnerex.pirateship.rest.AnalyticsRestApiService;
import com.belnerex.pirateship.rest.PPRestApi;
import com.belnerex.pirateship.rest.PPRestApiService;
import com.belnerex.pirateship.rest.RestApi;
import com.belnerex.pirateship.rest.RestApiService;
import com.belnerex.pirateship.rest.models.CurrentUser;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class ApplicationController extends Application {

    /**
     * Set from the application context at the start of onCreate.
     */
    public static String PACKAGE_NAME;

    public enum TrackerName {
        APP_TRACKER,
    }

    /**
     * Trackers created on demand by getTracker, at most one per TrackerName; in this class the map
     * is only read and written inside that synchronized method.
     */
    protected static HashMap<TrackerName, Tracker> analyticsTrackerMap = new HashMap<>();

    public static RestApi getRestApi() {
        return restApi;
    }

    public static RestApiService getRestService() {
        return restApi.getService();
    }

    public static PPRestApi getPPRestApi() {
        return ppRestApi;
    }

    public static PPRestApiService getPPRestService() {
        return ppRestApi.getService();
    }

    public static AnalyticsRestApi getAnalyticsRestApi() {
        return analyticsRestApi;
    }

    public static AnalyticsRestApiService getAnalyticsRestService() {
        return analyticsRestApi.getService();
    }

    public static AirportsRestApiService getAirportsRestApiService() {
        return airportRestApi.getService();
    }

    public static Bus getEventBus() {
        return eventBus;
    }

    public static DiskCache getDiskCache() {
        return diskCache;
    }

    /**
     * Reads the settings key with false as the default, so images stay on until the user sets the
     * flag.
     */
    public static boolean imagesDeactivated() {
        if (getSharedPreferences().getBoolean(getGlobalContext().getString(R.string.settings_key_deactivate_images), false)) {
            return true;
        } else {
            return false;
        }
    }

    public static CacheManager getObjectCache() {
        return objectCache;
    }

    public static Context getGlobalContext() {
        return applicationContext;
    }

    /**
     * Compares the running_in_tablet_mode resource string with "true"; any other value, including
     * a different letter case, gives false.
     */
    public static boolean isTablet() {
        if (applicationContext.getString(R.string.running_in_tablet_mode).equals("true")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens the settings file named by R.string.settings_file in private mode on first use and
     * reuses it afterwards, so applicationContext must already be set by onCreate.
     */
    public static SharedPreferences getSharedPreferences() {
        if (sharedPreferences == null) {
            sharedPreferences = getGlobalContext().getSharedPreferences(getGlobalContext().getString(R.string.settings_file), Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    /**
     * commit writes synchronously on the calling thread, so the value is stored when the method
     * returns; putInt and putBoolean follow the same pattern.
     */
    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static AirportsRestApi getAirportsRestApi() {
        return airportRestApi;
    }

    /**
     * Static holders filled by onCreate; each one stays null until then.
     */
    protected static RestApi restApi;
    protected static PPRestApi ppRestApi;
    protected static AnalyticsRestApi analyticsRestApi;
    protected static Bus eventBus;
    protected static DiskCache diskCache;
    protected static AirportsRestApi airportRestApi;
    protected static CacheManager objectCache;
    protected static Picasso imageLoader;
    protected static SharedPreferences sharedPreferences;
    protected static Context applicationContext;
    protected static Locale appLocale;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install adds the secondary dex files to the class loader, and it runs here so
        // that this happens before onCreate touches classes that may live in them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        PACKAGE_NAME = getApplicationContext().getPackageName();

        applicationContext = getApplicationContext();

        // Built from the language and country resource strings rather than from
        // Locale.getDefault().
        appLocale = new Locale(getString(R.string.locale_language), getString(R.string.locale_country));

        eventBus = generateEventBus();

        restApi = new RestApi(getApplicationContext());

        ppRestApi = new PPRestApi(getApplicationContext());

        airportRestApi = new AirportsRestApi(getApplicationContext());

        analyticsRestApi = new AnalyticsRestApi(getApplicationContext());

        createImageLoader();

        diskCache = generateDiskCache();

        // Must come after generateDiskCache because generateObjectCache reads the diskCache field,
        // which is null if creating the disk cache failed.
        objectCache = generateObjectCache();

        Fabric.with(getApplicationContext(), new Crashlytics());

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        // setup facebook
        FacebookSdk.sdkInitialize(getApplicationContext());


        // Initialise App Events for facebook
        AppEventsLogger.activateApp(this);

        // Runs last because it writes the stored token into restApi, which must already exist.
        setupAccessToken();
    }

    /**
     * Synchronized so that two callers cannot both miss the map and create duplicate trackers.
     */
    public static synchronized Tracker getTracker(TrackerName trackerId) {
        // Without Play Services, analytics is opted out on every call, but a tracker is still
        // created and returned.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(applicationContext) != ConnectionResult.SUCCESS) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(applicationContext);
            analytics.setAppOptOut(true);
        }
        if (!analyticsTrackerMap.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(applicationContext);
            // Only APP_TRACKER has a creation branch; its tracker uses the ga_trackingId resource
            // and has advertising-id collection enabled.
            if (trackerId == TrackerName.APP_TRACKER) {
                Tracker t = analytics.newTracker(applicationContext.getString(R.string.ga_trackingId));
                t.enableAdvertisingIdCollection(true);
                analyticsTrackerMap.put(trackerId, t);
            }
        }
        return analyticsTrackerMap.get(trackerId);
    }

    protected void createImageLoader() {
        Picasso.Builder builder = new Picasso.Builder(this);
        imageLoader = builder.build();
    }

    public static Picasso getImageLoader() {
        return imageLoader;
    }

    public static boolean pointedToBetaApi() {
        return BuildConfig.BETA_API;
    }

    /**
     * Protected factory so that a subclass can supply a different Bus; the default is a
     * ThreadedBus.
     */
    protected Bus generateEventBus() {
        return new ThreadedBus();
    }

    /**
     * Example: with BETA_API false, the cache lives in <cacheDir>/com.belnerex.holidaypirates with
     * 1 as the second argument and a size limit of 10 * 1024 * 1024 = 10,485,760 bytes; a beta
     * build appends "debug" to the folder name and passes 2. Any exception is logged and null is
     * returned, so startup continues.
     */
    protected DiskCache generateDiskCache() {
        try {
            String cachePath = getApplicationContext().getCacheDir().getPath();
            File cacheFile = new File(cachePath + File.separator + "com.belnerex.holidaypirates" + (pointedToBetaApi() ? "debug" : ""));
            return new DiskCache(cacheFile, pointedToBetaApi() ? 2 : 1, 10 * 1024 * 1024);
        } catch (Exception e) {
            Log.e("Cache", "Could not create on disk cache.");
            e.printStackTrace();
        }

        return null;
    }

    protected CacheManager generateObjectCache() {
        return CacheManager.getInstance(diskCache);
    }

    /**
     * Only restApi receives the token and secret, and the other REST clients are left as built;
     * nothing is set when there is no stored user or the user has no access token.
     */
    protected void setupAccessToken() {
        CurrentUser currentUser = com.belnerex.pirateship.business.CurrentUser.getUser();
        if (currentUser != null && currentUser.getAccessToken() != null) {
            restApi.setAccessTokenAndSecret(currentUser.getAccessToken().getToken(), currentUser.getAccessToken().getSecret());
        }
    }

    /**
     * Example: on a tablet screen 1280 px wide with a list 400 px wide, 880 px remain, and
     * dual-pane mode is on only if details_width converts to 880 px or less. When isTablet is
     * false, the result is always false.
     */
    public static boolean isInDualPaneMode(Activity activity) {
        if (isTablet()) {
            float paneWidth = DimensionHelpers.getScreenWidth(activity) - DimensionHelpers.getPixelsForDp(R.dimen.list_width, activity, true);
            if (paneWidth >= DimensionHelpers.getPixelsForDp(R.dimen.details_width, activity, true)) {
                return true;
            }
        }
        return false;
    }

    /**
     * In dual-pane mode the left panel is the list width; otherwise the list takes the whole
     * screen width.
     */
    public static float getLeftPanelWidth(Activity activity) {
        if (isInDualPaneMode(activity)) {
            return DimensionHelpers.getPixelsForDp(R.dimen.list_width, activity, true);
        } else {
            return DimensionHelpers.getScreenWidth(activity);
        }
    }

    /**
     * In dual-pane mode this is the width left over after the list; otherwise it is the whole
     * screen width, so the left and right panels then report the same value.
     */
    public static float getRightPanelWidth(Activity activity) {
        if (isInDualPaneMode(activity)) {
            return DimensionHelpers.getScreenWidth(activity) - getLeftPanelWidth(activity);
        } else {
            return DimensionHelpers.getScreenWidth(activity);
        }
    }

    public static Locale getAppLocale() {
        return appLocale;
    }

    private static final String DEFAULT_FONT = "fonts/opensans_regular.ttf";
}
