package com.belnerex.pirateship.interfaces;

/**
 * Interface for when there is an error loading a fragment,
 * allowing for the fragment to try reloading the data
 */
public interface ErrorLoadingRetryInterface {

    /**
     * When there is an error loading paginated results, this method can be
     * called to show a retry button for the user.
     *
     * @param errorMessage Message describing the error that occurred
     */
    public void errorLoadingRetry(String errorMessage);
}
