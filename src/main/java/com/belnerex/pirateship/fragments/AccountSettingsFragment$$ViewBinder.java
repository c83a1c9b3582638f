/*
 * Connects the fragment's annotated view fields and click handlers to views in an already inflated
 * layout. bind looks up each id through the Finder, casts it into the matching target field, and
 * attaches debouncing listeners that forward taps to target methods. unbind later clears only
 * those fields; the listeners stay on the views.
 */
package com.belnerex.pirateship.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.login.widget.LoginButton;
import com.belnerex.pirateship.R;

public class AccountSettingsFragment$$ViewBinder<T extends com.belnerex.pirateship.fragments.AccountSettingsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each description string names the field or method that needs the view, so a missing required
    // id fails with a message pointing at the binding.
    view = finder.findRequiredView(source, R.id.user_avatar, "field 'userAvatar'");
    target.userAvatar = finder.castView(view, R.id.user_avatar, "field 'userAvatar'");
    // The view is stored as a plain View without a cast, so any widget type under this id is
    // accepted.
    view = finder.findRequiredView(source, R.id.error, "field 'avatarLoading'");
    target.avatarLoading = view;
    view = finder.findRequiredView(source, R.id.username, "field 'username' and method 'setUsername'");
    target.username = finder.castView(view, R.id.username, "field 'username'");
    // The debouncing listener ignores further taps until the first one has been handled, so a
    // quick double tap calls setUsername once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.setUsername();
      }
    });
    view = finder.findRequiredView(source, R.id.email, "field 'email' and method 'setEmail'");
    target.email = finder.castView(view, R.id.email, "field 'email'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.setEmail();
      }
    });
    view = finder.findRequiredView(source, R.id.facebook_container, "field 'facebookContainer'");
    target.facebookContainer = finder.castView(view, R.id.facebook_container, "field 'facebookContainer'");
    view = finder.findRequiredView(source, R.id.error_message_container, "field 'facebookErrorBubble'");
    target.facebookErrorBubble = finder.castView(view, R.id.error_message_container, "field 'facebookErrorBubble'");
    view = finder.findRequiredView(source, R.id.error_message, "field 'facebookErrorMessage'");
    target.facebookErrorMessage = finder.castView(view, R.id.error_message, "field 'facebookErrorMessage'");
    view = finder.findRequiredView(source, R.id.password, "field 'changePassword' and method 'setPassword'");
    target.changePassword = finder.castView(view, R.id.password, "field 'changePassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.setPassword();
      }
    });
    view = finder.findRequiredView(source, R.id.button_connect_to_facebook, "field 'connectToFacebookButton'");
    target.connectToFacebookButton = finder.castView(view, R.id.button_connect_to_facebook, "field 'connectToFacebookButton'");
    view = finder.findRequiredView(source, R.id.travelAlert, "field 'travelAlert' and method 'openTravelPreferences'");
    target.travelAlert = finder.castView(view, R.id.travelAlert, "field 'travelAlert'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.openTravelPreferences();
      }
    });
    // Title and back button are optional and may be absent from the inflated layout; modalTitle is
    // then null, which is why the fragment checks it before setting text.
    view = finder.findOptionalView(source, R.id.title, null);
    target.modalTitle = finder.castView(view, R.id.title, "field 'modalTitle'");
    view = finder.findOptionalView(source, R.id.back_button, null);
    // A listener can only be attached when the optional back button exists.
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.closeModal();
        }
      });
    }
    // Some views get a click handler but no field, because the fragment never reads them after
    // binding.
    view = finder.findRequiredView(source, R.id.user_avatar_row, "method 'setUserAvatar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.setUserAvatar();
      }
    });
    view = finder.findRequiredView(source, R.id.newsletter, "method 'subscribeToNewsletter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.subscribeToNewsletter();
      }
    });
    view = finder.findRequiredView(source, R.id.button_logout, "method 'logout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.logout();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Every field assigned in bind is cleared here; click-only views have nothing to clear.
    target.userAvatar = null;
    target.avatarLoading = null;
    target.username = null;
    target.email = null;
    target.facebookContainer = null;
    target.facebookErrorBubble = null;
    target.facebookErrorMessage = null;
    target.changePassword = null;
    target.connectToFacebookButton = null;
    target.travelAlert = null;
    target.modalTitle = null;
  }
}
