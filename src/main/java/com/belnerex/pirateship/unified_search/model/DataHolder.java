/*
 * Carries a unified search response: the region data under "data", plus message text, a code, and
 * provider and consumer numbers. Gson reads it from JSON, and it moves between components as a
 * Parcelable. Parcel reading and writing go field by field in one fixed order, with the nested
 * DataRegionHolder first, so any added field must sit at the same position in both.
 */
package com.belnerex.pirateship.unified_search.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Unified search response holding the region offers data
 */

public class DataHolder implements Parcelable {
    @SerializedName("data")
    DataRegionHolder dataRegionHolder = new DataRegionHolder();
    @SerializedName("messages")
    String messages;
    @SerializedName("code")
    int code;
    @SerializedName("provider")
    int provider;
    @SerializedName("consumer")
    int consumer;

    public DataHolder(Parcel in) {
        // The class loader of DataRegionHolder lets readParcelable find that class's CREATOR while
        // unmarshalling.
        dataRegionHolder = in.readParcelable(DataRegionHolder.class.getClassLoader());
        messages = in.readString();
        code = in.readInt();
        provider = in.readInt();
        consumer = in.readInt();
    }

    public static final Creator<DataHolder> CREATOR = new Creator<DataHolder>() {
        @Override
        public DataHolder createFromParcel(Parcel in) {
            return new DataHolder(in);
        }

        @Override
        public DataHolder[] newArray(int size) {
            return new DataHolder[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(dataRegionHolder, i);
        parcel.writeString(messages);
        parcel.writeInt(code);
        parcel.writeInt(provider);
        parcel.writeInt(consumer);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public DataRegionHolder getDataRegionHolder() {
        return dataRegionHolder;
    }

    public void setDataRegionHolder(DataRegionHolder dataRegionHolder) {
        this.dataRegionHolder = dataRegionHolder;
    }

    public String getMessages() {
        return messages;
    }

    public void setMessages(String messages) {
        this.messages = messages;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getProvider() {
        return provider;
    }

    public void setProvider(int provider) {
        this.provider = provider;
    }

    public int getConsumer() {
        return consumer;
    }

    public void setConsumer(int consumer) {
        this.consumer = consumer;
    }
}
