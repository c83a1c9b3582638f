/*
 * Holds one date as the API sends it: a display string, a relative string and an integer
 * timestamp. It can move between Android components as a Parcelable. Gson fills the fields by JSON
 * key, and the "human" and "machine" keys are mapped onto fields with other names. The Parcel
 * constructor must read the fields in the same order that writeToParcel writes them.
 */
package com.belnerex.pirateship.rest.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Date extends Base implements Parcelable {

    @SerializedName("human")
    protected String humanReadable;

    protected String relative;

    /**
     * Stored as a Java int, so the "machine" value from JSON has to fit in 32 bits.
     */
    @SerializedName("machine")
    protected int timestamp;

    public String getHumanReadable() {
        return humanReadable;
    }

    public void setHumanReadable(String humanReadable) {
        this.humanReadable = humanReadable;
    }

    public String getRelative() {
        return relative;
    }

    public void setRelative(String relative) {
        this.relative = relative;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public Date() {
    }

    public static final Parcelable.Creator<Date> CREATOR
            = new Parcelable.Creator<Date>() {
        @Override
        public Date createFromParcel(Parcel in) {
            return new Date(in);
        }

        @Override
        public Date[] newArray(int size) {
            return new Date[size];
        }
    };

    /**
     * Reads humanReadable, relative, then timestamp, which is the order writeToParcel uses;
     * reordering either side shifts every later field.
     */
    public Date(Parcel in) {
        humanReadable = in.readString();
        relative = in.readString();
        timestamp = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(humanReadable);
        dest.writeString(relative);
        dest.writeInt(timestamp);
    }
}
