/*
 * Opens LoginActivity through the account row of MainActivity before each test and drives its
 * register form. Leaving a field is simulated by moving focus to the next field. The error text
 * that HPValidatableInputBox shows is found by a tag, and hidden errors count as none. One test
 * waits for each expected server message and then for the username error to clear after a free
 * name. The other reads the input types the name and e-mail fields hand to a keyboard.
 */
package com.belnerex.pirateship.util;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.belnerex.pirateship.Backend;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.activities.LoginActivity;
import com.belnerex.pirateship.activities.MainActivity;
import com.belnerex.pirateship.fragments.LoginJobTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Fields are checked with the server (/user/validate) when the user leaves them. */
@RunWith(RobolectricTestRunner.class)
public class FieldValidationJobTest {

    /**
     * Assigned anew in setUp, so every test starts on a freshly opened login screen.
     */
    private Activity login;

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        login = LoginJobTest.openAccountRow(Robolectric.buildActivity(MainActivity.class).setup().get(), LoginActivity.class);
    }

    /** Types into the field, then moves on to the next one. */
    private void leave(int id, String text, int next) {
        HPValidatableInputBox box = login.findViewById(id);
        box.getEditText().requestFocus();
        // Focus comes before the text, so the focus change to next that follows is what counts as
        // leaving the field with that text.
        box.getEditText().setText(text);
        ((HPValidatableInputBox) login.findViewById(next)).getEditText().requestFocus();
    }

    private String error(int id) {
        // Finds the error TextView inside the box by the tag string resource. Any text it still
        // holds while hidden is reported as null.
        TextView error = login.findViewById(id).findViewWithTag(login.getString(R.string.view_tag_error_text));
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : null;
    }

    @Test
    public void registerFieldsValidatedOnLeaving() {
        leave(R.id.register_username, "anna", R.id.register_email);
        // Validation answers arrive asynchronously, so each check waits for the message instead of
        // asserting at once.
        Backend.idleUntil(() -> "This username is already taken.".equals(error(R.id.register_username)));
        leave(R.id.register_email, "anna-at-example", R.id.register_password);
        Backend.idleUntil(() -> "Please enter a valid e-mail address.".equals(error(R.id.register_email)));
        leave(R.id.register_password, "12345", R.id.register_password_confirm);
        Backend.idleUntil(() -> "The password needs at least 6 characters.".equals(error(R.id.register_password)));
        // Going back to the username with an unused name must hide the earlier error, so errors
        // have to be cleared as well as set.
        leave(R.id.register_username, "newname", R.id.register_email);
        Backend.idleUntil(() -> error(R.id.register_username) == null);
    }

    /** The keyboard is told that the name and e-mail fields take text of their kind. */
    @Test
    public void registerFieldsOpenTextKeyboards() {
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME, keyboard(R.id.register_username));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, keyboard(R.id.register_email));
    }

    private int keyboard(int id) {
        // onCreateInputConnection fills the given EditorInfo, including the EditText's inputType,
        // which is the value a keyboard receives.
        EditorInfo info = new EditorInfo();
        ((HPValidatableInputBox) login.findViewById(id)).getEditText().onCreateInputConnection(info);
        return info.inputType;
    }
}
