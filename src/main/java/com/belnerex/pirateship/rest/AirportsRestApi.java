/*
 * Builds a Retrofit client for the airport and destination lookup endpoints. The constructor
 * derives the base URL from a string resource, a User-Agent from package and display data, a Gson
 * with snake_case naming and custom deserializers, and an interceptor that adds headers, then
 * wires them all into one RestAdapter. getService creates the typed service from that adapter on
 * its first call and returns the same instance afterwards. Each generate method is protected, so a
 * subclass can replace a single piece, and logError passes failures on to RestApi.
 */
package com.belnerex.pirateship.rest;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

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

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class AirportsRestApi {

    protected Context context;
    protected String baseUrl, userAgent;
    protected Gson gson;
    protected OkHttpClient okHttpClient;
    protected RequestInterceptor requestInterceptor;
    protected RestAdapter restAdapter;
    /**
     * Stays null until the first getService call.
     */
    protected AirportsRestApiService restApiService;

    /**
     * Constructor
     *
     * @param context Context to use
     */
    public AirportsRestApi(Context context) {
        // Order matters here: generateRestAdapter reads baseUrl, okHttpClient, gson and
        // requestInterceptor from fields, so each of them must be assigned before it runs. Any
        // override of these generate methods runs inside this constructor, before a subclass's own
        // fields are initialised.
        this.context = context;
        baseUrl = generateBaseUrl();
        userAgent = generateUserAgent();
        okHttpClient = generateOkHttpClient();
        gson = generateGson();
        requestInterceptor = generateRequestInterceptor();
        restAdapter = generateRestAdapter();
    }

    /**
     * Log the details of a failed request
     *
     * @param retrofitError Error to use
     */
    public static void logError(RetrofitError retrofitError) {
        // The same details as every other failed request.
        RestApi.logError(retrofitError);
    }

    protected String generateBaseUrl() {
        return context.getString(R.string.rest_api_domain);
    }

    /**
     * Return the base URL of the API
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    protected String generateUserAgent() {
        // Stays null if the package lookup fails, and then the version part of the User-Agent is
        // left empty.
        PackageInfo pInfo = null;


        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        /*
         * Value for the request's User-Agent header:
         * `<app name>/<versionCode> (<Device>; Android <SDK>; <density>)`
         */
        String userAgentString = context.getString(R.string.app_name) + "/" +
                (pInfo == null ? "" : pInfo.versionCode) + " (" +
                Build.DEVICE + "; " +
                "Android " + Build.VERSION.SDK_INT + "; " +
                metrics.densityDpi + ")";

        // For versionCode 12, device x, SDK 23 and density 480 this gives "<app name>/12 (x;
        // Android 23; 480)". Without package info it gives "<app name>/ (x; Android 23; 480)".
        return userAgentString;
    }

    /**
     * Return the user agent string for the HTTP client
     */
    public String getUserAgent() {
        return userAgent;
    }

    protected Gson generateGson() {
        // Snake_case naming maps a JSON key such as version_code to a field named versionCode. The
        // four registered types are parsed by their own deserializers, and every other type is
        // parsed by reflection.
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(Images.class, new ImagesDeserializer())
                .registerTypeAdapter(Pagination.class, new PaginationDeserializer())
                .registerTypeAdapter(com.belnerex.pirateship.rest.models.Error.class, new ErrorDeserializer())
                .registerTypeAdapter(UserSocialNetworks.class, new UserSocialNetworksDeserializer())
                .create();
    }

    protected OkHttpClient generateOkHttpClient() {
        return new OkHttpClient();
    }

    protected RequestInterceptor generateRequestInterceptor() {
        return new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                // Runs for every request and reads through getUserAgent, so it sends the value
                // cached by the constructor unless a subclass overrides that getter.
                request.addHeader("User-Agent", getUserAgent());
                request.addHeader("Accept", "application/json");
            }
        };
    }

    protected RestAdapter generateRestAdapter() {
        // OkClient routes calls through okHttpClient, the GsonConverter uses the configured Gson
        // for bodies, and LogLevel.NONE keeps Retrofit from logging requests or responses.
        return new RestAdapter.Builder()
                .setEndpoint(baseUrl)
                .setRequestInterceptor(requestInterceptor)
                .setClient(new OkClient(okHttpClient))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setConverter(new GsonConverter(gson))
                .build();
    }

    protected AirportsRestApiService generateRestApiService() {
        return restAdapter.create(AirportsRestApiService.class);
    }

    /**
     * Return the service to query the RESTful API against, creating it on first use
     */
    public AirportsRestApiService getService() {
        // Built from the adapter made in the constructor, so the service uses the endpoint,
        // headers and converter fixed at that time.
        if (restApiService == null)
            restApiService = generateRestApiService();

        return restApiService;
    }
}
