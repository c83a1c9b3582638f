/*
 * Tests the LoginActivity flows reached from the menu's account row and provides the static
 * helpers that AccountSettingsJobTest also uses: openAccountRow, tap, type, error and shows. Each
 * test restarts the backend and builds MainActivity. Input is set on the EditText inside each
 * InputBox, and each tap idles the main looper. Server answers arrive asynchronously; they are
 * awaited with Backend.idleUntil and read back as error texts under the input boxes.
 */
package com.belnerex.pirateship.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnerex.pirateship.Backend;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.activities.ForgotPasswordActivity;
import com.belnerex.pirateship.activities.LoginActivity;
import com.belnerex.pirateship.activities.MainActivity;
import com.belnerex.pirateship.business.CurrentUser;
import com.belnerex.pirateship.views.tcandroidviewslib.InputBox;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import com.iainconnor.sectionedlistview.BaseSectionedAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Register, log in (and its failures), reset the password, Facebook log-in: from the menu's account row. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    /**
     * Main screen built in setUp; every flow starts from its menu.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the menu's account row (section "More", first row) and starts the screen it asks for. */
    public static Activity openAccountRow(MainActivity main, Class<? extends Activity> expected) {
        ListView menu = main.findViewById(R.id.menu_drawer);
        BaseSectionedAdapter adapter = (BaseSectionedAdapter) ((HeaderViewListAdapter) menu.getAdapter()).getWrappedAdapter();
        // The clicked position adds three parts: the list's header views, the global position of
        // section header 3, and 1 for the first row after that header. With 1 header view and the
        // section header at 10, the click goes to 12.
        menu.performItemClick(null, menu.getHeaderViewsCount() + adapter.getGlobalPositionForHeader(3) + 1, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The screen is built from the captured Intent, so it receives whatever extras the menu
        // put there.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Taps a view; ButterKnife lets the next tap through once the main looper has run. */
    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text of the InputBox's inner EditText; the id must belong to an InputBox or the
     * cast fails.
     */
    static void type(Activity a, int id, String text) {
        ((InputBox) a.findViewById(id)).getEditText().setText(text);
    }

    /** The error shown under an input box, or null when it shows none. */
    static String error(Activity a, int id) {
        View box = a.findViewById(id);
        // The error TextView inside the box is found by the view_tag_error_text tag string.
        TextView text = box.findViewWithTag(a.getString(R.string.view_tag_error_text));
        // An error view that is invisible or gone counts as no error.
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
    }

    static boolean shows(Activity a, int id, String start) {
        // Server messages are matched by their opening words, so text that follows them does not
        // matter.
        return error(a, id) != null && error(a, id).startsWith(start);
    }

    @Test
    public void register() {
        Activity login = openAccountRow(main, LoginActivity.class);
        type(login, R.id.register_username, "anna");
        type(login, R.id.register_email, "new@example.com");
        type(login, R.id.register_password, "secret123");
        // Both problems are reported together: the taken username from the server and the
        // mismatched confirmation, while the email field stays clear.
        type(login, R.id.register_password_confirm, "other");
        tap(login, R.id.button_register);
        // Waits on the username error because it is the one that depends on the server's answer.
        Backend.idleUntil(() -> error(login, R.id.register_username) != null);
        assertEquals("This username is already taken.", error(login, R.id.register_username));
        assertEquals("The passwords do not match.", error(login, R.id.register_password_confirm));
        assertNull(error(login, R.id.register_email));

        type(login, R.id.register_username, "newbie");
        type(login, R.id.register_password_confirm, "secret123");
        tap(login, R.id.button_register);
        Backend.idleUntil(login::isFinishing);
        // After a successful registration the new user is logged in.
        assertEquals("newbie", CurrentUser.getUser().getUsername());
    }

    @Test
    public void logIn() {
        Activity login = openAccountRow(main, LoginActivity.class);
        // The login fields are used only after switching to the login tab; the register test fills
        // register fields without this tap.
        tap(login, R.id.login_tab);
        // Logs in with the email address; the user is still found by username "anna" afterwards.
        type(login, R.id.login_username_or_email, "anna@example.com");
        type(login, R.id.login_password, "secret123");
        tap(login, R.id.button_login);
        Backend.idleUntil(login::isFinishing);
        assertEquals("anna", CurrentUser.getUser().getUsername());
        ImageView avatar = main.findViewById(R.id.user_avatar);
        // After login the menu avatar loads the user's image as a bitmap.
        Backend.idleUntil(() -> avatar.getDrawable() instanceof BitmapDrawable);
    }

    /** Blank login, the server's errors under their fields, the forgot button after the third failure, reset. */
    @Test
    public void loginFailuresAndReset() {
        Activity login = openAccountRow(main, LoginActivity.class);
        tap(login, R.id.login_tab);
        tap(login, R.id.button_login);
        // A blank login is rejected locally, with no request sent.
        assertEquals(login.getString(R.string.field_can_not_be_blank), error(login, R.id.login_username_or_email));

        type(login, R.id.login_username_or_email, "nobody");
        type(login, R.id.login_password, "wrong");
        tap(login, R.id.button_login);
        // An unknown user is reported under the username-or-email box.
        Backend.idleUntil(() -> shows(login, R.id.login_username_or_email, "There is no account"));
        type(login, R.id.login_username_or_email, "anna");
        tap(login, R.id.button_login);
        Backend.idleUntil(() -> shows(login, R.id.login_password, "Wrong password."));
        View forgot = login.findViewById(R.id.button_forgot_password);
        // Two failed attempts so far, and the forgot button is still hidden.
        assertEquals(View.GONE, forgot.getVisibility());
        // A third failed attempt, here with an empty password, makes the forgot button appear.
        type(login, R.id.login_password, "");
        tap(login, R.id.button_login);
        Backend.idleUntil(() -> forgot.getVisibility() == View.VISIBLE);

        tap(login, R.id.button_forgot_password);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), intent.getComponent().getClassName());
        Activity reset = Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get();
        // The reset screen starts prefilled with what the login box held.
        assertEquals("anna", ((InputBox) reset.findViewById(R.id.email)).getInputText());
        type(reset, R.id.email, "nobody");
        tap(reset, R.id.button_reset_password);
        Backend.idleUntil(() -> shows(reset, R.id.email, "There is no account"));
        type(reset, R.id.email, "anna");
        tap(reset, R.id.button_reset_password);
        Backend.idleUntil(reset::isFinishing);

        // The server's error arrives after the user closed the screen.
        tap(login, R.id.button_forgot_password);
        ActivityController<ForgotPasswordActivity> closed = Robolectric.buildActivity(ForgotPasswordActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        type(closed.get(), R.id.email, "nobody");
        closed.get().findViewById(R.id.button_reset_password).performClick();
        closed.pause().stop().destroy();
        // The count of 2 takes one failure from "nobody" on the first reset screen and one from
        // this destroyed screen.
        Backend.idleUntil(() -> ShadowLog.getLogsForTag("DEBUG").stream().filter(log -> log.msg.equals("Error resetting password.")).count() == 2);
    }

    /** The sign-in stand-in answers "not signed in"; a LoginResult handed to the callback logs in. */
    @Test
    @SuppressWarnings("unchecked")
    public void facebookLogin() {
        Activity login = openAccountRow(main, LoginActivity.class);
        // The sign-in answers not signed in: the error container shows and the screen stays open.
        tap(login, R.id.button_login_facebook);
        assertEquals(View.VISIBLE, login.findViewById(R.id.error_message_container).getVisibility());
        assertFalse(login.isFinishing());

        FacebookCallback<LoginResult> callback = ReflectionHelpers.getField(login.findViewById(R.id.button_login_facebook), "callback");
        // A successful login with token "fb-token-1" makes the server log in a user whose name
        // starts with "fb", and the screen finishes.
        callback.onSuccess(new LoginResult(new AccessToken("fb-token-1")));
        Backend.idleUntil(login::isFinishing);
        assertEquals(View.GONE, login.findViewById(R.id.error_message_container).getVisibility());
        assertTrue(CurrentUser.getUser().getUsername().startsWith("fb"));
    }
}
