/*
 * Gson-mapped vacation preferences. Airports and destinations arrive as JSON text nested inside a
 * string field. They are decoded into Location lists on first access and cached in fields that are
 * never reset.
 */
package com.belnerex.pirateship.alarms_new.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Vacation preferences
 */
public class VacationPreferences {

    @SerializedName("budget")
    private int budget;

    @SerializedName("fav_tags")
    private int[] favTags;

    /**
     * Holds JSON array text, not a list; getAirports parses it.
     */
    @SerializedName("airports")
    private String airports;

    @SerializedName("destinations")
    private String destinations;

    @SerializedName("timeframes")
    private int[] timeframes;


    /**
     * Widens the stored int to double; the value has no fractional part.
     */
    public double getBudget() {
        return budget;
    }

    public int[] getFavTags() {
        return favTags;
    }

    /**
     * Lazily parses the airports JSON string into a list of locations.
     */
    public ArrayList<Location> getAirports() {
        // Parses once and reuses the list after that. If the airports string is null, Gson returns
        // null, the cache stays null, and each call parses again and returns null.
        if(airportsList == null) {
            Type listType = new TypeToken<ArrayList<Location>>() {}.getType();
            // Each element is read as a Location using its name, key and geoid JSON keys.
            airportsList = new Gson().fromJson(airports, listType);
        }

        return airportsList;
    }

    /**
     * Lazily parses the destinations JSON string into a list of locations.
     */
    public ArrayList<Location> getDestinations() {
        // Same lazy caching as getAirports, over the destinations string.
        if(destinationsList == null) {
            Type listType = new TypeToken<ArrayList<Location>>() {}.getType();
            destinationsList = new Gson().fromJson(destinations, listType);
        }

        return destinationsList;
    }

    /**
     * Caches for the parsed lists. Nothing clears them, so they never pick up later changes to the
     * source strings.
     */
    private ArrayList<Location> airportsList;
    private ArrayList<Location> destinationsList;

    public int[] getTimeframes() {
        return timeframes;
    }
}
