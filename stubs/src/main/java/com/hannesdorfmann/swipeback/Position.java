// Stand-in for the SwipeBack library (com.hannesdorfmann.swipeback), which no registry serves:
// only the members this app calls.
package com.hannesdorfmann.swipeback;

/**
 * The edge the swipe-back view sits on.
 */
public enum Position {
    LEFT
}
