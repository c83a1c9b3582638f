/*
 * Saves and restores SubmitButton's isAnimating flag for Icepick. saveInstanceState puts the
 * superclass state and the wrapped flag into a new Bundle under keys prefixed with BASE_KEY.
 * restoreInstanceState reads both back and returns the superclass state for the button to pass on
 * to its parent class.
 */
package com.belnerex.tcandroidviewslib.buttons;

import android.os.Bundle;
import android.os.Parcelable;

import icepick.Icepick;

public class SubmitButton$$Icicle {
  private static final String BASE_KEY = "com.belnerex.tcandroidviewslib.buttons.SubmitButton$$Icicle.";

  public static Parcelable restoreInstanceState(SubmitButton target, Parcelable state) {
    Bundle savedInstanceState = (Bundle) state;
    Parcelable superState = savedInstanceState.getParcelable(BASE_KEY + "$$SUPER$$");
    target.isAnimating = (Boolean) Icepick.unwrap(savedInstanceState.getParcelable(BASE_KEY + "isAnimating"));
    return superState;
  }

  public static Parcelable saveInstanceState(SubmitButton target, Parcelable state) {
    Bundle outState = new Bundle();
    Parcelable superState = state;
    outState.putParcelable(BASE_KEY + "$$SUPER$$", superState);
    outState.putParcelable(BASE_KEY + "isAnimating", Icepick.wrap(target.isAnimating));
    return outState;
  }
}
