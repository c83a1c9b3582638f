/*
 * An immutable Parcelable chip value with a type (location or month), id, label, key and color
 * resource. Only location tags convert back to a Location. Equality and hashing use the id alone,
 * and id must be non-null because both dereference it.
 */
package com.belnerex.pirateship.alarms_new.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorRes;

import com.belnerex.pirateship.R;

public class ItemTag implements Parcelable {

    /**
     * TYPE_LOCATION tags carry a location; TYPE_MONTH tags make getLocation return null.
     */
    public static final int TYPE_LOCATION = 0;
    public static final int TYPE_MONTH = 1;

    private int type;
    private String id;
    private String tag;
    private String key;
    /**
     * Holds a color resource id, not a resolved ARGB value.
     */
    @ColorRes
    private int color;


    public ItemTag(int type, String id, String tag, String key, @ColorRes int color) {
        this.type = type;
        this.id = id;
        this.tag = tag;
        this.key = key;
        this.color = color;
    }

    /**
     * Same as the five-argument constructor, with the color fixed to R.color.alarm_colorPrimary.
     */
    public ItemTag(int type, String id, String tag, String key) {
        this.type = type;
        this.id = id;
        this.tag = tag;
        this.key = key;
        this.color = R.color.alarm_colorPrimary;
    }


    /**
     * Maps tag to name, key to key and id to geoId, reversing Location.getTag. For example,
     * ItemTag(TYPE_LOCATION, "7", "Rome", "R") gives Location("Rome", "R", "7"). Any other type
     * returns null.
     */
    public Location getLocation() {
        if(this.type == TYPE_LOCATION) {
            return new Location(this.tag, this.key, this.id);
        }

        return null;
    }


    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    @ColorRes
    public int getColor() {
        return color;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ItemTag itemTag = (ItemTag) o;

        // Type, tag, key and color are ignored, so a location tag and a month tag with the same id
        // are equal.
        return id.equals(itemTag.id);

    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    /////////////////////////////////////////////////////////////////////
    // PARCELABLE
    /////////////////////////////////////////////////////////////////////

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel order is key, type, id, tag, color. The Parcel constructor must read in exactly
        // this order.
        dest.writeString(this.key);
        dest.writeInt(this.type);
        dest.writeString(this.id);
        dest.writeString(this.tag);
        dest.writeInt(this.color);
    }

    protected ItemTag(Parcel in) {
        this.key = in.readString();
        this.type = in.readInt();
        this.id = in.readString();
        this.tag = in.readString();
        this.color = in.readInt();
    }

    public static final Parcelable.Creator<ItemTag> CREATOR = new Parcelable.Creator<ItemTag>() {
        @Override
        public ItemTag createFromParcel(Parcel source) {
            return new ItemTag(source);
        }

        @Override
        public ItemTag[] newArray(int size) {
            return new ItemTag[size];
        }
    };
}
