/*
 * Keeps the list of Ad objects in the app-wide object cache under a single key. getAds reads it
 * back synchronously and never returns null, while storeAds writes it asynchronously with a
 * one-day expiry, so a read straight after a store may still see the older list.
 */
package com.belnerex.pirateship.util;

import com.google.gson.reflect.TypeToken;
import com.iainconnor.objectcache.CacheManager;
import com.iainconnor.objectcache.PutCallback;
import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.rest.models.Ad;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AdUtils {

    /**
     * Both getAds and storeAds use this key, so a read sees only what a store wrote under it.
     */
    public static final String KEY_AD_STORE = "ad_store";
    protected static final int CACHE_EXPIRY = CacheManager.ExpiryTimes.ONE_DAY.asSeconds();

    public static ArrayList<Ad> getAds() {
        ArrayList<Ad> ads = new ArrayList<>();
        CacheManager objectCache = ApplicationController.getObjectCache();
        Type adType = new TypeToken<ArrayList<Ad>>(){}.getType();
        // ArrayList.class alone loses the Ad element type to erasure, so the TypeToken's Type is
        // passed to carry the full list type.
        ads = (ArrayList<Ad>) objectCache.get(KEY_AD_STORE, ArrayList.class, adType);
        // A null from the cache becomes an empty list, so callers such as
        // ResultsRowViewHolder.populate can call size() without a null check.
        if (ads == null) {
            ads = new ArrayList<>();
        }
        return ads;
    }

    public static void storeAds(ArrayList<Ad> ads) {
        CacheManager objectCache = ApplicationController.getObjectCache();
        Type adType = new TypeToken<ArrayList<Ad>>(){}.getType();
        objectCache.putAsync(KEY_AD_STORE, ads, CACHE_EXPIRY, false, new PutCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(Exception e) {
                // A failed write is only printed; the caller is not told.
                e.printStackTrace();
            }
        });
    }
}
