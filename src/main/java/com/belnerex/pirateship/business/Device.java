package com.belnerex.pirateship.business;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.reflect.TypeToken;
import com.iainconnor.objectcache.CacheManager;
import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.events.FeedsUpdated;
import com.belnerex.pirateship.rest.RestApi;
import com.belnerex.pirateship.rest.models.Continent;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Static entry points for this device's record on the server and its deal-alert feeds. The device
 * is registered on first use, so that it gets the id the feed requests need. The device, with its
 * feeds, and the "all alerts" feed are kept in the object cache; every change to the feeds is
 * announced with FeedsUpdated.
 */
public class Device {
    protected static final String CACHE_KEY = "device";
    protected static final String CACHE_KEY_ALL_FEED = "all_feed";
    protected static final int CACHE_EXPIRY = CacheManager.ExpiryTimes.ONE_YEAR.asSeconds();

    /**
     * The platform this app reports when it registers.
     */
    protected static final int PLATFORM_ID_ANDROID = 1;

    /**
     * Callers waiting for the registration that is under way; null when none is.
     */
    protected static ArrayList<Callback<com.belnerex.pirateship.rest.models.Device>> registrationCallbacks;

    protected static boolean loadingFeeds;

    /**
     * The push token last sent to the server for this device, so that it is sent only once.
     */
    protected static String sentPushToken;

    protected Device() { }

    /**
     * Returns this device. Until the server has registered it, this starts the registration and
     * returns a device without an id.
     * @return the device, never null
     */
    public static com.belnerex.pirateship.rest.models.Device getDevice() {
        com.belnerex.pirateship.rest.models.Device device = getStoredDevice();

        if (device == null || device.getDeviceId() == null) {
            registerDevice(null);
            return device != null ? device : new com.belnerex.pirateship.rest.models.Device();
        }

        // A push token that arrived or changed after the registration is sent to the server.
        String pushToken = FirebaseInstanceId.getInstance().getToken();
        if (pushToken != null && !pushToken.equals(device.getPushToken()) && !pushToken.equals(sentPushToken)) {
            updatePushToken(device.getDeviceId(), pushToken);
        }

        return device;
    }

    /**
     * Whether the server has this device with a push token, so that its feeds can notify.
     */
    public static boolean isDeviceRegisteredForPush() {
        com.belnerex.pirateship.rest.models.Device device = getDevice();
        return device.getDeviceId() != null && device.getPushToken() != null;
    }

    /**
     * Returns the device's feeds, fetching them in the background (announced with FeedsUpdated)
     * when they are not known yet.
     * @return the feeds, or null while they are not known
     */
    public static ArrayList<Feed> getFeeds(Context context) {
        com.belnerex.pirateship.rest.models.Device device = getDevice();

        if (device.getDeviceId() != null && device.getFeeds() == null) {
            loadFeeds(device.getDeviceId());
        }

        return device.getFeeds();
    }

