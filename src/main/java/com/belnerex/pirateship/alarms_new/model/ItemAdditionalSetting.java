/*
 * A Gson-mapped, Parcelable tag with a checked flag that callers toggle. Identity is the tag_id
 * alone: equals and hashCode ignore name, slug and checked state. That lets a list or set find a
 * tag by id whatever its selection.
 */
package com.belnerex.pirateship.alarms_new.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Tags as set on Pirateship
 */
public class ItemAdditionalSetting implements Parcelable {

    @SerializedName("name")
    protected String name;

    /**
     * A boxed Integer, so a missing tag_id stays null rather than 0.
     */
    @SerializedName("tag_id")
    protected Integer itemId;

    @SerializedName("slug")
    protected String slug;

    /**
     * Starts false on both construction paths. It is not annotated, but it is carried through the
     * Parcel.
     */
    private boolean isChecked = false;


    public ItemAdditionalSetting() {
    }

    protected ItemAdditionalSetting(Parcel in) {
        this.name = in.readString();
        // readValue with writeValue keeps a null itemId null instead of forcing a primitive
        // default.
        this.itemId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.slug = in.readString();
        this.isChecked = in.readByte() != 0;
    }

    public String getName() {
        return name;
    }

    public Integer getItemId() {
        return itemId;
    }

    public String getSlug() {
        return slug;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }


    /**
     * Equal when itemIds match, or when both are null. A checked and an unchecked setting with the
     * same id compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ItemAdditionalSetting that = (ItemAdditionalSetting) o;

        return itemId != null ? itemId.equals(that.itemId) : that.itemId == null;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: a null id hashes to 0, otherwise to the Integer's hash.
        return itemId != null ? itemId.hashCode() : 0;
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
        dest.writeString(this.name);
        dest.writeValue(this.itemId);
        dest.writeString(this.slug);
        // Stores the boolean as one byte, 1 or 0. The constructor treats any nonzero byte as true.
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<ItemAdditionalSetting> CREATOR = new Parcelable.Creator<ItemAdditionalSetting>() {
        @Override
        public ItemAdditionalSetting createFromParcel(Parcel source) {
            return new ItemAdditionalSetting(source);
        }

        @Override
        public ItemAdditionalSetting[] newArray(int size) {
            return new ItemAdditionalSetting[size];
        }
    };
}
