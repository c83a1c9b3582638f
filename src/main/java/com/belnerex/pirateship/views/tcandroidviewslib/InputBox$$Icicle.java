/*
 * Saves and restores an InputBox's two text fields through a Bundle for Icepick. saveInstanceState
 * stores the parent helper's state under SUPER_KEY, along with both strings. restoreInstanceState
 * reads the strings back into the view and returns the parent's result, which the view then passes
 * on to its superclass.
 */
package com.belnerex.pirateship.views.tcandroidviewslib;

import android.os.Bundle;
import android.os.Parcelable;

import icepick.StateHelper;

public class InputBox$$Icicle implements StateHelper<Parcelable> {
  private static final String BASE_KEY = "com.belnerex.pirateship.views.tcandroidviewslib.InputBox$$Icicle.";
  private static final String SUPER_KEY = "com.belnerex.pirateship.views.tcandroidviewslib.InputBox$$Icicle.$$SUPER$$";
  private static final String currentInputText_KEY = "com.belnerex.pirateship.views.tcandroidviewslib.InputBox$$Icicle.currentInputText";
  private static final String currentErrorText_KEY = "com.belnerex.pirateship.views.tcandroidviewslib.InputBox$$Icicle.currentErrorText";
  private final StateHelper<Parcelable> parent = (StateHelper<Parcelable>)StateHelper.NO_OP;

  public Parcelable restoreInstanceState(Object target, Parcelable state) {
    InputBox view = (InputBox)target;
    // The cast requires a state produced by saveInstanceState; getString yields null for a missing
    // key, and InputBox.restoreText then skips that field.
    Bundle bundle = (Bundle)state;
    Parcelable superState = bundle.getParcelable(SUPER_KEY);
    view.currentInputText = bundle.getString(currentInputText_KEY);
    view.currentErrorText = bundle.getString(currentErrorText_KEY);
    return parent.restoreInstanceState(target, superState);
  }

  public Parcelable saveInstanceState(Object target, Parcelable state) {
    InputBox view = (InputBox)target;
    Bundle bundle = new Bundle();
    Parcelable superState = parent.saveInstanceState(target, state);
    bundle.putParcelable(SUPER_KEY, superState);
    bundle.putString(currentInputText_KEY, view.currentInputText);
    bundle.putString(currentErrorText_KEY, view.currentErrorText);
    return bundle;
  }
}
