/*
 * Wraps a JWTToken found under the JSON key "data" and parcels it as a single nested Parcelable.
 */
package com.belnerex.pirateship.unified_search.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class JWTTokenData implements Parcelable {
    @SerializedName("data")
    JWTToken token;

    public JWTTokenData() {
    }

    public JWTTokenData(JWTToken token) {
        this.token = token;
    }

    public JWTToken getToken() {
        return token;
    }

    public void setToken(JWTToken token) {
        this.token = token;
    }

    public JWTTokenData(Parcel in) {
        token = new JWTToken();
        // readParcelable builds the token through JWTToken's CREATOR, found via that class's
        // loader, and its result replaces the object assigned above; a null written by
        // writeToParcel reads back as null.
        token = in.readParcelable(JWTToken.class.getClassLoader());
    }

    public static final Creator<JWTTokenData> CREATOR = new Creator<JWTTokenData>() {
        @Override
        public JWTTokenData createFromParcel(Parcel in) {
            return new JWTTokenData(in);
        }

        @Override
        public JWTTokenData[] newArray(int size) {
            return new JWTTokenData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes the token together with its class name, so readParcelable can locate the matching
        // CREATOR on the reading side.
        parcel.writeParcelable(token, i);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "JWTTokenData{" +
                "token='" + token +
                '}';
    }
}
