/*
 * Declares the backend's HTTP endpoints as a Retrofit interface, which RestApi turns into a
 * working proxy with restAdapter.create. Every method returns void and takes a Callback last, so
 * Retrofit runs the call asynchronously and hands either the Gson-converted body or a
 * RetrofitError to that callback. Each annotated path is appended to RestApi's base URL: @Path
 * values fill the braces, @Query and @QueryMap add URL parameters, @Field builds a form-encoded
 * body and @Part a multipart one. All requests pass through RestApi's interceptor and OAuth
 * client, so the headers and token state kept there apply to every call here.
 */
package com.belnerex.pirateship.rest;

import com.belnerex.pirateship.alarms_new.model.Preferences;
import com.belnerex.pirateship.business.Feed;
import com.belnerex.pirateship.rest.models.Ad;
import com.belnerex.pirateship.rest.models.Booking;
import com.belnerex.pirateship.rest.models.Category;
import com.belnerex.pirateship.rest.models.Comment;
import com.belnerex.pirateship.rest.models.Continent;
import com.belnerex.pirateship.rest.models.Count;
import com.belnerex.pirateship.rest.models.Currency;
import com.belnerex.pirateship.rest.models.CurrentUser;
import com.belnerex.pirateship.rest.models.DetailedPost;
import com.belnerex.pirateship.rest.models.Device;
import com.belnerex.pirateship.rest.models.PaginatedList;
import com.belnerex.pirateship.rest.models.Post;

import java.util.ArrayList;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

public interface RestApiService {

    /**
     * limit is a primitive, so it is always sent; for example, limit 10 requests
     * /featured/deals?limit=10.
     */
    @GET("/featured/deals")
    void getFeatured(
            @Query("limit") int limit,
            Callback<ArrayList<Post>> callback
    );

    /**
     * Same shape as getFeatured, on a different path.
     */
    @GET("/featured/more-vouchers")
    void getVouchers(
            @Query("limit") int limit,
            Callback<ArrayList<Post>> callback
    );

    /**
     * Takes no parameters, and the whole list arrives in one response with no paging.
     */
    @GET("/slideshow")
    void getSlideshowPosts(
            Callback<ArrayList<Post>> callback
    );

    @GET("/category")
    void getCategories(
            Callback<ArrayList<Category>> callback
    );

    @GET("/continents")
    void getContinents(
            Callback<ArrayList<Continent>> callback
    );

    @GET("/currencies")
    void getCurrencies(
            Callback<ArrayList<Currency>> callback
    );

    /**
     * The boolean goes into the form as its string form, true or false.
     */
    @FormUrlEncoded
    @POST("/mobiledevice/topics/subscriptions")
    void subscribeOnTopic(
            @Field("push_token") String pushToken,
            @Field("topic_name") String topicName,
            @Field("subscribe") boolean flagSubscribe,
            Callback<Object> callback
    );

    /**
     * The response is typed as Object, so Gson yields generic maps, lists or primitives rather
     * than a model class.
     */
    @FormUrlEncoded
    @POST("/mobiledevice")
    void addNewMobileDevice(
            @Field("hardware_id") String hardwareId,
            @Field("version") String version,
            @Field("push_token") String pushToken,
            @Field("user_id") String userId,
            Callback<Object> callback
    );

    /**
     * The int id is converted to text and placed into the path segment.
     */
    @GET("/category/{id}")
    void getCategory(
            @Path("id") int id,
            Callback<Category> callback
    );

    /**
     * Each map entry becomes one query parameter, so paging and filtering depend entirely on the
     * keys the caller puts in the map.
     */
    @GET("/post")
    void getPosts(
            @QueryMap Map<String, String> queryMap,
            Callback<PaginatedList<Post>> callback
    );

    /**
     * getPost, getPostBySlug and getDetailedPost all request /post/{value}. The server sees only
     * the path segment, so an int id and a slug share one route.
     */
    @GET("/post/{id}")
    void getPost(
            @Path("id") int id,
            Callback<Post> callback
    );

    @GET("/post/{slug}")
    void getPostBySlug(
            @Path("slug") String slug,
            Callback<Post> callback
    );

    /**
     * The post id fills the path, while the map supplies any further query parameters such as
     * paging.
     */
    @GET("/post/{id}/comments")
    void getComments(
            @Path("id") int id,
            @QueryMap Map<String, String> queryMap,
            Callback<PaginatedList<Comment>> callback
    );

    /**
     * The post id fills the path, while commentId and parentId go into the body. As boxed Integers
     * they may be null, and Retrofit leaves null fields out of the form, so passing null omits id
     * or parent_id.
     */
    @FormUrlEncoded
    @POST("/post/{id}/comments")
    void postComment(
            @Path("id") int id,
            @Field("id") Integer commentId,
            @Field("content") String comment,
            @Field("parent_id") Integer parentId,
            Callback<Comment> callback
    );

    /**
     * Same URL as getPost; only the target type differs, so the same response is parsed into
     * DetailedPost.
     */
    @GET("/post/{id}")
    void getDetailedPost(
            @Path("id") int id,
            Callback<DetailedPost> callback
    );

