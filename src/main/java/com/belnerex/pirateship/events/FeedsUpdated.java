/*
 * Event carrying a list of Feed objects; the constructor stores it and getFeeds returns that same
 * reference.
 */
package com.belnerex.pirateship.events;

import com.belnerex.pirateship.business.Feed;

import java.util.ArrayList;

public class FeedsUpdated extends Base {
    protected ArrayList<Feed> feeds;

    public FeedsUpdated(ArrayList<Feed> feeds) {
        this.feeds = feeds;
    }

    public ArrayList<Feed> getFeeds() {
        return feeds;
    }
}
