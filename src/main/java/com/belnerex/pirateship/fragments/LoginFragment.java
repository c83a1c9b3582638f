/*
 * Lets a user sign in or register in one screen, with two tabs that swap a login form and a
 * registration form, plus a Facebook login button. Taps and the keyboard's Go key call login or
 * register, which start a progress animation and pass the typed values to CurrentUser; results
 * come back as login and registration events on the application event bus, subscribed from
 * onCreateView until onDestroy. Success marks the boxes correct, optionally opens the alarm list
 * and closes; failure shows errors on the boxes. The selected tab, failed-login count and
 * open-alarms flag are kept across recreation by Icepick.
 */
package com.belnerex.pirateship.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.otto.Subscribe;
import com.squareup.phrase.Phrase;
import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.activities.ForgotPasswordActivity;
import com.belnerex.pirateship.alarms_new.AlarmListActivity;
import com.belnerex.pirateship.analytics.AnalyticsHelper;
import com.belnerex.pirateship.business.CurrentUser;
import com.belnerex.pirateship.events.UserLoggedIn;
import com.belnerex.pirateship.events.UserLoginFailed;
import com.belnerex.pirateship.events.UserRegistered;
import com.belnerex.pirateship.events.UserRegisteredFailed;
import com.belnerex.pirateship.util.HPValidatableInputBox;
import com.belnerex.pirateship.util.InputTextValidator;
import com.belnerex.pirateship.views.tcandroidviewslib.InputBox;
import com.belnerex.pirateship.views.tcandroidviewslib.SubmitButton;

import icepick.Icepick;
import icepick.Icicle;

public class LoginFragment extends BaseDialogFragment {
    public static final String TAG = "LoginFragment";
    /**
     * Number of failed logins at which the forgot-password button appears; compared with >= in
     * checkDisplayForgotPassword.
     */
    public static final int LOGIN_ATTEMPTS_BEFORE_ALLOWING_PASSWORD_RESET = 3;
    // firebase analytics
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Only some layouts contain a title, so this may stay null and is checked before use.
     */
    @Nullable @Bind(R.id.title) TextView modalTitle;

    @Bind(R.id.error_message_container) ViewGroup facebookErrorBubble;
    @Bind(R.id.error_message) TextView facebookErrorMessage;
    @Bind(R.id.button_login_facebook) LoginButton facebookButton;

    @Bind(R.id.register_tab) Button registerTab;
    @Bind(R.id.login_tab) Button loginTab;
    @Bind(R.id.register_content) LinearLayout registrationContent;
    @Bind(R.id.login_content) LinearLayout loginContent;
    /**
     * Counts failed logins for this fragment; kept in saved state so a revealed forgot-password
     * button comes back after recreation.
     */
    @Icicle int loginErrorCount = 0;
    /**
     * Captured from the login tab's selection just before saving and read by restoreView to reopen
     * the same tab; false on a fresh start, which shows registration.
     */
    @Icicle boolean loginTabSelected;

    // register controls
    @Bind(R.id.register_username) HPValidatableInputBox registerUsername;
    @Bind(R.id.register_email) HPValidatableInputBox registerEmail;
    @Bind(R.id.register_password) HPValidatableInputBox registerPassword;
    @Bind(R.id.register_password_confirm) HPValidatableInputBox registerPasswordConfirm;
    @Bind(R.id.button_register) SubmitButton registerButton;

    // login controls
    @Bind(R.id.login_username_or_email) HPValidatableInputBox loginUser;
    @Bind(R.id.login_password) HPValidatableInputBox loginPassword;
    @Bind(R.id.button_forgot_password) Button forgotPasswordButton;
    @Bind(R.id.button_login) SubmitButton loginButton;
    /**
     * Argument key read in onCreateView; when true, a successful login or registration opens the
     * alarm list before closing.
     */
    public static final String KEY_OPEN_ALARMS = "open_alarms";
    @Icicle protected boolean mOpenAlarms = false;

