// Stand-in for the Facebook SDK (com.facebook), which no registry serves: only the members this
// app calls. There is no Facebook sign-in here: every login attempt fails.
package com.facebook;

/**
 * A Facebook access token (only tests make one, to hand a LoginResult to a callback).
 */
public class AccessToken {

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
