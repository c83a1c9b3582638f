package com.belnerex.pirateship.rest;

import com.belnerex.pirateship.alarms_new.model.Destination;
import com.belnerex.pirateship.unified_search.model.AirportResponse;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Calls are asynchronous. Results and failures arrive through the Callback rather than a return
 * value.
 */
public interface AirportsRestApiService {

    /**
     * Query the API to find airports
     *
     * @param paramName Airport name
     */
    @GET("/location/airports")
    void getAirports(@Query("name") String paramName, Callback<AirportResponse> callback);

    /**
     * Query the API to find destinations
     *
     * @param paramName Name to search for
     */
    @GET("/location/public")
    void getDestinations(@Query("name") String paramName, Callback<ArrayList<Destination>> callback);
}
