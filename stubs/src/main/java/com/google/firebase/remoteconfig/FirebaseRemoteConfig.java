// Stand-in for Firebase remote config (com.google.firebase.remoteconfig), which no registry
// serves: only the members this app calls.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.AppContext;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Serves values fetched from the remote config server whose address the app's string resource
 * remote_config_url names (a JSON object of key to value), once activated, else the in-app
 * defaults. Defaults come from an XML resource
 * {@code <defaultsMap><entry><key>..</key><value>..</value></entry>...</defaultsMap>}.
 */
public class FirebaseRemoteConfig {

    private static final String TAG = "FirebaseRemoteConfig";

    private static FirebaseRemoteConfig instance;

    private static final Executor FETCHER = Executors.newSingleThreadExecutor();

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> activated = new HashMap<>();
    private Map<String, String> fetched;
    private FirebaseRemoteConfigSettings settings;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public void setDefaults(int xmlResId) {
        Context context = AppContext.get();
        if (context == null) {
            Log.e(TAG, "No application context to read the defaults from.");
            return;
        }
        Map<String, String> parsed = new HashMap<>();
        XmlResourceParser parser = context.getResources().getXml(xmlResId);
        try {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        key = null;
                        value = null;
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText().trim();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        parsed.put(key, value != null ? value : "");
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not read the remote config defaults.", e);
            return;
        } finally {
            parser.close();
        }
        synchronized (defaults) {
            defaults.clear();
            defaults.putAll(parsed);
        }
    }

    /**
     * Gets the server's values in the background; they wait for activateFetched. Every call asks
     * the server: the stand-in keeps no cache.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        final Context context = AppContext.get();
        return Tasks.call(FETCHER, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                String address = context.getString(context.getResources().getIdentifier(
                        "remote_config_url", "string", context.getPackageName()));
                HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
                    JSONObject values = new JSONObject(scanner.useDelimiter("\\A").next());
                    Map<String, String> result = new HashMap<>();
                    for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        result.put(key, values.getString(key));
                    }
                    synchronized (activated) {
                        fetched = result;
                    }
                } finally {
                    connection.disconnect();
                }
                return null;
            }
        });
    }

    /**
     * Makes the last fetched values the ones returned; false when none were waiting.
     */
    public boolean activateFetched() {
        synchronized (activated) {
            if (fetched == null) {
                return false;
            }
            activated.clear();
            activated.putAll(fetched);
            fetched = null;
            return true;
        }
    }

    /**
     * The activated value, else the default, or "" when there is none.
     */
    public String getString(String key) {
        synchronized (activated) {
            if (activated.containsKey(key)) {
                return activated.get(key);
            }
        }
        synchronized (defaults) {
            String value = defaults.get(key);
            return value != null ? value : "";
        }
    }

    /**
     * True for "true", "1", "yes" or "on" (any case); false otherwise or when there is no value.
     */
    public boolean getBoolean(String key) {
        String value = getString(key).trim().toLowerCase();
        return value.equals("true") || value.equals("1") || value.equals("yes") || value.equals("on");
    }
}
