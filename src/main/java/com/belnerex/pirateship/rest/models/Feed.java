/*
 * Models one notification feed as the API describes it: a name, an enabled flag, a month range, an
 * optional price ceiling with its currency, and the continents it covers. Gson fills it from JSON
 * and reads the name from "device_feed_name". It passes through Parcels to move between Android
 * components. Once feedId is set, equality rests on feedId alone. The nullable boxed and String
 * fields go through writeValue and readValue so that null survives the round trip, while nested
 * models use their own Parcelable code.
 */
package com.belnerex.pirateship.rest.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Feed extends Base implements Parcelable {

    /**
     * Boxed so that an unsaved feed can have no id; equals depends on that null.
     */
    protected Integer feedId;
    @SerializedName("device_feed_name")
    protected String name;
    protected boolean enabled;
    protected Month fromMonth;
    protected Month toMonth;
    /**
     * Boxed, so a missing ceiling stays null and can be told apart from a ceiling of zero.
     */
    protected Integer maximumPrice;
    protected Currency maximumPriceCurrency;
    /**
     * Written with writeTypedList and read back through Continent.CREATOR, so every element must
     * be a Continent.
     */
    protected ArrayList<Continent> continents;

    public Feed() {
    }

    public Integer getFeedId() {
        return feedId;
    }

    public void setFeedId(Integer feedId) {
        this.feedId = feedId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Month getFromMonth() {
        return fromMonth;
    }

    public void setFromMonth(Month fromMonth) {
        this.fromMonth = fromMonth;
    }

    public Month getToMonth() {
        return toMonth;
    }

    public void setToMonth(Month toMonth) {
        this.toMonth = toMonth;
    }

    public Integer getMaximumPrice() {
        return maximumPrice;
    }

    public void setMaximumPrice(Integer maximumPrice) {
        this.maximumPrice = maximumPrice;
    }

    public Currency getMaximumPriceCurrency() {
        return maximumPriceCurrency;
    }

    public void setMaximumPriceCurrency(Currency maximumPriceCurrency) {
        this.maximumPriceCurrency = maximumPriceCurrency;
    }

    public ArrayList<Continent> getContinents() {
        return continents;
    }

    public void setContinents(ArrayList<Continent> continents) {
        this.continents = continents;
    }

    @Override
    public boolean equals(Object o) {
        // Only feedId decides equality between Feeds; any other object, and a Feed not yet saved
        // (feedId null), falls back to Base's equals.
        return o != null && o instanceof Feed && feedId != null ? feedId.equals(((Feed) o).getFeedId()) : super.equals(o);
    }

    public Feed(Parcel in) {
        feedId = (Integer) in.readValue(Integer.class.getClassLoader());
        name = (String) in.readValue(String.class.getClassLoader());
        // enabled is written as 1 or 0; any nonzero int reads back as true.
        enabled = in.readInt() != 0;
        fromMonth = in.readParcelable(Month.class.getClassLoader());
        toMonth = in.readParcelable(Month.class.getClassLoader());
        maximumPrice = (Integer) in.readValue(Integer.class.getClassLoader());
        maximumPriceCurrency = in.readParcelable(Currency.class.getClassLoader());

        // readTypedList fills an existing list, so a fresh one is created first, and continents is
        // a list rather than null after this constructor.
        continents = new ArrayList<>();
        in.readTypedList(continents, Continent.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the contract with Feed(Parcel): feedId, name, enabled, the two
        // months, maximumPrice, the currency, then continents.
        dest.writeValue(feedId);
        dest.writeValue(name);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeParcelable(fromMonth, flags);
        dest.writeParcelable(toMonth, flags);
        dest.writeValue(maximumPrice);
        dest.writeParcelable(maximumPriceCurrency, flags);
        dest.writeTypedList(continents);
    }

    public static final Parcelable.Creator<Feed> CREATOR
            = new Parcelable.Creator<Feed>() {
        public Feed createFromParcel(Parcel in) {
            return new Feed(in);
        }

        public Feed[] newArray(int size) {
            return new Feed[size];
        }
    };

    @Override
    public String toString() {
        return "Feed{" +
                "feedId=" + feedId +
                ", name='" + name + '\'' +
                ", enabled=" + enabled +
                ", fromMonth=" + fromMonth +
                ", toMonth=" + toMonth +
                ", maximumPrice=" + maximumPrice +
                ", maximumPriceCurrency=" + maximumPriceCurrency +
                ", continents=" + continents +
                '}';
    }
}
