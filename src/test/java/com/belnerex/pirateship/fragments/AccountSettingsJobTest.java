/*
 * Drives the account settings screen of a logged-in user. Each test restarts the backend, starts
 * MainActivity, logs in "anna" and opens AccountSettingsActivity from the menu's account row.
 * Sub-screens are built from the Intents the settings screen starts and filled in with
 * LoginJobTest's type and tap helpers. Outcomes are judged by error texts under input boxes, by
 * the screen finishing, or by the data shown on the settings screen, CurrentUser, or DEBUG log
 * lines when an answer arrives after a screen is gone.
 */
package com.belnerex.pirateship.fragments;

import static com.belnerex.pirateship.fragments.LoginJobTest.error;
import static com.belnerex.pirateship.fragments.LoginJobTest.openAccountRow;
import static com.belnerex.pirateship.fragments.LoginJobTest.shows;
import static com.belnerex.pirateship.fragments.LoginJobTest.tap;
import static com.belnerex.pirateship.fragments.LoginJobTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.Backend;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.activities.AccountSettingsActivity;
import com.belnerex.pirateship.activities.ChangeEmailActivity;
import com.belnerex.pirateship.activities.ChangePasswordActivity;
import com.belnerex.pirateship.activities.ChangeUsernameActivity;
import com.belnerex.pirateship.activities.IntentRequestCode;
import com.belnerex.pirateship.activities.MainActivity;
import com.belnerex.pirateship.activities.NewsletterActivity;
import com.belnerex.pirateship.business.CurrentUser;
import com.belnerex.pirateship.rest.models.Images;
import com.belnerex.pirateship.util.PermissionUtil;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** Account settings of a logged-in user, reached from the menu's account row. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsJobTest {

    /**
     * Kept so logout can check that the menu avatar on the main screen resets.
     */
    private MainActivity main;
    /**
     * The account settings activity; each test starts from it.
     */
    private Activity settings;

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Login finishes asynchronously, so the account row is opened only once CurrentUser
        // reports logged in; the row then leads to settings rather than to login.
        CurrentUser.login("anna", "secret123", main);
        Backend.idleUntil(CurrentUser::isLoggedIn);
        settings = openAccountRow(main, AccountSettingsActivity.class);
    }

    /**
     * Taps a settings row, asserts which activity it asked for, and builds that activity from the
     * same Intent, so its extras reach the new screen.
     */
    private Activity open(int row, Class<? extends Activity> expected) {
        tap(settings, row);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private String text(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    @Test
    public void changeUsername() {
        assertEquals("anna", text(R.id.username));
        assertEquals("anna@example.com", text(R.id.email));
        ImageView avatar = settings.findViewById(R.id.user_avatar);
        // Waits until the avatar download has produced a bitmap, so the username change starts
        // from a fully loaded screen.
        Backend.idleUntil(() -> avatar.getDrawable() instanceof BitmapDrawable);
        Activity change = open(R.id.username, ChangeUsernameActivity.class);
        // A blank username is rejected locally, so the error is present straight after the tap
        // with no wait.
        type(change, R.id.username, "");
        tap(change, R.id.submit_button);
        assertEquals(change.getString(R.string.field_can_not_be_blank), error(change, R.id.username));
        // "max" is taken on the server; that error arrives asynchronously and is matched by its
        // opening words.
        type(change, R.id.username, "max");
        tap(change, R.id.submit_button);
        Backend.idleUntil(() -> shows(change, R.id.username, "This username is already taken."));
        type(change, R.id.username, "annie");
        tap(change, R.id.submit_button);
        // A successful change finishes the screen, and the settings screen then shows the new
        // name.
        Backend.idleUntil(change::isFinishing);
        assertEquals("annie", text(R.id.username));
    }

    @Test
    public void changeEmail() {
        Activity change = open(R.id.email, ChangeEmailActivity.class);
        type(change, R.id.email, "anna@example.org");
        type(change, R.id.password, "wrong");
        tap(change, R.id.submit_button);
        // The address is only checked together with the password; a wrong password comes back as
        // the server's error under the password box.
        Backend.idleUntil(() -> shows(change, R.id.password, "Wrong password."));
        type(change, R.id.password, "secret123");
        tap(change, R.id.submit_button);
        Backend.idleUntil(change::isFinishing);
        assertEquals("anna@example.org", text(R.id.email));
    }

    /** Blank checks, the mismatch check (nothing sent), the server's check of the current password. */
    @Test
    public void changePassword() {
        Activity change = open(R.id.password, ChangePasswordActivity.class);
        tap(change, R.id.submit_button);
        String blank = change.getString(R.string.field_can_not_be_blank);
        // All three blank fields are flagged together by one tap.
        assertEquals(blank, error(change, R.id.current_password));
        assertEquals(blank, error(change, R.id.new_password));
        assertEquals(blank, error(change, R.id.confirm_new_password));

        type(change, R.id.current_password, "wrong");
        type(change, R.id.new_password, "newsecret");
        // The two new passwords differ only in the case of their last letter, so the match check
        // is case-sensitive.
        type(change, R.id.confirm_new_password, "newsecreT");
        tap(change, R.id.submit_button);
        String mismatch = change.getString(R.string.passwords_do_not_match);
        assertEquals(mismatch, error(change, R.id.new_password));
        assertEquals(mismatch, error(change, R.id.confirm_new_password));
        // The mismatch stops the request before it is sent, so the current password has no server
        // error yet.
        assertNull(error(change, R.id.current_password));

        type(change, R.id.confirm_new_password, "newsecret");
        tap(change, R.id.submit_button);
        // With matching new passwords the request goes out, and the server rejects the current
        // password.
        Backend.idleUntil(() -> shows(change, R.id.current_password, "Wrong password."));
        type(change, R.id.current_password, "secret123");
        tap(change, R.id.submit_button);
        Backend.idleUntil(change::isFinishing);
    }

    /** A picked image (a file Uri) is scaled, saved and uploaded multipart; the server's new avatar shows. */
    @Test
    public void changeAvatar() throws Exception {
        // A 40 by 30 PNG written to the cache directory serves as the image the user picked.
        File picked = new File(settings.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The large avatar URL before the upload; the wait below ends when it changes. The gallery
        // result is then handed straight to the settings fragment with a file Uri.
        String before = CurrentUser.getUser().getAvatars().getImageForSize(settings, Images.ImageSize.LARGE).getUrl();
        ((FragmentActivity) settings).getSupportFragmentManager().findFragmentById(R.id.account_settings_container)
                .onActivityResult(IntentRequestCode.CHOOSE_PHOTO_FROM_GALLERY.requestCode(), Activity.RESULT_OK,
                        new Intent().setData(Uri.fromFile(picked)));
        // Waits for the upload answer to replace the user's avatars in CurrentUser.
        Backend.idleUntil(() -> !CurrentUser.getUser().getAvatars().getImageForSize(settings, Images.ImageSize.LARGE).getUrl().equals(before));
        // The server names uploaded avatars under "/uploads/avatar-1-", which shows the new URL
        // came from this upload.
        assertTrue(CurrentUser.getUser().getAvatars().getImageForSize(settings, Images.ImageSize.LARGE).getUrl().contains("/uploads/avatar-1-"));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.user_avatar).getVisibility());
    }

    @Test
    public void newsletter() {
        Activity signup = open(R.id.newsletter, NewsletterActivity.class);
        EditText email = signup.findViewById(R.id.email);
        assertEquals("anna@example.com", email.getText().toString());
        // An address without "@" is rejected; the error text appears after the tap, so the test
        // waits for it to show.
        email.setText("anna-at-example");
        tap(signup, R.id.submit_button);
        TextView error = signup.findViewById(R.id.error_message);
        Backend.idleUntil(() -> error.isShown());
        assertEquals("Please enter a valid e-mail address.", error.getText().toString());
        email.setText("anna@example.com");
        tap(signup, R.id.submit_button);
        Backend.idleUntil(signup::isFinishing);

        // The server's error arrives after the user closed the screen.
        tap(settings, R.id.newsletter);
        // Built through an ActivityController so this screen can be torn down while its request is
        // still open.
        ActivityController<NewsletterActivity> closed = Robolectric.buildActivity(NewsletterActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        ((EditText) closed.get().findViewById(R.id.email)).setText("anna-at-example");
        closed.get().findViewById(R.id.submit_button).performClick();
        // The screen is destroyed before the server answers. The log count of 2 takes one failure
        // from the invalid address submitted earlier and one from this screen.
        closed.pause().stop().destroy();
        Backend.idleUntil(() -> ShadowLog.getLogsForTag("DEBUG").stream().filter(log -> log.msg.equals("Error subscribing to newsletter")).count() == 2);
    }

    /** The gallery is asked for the user's own photos; its answer without a row is read safely and closed. */
    @Test
    public void galleryPick() {
        // A gallery activity that answers ACTION_PICK on content Uris is registered, so the pick
        // Intent has somewhere to resolve.
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        IntentFilter pick = new IntentFilter(Intent.ACTION_PICK);
        pick.addCategory(Intent.CATEGORY_DEFAULT);
        pick.addDataScheme("content");
        shadowOf(settings.getPackageManager()).addActivityIfNotPresent(gallery);
        shadowOf(settings.getPackageManager()).addIntentFilterForActivity(gallery, pick);
        tap(settings, R.id.user_avatar_row);
        // Grants the storage permission, as if the user accepted the prompt that tapping the
        // avatar row raised.
        settings.onRequestPermissionsResult(0, PermissionUtil.PERMISSIONS_STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        // The first item of the dialog chooses the gallery; the Intent it starts asks for the
        // external images collection.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(settings).getNextStartedActivity().getData());

        Uri picked = Uri.parse("content://com.example.gallery/images/7");
        // A cursor with the DATA column but zero rows; the fragment must handle reading no row and
        // still close the cursor.
        RoboCursor noRow = new RoboCursor();
        noRow.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        noRow.setResults(new Object[0][]);
        shadowOf(settings.getContentResolver()).setCursor(picked, noRow);
        ((FragmentActivity) settings).getSupportFragmentManager().findFragmentById(R.id.account_settings_container)
                .onActivityResult(IntentRequestCode.CHOOSE_PHOTO_FROM_GALLERY.requestCode(), Activity.RESULT_OK, new Intent().setData(picked));
        // The closed flag shows the cursor was released even though no path was read.
        assertTrue(noRow.isClosed());
    }

    /** The server logout, then the app forgets the user and the token that signs its requests. */
    @Test
    public void logout() {
        ImageView avatar = main.findViewById(R.id.user_avatar);
        // Waits for the loaded avatar bitmap, so the later check proves logout swapped it back to
        // the default drawable.
        Backend.idleUntil(() -> avatar.getDrawable() instanceof BitmapDrawable);
        tap(settings, R.id.button_logout);
        Backend.idleUntil(settings::isFinishing);
        assertFalse(CurrentUser.isLoggedIn());
        // Reads the client's oAuthConsumer field by reflection; a null token means later requests
        // are no longer signed as the user.
        Object consumer = ReflectionHelpers.getField(ApplicationController.getRestApi(), "oAuthConsumer");
        assertNull(ReflectionHelpers.callInstanceMethod(consumer, "getToken"));
        // The menu avatar shows the default user_avatar_button resource again.
        assertEquals(R.drawable.user_avatar_button, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    /** Linking: the stand-in answers "not signed in"; a LoginResult handed to the callback links the account. */
    @Test
    @SuppressWarnings("unchecked")
    public void connectFacebook() {
        tap(settings, R.id.button_connect_to_facebook);
        // Tapping connect gets a not-signed-in answer from the sign-in, which shows the error
        // container.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.error_message_container).getVisibility());
        // The button's private callback field is read by reflection, so a successful login can be
        // fed to it directly.
        FacebookCallback<LoginResult> callback = ReflectionHelpers.getField(settings.findViewById(R.id.button_connect_to_facebook), "callback");
        callback.onSuccess(new LoginResult(new AccessToken("fb-token-2")));
        // Once the account is linked, the Facebook section is hidden.
        Backend.idleUntil(() -> !settings.findViewById(R.id.facebook_container).isShown());
        // The user's first linked social network is now "facebook".
        assertEquals("facebook", CurrentUser.getUser().getUserSocialNetworks().getUserSocialNetworks().get(0).getNetworkName());
    }
}
