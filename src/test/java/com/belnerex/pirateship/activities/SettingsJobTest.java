/*
 * Tests the settings screen reached from the side menu, with the Backend restarted before each
 * test and its server kept so push topic subscriptions can be read back. serverState reads the
 * server's private store by reflection and is also used by FeedJobTest. serverTopics narrows that
 * store to this install's token. The first test goes from the feed through the menu to settings
 * and back, checking that a topic change reaches the server and that the images switch hides
 * thumbnails. The second stops the server so a topic change fails and the switch is set back.
 */
package com.belnerex.pirateship.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.Backend;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.adapters.MenuAdapter;
import com.belnerex.pirateship.firebase_push.TopicType;
import com.belnerex.pirateship.fragments.ListFragment;
import com.belnerex.stubserver.StubServer;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;

/** Job 13: settings (images off, push topics, version), reached from the side menu's More rows. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
    /**
     * The server from the latest restart; a test that restarts the Backend replaces it.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.restart();
    }

    /** Clicks as a user does: the next click comes later, after ButterKnife's debounce has ended. */
    static void tap(View view) {
        view.performClick();
        // Idling runs the tasks posted on the main looper, including the end of the debounce, so
        // the next click is not swallowed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drops the screens started so far (such as the start's storage permission request). */
    public static void dropStarted(android.app.Activity activity) {
        // Ends at the first null; any intent read afterwards was started after this call.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // Each call takes one.
        }
    }

    /** Taps a row of the side menu's More section; returns the screen it starts. */
    static Intent openMore(MainActivity main, int row) {
        ListView menu = main.findViewById(R.id.menu_drawer);
        MenuAdapter adapter = (MenuAdapter) ((HeaderViewListAdapter) menu.getAdapter()).getWrappedAdapter();
        dropStarted(main);
        // Position = list header views + the More header's position + 1 to pass that header + row;
        // with 1 header view, the header at 12 and row 0, that is 14.
        menu.performItemClick(null, menu.getHeaderViewsCount() + adapter.getGlobalPositionForHeader(MenuAdapter.MORE_SECTION) + 1 + row, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    /** The server's topic subscriptions for this install's push token. */
    @SuppressWarnings("unchecked")
    public static Map<String, Boolean> serverTopics(StubServer server) {
        // The topics map is keyed by push token; null when the server holds nothing for this
        // token.
        return ((Map<String, Map<String, Boolean>>) serverState(server, "topics")).get(FirebaseInstanceId.getInstance().getToken());
    }

    /** A field of the server replacement's state (its Store). */
    public static Object serverState(StubServer server, String name) {
        try {
            // Reads the private store field, then the named field from the store's class; any
            // reflective failure becomes an AssertionError and fails the test.
            Field store = StubServer.class.getDeclaredField("store");
            store.setAccessible(true);
            Field field = store.getType().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(store.get(server));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Of the feed rows on screen, how many show a thumbnail (-1 while no row is on screen). */
    private static int shownThumbnails(ListView list) {
        int rows = 0, shown = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View thumbnail = list.getChildAt(i).findViewById(R.id.thumbnail);
            rows += thumbnail != null ? 1 : 0;
            shown += thumbnail != null && thumbnail.getVisibility() == View.VISIBLE ? 1 : 0;
        }
        // Returns -1 until some row has a thumbnail view, so waits for >0 or ==0 need rows on
        // screen.
        return rows == 0 ? -1 : shown;
    }

    @Test
    public void settingsFromMenuTurnImagesOffAndUnsubscribeATopic() throws Exception {
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        ListFragment feed = (ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_activity_container);
        Backend.idleUntil(() -> feed.getResultsAdapter().getPosts() != null && !feed.getResultsAdapter().getPosts().isEmpty());
        ListView list = main.findViewById(R.id.results);
        Backend.idleUntil(() -> shownThumbnails(list) > 0);
        // Waits until both topics' status keys are set, before settings reads the switches.
        Backend.idleUntil(() -> ApplicationController.getSharedPreferences().getBoolean(TopicType.ERROR_FARE.getSharedPreferencesStatusKey(), false)
                && ApplicationController.getSharedPreferences().getBoolean(TopicType.SPECTACULAR.getSharedPreferencesStatusKey(), false));

        Intent intent = openMore(main, MenuAdapter.MORE_SECTION_SETTINGS_POSITION);
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // Main is paused and stopped as when settings covers it, then restarted at the end.
        mainController.pause().stop();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        assertTrue(((TextView) settings.findViewById(R.id.version_information)).getText().toString().contains("2.8.5"));

        CompoundButton errorFare = settings.findViewById(R.id.switch_error_fare);
        assertTrue(errorFare.isChecked());
        errorFare.performClick();
        // The wait needs the stored setting off and its status key set before the server's topics
        // are read.
        Backend.idleUntil(() -> !ApplicationController.getSharedPreferences().getBoolean(TopicType.ERROR_FARE.getSharedPreferencesKey(), true)
                && ApplicationController.getSharedPreferences().getBoolean(TopicType.ERROR_FARE.getSharedPreferencesStatusKey(), false));
        // The server now has error fare unsubscribed, while spectacular stays subscribed.
        assertFalse(serverTopics(server).get(settings.getString(R.string.topic_error_fare)));
        assertTrue(serverTopics(server).get(settings.getString(R.string.topic_spectacular)));

        settings.findViewById(R.id.switch_deactivate_images).performClick();
        tap(settings.findViewById(R.id.back_button));
        assertTrue(settings.isFinishing());
        // Back on the feed, the images setting hides every thumbnail on screen.
        mainController.restart().resume();
        Backend.idleUntil(() -> shownThumbnails(list) == 0);
    }

    @Test
    public void failedTopicChangeFlipsTheSwitchBack() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CompoundButton spectacular = settings.findViewById(R.id.switch_spectacular);
        assertTrue(spectacular.isChecked());
        server.stop();
        // With the server down, the switch turns off at once, the failure turns it back on and the
        // stored setting stays true.
        spectacular.performClick();
        assertFalse(spectacular.isChecked());
        Backend.idleUntil(spectacular::isChecked);
        assertTrue(ApplicationController.getSharedPreferences().getBoolean(TopicType.SPECTACULAR.getSharedPreferencesKey(), true));
        server = Backend.restart();
        // With the server back, the same tap goes through and the switch stays off.
        spectacular.performClick();
        // Waits until the server holds topics for this token.
        Backend.idleUntil(() -> serverTopics(server) != null);
        assertFalse(spectacular.isChecked());
        assertFalse(serverTopics(server).get(settings.getString(R.string.topic_spectacular)));
    }
}
