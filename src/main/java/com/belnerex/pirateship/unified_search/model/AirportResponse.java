/*
 * Holds an airport list response and its count, filled from JSON through the Gson field names and
 * passed between Android components as a Parcelable. The Parcel constructor reads the count and
 * then the typed list in the same order that writeToParcel writes them, so the two must change
 * together. getLocations maps the airports to Location objects.
 */
package com.belnerex.pirateship.unified_search.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.belnerex.pirateship.alarms_new.model.Location;
import com.belnerex.pirateship.rest.models.Base;

import java.util.ArrayList;

public class AirportResponse extends Base implements Parcelable {
    @SerializedName("count")
    int count;
    @SerializedName("results")
    ArrayList<Airport> airports;

    public AirportResponse() {
    }

    public AirportResponse(Parcel in) {
        count = in.readInt();
        airports = new ArrayList<>();
        in.readTypedList(airports, Airport.CREATOR);
    }

    public static final Creator<AirportResponse> CREATOR = new Creator<AirportResponse>() {
        @Override
        public AirportResponse createFromParcel(Parcel in) {
            return new AirportResponse(in);
        }

        @Override
        public AirportResponse[] newArray(int size) {
            return new AirportResponse[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(count);
        parcel.writeTypedList(airports);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<Airport> getAirports() {
        return airports;
    }

    public void setAirports(ArrayList<Airport> airports) {
        this.airports = airports;
    }

    /**
     * Builds a new list in the same order as airports, with one Location per airport; airports
     * must be set, because iterating a null list throws NullPointerException.
     */
    public ArrayList<Location> getLocations() {
        ArrayList<Location> locations = new ArrayList<>();

        for (Airport airport : airports) {
            locations.add(airport.getLocationObject());
        }

        return locations;
    }
}
