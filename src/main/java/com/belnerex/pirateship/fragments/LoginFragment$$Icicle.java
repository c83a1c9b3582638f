/*
 * Copies the login fragment's selected-tab flag, failed-login count and open-alarms flag into a
 * Bundle and back, each under BASE_KEY plus the field name, so they survive recreation. Saving
 * runs the parent helper before writing; restoring reads first, then passes the bundle to the
 * parent.
 */
package com.belnerex.pirateship.fragments;

import android.os.Bundle;

import icepick.StateHelper;

public class LoginFragment$$Icicle implements StateHelper<Bundle> {
  private static final String BASE_KEY = "com.belnerex.pirateship.fragments.LoginFragment$$Icicle.";

  private final StateHelper<Bundle> parent = (StateHelper<Bundle>)StateHelper.NO_OP;

  @Override
  public Bundle restoreInstanceState(Object target_, Bundle bundle) {
    LoginFragment target = (LoginFragment)target_;
    // A null bundle means nothing was saved, so the fields keep their current values and the
    // parent is never called.
    if (bundle == null) return null;
    target.loginTabSelected = bundle.getBoolean(BASE_KEY + "loginTabSelected");
    target.loginErrorCount = bundle.getInt(BASE_KEY + "loginErrorCount");
    target.mOpenAlarms = bundle.getBoolean(BASE_KEY + "mOpenAlarms");
    return parent.restoreInstanceState(target, bundle);
  }

  @Override
  public Bundle saveInstanceState(Object target_, Bundle bundle) {
    LoginFragment target = (LoginFragment)target_;
    parent.saveInstanceState(target, bundle);
    bundle.putBoolean(BASE_KEY + "loginTabSelected", target.loginTabSelected);
    bundle.putInt(BASE_KEY + "loginErrorCount", target.loginErrorCount);
    bundle.putBoolean(BASE_KEY + "mOpenAlarms", target.mOpenAlarms);
    return bundle;
  }
}
