/*
 * Saves and restores PostCommentFragment's parent comment, post, error text and error-visibility
 * flag in a Bundle. Each value sits under a key made of BASE_KEY plus the field name, for example
 * BASE_KEY + "post". The parent helper is a no-op, so these four fields are the whole saved state.
 */
package com.belnerex.pirateship.fragments;

import android.os.Bundle;

import icepick.StateHelper;

public class PostCommentFragment$$Icicle implements StateHelper<Bundle> {
  private static final java.lang.String BASE_KEY = "com.belnerex.pirateship.fragments.PostCommentFragment$$Icicle.";
  private final StateHelper<Bundle> parent = (StateHelper<Bundle>) StateHelper.NO_OP;

  @Override public Bundle restoreInstanceState(Object obj, Bundle state) {
    if (state == null) {
      // With no saved state nothing is touched and null is returned, so the fragment's fields keep
      // their current values.
      return null;
    }
    com.belnerex.pirateship.fragments.PostCommentFragment target = (com.belnerex.pirateship.fragments.PostCommentFragment) obj;
    target.parentComment = state.getParcelable(BASE_KEY + "parentComment");
    target.post = state.getParcelable(BASE_KEY + "post");
    target.errorText = state.getString(BASE_KEY + "errorText");
    // Missing keys give null or false.
    target.isErrorVisible = state.getBoolean(BASE_KEY + "isErrorVisible");
    return parent.restoreInstanceState(target, state);
  }

  @Override public Bundle saveInstanceState(Object obj, Bundle state) {
    com.belnerex.pirateship.fragments.PostCommentFragment target = (com.belnerex.pirateship.fragments.PostCommentFragment) obj;
    parent.saveInstanceState(target, state);
    state.putParcelable(BASE_KEY + "parentComment", target.parentComment);
    state.putParcelable(BASE_KEY + "post", target.post);
    state.putString(BASE_KEY + "errorText", target.errorText);
    state.putBoolean(BASE_KEY + "isErrorVisible", target.isErrorVisible);
    return state;
  }
}
