package com.belnerex.tcandroidviewslib.input;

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

import com.greenhalolabs.emailautocompletetextview.EmailAutoCompleteTextView;
import com.belnerex.tcandroidviewslib.R;

import icepick.Icepick;

/**
 * A text field with a left icon, a right status icon and an error line. The EditText is created by
 * setInputType, so the inputType attribute decides the field class.
 */
public class InputBox extends LinearLayout {
	protected RelativeLayout mainContainer;
	protected ViewGroup inputTextHolder;
	protected TextView errorText;
	protected EditText inputText;
	protected Drawable leftIconNormal;
	protected Drawable leftIconError;
	protected Drawable leftIconFocus;
	protected ImageView leftIcon;
	protected ImageView rightIcon;
	/**
	 * One of the INPUT_TYPE_ constants.
	 */
	private int inputType;

	/**
	 * This field is saved through the Icicle library during screen rotations.
	 */
	int currentViewState;

	/**
	 * This field is saved through the Icicle library during screen rotations.
	 */
	String currentInputText;
	/**
	 * Saved and restored by Icepick, like currentInputText.
	 */
	String currentErrorText;

	public static final int INPUT_TYPE_NORMAL = 0;
	public static final int INPUT_TYPE_EMAIL = 1;
	public static final int INPUT_TYPE_PASSWORD = 2;

	public static final int STATE_NORMAL = 0;
	public static final int STATE_CORRECT = 1;
	public static final int STATE_ERROR = 2;

	public InputBox(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // The children are inflated into this layout so that getViewComponents can find them by
	    // tag.
	    inflater.inflate(R.layout.input_box, this);

	    // Must run before setInputType, which adds the EditText to inputTextHolder.
	    getViewComponents();

		if (context.getTheme() != null) {
			TypedArray a = context.getTheme().obtainStyledAttributes(
					attrs,
				    R.styleable.InputBox,
				    0, 0);

			if (a != null) {
				try {
					// Order matters: setInputType creates inputText, which setHint and
					// setViewState then use. The default of 0 gives a normal field.
					setInputType(context, a.getInteger(R.styleable.InputBox_inputType, 0));
					setHint(a.getString(R.styleable.InputBox_hintText));
					setViewState(a.getInteger(R.styleable.InputBox_viewState, 0));

					leftIconNormal = a.getDrawable(R.styleable.InputBox_leftIcon);
					leftIconError = a.getDrawable(R.styleable.InputBox_leftIconError);
					leftIconFocus = a.getDrawable(R.styleable.InputBox_leftIconFocus);

					setLeftIcon(leftIconNormal);
				} finally {
					// The TypedArray is recycled even if one of the setters throws.
					a.recycle();
				}
			}
		}
	}

