// Stand-in for the Facebook SDK (com.facebook), which no registry serves: only the members this
// app calls. There is no Facebook sign-in here: every login attempt fails.
package com.facebook;

/**
 * Why a Facebook operation failed.
 */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
