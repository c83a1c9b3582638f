package com.belnerex.pirateship.interfaces;

/**
 * Notifies that a child finished refreshing, passing its refresh tag.
 */
public interface OnChildRefreshedInterface {

    public void childRefreshCompleted(String tag);
}
