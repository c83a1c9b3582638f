/*
 * Checks how CurrentUser.getUser treats a cached user marked soft-expired. It returns the cached
 * copy at once, and in the background either replaces it with the server's version, drops it, or
 * keeps it. The tests put an older copy of the user back into the ApplicationController object
 * cache under CACHE_KEY and then wait for the outcome with Backend.idleUntil.
 */
package com.belnerex.pirateship.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.Backend;
import com.belnerex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The cached user is the login state: a soft-expired one is refreshed from /user, or dropped when the server no longer knows it. */
@RunWith(RobolectricTestRunner.class)
public class CurrentUserJobTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The restarted StubServer is kept so the second test can stop it.
        server = Backend.restart();
    }

    @Test
    public void softExpiredUserIsRefreshedOrLoggedOut() throws Exception {
        CurrentUser.login("anna", "secret123", RuntimeEnvironment.getApplication());
        Backend.idleUntil(CurrentUser::isLoggedIn);
        // This copy still has username anna and becomes the stale entry once the name changes on
        // the server.
        com.belnerex.pirateship.rest.models.CurrentUser stale = CurrentUser.getUser();
        CurrentUser.updateUserAccount(null, "annie", null, null, null, RuntimeEnvironment.getApplication());
        Backend.idleUntil(() -> "annie".equals(CurrentUser.getUser().getUsername()));

        // The stale copy is put back with the arguments 0 and true, the soft-expired case named in
        // the class comment.
        ApplicationController.getObjectCache().put(CurrentUser.CACHE_KEY, stale, 0, true);
        // The stale copy is served right away, and the refresh later yields the server's "annie".
        assertEquals("anna", CurrentUser.getUser().getUsername());
        Backend.idleUntil(() -> "annie".equals(CurrentUser.getUser().getUsername()));

        // After the restart the server no longer knows this user, so the same stale entry leads to
        // logout.
        Backend.restart();
        ApplicationController.getObjectCache().put(CurrentUser.CACHE_KEY, stale, 0, true);
        Backend.idleUntil(() -> !CurrentUser.isLoggedIn());
    }

    @Test
    public void softExpiredUserStaysWhenTheServerCannotBeReached() {
        CurrentUser.login("anna", "secret123", RuntimeEnvironment.getApplication());
        Backend.idleUntil(CurrentUser::isLoggedIn);
        com.belnerex.pirateship.rest.models.CurrentUser stale = CurrentUser.getUser();
        // With the server stopped, the refresh request cannot get an answer.
        server.stop();

        ApplicationController.getObjectCache().put(CurrentUser.CACHE_KEY, stale, 0, true);
        CurrentUser.getUser();
        // A RestApi log entry shows the refresh ran and failed; the user stays logged in with the
        // stale copy.
        Backend.idleUntil(() -> !ShadowLog.getLogsForTag("RestApi").isEmpty());
        assertTrue(CurrentUser.isLoggedIn());
    }
}
