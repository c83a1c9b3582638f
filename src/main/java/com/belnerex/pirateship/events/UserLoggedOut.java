/*
 * Event wrapping the CurrentUser passed to the constructor and returned unchanged by getUser; it
 * does not override toString.
 */
package com.belnerex.pirateship.events;

import com.belnerex.pirateship.rest.models.CurrentUser;

public class UserLoggedOut extends Base {
    protected CurrentUser user;

    public UserLoggedOut(CurrentUser user) {
        this.user = user;
    }

    public CurrentUser getUser() {
        return user;
    }
}
