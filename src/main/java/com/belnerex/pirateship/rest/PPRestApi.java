/*
 * Builds the Retrofit client for the main API. It is set up like the other REST clients but also
 * sends HTTP Basic authorization. The constructor computes the base URL, the User-Agent and a
 * Base64 username:password value, then creates the OkHttp client, a snake_case Gson with custom
 * deserializers, an interceptor and the RestAdapter that uses them. Every request carries
 * User-Agent, Accept and Authorization headers, and getService creates the typed service on its
 * first call and then reuses it. logError turns a failed request into one log line built from its
 * URL, status, reason and body.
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

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class PPRestApi {

    protected Context context;
    protected String baseUrl, userAgent, authorization;
    protected Gson gson;
    protected OkHttpClient okHttpClient;
    protected RequestInterceptor requestInterceptor;
    protected RestAdapter restAdapter;
    protected PPRestApiService restApiService;

    /**
     * Constructor
     *
     * @param context Context to use
     */
    public PPRestApi(Context context) {
        // authorization is set before the interceptor exists because each request dereferences it
        // through getAuthorization. generateRestAdapter then reads baseUrl, okHttpClient, gson and
        // requestInterceptor, so those must be assigned first. Overrides of these generate methods
        // run before a subclass's fields are initialised.
        this.context = context;
        baseUrl = generateBaseUrl();
        userAgent = generateUserAgent();
        authorization = generateAuthorization();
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
        // A null error still produces a fixed log message rather than an exception.
        if (retrofitError != null) {
            String error = "";

            // The URL, status and body parts are each added only when present, so a failure with
            // no response logs just the URL part.
            if (retrofitError.getUrl() != null)
                error += "Error retrieving data from `" + retrofitError.getUrl() + "`. ";

            if (retrofitError.getResponse() != null) {
                // Example: status 401 with reason Unauthorized appends "[401] `Unauthorized`. ".
                error += "[" + retrofitError.getResponse().getStatus() + "] ";
                error += "`" + retrofitError.getResponse().getReason() + "`. ";

                if (retrofitError.getResponse().getBody() != null) {
                    // A failure while reading the body is printed and swallowed, and the message
                    // is then logged without the body part.
                    try {
                        InputStream in = retrofitError.getResponse().getBody().in();
                        Reader reader = new InputStreamReader(in, "UTF-8");
                        // The buffer is sized from the body's reported length and filled by a
                        // single read.
                        char[] charResponse = new char[(int) retrofitError.getResponse().getBody().length()];

                        reader.read(charResponse);

                        error += "`" + new String(charResponse) + "`.";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Logged under the tag RestApi, followed by the stack trace of the error itself.
            Log.e("RestApi", error);
            retrofitError.printStackTrace();
        } else {
            Log.e("RestApi", "An unknown error occurred. No RetrofitError data returned to display what went wrong.");
        }
    }

    protected String generateBaseUrl() {
        return context.getString(R.string.pp_rest_api_domain);
    }

    /**
     * Return the base URL of the API
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    protected String generateAuthorization() {
        String pp_rest_api_username = "";
        String pp_rest_api_password = "";
        // Base64.DEFAULT wraps long output and ends with a newline, which getAuthorization strips
        // before the value is placed in a header.
        String authorization = Base64.encodeToString((pp_rest_api_username + ":" + pp_rest_api_password).getBytes(), Base64.DEFAULT);

        return authorization;
    }

    /**
     * Return the Basic authorization value, without line breaks
     */
    public String getAuthorization() {
        // A newline inside a header value would split the header. The stripped value is stored
        // back, so later calls find nothing left to replace.
        authorization = authorization.replace("\n", "");

        return authorization;
    }

    protected String generateUserAgent() {
        // Stays null if the package lookup fails, which leaves the version segment of the
        // User-Agent empty.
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

        // Example: versionCode 30, device x, SDK 24 and density 420 give "<app name>/30 (x;
        // Android 24; 420)".
        return userAgentString;
    }

    /**
     * Return the user agent string for the HTTP client
     */
    public String getUserAgent() {
        return userAgent;
    }

    protected Gson generateGson() {
        // Snake_case naming maps a key such as user_id to a field named userId. The four listed
        // types use their registered deserializers and every other type uses reflection.
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(Images.class, new ImagesDeserializer())
                .registerTypeAdapter(Pagination.class, new PaginationDeserializer())
                .registerTypeAdapter(com.belnerex.pirateship.rest.models.Error.class, new ErrorDeserializer())
                .registerTypeAdapter(UserSocialNetworks.class, new UserSocialNetworksDeserializer())
                .create();
    }

    protected OkHttpClient generateOkHttpClient() {
        // A client with default settings; credentials are added per request by the interceptor,
        // not here.
        OkHttpClient httpClient = new OkHttpClient();

        return httpClient;
    }

    protected RequestInterceptor generateRequestInterceptor() {
        return new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("User-Agent", getUserAgent());
                request.addHeader("Accept", "application/json");
                // The "Basic " prefix plus the Base64 value forms a standard HTTP Basic header,
                // and it is recomputed through getAuthorization on each request.
                request.addHeader("Authorization", "Basic " + getAuthorization());
            }
        };
    }

    protected RestAdapter generateRestAdapter() {
        // OkClient sends calls through okHttpClient, Gson converts bodies, and LogLevel.NONE turns
        // off Retrofit's request and response logging.
        return new RestAdapter.Builder()
                .setEndpoint(baseUrl)
                .setRequestInterceptor(requestInterceptor)
                .setClient(new OkClient(okHttpClient))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setConverter(new GsonConverter(gson))
                .build();
    }

    protected PPRestApiService generateRestApiService() {
        return restAdapter.create(PPRestApiService.class);
    }

    /**
     * Return the service to query the RESTful API against, creating it on first use
     */
    public PPRestApiService getService() {
        // Made from the adapter built in the constructor, so the service keeps the endpoint,
        // interceptor and converter fixed then, and later calls return the same instance.
        if (restApiService == null)
            restApiService = generateRestApiService();

        return restApiService;
    }
}
