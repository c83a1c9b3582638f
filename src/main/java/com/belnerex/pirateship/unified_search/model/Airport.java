package com.belnerex.pirateship.unified_search.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.belnerex.pirateship.alarms_new.model.Location;
import com.belnerex.pirateship.rest.models.Base;

/**
 * An airport found by the airports API: name, IATA code, country name and geo id. It is
 * parcelable so a chosen airport survives in saved state.
 */
public class Airport extends Base implements Parcelable {
    @SerializedName("name")
    String name;
    @SerializedName("iata")
    String iata;
    @SerializedName("country_name")
    String countryName;
    @SerializedName("geoid")
    String geoid;

    public Airport() {
    }

    public String getName() {
        return name;
    }

    public String getIata() {
        return iata;
    }

    public String getCountryName() {
        return countryName;
    }

    /**
     * The airport as a Location keyed by its IATA code. The geo id becomes the location's tag id,
     * which must not be null, so an airport without one falls back to its IATA code.
     */
    public Location getLocationObject() {
        return new Location(name, iata, geoid != null ? geoid : iata);
    }

    /**
     * The read order must match writeToParcel: name, iata, countryName, geoid.
     */
    public Airport(Parcel in) {
        name = in.readString();
        iata = in.readString();
        countryName = in.readString();
        geoid = in.readString();
    }

    public static final Creator<Airport> CREATOR = new Creator<Airport>() {
        @Override
        public Airport createFromParcel(Parcel in) {
            return new Airport(in);
        }

        @Override
        public Airport[] newArray(int size) {
            return new Airport[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(iata);
        parcel.writeString(countryName);
        parcel.writeString(geoid);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
