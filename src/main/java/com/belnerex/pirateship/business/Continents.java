/*
 * Serves the continent list from the shared object cache and falls back to a background REST
 * request when the cache returns nothing. The getter returns immediately with the cached list or a
 * new empty one. Results of a fetch reach callers only through a ContinentsUpdated event, which
 * carries an empty list if the request fails.
 */
package com.belnerex.pirateship.business;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.iainconnor.objectcache.CacheManager;
import com.iainconnor.objectcache.PutCallback;
import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.events.ContinentsUpdated;
import com.belnerex.pirateship.rest.RestApi;
import com.belnerex.pirateship.rest.models.Continent;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Continents {
	protected static final String CACHE_KEY = "continents";
	/**
	 * Continents stay cached for one month before a miss forces a new request.
	 */
	protected static final int CACHE_EXPIRY = CacheManager.ExpiryTimes.ONE_MONTH.asSeconds();

	protected Continents() { }

	/**
	 * Returns the cached continents, fetching them in the background when the cache is empty
	 * @return the cached continents, or an empty list
	 */
	public static ArrayList<Continent> getContinents(final Context context) {

		final CacheManager objectCache = ApplicationController.getObjectCache();
		Class<ArrayList> responseType = ArrayList.class;
		// The TypeToken keeps the Continent element type that ArrayList.class loses to erasure.
		Type type = new TypeToken<ArrayList<Continent>>() { }.getType();
		ArrayList<Continent> continents = (ArrayList<Continent>) objectCache.get(CACHE_KEY, responseType, type);

		if (continents == null) {

			// The request is asynchronous, so on a miss this method has already returned an empty
			// list by the time success runs.
			ApplicationController.getRestService().getContinents(new Callback<ArrayList<Continent>>() {
				@Override
				public void success(ArrayList<Continent> continents, Response response) {
					ApplicationController.getEventBus().post(new ContinentsUpdated(continents));

					// The list is written to the cache only after the event is posted. A failed
					// write is only printed, so the next call fetches again.
					objectCache.putAsync(CACHE_KEY, continents, CACHE_EXPIRY, false, new PutCallback() {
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
					// Nothing is cached on failure, so each later miss issues a fresh request.
					ApplicationController.getEventBus().post(new ContinentsUpdated(new ArrayList<Continent>()));
					RestApi.logError(error);
				}
			});
		}
		return continents == null ? new ArrayList<Continent>() : continents;
	}
}
