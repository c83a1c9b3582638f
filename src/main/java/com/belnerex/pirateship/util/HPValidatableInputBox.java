/*
 * An InputBox that runs a pluggable check when its text field loses focus while holding text. The
 * constructor installs the focus listener, and setValidator supplies the check (for example
 * InputTextValidator). The validator reports back by calling setViewState or setError on this same
 * box.
 */
package com.belnerex.pirateship.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.belnerex.pirateship.R;
import com.belnerex.pirateship.views.tcandroidviewslib.InputBox;

public class HPValidatableInputBox extends InputBox {

    public interface InputBoxValidator {
        void validate(HPValidatableInputBox validatableInputBox);
    }

    protected InputBoxValidator validator;

    public HPValidatableInputBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        setFocusLostListener();
    }

    public void setValidator(InputBoxValidator validator) {
        this.validator = validator;
    }

    protected void setFocusLostListener() {

        inputText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Blank fields are skipped, so leaving an empty box never starts a check.
                if (!hasFocus && inputText.getText().length() > 0) {
                    validate();
                }
            }
        });
    }

    protected void validate() {
        // Until setValidator is called, losing focus does nothing.
        if (validator != null) {
            validator.validate(this);
        }
    }

    @Override
    public void setViewState(int viewState) {
        super.setViewState(viewState);
        // After every state change the right-hand icon is hidden and given a transparent
        // background, whatever state the superclass showed.
        rightIcon.setVisibility(View.INVISIBLE);
        rightIcon.setBackgroundResource(R.color.ad_transparent);
    }
}
