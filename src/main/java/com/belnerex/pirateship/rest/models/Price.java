/*
 * Represents a price as the API gives it: a ready-made display string, the raw number, a
 * preposition, the currency and its symbol. Gson maps "human" and "machine" onto humanReadable and
 * unformatted. A Price can also be built from all five values or from a Parcel. getFormatted turns
 * the raw number into a display string, and isSymbolPrefixed checks the symbol for a pound or
 * dollar sign.
 */
package com.belnerex.pirateship.rest.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.text.DecimalFormat;

public class Price extends Base implements Parcelable {

    @SerializedName("human")
    protected String humanReadable;

    @SerializedName("machine")
    protected double unformatted;

    protected String preposition;

    protected String currency;

    protected String symbol;

    public Price() {
    }

    public Price(double unformatted, String humanReadable, String preposition, String currency, String symbol) {
        this.humanReadable = humanReadable;
        this.unformatted = unformatted;
        this.preposition = preposition;
        this.currency = currency;
        this.symbol = symbol;
    }

    public String getHumanReadable() {
        return humanReadable;
    }

    public void setHumanReadable(String humanReadable) {
        this.humanReadable = humanReadable;
    }

    public String getFormatted() {
        DecimalFormat df;
        // Whole numbers print with no decimals and others with exactly two. For example, 12.0
        // gives "12", 12.5 gives "12.50", and 0.5 gives ".50", because the "#" pattern drops a
        // lone leading zero.
        if (unformatted % 1 != 0)
            df = new DecimalFormat("#.00");
        else df = new DecimalFormat("#");
        return df.format(unformatted);
    }

    public double getUnformatted() {
        return unformatted;
    }

    public void setUnformatted(int unformatted) {
        this.unformatted = unformatted;
    }

    public String getPreposition() {
        return preposition;
    }

    public void setPreposition(String preposition) {
        this.preposition = preposition;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public boolean isSymbolPrefixed() {
        // True when the symbol contains "£" or "$"; a null symbol gives false.
        return symbol != null && (symbol.contains("£") || symbol.contains("$")) ? true : false;
    }

    /**
     * Reads the five fields in writeToParcel's order: humanReadable, unformatted, preposition,
     * currency, symbol.
     */
    public Price(Parcel in) {
        humanReadable = in.readString();
        unformatted = in.readDouble();
        preposition = in.readString();
        currency = in.readString();
        symbol = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(humanReadable);
        dest.writeDouble(unformatted);
        dest.writeString(preposition);
        dest.writeString(currency);
        dest.writeString(symbol);
    }

    public static final Parcelable.Creator<Price> CREATOR
            = new Parcelable.Creator<Price>() {
        public Price createFromParcel(Parcel in) {
            return new Price(in);
        }

        public Price[] newArray(int size) {
            return new Price[size];
        }
    };

}
