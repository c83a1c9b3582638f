package com.belnerex.pirateship.rest.models;

/**
 * A bare number answered by the server, such as the count of unread posts in a feed.
 */
public class Count extends Base {

    protected int count;

    public int getCount() {
        return count;
    }
}
