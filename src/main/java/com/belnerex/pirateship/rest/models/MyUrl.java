/*
 * Holds two strings that the API sends under the JSON keys "play" and "app", and lets them travel
 * in a Parcel. Each field has a plain getter and setter with no checks, so either one may be null.
 */
package com.belnerex.pirateship.rest.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MyUrl extends Base implements Parcelable {

    @SerializedName("play")
    protected String play;

    @SerializedName("app")
    protected String app;

    public MyUrl() {
    }

    @Override
    public String toString() {
        return "MyUrl{" +
                "play='" + play + '\'' +
                ", app=" + app +
                '}';
    }

    public String getPlay() {
        return play;
    }

    public void setPlay(String play) {
        this.play = play;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    /**
     * Reads play and then app, the order that writeToParcel uses; a null written with writeString
     * reads back as null.
     */
    public MyUrl(Parcel in) {
        play = in.readString();
        app = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(play);
        dest.writeString(app);
    }

    public static final Parcelable.Creator<MyUrl> CREATOR
            = new Parcelable.Creator<MyUrl>() {
        public MyUrl createFromParcel(Parcel in) {
            return new MyUrl(in);
        }

        public MyUrl[] newArray(int size) {
            return new MyUrl[size];
        }
    };

}
