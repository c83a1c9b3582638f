/*
 * Shows a form that takes the current password and the new one twice, checks it locally and sends
 * the change through CurrentUser.updateUserAccount. onCreateView picks a tablet or phone layout,
 * binds the views, chains keyboard focus through the three inputs and registers on the application
 * event bus; onDestroy unregisters. changePassword runs from the submit button or the keyboard's
 * Go action, clears old errors, rejects blank or mismatching input, then starts the button's
 * progress animation. The outcome arrives later as a UserUpdated or UserAccountInfoChangedFailed
 * event, whose handlers stop the animation and either close the screen or show errors on the
 * inputs.
 */
package com.belnerex.pirateship.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;
import com.squareup.phrase.Phrase;
import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.analytics.AnalyticsActivity;
import com.belnerex.pirateship.business.CurrentUser;
import com.belnerex.pirateship.events.UserAccountInfoChangedFailed;
import com.belnerex.pirateship.events.UserUpdated;
import com.belnerex.pirateship.util.HPValidatableInputBox;
import com.belnerex.pirateship.util.InputTextValidator;
import com.belnerex.pirateship.views.tcandroidviewslib.InputBox;
import com.belnerex.pirateship.views.tcandroidviewslib.SubmitButton;

public class ChangePasswordFragment extends BaseDialogFragment implements AnalyticsActivity {
    public static final String TAG = "ChangePasswordFragment";

    // Current Password
    @Bind(R.id.current_password)
    HPValidatableInputBox currentPassword;

    // New Password
    @Bind(R.id.new_password)
    HPValidatableInputBox newPassword;

    // Confirm New Password
    @Bind(R.id.confirm_new_password)
    HPValidatableInputBox confirmNewPassword;

    // Modal Title
    @Nullable @Bind(R.id.title)
    TextView modalTitle;

    // Submit Button
    @Bind(R.id.submit_button)
    SubmitButton submitButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        // Either layout must contain the ids bound as required; only a layout that includes the
        // title gets its text set below.
        if (ApplicationController.isTablet()) {
            v =  inflater.inflate(R.layout.fragment_change_password_dialog, container, false);
        } else {
            v = inflater.inflate(R.layout.fragment_change_password, container, false);
        }


        ButterKnife.bind(this, v);
        if (modalTitle != null) {
            modalTitle.setText(R.string.change_password);
        }

        // Next on the keyboard moves from current to new to confirm; the last field instead gets a
        // Go action below.
        currentPassword.setNextFocusView(newPassword);
        newPassword.setNextFocusView(confirmNewPassword);

