/*
 * Holds a time of day as the API sends it: "human" is mapped to a display string and "machine" to
 * an int count of seconds kept in secondsSinceMidnight.
 */
package com.belnerex.pirateship.rest.models;

import com.google.gson.annotations.SerializedName;

public class Time extends Base {

    @SerializedName("human")
    protected String humanReadable;

    @SerializedName("machine")
    protected int secondsSinceMidnight;

    public String getHumanReadable() {
        return humanReadable;
    }

    public void setHumanReadable(String humanReadable) {
        this.humanReadable = humanReadable;
    }

    public int getSecondsSinceMidnight() {
        return secondsSinceMidnight;
    }

    public void setSecondsSinceMidnight(int secondsSinceMidnight) {
        this.secondsSinceMidnight = secondsSinceMidnight;
    }

}
