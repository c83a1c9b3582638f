/*
 * Wraps the list of region offers found under "region_offers" so that Gson can parse it and
 * Android can parcel it; the list is written and read back as a typed list of Region.
 */
package com.belnerex.pirateship.unified_search.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DataRegionHolder implements Parcelable {
    @SerializedName("region_offers")
    ArrayList<Region> regions;

    public DataRegionHolder() {
    }

    public DataRegionHolder(Parcel in) {
        // The list is created first because readTypedList fills an existing list through
        // Region.CREATOR instead of returning a new one.
        regions = new ArrayList<>();
        in.readTypedList(regions, Region.CREATOR);
    }

    public static final Creator<DataRegionHolder> CREATOR = new Creator<DataRegionHolder>() {
        @Override
        public DataRegionHolder createFromParcel(Parcel in) {
            return new DataRegionHolder(in);
        }

        @Override
        public DataRegionHolder[] newArray(int size) {
            return new DataRegionHolder[size];
        }
    };

    public ArrayList<Region> getRegions() {
        return regions;
    }

    public void setRegions(ArrayList<Region> regions) {
        this.regions = regions;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(regions);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
