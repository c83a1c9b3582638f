package com.belnerex.pirateship.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.otto.Subscribe;
import com.squareup.phrase.Phrase;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.belnerex.junkdrawer.ExternalStorageHelper;
import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.activities.ChangeEmailActivity;
import com.belnerex.pirateship.activities.ChangePasswordActivity;
import com.belnerex.pirateship.activities.ChangeUsernameActivity;
import com.belnerex.pirateship.activities.IntentRequestCode;
import com.belnerex.pirateship.activities.NewsletterActivity;
import com.belnerex.pirateship.alarms_new.AlarmListActivity;
import com.belnerex.pirateship.analytics.AnalyticsActivity;
import com.belnerex.pirateship.analytics.AnalyticsHelper;
import com.belnerex.pirateship.business.CurrentUser;
import com.belnerex.pirateship.events.UserLoggedIn;
import com.belnerex.pirateship.events.UserLoginFailed;
import com.belnerex.pirateship.events.UserUpdated;
import com.belnerex.pirateship.interfaces.PermissionRequestInterface;
import com.belnerex.pirateship.interfaces.PermissionResponseInterface;
import com.belnerex.pirateship.rest.models.Images;
import com.belnerex.pirateship.rest.models.UserSocialNetwork;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * This fragment displays the user's account settings.
 *
 * Users who did not log in with Facebook are offered a "Connect to Facebook" button;
 * users who already have Facebook as a social network don't see it.
 */
public class AccountSettingsFragment extends BaseDialogFragment implements AnalyticsActivity, Target, PermissionResponseInterface {

    public static final String TAG = "AccountSettingsFragment";

    @Bind(R.id.user_avatar) ImageView userAvatar;
    @Bind(R.id.error) View avatarLoading;
    @Bind(R.id.username) TextView username;
    @Bind(R.id.email) TextView email;
    @Bind(R.id.facebook_container) ViewGroup facebookContainer;
    @Bind(R.id.error_message_container) ViewGroup facebookErrorBubble;
    @Bind(R.id.error_message) TextView facebookErrorMessage;

    @Bind(R.id.password)
    TextView changePassword;
    @Bind(R.id.button_connect_to_facebook) LoginButton connectToFacebookButton;
    @Bind(R.id.travelAlert) TextView travelAlert;
    protected File tempPhotoFile;
    private PermissionRequestInterface listener;
    @Nullable
    @Bind(R.id.title)
    TextView modalTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView;
        // Tablets use the dialog layout. Only some layouts contain R.id.title and
        // R.id.back_button, which is why modalTitle is checked for null.
        if(ApplicationController.isTablet()) {
            rootView = inflater.inflate(R.layout.fragment_account_settings_dialog, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_account_settings, container, false);
        }
        ButterKnife.bind(this, rootView);

        // A camera result can arrive after the system recreated this screen.
        if (savedInstanceState != null) {
            tempPhotoFile = (File) savedInstanceState.getSerializable("tempPhotoFile");
        }

        if (modalTitle != null){
            modalTitle.setText(R.string.user_account);
        }

        // Hide the Facebook error message
        facebookErrorBubble.setVisibility(View.GONE);

        displayFacebookButton();
        displayUserInfo();

        // Always register the otto bus events for this fragment
        ApplicationController.getEventBus().register(this);

        // If the user logged in with email and password, the change password button will be visible
        if (CurrentUser.getUser() != null
                && CurrentUser.getUser().getUserSocialNetworks() != null
                && CurrentUser.getUser().getUserSocialNetworks().getUserSocialNetworks() != null
                && CurrentUser.getUser().getUserSocialNetworks().getUserSocialNetworks().size() > 0) {
            changePassword.setVisibility(View.GONE);
        }
        else {
            changePassword.setVisibility(View.VISIBLE);
        }


        // FACEBOOK LOGIN //
        connectToFacebookButton.setFragment(this);

        // Now create the callback manager that sets all the calls up for the Facebook authorization
        callbackManager = CallbackManager.Factory.create();

        // Register the Facebook callback with the callback manager
        connectToFacebookButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // A successful access token was returned
                Log.v("DEBUG", "Facebook login success");

