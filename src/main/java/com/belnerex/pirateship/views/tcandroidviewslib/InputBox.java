/*
 * Builds a form field from an inflated layout: a container with a left icon, an EditText created
 * at runtime for the chosen input type, a right status icon and an error label. The constructor
 * inflates the layout, finds the child views by tag, then applies XML attributes in the order the
 * setters depend on, because setHint and setViewState use the EditText that setInputType creates.
 * setViewState and setError switch the visuals between normal, correct and error. On save the
 * typed text and error message are copied into the annotated fields for Icepick; on restore they
 * are written back and the view state is re-applied.
 */
package com.belnerex.pirateship.views.tcandroidviewslib;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnerex.pirateship.R;

import icepick.Icepick;
import icepick.Icicle;

public class InputBox extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_CORRECT = 1;
    public static final int STATE_ERROR = 2;

    public static final int INPUT_TYPE_NORMAL = 0;
    public static final int INPUT_TYPE_EMAIL = 1;
    public static final int INPUT_TYPE_PASSWORD = 2;

    // Custom views
    protected EditText inputText;
    protected ImageView leftIcon;
    protected ImageView rightIcon;
    protected TextView errorText;

    protected RelativeLayout mainContainer;
    protected ViewGroup inputTextHolder;

    // Input box modes
    private int inputType;
    /**
     * Both strings are refreshed from the widgets only inside onSaveInstanceState, so while the
     * user edits they can be stale; read current text through getInputText.
     */
    @Icicle String currentInputText;
    @Icicle String currentErrorText;

    // Correct/error modes
    int currentViewState;

    // Drawable references in input box modes
    protected Drawable leftIconNormal;
    /**
     * Together with leftIconNormal, these come from XML attributes and are picked by setViewState:
     * normal for STATE_NORMAL, focus for STATE_CORRECT, error for STATE_ERROR.
     */
    protected Drawable leftIconError;
    protected Drawable leftIconFocus;

    public InputBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.input_box, this);

        getViewComponents();

        // Pull out any special properties for editing in XML
        if (context.getTheme() != null) {
            // Absent integer attributes fall back to 0, which is INPUT_TYPE_NORMAL and
            // STATE_NORMAL.
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, com.belnerex.tcandroidviewslib.R.styleable.InputBox, 0, 0);
            if (a != null) {
                try {
                    // Indices into the InputBox styleable
                    setInputType(context, a.getInteger(com.belnerex.tcandroidviewslib.R.styleable.InputBox_inputType, 0));
                    // The EditText exists only after setInputType, so the hint and view state are
                    // applied after it; an inputType value outside the three constants creates no
                    // EditText.
                    setHint(a.getString(com.belnerex.tcandroidviewslib.R.styleable.InputBox_hintText));
                    setViewState(a.getInteger(com.belnerex.tcandroidviewslib.R.styleable.InputBox_viewState, 0));
                    // The icon drawables are read only after setViewState, so that call sees these
                    // fields still null; setLeftIcon then shows leftIconNormal, or hides the icon
                    // when the attribute is absent.
                    leftIconNormal = a.getDrawable(com.belnerex.tcandroidviewslib.R.styleable.InputBox_leftIcon);
                    leftIconError = a.getDrawable(com.belnerex.tcandroidviewslib.R.styleable.InputBox_leftIconError);
                    leftIconFocus = a.getDrawable(com.belnerex.tcandroidviewslib.R.styleable.InputBox_leftIconFocus);
                    setLeftIcon(leftIconNormal);
                } finally {
                    // Recycling in finally returns the TypedArray even if a setter throws; it must
                    // not be read after this.
                    a.recycle();
                }
            }
        }
    }

    // Assign view components to the appropriate views by their view tags
    protected void getViewComponents() {
        // Without Resources no child view is looked up and every reference stays null.
        Resources res = getResources();
        if (res != null) {
            mainContainer = (RelativeLayout) findViewWithTag(res.getString(R.string.view_tag_main_container));
            leftIcon = (ImageView) findViewWithTag(res.getString(R.string.view_tag_left_icon));
            rightIcon = (ImageView) findViewWithTag(res.getString(R.string.view_tag_right_icon));
            // The view tagged as the input text container must be a LinearLayout, or this cast
            // throws ClassCastException.
            inputTextHolder = (LinearLayout) findViewWithTag(res.getString(R.string.view_tag_input_text_container));
            errorText = (TextView) findViewWithTag(res.getString(R.string.view_tag_error_text));

            // If you click anywhere on the box, auto focus the EditText
            mainContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // inputText is read when the click happens, so focus goes to whichever
                    // EditText setInputType created last.
                    inputText.requestFocus();
                }
            });
        }
    }

    // ONSAVE/RESTORE INSTANCE STATE
    @Override
    public Parcelable onSaveInstanceState() {
        if (inputText != null && inputText.getText() != null)
            currentInputText = inputText.getText().toString();
        if (errorText != null && errorText.getText() != null)
            currentErrorText = errorText.getText().toString();
        // Icepick stores the fields in a Bundle that wraps the LinearLayout's own state; see
        // InputBox$$Icicle for the keys.
        return  Icepick.saveInstanceState(this, super.onSaveInstanceState());
    }
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Icepick fills the annotated fields from the Bundle and returns the wrapped superclass
        // state, which LinearLayout must receive.
        super.onRestoreInstanceState(Icepick.restoreInstanceState(this, state));
        // currentViewState is not among the saved fields, so this re-applies the value held by
        // this instance, from the viewState attribute or a later setViewState or setError call.
        setViewState(currentViewState);
        restoreText();
    }

    // Set the view's state
    public void setViewState(int state) {
        // The value is stored before the resources check, so even a number outside the three
        // constants is kept and re-applied on restore while changing no views.
        currentViewState = state;
        Resources res = getResources();

        if (res != null) {
            // Example: setError("Too short") gives STATE_ERROR: error background and text colour,
            // visible error label, error left icon and wrong-mark right icon.
            switch (state) {
                case STATE_NORMAL:
                    mainContainer.setBackgroundDrawable(res.getDrawable(R.drawable.apptheme_textfield_default_holo_light));
                    inputText.setTextColor(res.getColor(R.color.text_input));
                    errorText.setVisibility(GONE);
                    leftIcon.setVisibility(VISIBLE);
                    leftIcon.setBackgroundDrawable(leftIconNormal);
                    rightIcon.setVisibility(GONE);
                    break;
                // Normal and correct share the default background and text colour and hide the
                // error label; they differ in the left icon and in showing the correct-mark right
                // icon.
                case STATE_CORRECT:
                    mainContainer.setBackgroundDrawable(res.getDrawable(R.drawable.apptheme_textfield_default_holo_light));
                    inputText.setTextColor(res.getColor(R.color.text_input));
                    errorText.setVisibility(GONE);
                    leftIcon.setVisibility(VISIBLE);
                    leftIcon.setBackgroundDrawable(leftIconFocus);
                    rightIcon.setBackgroundDrawable(res.getDrawable(R.drawable.icon_correct));
                    rightIcon.setVisibility(VISIBLE);
                    break;
                case STATE_ERROR:
                    mainContainer.setBackgroundDrawable(res.getDrawable(R.drawable.apptheme_textfield_error_holo_light));
                    inputText.setTextColor(res.getColor(R.color.text_input_error));
                    errorText.setVisibility(VISIBLE);
                    leftIcon.setVisibility(VISIBLE);
                    leftIcon.setBackgroundDrawable(leftIconError);
                    rightIcon.setBackgroundDrawable(res.getDrawable(R.drawable.icon_wrong));
                    rightIcon.setVisibility(VISIBLE);
                    break;
            }
        }
    }


    /*
        HELPER METHODS
     */
    public void setLeftIcon(Drawable icon) {
        // A null icon, as when no leftIcon attribute is given, hides the view with GONE so it
        // takes no space.
        if (icon != null) {
            leftIcon.setVisibility(VISIBLE);
            leftIcon.setBackgroundDrawable(icon);
        }
        else {
            leftIcon.setVisibility(GONE);
        }
    }

    // Designate the next view to go to when the NEXT button is pressed in the keyboard
    public void setNextFocusView(final View nextFocusView) {
        // This replaces any earlier editor action listener on the EditText, so only the view from
        // the last call is used.
        inputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    nextFocusView.requestFocus();
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs after the focus request.
                return false;
            }
        });
    }

    protected void setHint(String hint) {
        // A null hint leaves the inflated field's existing hint in place.
        if (hint != null) {
            inputText.setHint(hint);
        }
    }

    protected void setInputType(Context context, int type) {
        // Each case inflates a fresh EditText into the holder and combines TYPE_CLASS_TEXT with
        // the variation; another call appends a second field and inputText then points at the
        // newest, while unknown values change nothing.
        switch(type) {
            case INPUT_TYPE_NORMAL:
                createEditTextField(context, InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                inputText.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME|InputType.TYPE_CLASS_TEXT);
                this.inputType = INPUT_TYPE_NORMAL;
                break;
            case INPUT_TYPE_EMAIL:
                createEditTextField(context, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                inputText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS|InputType.TYPE_CLASS_TEXT);
                this.inputType = INPUT_TYPE_EMAIL;
                break;
            case INPUT_TYPE_PASSWORD:
                createEditTextField(context, InputType.TYPE_TEXT_VARIATION_PASSWORD);
                inputText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
                this.inputType = INPUT_TYPE_PASSWORD;
                // Only password fields load a font from the app's assets; the other types keep the
                // inflated field's typeface.
                Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/opensans_semibold.ttf");
                inputText.setTypeface(tf);
                break;
            default:
                break;
        }
    }

    protected void createEditTextField(Context context, int inputType) {
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root the inflated view has no parent yet, so addView below can attach it to
        // the holder; the layout's root must be an EditText or the cast throws.
        inputText = (EditText) factory.inflate(R.layout.input_field_default, null);
        if (inputText != null) {
            inputTextHolder.addView(inputText);
        }
        else {
            // On a null result only this message is logged; inputText is null and nothing is added
            // to the holder.
            Log.e("DEBUG", "Error inflating edit text box within InputBox.java. No EditText view was inflated properly.");
        }
    }

    // Recall any previously set text into the appropriate fields
    protected void restoreText() {
        // Null fields are skipped so text already in the widgets is not cleared; after a restore
        // they hold the values captured by onSaveInstanceState.
        if (currentInputText != null)
            inputText.setText(currentInputText);
        if (currentErrorText != null)
            errorText.setText(currentErrorText);
    }

    // Other helpers that set fields
    public void setError(String message) {
        // Example: setError(null) or setError("") selects STATE_CORRECT and leaves the old message
        // in the label, which that state hides.
        if (message != null && message.length() > 0) {
            setViewState(STATE_ERROR);
            errorText.setText(message);
        }
        else {
            setViewState(STATE_CORRECT);
        }
    }
    public String getInputText() {
        // Returns an empty string rather than null when no EditText exists or it holds no text.
        String string = "";
        if (inputText != null && inputText.getText() != null)
            string = inputText.getText().toString();
        return string;
    }
    public void setInputText(String message) {
        // A null message is ignored and the field keeps its current text.
        if (message != null) {
            inputText.setText(message);
        }
    }

    /**
     * Holds one of the INPUT_TYPE constants set by setInputType; it stays 0, INPUT_TYPE_NORMAL,
     * when no case matched.
     */
    public int getInputType() { return inputType; }
    /**
     * The EditText created by setInputType; null if no recognised input type was ever set.
     */
    public EditText getEditText() { return inputText; }
}