    /**
     * Created in onCreateView and given every activity result in onActivityResult so the Facebook
     * callback registered on facebookButton can fire.
     */
    private CallbackManager callbackManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                       Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView;
        // Tablets get the dialog layout, other devices the full-screen one; both must carry every
        // required id the binder looks up.
        if (ApplicationController.isTablet()) {
            rootView = inflater.inflate(R.layout.fragment_login_dialog, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_login, container, false);
        }

        // getBoolean returns false for a missing key, so only an explicit true turns on opening
        // alarms; this also overwrites any restored value each time the view is built.
        if(getArguments() != null){
            mOpenAlarms = getArguments().getBoolean(KEY_OPEN_ALARMS);
        }

        // Views must be bound before the steps below touch them; registering on the bus here lets
        // the Subscribe methods fire from now until onDestroy.
        ButterKnife.bind(this, rootView);
        ApplicationController.getEventBus().register(this);
        if (modalTitle != null) {
            modalTitle.setText(R.string.user_account);
        }

        // Focus moves username to email to password to confirm; the last box submits on Go
        // instead.
        registerUsername.setNextFocusView(registerEmail);
        registerEmail.setNextFocusView(registerPassword);
        registerPassword.setNextFocusView(registerPasswordConfirm);
        registerPasswordConfirm.getEditText().setImeOptions(EditorInfo.IME_ACTION_GO);
        registerPasswordConfirm.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only Go is consumed; any other action returns false so the editor's default
                // handling still runs.
                if(actionId == EditorInfo.IME_ACTION_GO) {
                    register();
                    return true;
                }