                // Clear the Facebook error message
                facebookErrorBubble.setVisibility(View.GONE);
                // The access token is passed on to CurrentUser. The bus subscribers below react to
                // UserLoggedIn and UserLoginFailed.
                CurrentUser.connectToFacebook(loginResult.getAccessToken().getToken(), getActivity());
            }

            @Override
            public void onCancel() {
                // User cancelled login
            }

            @Override
            public void onError(FacebookException exception) {
                // A generic error occurred
                if (getActivity() != null && isAdded()) {
                    facebookErrorMessage.setText(Phrase.from(getActivity(), R.string.generic_loading_error)
                            .put("action", getString(R.string.connect_to_facebook_error))
                            .format());
                    facebookErrorBubble.setVisibility(View.VISIBLE);
                }
            }

        });

        return rootView;
    }

    @Override
    public String getAnalyticsScreenName() {
        // This is the screen name reported for analytics. Category and view tracking are left
        // empty on purpose, as noted below.
        return "Account";
    }

    // We don't use automatic analytics tracking for this view
    @Override
    public String getAnalyticsCategory() {
        return null;
    }

    // We don't use automatic analytics tracking for this view
    @Override
    public void trackAnalyticsView() {

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement PermissionRequestInterface, or this cast throws
        // ClassCastException on attach. The listener is cleared in onDetach, so setUserAvatar()
        // relies on the fragment being attached.
        listener = (PermissionRequestInterface) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("tempPhotoFile", tempPhotoFile);
    }

    @Override
    public void onDestroy() {
        ApplicationController.getImageLoader().cancelRequest(this);
        // This pairs with the register call in onCreateView. cancelRequest(this) stops a pending
        // gallery download that targets this fragment, so onBitmapLoaded cannot run after destroy.
        ApplicationController.getEventBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only process the results if the user successfully chose a photo or if they snapped one
        // with the camera app.
        if (resultCode == Activity.RESULT_OK) {

            // chose photo from gallery
            if (requestCode == IntentRequestCode.CHOOSE_PHOTO_FROM_GALLERY.requestCode()) {
                // A non-null path is shown locally first and then uploaded, so the new avatar
                // appears before the server responds.
                String filePath = getFilePathForChosenPhoto(data);
                if (filePath != null) {
                    // Set the user avatar as the chosen image, then submit the image
                    // to the API.
                    setUserAvatar(filePath);
                    sendImageFileToApi(filePath);
                }
                else {
                    // Without a file path we get a URI back which we have to download into
                    // an image bitmap.
                    Uri selectedImageUri = data.getData();

                    // Use Picasso to download the image file
                    ApplicationController.getImageLoader().load(selectedImageUri)
                            .resizeDimen(R.dimen.list_row_image_size, R.dimen.list_row_image_size)
                            .centerCrop()
                            .into(this);
                }
            }
            // took photo from camera
            else if (requestCode == IntentRequestCode.TAKE_PHOTO_FROM_CAMERA.requestCode()) {
                // tempPhotoFile is assigned just before the camera is launched. If it is null
                // here, the camera result is dropped without any message.
                if (tempPhotoFile != null) {
                    setUserAvatar(tempPhotoFile.getAbsolutePath());
                    sendImageFileToApi(tempPhotoFile.getAbsolutePath());
                }
            }
            else {
                // Request codes other than the gallery and camera codes only produce a log entry.
                Log.e("DEBUG", "AccountSettingsFragment is not setup to handle request code " + requestCode + ".");
            }
        }
    }


    /**
     * After a user has chosen a photo from the gallery app, get the file path for that photo.
     *
     * @param data The intent data that was returned to onActivityResult.
     * @return The file path of the chosen photo, or null if it couldn't be determined.
     */
    private String getFilePathForChosenPhoto(Intent data) {
        // This returns null in four cases: no intent data, no URI, no cursor, or no row or DATA
        // value. The caller then falls back to loading by URI.
        String filePath = null;

        // Get the full file path of the chosen photo
        if (data != null) {
            Uri selectedImageUri = data.getData();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };

            if (selectedImageUri != null) {
                Cursor cursor = getActivity().getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (cursor.moveToFirst() && columnIndex >= 0) {
                        // Store the full file path of the chosen photo
                        filePath = cursor.getString(columnIndex);
                    }
                    cursor.close();
                }
            }
        } else {
            Log.e("DEBUG", "No intent data returned from photo gallery activity.");
        }

        return filePath;
    }

    /**
     * If the user logged in via the regular email/password method, they are allowed to connect
     * with Facebook, so the Facebook container stays visible. If Facebook is already one of the
     * user's social networks, the Facebook container is hidden.
     */
    protected void displayFacebookButton() {
        // Ensure that the current user has a non-null list of social networks
        if (CurrentUser.getUser() != null
                && CurrentUser.getUser().getUserSocialNetworks() != null
                && CurrentUser.getUser().getUserSocialNetworks().getUserSocialNetworks() != null) {

            ArrayList<UserSocialNetwork> socialNetworks = CurrentUser.getUser().getUserSocialNetworks().getUserSocialNetworks();

            // Loop through each of the socialNetworks objects and determine if one of the networks are Facebook
            for (UserSocialNetwork current : socialNetworks) {
                if (current != null
                        && current.getNetworkName() != null
                        && current.getNetworkName().equals(getString(R.string.social_network_facebook))) {
                    // If the user logged in with Facebook, we don't display the "Connect to Facebook" button
                    facebookContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    protected void sendImageFileToApi(String filePath) {
        // A null path uploads nothing. A toast with the upload_avatar_error action is shown
        // instead.
        if (filePath != null) {
            CurrentUser.updateUserAccount(filePath, null, null, null, null, getActivity());
            // The loading view stays shown and the avatar stays hidden until setUserAvatar or
            // displayUserInfo swaps them back.
            avatarLoading.setVisibility(View.VISIBLE);
            userAvatar.setVisibility(View.GONE);
        }
        else {
            Toast.makeText(
                    getActivity(),
                    Phrase.from(getActivity(), R.string.generic_loading_error)
                            .put("action", getString(R.string.upload_avatar_error))
                            .format(),
                    Toast.LENGTH_LONG).show();
            Log.e("DEBUG", "Can't submit image! The path to image is null.");
        }
    }

    /*
     ******************************************************
     * Listeners *
     *****************************************************
     */

    @Nullable
    @OnClick(R.id.back_button)
    public void closeModal(){
        finish();
    }

    @OnClick(R.id.user_avatar_row)
    public void setUserAvatar() {
        // Picking an avatar goes through the host's permission request first. The result comes
        // back as permissionGranted or permissionDenied.
        listener.getPermission();
    }

    @OnClick(R.id.username)
    public void setUsername() {
        AnalyticsHelper.trackEvent("account", "username", "tap");
        // The username, email, password and newsletter handlers all follow the same pattern:
        // tablets get a dialog fragment on the activity's fragment manager, and phones get a
        // separate activity.
        if(ApplicationController.isTablet()) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            ChangeUsernameFragment changeUsernameFragment = new ChangeUsernameFragment();
            changeUsernameFragment.show(fragmentManager, "ChangeUsernameFragment");
        } else {
            Intent changeUsernameActivity = new Intent(getActivity(), ChangeUsernameActivity.class);
            startActivity(changeUsernameActivity);
        }
    }

    @OnClick(R.id.email)
    public void setEmail() {
        AnalyticsHelper.trackEvent("account", "email", "tap");
        if(ApplicationController.isTablet()) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            ChangeEmailFragment changeEmailFragment = new ChangeEmailFragment();
            changeEmailFragment.show(fragmentManager, "ChangeEmailFragment");
        } else {
            Intent changeEmailIntent = new Intent(getActivity(), ChangeEmailActivity.class);
            startActivity(changeEmailIntent);
        }
    }

    @OnClick(R.id.password)
    public void setPassword() {
        AnalyticsHelper.trackEvent("account", "password", "tap");
        if(ApplicationController.isTablet()) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
            changePasswordFragment.show(fragmentManager, "ChangePasswordFragment");
        } else {
            Intent changePasswordIntent = new Intent(getActivity(), ChangePasswordActivity.class);
            startActivity(changePasswordIntent);
        }
    }

    @OnClick(R.id.newsletter)
    public void subscribeToNewsletter() {
        if (ApplicationController.isTablet()) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            NewsletterFragment newsletterFragment = new NewsletterFragment();
            newsletterFragment.show(fragmentManager, "NewsletterFragment");
        } else {
            Intent newsletterIntent = new Intent(getActivity(), NewsletterActivity.class);
            startActivity(newsletterIntent);
        }
    }

    @OnClick(R.id.button_logout)
    public void logout() {
        // The Firebase instance ID token is sent as the second logout argument. It is read before
        // the request is made.
        final String pushToken = FirebaseInstanceId.getInstance().getToken();

        ApplicationController.getRestService().
                userLogout(CurrentUser.getUser().getUserId(),
                        pushToken,

                        new Callback<String>() {

                            @Override
                            public void success(String s, Response response) {
                                AnalyticsHelper.trackEvent("account", "logout", "tap");
                                LoginManager.getInstance().logOut();
                                CurrentUser.logout();
                                ApplicationController.getEventBus().post(new UserUpdated(CurrentUser.getUser()));
                                finish();
                            }
                            @Override
                            public void failure(RetrofitError retrofitError) {
                                // Prefixing with "" turns a null message into the text "null"
                                // rather than passing null to the toast.
                                Toast.makeText(getContext(), "" + retrofitError.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                        }
        );
    }


    /*
     ******************************************************
     * Otto Bus Subscribers *
     *****************************************************
     */

    @Subscribe
    public void accountInfoChanged(UserUpdated userInfoUpdateEvent) {
        displayUserInfo();
    }

    @Subscribe
    public void userConnectedToFacebook(UserLoggedIn facebookUserVerifiedEvent) {
        // This rechecks the social networks so that the connect container is hidden once Facebook
        // appears.
        displayFacebookButton();
    }

    @Subscribe
    public void userConnectToFacebookFailed(UserLoginFailed facebookConnectionFailedEvent) {
        // Events without an error message are ignored completely. In that case there is no
        // Facebook logout and no bubble.
        if (facebookConnectionFailedEvent != null
                && facebookConnectionFailedEvent.getError() != null
                && facebookConnectionFailedEvent.getError().getMessage() != null) {
            // Logout of Facebook in order to reset client facebook user object
            LoginManager.getInstance().logOut();

            facebookErrorMessage.setText(facebookConnectionFailedEvent.getError().getMessage());
            facebookErrorBubble.setVisibility(View.VISIBLE);
        }
    }

    /*
     ******************************************************
     * UI Update and Reset *
     *****************************************************
     */

    protected void setUserAvatar(String avatarFilePath) {
        // A null path leaves the avatar views unchanged. The placeholder and error drawables cover
        // missing or unreadable files.
        if (avatarFilePath != null) {
            File avatarImageFile = new File(avatarFilePath);
            avatarLoading.setVisibility(View.GONE);
            userAvatar.setVisibility(View.VISIBLE);

            // Resize the new avatar and make it appear in the user's account
            ApplicationController.getImageLoader().load(Uri.fromFile(avatarImageFile))
                    .resizeDimen(R.dimen.list_row_image_size, R.dimen.list_row_image_size)
                    .placeholder(R.drawable.user_noavatar)
                    .error(R.drawable.user_noavatar)
                    .centerCrop()
                    .into(userAvatar);
        }
    }

    protected void displayUserInfo() {
        com.belnerex.pirateship.rest.models.CurrentUser currentUser = CurrentUser.getUser();
        // Null fields leave whatever is already displayed. The avatar is only reloaded when a
        // LARGE image exists.
        if (currentUser != null) {
            if (currentUser.getAvatars() != null
                    && currentUser.getAvatars().getImageForSize(getActivity(), Images.ImageSize.LARGE) != null) {
                avatarLoading.setVisibility(View.GONE);
                userAvatar.setVisibility(View.VISIBLE);
                ApplicationController.getImageLoader().load(currentUser.getAvatars().getImageForSize(getActivity(), Images.ImageSize.LARGE).getUrl())
                        .placeholder(R.drawable.user_noavatar)
                        .error(R.drawable.user_noavatar)
                        .resizeDimen(R.dimen.list_row_image_size, R.dimen.list_row_image_size)
                        .centerCrop()
                        .into(userAvatar);
            }

            if (currentUser.getUsername() != null) {
                username.setText(currentUser.getUsername());
            }

            if (currentUser.getEmail() != null) {
                email.setText(currentUser.getEmail());
            }
        }
    }




    /********
     * Implements Picasso.Target methods. A chosen image without a file path is downloaded
     * as a bitmap, saved to a temporary file and then uploaded as the user's avatar.
     ********/

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // The downloaded bitmap is written to a new temporary file so it can be uploaded by path.
        // If the write fails or throws, nothing is shown or uploaded and the failure is only
        // logged.
        try {
            File tempImageFile = ExternalStorageHelper.createNewTemporaryImageFile(getActivity(),
                    getString(R.string.external_storage_temp_photo_path));
            if (ExternalStorageHelper.writeBitmapToTemporaryImageFile(bitmap, tempImageFile)) {
                // The bitmap is shown directly here, without the resize applied in setUserAvatar.
                userAvatar.setImageBitmap(bitmap);
                sendImageFileToApi(tempImageFile.getAbsolutePath());
            }
            else {
                Log.e("DEBUG", "Error saving bitmap to external storage.");
            }
        } catch (IOException e) {
            Log.e("DEBUG", "Error saving bitmap to external storage.");
            e.printStackTrace();
        }
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        Log.e("DEBUG", "Image download failed.");
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }


    /********
     * These methods are for Permission requesting.
     ********/
    @Override
    public void permissionGranted() {
        AnalyticsHelper.trackEvent("account", "avatar", "tap");
        /**
         * Initialize the on-screen dialog with option appropriate to the permission
         * found present in the package manager of the device.
         */
        ArrayList<CharSequence> possibleDialogOptions = new ArrayList<>();
        possibleDialogOptions.add(getString(R.string.photo_gallery));
        PackageManager packageManager = getActivity().getPackageManager();
        if (packageManager != null) {
            if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                possibleDialogOptions.add(getString(R.string.camera));
            }
        }

        // Convert the list to an array of CharSequence which will be sent to the dialog
        final CharSequence[] dialogOptions = possibleDialogOptions.toArray(new CharSequence[possibleDialogOptions.size()]);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(getString(R.string.select_an_image));
        alertDialogBuilder.setItems(dialogOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // If photo gallery was selected, open the photo gallery
                if (item == 0) {
                    Intent choosePhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // resolveActivity guards against devices without a gallery app. Without this
                    // check, startActivityForResult would throw.
                    if (choosePhotoIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                        // Pass the result to onActivityResult() to handle loading the image into the user's profile.
                        startActivityForResult(choosePhotoIntent, IntentRequestCode.CHOOSE_PHOTO_FROM_GALLERY.requestCode());
                    } else {
                        Log.e("DEBUG", "Error opening photo gallery app! Activity component for Photo Gallery app doesn't exist!");
                    }
                } else { // Else, they want to snap a photo with the camera
                    // Invoke the camera intent
                    try {
                        // Create a temporary file in external storage to which the camera app will save the snapped photo
                        tempPhotoFile = ExternalStorageHelper.createNewTemporaryImageFile(AccountSettingsFragment.this.getActivity(), getString(R.string.external_storage_temp_photo_path));

                        // Invoke the camera intent
                        Intent snapPhotoIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        // Tell the camera activity that we want to save the image to our temporary file in external storage.
                        snapPhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPhotoFile));
                        if (snapPhotoIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                            // Pass the result to onActivityResult() to handle loading the image into the user's profile.
                            startActivityForResult(snapPhotoIntent, IntentRequestCode.TAKE_PHOTO_FROM_CAMERA.requestCode());
                        } else {
                            Log.e("DEBUG", "Error opening camera app! Activity component for Camera app doesn't exist!");
                        }
                    } catch (IOException e) {
                        Log.e("DEBUG", "I/O Exception thrown while creating temporary file for snapped photo.");
                        e.printStackTrace();
                    }
                }
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void permissionDenied() {
        // A denied permission only shows a toast. No dialog is opened.
        Toast.makeText(getContext(), "No permission", Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.travelAlert)
    public void openTravelPreferences(){
        Intent newAlertIntent = new Intent(getContext(), AlarmListActivity.class);
        startActivity(newAlertIntent);
    }
}
