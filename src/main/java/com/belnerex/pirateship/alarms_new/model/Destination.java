/*
 * A Gson-mapped and Parcelable destination that accepts two JSON shapes. Name and key come from
 * the vacation_preference fields or from location_name, and the id comes from "geoid" or "geo_id".
 * The getters pick the primary field when it is set and the alternative otherwise. Location and
 * getLocations turn destinations into generic Locations for shared handling.
 */
package com.belnerex.pirateship.alarms_new.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Destination Item
 */
public class Destination implements Parcelable {

    // name
    @SerializedName("vacation_preference_destination_name")
    private String name;
    /**
     * Fallback for both getName and getKey when the primary fields are null.
     */
    @SerializedName("location_name")
    private String locationName;

    // geoid
    @SerializedName("geoid")
    private String geoId;
    /**
     * Fallback for getGeoId when "geoid" is absent.
     */
    @SerializedName("geo_id")
    private String geoIdAlt;

    // key
    @SerializedName("vacation_preference_destination_key")
    private String key;


    /**
     * Goes through the getters rather than the raw fields, so the fallbacks apply. For example,
     * JSON with only location_name "L" and geo_id "7" gives Location("L", "L", "7").
     */
    public Location getLocation() {
        return new Location(getName(), getKey(), getGeoId());
    }


    /**
     * Presizes the result to the input size and keeps the input order. A null list throws
     * NullPointerException on size().
     */
    public static ArrayList<Location> getLocations(ArrayList<Destination> destinations) {
        ArrayList<Location> locations = new ArrayList<>(destinations.size());

        for(Destination destination: destinations) {
            locations.add(destination.getLocation());
        }

        return locations;
    }


    /**
     * Leaves locationName and geoIdAlt null, so each getter returns the value passed in here.
     */
    public Destination(String geoId, String name, String key) {
        this.geoId = geoId;
        this.name = name;
        this.key = key;
    }


    /**
     * Returns name if set, else locationName. The final ": null" branch is reached only when
     * locationName is null, so the result is null only when both fields are null.
     */
    public String getName() {
        return this.name != null
                ? this.name
                : this.locationName != null
                ? this.locationName
                : null;
    }

    public String getGeoId() {
        return this.geoId != null
                ? this.geoId
                : this.geoIdAlt != null
                ? this.geoIdAlt
                : null;
    }

    /**
     * Falls back to locationName, not to a second key field, so a destination known only by
     * location_name uses the same string as name and key.
     */
    public String getKey() {
        return this.key != null
                ? this.key
                : this.locationName != null
                ? this.locationName
                : null;
    }


    ///
    // PARCELABLE
    ///

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all five raw fields, fallbacks included, so a Parcel round trip keeps the
        // getters' results. The order must match the Parcel constructor.
        dest.writeString(this.name);
        dest.writeString(this.geoId);
        dest.writeString(this.key);
        dest.writeString(this.locationName);
        dest.writeString(this.geoIdAlt);
    }

    public Destination() {
    }

    protected Destination(Parcel in) {
        this.name = in.readString();
        this.geoId = in.readString();
        this.key = in.readString();
        this.locationName = in.readString();
        this.geoIdAlt = in.readString();
    }

    public static final Parcelable.Creator<Destination> CREATOR = new Parcelable.Creator<Destination>() {
        @Override
        public Destination createFromParcel(Parcel source) {
            return new Destination(source);
        }

        @Override
        public Destination[] newArray(int size) {
            return new Destination[size];
        }
    };

}
