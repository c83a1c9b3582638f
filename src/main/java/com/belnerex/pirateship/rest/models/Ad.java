package com.belnerex.pirateship.rest.models;

/**
 * An app promotion shown among the feed rows. position is the 1-based row it goes into, and
 * store_url holds its store link ("play"). The underscore field names are the JSON keys.
 */
public class Ad extends Base {

    protected String name;
    protected String title;
    protected String image_url;
    protected int position;
    protected MyUrl store_url;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getImage_url() {
        return image_url;
    }

    public int getPosition() {
        return position;
    }

    public MyUrl getStore_url() {
        return store_url;
    }
}
