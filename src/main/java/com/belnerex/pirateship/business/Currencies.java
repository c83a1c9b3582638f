/*
 * Keeps the currency list in the shared object cache for a month and fetches it through the REST
 * service when the cache has none. Callers get the cached list or an empty one right away, and a
 * CurrenciesUpdated event brings any fetched data later. The optional CurrenciesLoading listener
 * lets a caller learn when fetched currencies have been stored. getDefault picks the currency
 * flagged as default from whatever getCurrencies returns.
 */
package com.belnerex.pirateship.business;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.iainconnor.objectcache.CacheManager;
import com.iainconnor.objectcache.PutCallback;
import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.events.CurrenciesUpdated;
import com.belnerex.pirateship.rest.RestApi;
import com.belnerex.pirateship.rest.models.Currency;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Currencies {
	protected static final String CACHE_KEY = "currencies";
	protected static final int CACHE_EXPIRY = CacheManager.ExpiryTimes.ONE_MONTH.asSeconds();

	/**
	 * Callback for callers who need to know when a fetched list is in the cache. It is not called
	 * on a cache hit, on a failed request or on a failed cache write.
	 */
	public interface CurrenciesLoading {
		void onLoadingFinished();
	}

	protected Currencies() { }

	/**
	 * Returns the cached currencies, fetching them in the background when the cache is empty
	 * @return an ArrayList of currencies
	 */
	public static ArrayList<Currency> getCurrencies(final Context context, final CurrenciesLoading currenciesLoading) {

		final CacheManager objectCache = ApplicationController.getObjectCache();
		Class<ArrayList> responseType = ArrayList.class;
		Type type = new TypeToken<ArrayList<Currency>>() { }.getType();
		ArrayList<Currency> currencies = (ArrayList<Currency>) objectCache.get(CACHE_KEY, responseType, type);

		if (currencies == null) {

			ApplicationController.getRestService().getCurrencies(new Callback<ArrayList<Currency>>() {
				@Override
				public void success(ArrayList<Currency> currencies, Response response) {
					ApplicationController.getEventBus().post(new CurrenciesUpdated(currencies));

					objectCache.putAsync(CACHE_KEY, currencies, CACHE_EXPIRY, false, new PutCallback() {
						@Override
						public void onSuccess() {
							// Fires only after putAsync reports success, so the listener runs once
							// the write has completed. Null means no caller is waiting.
							if (currenciesLoading != null) {
								currenciesLoading.onLoadingFinished();
							}
						}

						@Override
						public void onFailure(Exception e) {
							e.printStackTrace();
						}
					});
				}

				@Override
				public void failure(RetrofitError error) {
					// An empty list is posted on failure so listeners still hear back; the
					// CurrenciesLoading listener is not told.
					ApplicationController.getEventBus().post(new CurrenciesUpdated(new ArrayList<Currency>()));
					RestApi.logError(error);
				}
			});
		}

		return currencies == null ? new ArrayList<Currency>() : currencies;
	}

	/**
	 * Returns the default currency
	 * @param context
	 * @return the default currency, or null if none is marked as default
     */
	public static Currency getDefault(Context context) {
		// Passing null means no listener. On a cache miss this starts a fetch and scans an empty
		// list, so null is returned until the currencies are cached.
		ArrayList<Currency> currencies = Currencies.getCurrencies(context, null);

		Currency defaultCurrency = null;
		if (currencies != null) {
			// The loop does not stop at the first match, so if two currencies are flagged as
			// default, the one later in the list wins.
			for (Currency currency : currencies) {
				if (currency.isDefaultCurrency()) {
					defaultCurrency = currency;
				}
			}
		}
		return defaultCurrency;
	}
}
