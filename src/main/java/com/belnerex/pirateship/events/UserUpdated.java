/*
 * Event wrapping the CurrentUser passed to the constructor and returned unchanged by getUser,
 * without a toString override.
 */
package com.belnerex.pirateship.events;

import com.belnerex.pirateship.rest.models.CurrentUser;

public class UserUpdated extends Base {
    protected CurrentUser user;

    public UserUpdated(CurrentUser user) {
        this.user = user;
    }

    public CurrentUser getUser() {
        return user;
    }
}
