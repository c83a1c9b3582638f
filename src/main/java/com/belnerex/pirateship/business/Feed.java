package com.belnerex.pirateship.business;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.belnerex.pirateship.R;

/**
 * A deal-alert feed of this device, plus the newest post of it the user has seen (kept by
 * Device.updateLastSeenPostInFeed). getAllFeed gives the local "all alerts" feed, which merges
 * every feed of the device.
 */
public class Feed extends com.belnerex.pirateship.rest.models.Feed implements Parcelable {

    /**
     * The id of the "all alerts" feed; server feeds have ids above it.
     */
    protected static final int ALL_FEED_ID = 0;

    protected Integer lastSeenPostId;
    protected Integer lastSeenPostCreatedAt;

    public Feed() {
        super();
    }

    /**
     * The "all alerts" feed with its last seen post, if one was stored. Its feedId is never null,
     * so other feeds can be compared with it.
     */
    public static Feed getAllFeed(Context context) {
        Feed allFeed = Device.getStoredAllFeed();

        if (allFeed == null) {
            allFeed = new Feed();
            allFeed.setFeedId(ALL_FEED_ID);
            allFeed.setEnabled(true);
        }
        allFeed.setName(context.getString(R.string.my_alerts));

        return allFeed;
    }

    /**
     * super(in) reads the rest Feed's fields first; the last seen post follows, as writeToParcel
     * writes it.
     */
    public Feed(Parcel in) {
        super(in);
        lastSeenPostId = (Integer) in.readValue(Integer.class.getClassLoader());
        lastSeenPostCreatedAt = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(lastSeenPostId);
        dest.writeValue(lastSeenPostCreatedAt);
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
}
