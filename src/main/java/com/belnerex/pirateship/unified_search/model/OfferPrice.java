/*
 * Holds a lowest offer price that Gson fills from the "currency" and "amount" keys, and parcels it
 * so a Region can nest it with writeParcelable. Fields are read back in the order they are
 * written.
 */
package com.belnerex.pirateship.unified_search.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The lowest package price of a region or subregion: an amount in a currency.
 */
public class OfferPrice implements Parcelable {
    @SerializedName("currency")
    String currency;
    /**
     * Held as a whole number; when the JSON lacks this key it stays 0.
     */
    @SerializedName("amount")
    int amount;

    public OfferPrice() {
    }

    public String getCurrency() {
        return currency;
    }

    public int getAmount() {
        return amount;
    }

    /**
     * Reads currency then amount, matching writeToParcel.
     */
    public OfferPrice(Parcel in) {
        currency = in.readString();
        amount = in.readInt();
    }

    public static final Creator<OfferPrice> CREATOR = new Creator<OfferPrice>() {
        @Override
        public OfferPrice createFromParcel(Parcel in) {
            return new OfferPrice(in);
        }

        @Override
        public OfferPrice[] newArray(int size) {
            return new OfferPrice[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // currency may be null; writeString and readString carry a null through unchanged.
        parcel.writeString(currency);
        parcel.writeInt(amount);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
