/*
 * Builds and holds a configured Retrofit client for the app's REST backend, taking the endpoint,
 * consumer key and secret, and app name from Android string resources. The constructor runs a
 * chain of protected generate methods that subclasses may override, and each step reads fields set
 * by earlier steps, so the REST adapter is built last. The service proxy is created lazily through
 * getService. The shared OAuth consumer can have its token set or cleared at any time after
 * construction. logError is a static helper for reporting failed calls.
 */
package com.belnerex.pirateship.rest;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.rest.gson.ErrorDeserializer;
import com.belnerex.pirateship.rest.gson.ImagesDeserializer;
import com.belnerex.pirateship.rest.gson.PaginationDeserializer;
import com.belnerex.pirateship.rest.gson.UserSocialNetworksDeserializer;
import com.belnerex.pirateship.rest.models.Images;
import com.belnerex.pirateship.rest.models.Pagination;
import com.belnerex.pirateship.rest.models.UserSocialNetworks;
import com.belnerex.pirateship.rest.oauth.OAuthOkClient;
import com.belnerex.pirateship.rest.oauth.RetrofitOAuthConsumer;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.converter.GsonConverter;

public class RestApi {
    protected OkHttpClient okHttpClient;
    protected RestAdapter restAdapter;
    /**
     * Null until the first getService call.
     */
    protected RestApiService restApiService;
    protected RetrofitOAuthConsumer oAuthConsumer;
    protected Gson gson;
    protected RequestInterceptor requestInterceptor;
    protected Context context;

    protected String baseUrl;
    /**
     * Base64 text from generateAuthorization, which may end in a newline until getAuthorization
     * strips it.
     */
    protected String authorization;
    protected String userAgent;

    public RestApi(Context context) {
        this.context = context;

        // Order matters: generateRestAdapter reads baseUrl, requestInterceptor, okHttpClient,
        // oAuthConsumer and gson, so calling it earlier would hand nulls to the builder. Because
        // these overridable methods run inside the constructor, a subclass override executes
        // before that subclass's own field initializers.
        baseUrl = generateBaseUrl();
        userAgent = generateUserAgent();
        authorization = generateAuthorization();
        oAuthConsumer = generateOAuthConsumer();
        okHttpClient = generateOkHttpClient();
        gson = generateGson();
        requestInterceptor = generateRequestInterceptor();
        restAdapter = generateRestAdapter();
    }

