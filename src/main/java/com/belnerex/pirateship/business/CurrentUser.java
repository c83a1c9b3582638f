package com.belnerex.pirateship.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.reflect.TypeToken;
import com.iainconnor.objectcache.CacheManager;
import com.iainconnor.objectcache.SoftCachedObject;
import com.squareup.phrase.Phrase;
import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.analytics.AnalyticsHelper;
import com.belnerex.pirateship.events.UserAccountInfoChangedFailed;
import com.belnerex.pirateship.events.UserLoggedIn;
import com.belnerex.pirateship.events.UserLoggedOut;
import com.belnerex.pirateship.events.UserLoginFailed;
import com.belnerex.pirateship.events.UserRegistered;
import com.belnerex.pirateship.events.UserRegisteredFailed;
import com.belnerex.pirateship.events.UserUpdated;
import com.belnerex.pirateship.rest.RestApi;
import com.belnerex.pirateship.rest.models.Error;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

/**
 * Static entry points for the signed-in user. The cached user record is the login state:
 * isLoggedIn is true exactly when it is present. Every outcome is announced on the event bus.
 */
public class CurrentUser {
	protected static final String CACHE_KEY = "user";
	protected static final int CACHE_EXPIRY = CacheManager.ExpiryTimes.ONE_WEEK.asSeconds();

	/**
	 * Selects which success and failure events a flow posts. Signup uses REGISTERED and every
	 * other flow uses LOGGED_IN.
	 */
	enum LoginEventType {
		REGISTERED,
		LOGGED_IN
	}

	protected CurrentUser() { }

	/**
	 * Returns the current user or null if not logged in.
	 * Will do a background check to see if the user info is still valid and will emit
	 * an update or log out event on completion if necessary.
	 * @return CurrentUser or null
	 */
	public static com.belnerex.pirateship.rest.models.CurrentUser getUser() {
		CacheManager objectCache = ApplicationController.getObjectCache();
		Class<com.belnerex.pirateship.rest.models.CurrentUser> responseType = com.belnerex.pirateship.rest.models.CurrentUser.class;
		Type type = new TypeToken<com.belnerex.pirateship.rest.models.CurrentUser>() { }.getType();
		// The result may be a SoftCachedObject wrapper instead of the model, so both forms are
		// checked below.
		Object currentUserObject = objectCache.get(CACHE_KEY, responseType, type);

		com.belnerex.pirateship.rest.models.CurrentUser currentUser = null;

		if (currentUserObject != null) {
			//We have a soft-cached object
			if (currentUserObject instanceof SoftCachedObject) {
				//Fetch the user data from the server
				ApplicationController.getRestService().getMe(new Callback<com.belnerex.pirateship.rest.models.CurrentUser>() {
					@Override
					public void success(com.belnerex.pirateship.rest.models.CurrentUser currentUser, Response response) {
						userUpdated(currentUser);
					}

					@Override
					public void failure(RetrofitError error) {
						RestApi.logError(error);
						// Only a refusal by the server ends the session; without an answer the cached user stays.
						if (error.getKind() == RetrofitError.Kind.HTTP) {
							userLoggedOut();
						}
					}
				});

				currentUser = (com.belnerex.pirateship.rest.models.CurrentUser)((SoftCachedObject) currentUserObject).getObject();
			} else if (currentUserObject instanceof com.belnerex.pirateship.rest.models.CurrentUser) {
				currentUser = (com.belnerex.pirateship.rest.models.CurrentUser)currentUserObject;
			}
		}
		return currentUser;
	}

	/**
	 * Returns whether or not the user is currently logged in.
	 * @return Whether or not the user is currently logged in
	 */
	public static boolean isLoggedIn() {
		// Reads through getUser, so this can start the same background refresh.
		return getUser() != null;
	}

