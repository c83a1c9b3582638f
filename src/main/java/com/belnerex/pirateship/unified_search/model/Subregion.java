/*
 * Holds one subregion that Gson fills from the JSON keys id, name, airport_code and price, and
 * that is read back only through getters. It also crosses Android Parcels: CREATOR rebuilds it
 * with the Parcel constructor, which reads the fields in the same order writeToParcel writes them.
 */
package com.belnerex.pirateship.unified_search.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A package destination inside a Region, with its id, its airport code (may be empty) and its
 * lowest offer price.
 */
public class Subregion implements Parcelable {
    @SerializedName("id")
    int id;
    @SerializedName("name")
    String name;
    @SerializedName("airport_code")
    String airportCode;
    /**
     * Starts as an empty OfferPrice, so a subregion made with the no-arg constructor has a price
     * even when the JSON carries no price key.
     */
    @SerializedName("price")
    OfferPrice price = new OfferPrice();

    public Subregion() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAirportCode() {
        return airportCode;
    }

    public OfferPrice getPrice() {
        return price;
    }

    /**
     * The read order must match writeToParcel: id, name, airportCode, price.
     */
    public Subregion(Parcel in) {
        id = in.readInt();
        name = in.readString();
        airportCode = in.readString();
        price = in.readParcelable(OfferPrice.class.getClassLoader());
    }

    public static final Creator<Subregion> CREATOR = new Creator<Subregion>() {
        @Override
        public Subregion createFromParcel(Parcel in) {
            return new Subregion(in);
        }

        @Override
        public Subregion[] newArray(int size) {
            return new Subregion[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeString(airportCode);
        // The flags pass on to the nested OfferPrice, which the Parcel constructor reads back with
        // OfferPrice's class loader.
        parcel.writeParcelable(price, i);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
