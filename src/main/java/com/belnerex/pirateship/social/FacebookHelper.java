/*
 * Declares no members; its private constructor prevents instantiation from outside.
 */
package com.belnerex.pirateship.social;

public class FacebookHelper {

    private FacebookHelper() {
    }

}
