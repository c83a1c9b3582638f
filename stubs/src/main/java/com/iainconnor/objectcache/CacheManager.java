// Stand-in for the object cache library (com.iainconnor.objectcache), which no registry serves:
// only the members this app calls.
package com.iainconnor.objectcache;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Keeps objects under string keys, in memory and (when a DiskCache is given) on disk, as JSON
 * written by plain Gson. Each entry expires after the seconds it was put with; an expired entry
 * put with soft expiry is still returned, wrapped in a SoftCachedObject.
 * Disk writes run one at a time in put order; put and unset wait for theirs, putAsync does not.
 */
public class CacheManager {

    private static final String TAG = "CacheManager";

    private static CacheManager instance;

    private final DiskCache diskCache;
    private final Gson gson = new Gson();
    private final Map<String, Entry> memoryCache = new HashMap<>();
    private final ThreadPoolExecutor diskWriter;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * How long common entries stay fresh.
     */
    public enum ExpiryTimes {
        ONE_SECOND(1),
        ONE_MINUTE(60),
        ONE_HOUR(60 * 60),
        ONE_DAY(24 * 60 * 60),
        ONE_WEEK(7 * 24 * 60 * 60),
        ONE_MONTH(30 * 24 * 60 * 60),
        ONE_YEAR(365 * 24 * 60 * 60);

        private final int seconds;

        ExpiryTimes(int seconds) {
            this.seconds = seconds;
        }

        public int asSeconds() {
            return seconds;
        }
    }

    private CacheManager(DiskCache diskCache) {
        this.diskCache = diskCache;
        // One daemon thread, let go when idle.
        diskWriter = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "CacheManager disk writer");
                thread.setDaemon(true);
                return thread;
            }
        });
        diskWriter.allowCoreThreadTimeOut(true);
    }

    /**
     * Returns the cache over the given disk cache; with null it keeps objects in memory only.
     */
    public static synchronized CacheManager getInstance(DiskCache diskCache) {
        if (instance == null || instance.diskCache != diskCache) {
            instance = new CacheManager(diskCache);
        }
        return instance;
    }

    /**
     * Returns the object read as objectType (or objectClass when the type is null) while it is
     * fresh; once expired a SoftCachedObject holding it if it was put with soft expiry, else null.
     */
    public Object get(String key, Class objectClass, Type objectType) {
        Entry entry = readEntry(key);
        if (entry == null) {
            return null;
        }
        Object object;
        try {
            object = gson.fromJson(entry.json, objectType != null ? objectType : objectClass);
        } catch (JsonParseException e) {
            Log.w(TAG, "Dropping unreadable cache entry " + key, e);
            unset(key);
            return null;
        }
        if (System.currentTimeMillis() < entry.expiresAt) {
            return object;
        }
        return entry.allowSoftExpiry ? new SoftCachedObject<>(object) : null;
    }

    /**
     * Stores the object, waiting for the disk write.
     */
    public void put(String key, Object object, int expirySeconds, boolean allowSoftExpiry) {
        Entry entry = store(key, object, expirySeconds, allowSoftExpiry);
        try {
            waitFor(writeToDisk(key, entry));
        } catch (Exception e) {
            Log.e(TAG, "Could not write " + key + " to the disk cache.", e);
        }
    }

    /**
     * Stores the object at once in memory and in the background on disk, then calls back on the
     * main thread.
     */
    public void putAsync(String key, Object object, int expirySeconds, boolean allowSoftExpiry, final PutCallback callback) {
        final Entry entry = store(key, object, expirySeconds, allowSoftExpiry);
        final String entryKey = key;
        diskWriter.execute(new Runnable() {
            @Override
            public void run() {
                Exception failure = null;
                try {
                    writeToDisk(entryKey, entry).call();
                } catch (Exception e) {
                    failure = e;
                }
                final Exception result = failure;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (result == null) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Removes the entry from memory and disk.
     */
    public void unset(final String key) {
        synchronized (memoryCache) {
            memoryCache.remove(key);
        }
        if (diskCache == null) {
            return;
        }
        try {
            waitFor(new Callable<Void>() {
                @Override
                public Void call() throws IOException {
                    diskCache.remove(key);
                    return null;
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "Could not remove " + key + " from the disk cache.", e);
        }
    }

    private Entry store(String key, Object object, int expirySeconds, boolean allowSoftExpiry) {
        Entry entry = new Entry();
        entry.json = gson.toJson(object);
        entry.expiresAt = System.currentTimeMillis() + expirySeconds * 1000L;
        entry.allowSoftExpiry = allowSoftExpiry;
        synchronized (memoryCache) {
            memoryCache.put(key, entry);
        }
        return entry;
    }

    private Entry readEntry(String key) {
        synchronized (memoryCache) {
            Entry entry = memoryCache.get(key);
            if (entry != null || diskCache == null) {
                return entry;
            }
        }
        try {
            String stored = diskCache.getValue(key);
            if (stored == null) {
                return null;
            }
            Entry entry = gson.fromJson(stored, Entry.class);
            synchronized (memoryCache) {
                if (!memoryCache.containsKey(key)) {
                    memoryCache.put(key, entry);
                }
            }
            return entry;
        } catch (IOException | JsonParseException e) {
            Log.e(TAG, "Could not read " + key + " from the disk cache.", e);
            return null;
        }
    }

    private Callable<Void> writeToDisk(final String key, final Entry entry) {
        return new Callable<Void>() {
            @Override
            public Void call() throws IOException {
                if (diskCache != null) {
                    diskCache.setValue(key, gson.toJson(entry));
                }
                return null;
            }
        };
    }

    /**
     * Runs a disk task after the ones already queued and waits for it.
     */
    private void waitFor(Callable<Void> task) throws Exception {
        try {
            diskWriter.submit(task).get();
        } catch (ExecutionException e) {
            if (e.getCause() instanceof Exception) {
                throw (Exception) e.getCause();
            }
            throw e;
        }
    }

    /**
     * One cached object as JSON, with its expiry time in milliseconds.
     */
    private static class Entry {
        String json;
        long expiresAt;
        boolean allowSoftExpiry;
    }
}
