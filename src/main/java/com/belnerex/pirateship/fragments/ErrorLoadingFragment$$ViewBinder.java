/*
 * Binds the error-message text, the retry button and the container around the message into an
 * ErrorLoadingFragment. All three ids are required, so binding throws when the layout lacks any of
 * them. unbind clears the three references so the fragment holds no views after its view is gone.
 */
package com.belnerex.pirateship.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.belnerex.pirateship.R;

public class ErrorLoadingFragment$$ViewBinder<T extends ErrorLoadingFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.error_message, "field 'message'");
    target.message = finder.castView(view, R.id.error_message, "field 'message'");
    view = finder.findRequiredView(source, R.id.retry_button, "field 'retry'");
    target.retry = finder.castView(view, R.id.retry_button, "field 'retry'");
    view = finder.findRequiredView(source, R.id.error_message_container, "field 'errorContainer'");
    target.errorContainer = finder.castView(view, R.id.error_message_container, "field 'errorContainer'");
  }

  @Override public void unbind(T target) {
    target.message = null;
    target.retry = null;
    target.errorContainer = null;
  }
}
