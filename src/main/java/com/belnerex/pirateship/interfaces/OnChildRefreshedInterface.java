package com.belnerex.pirateship.interfaces;

/**
 * Notifies that a child finished refreshing, passing its hub string.
 */
public interface OnChildRefreshedInterface {

    public void childRefreshCompleted(String hub);
}
