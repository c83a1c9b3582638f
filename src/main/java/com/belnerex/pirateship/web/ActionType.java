/*
 * Names the kinds of action that ActionUtils.doAction can dispatch a string to.
 */
package com.belnerex.pirateship.web;

public enum ActionType {
    WEB,
    EMAIL,
    CALL,
    SHARE,
    EXTERNAL,
    PLAY_STORE
}