    @GET("/menu/booking")
    void getBookings(
            Callback<ArrayList<Booking>> callback
    );

    @FormUrlEncoded
    @POST("/newsletter/signup")
    void signupForNewsletter(
            @Field("email") String email,
            Callback<String> callback
    );

    /**
     * Returns a CurrentUser; any field passed as null is dropped from the form.
     */
    @FormUrlEncoded
    @POST("/user/login")
    void userLogin(
            @Field("login") String login,
            @Field("password") String password,
            @Field("push_token") String pushToken,
            Callback<CurrentUser> callback
    );

    @FormUrlEncoded
    @POST("/user/login/facebook")
    void userLoginFacebook(
            @Field("token") String token,
            @Field("push_token") String pushToken,
            Callback<CurrentUser> callback
    );

    /**
     * userId is a primitive int, so the user_id field is always sent.
     */
    @FormUrlEncoded
    @POST("/user/logout")
    void userLogout(
            @Field("user_id") int userId,
            @Field("push_token") String pushToken,
            Callback<String> callback
    );

    @FormUrlEncoded
    @POST("/user/reset")
    void resetPassword(
            @Field("login") String login,
            Callback<String> callback
    );

    /**
     * Both password and password_confirm are sent as given, and nothing here compares them.
     */
    @FormUrlEncoded
    @POST("/user/signup")
    void userSignup(
            @Field("username") String username,
            @Field("email") String email,
            @Field("password") String password,
            @Field("password_confirm") String passwordConfirmation,
            @Field("push_token") String pushToken,
            Callback<CurrentUser> callback
    );

    /**
     * Each of the three fields is sent only when non-null.
     */
    @FormUrlEncoded
    @POST("/user/validate")
    void validateField(
            @Field("email") String email,
            @Field("username") String username,
            @Field("password") String password,
            Callback<String> callback
    );

    @GET("/user")
    void getMe(
            Callback<CurrentUser> callback
    );

    /**
     * Each non-null part becomes a separate section of the multipart body: the avatar as a file
     * carrying its own MIME type, the rest as text. A value passed as null is not sent.
     */
    @Multipart
    @POST("/user")
    void updateMe(
            @Part("avatar") TypedFile avatar,
            @Part("email") TypedString email,
            @Part("username") TypedString username,
            @Part("password") TypedString password,
            @Part("current_password") TypedString currentPassword,
            Callback<CurrentUser> callback
    );

    /**
     * network is a path segment, so its value selects the URL; for example, "facebook" requests
     * /user/social/facebook.
     */
    @FormUrlEncoded
    @POST("/user/social/{network}")
    void connectWithSocialNetwork(
            @Path("network") String network,
            @Field("token") String token,
            Callback<CurrentUser> callback
    );

    /**
     * Returns a list of Ad objects.
     */
    @GET("/feed_ads")
    void getAd(
            Callback<ArrayList<Ad>> callback
    );

    /**
     * The device id is a String path value, unlike the int ids used for posts.
     */
    @GET("/device/{id}")
    void getDevice(
            @Path("id") String id,
            Callback<Device> callback
    );

    /**
     * Every setting is a boxed Integer or String, so values passed as null are left out of the
     * form. The push token goes out under the key token, not push_token as in the endpoints above.
     */
    @FormUrlEncoded
    @POST("/device")
    void registerDevice(
            @Field("hardware_id") String hardwareId,
            @Field("token") String pushToken,
            @Field("pushwoosh_id") String pushwooshId,
            @Field("platform_id") Integer platformId,
            @Field("version") String appVersion,
            @Field("sound") Integer soundEnabled,
            @Field("push_from") Integer pushFrom,
            @Field("push_to") Integer pushTo,
            @Field("push_travel_alerts_enabled") Integer pushTravelAlerts,
            @Field("push_all_posts_enabled") Integer pushAllPosts,
            @Field("push_top_posts_enabled") Integer pushTopPosts,
            Callback<Device> callback
    );

    /**
     * Takes the same fields as registerDevice except hardware_id, with the device id moved into
     * the path.
     */
    @FormUrlEncoded
    @POST("/device/{id}")
    void updateDevice(
            @Path("id") String deviceId,
            @Field("token") String pushToken,
            @Field("pushwoosh_id") String pushwooshId,
            @Field("platform_id") Integer platformId,
            @Field("version") String appVersion,
            @Field("sound") Integer soundEnabled,
            @Field("push_from") Integer pushFrom,
            @Field("push_to") Integer pushTo,
            @Field("push_travel_alerts_enabled") Integer pushTravelAlerts,
            @Field("push_all_posts_enabled") Integer pushAllPosts,
            @Field("push_top_posts_enabled") Integer pushTopPosts,
            Callback<Device> callback
    );

    /**
     * Lists every feed of one device in a single response.
     */
    @GET("/device/{id}/feed")
    void getFeeds(
            @Path("id") String deviceId,
            Callback<ArrayList<Feed>> callback
    );

