/*
 * Checks a single HPValidatableInputBox against the REST service's validateField call. The box's
 * input type decides which of three arguments carries the text. The answer arrives through a
 * Retrofit callback: success marks the box STATE_CORRECT, and failure reads the error body into an
 * Error model and sets the message stored for that field. getInstance hands out one shared
 * instance, which holds no per-box state.
 */
package com.belnerex.pirateship.util;

import android.util.Log;

import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.views.tcandroidviewslib.InputBox;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InputTextValidator implements HPValidatableInputBox.InputBoxValidator {

    private static InputTextValidator self;

    /**
     * Created on first call and reused afterwards.
     */
    public static InputTextValidator getInstance() {
        if (self == null) {
            self = new InputTextValidator();
        }
        return self;
    }

    @Override
    public void validate(final HPValidatableInputBox validatableInputBox) {
        if (validatableInputBox != null) {
            // An input type other than normal, email or password matches no case, so no request is
            // sent and the box is left unchanged.
            switch (validatableInputBox.getInputType()) {
                case InputBox.INPUT_TYPE_NORMAL: {
                    // username
                    ApplicationController.getRestService().validateField(null, validatableInputBox.getInputText(), null, new Callback<String>() {
                        @Override
                        public void success(String s, Response response) {
                            // Any successful response marks the box correct; the returned string
                            // is not read.
                            validatableInputBox.setViewState(InputBox.STATE_CORRECT);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // getErrorMessage may return null, in which case setError receives
                            // null.
                            validatableInputBox.setError(getErrorMessage(validatableInputBox, error));
                        }
                    });
                    break;
                }
                case InputBox.INPUT_TYPE_EMAIL: {
                    // email
                    ApplicationController.getRestService().validateField(validatableInputBox.getInputText(), null, null, new Callback<String>() {
                        @Override
                        public void success(String s, Response response) {
                            validatableInputBox.setViewState(InputBox.STATE_CORRECT);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            validatableInputBox.setError(getErrorMessage(validatableInputBox, error));
                        }
                    });

                    break;
                }
                case InputBox.INPUT_TYPE_PASSWORD: {
                    // password
                    ApplicationController.getRestService().validateField(null, null, validatableInputBox.getInputText(), new Callback<String>() {
                        @Override
                        public void success(String s, Response response) {
                            validatableInputBox.setViewState(InputBox.STATE_CORRECT);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            validatableInputBox.setError(getErrorMessage(validatableInputBox, error));
                        }
                    });

                    break;
                }
            }
        }
    }

    /**
     * Returns the server's message for the field matching the box's input type, or null when the
     * body, its errors, the context or a matching case is missing.
     */
    protected String getErrorMessage(HPValidatableInputBox validatableInputBox, RetrofitError retrofitError) {
        String errorMessage = null;
        com.belnerex.pirateship.rest.models.Error error = null;
        try {
            // If converting the body throws, the exception is printed and error stays null, so the
            // method returns null.
            error = (com.belnerex.pirateship.rest.models.Error) retrofitError.getBodyAs(com.belnerex.pirateship.rest.models.Error.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // All three conditions must hold; the context is needed to read the field keys from string
        // resources.
        if (error != null && error.getErrors() != null && validatableInputBox.getContext() != null) {
            Log.d("DEBUG", "InputBox validation errors -> " + error.getErrors());
            // Each input type maps to its own string resource key. For example, an email box asks
            // the Error model for the entry under R.string.error_key_email.
            switch (validatableInputBox.getInputType()) {
                case InputBox.INPUT_TYPE_NORMAL:
                    errorMessage = error.getErrorForField(validatableInputBox.getContext().getString(R.string.error_key_username));
                    break;
                case InputBox.INPUT_TYPE_EMAIL:
                    errorMessage = error.getErrorForField(validatableInputBox.getContext().getString(R.string.error_key_email));
                    break;
                case InputBox.INPUT_TYPE_PASSWORD:
                    errorMessage = error.getErrorForField(validatableInputBox.getContext().getString(R.string.error_key_password));
                    break;
            }            
        }
        return errorMessage;
    }
}
