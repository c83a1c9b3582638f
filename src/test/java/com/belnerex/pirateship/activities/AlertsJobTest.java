/*
 * Drives the alert welcome, form and list activities under Robolectric against a freshly restarted
 * server replacement, with the device registered before each test. Each test acts through the
 * views (clicks, text input, spinner selections) and waits with Backend.idleUntil for the app's
 * asynchronous answers. It then checks both the feeds the server holds, read over HTTP at the
 * device's feed endpoint, and the copies the app keeps through Device.getFeeds. Feeds used as
 * starting data are saved through Device.addOrUpdateFeed, the same path the form uses, so they
 * carry the ids the server gives them.
 */
package com.belnerex.pirateship.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belnerex.pirateship.Backend;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.business.Currencies;
import com.belnerex.pirateship.business.Device;
import com.belnerex.pirateship.business.Feed;
import com.belnerex.pirateship.rest.models.Continent;
import com.belnerex.pirateship.rest.models.Currency;
import com.belnerex.pirateship.rest.models.Month;
import com.belnerex.pirateship.rest.models.Post;
import com.belnerex.pirateship.views.tcandroidviewslib.InputBox;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Issue 11: the deal-alert screens, started by intent, against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertsJobTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set once registration has answered; feedsOnServer builds its URL from it, so it must be
     * filled before any test reads the server.
     */
    private String deviceId;

    /**
     * Order matters: the restart clears the previous test's preferences and registration state, so
     * getDevice afterwards registers anew with the fresh server.
     */
    @Before
    public void setUp() throws Exception {
        // Spinners report a selection as on Android, once laid out, not at once on setSelection.
        Backend.restart();
        // The device registers with /device on first use, as the app's menu does.
        Device.getDevice();
        // getDeviceId stays null until the registration answer is handled on the main looper.
        Backend.idleUntil(() -> Device.getDevice().getDeviceId() != null);
        deviceId = Device.getDevice().getDeviceId();
    }

    @Test
    public void welcomeOkCloses() {
        Activity welcome = Robolectric.buildActivity(AlertWelcomeActivity.class, new Intent()).setup().get();
        welcome.findViewById(R.id.okay).performClick();
        // Checked with no idling in between, so finishing must happen within the click itself.
        assertTrue(welcome.isFinishing());
        // Lets ButterKnife's click debouncer enable clicks again for the tests after this one.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void createAlertSendsTheFormValues() throws Exception {
        Activity form = openForm(new Intent());
        // An intent without a feed extra opens the form for a new alert.
        assertEquals("New alert", title(form));
        assertEquals(View.VISIBLE, form.findViewById(R.id.push_enabled_container).getVisibility());

        form.findViewById(R.id.submit).performClick();
        // Submitting with an empty name shows the error and sends nothing, so the server still
        // holds no feeds.
        Backend.idleUntil(() -> form.findViewById(R.id.error_message_container).getVisibility() == View.VISIBLE);
        assertEquals("Please give this alert a name.", text(form, R.id.error_message));
        assertEquals(0, feedsOnServer().size());

        ((InputBox) form.findViewById(R.id.alert_name)).setInputText("Sun");
        // Continent rows follow ids, with row r holding id r + 1: rows 1 and 2 give the [2, 3]
        // asserted below.
        toggleContinent(form, 1);
        toggleContinent(form, 2);
        // Each click switches its limit on; the matching spinners' values are sent only while it
        // is on, as the edit test shows when the date limit goes off.
        form.findViewById(R.id.price_enabled).performClick();
        form.findViewById(R.id.date_enabled).performClick();
        // Positions map to the values asserted below: price position 3 to 800, currency position 1
        // to GBP, and month positions 2 and 4 to machine months 3 and 5.
        select(form, R.id.price_max, 3);
        select(form, R.id.price_currency, 1);
        select(form, R.id.from_month, 2);
        select(form, R.id.to_month, 4);
        form.findViewById(R.id.submit).performClick();
        // Waits for the form to finish after the save request; the server and the local list are
        // read only then.
        Backend.idleUntil(form::isFinishing);

        JsonObject saved = feedsOnServer().get(0).getAsJsonObject();
        assertEquals("Sun", saved.get("device_feed_name").getAsString());
        assertTrue(saved.get("enabled").getAsBoolean());
        assertEquals(3, saved.getAsJsonObject("from_month").get("machine").getAsInt());
        assertEquals(5, saved.getAsJsonObject("to_month").get("machine").getAsInt());
        assertEquals(800, saved.get("maximum_price").getAsInt());
        assertEquals("GBP", saved.getAsJsonObject("maximum_price_currency").get("code").getAsString());
        assertEquals("[2, 3]", continentIds(saved));
        // The app's local feed list holds the new alert as well.
        assertEquals(1, Device.getFeeds(context).size());
    }

    @Test
    public void editAlertHandedInAsParcelledExtra() throws Exception {
        Feed feed = feed("Asia", 3);
        feed.setFromMonth(new Month(4, "April"));
        feed.setToMonth(new Month(6, "June"));
        feed.setMaximumPrice(700);
        feed.setMaximumPriceCurrency(new Gson().fromJson("{code: 'USD'}", Currency.class));
        // Replaced by the server's answer, which carries the feed id the edit must keep.
        feed = save(feed);
        // Currencies already cached, as after the first alert: the form selects the feed's at once.
        AtomicBoolean cached = new AtomicBoolean();
        // getCurrencies returns the cached list, or an empty one and calls the callback once
        // loaded; only the empty case needs waiting.
        if (Currencies.getCurrencies(context, () -> cached.set(true)).isEmpty()) Backend.idleUntil(cached::get);
        // The extra crosses a Parcel, as between Android processes.
        Intent handed = new Intent(context, AlertSettingsActivity.class).putExtra("feed", feed);
        Parcel parcel = Parcel.obtain();
        handed.writeToParcel(parcel, 0);
        // Rewinds to the start before reading, or createFromParcel would begin past the written
        // data.
        parcel.setDataPosition(0);
        Activity form = openForm(Intent.CREATOR.createFromParcel(parcel));
        parcel.recycle();

        assertEquals("Edit alert", title(form));
        assertEquals("Asia", ((InputBox) form.findViewById(R.id.alert_name)).getInputText());
        // Off, as feed() leaves pushes off.
        assertFalse(((CompoundButton) form.findViewById(R.id.push_enabled)).isChecked());
        assertEquals(700, ((Spinner) form.findViewById(R.id.price_max)).getSelectedItem());
        assertEquals("USD", ((Currency) ((Spinner) form.findViewById(R.id.price_currency)).getSelectedItem()).getCode());
        // Months 4 and 6 sit at positions 3 and 5: the position is the month number minus one.
        assertEquals(3, ((Spinner) form.findViewById(R.id.from_month)).getSelectedItemPosition());
        assertEquals(5, ((Spinner) form.findViewById(R.id.to_month)).getSelectedItemPosition());
        // The saved continent 3 shows checked at row 2; continent 1 at row 0 does not.
        assertTrue(((CompoundButton) continentToggle(form, 2)).isChecked());
        assertFalse(((CompoundButton) continentToggle(form, 0)).isChecked());

        ((InputBox) form.findViewById(R.id.alert_name)).setInputText("Europe");
        // Unchecks continent 3 and checks continent 1, giving the [1] asserted below.
        toggleContinent(form, 2);
        toggleContinent(form, 0);
        // The date limit starts on because the feed has months; this click turns it off, so the
        // saved feed drops both months.
        form.findViewById(R.id.date_enabled).performClick();
        form.findViewById(R.id.submit).performClick();
        Backend.idleUntil(form::isFinishing);

        JsonArray feeds = feedsOnServer();
        // Still one feed: the edit replaced the stored one under its feed_id instead of adding
        // another.
        assertEquals(1, feeds.size());
        JsonObject saved = feeds.get(0).getAsJsonObject();
        assertEquals((int) feed.getFeedId(), saved.get("feed_id").getAsInt());
        assertEquals("Europe", saved.get("device_feed_name").getAsString());
        assertFalse(saved.has("from_month") || saved.has("to_month"));
        assertEquals(700, saved.get("maximum_price").getAsInt());
        assertEquals("USD", saved.getAsJsonObject("maximum_price_currency").get("code").getAsString());
        assertEquals("[1]", continentIds(saved));
        assertEquals("Europe", Device.getFeeds(context).get(0).getName());
    }

    @Test
    public void deleteAlertFromTheHeader() throws Exception {
        Feed feed = save(feed("Asia", 3));
        Activity form = openForm(new Intent(context, AlertSettingsActivity.class).putExtra("feed", feed));
        ViewGroup header = form.findViewById(R.id.header_button_container);
        // The last button in the header is the delete action; the test depends on that position.
        header.getChildAt(header.getChildCount() - 1).performClick();
        Backend.idleUntil(form::isFinishing);
        assertEquals(0, feedsOnServer().size());
        // Deleting removes the alert both on the server and from the app's local list.
        assertEquals(0, Device.getFeeds(context).size());
    }

    @Test
    public void alertListPagesOpensAndKeepsTheLastSeenPost() throws Exception {
        Feed feed = save(feed("Europe", 1));
        Activity list = Robolectric.buildActivity(AlertListActivity.class,
                new Intent(context, AlertListActivity.class).putExtra("feed", feed)).setup().get();
        ListView rows = list.findViewById(R.id.alert_results_list);
        // Footer rows are left out of the count: the first page shows ten posts.
        Backend.idleUntil(() -> rows.getCount() - rows.getFooterViewsCount() == 10);
        assertEquals("Europe", title(list));
        // Post 30 is in Africa: the rows come from the feed's own posts.
        assertEquals(29, ((Post) rows.getItemAtPosition(0)).getPostId());

        rows.setSelection(7);
        // Jumping near the end of the loaded rows makes the list fetch the next page, reaching 16
        // posts.
        Backend.idleUntil(() -> rows.getCount() - rows.getFooterViewsCount() == 16);

        int tapped = rows.getFirstVisiblePosition();
        // Taps the first visible row, passing its position as both position and id.
        rows.performItemClick(rows.getChildAt(0), tapped, tapped);
        // Robolectric records the started intent instead of launching the activity, so it is read
        // back here.
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(((Post) rows.getItemAtPosition(tapped)).getPostId(), ((Post) opened.getParcelableExtra("post")).getPostId());

        // Last seen is the list's top post, 29 at row 0, not the tapped one; the all-alerts feed
        // reads 29 as well.
        assertEquals(29, lastSeenPostId(Device.getFeeds(context).get(0)));
        assertEquals(29, lastSeenPostId(Feed.getAllFeed(context)));
    }

    @Test
    public void allAlertsListMergesTheFeedsAndKeepsItsOwnLastSeenPost() throws Exception {
        save(feed("Europe", 1));
        save(feed("Africa", 2));
        Activity list = Robolectric.buildActivity(AlertListActivity.class,
                new Intent(context, AlertListActivity.class).putExtra("feed", Feed.getAllFeed(context))).setup().get();
        ListView rows = list.findViewById(R.id.alert_results_list);
        Backend.idleUntil(() -> rows.getCount() - rows.getFooterViewsCount() == 10);
        assertEquals("My alerts", title(list));
        // Posts of both feeds merge, with 30 from Africa above 29 from Europe.
        assertEquals(30, ((Post) rows.getItemAtPosition(0)).getPostId());
        assertEquals(29, ((Post) rows.getItemAtPosition(1)).getPostId());
        // Opening the merged list marks 30 seen on the all-alerts feed only; the Europe feed still
        // has none, read as -1.
        assertEquals(30, lastSeenPostId(Feed.getAllFeed(context)));
        assertEquals(-1, lastSeenPostId(Device.getFeeds(context).get(0)));
    }

    /** A feed on one continent, pushes off. */
    private static Feed feed(String name, int continentId) {
        Feed feed = new Feed();
        feed.setName(name);
        Continent continent = new Continent();
        continent.setContinentId(continentId);
        feed.setContinents(new ArrayList<>());
        feed.getContinents().add(continent);
        return feed;
    }

    /** Saves the feed through the app, as the form does. */
    private Feed save(Feed feed) {
        // A one-slot array lets the anonymous callback hand its answer out.
        Feed[] saved = new Feed[1];
        Device.addOrUpdateFeed(feed, context, new Callback<Feed>() {
            @Override
            public void success(Feed answer, Response response) {
                saved[0] = answer;
            }

            @Override
            public void failure(RetrofitError error) {
                // Rethrows the unchecked Retrofit error, so a failed save surfaces as an exception
                // rather than a silent wait.
                throw error;
            }
        });
        Backend.idleUntil(() -> saved[0] != null);
        return saved[0];
    }

    /** Opens the form and waits for the continents and currencies it loads. */
    private static Activity openForm(Intent intent) {
        Activity form = Robolectric.buildActivity(AlertSettingsActivity.class, intent).setup().get();
        // Ready once six continent rows and three currencies are shown; the form's selections and
        // checks need both lists filled.
        Backend.idleUntil(() -> ((ViewGroup) form.findViewById(R.id.continent_container)).getChildCount() == 6
                && ((Spinner) form.findViewById(R.id.price_currency)).getCount() == 3);
        return form;
    }

    private static View continentToggle(Activity form, int row) {
        // Each row holds its toggle as the child tagged "chooser".
        return ((ViewGroup) form.findViewById(R.id.continent_container)).getChildAt(row).findViewWithTag("chooser");
    }

    private static void toggleContinent(Activity form, int row) {
        continentToggle(form, row).performClick();
    }

    private static void select(Activity form, int spinner, int position) {
        ((Spinner) form.findViewById(spinner)).setSelection(position);
        // The choice is reported once the spinner is laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static String title(Activity activity) {
        // The header title lives on PoppableActionBarActivity, so only activities extending it can
        // be passed.
        return ((PoppableActionBarActivity) activity).headerTitle.getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int lastSeenPostId(Feed feed) {
        // Read from the feed's Gson tree; Gson leaves null fields out, so a feed without a last
        // seen post gives -1.
        JsonElement id = new Gson().toJsonTree(feed).getAsJsonObject().get("lastSeenPostId");
        return id == null ? -1 : id.getAsInt();
    }

    private static String continentIds(JsonObject feed) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (JsonElement continent : feed.getAsJsonArray("continents")) {
            ids.add(continent.getAsJsonObject().get("continent_id").getAsInt());
        }
        return ids.toString();
    }

    private JsonArray feedsOnServer() throws Exception {
        // Fetches the device's feed list straight from the server, with a URL built from the same
        // resource strings the app uses.
        URL url = new URL(context.getString(R.string.rest_api_domain) + context.getString(R.string.rest_api_base_path) + "/device/" + deviceId + "/feed");
        try (InputStreamReader reader = new InputStreamReader(url.openStream(), "UTF-8")) {
            return JsonParser.parseReader(reader).getAsJsonArray();
        }
    }
}
