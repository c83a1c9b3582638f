/*
 * Tests push setup and push handling. Starting MainActivity registers the device token and topic
 * subscriptions with the backend, and a later start with that state already stored sends nothing
 * until the token-refresh service runs. A message handled by PirateFcmIntentService posts a
 * notification whose tap intent opens either the deal in PostActivity or the page URL in a view
 * intent, and either path records a "push_opened" analytics event. Server state is read through
 * SettingsJobTest's serverState and serverTopics helpers on the server that Backend.restart
 * returns, which setUp resets before each test.
 */
package com.belnerex.pirateship.firebase_push;

import static com.belnerex.pirateship.activities.SettingsJobTest.dropStarted;
import static com.belnerex.pirateship.activities.SettingsJobTest.serverState;
import static com.belnerex.pirateship.activities.SettingsJobTest.serverTopics;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.Backend;
import com.belnerex.pirateship.activities.MainActivity;
import com.belnerex.pirateship.activities.PostActivity;
import com.belnerex.pirateship.fragments.ListFragment;
import com.belnerex.pirateship.rest.models.Post;
import com.belnerex.pirateship.R;
import com.belnerex.stubserver.StubServer;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** Job 15: device registration on start and on token refresh; a push becomes a notification that opens its deal or page. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {
    /**
     * The server from the latest Backend.restart; it is reassigned within a test so that later
     * reads see the fresh server's state.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.restart();
    }

    @SuppressWarnings("unchecked")
    private JsonObject registration() {
        // Reads the server's "mobileDevices" map and returns its first entry, or null while no
        // device has registered.
        Map<String, JsonObject> devices = (Map<String, JsonObject>) serverState(server, "mobileDevices");
        return devices.isEmpty() ? null : devices.values().iterator().next();
    }

    @SuppressWarnings("unchecked")
    private Integer counted(String event) {
        // The count the server recorded for an analytics event name, or null when it has recorded
        // none.
        return ((Map<String, Integer>) serverState(server, "analytics")).get(event);
    }

    /** The notification a push message becomes, as the messaging library hands it to the app's service. */
    private static Notification push(String... data) {
        // Fixed title, body and tag extras come first. The data arguments follow as alternating
        // keys and values: push("type", "0", "post_id", "3") adds type=0 and post_id=3, so the
        // argument count must be even or data[i + 1] runs past the end.
        Intent message = new Intent(RuntimeEnvironment.getApplication(), PirateFcmIntentService.class)
                .putExtra("gcm.notification.title", "Deal of the day").putExtra("gcm.notification.body", "Flights to Lisbon")
                .putExtra("gcm.notification.tag", "deal");
        for (int i = 0; i < data.length; i += 2) {
            message.putExtra(data[i], data[i + 1]);
        }
        // startCommand with flags 0 and start id 1 makes the service handle the message Intent it
        // was built with.
        Robolectric.buildService(PirateFcmIntentService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns the first notification the manager holds; each test starts from a restarted
        // backend and posts at most one push.
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void startRegistersTheDeviceOnceAndTokenRefreshRegistersItAgain() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Registration is done once the server holds a device and both topic status flags are true
        // in shared preferences, which the app sets after subscribing.
        Backend.idleUntil(() -> registration() != null && ApplicationController.getSharedPreferences().getBoolean(TopicType.ERROR_FARE.getSharedPreferencesStatusKey(), false)
                && ApplicationController.getSharedPreferences().getBoolean(TopicType.SPECTACULAR.getSharedPreferencesStatusKey(), false));
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, registration().get("push_token").getAsString());
        // The registration also carries the app's version string, here "2.8.5".
        assertEquals("2.8.5", registration().get("version").getAsString());
        assertTrue(serverTopics(server).get(RuntimeEnvironment.getApplication().getString(R.string.topic_error_fare)));

        // A later start on a fresh server: the device is known, nothing is sent again.
        server = Backend.restart();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListFragment feed = (ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_activity_container);
        // Waiting for both post lists to load gives start-up requests time to run, so the two null
        // checks below are not passed merely by being early.
        Backend.idleUntil(() -> feed.getResultsAdapter().getPosts() != null && feed.getFeaturedAdapter().getVoucherPosts() != null);
        assertNull(registration());
        assertNull(serverTopics(server));

        // The token-refresh service re-sends the same token and topics, so the empty server gains
        // a registration again.
        Robolectric.buildService(PirateFcmIdService.class).create().startCommand(0, 1);
        Backend.idleUntil(() -> registration() != null && ApplicationController.getSharedPreferences().getBoolean(TopicType.ERROR_FARE.getSharedPreferencesStatusKey(), false)
                && ApplicationController.getSharedPreferences().getBoolean(TopicType.SPECTACULAR.getSharedPreferencesStatusKey(), false));
        assertEquals(token, registration().get("push_token").getAsString());
    }

    @Test
    public void aPushForADealOpensTheDealAndIsCounted() {
        // Type "0" with a post_id makes a deal push; every value travels as a string, as in a real
        // message.
        Notification notification = push("type", "0", "post_id", "3", "mobile_notification_id", "77");
        assertEquals("Flights to Lisbon", shadowOf(notification).getContentText());
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("3", tapped.getStringExtra("post_id"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
        Intent started = shadowOf(main).getNextStartedActivity();
        // MainActivity may start other activities on launch; these are skipped until the one aimed
        // at PostActivity. Intents with no component are passed over without a null dereference.
        while (started != null && !PostActivity.class.getName().equals(started.getComponent() != null ? started.getComponent().getClassName() : null)) {
            started = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(3, ((Post) started.getParcelableExtra("post")).getPostId());
        // The open is counted on the server asynchronously, so the test waits for the count rather
        // than asserting it at once.
        Backend.idleUntil(() -> counted("push_opened") != null);
    }

    @Test
    public void aPushForAPageOpensThePageNotADeal() {
        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).setup();
        // Activities started during setup are dropped, so the next started Intent comes from the
        // push alone.
        dropStarted(running.get());
        String page = RuntimeEnvironment.getApplication().getString(R.string.web_domain) + "/summer-sale";
        // newIntent hands the tap Intent to the already running MainActivity, as when a
        // notification is tapped while the app is open.
        running.newIntent(shadowOf(push("type", "1", "page_url", page).contentIntent).getSavedIntent());
        Intent started = shadowOf(running.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(page, started.getDataString());
        // Only the view Intent is started; a page push opens no PostActivity as well.
        assertNull(shadowOf(running.get()).getNextStartedActivity());
        Backend.idleUntil(() -> counted("push_opened") != null);
    }
}