    /**
     * Creates the feed on the server when it has no id yet, else updates it, and keeps the
     * server's answer in the device's feeds.
     * @param feed The feed as edited
     * @param context The current context
     * @param callback Gets the saved feed, or the error
     */
    public static void addOrUpdateFeed(final Feed feed, Context context, final Callback<Feed> callback) {
        withRegisteredDevice(new Callback<com.belnerex.pirateship.rest.models.Device>() {
            @Override
            public void success(com.belnerex.pirateship.rest.models.Device device, Response response) {
                Integer enabled = feed.isEnabled() ? 1 : 0;
                Integer fromMonth = feed.getFromMonth() != null ? feed.getFromMonth().getMonthNumber() : null;
                Integer toMonth = feed.getToMonth() != null ? feed.getToMonth().getMonthNumber() : null;
                Integer maximumPrice = feed.getMaximumPrice();
                // The currency only means something together with a price.
                String currency = maximumPrice != null && feed.getMaximumPriceCurrency() != null ? feed.getMaximumPriceCurrency().getCode() : null;
                String continents = getContinentIds(feed.getContinents());

                Callback<Feed> feedSaved = new Callback<Feed>() {
                    @Override
                    public void success(Feed savedFeed, Response response) {
                        storeFeed(savedFeed != null ? savedFeed : feed);
                        callback.success(savedFeed, response);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        RestApi.logError(error);
                        callback.failure(error);
                    }
                };

                if (feed.getFeedId() == null) {
                    ApplicationController.getRestService().createFeed(device.getDeviceId(), feed.getName(), enabled, fromMonth, toMonth, maximumPrice, currency, continents, feedSaved);
                } else {
                    ApplicationController.getRestService().updateFeed(device.getDeviceId(), Integer.toString(feed.getFeedId()), feed.getName(), enabled, fromMonth, toMonth, maximumPrice, currency, continents, feedSaved);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Deletes the feed on the server and drops it from the device's feeds.
     * @param feed The feed, which must have an id
     * @param context The current context
     * @param callback Gets the server's answer, or the error
     */
    public static void removeFeed(final Feed feed, Context context, final Callback<String> callback) {
        withRegisteredDevice(new Callback<com.belnerex.pirateship.rest.models.Device>() {
            @Override
            public void success(com.belnerex.pirateship.rest.models.Device device, Response response) {
                ApplicationController.getRestService().deleteFeed(device.getDeviceId(), Integer.toString(feed.getFeedId()), new Callback<String>() {
                    @Override
                    public void success(String answer, Response response) {
                        com.belnerex.pirateship.rest.models.Device storedDevice = getStoredDevice();
                        if (storedDevice != null && storedDevice.getFeeds() != null) {
                            storedDevice.getFeeds().remove(feed);
                            storeDevice(storedDevice);
                            ApplicationController.getEventBus().post(new FeedsUpdated(storedDevice.getFeeds()));
                        }
                        callback.success(answer, response);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        callback.failure(error);
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Remembers the newest post the user has seen in the feed. A post older than the one already
     * remembered (as when an older page loads) changes nothing.
     * @param feed The feed, a device feed or the "all alerts" feed
     * @param postId The post's id
     * @param createdAtTimestamp The post's creation time in unix seconds
     * @param context The current context
     */
    public static void updateLastSeenPostInFeed(Feed feed, int postId, int createdAtTimestamp, Context context) {
        if (feed == null || !setLastSeenPost(feed, postId, createdAtTimestamp)) {
            return;
        }

        CacheManager objectCache = ApplicationController.getObjectCache();

        if (feed.equals(Feed.getAllFeed(context))) {
            objectCache.put(CACHE_KEY_ALL_FEED, feed, CACHE_EXPIRY, false);
        } else {
            com.belnerex.pirateship.rest.models.Device device = getStoredDevice();
            if (device != null && device.getFeeds() != null) {
                int index = device.getFeeds().indexOf(feed);
                if (index >= 0) {
                    setLastSeenPost(device.getFeeds().get(index), postId, createdAtTimestamp);
                    storeDevice(device);
                }
            }
        }
    }

    /**
     * The stored "all alerts" feed, or null before a post was seen in it.
     */
    static Feed getStoredAllFeed() {
        CacheManager objectCache = ApplicationController.getObjectCache();
        Type type = new TypeToken<Feed>() { }.getType();
        Object allFeed = objectCache.get(CACHE_KEY_ALL_FEED, Feed.class, type);

        return allFeed instanceof Feed ? (Feed) allFeed : null;
    }

    /**
     * Sets the feed's last seen post if it is newer than the one it holds.
     * @return whether the feed changed
     */
    protected static boolean setLastSeenPost(Feed feed, int postId, int createdAtTimestamp) {
        if (feed.lastSeenPostCreatedAt != null
                && (createdAtTimestamp < feed.lastSeenPostCreatedAt
                || (createdAtTimestamp == feed.lastSeenPostCreatedAt && postId <= feed.lastSeenPostId))) {
            return false;
        }

        feed.lastSeenPostId = postId;
        feed.lastSeenPostCreatedAt = createdAtTimestamp;
        return true;
    }

    protected static com.belnerex.pirateship.rest.models.Device getStoredDevice() {
        CacheManager objectCache = ApplicationController.getObjectCache();
        Type type = new TypeToken<com.belnerex.pirateship.rest.models.Device>() { }.getType();
        Object device = objectCache.get(CACHE_KEY, com.belnerex.pirateship.rest.models.Device.class, type);

        return device instanceof com.belnerex.pirateship.rest.models.Device ? (com.belnerex.pirateship.rest.models.Device) device : null;
    }

    protected static void storeDevice(com.belnerex.pirateship.rest.models.Device device) {
        ApplicationController.getObjectCache().put(CACHE_KEY, device, CACHE_EXPIRY, false);
    }

    /**
     * Puts a feed the server saved into the device's feeds, in place of its old copy (whose last
     * seen post it keeps) or at the end.
     */
    protected static void storeFeed(Feed savedFeed) {
        com.belnerex.pirateship.rest.models.Device device = getStoredDevice();
        if (device == null || savedFeed.getFeedId() == null) {
            return;
        }

        if (device.getFeeds() == null) {
            device.setFeeds(new ArrayList<Feed>());
        }

        int index = device.getFeeds().indexOf(savedFeed);
        if (index >= 0) {
            Feed oldFeed = device.getFeeds().get(index);
            if (savedFeed.lastSeenPostCreatedAt == null) {
                savedFeed.lastSeenPostId = oldFeed.lastSeenPostId;
                savedFeed.lastSeenPostCreatedAt = oldFeed.lastSeenPostCreatedAt;
            }
            device.getFeeds().set(index, savedFeed);
        } else {
            device.getFeeds().add(savedFeed);
        }

        storeDevice(device);
        ApplicationController.getEventBus().post(new FeedsUpdated(device.getFeeds()));
    }

    /**
     * Gives the callback the registered device: at once when it has an id, else once the
     * registration is done.
     */
    protected static void withRegisteredDevice(Callback<com.belnerex.pirateship.rest.models.Device> callback) {
        com.belnerex.pirateship.rest.models.Device device = getStoredDevice();

        if (device != null && device.getDeviceId() != null) {
            callback.success(device, null);
        } else {
            registerDevice(callback);
        }
    }

    /**
     * Registers this device (its hardware id, push token and app version) with the server and
     * stores the answer. Calls made while a registration is under way wait for that one.
     * @param callback Gets the registered device, or the error; may be null
     */
    protected static void registerDevice(Callback<com.belnerex.pirateship.rest.models.Device> callback) {
        boolean alreadyRegistering = registrationCallbacks != null;

        if (!alreadyRegistering) {
            registrationCallbacks = new ArrayList<>();
        }
        if (callback != null) {
            registrationCallbacks.add(callback);
        }
        if (alreadyRegistering) {
            return;
        }

        Context context = ApplicationController.getGlobalContext();
        String hardwareId = new com.belnerex.pirateship.util.DeviceUuidFactory(context).getDeviceUuid().toString();

        ApplicationController.getRestService().registerDevice(hardwareId, FirebaseInstanceId.getInstance().getToken(), null, PLATFORM_ID_ANDROID, getAppVersion(context),
                null, null, null, null, null, null, new Callback<com.belnerex.pirateship.rest.models.Device>() {
            @Override
            public void success(com.belnerex.pirateship.rest.models.Device device, Response response) {
                ArrayList<Callback<com.belnerex.pirateship.rest.models.Device>> callbacks = registrationCallbacks;
                registrationCallbacks = null;

                storeDevice(device);
                if (device.getFeeds() != null) {
                    ApplicationController.getEventBus().post(new FeedsUpdated(device.getFeeds()));
                }

                for (Callback<com.belnerex.pirateship.rest.models.Device> waiting : callbacks) {
                    waiting.success(device, response);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ArrayList<Callback<com.belnerex.pirateship.rest.models.Device>> callbacks = registrationCallbacks;
                registrationCallbacks = null;

                RestApi.logError(error);

                for (Callback<com.belnerex.pirateship.rest.models.Device> waiting : callbacks) {
                    waiting.failure(error);
                }
            }
        });
    }

    /**
     * Sends a new push token for the registered device; once the server has it, it is stored
     * with the device.
     */
    protected static void updatePushToken(String deviceId, final String pushToken) {
        sentPushToken = pushToken;

        ApplicationController.getRestService().updateDevice(deviceId, pushToken, null, PLATFORM_ID_ANDROID, getAppVersion(ApplicationController.getGlobalContext()),
                null, null, null, null, null, null, new Callback<com.belnerex.pirateship.rest.models.Device>() {
            @Override
            public void success(com.belnerex.pirateship.rest.models.Device updatedDevice, Response response) {
                // Only the token is taken over; the stored feeds keep their last seen posts.
                com.belnerex.pirateship.rest.models.Device storedDevice = getStoredDevice();
                if (storedDevice != null) {
                    storedDevice.setPushToken(pushToken);
                    storeDevice(storedDevice);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                RestApi.logError(error);
            }
        });
    }

    /**
     * Fetches the device's feeds, stores them with the device and announces them.
     */
    protected static void loadFeeds(String deviceId) {
        if (loadingFeeds) {
            return;
        }
        loadingFeeds = true;

        ApplicationController.getRestService().getFeeds(deviceId, new Callback<ArrayList<Feed>>() {
            @Override
            public void success(ArrayList<Feed> feeds, Response response) {
                loadingFeeds = false;

                com.belnerex.pirateship.rest.models.Device device = getStoredDevice();
                if (device != null) {
                    device.setFeeds(feeds != null ? feeds : new ArrayList<Feed>());
                    storeDevice(device);
                }

                ApplicationController.getEventBus().post(new FeedsUpdated(feeds != null ? feeds : new ArrayList<Feed>()));
            }

            @Override
            public void failure(RetrofitError error) {
                loadingFeeds = false;
                RestApi.logError(error);
                ApplicationController.getEventBus().post(new FeedsUpdated(new ArrayList<Feed>()));
            }
        });
    }

    /**
     * The continents as their ids joined with commas, such as "1,3"; an empty string for none, and
     * null when the feed has no continent list.
     */
    protected static String getContinentIds(ArrayList<Continent> continents) {
        if (continents == null) {
            return null;
        }

        StringBuilder continentIds = new StringBuilder();
        for (Continent continent : continents) {
            if (continentIds.length() > 0) {
                continentIds.append(',');
            }
            continentIds.append(continent.getContinentId());
        }

        return continentIds.toString();
    }

    /**
     * The app's version name, or an empty string when the package lookup fails.
     */
    protected static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
