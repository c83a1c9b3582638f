/*
 * Event wrapping a CurrentUser returned by getUser; toString converts it through string
 * concatenation, so a null user yields null.
 */
package com.belnerex.pirateship.events;

import com.belnerex.pirateship.rest.models.CurrentUser;

public class UserLoggedIn extends Base {
    protected CurrentUser user;

    public UserLoggedIn(CurrentUser user) {
        this.user = user;
    }

    public CurrentUser getUser() {
        return user;
    }

    public String toString() {
        return user + "";
    }
}
