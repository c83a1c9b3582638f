package com.belnerex.pirateship.rest;

import com.belnerex.pirateship.unified_search.model.DataHolder;
import com.belnerex.pirateship.unified_search.model.JWTTokenData;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.QueryMap;

public interface PPRestApiService {

    /**
     * POST: Get an access token for the ReST API
     *
     * @param user_id     Key sent as `key`
     * @param user_token  Secret sent as `secret`
     */
    @FormUrlEncoded
    @POST("/auth/access_token")
    void getAuth(@Field("key") String user_id, @Field("secret") String user_token, Callback<JWTTokenData> callback);

    /**
     * GET: Retrieve all regions
     *
     * @param queryMap  Map of Query Items
     */
    @GET("/v2/booking/packages/offers/destinations")
    void getRegions(@QueryMap Map<String, String> queryMap, Callback<DataHolder> response);
}
