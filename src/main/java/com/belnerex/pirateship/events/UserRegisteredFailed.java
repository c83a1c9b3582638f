/*
 * Event wrapping an Error returned by getError; toString converts it through string concatenation,
 * so a null error yields the text null.
 */
package com.belnerex.pirateship.events;

import com.belnerex.pirateship.rest.models.Error;

public class UserRegisteredFailed extends Base {
    protected Error error;

    public UserRegisteredFailed(Error error) {
        this.error = error;
    }

    public Error getError() {
        return error;
    }

    public String toString() {
        return error + "";
    }
}
