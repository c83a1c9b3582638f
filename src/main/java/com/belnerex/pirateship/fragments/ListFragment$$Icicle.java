/*
 * Saves and restores ListFragment's currentListView through a Bundle, under a key prefixed with
 * this helper's class name, and chains to a no-op parent helper. Restore returns null and leaves
 * the field untouched when the bundle is null. Save calls the parent first, then writes the field.
 */
package com.belnerex.pirateship.fragments;

import android.os.Bundle;

import icepick.StateHelper;

public class ListFragment$$Icicle implements StateHelper<Bundle> {

  private static final String BASE_KEY = "com.belnerex.pirateship.fragments.ListFragment$$Icicle.";
  private final StateHelper<Bundle> parent = (StateHelper<Bundle>) StateHelper.NO_OP;

  @Override
  public Bundle restoreInstanceState(Object obj, Bundle state) {
    ListFragment target = (ListFragment) obj;
    if (state == null) {
      return null;
    }
    target.currentListView = (ListFragment.ListViews) state.getSerializable(BASE_KEY + "currentListView");
    return parent.restoreInstanceState(target, state);
  }

  @Override
  public Bundle saveInstanceState(Object obj, Bundle state) {
    ListFragment target = (ListFragment) obj;
    parent.saveInstanceState(target, state);
    state.putSerializable(BASE_KEY + "currentListView", target.currentListView);
    return state;
  }
}
