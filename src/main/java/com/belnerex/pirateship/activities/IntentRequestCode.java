package com.belnerex.pirateship.activities;

/**
 * Request codes for different in-app intents.
 *
 * Add an element to this enum anytime you add a new intent so it doesn't collide with existing codes.
 */

public enum IntentRequestCode {
    /**
     * Each number must be unique, because results are matched back to their request by this code.
     */
    CHOOSE_PHOTO_FROM_GALLERY(0),
    TAKE_PHOTO_FROM_CAMERA(1),
    SUBMIT_COMMENT(2),
    POST_UPDATED(3);

    private final int requestCode;

    private IntentRequestCode(final int requestCode) {
        this.requestCode = requestCode;
    }

    public int requestCode() {
        return requestCode;
    }
}
