package com.belnerex.pirateship.events;

/**
 * Declares no members, so subclasses share only this common type.
 */
public abstract class Base {
    // Just a base class for all events.
}
