/*
 * Drives the travel alarm screens end to end: the list, the editor for new and existing alarms,
 * delete, and error and rotation cases. Users log in either through the login screen or directly
 * through CurrentUser.login. Screens are chained by building each next activity from the intent
 * the previous one started, found by class with next. Chip fields are filled by typing and taking
 * the first suggestion. Results are checked in the UI and also by fetching the user's alarms over
 * HTTP from the REST API, so the sent fields are seen as the server stored them. Waits go through
 * Backend.idleUntil, because the requests finish asynchronously.
 */
package com.belnerex.pirateship.alarms_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnerex.pirateship.Backend;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.activities.AccountSettingsActivity;
import com.belnerex.pirateship.activities.LoginActivity;
import com.belnerex.pirateship.activities.MainActivity;
import com.belnerex.pirateship.adapters.MenuAdapter;
import com.belnerex.pirateship.alarms_new.alarm_edit.AlarmEditActivity;
import com.belnerex.pirateship.alarms_new.alarm_edit.FilterTagSupport;
import com.belnerex.pirateship.business.CurrentUser;
import com.belnerex.pirateship.views.tcandroidviewslib.InputBox;
import com.belnerex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** Travel alarms (issue 9): list, create, edit, delete, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsJobTest {

    @Before
    public void setUp() throws Exception {
        Backend.restart();
    }

    @Test
    public void newAlertRowAsksForLoginThenShowsTheEmptyList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapFirstMenuRow(main, MenuAdapter.ALERTS_SECTION);
        Intent toLogin = next(main, LoginActivity.class);
        // Being logged out, the alerts row sends the user to login, with open_alarms telling the
        // login screen where to go afterwards.
        assertTrue(toLogin.getBooleanExtra("open_alarms", false));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        // The login tab is chosen first. The looper is then idled so the next tap is not dropped
        // by the debouncer.
        login.findViewById(R.id.login_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the tap debouncer lets the next tap through
        ((InputBox) login.findViewById(R.id.login_username_or_email)).getEditText().setText("anna");
        ((InputBox) login.findViewById(R.id.login_password)).getEditText().setText("secret123");
        login.findViewById(R.id.button_login).performClick();
        // Login finishes its screen once the server accepts the credentials; the list is then
        // taken from the intent it started.
        Backend.idleUntil(login::isFinishing);

        AlarmListActivity list = open(AlarmListActivity.class, next(login, AlarmListActivity.class)).get();
        // A fresh user has no alarms, so the empty screen shows instead of cards.
        Backend.idleUntil(() -> list.findViewById(R.id.layoutEmptyScreen).isShown());
    }

    @Test
    public void accountSettingsRowListsTheAlarmCards() {
        loginAs("max");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first row of More is the account row, which opens AccountSettingsActivity; its
        // travelAlert view leads on to the list.
        tapFirstMenuRow(main, MenuAdapter.MORE_SECTION);
        Activity settings = open(AccountSettingsActivity.class, next(main, AccountSettingsActivity.class)).get();
        settings.findViewById(R.id.travelAlert).performClick();
        AlarmListActivity list = open(AlarmListActivity.class, next(settings, AlarmListActivity.class)).get();
        RecyclerView cards = list.findViewById(R.id.recyclerAlarmList);
        Backend.idleUntil(() -> cards.getChildCount() == 1);
        View card = cards.getChildAt(0);
        assertEquals("Summer sun", text(card, R.id.textTitleInfo));
        assertEquals("Munich", text(card, R.id.textFromValue));
        assertEquals("Mallorca", text(card, R.id.textToValue));
        // The card joins months with "; " while the editor's chips read "July, August", as the
        // edit test shows.
        assertEquals("July; August", text(card, R.id.textWhenValue));
        assertEquals("400 EUR", text(card, R.id.textBudgetValue));
    }

    @Test
    public void createFromSuggestionsSendsTheFormFieldsAndTheListShowsIt() throws Exception {
        loginAs("anna");
        // A null intent lets Robolectric supply a default one, so the list opens with no extras.
        ActivityController<AlarmListActivity> listCtl = open(AlarmListActivity.class, null);
        AlarmListActivity list = listCtl.get();
        Backend.idleUntil(() -> list.findViewById(R.id.layoutEmptyScreen).isShown());
        list.findViewById(R.id.fab).performClick();
        // The list is paused and stopped while the editor is in front, and is resumed later so
        // that it reloads.
        listCtl.pause().stop();
        AlarmEditActivity edit = openEditor(next(list, AlarmEditActivity.class));

        // Saving with an empty name moves focus to the name field and keeps the editor open.
        edit.findViewById(R.id.buttonSaveAlarm).performClick();
        assertTrue(edit.findViewById(R.id.text_name).isFocused());
        assertFalse(edit.isFinishing());

        pick(edit, R.id.alert_departure_airport, R.id.recycler_departure_airports_tags, "Mun");
        pick(edit, R.id.alert_destination, R.id.recycler_destinations_tags, "Mall");
        pick(edit, R.id.alert_months, R.id.recycler_alert_months_tags, "Mar");
        ((TextView) edit.findViewById(R.id.text_max_price)).setText("450");
        RecyclerView tags = edit.findViewById(R.id.recyclerAdditionalAlarmData);
        // More than two rows must exist because the first and third switches are tapped. They show
        // up as tag_id 1 and 3 in the saved JSON.
        Backend.idleUntil(() -> tags.getChildCount() > 2);
        tags.getChildAt(0).findViewById(R.id.switchData).performClick();
        tags.getChildAt(2).findViewById(R.id.switchData).performClick();
        // The 19-character prefix is an empty travel_alarms array, so the failed save sent
        // nothing.
        assertEquals("{\"travel_alarms\":[]", serverAlarms().substring(0, 19)); // the empty name sent nothing
        ((TextView) edit.findViewById(R.id.text_name)).setText("Spring");
        edit.findViewById(R.id.buttonSaveAlarm).performClick();
        Backend.idleUntil(edit::isFinishing);

        String saved = serverAlarms();
        // The budget is sent as the number 450 typed into the price field, right after the name.
        assertTrue(saved, saved.contains("\"name\":\"Spring\",\"vacation_preference_budget\":450"));
        assertTrue(saved, saved.contains("[{\"geoid\":\"1002\",\"vacation_preference_airport_name\":\"Munich\",\"vacation_preference_airport_key\":\"MUC\"}]"));
        assertTrue(saved, saved.contains("[{\"vacation_preference_destination_name\":\"Mallorca\",\"geoid\":\"2002\",\"vacation_preference_destination_key\":\"PMI\"}]"));
        // Picking "Mar" results in the time frame month 3.
        assertTrue(saved, saved.contains("\"vacation_preference_time_frames\":[{\"month\":3}]"));
        assertTrue(saved, saved.contains("\"tags\":[{\"tag_id\":1,") && saved.contains("},{\"tag_id\":3,"));

        // Bringing the list back to the front reloads it, and the new card shows the saved name.
        listCtl.restart().start().resume();
        RecyclerView cards = list.findViewById(R.id.recyclerAlarmList);
        Backend.idleUntil(() -> cards.getChildCount() == 1);
        assertEquals("Spring", text(cards.getChildAt(0), R.id.textTitleInfo));
    }

    @Test
    public void editComesFilledAndSavesWithPut() throws Exception {
        loginAs("max");
        ActivityController<AlarmListActivity> listCtl = open(AlarmListActivity.class, null);
        AlarmListActivity list = listCtl.get();
        RecyclerView cards = list.findViewById(R.id.recyclerAlarmList);
        Backend.idleUntil(() -> cards.getChildCount() == 1);
        cards.getChildAt(0).findViewById(R.id.cardView).performClick();
        listCtl.pause().stop();
        // Opened from a card, the editor gets the existing alarm through the intent.
        AlarmEditActivity edit = openEditor(next(list, AlarmEditActivity.class));

        TextView name = edit.findViewById(R.id.text_name);
        assertEquals("Summer sun", name.getText().toString());
        assertEquals("Munich", tags(edit, R.id.alert_departure_airport));
        assertEquals("Mallorca", tags(edit, R.id.alert_destination));
        assertEquals("July, August", tags(edit, R.id.alert_months));
        assertEquals("400", ((TextView) edit.findViewById(R.id.text_max_price)).getText().toString());
        name.setText("Winter sun");
        edit.findViewById(R.id.buttonSaveAlarm).performClick();
        Backend.idleUntil(edit::isFinishing);

        String saved = serverAlarms();
        // The saved alarm keeps vacation_preference_id 500 and only the name changes; the budget
        // stays 400.
        assertTrue(saved, saved.contains("\"travel_alarms\":[{\"vacation_preference_id\":500,\"name\":\"Winter sun\",\"vacation_preference_budget\":400"));
        // The months come back in order as 7 and 8, followed by the tags the alarm already had.
        assertTrue(saved, saved.contains("\"vacation_preference_time_frames\":[{\"month\":7},{\"month\":8}],\"tags\":[{\"tag_id\":1,"));
        listCtl.restart().start().resume();
        Backend.idleUntil(() -> cards.getChildCount() == 1 && "Winter sun".equals(text(cards.getChildAt(0), R.id.textTitleInfo)));
    }

    @Test
    public void deleteAfterConfirmationLeavesTheEmptyScreen() throws Exception {
        loginAs("max");
        AlarmListActivity list = open(AlarmListActivity.class, null).get();
        RecyclerView cards = list.findViewById(R.id.recyclerAlarmList);
        Backend.idleUntil(() -> cards.getChildCount() == 1);
        cards.getChildAt(0).findViewById(R.id.buttonDismiss).performClick();
        // android.R.id.button1 is the dialog's positive button, which confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Backend.idleUntil(() -> list.findViewById(R.id.layoutEmptyScreen).isShown());
        // After the delete, the user's server list is an empty array again.
        assertEquals("{\"travel_alarms\":[]", serverAlarms().substring(0, 19));
    }

    @Test
    public void chipsAreAtMostFiveAndAChipPickedTwiceCountsOnce() throws Exception {
        loginAs("anna");
        AlarmEditActivity edit = openEditor(new Intent(RuntimeEnvironment.getApplication(), AlarmEditActivity.class));
        // Six picks of the first month suggestion for "r" leave only five chips, the first five
        // months matching, so the sixth pick adds none.
        for (int i = 0; i < 6; i++) {
            pick(edit, R.id.alert_months, R.id.recycler_alert_months_tags, "r");
        }
        assertEquals("January, February, March, April, September", tags(edit, R.id.alert_months));
        pick(edit, R.id.alert_departure_airport, R.id.recycler_departure_airports_tags, "Lon");
        // The same airport is picked twice but ends up as a single chip, and a single airport is
        // sent.
        pick(edit, R.id.alert_departure_airport, R.id.recycler_departure_airports_tags, "Lon");
        assertEquals("London Heathrow", tags(edit, R.id.alert_departure_airport));

        ((TextView) edit.findViewById(R.id.text_name)).setText("Chips");
        edit.findViewById(R.id.buttonSaveAlarm).performClick();
        Backend.idleUntil(edit::isFinishing);
        String saved = serverAlarms();
        // Picking London Heathrow results in geoid 1008 and key LHR.
        assertTrue(saved, saved.contains("\"vacation_preference_airports\":[{\"geoid\":\"1008\","));
        assertTrue(saved, saved.contains("\"vacation_preference_airport_key\":\"LHR\"}],"));
        assertTrue(saved, saved.contains("[{\"month\":1},{\"month\":2},{\"month\":3},{\"month\":4},{\"month\":9}]"));
    }

    @Test
    public void failedPreferencesStillShowTheFormAndSaySo() throws Exception {
        loginAs("anna");
        // The StubServer on port 8765 is started and stopped at once before the editor opens. The
        // preferences load then fails, and the check is on the error toast, not the form.
        StubServer.start(8765).stop();
        openEditor(new Intent(RuntimeEnvironment.getApplication(), AlarmEditActivity.class));
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void turningBeforeThePreferencesAnswerKeepsTheSavedChecks() throws Exception {
        loginAs("max");
        AlarmListActivity list = open(AlarmListActivity.class, null).get();
        RecyclerView cards = list.findViewById(R.id.recyclerAlarmList);
        Backend.idleUntil(() -> cards.getChildCount() == 1);
        cards.getChildAt(0).findViewById(R.id.cardView).performClick();
        Intent intent = next(list, AlarmEditActivity.class);
        ActivityController<AlarmEditActivity> editCtl;
        // The server holds its answer to the preferences request until the screen has turned.
        synchronized (ReflectionHelpers.getField(StubServer.start(8765), "store")) {
            editCtl = open(AlarmEditActivity.class, intent);
            editCtl.recreate();
        }
        RecyclerView settings = editCtl.get().findViewById(R.id.recyclerAdditionalAlarmData);
        Backend.idleUntil(() -> settings.getChildCount() > 0);
        // After the turn, the first setting is still checked, taken from the saved alarm rather
        // than lost with the first instance.
        assertTrue(((CompoundButton) settings.getChildAt(0).findViewById(R.id.switchData)).isChecked());
    }

    // ---- steps ----

    private static void loginAs(String user) {
        // Logs in without the UI, and waits until CurrentUser reports a logged-in user before the
        // test goes on.
        CurrentUser.login(user, "secret123", RuntimeEnvironment.getApplication());
        Backend.idleUntil(CurrentUser::isLoggedIn);
    }

    /** Taps the first row of a side-menu section ("new alert" in the alerts, "account" in More). */
    private static void tapFirstMenuRow(MainActivity main, int section) {
        ListView menu = main.findViewById(R.id.menu_drawer);
        MenuAdapter sections = (MenuAdapter) ((HeaderViewListAdapter) menu.getAdapter()).getWrappedAdapter();
        // The first row of a section sits one past its header; header views of the ListView come
        // before everything.
        int row = menu.getHeaderViewsCount() + sections.getGlobalPositionForHeader(section) + 1;
        // A real row view from the adapter is passed, not null, so the click handler gets the row
        // view.
        menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, 0);
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the returned controller's
        // activity is already in front.
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static AlarmEditActivity openEditor(Intent intent) {
        AlarmEditActivity edit = open(AlarmEditActivity.class, intent).get();
        // The editor counts as ready once its scroll view is shown.
        Backend.idleUntil(() -> edit.findViewById(R.id.scrollView).isShown());
        return edit;
    }

    /** The next screen this one started, of the given class (other intents, e.g. permission prompts, skipped). */
    private static Intent next(Activity from, Class<?> type) {
        // This drains the started-intent queue. Intents of other classes are dropped on the way,
        // so a later call cannot find them.
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            // Implicit intents have no component and are skipped.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    /** Types into a chip field and taps the first suggestion. */
    private static void pick(Activity edit, int field, int suggestions, String typed) {
        ((FilterTagSupport) edit.findViewById(field)).getEtSearch().setText(typed);
        RecyclerView list = edit.findViewById(suggestions);
        // The code waits for suggestions, taps the first, then waits until the list is empty, so
        // each chip is committed before the next step.
        Backend.idleUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        Backend.idleUntil(() -> list.getChildCount() == 0);
    }

    private static String tags(Activity edit, int field) {
        return ((FilterTagSupport) edit.findViewById(field)).getTagsAsString();
    }

    private static String text(View card, int id) {
        // Trimmed so the card values compare without their surrounding whitespace.
        return ((TextView) card.findViewById(id)).getText().toString().trim();
    }

    /** The travel alarms the server holds for the logged-in user, as it answers them. */
    private static String serverAlarms() throws Exception {
        // The URL is the REST API domain and base path from resources, plus the travel-alarms
        // profile path.
        URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.rest_api_domain)
                + RuntimeEnvironment.getApplication().getString(R.string.rest_api_base_path) + "/user/profile/travel-alarms");
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        // The current user's access token goes into the O-Authorization header in OAuth form, so
        // the answer is that user's alarms.
        c.setRequestProperty("O-Authorization", "OAuth oauth_token=\"" + CurrentUser.getUser().getAccessToken().getToken() + "\"");
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
            // With the "\\A" delimiter the whole body is one token. An empty body makes next()
            // throw NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }
}
