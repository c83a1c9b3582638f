/*
 * Saves and restores three InputBox fields for Icepick: the view state, the input text and the
 * error text. Each save builds a new Bundle holding the superclass state and each wrapped field
 * under BASE_KEY-prefixed names. Restore reads the same keys back into the target and returns the
 * superclass state.
 */
package com.belnerex.tcandroidviewslib.input;

import android.os.Bundle;
import android.os.Parcelable;

import icepick.Icepick;

public class InputBox$$Icicle {
  private static final String BASE_KEY = "com.belnerex.tcandroidviewslib.input.InputBox$$Icicle.";

  public static Parcelable restoreInstanceState(InputBox target, Parcelable state) {
    // The cast requires the Bundle built by saveInstanceState; the view state is unboxed from an
    // Integer into the int field.
    Bundle savedInstanceState = (Bundle) state;
    Parcelable superState = savedInstanceState.getParcelable(BASE_KEY + "$$SUPER$$");
    target.currentViewState = (Integer) Icepick.unwrap(savedInstanceState.getParcelable(BASE_KEY + "currentViewState"));
    target.currentInputText = (String) Icepick.unwrap(savedInstanceState.getParcelable(BASE_KEY + "currentInputText"));
    target.currentErrorText = (String) Icepick.unwrap(savedInstanceState.getParcelable(BASE_KEY + "currentErrorText"));
    return superState;
  }

  public static Parcelable saveInstanceState(InputBox target, Parcelable state) {
    Bundle outState = new Bundle();
    Parcelable superState = state;
    outState.putParcelable(BASE_KEY + "$$SUPER$$", superState);
    outState.putParcelable(BASE_KEY + "currentViewState", Icepick.wrap(target.currentViewState));
    outState.putParcelable(BASE_KEY + "currentInputText", Icepick.wrap(target.currentInputText));
    outState.putParcelable(BASE_KEY + "currentErrorText", Icepick.wrap(target.currentErrorText));
    return outState;
  }
}
