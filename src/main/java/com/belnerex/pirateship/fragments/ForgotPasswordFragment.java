/*
 * Shows a password-reset form, choosing a dialog layout on tablets and a full-screen layout
 * otherwise, and pre-fills the email from arguments on first creation. Tapping reset sends the
 * entered address to the REST service while the button animates. Success marks the box correct and
 * closes the screen. Failure shows the server's field error or message on the email box, or a
 * formatted generic message when the error body can't be read. The analytics methods supply no
 * category or screen name and track nothing.
 */
package com.belnerex.pirateship.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.phrase.Phrase;
import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.analytics.AnalyticsActivity;
import com.belnerex.pirateship.rest.models.Error;
import com.belnerex.pirateship.views.tcandroidviewslib.InputBox;
import com.belnerex.pirateship.views.tcandroidviewslib.SubmitButton;

import icepick.Icepick;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Allows user to reset their password.
 */
public class ForgotPasswordFragment extends BaseDialogFragment implements AnalyticsActivity {
    public static final String TAG = "ForgotPasswordFragment";
    /**
     * Argument key whose string value pre-fills the email box when the view is created without
     * saved state.
     */
    public static final String BUNDLE_KEY_EMAIL = "BUNDLE_KEY_EMAIL";

    @Bind(R.id.email) InputBox email;
    @Bind(R.id.button_reset_password) SubmitButton resetPasswordButton;
    /**
     * Bound through an optional lookup, so it stays null when the inflated layout has no title
     * view.
     */
    @Nullable
    @Bind(R.id.title)
    TextView modalTitle;

    /**
     * Creates a new instance of {@link ForgotPasswordFragment}
     */
    public ForgotPasswordFragment() {
        super();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View result;

        if (ApplicationController.isTablet()) {
            result = inflater.inflate(R.layout.fragment_forgot_password_dialog, container, false);
        } else {
            result = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        }

        // Binding has to happen before the email and title fields are touched below, or they would
        // still be null.
        ButterKnife.bind(this, result);

        /**
         * If we've just launched this screen and arguments were passed along,
         * pre-fill the email field from them.
         */

        if (savedInstanceState == null && getArguments() != null) {
            email.setInputText(getArguments().getString(BUNDLE_KEY_EMAIL));
        }

        if (null != modalTitle) {
            modalTitle.setText(R.string.change_password);
        }

        return result;
    }

    /**
     * Only reachable when the layout contains a back button, since the listener is attached only
     * then.
     */
    @Nullable
    @OnClick(R.id.back_button)
    public void closeModal() {
        finish();
    }

    @Override
    public String getAnalyticsCategory() {
        // Returning null for the category and screen name, together with the empty tracking
        // method, leaves this screen out of analytics.
        return null;
    }

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }

    @Override
    public void trackAnalyticsView() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Make a request to the server for a password reset.
     */
    @OnClick(R.id.button_reset_password)
    public void resetPassword() {

        // A null input skips the request entirely, but an empty string is still sent.
        if (email == null || email.getInputText() == null) return;

        // The animation is stopped in both callbacks, except on failure after the fragment is no
        // longer added.
        resetPasswordButton.startProgressAnimation();

        ApplicationController.getRestService().resetPassword(email.getInputText(), new Callback<String>() {
            @Override
            public void success(String string, Response response) {
                // The returned string is only logged; nothing from it is shown to the user.
                Log.d("DEBUG", "Email sent to reset password! " + string);
                resetPasswordButton.stopProgressAnimation();
                email.setViewState(InputBox.STATE_CORRECT);
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("DEBUG", "Error resetting password.");
                // A screen closed before the answer has nothing left to show the error on.
                if (!isAdded()) return;
                resetPasswordButton.stopProgressAnimation();

                Error passwordResetError = null;

                try {
                    // A parse that throws or yields null leaves passwordResetError null, so both
                    // cases reach the generic fallback below.
                    passwordResetError = (Error) error.getBodyAs(Error.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Fills the action placeholder of the generic loading-error template with the
                // reset-password wording.
                if (null == passwordResetError) {
                    passwordResetError = new Error();
                    passwordResetError.setMessage(Phrase.from(getActivity(), R.string.generic_loading_error)
                            .put("action", getActivity().getString(R.string.generic_reset_password_error))
                            .format()
                            .toString());
                }

                // A field error keyed by the login error key wins over the top-level message. The
                // errors null check guards the lookup, so the generic fallback, which has no
                // errors, shows its message instead.
                if (passwordResetError.getErrors() != null &&
                    passwordResetError.getErrorForField(getString(R.string.error_key_login)) != null) {
                    email.setError(passwordResetError.getErrorForField(getString(R.string.error_key_login)));
                } else {
                    email.setError(passwordResetError.getMessage());
                }
            }
        });
    }
}
