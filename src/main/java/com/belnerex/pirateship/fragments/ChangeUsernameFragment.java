/*
 * Lets the user change their username. onCreateView picks the tablet or phone layout, binds the
 * views, prefills the input with the current user's username and registers with the event bus.
 * changeUsername, run from the submit button or the keyboard's Go action, sends a non-empty
 * username through business.CurrentUser.updateUserAccount and starts the progress animation, or
 * marks the field as blank. The result comes back as a UserUpdated or UserAccountInfoChangedFailed
 * event: the success handler closes the screen, the failure handler shows the error on the input.
 * onDestroy unregisters from the bus.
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
import com.belnerex.pirateship.events.UserAccountInfoChangedFailed;
import com.belnerex.pirateship.events.UserUpdated;
import com.belnerex.pirateship.rest.models.CurrentUser;
import com.belnerex.pirateship.util.HPValidatableInputBox;
import com.belnerex.pirateship.util.InputTextValidator;
import com.belnerex.pirateship.views.tcandroidviewslib.InputBox;
import com.belnerex.pirateship.views.tcandroidviewslib.SubmitButton;

public class ChangeUsernameFragment extends BaseDialogFragment implements AnalyticsActivity {
    public static final String TAG = "ChangeUsernameFragment";

    // Username
    @Bind(R.id.username) HPValidatableInputBox username;

    // Modal Title
    @Nullable @Bind(R.id.title) TextView modalTitle;

    // Submit Button
    @Bind(R.id.submit_button) SubmitButton submitButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        if (ApplicationController.isTablet()) {
            v =  inflater.inflate(R.layout.fragment_change_username_dialog, container, false);
        } else {
            v = inflater.inflate(R.layout.fragment_change_username, container, false);
        }

        ButterKnife.bind(this, v);

        if (modalTitle != null) {
            modalTitle.setText(R.string.change_username);
        }

        // The imported CurrentUser is the rest.models user type, so the business class that
        // supplies the user is written with its full name. When there is no user or username, the
        // field keeps its text from the layout.
        CurrentUser user = com.belnerex.pirateship.business.CurrentUser.getUser();
        if (user != null && user.getUsername() != null) {
            username.setInputText(user.getUsername());
        }

        username.setValidator(InputTextValidator.getInstance());

        username.getEditText().setImeOptions(EditorInfo.IME_ACTION_GO);
        // Go submits and consumes the action; other actions fall through to the default handling.
        username.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    changeUsername();
                    return true;
                }
                return false;
            }
        });

        ApplicationController.getEventBus().register(this);

        return v;
    }

    @Override
    public String getAnalyticsScreenName() {
        return null;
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

    @Nullable @OnClick(R.id.back_button)
    public void closeModal() {
        finish();
    }

    @OnClick(R.id.submit_button)
    public void changeUsername() {
        // A null or empty text takes the else branch and shows the blank error; whitespace-only
        // text has length above zero and is sent as typed.
        if (username != null && username.getInputText() != null && username.getInputText().length() > 0) {
            submitButton.startProgressAnimation();
            // The username is the only value passed; the other arguments are null.
            com.belnerex.pirateship.business.CurrentUser.updateUserAccount(null, username.getInputText(), null, null, null, getActivity());
        } else {
            username.setError(getString(R.string.field_can_not_be_blank));
        }
    }


    /**
     * Shows the correct state and stops the animation before finish closes the screen.
     */
    @Subscribe
    public void changeUsernameSuccess(UserUpdated event) {
        username.setViewState(InputBox.STATE_CORRECT);

        submitButton.stopProgressAnimation();

        finish();
    }

    /**
     * No error object gives a generic message, built by filling the action placeholder of a Phrase
     * template; a non-empty field list gives the username field's own entry; otherwise the error's
     * overall message is shown.
     */
    @Subscribe
    public void changeUsernameFailed(UserAccountInfoChangedFailed event) {
        submitButton.stopProgressAnimation();

        if (event == null || event.getError() == null) {
            username.setError(Phrase.from(getActivity(), R.string.generic_loading_error)
                    .put("action", getActivity().getString(R.string.generic_account_info_change_error)).format().toString());

        } else if (event.getError().getErrors() != null && event.getError().getErrors().size() != 0){
            username.setError(event.getError().getErrorForField(getString(R.string.error_key_username)));
        } else {
            username.setError(event.getError().getMessage());
        }
    }
}