	/**
	 * Attempts to log the user in using their facebook accessToken
	 * @param facebookAccessToken The facebook access token
	 * @param context The current context
	 */
	public static void loginFacebook(final String facebookAccessToken, final Context context) {
		// The token may be null; the request is sent either way.
		final String token = FirebaseInstanceId.getInstance().getToken();
		ApplicationController.getRestService().userLoginFacebook(facebookAccessToken, token, new Callback<com.belnerex.pirateship.rest.models.CurrentUser>() {
			@Override
			public void success(com.belnerex.pirateship.rest.models.CurrentUser currentUser, Response response) {
				// The flag is set only when a token actually went out with the login.
				if (token != null) {
					ApplicationController.putBoolean("token_sent", true);
				}
				AnalyticsHelper.trackEvent("login signup", "signup success", "fb");
				userLoggedIn(currentUser, LoginEventType.LOGGED_IN);
			}

			@Override
			public void failure(RetrofitError error) {
				AnalyticsHelper.trackEvent("login signup", "signup error", "fb");
				userLoginFailed(error, context, LoginEventType.LOGGED_IN);
			}
		});
	}

	/**
	 * Connects the current account with facebook using the facebook accessToken
	 * @param facebookAccessToken The facebook access token
	 * @param context The current context
	 */
	public static void connectToFacebook(final String facebookAccessToken, final Context context) {
		// Sends no Firebase token, and reports through the same LOGGED_IN events as a normal
		// login.
		ApplicationController.getRestService().connectWithSocialNetwork("facebook", facebookAccessToken, new Callback<com.belnerex.pirateship.rest.models.CurrentUser>() {
			@Override
			public void success(com.belnerex.pirateship.rest.models.CurrentUser currentUser, Response response) {
				AnalyticsHelper.trackEvent("account", "connect", "fb");
				userLoggedIn(currentUser, LoginEventType.LOGGED_IN);
			}

			@Override
			public void failure(RetrofitError error) {
				userLoginFailed(error, context, LoginEventType.LOGGED_IN);
			}
		});
	}

	/**
	 * Attempts to log the user in using a login and a password
	 * @param login The login
	 * @param password The password
	 * @param context The current context
	 */
	public static void login(final String login, final String password, final Context context) {
		final String token = FirebaseInstanceId.getInstance().getToken();
		ApplicationController.getRestService().userLogin(login, password, token, new Callback<com.belnerex.pirateship.rest.models.CurrentUser>() {
			@Override
			public void success(com.belnerex.pirateship.rest.models.CurrentUser currentUser, Response response) {
				if (token != null) {
					ApplicationController.putBoolean("token_sent", true);
				}

				AnalyticsHelper.trackEvent("login signup", "login success", "email");
				userLoggedIn(currentUser, LoginEventType.LOGGED_IN);
			}

			@Override
			public void failure(RetrofitError error) {
				AnalyticsHelper.trackEvent("login signup", "login error", "email");
				userLoginFailed(error, context, LoginEventType.LOGGED_IN);
			}
		});
	}

	/**
	 * Attempts to register and log in a user
	 * @param login The username
	 * @param email The email
	 * @param password The password
	 * @param passwordConfirm The password again
	 * @param context The context
	 */
	public static void signup(String login, String email, String password, String passwordConfirm, final Context context) {
		String token = FirebaseInstanceId.getInstance().getToken();
		ApplicationController.getRestService().userSignup(login, email, password, passwordConfirm, token, new Callback<com.belnerex.pirateship.rest.models.CurrentUser>() {
			@Override
			public void success(com.belnerex.pirateship.rest.models.CurrentUser currentUser, Response response) {
				AnalyticsHelper.trackEvent("login signup", "signup success", "email");
				userLoggedIn(currentUser, LoginEventType.REGISTERED);
			}

			@Override
			public void failure(RetrofitError error) {
				AnalyticsHelper.trackEvent("login signup", "signup error", "email");
				userLoginFailed(error, context, LoginEventType.REGISTERED);
			}
		});
	}

	/**
	 * Returns the square crop dimension for a bitmap, i.e. the length of its smallest side.
	 * @param bitmap The bitmap to get the size of
	 * @return the length of the smallest side
	 */
	public static int getSquareCropDimensionForBitmap(Bitmap bitmap)
	{
		//use the smallest dimension of the image to crop to
		return bitmap.getWidth() >= bitmap.getHeight() ? bitmap.getHeight() : bitmap.getWidth();
	}

