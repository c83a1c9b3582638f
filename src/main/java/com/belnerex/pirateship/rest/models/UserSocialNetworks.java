/*
 * Wraps a list of UserSocialNetwork so the whole list can be parcelled as one object.
 * writeToParcel writes it as a typed list, and the Parcel constructor rebuilds it through
 * UserSocialNetwork.CREATOR, so each element uses that class's own parcel order.
 */
package com.belnerex.pirateship.rest.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UserSocialNetworks extends Base implements Parcelable{


    protected ArrayList<UserSocialNetwork> userSocialNetworks;


    public UserSocialNetworks(){}


    public ArrayList<UserSocialNetwork> getUserSocialNetworks() {
        return userSocialNetworks;
    }

    public void setUserSocialNetworks(ArrayList<UserSocialNetwork> userSocialNetworks) {
        this.userSocialNetworks = userSocialNetworks;
    }


    public UserSocialNetworks(Parcel in){
        // A list written as null by writeTypedList comes back as null here, not as an empty list.
        userSocialNetworks = in.createTypedArrayList(UserSocialNetwork.CREATOR);
    }

    public static final Parcelable.Creator<UserSocialNetworks> CREATOR = new Parcelable.Creator<UserSocialNetworks>() {
        public UserSocialNetworks createFromParcel(Parcel in) {
            return new UserSocialNetworks(in);
        }

        public UserSocialNetworks[] newArray(int size) {
            return new UserSocialNetworks[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(userSocialNetworks);
    }

}
