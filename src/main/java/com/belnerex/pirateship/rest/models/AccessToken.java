package com.belnerex.pirateship.rest.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The OAuth token and secret the server hands out with a signed-in user; the REST client signs
 * every later request with them.
 */
public class AccessToken extends Base implements Parcelable {

    protected String token;
    protected String secret;

    public AccessToken() {
    }

    public String getToken() {
        return token;
    }

    public String getSecret() {
        return secret;
    }

    /**
     * Reads token then secret, the order writeToParcel writes them.
     */
    public AccessToken(Parcel in) {
        token = in.readString();
        secret = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeString(secret);
    }

    public static final Parcelable.Creator<AccessToken> CREATOR
            = new Parcelable.Creator<AccessToken>() {
        public AccessToken createFromParcel(Parcel in) {
            return new AccessToken(in);
        }

        public AccessToken[] newArray(int size) {
            return new AccessToken[size];
        }
    };

    @Override
    public String toString() {
        // The secret is left out.
        return "AccessToken{token='" + token + "'}";
    }
}