    /**
     * Writes one log line from whichever parts of the failure are present: the URL, the HTTP
     * status and reason, and the full response body, for example "Error retrieving data from `…`.
     * [404] `Not Found`. `{…}`." Each part is skipped when its source is null, so a failure with
     * no response logs only the URL sentence. A null error logs a fixed message instead.
     */
    public static void logError(RetrofitError error) {
        if (error != null) {
            String errorMessage = "";
            if (error.getUrl() != null)
                errorMessage += "Error retrieving data from `" + error.getUrl() + "`. ";
            if (error.getResponse() != null) {
                errorMessage += "[" + error.getResponse().getStatus() + "] ";
                errorMessage += "`" + error.getResponse().getReason() + "`. ";
                if (error.getResponse().getBody() != null) {
                    // Any failure while reading or decoding the body is printed and swallowed, and
                    // the message built so far is still logged below.
                    try {
                        final InputStream body = error.getResponse().getBody().in();
                        final Reader reader = new InputStreamReader(body, "UTF-8");
                        // Read to the end, as the body length counts bytes and may be unknown.
                        final char[] bodyCharArray = new char[1024];
                        final StringBuilder responseBody = new StringBuilder();
                        // Reads chunks of up to 1024 chars until read returns -1, appending only
                        // the count actually read so that a short final chunk adds no stale
                        // characters.
                        for (int read; (read = reader.read(bodyCharArray)) != -1; ) {
                            responseBody.append(bodyCharArray, 0, read);
                        }
                        errorMessage += "`" + responseBody + "`.";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            Log.e("RestApi", errorMessage);
            error.printStackTrace();
        } else {
            Log.e("RestApi", "An unknown error occurred. No RetrofitError data returned to display what went wrong.");
        }
    }

    protected String generateBaseUrl() {
        return context.getString(R.string.rest_api_domain) + context.getString(R.string.rest_api_base_path);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Joins username and password with a colon and Base64-encodes the bytes in the platform
     * default charset. Base64.DEFAULT ends its output with a newline, which getAuthorization
     * removes.
     */
    protected String generateAuthorization() {
        final String username = "";
        final String password = "";
        final String auth = username + ":" + password;
        return Base64.encodeToString(auth.getBytes(), Base64.DEFAULT);
    }

    public String getAuthorization() {
        // Writes the stripped value back to the field, so later calls find nothing left to remove;
        // the interceptor calls this for every request.
        authorization = authorization.replace("\n", "");

        return authorization;
    }

    /**
     * Produces a string such as "AppName/42 (devicecode; Android 23; 480)": app name, version
     * code, device code name, SDK level and screen density in dpi. If the package lookup fails,
     * the version is left blank, giving "AppName/ (…)".
     */
    protected String generateUserAgent() {
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        final String userAgentString = context.getString(R.string.app_name) + "/" +
                (pInfo == null ? "" : pInfo.versionCode) +
                " (" + Build.DEVICE + "; " +
                "Android " + Build.VERSION.SDK_INT + "; " +
                metrics.densityDpi + ")";

        return userAgentString;
    }

    public String getUserAgent() {
        return userAgent;
    }

    protected RetrofitOAuthConsumer generateOAuthConsumer() {
        return new RetrofitOAuthConsumer(context.getString(R.string.rest_api_consumer_key), context.getString(R.string.rest_api_consumer_secret));
    }

    /**
     * Maps camelCase Java fields to lowercase underscore JSON keys (pushToken to push_token). It
     * also registers custom deserializers for Images, Pagination, the models Error type and
     * UserSocialNetworks, which replace Gson's reflective parsing for those types.
     */
    protected Gson generateGson() {
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(Images.class, new ImagesDeserializer())
                .registerTypeAdapter(Pagination.class, new PaginationDeserializer())
                .registerTypeAdapter(com.belnerex.pirateship.rest.models.Error.class, new ErrorDeserializer())
                .registerTypeAdapter(UserSocialNetworks.class, new UserSocialNetworksDeserializer())
                .create();
    }

    protected OkHttpClient generateOkHttpClient() {
        OkHttpClient httpClient = new OkHttpClient();

        return httpClient;
    }

    /**
     * Runs for every request and calls the getters each time, so each request carries the current
     * user agent and authorization value, with Accept asking for JSON.
     */
    protected RequestInterceptor generateRequestInterceptor() {
        return new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("User-Agent", getUserAgent());
                request.addHeader("Accept", "application/json");
                request.addHeader("Authorization", "Basic " + getAuthorization());
            }
        };
    }

    /**
     * The HTTP client is wrapped in OAuthOkClient together with the same consumer instance that
     * setAccessTokenAndSecret and blankAccessTokenAndSecret update. Token changes therefore reach
     * later requests without rebuilding the adapter. Logging is off, and bodies are converted with
     * the Gson built above.
     */
    protected RestAdapter generateRestAdapter() {
        return new RestAdapter.Builder()
                .setEndpoint(baseUrl)
                .setRequestInterceptor(requestInterceptor)
                .setClient(new OAuthOkClient(okHttpClient, oAuthConsumer))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setConverter(new GsonConverter(gson))
                .build();
    }

    protected RestApiService generateRestApiService() {
        return restAdapter.create(RestApiService.class);
    }

    /**
     * Ensures to lazy instantiate the rest api service only when it's necessary.
     *
     * @return RestApiService instance
     */
    public RestApiService getService() {
        // Created on first use and reused afterwards; the adapter it comes from is fixed at
        // construction.
        if (restApiService == null)
            restApiService = generateRestApiService();
        return restApiService;
    }

    public void setAccessTokenAndSecret(String token, String secret) {
        // Replaces the token pair on the shared consumer that later requests go through.
        oAuthConsumer.setTokenWithSecret(token, secret);
    }

    public void blankAccessTokenAndSecret() {
        // Clears both token and secret by passing nulls to the consumer.
        oAuthConsumer.setTokenWithSecret(null, null);
    }
}
