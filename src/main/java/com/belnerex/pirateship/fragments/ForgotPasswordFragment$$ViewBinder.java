/*
 * Wires a ForgotPasswordFragment's fields and click handlers to the views under a source root.
 * bind looks up the email box and reset button as required views, and the title and back button as
 * optional ones. It attaches debounced click listeners that call resetPassword and closeModal.
 * unbind clears the three field references.
 */
package com.belnerex.pirateship.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belnerex.pirateship.R;
import com.belnerex.pirateship.views.tcandroidviewslib.InputBox;
import com.belnerex.pirateship.views.tcandroidviewslib.SubmitButton;

public class ForgotPasswordFragment$$ViewBinder<T extends ForgotPasswordFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing email or reset button view fails binding, while the title and back button may be
    // absent from the inflated layout.
    view = finder.findRequiredView(source, R.id.email, "field 'email'");
    target.email = finder.castView(view, R.id.email, "field 'email'");
    view = finder.findRequiredView(source, R.id.button_reset_password, "field 'resetPasswordButton' and method 'resetPassword'");
    target.resetPasswordButton = finder.castView(view, R.id.button_reset_password, "field 'resetPasswordButton'");
    // Debouncing drops rapid repeat taps, so one burst of taps starts a single reset request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resetPassword();
      }
    });
    view = finder.findOptionalView(source, R.id.title, null);
    target.modalTitle = finder.castView(view, R.id.title, "field 'modalTitle'");
    view = finder.findOptionalView(source, R.id.back_button, null);
    // The back button has no field, so without this check a layout lacking it would leave nothing
    // to attach the listener to.
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.closeModal();
        }
      });
    }
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the click listeners stay on the views.
    target.email = null;
    target.resetPasswordButton = null;
    target.modalTitle = null;
  }
}
