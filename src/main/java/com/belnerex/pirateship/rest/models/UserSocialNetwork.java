/*
 * Holds one social network name and the user's id on that network. Gson fills it from JSON, where
 * the name arrives under the key "network". It can also be passed between Android components as a
 * Parcelable. Only these two strings go into the parcel, so anything held by Base is not carried
 * across.
 */
package com.belnerex.pirateship.rest.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserSocialNetwork extends Base implements Parcelable{


    @SerializedName("network")
    protected String networkName;

    protected String networkUserId;

    public UserSocialNetwork(){}

    public String getNetworkName() {
        return networkName;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public String getNetworkUserId() {
        return networkUserId;
    }

    public void setNetworkUserId(String networkUserId) {
        this.networkUserId = networkUserId;
    }


    /**
     * Reads in the order writeToParcel writes: networkName, then networkUserId. Changing the order
     * on one side alone would swap the two values.
     */
    public UserSocialNetwork(Parcel in){
        networkName = in.readString();
        networkUserId = in.readString();
    }

    public static final Parcelable.Creator<UserSocialNetwork> CREATOR = new Parcelable.Creator<UserSocialNetwork>() {
        public UserSocialNetwork createFromParcel(Parcel in) {
            return new UserSocialNetwork(in);
        }

        public UserSocialNetwork[] newArray(int size) {
            return new UserSocialNetwork[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(networkName);
        dest.writeString(networkUserId);
    }

    @Override
    public String toString() {
        // Appends both fields to Base's own string, so the output starts with whatever Base
        // prints.
        return super.toString() + ", networkName=" + networkName
                + ", networkUserId=" + networkUserId;
    }

}
