/*
 * Wires the change-password layout's views into a ChangePasswordFragment and clears those
 * references again. bind looks up each view by id in source and assigns it to the matching field
 * of target. The three password inputs and the submit button must exist, while the title and back
 * button may be absent. Clicks on submit and back are routed to changePassword and closeModal.
 * unbind lets the fragment drop its view references once its view is gone.
 */
package com.belnerex.pirateship.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belnerex.pirateship.R;

public class ChangePasswordFragment$$ViewBinder<T extends ChangePasswordFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the quoted description in its message when the id is missing,
    // so any layout used here must contain each required id.
    view = finder.findRequiredView(source, R.id.current_password, "field 'currentPassword'");
    target.currentPassword = finder.castView(view, R.id.current_password, "field 'currentPassword'");
    view = finder.findRequiredView(source, R.id.new_password, "field 'newPassword'");
    target.newPassword = finder.castView(view, R.id.new_password, "field 'newPassword'");
    view = finder.findRequiredView(source, R.id.confirm_new_password, "field 'confirmNewPassword'");
    target.confirmNewPassword = finder.castView(view, R.id.confirm_new_password, "field 'confirmNewPassword'");
    view = finder.findRequiredView(source, R.id.submit_button, "field 'submitButton' and method 'changePassword'");
    target.submitButton = finder.castView(view, R.id.submit_button, "field 'submitButton'");
    // The debouncing listener suppresses rapid repeat clicks, so a quick double tap does not start
    // two password changes.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.changePassword();
      }
    });
    // The title is optional: when it is absent, view is null and modalTitle ends up null, which
    // onCreateView checks before setting the text.
    view = finder.findOptionalView(source, R.id.title, null);
    target.modalTitle = finder.castView(view, R.id.title, "field 'modalTitle'");
    view = finder.findOptionalView(source, R.id.back_button, null);
    // No field holds the back button, so only its listener is set, and only when the layout
    // contains it.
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
    target.currentPassword = null;
    target.newPassword = null;
    target.confirmNewPassword = null;
    target.submitButton = null;
    target.modalTitle = null;
  }
}
