/*
 * A Gson-mapped and Parcelable airport entry. It turns into a generic Location through
 * getLocation, and Location.getAirportSearch builds it back. Across that round trip, iata travels
 * as the Location key.
 */
package com.belnerex.pirateship.alarms_new.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Airport Search item
 */
public class AirportSearch implements Parcelable {

    @SerializedName("geoid")
    private String geoId;

    @SerializedName("vacation_preference_airport_name")
    private String name;

    @SerializedName("vacation_preference_airport_key")
    private String iata;


    /**
     * Builds a new Location on each call. Argument order is name, key, geoId, so iata becomes the
     * key. For example, an airport with iata "X" gives a Location whose getKey() returns "X".
     */
    public Location getLocation() {
        return new Location(this.name, this.iata, this.geoId);
    }

    public String getGeoId() {
        return geoId;
    }

    public String getName() {
        return name;
    }

    public String getIata() {
        return iata;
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
        // Writes geoId, name, iata in that order. The Parcel constructor reads them back in the
        // same order, so both must change together.
        dest.writeString(this.geoId);
        dest.writeString(this.name);
        dest.writeString(this.iata);
    }

    public AirportSearch() {
    }

    public AirportSearch(String geoId, String name, String iata) {
        this.geoId = geoId;
        this.name = name;
        this.iata = iata;
    }

    /**
     * Used only through CREATOR when the system rebuilds the object from a Parcel.
     */
    protected AirportSearch(Parcel in) {
        this.geoId = in.readString();
        this.name = in.readString();
        this.iata = in.readString();
    }

    public static final Parcelable.Creator<AirportSearch> CREATOR = new Parcelable.Creator<AirportSearch>() {
        @Override
        public AirportSearch createFromParcel(Parcel source) {
            return new AirportSearch(source);
        }

        @Override
        public AirportSearch[] newArray(int size) {
            return new AirportSearch[size];
        }
    };
}
