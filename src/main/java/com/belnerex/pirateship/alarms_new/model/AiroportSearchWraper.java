/*
 * Gson-mapped holder for an airport search response, pairing the raw "results" string with a list
 * of AirportResponse items.
 */
package com.belnerex.pirateship.alarms_new.model;

import com.google.gson.annotations.SerializedName;
import com.belnerex.pirateship.unified_search.model.AirportResponse;

import java.util.ArrayList;

/**
 * Airport results wrapper
 */
public class AiroportSearchWraper {

    @SerializedName("results")
    private String results;

    /**
     * Has no SerializedName, so Gson matches this list by its field name "airportSearches".
     */
    private ArrayList<AirportResponse> airportSearches;

}