    @GET("/device/{id}/feed/{feedId}")
    void getFeed(
            @Path("id") String deviceId,
            @Path("feedId") String feedId,
            Callback<Feed> callback
    );

    /**
     * createFeed and updateFeed send the same seven form fields. continents travels as one string,
     * so any list must be encoded into a single string by the caller.
     */
    @FormUrlEncoded
    @POST("/device/{id}/feed")
    void createFeed(
            @Path("id") String deviceId,
            @Field("device_feed_name") String feedName,
            @Field("enabled") Integer enabled,
            @Field("from_month") Integer fromMonth,
            @Field("to_month") Integer toMonth,
            @Field("maximum_price") Integer maximumPrice,
            @Field("maximum_price_currency") String currency,
            @Field("continents") String continents,
            Callback<Feed> callback
    );

    /**
     * Same body as createFeed, addressed to one existing feed through the second path segment.
     */
    @FormUrlEncoded
    @POST("/device/{id}/feed/{feedId}")
    void updateFeed(
            @Path("id") String deviceId,
            @Path("feedId") String feedId,
            @Field("device_feed_name") String feedName,
            @Field("enabled") Integer enabled,
            @Field("from_month") Integer fromMonth,
            @Field("to_month") Integer toMonth,
            @Field("maximum_price") Integer maximumPrice,
            @Field("maximum_price_currency") String currency,
            @Field("continents") String continents,
            Callback<Feed> callback
    );

    /**
     * A DELETE with no body, whose response is read as a String.
     */
    @DELETE("/device/{id}/feed/{feedId}")
    void deleteFeed(
            @Path("id") String deviceId,
            @Path("feedId") String feedId,
            Callback<String> callback
    );

    /**
     * The literal segment posts sits where getFeed places a feedId, so getFeed called with feedId
     * "posts" would request this same URL.
     */
    @GET("/device/{id}/feed/posts")
    void getAllFeedPosts(
            @Path("id") String deviceId,
            @QueryMap Map<String, String> queryMap,
            Callback<PaginatedList<Post>> callback
    );

    /**
     * Like getAllFeedPosts, but limited to one feed by the added feedId segment.
     */
    @GET("/device/{id}/feed/{feedId}/posts")
    void getFeedPosts(
            @Path("id") String deviceId,
            @Path("feedId") String feedId,
            @QueryMap Map<String, String> queryMap,
            Callback<PaginatedList<Post>> callback
    );

    @GET("/device/{id}/feed/{feed_id}/posts/count")
    void getFeedUnreadCount(
            @Path("id") String deviceId,
            @Path("feed_id") String feedId,
            @Query("last_seen_post_id") int latestFeedPostId,
            Callback<Count> callback
    );

    /**
     * The same count query without a feed segment, covering all feeds of the device.
     */
    @GET("/device/{id}/feed/posts/count")
    void getAllFeedUnreadCount(
            @Path("id") String deviceId,
            @Query("last_seen_post_id") int latestFeedPostId,
            Callback<Count> callback
    );

    /**
     * All three GET calls below parse their response into Preferences, whatever each path returns.
     */
    @GET("/user/profile/travel-alarms")
    void getTravelAlarms(
            Callback<Preferences> callback
    );

    @GET("/user/profile/travel-alarms/{id}/edit")
    void editTravelAlarm(
            @Path("id") Integer id,
            Callback<Preferences> callback
    );

    @GET("/user/profile/travel-alarms/create")
    void createTravelAlarm(
            Callback<Preferences> callback
    );

    /**
     * Creates an alarm with six form fields. Lists such as airports, destinations and timeframes
     * each travel as one string.
     */
    @FormUrlEncoded
    @POST("/user/profile/travel-alarms")
    void saveTravelAlarms(
            @Field("name") String name,
            @Field("airports") String airports,
            @Field("destinations") String destinations,
            @Field("timeframes") String timeframes,
            @Field("vacation_preference_budget") Integer budget,
            @Field("fav_attributes") String preferences,
            Callback<Preferences> callback
    );

    /**
     * Posts to the alarm's URL with a caller-supplied _method field. deleteTravelAlarms uses the
     * same URL and verb, so only the _method value and the fields present tell the two requests
     * apart.
     */
    @FormUrlEncoded
    @POST("/user/profile/travel-alarms/{id}")
    void updateTravelAlarms(
            @Path("id") Integer id,
            @Field("vacation_preference_id") Integer vacationPreferenseId,
            @Field("_method") String method,
            @Field("name") String name,
            @Field("airports") String airports,
            @Field("destinations") String destinations,
            @Field("timeframes") String timeframes,
            @Field("vacation_preference_budget") Integer budget,
            @Field("fav_attributes") String preferences,
            Callback<Preferences> callback
    );

    /**
     * Sends only _method in the body, with the alarm id in the path.
     */
    @FormUrlEncoded
    @POST("/user/profile/travel-alarms/{id}")
    void deleteTravelAlarms(
            @Path("id") Integer id,
            @Field("_method") String method,
            Callback<Preferences> callback
    );
}
