/*
 * Exercises the REST client that ApplicationController builds, against a restarted backend. It
 * pages through posts by following their cursors and reads a 401 answer as the app's Error. It
 * also checks login failure and success as bus events, signing of the next call with the login
 * token, and signing of multipart text fields as sent. The test instance subscribes to
 * UserLoggedIn and UserLoginFailed to capture what CurrentUser.login posts. Direct calls use
 * Retrofit callbacks that fill AtomicReferences, awaited with Backend.idleUntil.
 */
package com.belnerex.pirateship.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.Backend;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.business.CurrentUser;
import com.belnerex.pirateship.events.UserLoggedIn;
import com.belnerex.pirateship.events.UserLoginFailed;
import com.belnerex.pirateship.rest.models.Cursor;
import com.belnerex.pirateship.rest.models.Error;
import com.belnerex.pirateship.rest.models.PaginatedList;
import com.belnerex.pirateship.rest.models.Post;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** Issue 5: the app's REST client, as ApplicationController builds it, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class RestClientsJobTest {

    /**
     * The last UserLoggedIn received; null until one is posted.
     */
    private UserLoggedIn loggedIn;
    /**
     * The last UserLoginFailed received; null until one is posted.
     */
    private UserLoginFailed loginFailed;

    @Subscribe
    public void on(UserLoggedIn event) {
        loggedIn = event;
    }

    @Subscribe
    public void on(UserLoginFailed event) {
        loginFailed = event;
    }

    @Before
    public void setUp() throws Exception {
        Backend.restart();
    }

    @Test
    public void postPagesFollowTheirCursor() {
        HashMap<String, String> query = new HashMap<>();
        int pages = 0;
        // Starting at Integer.MAX_VALUE lets the first page pass the descending check whatever its
        // first id is.
        int lastId = Integer.MAX_VALUE;
        Cursor next;
        do {
            PaginatedList<Post> page = get(query);
            pages++;
            // A page continues below where the one before ended; only later pages lead back.
            assertTrue(page.getElements().get(0).getPostId() < lastId);
            // Only the first page lacks a previous cursor.
            assertEquals(pages > 1, page.getPagination().getPrevious() != null);
            lastId = page.getElements().get(page.getElements().size() - 1).getPostId();
            next = page.getPagination().getNext();
            // The query PaginatedAdapter builds from the cursor.
            query = new HashMap<>();
            if (next != null) {
                // The cursor's direction becomes the query key and its cursor string the value,
                // e.g. a next cursor "after"/"42" becomes after=42.
                query.put(next.getDirection(), next.getCursor());
            }
        } while (next != null && pages < 20);
        assertTrue(pages > 1);
        assertNull(next);
    }

    @Test
    public void loginTokenSignsTheNextCallAndErrorsReadAsError() {
        Context context = RuntimeEnvironment.getApplication();
        ApplicationController.getEventBus().register(this);

        // Before login: the server does not know the caller; its answer reads as the app's Error.
        AtomicReference<RetrofitError> failure = new AtomicReference<>();
        ApplicationController.getRestService().getMe(callback(null, failure));
        Backend.idleUntil(() -> failure.get() != null);
        // The unauthenticated call fails with status 401, and its body parses as Error with key
        // "unauthorized".
        assertEquals(401, failure.get().getResponse().getStatus());
        assertEquals("unauthorized", ((Error) failure.get().getBodyAs(Error.class)).getKey());

        // A wrong password comes back as UserLoginFailed with the field error LoginFragment shows.
        CurrentUser.login("anna", "wrong-password", context);
        Backend.idleUntil(() -> loginFailed != null);
        Error error = loginFailed.getError();
        assertNotNull(error.getKey());
        assertNotNull(error.getMessage());
        // The failure carries a field error under the password key, which is where a login screen
        // places it.
        assertNotNull(error.getErrorForField(context.getString(R.string.error_key_password)));

        CurrentUser.login("anna@example.com", "secret123", context);
        // This login uses the email address and must post UserLoggedIn.
        Backend.idleUntil(() -> loggedIn != null);
        assertTrue(CurrentUser.isLoggedIn());
        AtomicReference<com.belnerex.pirateship.rest.models.CurrentUser> me = new AtomicReference<>();
        ApplicationController.getRestService().getMe(callback(me, null));
        Backend.idleUntil(() -> me.get() != null);
        assertEquals("anna", me.get().getUsername());
        // The token from the login event matches the one the server returns for the signed getMe
        // call.
        assertEquals(loggedIn.getUser().getAccessToken().getToken(), me.get().getAccessToken().getToken());
    }

    @Test
    public void multipartTextFieldsAreSignedAsSent() {
        Context context = RuntimeEnvironment.getApplication();
        CurrentUser.login("anna", "secret123", context);
        Backend.idleUntil(CurrentUser::isLoggedIn);

        // The name holds "+", "=", "&", a space and "%", characters that form and URL encoding
        // treat specially, so a signed value altered by encoding would differ from it.
        String username = "anna+max=1&co 100%";
        CurrentUser.updateUserAccount(null, username, null, null, null, context);
        Backend.idleUntil(() -> username.equals(CurrentUser.getUser().getUsername()));
        // What the signer read from the multipart body, and so signed.
        assertEquals(username, ApplicationController.getRestApi().oAuthConsumer.getRequestParameters().getFirst("username", true));
    }

    /**
     * Requests one page with the given query and idles until the callback has stored it.
     */
    private static PaginatedList<Post> get(HashMap<String, String> query) {
        AtomicReference<PaginatedList<Post>> page = new AtomicReference<>();
        ApplicationController.getRestService().getPosts(query, callback(page, null));
        Backend.idleUntil(() -> page.get() != null);
        return page.get();
    }

    /**
     * On success the answer is stored. On failure the error is stored when a failure holder is
     * given; otherwise it is rethrown, so an unexpected error fails the test.
     */
    private static <T> Callback<T> callback(AtomicReference<T> answer, AtomicReference<RetrofitError> failure) {
        return new Callback<T>() {
            @Override
            public void success(T t, Response response) {
                answer.set(t);
            }

            @Override
            public void failure(RetrofitError error) {
                if (failure == null) {
                    // RetrofitError is unchecked, so it can be thrown from the callback without a
                    // declaration.
                    throw error;
                }
                failure.set(error);
            }
        };
    }
}
