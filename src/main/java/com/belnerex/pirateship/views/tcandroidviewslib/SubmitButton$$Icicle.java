/*
 * Stores SubmitButton's isAnimating flag in a Bundle for Icepick, together with the parent
 * helper's state under SUPER_KEY. On restore it sets the flag and returns the parent's result for
 * the button's superclass.
 */
package com.belnerex.pirateship.views.tcandroidviewslib;

import android.os.Bundle;
import android.os.Parcelable;

import icepick.StateHelper;

public class SubmitButton$$Icicle implements StateHelper<Parcelable> {
  private static final String BASE_KEY = "com.belnerex.pirateship.views.tcandroidviewslib.SubmitButton$$Icicle.";
  private static final String SUPER_KEY = "com.belnerex.pirateship.views.tcandroidviewslib.SubmitButton$$Icicle.$$SUPER$$";
  private static final String isAnimating_KEY = "com.belnerex.pirateship.views.tcandroidviewslib.SubmitButton$$Icicle.isAnimating";
  private final StateHelper<Parcelable> parent = (StateHelper<Parcelable>)StateHelper.NO_OP;

  public Parcelable restoreInstanceState(Object target, Parcelable state) {
    SubmitButton view = (SubmitButton)target;
    Bundle bundle = (Bundle)state;
    Parcelable superState = bundle.getParcelable(SUPER_KEY);
    // A Bundle without this key yields false, so the spinner is not restarted.
    view.isAnimating = bundle.getBoolean(isAnimating_KEY);
    return parent.restoreInstanceState(target, superState);
  }

  public Parcelable saveInstanceState(Object target, Parcelable state) {
    SubmitButton view = (SubmitButton)target;
    Bundle bundle = new Bundle();
    // The parent helper's result, not the incoming state itself, is what gets stored under
    // SUPER_KEY.
    Parcelable superState = parent.saveInstanceState(target, state);
    bundle.putParcelable(SUPER_KEY, superState);
    bundle.putBoolean(isAnimating_KEY, view.isAnimating);
    return bundle;
  }
}
