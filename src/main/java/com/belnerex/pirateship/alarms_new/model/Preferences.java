package com.belnerex.pirateship.alarms_new.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.belnerex.pirateship.alarms_new.ItemTravelAlarm;

import java.util.ArrayList;

/**
 * The server's answer to every travel-alarm request: the user's travel alarms, the tags an alarm
 * can be given, and the currency budgets are in.
 */
public class Preferences implements Parcelable {

    @SerializedName("travel_alarms")
    protected ArrayList<ItemTravelAlarm> travelAlarms;

    @SerializedName("tags")
    protected ArrayList<ItemAdditionalSetting> itemAdditionalSettingList;

    @SerializedName("currency")
    protected String currency;

    public Preferences() {
    }

    public ArrayList<ItemTravelAlarm> getTravelAlarms() {
        return travelAlarms;
    }

    public ArrayList<ItemAdditionalSetting> getItemAdditionalSettingList() {
        return itemAdditionalSettingList;
    }

    public String getCurrency() {
        return currency;
    }

    ///
    // PARCELABLE
    ///

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with Preferences(Parcel). A null list comes back as null.
        dest.writeTypedList(this.travelAlarms);
        dest.writeTypedList(this.itemAdditionalSettingList);
        dest.writeString(this.currency);
    }

    protected Preferences(Parcel in) {
        this.travelAlarms = in.createTypedArrayList(ItemTravelAlarm.CREATOR);
        this.itemAdditionalSettingList = in.createTypedArrayList(ItemAdditionalSetting.CREATOR);
        this.currency = in.readString();
    }

    public static final Parcelable.Creator<Preferences> CREATOR = new Parcelable.Creator<Preferences>() {
        @Override
        public Preferences createFromParcel(Parcel source) {
            return new Preferences(source);
        }

        @Override
        public Preferences[] newArray(int size) {
            return new Preferences[size];
        }
    };
}
