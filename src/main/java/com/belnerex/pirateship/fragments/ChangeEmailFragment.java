/*
 * Lets the signed-in user change their email address by entering a new email and their current
 * password. onCreateView picks a dialog or full-screen layout, prefills the current email, wires
 * validators and the keyboard Go action, and registers on the event bus; onDestroy unregisters.
 * Submitting starts the button's progress animation and calls CurrentUser.updateUserAccount, and
 * the outcome arrives later as a UserUpdated or UserAccountInfoChangedFailed event handled here.
 * Success closes the screen, while failure stops the animation and puts error text on both inputs.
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

/**
 * The fragment shown to the user to change their email address
 */
public class ChangeEmailFragment extends BaseDialogFragment implements AnalyticsActivity {
    public static final String TAG = "ChangeEmailFragment";

    /**
     * Null when the chosen layout has no title view.
     */
    @Nullable
    @Bind(R.id.title)
    TextView modalTitle;

    @Bind(R.id.email)
    HPValidatableInputBox email;
    @Bind(R.id.password)
    HPValidatableInputBox password;
    @Bind(R.id.submit_button)
    SubmitButton submitButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        if (ApplicationController.isTablet()) {
            rootView = inflater.inflate(R.layout.fragment_change_email_dialog, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_change_email, container, false);
        }
        ButterKnife.bind(this, rootView);

        if (modalTitle != null) {
            modalTitle.setText(R.string.change_email);
        }

        CurrentUser user = com.belnerex.pirateship.business.CurrentUser.getUser();
        // The prefill is skipped when there is no user or the user has no username, even if an
        // email exists.
        if (user != null && user.getUsername() != null) {
            email.setInputText(user.getEmail());
        }

        // Moving focus from email to password, and having Go on password submit, lets the form be
        // sent from the keyboard.
        email.setNextFocusView(password);
        password.getEditText().setImeOptions(EditorInfo.IME_ACTION_GO);
        password.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    changeEmail();
                    handled = true;
                }
                // Other IME actions are returned unhandled so the default behaviour applies.
                return handled;
            }
        });

        setupValidators();

        // Registering here and unregistering in onDestroy keeps the @Subscribe handlers live for
        // the fragment's lifetime; without the unregister the bus would keep calling into a
        // destroyed fragment.
        ApplicationController.getEventBus().register(this);
        return rootView;
    }

    protected void setupValidators() {
        email.setValidator(InputTextValidator.getInstance());
        password.setValidator(InputTextValidator.getInstance());
    }

    @Override
    public String getAnalyticsCategory() {
        return null;
    }

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }

    /**
     * Left empty, so this screen records no analytics view.
     */
    public void trackAnalyticsView() { }

    @Override
    public void onDestroy() {
        ApplicationController.getEventBus().unregister(this);
        super.onDestroy();
    }

    @Nullable
    @OnClick(R.id.back_button)
    public void closeModal() { finish(); }

    @OnClick(R.id.submit_button)
    public void changeEmail() {
        // Nothing is sent, and no progress animation starts, unless both inputs exist and return
        // non-null text.
        if (email != null && email.getInputText() != null && password != null && password.getInputText() != null) {
            submitButton.startProgressAnimation();

            // The email and password go in the third and fourth positions; every other argument
            // but the activity is null.
            com.belnerex.pirateship.business.CurrentUser.updateUserAccount(
                    null,
                    null,
                    email.getInputText(),
                    password.getInputText(),
                    null,
                    getActivity()
            );
        }
    }

    /**
     * Called by the event bus after a successful account update.
     */
    @Subscribe
    public void changeEmailSuccess(UserUpdated event) {
        email.setViewState(InputBox.STATE_CORRECT);
        password.setViewState(InputBox.STATE_CORRECT);
        submitButton.stopProgressAnimation();

        finish();
    }

    @Subscribe
    public void changeEmailFailed(UserAccountInfoChangedFailed event) {
        submitButton.stopProgressAnimation();

        // Three cases: with no error details both inputs get a generic message with the
        // account-change action filled into its "action" placeholder; an error without a field
        // list puts its message on both; otherwise each input gets the error for its own field
        // key.
        if (event == null || event.getError() == null) {
            email.setError(Phrase.from(getActivity(), R.string.generic_loading_error)
                            .put("action", getActivity().getString(R.string.generic_account_info_change_error))
                            .format().toString()
            );
            password.setError(Phrase.from(getActivity(), R.string.generic_loading_error)
                            .put("action", getActivity().getString(R.string.generic_account_info_change_error))
                            .format().toString()
            );
        } else if (event.getError().getErrors() == null || event.getError().getErrors().size() == 0) {
            email.setError(event.getError().getMessage());
            password.setError(event.getError().getMessage());
        } else {
            // The password input shows the error for the current-password key.
            email.setError(event.getError().getErrorForField(getString(R.string.error_key_email)));
            password.setError(event.getError().getErrorForField(getString(R.string.error_key_current_password)));
        }
    }
}
