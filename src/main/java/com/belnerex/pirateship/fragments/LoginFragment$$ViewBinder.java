/*
 * Wires LoginFragment to its views: bind looks up each view by id in source through the Finder,
 * casts it into the matching field, and attaches click listeners that call the fragment's tab,
 * register, login, forgot-password and close methods. The title and back_button views are
 * optional; all others are required. unbind clears the view fields so the fragment stops holding
 * the views.
 */
package com.belnerex.pirateship.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Generic over the fragment type so the same binder serves LoginFragment and any subclass of it.
 */
public class LoginFragment$$ViewBinder<T extends com.belnerex.pirateship.fragments.LoginFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * target is final because the anonymous listeners below capture it and call its methods on each
   * tap.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Optional lookup: a layout without a title yields null here, which is why onCreateView checks
    // modalTitle for null before setting its text.
    view = finder.findOptionalView(source, com.belnerex.pirateship.R.id.title, null);
    target.modalTitle = finder.castView(view, com.belnerex.pirateship.R.id.title, "field 'modalTitle'");
    // A required lookup fails with this description when the id is absent from the layout, so the
    // error names the field, plus the method when a listener is attached.
    view = finder.findRequiredView(source, com.belnerex.pirateship.R.id.error_message_container, "field 'facebookErrorBubble'");
    target.facebookErrorBubble = finder.castView(view, com.belnerex.pirateship.R.id.error_message_container, "field 'facebookErrorBubble'");
    view = finder.findRequiredView(source, com.belnerex.pirateship.R.id.error_message, "field 'facebookErrorMessage'");
    target.facebookErrorMessage = finder.castView(view, com.belnerex.pirateship.R.id.error_message, "field 'facebookErrorMessage'");
    view = finder.findRequiredView(source, com.belnerex.pirateship.R.id.button_login_facebook, "field 'facebookButton'");
    target.facebookButton = finder.castView(view, com.belnerex.pirateship.R.id.button_login_facebook, "field 'facebookButton'");
    // The same view is both stored in the field and given the listener, so the field and the click
    // handler always refer to one button.
    view = finder.findRequiredView(source, com.belnerex.pirateship.R.id.register_tab, "field 'registerTab' and method 'showRegistration'");
    target.registerTab = finder.castView(view, com.belnerex.pirateship.R.id.register_tab, "field 'registerTab'");
    // Debouncing ignores a tap that arrives before the previous one has been handled on the main
    // thread, so a quick double tap does not call showRegistration twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.showRegistration();
        }
      });
    view = finder.findRequiredView(source, com.belnerex.pirateship.R.id.login_tab, "field 'loginTab' and method 'showLogin'");
    target.loginTab = finder.castView(view, com.belnerex.pirateship.R.id.login_tab, "field 'loginTab'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.showLogin();
        }
      });
    view = finder.findRequiredView(source, com.belnerex.pirateship.R.id.register_content, "field 'registrationContent'");
    target.registrationContent = finder.castView(view, com.belnerex.pirateship.R.id.register_content, "field 'registrationContent'");
    view = finder.findRequiredView(source, com.belnerex.pirateship.R.id.login_content, "field 'loginContent'");
    target.loginContent = finder.castView(view, com.belnerex.pirateship.R.id.login_content, "field 'loginContent'");
    view = finder.findRequiredView(source, com.belnerex.pirateship.R.id.register_username, "field 'registerUsername'");
    target.registerUsername = finder.castView(view, com.belnerex.pirateship.R.id.register_username, "field 'registerUsername'");
    view = finder.findRequiredView(source, com.belnerex.pirateship.R.id.register_email, "field 'registerEmail'");
    target.registerEmail = finder.castView(view, com.belnerex.pirateship.R.id.register_email, "field 'registerEmail'");
    view = finder.findRequiredView(source, com.belnerex.pirateship.R.id.register_password, "field 'registerPassword'");
    target.registerPassword = finder.castView(view, com.belnerex.pirateship.R.id.register_password, "field 'registerPassword'");
    view = finder.findRequiredView(source, com.belnerex.pirateship.R.id.register_password_confirm, "field 'registerPasswordConfirm'");
    target.registerPasswordConfirm = finder.castView(view, com.belnerex.pirateship.R.id.register_password_confirm, "field 'registerPasswordConfirm'");
    // The register and login buttons get debounced listeners too, so a repeated tap does not fire
    // a second request from here.
    view = finder.findRequiredView(source, com.belnerex.pirateship.R.id.button_register, "field 'registerButton' and method 'register'");
    target.registerButton = finder.castView(view, com.belnerex.pirateship.R.id.button_register, "field 'registerButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.register();
        }
      });
    view = finder.findRequiredView(source, com.belnerex.pirateship.R.id.login_username_or_email, "field 'loginUser'");
    target.loginUser = finder.castView(view, com.belnerex.pirateship.R.id.login_username_or_email, "field 'loginUser'");
    view = finder.findRequiredView(source, com.belnerex.pirateship.R.id.login_password, "field 'loginPassword'");
    target.loginPassword = finder.castView(view, com.belnerex.pirateship.R.id.login_password, "field 'loginPassword'");
    // The listener is attached whether or not the fragment has made this button visible yet.
    view = finder.findRequiredView(source, com.belnerex.pirateship.R.id.button_forgot_password, "field 'forgotPasswordButton' and method 'forgotPassword'");
    target.forgotPasswordButton = finder.castView(view, com.belnerex.pirateship.R.id.button_forgot_password, "field 'forgotPasswordButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.forgotPassword();
        }
      });
    view = finder.findRequiredView(source, com.belnerex.pirateship.R.id.button_login, "field 'loginButton' and method 'login'");
    target.loginButton = finder.castView(view, com.belnerex.pirateship.R.id.button_login, "field 'loginButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.login();
        }
      });
    // back_button has no field, so only its listener is set, and only when the layout contains it.
    view = finder.findOptionalView(source, com.belnerex.pirateship.R.id.back_button, null);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.closeModal();
          }
        });
    }
  }

  /**
   * Nulls all seventeen view fields but leaves the listeners on the views themselves; the fragment
   * must not touch a view field again until bind runs.
   */
  @Override public void unbind(T target) {
    target.modalTitle = null;
    target.facebookErrorBubble = null;
    target.facebookErrorMessage = null;
    target.facebookButton = null;
    target.registerTab = null;
    target.loginTab = null;
    target.registrationContent = null;
    target.loginContent = null;
    target.registerUsername = null;
    target.registerEmail = null;
    target.registerPassword = null;
    target.registerPasswordConfirm = null;
    target.registerButton = null;
    target.loginUser = null;
    target.loginPassword = null;
    target.forgotPasswordButton = null;
    target.loginButton = null;
  }
}