        confirmNewPassword.getEditText().setImeOptions(EditorInfo.IME_ACTION_GO);
        // Returning true consumes the Go action after submitting; any other action returns false
        // so the default handling applies.
        confirmNewPassword.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    changePassword();
                    return true;
                }
                return false;
            }
        });

        setupValidators();

        // Registration lets the two @Subscribe methods receive the result of updateUserAccount; it
        // is paired with unregister in onDestroy.
        ApplicationController.getEventBus().register(this);

        return v;
    }

    @Override
    public String getAnalyticsScreenName() {
        return "Change Password";
    }

    @Override
    public void trackAnalyticsView() {

    }

    @Override
    public String getAnalyticsCategory() {
        return null;
    }

    @Override
    public void onDestroy() {
        ApplicationController.getEventBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Called once from onCreateView after binding; protected so a subclass can install other
     * validators.
     */
    protected void setupValidators() {
        currentPassword.setValidator(InputTextValidator.getInstance());
        newPassword.setValidator(InputTextValidator.getInstance());
        confirmNewPassword.setValidator(InputTextValidator.getInstance());
    }

    @Nullable @OnClick(R.id.back_button)
    public void closeModal() {
        finish();
    }

    @OnClick(R.id.submit_button)
    public void changePassword() {
        // The blank check runs first, so every blank field is marked in one pass; the null checks
        // after it guard the getInputText calls below. Example: current filled, new and confirm
        // empty gives both of the latter an error and nothing is sent.
        if (checkFieldsNotBlank() && currentPassword != null && currentPassword.getInputText() != null
                && newPassword != null && newPassword.getInputText() != null && confirmNewPassword != null
                && confirmNewPassword.getInputText() != null) {

            // The texts are compared with equals, so any difference, even in letter case, marks
            // both new-password fields with the mismatch error and stops before any request.
            if (!newPassword.getInputText().equals(confirmNewPassword.getInputText())) {
                // Passwords don't match
                newPassword.setError(getString(R.string.passwords_do_not_match));
                confirmNewPassword.setError(getString(R.string.passwords_do_not_match));
                return;
            }

            // Only the success or failure handler stops this animation, so it runs until one of
            // those events arrives.
            submitButton.startProgressAnimation();

            // Only the current and new password are passed; confirmNewPassword serves solely the
            // local match check above.
            CurrentUser.updateUserAccount(null, null, null, currentPassword.getInputText(), newPassword.getInputText(), getActivity());
        }
    }

    /**
     * Marks every blank input rather than stopping at the first, and returns false if any was
     * blank. Resetting all three to the normal state first clears errors from an earlier attempt,
     * so a field fixed since then loses its old error. A null input text is not counted as blank
     * here.
     */
    protected boolean checkFieldsNotBlank() {
        boolean successful = true;

        // Reset errors
        currentPassword.setViewState(InputBox.STATE_NORMAL);
        newPassword.setViewState(InputBox.STATE_NORMAL);
        confirmNewPassword.setViewState(InputBox.STATE_NORMAL);

        if (currentPassword != null && currentPassword.getInputText() != null && currentPassword.getInputText().length() == 0) {
            currentPassword.setError(getString(R.string.field_can_not_be_blank));
            successful = false;
        }

        if (newPassword != null && newPassword.getInputText() != null && newPassword.getInputText().length() == 0) {
            newPassword.setError(getString(R.string.field_can_not_be_blank));
            successful = false;
        }

        if (confirmNewPassword != null && confirmNewPassword.getInputText() != null && confirmNewPassword.getInputText().length() == 0) {
            confirmNewPassword.setError(getString(R.string.field_can_not_be_blank));
            successful = false;
        }

        return successful;
    }


    /**
     * On success all three inputs show the correct state before finish closes the screen.
     */
    @Subscribe
    public void changePasswordSuccess(UserUpdated event) {
        currentPassword.setViewState(InputBox.STATE_CORRECT);
        newPassword.setViewState(InputBox.STATE_CORRECT);
        confirmNewPassword.setViewState(InputBox.STATE_CORRECT);

        submitButton.stopProgressAnimation();

        finish();
    }

    /**
     * Three cases: no error object gives every field the same generic message, built by filling
     * the action placeholder of a Phrase template; an error with a non-empty field list shows
     * per-field messages; otherwise the error's single message goes on all three fields.
     */
    @Subscribe
    public void changePasswordFailed(UserAccountInfoChangedFailed event) {
        submitButton.stopProgressAnimation();

        if (event == null || event.getError() == null) {
            currentPassword.setError(Phrase.from(getActivity(), R.string.generic_loading_error)
                    .put("action", getActivity().getString(R.string.generic_account_info_change_error)).format().toString());

            newPassword.setError(Phrase.from(getActivity(), R.string.generic_loading_error)
                    .put("action", getActivity().getString(R.string.generic_account_info_change_error)).format().toString());

            confirmNewPassword.setError(Phrase.from(getActivity(), R.string.generic_loading_error)
                    .put("action", getActivity().getString(R.string.generic_account_info_change_error)).format().toString());

        } else if (event.getError().getErrors() != null && event.getError().getErrors().size() != 0){
            // The new and confirm inputs look up the same key, so a server message about the
            // password appears on both.
            currentPassword.setError(event.getError().getErrorForField(getString(R.string.error_key_current_password)));
            newPassword.setError(event.getError().getErrorForField(getString(R.string.error_key_password)));
            confirmNewPassword.setError(event.getError().getErrorForField(getString(R.string.error_key_password)));
        } else {
            currentPassword.setError(event.getError().getMessage());
            newPassword.setError(event.getError().getMessage());
            confirmNewPassword.setError(event.getError().getMessage());
        }
    }
}
