/*
 * Represents a calendar month as the API sends it, with a display name under "human" and a number
 * under "machine". It can also be built directly from a number and a name. It is Parcelable, and
 * both fields are written with writeValue so that nulls survive.
 */
package com.belnerex.pirateship.rest.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Month extends Base implements Parcelable {

    @SerializedName("human")
    protected String humanReadable;

    /**
     * Boxed, so a month read from JSON without a "machine" value stays null.
     */
    @SerializedName("machine")
    protected Integer monthNumber;

    public Month() {
    }

    public Month(int monthNumber, String humanReadable) {
        this.humanReadable = humanReadable;
        this.monthNumber = monthNumber;
    }

    public Month(Parcel in) {
        humanReadable = (String) in.readValue(String.class.getClassLoader());
        monthNumber = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public String getHumanReadable() {
        return humanReadable;
    }

    public void setHumanReadable(String humanReadable) {
        this.humanReadable = humanReadable;
    }

    public Integer getMonthNumber() {
        return monthNumber;
    }

    public void setMonthNumber(Integer monthNumber) {
        this.monthNumber = monthNumber;
    }

    @Override
    public String toString() {
        return "Month{" +
                "humanReadable='" + humanReadable + '\'' +
                ", monthNumber=" + monthNumber +
                '}';
    }

    /**
     * Matches on monthNumber alone and ignores the display name. Because this is an overload that
     * takes a Month rather than an Object, it is chosen only where the argument's static type is
     * Month; collections and Object-typed calls use the inherited equals.
     */
    public boolean equals(Month otherMonth) {
        if (otherMonth != null && otherMonth.monthNumber.equals(this.monthNumber)) {
            return true;
        }
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(humanReadable);
        dest.writeValue(monthNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Month> CREATOR
            = new Parcelable.Creator<Month>() {
        public Month createFromParcel(Parcel in) {
            return new Month(in);
        }

        public Month[] newArray(int size) {
            return new Month[size];
        }
    };
}