                return false;
            }
        });

        // Same pattern for login: the user box moves to password, and Go on the password box
        // submits.
        loginUser.setNextFocusView(loginPassword);
        loginPassword.getEditText().setImeOptions(EditorInfo.IME_ACTION_GO);
        loginPassword.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_GO) {
                    login();
                    return true;
                }

                return false;
            }
        });

        // Only the four registration boxes get the shared validator; the login boxes have none.
        setupValidators();

        // The error bubble starts hidden and appears only after a Facebook error.
        facebookErrorBubble.setVisibility(View.GONE);
        // Attaching the fragment sends the Facebook login result to this fragment's
        // onActivityResult, which hands it to callbackManager.
        facebookButton.setFragment(this);
        facebookButton.setReadPermissions("email");
        // Callback registration
        callbackManager = CallbackManager.Factory.create();
        facebookButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.v("DEBUG", "Facebook login success");
                facebookErrorBubble.setVisibility(View.GONE);
                // Only the token string goes to CurrentUser; the bubble is hidden first in case an
                // earlier attempt failed.
                CurrentUser.loginFacebook(loginResult.getAccessToken().getToken(), getActivity());
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException exception) {
                // Fills the action placeholder of the generic loading error with the Facebook
                // connection text; a cancel, by contrast, shows nothing.
                facebookErrorMessage.setText(Phrase.from(getActivity(), R.string.generic_loading_error).put("action", getString(R.string.connect_to_facebook_error)).format());
                facebookErrorBubble.setVisibility(View.VISIBLE);
            }
        });
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

        return rootView;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Re-applies tab and forgot-password state once the views hold their restored contents.
        restoreView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Resize mode shrinks the dialog window when the keyboard opens so the input boxes stay
        // reachable.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is embedded rather than shown as a dialog, so sizing
        // applies only in dialog mode.
        if(getDialog() != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            // Width is the shorter screen side so the dialog fits in both orientations: a
            // 1200x1920 display gives 1200 in portrait and landscape, with height wrapping the
            // content.
            int dialogWidth = Math.min(width, height);
            getDialog().getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent_background);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Must come before Icepick saves, since this is the only place the flag is taken from the
        // tab's current selection.
        loginTabSelected = loginTab.isSelected();

        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public String getAnalyticsCategory() {
        return null;
    }

    @Override
    public String getAnalyticsScreenName() {
        return "Login Signup";
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreateView; after this no bus event reaches the
        // handlers below.
        ApplicationController.getEventBus().unregister(this);
        super.onDestroy();
    }

    protected void setupValidators(){
        InputTextValidator validator = InputTextValidator.getInstance();

        registerUsername.setValidator(validator);
        registerEmail.setValidator(validator);
        registerPassword.setValidator(validator);
        registerPasswordConfirm.setValidator(validator);
    }

    /**
     * Picks a tab from the restored flag, then reveals the forgot-password button if enough logins
     * have already failed.
     */
    protected void restoreView() {
        if(loginTabSelected) {
            showLogin();
        }
        else {
            showRegistration();
        }

        checkDisplayForgotPassword();
    }

    /**
     * Bound only when the layout has a back_button.
     */
    @Nullable @OnClick(R.id.back_button) public void closeModal() {
        finish();
    }

    /**
     * Showing a tab selects it, hides the other form and focuses its first box, so restoreView
     * rebuilds the whole tab state from one boolean; each call also logs an analytics tap,
     * including calls from restoreView.
     */
    @OnClick(R.id.register_tab) public void showRegistration() {
        AnalyticsHelper.trackEvent("login signup", "signup tab", "tap");
        registerTab.setSelected(true);
        loginTab.setSelected(false);
        loginContent.setVisibility(View.GONE);
        registrationContent.setVisibility(View.VISIBLE);
        registerUsername.requestFocus();
    }

    @OnClick(R.id.login_tab) public void showLogin() {
        AnalyticsHelper.trackEvent("login signup", "login tab", "tap");
        registerTab.setSelected(false);
        loginTab.setSelected(true);
        registrationContent.setVisibility(View.GONE);
        loginContent.setVisibility(View.VISIBLE);
        loginUser.requestFocus();
    }

    /**
     * Nothing is checked here; the four raw texts go to CurrentUser and the spinner runs until
     * registerSuccessful or registerFailed stops it.
     */
    @OnClick(R.id.button_register) public void register() {
        registerButton.startProgressAnimation();
        CurrentUser.signup(registerUsername.getInputText(), registerEmail.getInputText(), registerPassword.getInputText(), registerPasswordConfirm.getInputText(), getActivity());
    }

    @OnClick(R.id.button_login) public void login() {
        // A null or empty user text shows a blank-field error without starting the spinner or a
        // request; the password is not checked here.
        if(loginUser.getInputText() != null && loginUser.getInputText().length() > 0) {
            loginButton.startProgressAnimation();
            CurrentUser.login(loginUser.getInputText(), loginPassword.getInputText(), getActivity());
        }
        else {
            loginUser.setError(getString(R.string.field_can_not_be_blank));
        }
    }

    @OnClick(R.id.button_forgot_password) public void forgotPassword() {
        Bundle bundle = new Bundle();
        // Whatever is in the login box is passed under the email key, so it may be a user name or
        // empty.
        bundle.putString(ForgotPasswordFragment.BUNDLE_KEY_EMAIL, loginUser.getInputText());

        // Tablets show another dialog over this one; phones open a separate activity with the same
        // bundle as extras.
        if (ApplicationController.isTablet()) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            ForgotPasswordFragment forgotPasswordFragment = new ForgotPasswordFragment();
            forgotPasswordFragment.setArguments(bundle);
            forgotPasswordFragment.show(fragmentManager, "ForgotPasswordFragment");
        } else {
            Intent forgotPasswordIntent = new Intent(getActivity(), ForgotPasswordActivity.class);
            forgotPasswordIntent.putExtras(bundle);
            startActivity(forgotPasswordIntent);
        }
    }

    /**
     * Runs on a UserRegistered event: stops the spinner, marks all four boxes correct, optionally
     * opens alarms, then closes.
     */
    @Subscribe public void registerSuccessful(UserRegistered event) {

        mFirebaseAnalytics.logEvent("sign_up", null);

        Log.d("DEBUG", "Register successful -> " + event);
        registerButton.stopProgressAnimation();

        registerUsername.setViewState(InputBox.STATE_CORRECT);
        registerEmail.setViewState(InputBox.STATE_CORRECT);
        registerPassword.setViewState(InputBox.STATE_CORRECT);
        registerPasswordConfirm.setViewState(InputBox.STATE_CORRECT);

        if(mOpenAlarms){
            openAlarms();
        }

        finish();
    }

    @Subscribe public void registerFailed(UserRegisteredFailed event) {
        Log.d("DEBUG", "Register failed -> " + event);
        registerButton.stopProgressAnimation();
        // Three cases: no error details put the generic registration message on every box; an
        // error with an empty field list puts its single message on every box; otherwise each box
        // gets the entry for its own field key, read from string resources.
        if (event == null || event.getError() == null) {
            registerUsername.setError(Phrase.from(getActivity(), R.string.generic_loading_error).put("action", getActivity().getString(R.string.generic_registration_error)).format().toString());
            registerEmail.setError(Phrase.from(getActivity(), R.string.generic_loading_error).put("action", getActivity().getString(R.string.generic_registration_error)).format().toString());
            registerPassword.setError(Phrase.from(getActivity(), R.string.generic_loading_error).put("action", getActivity().getString(R.string.generic_registration_error)).format().toString());
            registerPasswordConfirm.setError(Phrase.from(getActivity(), R.string.generic_loading_error).put("action", getActivity().getString(R.string.generic_registration_error)).format().toString());
        } else if (event.getError().getErrors() == null || event.getError().getErrors().size() == 0) {
            registerUsername.setError(event.getError().getMessage());
            registerEmail.setError(event.getError().getMessage());
            registerPassword.setError(event.getError().getMessage());
            registerPasswordConfirm.setError(event.getError().getMessage());
        }
        else {
            registerUsername.setError(event.getError().getErrorForField(getString(R.string.error_key_username)));
            registerEmail.setError(event.getError().getErrorForField(getString(R.string.error_key_email)));
            registerPassword.setError(event.getError().getErrorForField(getString(R.string.error_key_password)));
            registerPasswordConfirm.setError(event.getError().getErrorForField(getString(R.string.error_key_password_confirm)));
        }
    }

    @Subscribe public void loginSuccessful(UserLoggedIn event) {

        mFirebaseAnalytics.logEvent("login", null);

        // The open-alarms flag is folded into the log tag.
        Log.d("DEBUG " + mOpenAlarms, "Login successful -> " + event);
        loginButton.stopProgressAnimation();

        loginUser.setViewState(InputBox.STATE_CORRECT);
        loginPassword.setViewState(InputBox.STATE_CORRECT);

        if(mOpenAlarms){
            openAlarms();
        }

        finish();
    }

    /**
     * Starts the alarm list with a plain intent and no extras.
     */
    private void openAlarms(){
        Intent newAlertIntent = new Intent(getContext(), AlarmListActivity.class);
        startActivity(newAlertIntent);
    }

    protected void checkDisplayForgotPassword() {
        // Only ever reveals the button; nothing in this fragment hides it again.
        if(loginErrorCount >= LOGIN_ATTEMPTS_BEFORE_ALLOWING_PASSWORD_RESET) {
            forgotPasswordButton.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe public void loginError(UserLoginFailed event) {
        Log.d("DEBUG", "Login error -> " + event);
        // The count rises before the check, so the third failure (count 3) is the first to reveal
        // the forgot-password button; failures one and two leave it unchanged.
        loginErrorCount++;
        checkDisplayForgotPassword();
        loginButton.stopProgressAnimation();
        // Same three-way error handling as registerFailed, applied to the user and password boxes,
        // with the user box keyed by the login field.
        if (event == null || event.getError() == null) {
            loginUser.setError(Phrase.from(getActivity(), R.string.generic_loading_error).put("action", getActivity().getString(R.string.generic_login_error)).format().toString());
            loginPassword.setError(Phrase.from(getActivity(), R.string.generic_loading_error).put("action", getActivity().getString(R.string.generic_login_error)).format().toString());
        } else if (event.getError().getErrors() == null || event.getError().getErrors().size() == 0) {
            loginUser.setError(event.getError().getMessage());
            loginPassword.setError(event.getError().getMessage());
        }
        else {
            loginUser.setError(event.getError().getErrorForField(getString(R.string.error_key_login)));
            loginPassword.setError(event.getError().getErrorForField(getString(R.string.error_key_password)));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the Facebook SDK match the result to its login request and call the
        // callback registered in onCreateView.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
