/*
 * A plain Gson-mapped triple of name, key and geoId that links AirportSearch, Destination and
 * ItemTag. Each of those can produce a Location, and Location can produce each of them back. The
 * static helpers convert whole lists.
 */
package com.belnerex.pirateship.alarms_new.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Generic Location
 *
 * Can be converted to AirportSearch and Destination
 *
 * @see #getDestination()
 * @see #getAirportSearch()
 */
public class Location {

    @SerializedName("name")
    private String name;

    @SerializedName("key")
    private String key;

    @SerializedName("geoid")
    private String geoId;


    public Location(String name, String key, String geoId) {
        this.name = name;
        this.key = key;
        this.geoId = geoId;
    }


    /**
     * key becomes the airport's iata, reversing AirportSearch.getLocation.
     */
    public AirportSearch getAirportSearch() {
        return new AirportSearch(this.geoId, this.name, this.key);
    }

    /**
     * Uses the three-argument constructor, so the Destination's fallback fields stay null.
     */
    public Destination getDestination() {
        return new Destination(this.geoId, this.name, this.key);
    }


    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public String getGeoId() {
        return geoId;
    }


    /**
     * geoId becomes the tag id, so ItemTag equality between locations is decided by geoId alone.
     * The tag gets the default color.
     */
    public ItemTag getTag() {
        return new ItemTag(ItemTag.TYPE_LOCATION, this.geoId, this.name, this.key);
    }


    ///
    // STATIC
    ///

    public static ArrayList<AirportSearch> getLocationsAsAirports(ArrayList<Location> locations) {
        // Presized output in input order; a null list throws NullPointerException.
        ArrayList<AirportSearch> airportSearches = new ArrayList<>(locations.size());

        for(Location location: locations) {
            airportSearches.add(location.getAirportSearch());
        }

        return airportSearches;
    }


    public static ArrayList<Destination> getLocationsAsDestination(ArrayList<Location> locations) {
        ArrayList<Destination > destinations = new ArrayList<>(locations.size());

        for(Location location: locations) {
            destinations.add(location.getDestination());
        }

        return destinations;
    }

}
