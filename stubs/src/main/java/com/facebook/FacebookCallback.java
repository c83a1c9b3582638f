// Stand-in for the Facebook SDK (com.facebook), which no registry serves: only the members this
// app calls. There is no Facebook sign-in here: every login attempt fails.
package com.facebook;

/**
 * Told how a Facebook operation ended.
 */
public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
