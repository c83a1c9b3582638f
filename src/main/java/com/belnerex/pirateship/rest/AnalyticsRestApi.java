/*
 * Builds a Retrofit client for the analytics endpoint, wired the same way as the other REST
 * clients. The constructor sets up a base URL from a string resource, a User-Agent from package
 * and display data, a snake_case Gson with custom deserializers, an interceptor that adds
 * User-Agent and Accept headers, and a RestAdapter that joins them. getService creates the typed
 * service from that adapter on its first call and reuses it. The static logError turns a failed
 * request into a single error log line built from its URL, status, reason and response body.
 */
package com.belnerex.pirateship.rest;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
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

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class AnalyticsRestApi {

    protected Context context;
    protected String baseUrl, userAgent;
    protected Gson gson;
    protected OkHttpClient okHttpClient;
    protected RequestInterceptor requestInterceptor;
    protected RestAdapter restAdapter;
    protected AnalyticsRestApiService restApiService;

    /**
     * Constructor
     *
     * @param context Context to use
     */
    public AnalyticsRestApi(Context context) {
        // generateRestAdapter reads baseUrl, okHttpClient, gson and requestInterceptor from
        // fields, so this order must hold. Overridden generate methods run here, before a
        // subclass's fields are set.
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
        // A null error still logs a fixed message, so a caller can pass whatever its failure
        // callback received.
        if (retrofitError != null) {
            String error = "";

            // Each part is appended only when it is present, so a failure with no response logs
            // only the URL part.
            if (retrofitError.getUrl() != null)
                error += "Error retrieving data from `" + retrofitError.getUrl() + "`. ";

            if (retrofitError.getResponse() != null) {
                // Example: status 404 with reason Not Found appends "[404] `Not Found`. " after
                // the URL part.
                error += "[" + retrofitError.getResponse().getStatus() + "] ";
                error += "`" + retrofitError.getResponse().getReason() + "`. ";

                if (retrofitError.getResponse().getBody() != null) {
                    // Any failure while reading the body is printed and skipped, and the message
                    // is then logged without a body part.
                    try {
                        InputStream in = retrofitError.getResponse().getBody().in();
                        Reader reader = new InputStreamReader(in, "UTF-8");
                        // The buffer is sized from the body's reported length, narrowed to int,
                        // and filled by one read call.
                        char[] charResponse = new char[(int) retrofitError.getResponse().getBody().length()];

                        reader.read(charResponse);

                        error += "`" + new String(charResponse) + "`.";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Logged under the tag RestApi, followed by the error's own stack trace.
            Log.e("RestApi", error);
            retrofitError.printStackTrace();
        } else {
            Log.e("RestApi", "An unknown error occurred. No RetrofitError data returned to display what went wrong.");
        }
    }

    protected String generateBaseUrl() {
        return context.getString(R.string.analytics_domain);
    }

    /**
     * Return the base URL of the API
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    protected String generateUserAgent() {
        // Stays null if the package lookup fails, which leaves the version part of the User-Agent
        // empty.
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

        // Example: versionCode 7, device x, SDK 21 and density 320 give "<app name>/7 (x; Android
        // 21; 320)".
        return userAgentString;
    }

    /**
     * Return the user agent string for the HTTP client
     */
    public String getUserAgent() {
        return userAgent;
    }

    protected Gson generateGson() {
        // Snake_case naming maps a key such as post_id to a field named postId. The four listed
        // types use their registered deserializers and every other type is parsed by reflection.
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
                // Added to every request. The User-Agent is the value the constructor cached, read
                // through the overridable getter.
                request.addHeader("User-Agent", getUserAgent());
                request.addHeader("Accept", "application/json");
            }
        };
    }

    protected RestAdapter generateRestAdapter() {
        // OkClient sends calls through okHttpClient, Gson converts bodies, and LogLevel.NONE turns
        // off Retrofit's own logging.
        return new RestAdapter.Builder()
                .setEndpoint(baseUrl)
                .setRequestInterceptor(requestInterceptor)
                .setClient(new OkClient(okHttpClient))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setConverter(new GsonConverter(gson))
                .build();
    }

    protected AnalyticsRestApiService generateRestApiService() {
        return restAdapter.create(AnalyticsRestApiService.class);
    }

    /**
     * Return the service to query the RESTful API against, creating it on first use
     */
    public AnalyticsRestApiService getService() {
        // Made from the adapter built in the constructor, and every later call returns the same
        // instance.
        if (restApiService == null)
            restApiService = generateRestApiService();

        return restApiService;
    }
}