	/**
	 * Updates the user account details that have changed. Pass null for entries you have not changed
	 * @param avatarImagePath The path to the sdcard location of the avatar
	 * @param username The username from the input field
	 * @param email The email from the input field
	 * @param currentPassword The current password
	 * @param newPassword the new password
	 * @param context The current context
	 */
	public static void updateUserAccount(String avatarImagePath, String username, String email, String currentPassword, String newPassword, final Context context) {
		final TypedFile finalImageFileMime;
		TypedFile imageFileMime = null;
		TypedString usernameMime = null, emailMime = null, newPasswordMime = null, currentPasswordMime = null;

		// Image
		if (avatarImagePath != null) {
			// Correct orientation fields
			int orientation = ExifInterface.ORIENTATION_NORMAL;

			try {
				ExifInterface exif = new ExifInterface(avatarImagePath);
				// Missing or unreadable EXIF data leaves the orientation at normal.
				orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			} catch (IOException e) {
				e.printStackTrace();
			}

			Matrix matrix = new Matrix();
			// Mirrored and transposed orientations match no case and keep the identity matrix.
			switch (orientation) {
				case ExifInterface.ORIENTATION_NORMAL:
					matrix.postRotate(0);
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					matrix.postRotate(90);
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					matrix.postRotate(180);
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					matrix.postRotate(270);
					break;
			}


			// Figure out the required size
			BitmapFactory.Options optionsSize = new BitmapFactory.Options();
			// Bounds-only decode: it reads the dimensions without allocating pixel memory.
			optionsSize.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(avatarImagePath, optionsSize);

			int imageHeight = optionsSize.outHeight;
			int imageWidth = optionsSize.outWidth;
			// The smallest side, as in getSquareCropDimensionForBitmap.
			int size = imageHeight >= imageWidth ? imageWidth : imageHeight;

			// Decode the full bitmap to a resized one
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			// RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inDither = true;
			// Integer division, which the decoder rounds down to a power of two. For example, a
			// 3024x4032 photo gives 3024 / 256 = 11, used as 8, so it decodes to about 378x504. A
			// smallest side under 512 gives 0 or 1, and both decode at full size.
			options.inSampleSize = size / 256;


			Bitmap srcBmp = BitmapFactory.decodeFile(avatarImagePath, options);
			if (srcBmp != null) {
				// The rotation is applied to the downsampled bitmap; width and height swap for 90
				// and 270.
				Bitmap rotatedBitmap = Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(), srcBmp.getHeight(), matrix, true);

				File dir = Environment.getExternalStorageDirectory();
				// The name is fixed, so each update overwrites the previous temporary file.
				File imageFile = new File(dir, "resize.png");

				try {
					FileOutputStream outStream = new FileOutputStream(imageFile);
					try {
						// PNG is lossless, so the quality argument 80 is ignored.
						rotatedBitmap.compress(Bitmap.CompressFormat.PNG, 80, outStream);
						outStream.flush();
					} finally {
						outStream.close();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					srcBmp.recycle();
					rotatedBitmap.recycle();
				}

				if (imageFile.exists()) {
					final TypedFile file = new TypedFile("application/octet-stream", imageFile);
					imageFileMime = file;
				} else {
					Log.e("DEBUG", "Error! File \"" + imageFile.getAbsolutePath() + "\" does not exist!");
				}
			}
		}

		if (username != null) {
			usernameMime = new TypedString(username);
		}

		if (email != null) {
			emailMime = new TypedString(email);
		}

		if (newPassword != null) {
			newPasswordMime = new TypedString(newPassword);
		}

		if (currentPassword != null) {
			currentPasswordMime = new TypedString(currentPassword);
		}

		finalImageFileMime = imageFileMime;

		// Any part may be null. The avatar part is also null when decoding or writing the image
		// failed.
		ApplicationController.getRestService().updateMe(finalImageFileMime, emailMime, usernameMime, newPasswordMime, currentPasswordMime, new Callback<com.belnerex.pirateship.rest.models.CurrentUser>() {
			@Override
			public void success(com.belnerex.pirateship.rest.models.CurrentUser currentUser, Response response) {
				userUpdated(currentUser);

				if (finalImageFileMime != null) {
					// The temporary file is removed only after a successful update. After a
					// failure it stays until the next call overwrites it.
					finalImageFileMime.file().delete();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				userAccountInfoChangedError(error, context);
			}
		});
	}

	/**
	 * Logout the current user and clear the cached user
	 */
	public static void logout() {
		// Cleared here; the login paths set it again only when they send a token.
		ApplicationController.putBoolean("token_sent", false);
		userLoggedOut();
	}

	/**
	 * Something failed when trying to log the user in, so send the event off
	 * @param error The error returned by the request
	 * @param context The context
	 */
	private static void userLoginFailed(RetrofitError error, final Context context, LoginEventType loginType) {
		Error loginError = null;

		try {
			// The error body may be absent or may not parse as Error. Any exception falls back to
			// a generic message built from string resources.
			loginError = (Error)error.getBodyAs(Error.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (loginError == null) {
			loginError = new Error();
			loginError.setMessage(Phrase.from(context, R.string.generic_loading_error).put("action", context.getString(R.string.generic_login_error)).format().toString());
		}

		// Signup failures post UserRegisteredFailed; every other flow posts UserLoginFailed.
		if (loginType == LoginEventType.REGISTERED) {
			ApplicationController.getEventBus().post(new UserRegisteredFailed(loginError));
		} else {
			ApplicationController.getEventBus().post(new UserLoginFailed(loginError));
		}
	}

	/**
	 * The user has successfully logged in. Put the user's object in the cache and send off the event
	 * @param currentUser The current user object
	 */
	private static void userLoggedIn(com.belnerex.pirateship.rest.models.CurrentUser currentUser, LoginEventType loginType) {
		CacheManager objectCache = ApplicationController.getObjectCache();
		// Stored with the last flag true, unlike the list caches. getUser handles a
		// SoftCachedObject coming back for this key.
		objectCache.put(CACHE_KEY, currentUser, CACHE_EXPIRY, true);

		// A null user or a missing token leaves the REST client's credentials unchanged, but the
		// user is still cached and the event still posted.
		if (ApplicationController.getRestApi() != null
				&& currentUser != null
				&& currentUser.getAccessToken() != null) {
			ApplicationController.getRestApi().setAccessTokenAndSecret(currentUser.getAccessToken().getToken(), currentUser.getAccessToken().getSecret());
		}

		if (loginType == LoginEventType.REGISTERED) {
			ApplicationController.getEventBus().post(new UserRegistered(currentUser));
		} else {
			ApplicationController.getEventBus().post(new UserLoggedIn(currentUser));
		}
	}

	/**
	 * Account info has changed but there was a problem which was outlined in the Error object
	 * @param error The error object in RetrofitError form
	 * @param context The context
	 */
	private static void userAccountInfoChangedError(RetrofitError error, final Context context) {
		Error accountInfoChangedError = null;

		try {
			accountInfoChangedError = (Error)error.getBodyAs(Error.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (accountInfoChangedError == null) {
			accountInfoChangedError = new Error();
			accountInfoChangedError.setMessage(Phrase.from(context, R.string.generic_loading_error).put("action", context.getString(R.string.generic_account_info_change_error)).format().toString());
		}

		ApplicationController.getEventBus().post(new UserAccountInfoChangedFailed(accountInfoChangedError));
	}

	/**
	 * The user has just logged out so unset the cache
	 */
	private static void userLoggedOut() {
		CacheManager objectCache = ApplicationController.getObjectCache();
		// Read before the unset, so UserLoggedOut carries the user who was signed in. It is null
		// if nothing was cached.
		com.belnerex.pirateship.rest.models.CurrentUser currentUser = CurrentUser.getUser();
		objectCache.unset(CACHE_KEY);

		ApplicationController.getRestApi().blankAccessTokenAndSecret();

		ApplicationController.getEventBus().post(new UserLoggedOut(currentUser));
	}

	/**
	 * The user account has just been updated so put the new user object in the cache and send off
	 * the update event
	 * @param currentUser The new user object
	 */
	private static void userUpdated(com.belnerex.pirateship.rest.models.CurrentUser currentUser) {
		CacheManager objectCache = ApplicationController.getObjectCache();
		objectCache.put(CACHE_KEY, currentUser, CACHE_EXPIRY, true);
		// Expects a non-null user with an access token; both callers pass a server response here.
		ApplicationController.getRestApi().setAccessTokenAndSecret(currentUser.getAccessToken().getToken(), currentUser.getAccessToken().getSecret());
		ApplicationController.getEventBus().post(new UserUpdated(currentUser));
	}
}
