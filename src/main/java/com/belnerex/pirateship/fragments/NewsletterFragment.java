/*
 * Shows a newsletter sign-up form, as a dialog layout on tablets and a full layout on phones, and
 * sends the entered address to the REST service. onCreateView inflates the layout, binds the views
 * and pre-fills the signed-in user's email. It also lets the keyboard's Go action trigger the same
 * submit path as the button. subscribeToNewsletter runs the request asynchronously, and its
 * callback either closes the screen on success or shows a server or fallback message in the error
 * bubble on failure.
 */
package com.belnerex.pirateship.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.phrase.Phrase;
import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.analytics.AnalyticsActivity;
import com.belnerex.pirateship.analytics.AnalyticsHelper;
import com.belnerex.pirateship.business.CurrentUser;
import com.belnerex.pirateship.views.tcandroidviewslib.SubmitButton;

import icepick.Icepick;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NewsletterFragment extends BaseDialogFragment implements AnalyticsActivity {

    public static final String TAG = "NewsletterFragment";

    @Bind(R.id.email)
    protected EditText email;
    @Bind(R.id.error_message_container)
    protected ViewGroup errorbubble;
    @Bind(R.id.error_message)
    protected TextView errorMessage;
    @Bind(R.id.submit_button)
    protected SubmitButton submitButton;

    /**
     * Only layouts that include a title have this view; in the others it is null, so every use is
     * guarded.
     */
    @Nullable
    @Bind(R.id.title)
    TextView modalTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        if (ApplicationController.isTablet()) {
            rootView = inflater.inflate(R.layout.fragment_newsletter_dialog, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_newsletter, container, false);
        }

        ButterKnife.bind(this, rootView);

        if (modalTitle != null) {
            modalTitle.setText(R.string.newsletter);
        }

        // The field is pre-filled only when a user is signed in and has an email; otherwise it
        // keeps whatever the layout inflated with.
        if (CurrentUser.getUser() != null && CurrentUser.getUser().getEmail() != null) {
            email.setText(CurrentUser.getUser().getEmail());
        }

        email.setImeOptions(EditorInfo.IME_ACTION_GO);
        email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the Go action so the editor doesn't also run its default
                // handling; any other action falls through unhandled.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    subscribeToNewsletter();
                    handled = true;
                }
                return handled;
            }
        });
        // The error bubble starts hidden and is made visible only by a failed request.
        errorbubble.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public String getAnalyticsCategory() {
        return null;
    }

    @Override
    public String getAnalyticsScreenName() {
        return "Newsletter";
    }

    @Override
    public void trackAnalyticsView() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    @Nullable
    @OnClick(R.id.back_button)
    public void closeModal() {
        finish();
    }

    // ---------------- Business Logic

    @OnClick(R.id.submit_button)
    public void subscribeToNewsletter() {
        // Any text, including an empty string, is sent; only a missing field or null text skips
        // the request. The progress animation started here is stopped again by the callback.
        if (email != null && email.getText() != null) {
            submitButton.startProgressAnimation();
            ApplicationController.getRestService().signupForNewsletter(email.getText().toString(), new Callback<String>() {
                @Override
                public void success(String s, Response response) {
                    AnalyticsHelper.trackEvent("newsletter", "signup", "success");
                    Log.d("DEBUG", "User successfully subscribed to newsletter.");
                    submitButton.stopProgressAnimation();
                    errorbubble.setVisibility(View.GONE);
                    finish();
                }

                @Override
                public void failure(RetrofitError error) {
                    AnalyticsHelper.trackEvent("newsletter", "signup", "error");
                    Log.e("DEBUG", "Error subscribing to newsletter");
                    // A screen closed before the answer has nothing left to show the error on.
                    if (!isAdded()) return;
                    submitButton.stopProgressAnimation();
                    com.belnerex.pirateship.rest.models.Error signupError = null;
                    try {
                        // getBodyAs can throw when the error has no body or the body doesn't parse
                        // as an Error; the exception is logged and the fallback below is used
                        // instead.
                        signupError = (com.belnerex.pirateship.rest.models.Error) error.getBodyAs(com.belnerex.pirateship.rest.models.Error.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (signupError == null) {
                        signupError = new com.belnerex.pirateship.rest.models.Error();
                        // The fallback message is the generic loading-error template, with its
                        // action placeholder filled by the account-info-change error string.
                        signupError.setMessage(Phrase.from(getActivity(), R.string.generic_loading_error)
                                .put("action", getActivity().getString(R.string.generic_account_info_change_error))
                                .format().toString());
                    }

                    // A message tied to the email field takes priority over the response's general
                    // message. For example, a body whose errors hold an entry for the email key
                    // shows that text, while a body with no errors map shows getMessage().
                    if (signupError.getErrors() != null && signupError.getErrorForField(getString(R.string.error_key_email)) != null) {
                        errorMessage.setText(signupError.getErrorForField(getString(R.string.error_key_email)));
                    } else {
                        errorMessage.setText(signupError.getMessage());
                    }
                    errorbubble.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
