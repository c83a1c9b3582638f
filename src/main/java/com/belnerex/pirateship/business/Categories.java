/*
 * Reads the category list and the booking list from the shared object cache, and on a miss asks
 * the REST service for them in the background. Each getter returns at once: the cached list on a
 * hit, or a new empty list on a miss. Callers therefore learn about fetched data only through the
 * CategoriesUpdated or BookingUpdated event posted on the event bus. A successful fetch is posted
 * first and then written back to the cache, so later calls are served from there until the entry
 * expires. A failed fetch posts an event with an empty list and logs the error.
 */
package com.belnerex.pirateship.business;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.gson.reflect.TypeToken;
import com.iainconnor.objectcache.CacheManager;
import com.iainconnor.objectcache.PutCallback;
import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.events.BookingUpdated;
import com.belnerex.pirateship.events.CategoriesUpdated;
import com.belnerex.pirateship.rest.RestApi;
import com.belnerex.pirateship.rest.models.Booking;
import com.belnerex.pirateship.rest.models.Category;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Categories {
	protected static final String CACHE_KEY = "categories";
	/**
	 * Categories stay cached for one week, given in seconds through asSeconds.
	 */
	protected static final int CACHE_EXPIRY = CacheManager.ExpiryTimes.ONE_WEEK.asSeconds();

	/**
	 * Bookings use their own key and a one-hour expiry, so they are refetched far more often than
	 * categories.
	 */
	protected static final String CACHE_KEY_BOOKING = "booking_new";
	protected static final int CACHE_EXPIRY_BOOKING = CacheManager.ExpiryTimes.ONE_HOUR.asSeconds();

	protected Categories() { }

	/**
	 * Returns the cached categories, fetching them in the background when the cache is empty
	 * @return the cached categories, or an empty list
	 */
	public static ArrayList<Category> getCategories(final Context context) {

		final CacheManager objectCache = ApplicationController.getObjectCache();
		Class<ArrayList> responseType = ArrayList.class;
		// ArrayList.class alone loses the element type to erasure, so the TypeToken passes the
		// full generic type to the cache.
		Type type = new TypeToken<ArrayList<Category>>() { }.getType();
		ArrayList<Category> categories = (ArrayList<Category>) objectCache.get(CACHE_KEY, responseType, type);

		if (categories == null) {

			// Only a miss starts the request. The callback runs later, so this call has already
			// returned the empty list below by the time it fires.
			ApplicationController.getRestService().getCategories(new Callback<ArrayList<Category>>() {
				@Override
				public void success(ArrayList<Category> categories, Response response) {
					try {
						// Puts the all-categories entry first: three categories from the server
						// become four, with it at index 0.
						categories.add(0, Category.getAllCategory(context));
					} catch(ClassCastException e) {
						// If inserting into the received list throws ClassCastException, the
						// exception is reported and a fresh ArrayList is built in the same order:
						// the all-categories entry, then the server's entries.
						Crashlytics.logException(e);

						ArrayList<Category> modifiedCategories = new ArrayList<>();
						modifiedCategories.add(Category.getAllCategory(context));
						modifiedCategories.addAll(categories);
						categories = modifiedCategories;
					}

					ApplicationController.getEventBus().post(new CategoriesUpdated(categories));

					// The cached copy already holds the all-categories entry, so a later cache hit
					// returns it without this step running again.
					objectCache.putAsync(CACHE_KEY, categories, CACHE_EXPIRY, false, new PutCallback() {
						@Override
						public void onSuccess() {

						}

						@Override
						public void onFailure(Exception e) {
							e.printStackTrace();
						}
					});
				}

				@Override
				public void failure(RetrofitError error) {
					// Posting an empty list on failure still tells waiting listeners that loading
					// is over. Nothing is cached, so the next call retries the request.
					ApplicationController.getEventBus().post(new CategoriesUpdated(new ArrayList<Category>()));
					RestApi.logError(error);
				}
			});
		}
		// On a miss the caller gets a new empty list, never null.
		return categories == null ? new ArrayList<Category>() : categories;
	}

	/**
	 * Returns the cached bookings, fetching them in the background when the cache is empty
	 * @return the cached bookings, or an empty list
	 */
	public static ArrayList<Booking> getBookings(final Context context) {

		final CacheManager objectCache = ApplicationController.getObjectCache();
		Class<ArrayList> responseType = ArrayList.class;
		Type type = new TypeToken<ArrayList<Booking>>() { }.getType();
		ArrayList<Booking> bookings = (ArrayList<Booking>) objectCache.get(CACHE_KEY_BOOKING, responseType, type);

		if (bookings == null) {

			ApplicationController.getRestService().getBookings(new Callback<ArrayList<Booking>>() {
				@Override
				public void success(ArrayList<Booking> bookings, Response response) {
					// Bookings are posted and cached exactly as received, with no extra entry
					// added.
					ApplicationController.getEventBus().post(new BookingUpdated(bookings));

					objectCache.putAsync(CACHE_KEY_BOOKING, bookings, CACHE_EXPIRY_BOOKING, false, new PutCallback() {
						@Override
						public void onSuccess() {

						}

						@Override
						public void onFailure(Exception e) {
							e.printStackTrace();
						}
					});
				}

				@Override
				public void failure(RetrofitError error) {
					ApplicationController.getEventBus().post(new BookingUpdated(new ArrayList<Booking>()));
					RestApi.logError(error);
				}
			});
		}
		return bookings == null ? new ArrayList<Booking>() : bookings;
	}
}
