/*
 * Connects the change-username layout to a ChangeUsernameFragment. bind assigns the username input
 * and submit button, which must exist, and the title, which may be missing and then stays null.
 * Submit clicks call changeUsername and, when the layout has a back button, its clicks call
 * closeModal. unbind nulls the three fields but leaves the listeners on the views.
 */
package com.belnerex.pirateship.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belnerex.pirateship.R;

public class ChangeUsernameFragment$$ViewBinder<T extends ChangeUsernameFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.username, "field 'username'");
    target.username = finder.castView(view, R.id.username, "field 'username'");
    view = finder.findOptionalView(source, R.id.title, null);
    target.modalTitle = finder.castView(view, R.id.title, "field 'modalTitle'");
    // One lookup serves both the submitButton assignment and its click listener, which is why the
    // description names the field and the method.
    view = finder.findRequiredView(source, R.id.submit_button, "field 'submitButton' and method 'changeUsername'");
    target.submitButton = finder.castView(view, R.id.submit_button, "field 'submitButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.changeUsername();
      }
    });
    view = finder.findOptionalView(source, R.id.back_button, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.closeModal();
        }
      });
    }
  }

  @Override public void unbind(T target) {
    target.username = null;
    target.modalTitle = null;
    target.submitButton = null;
  }
}
