/*
 * Holds a token string and its expires_at value as parsed from JSON, and round-trips both through
 * a Parcel as a string followed by a long.
 */
package com.belnerex.pirateship.unified_search.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class JWTToken implements Parcelable {
    @SerializedName("token")
    String token;
    /**
     * Stored exactly as received; the class has no getter or setter for it, so only a constructor,
     * Gson or the Parcel sets it.
     */
    @SerializedName("expires_at")
    long expires_at;

    public JWTToken() {
    }

    public JWTToken(String token, long expires_at) {
        this.token = token;
        this.expires_at = expires_at;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Reads in the order writeToParcel writes, string first and then long; changing the order on
     * one side only breaks unmarshalling.
     */
    public JWTToken(Parcel in) {
        token = in.readString();
        expires_at = in.readLong();
    }

    public static final Creator<JWTToken> CREATOR = new Creator<JWTToken>() {
        @Override
        public JWTToken createFromParcel(Parcel in) {
            return new JWTToken(in);
        }

        @Override
        public JWTToken[] newArray(int size) {
            return new JWTToken[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(token);
        parcel.writeLong(expires_at);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Prints both fields, including the full token text.
     */
    @Override
    public String toString() {
        return "JWTToken{" +
                "token='" + token + '\'' +
                ", expires_at=" + expires_at +
                '}';
    }
}
