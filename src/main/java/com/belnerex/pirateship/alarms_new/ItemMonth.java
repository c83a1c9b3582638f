/*
 * Parcelable month read by Gson from a "month" field. Its 1-based id is mapped to a localized name
 * through a string array, and parceling carries only that single int.
 */
package com.belnerex.pirateship.alarms_new;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.belnerex.pirateship.R;

/**
 * One month of a travel alarm's time frame, 1 for January to 12 for December.
 */
public class ItemMonth implements Parcelable {

    @SerializedName("month")
    protected int monthId;

    public ItemMonth() {
    }

    public int getMonthId() {
        return monthId;
    }

    /**
     * The month's name from R.array.month_names, whose first entry is January.
     */
    public String getName(Context context) {
        // Subtracting 1 turns the 1-based id into an index, so monthId 3 reads entry 2. An id of
        // 0, as left by the no-argument constructor, gives index -1 and throws
        // ArrayIndexOutOfBoundsException.
        return context.getResources().getStringArray(R.array.month_names)[monthId - 1];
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
        dest.writeInt(this.monthId);
    }

    protected ItemMonth(Parcel in) {
        // Must read in the same order writeToParcel wrote.
        this.monthId = in.readInt();
    }

    public static final Parcelable.Creator<ItemMonth> CREATOR = new Parcelable.Creator<ItemMonth>() {
        @Override
        public ItemMonth createFromParcel(Parcel source) {
            return new ItemMonth(source);
        }

        @Override
        public ItemMonth[] newArray(int size) {
            return new ItemMonth[size];
        }
    };
}
