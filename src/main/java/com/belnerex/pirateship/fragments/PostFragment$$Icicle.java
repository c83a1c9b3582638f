/*
 * Keeps PostFragment's commentWasSubmitted flag across instance-state saves by writing it into the
 * Bundle as a boolean under a key prefixed with this class's full name, and reading it back on
 * restore.
 */
package com.belnerex.pirateship.fragments;

import android.os.Bundle;

import icepick.StateHelper;

/**
 * This code is generated and should not be modified!
 */
public class PostFragment$$Icicle implements StateHelper<Bundle> {
  private static final String BASE_KEY = "com.belnerex.pirateship.fragments.PostFragment$$Icicle.";
  /**
   * The library's NO_OP helper stands in for a superclass helper, so both methods still pass
   * through the parent before or after their own work.
   */
  private final StateHelper<Bundle> parent = (StateHelper<Bundle>) StateHelper.NO_OP;

  @Override
  public Bundle restoreInstanceState(Object obj, Bundle state) {
    PostFragment target = (PostFragment) obj;
    // A null bundle means there is no saved state, so the field keeps its current value.
    if (state == null) {
      return null;
    }
    // If the key is absent, getBoolean gives false.
    target.commentWasSubmitted = state.getBoolean(BASE_KEY + "commentWasSubmitted");
    return parent.restoreInstanceState(target, state);
  }

  @Override
  public Bundle saveInstanceState(Object obj, Bundle state) {
    PostFragment target = (PostFragment) obj;
    parent.saveInstanceState(target, state);
    state.putBoolean(BASE_KEY + "commentWasSubmitted", target.commentWasSubmitted);
    return state;
  }
}