	protected void getViewComponents() {
		Resources resources = this.getResources();
		if (resources != null) {
			// Views are found by tag strings from resources, so the input_box layout must carry
			// these tags.
			mainContainer = (RelativeLayout)this.findViewWithTag(resources.getString(R.string.view_tag_main_container));
			leftIcon = (ImageView)this.findViewWithTag(resources.getString(R.string.view_tag_left_icon));
			rightIcon = (ImageView)this.findViewWithTag(resources.getString(R.string.view_tag_right_icon));
			inputTextHolder = (LinearLayout)this.findViewWithTag(resources.getString(R.string.view_tag_input_text_container));
			errorText = (TextView)this.findViewWithTag(resources.getString(R.string.view_tag_error_text));

			//we want to give focus to the input field when the main container is clicked
			mainContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					inputText.requestFocus();
				}
			});
		}
	}

	/**
	 * When we restore states, the EditText components might have changed, and so the texts we set
	 * at the init stage are not current anymore, so we need to re-set them here.
	 */
	protected void restoreText() {
		if (currentInputText != null) {
			inputText.setText(currentInputText);
		}

		if (currentErrorText != null) {
			errorText.setText(currentErrorText);
		}
	}

	/**
	 * This method directly sets up the next focus view of the current editable text field.
	 */
	public void setNextFocusView(final View nextFocusView) {
		// Replaces any earlier editor action listener. Returning false lets the IME's default
		// handling continue.
		inputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					nextFocusView.requestFocus();
				}
				return false;
			}
		});
	}

	protected void setHint(String hintText) {
		if (hintText != null) {
			inputText.setHint(hintText);
		}
	}

	/**
	 * A value not listed here creates no EditText and leaves inputType unchanged.
	 */
	protected void setInputType(Context context, int inputType) {
		switch (inputType) {
		case INPUT_TYPE_EMAIL:
			createEditTextField(context, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			inputText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			this.inputType = INPUT_TYPE_EMAIL;
			break;
		case INPUT_TYPE_NORMAL:
			createEditTextField(context, InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
			inputText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
			this.inputType = INPUT_TYPE_NORMAL;
			break;
		case INPUT_TYPE_PASSWORD:
			createEditTextField(context, InputType.TYPE_TEXT_VARIATION_PASSWORD);
			// The text class and the password variation are combined so that the input is masked.
			inputText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			this.inputType = INPUT_TYPE_PASSWORD;

			//we only need to apply this font when rendering password input fields.
			Typeface fontTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/opensans_semibold.ttf");
			inputText.setTypeface(fontTypeface);
			break;
		}
	}

	/**
	 * This method is called each time we want to set input type on this view.
	 */
	protected void createEditTextField(Context context, int inputType) {
		// Each call adds a new field to inputTextHolder. Earlier fields are not removed.
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		//If it's an email field, we inflate an EmailAutoCompleteTextView, so that email fields
		//get an autocomplete drop down.
		if (inputType == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
			// Inflated without a parent. The holder's layout params apply once addView runs.
			inputText = (EmailAutoCompleteTextView) inflater.inflate(R.layout.input_field_autocomplete_default, null);
		} else {
			inputText = (EditText) inflater.inflate(R.layout.input_field_default, null);
		}

		if (inputText != null) {
			inputTextHolder.addView(inputText);
		} else {
			Log.e("DEBUG", "Error inflating edit text box within InputBox.java. No EditText view was inflated properly.");
		}
	}

	public void setLeftIcon(Drawable leftIcon) {
		if (leftIcon != null) {
			this.leftIcon.setVisibility(VISIBLE);
			// The icon is set as a background, so it stretches to the ImageView's bounds.
			this.leftIcon.setBackgroundDrawable(leftIcon);
		} else {
			this.leftIcon.setVisibility(GONE);
		}
	}

	/**
	 * This method handles the view states change inside the input box, by changing the
	 * backgrounds, colors and icons to match the new state.
	 * @param viewState
	 */
	public void setViewState(int viewState) {
		// Stored before the resource check so that it is saved even when no resources are
		// available.
		currentViewState = viewState;

		Resources res = getResources();
		if (res != null) {
			switch(viewState) {
			case STATE_NORMAL:
				mainContainer.setBackgroundDrawable(res.getDrawable(R.drawable.apptheme_textfield_default_holo_light));
				inputText.setTextColor(res.getColor(R.color.text_input));
				errorText.setVisibility(GONE);
				leftIcon.setVisibility(VISIBLE);
				leftIcon.setBackgroundDrawable(leftIconNormal);
				rightIcon.setVisibility(GONE);
				break;
			case STATE_CORRECT:
				//when input text is correct, we show the correct icon on the right.
				mainContainer.setBackgroundDrawable(res.getDrawable(R.drawable.apptheme_textfield_default_holo_light));
				inputText.setTextColor(res.getColor(R.color.text_input));
				errorText.setVisibility(View.GONE);

				leftIcon.setVisibility(VISIBLE);
				leftIcon.setBackgroundDrawable(leftIconFocus);

				rightIcon.setBackgroundDrawable(res.getDrawable(R.drawable.icon_correct));
				rightIcon.setVisibility(VISIBLE);
				break;
			case STATE_ERROR:
				//when input text is incorrect, we show the wrong icon on the right.
				mainContainer.setBackgroundDrawable(res.getDrawable(R.drawable.apptheme_textfield_error_holo_light));
				inputText.setTextColor(res.getColor(R.color.text_input_error));
				errorText.setVisibility(View.VISIBLE);

				leftIcon.setVisibility(VISIBLE);
				leftIcon.setBackgroundDrawable(leftIconError);

				rightIcon.setBackgroundDrawable(res.getDrawable(R.drawable.icon_wrong));
				rightIcon.setVisibility(VISIBLE);
				break;
			}
		}
	}

	/**
	 * A null or empty string switches to the correct state. The old error text is hidden but not
	 * cleared.
	 */
	public void setError(String errorString) {
		if (errorString != null && errorString.length() > 0) {
			setViewState(InputBox.STATE_ERROR);
			errorText.setText(errorString);
		} else {
			setViewState(InputBox.STATE_CORRECT);
		}
	}

	/**
	 * This method returns the string input from inputText EditText field.
	 */
	public String getInputText() {
		// Never returns null. Returns an empty string when there is no field or no text.
		String inputString = "";
		if (inputText != null && inputText.getText() != null) {
			inputString = inputText.getText().toString();
		}
		return inputString;
	}

	/**
	 * This method sets the input text inside the InputBox manually.
	 */
	public void setInputText(String inputString) {
		if (inputString != null) {
			inputText.setText(inputString);
		}
	}

	public int getInputType() {
		return inputType;
	}

	/**
	 * This method returns the EditText component of current InputBox, so that we can use it to
	 * set listeners etc. for manual control.
	 */
	public EditText getEditText() {
		return inputText;
	}

	@Override
	public Parcelable onSaveInstanceState() {
		// The current texts are copied into the saved fields just before Icepick writes them.
		if (inputText != null && inputText.getText() != null) {
			currentInputText = inputText.getText().toString();
		}
		if (errorText != null && errorText.getText() != null) {
			currentErrorText = errorText.getText().toString();
		}
		return Icepick.saveInstanceState(this, super.onSaveInstanceState());
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(Icepick.restoreInstanceState(this, state));
		// Reapplies the visuals for the restored state first, then puts back the saved input and
		// error texts.
		setViewState(currentViewState);
		restoreText();
	}
}
