package com.belnerex.pirateship.unified_search.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A package destination region from the package API's "region_offers": id, name, lowest offer
 * price and the subregions inside it.
 */
public class Region implements Parcelable {
    @SerializedName("id")
    int id;
    @SerializedName("name")
    String name;
    @SerializedName("price")
    OfferPrice price = new OfferPrice();
    @SerializedName("subregions")
    ArrayList<Subregion> subregions;

    public Region() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public OfferPrice getPrice() {
        return price;
    }

    /**
     * Never null: a region sent without subregions has an empty list.
     */
    public ArrayList<Subregion> getSubregions() {
        if (subregions == null) {
            subregions = new ArrayList<>();
        }
        return subregions;
    }

    /**
     * The read order must match writeToParcel: id, name, price, then the typed subregion list.
     */
    public Region(Parcel in) {
        id = in.readInt();
        name = in.readString();
        price = in.readParcelable(OfferPrice.class.getClassLoader());
        subregions = new ArrayList<>();
        in.readTypedList(subregions, Subregion.CREATOR);
    }

    public static final Creator<Region> CREATOR = new Creator<Region>() {
        @Override
        public Region createFromParcel(Parcel in) {
            return new Region(in);
        }

        @Override
        public Region[] newArray(int size) {
            return new Region[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeParcelable(price, i);
        parcel.writeTypedList(subregions);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
