/*
 * Runs end-to-end tests of the flight and hotel search forms in UnifiedSearchActivity, and holds
 * the helpers that the other search tests import. A test reaches a form through the side menu of
 * MainActivity. It waits for the named Booking row to load, clicks it, and builds the search
 * activity from the Intent that the click started. Airports are filled from the server's
 * autocomplete suggestions, and Search is pressed. The URL of the activity launched next is then
 * compared with the expected booking URL, which embeds today's date as yyyy-MM-dd. One test holds
 * the server back to check that a late answer for older text leaves the suggestion list empty.
 */
package com.belnerex.pirateship.unified_search.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.belnerex.pirateship.Backend;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.activities.MainActivity;
import com.belnerex.pirateship.rest.models.Booking;
import com.belnerex.pirateship.unified_search.activities.UnifiedSearchActivity;
import com.belnerex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class FlightSearchJobTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test method, so each test starts with Backend.restart().
        Backend.restart();
    }

    /** Taps the side menu's booking row of that name and starts the screen it asks for. */
    public static UnifiedSearchActivity openFromMenu(String name) {
        // setup() takes the activity through create, start and resume, so its menu exists and its
        // loading has begun before the wait below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = (ListView) main.findViewById(R.id.menu_drawer);
        // Menu entries arrive from the server asynchronously, so the lookup is repeated until the
        // named row appears. The index is then computed once more because the lambda cannot hand
        // it out.
        Backend.idleUntil(() -> row(menu.getAdapter(), name) >= 0);
        int row = row(menu.getAdapter(), name);
        // A null view is enough: the click is dispatched to the list's item-click listener by
        // position and id.
        menu.performItemClick(null, row, menu.getAdapter().getItemId(row));
        // Robolectric records started activities instead of launching them, so the Intent is taken
        // from the shadow and the target activity is built from it by hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(UnifiedSearchActivity.class, intent).setup().get();
    }

    /**
     * Linear scan that skips any item that is not a Booking. It returns -1 when no Booking has
     * that name, which keeps the idleUntil condition false.
     */
    private static int row(ListAdapter adapter, String name) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Booking && ((Booking) adapter.getItem(i)).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** The root view of the shown page's fragment of that class. */
    public static View page(UnifiedSearchActivity activity, Class<? extends Fragment> type) {
        // Returns the view of the first fragment held by the support FragmentManager that is of
        // the given class. It fails the test if no such fragment is attached.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Types into the field until the server's suggestions arrive, then taps the first one. */
    public static void pick(AutoCompleteTextView field, String typed) {
        // The adapter is attached asynchronously, and typing before it exists would have nothing
        // to filter, so the wait comes first.
        Backend.idleUntil(() -> field.getAdapter() != null);
        field.requestFocus();
        field.setText(typed);
        // Waits until the suggestions for the typed text have reached the adapter. The dropdown is
        // then shown and idled so that a first row exists for the completion to commit.
        Backend.idleUntil(() -> field.getAdapter().getCount() > 0);
        field.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        // The tap on the first row, as the keyboard hands it on.
        field.onCommitCompletion(new CompletionInfo(0, 0, null));
    }

    /**
     * Takes the next started activity from the application's queue, so each call sees a newer
     * launch. It returns null when nothing was started since the last call.
     */
    public static String openedUrl() {
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return opened == null ? null : opened.getDataString();
    }

    /**
     * Formats in the default time zone, the same clock that the dates checked in the expected URLs
     * are based on.
     */
    static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    @Test
    public void flightSearchOpensTheBookingUrl() {
        UnifiedSearchActivity activity = openFromMenu("flights");
        // The title of the chosen Booking is expected to become the selected action bar tab.
        assertEquals("Flights", activity.getSupportActionBar().getSelectedTab().getText());
        View form = page(activity, FlightSearchFragment.class);

        pick((AutoCompleteTextView) form.findViewById(R.id.text_start_point), "Frankfurt");
        pick((AutoCompleteTextView) form.findViewById(R.id.text_end_point), "Munich");
        ((Spinner) form.findViewById(R.id.spinner_class)).setSelection(2);
        form.findViewById(R.id.button_search_flight).performClick();

        // Both dates are today, because no date was picked; the expected URL has the same day
        // twice.
        String today = day(new Date());
        assertEquals("http://localhost:8765/search/flights/FRA-MUC/" + today + "/" + today
                + "/business/2adults?utm_source=app&utm_medium=internal&utm_campaign=android&utm_content=booking%20flights",
                openedUrl());
    }

    @Test
    public void oneWayChildrenAndMissingAirports() {
        View form = page(openFromMenu("flights"), FlightSearchFragment.class);
        AutoCompleteTextView from = (AutoCompleteTextView) form.findViewById(R.id.text_start_point);

        // Only one airport chosen: Search opens nothing.
        pick(from, "Hamburg");
        // With only the departure airport set, Search must launch nothing, so openedUrl returns
        // null.
        form.findViewById(R.id.button_search_flight).performClick();
        assertNull(openedUrl());

        // One way leaves the return date out; each child adds its age group's code.
        pick((AutoCompleteTextView) form.findViewById(R.id.text_end_point), "Dusseldorf");
        // This click turns round trip off; the expected URL then carries a single date.
        form.findViewById(R.id.check_round_trip).performClick();
        ((Spinner) form.findViewById(R.id.spinner_adults_number)).setSelection(1);
        ((Spinner) form.findViewById(R.id.spinner_children_number)).setSelection(3);
        ((Spinner) form.findViewById(R.id.spinner_child_1)).setSelection(0);
        ((Spinner) form.findViewById(R.id.spinner_child_2)).setSelection(1);
        ((Spinner) form.findViewById(R.id.spinner_child_3)).setSelection(3);
        form.findViewById(R.id.button_search_flight).performClick();

        assertEquals("http://localhost:8765/search/flights/HAM-DUS/" + day(new Date())
                + "/1adults/children-1L-1S-17?utm_source=app&utm_medium=internal&utm_campaign=android&utm_content=booking%20flights",
                openedUrl());
    }

    @Test
    public void anAnswerForEarlierTextDoesNotFillTheList() throws Exception {
        View form = page(openFromMenu("flights"), FlightSearchFragment.class);
        AutoCompleteTextView from = (AutoCompleteTextView) form.findViewById(R.id.text_start_point);
        Backend.idleUntil(() -> from.getAdapter() != null);
        from.requestFocus();
        // The server holds its answer to "Frankfurt" until the text is cut back to "Fr".
        synchronized (ReflectionHelpers.getField(StubServer.start(8765), "store")) {
            from.setText("Frankfurt");
            Thread.sleep(500);
            from.setText("Fr");
            Thread.sleep(200);
        }
        // Runs main-looper work in 50 ms steps for about 1.5 s of wall-clock time. The short real
        // sleeps let network threads deliver any late answer before the count is checked.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // The test expects the list to stay empty once both lookups have had time to answer.
        assertEquals(0, from.getAdapter().getCount());
    }

    @Test
    public void hotelPageSearchOpensItsUrl() {
        // Built by hand instead of taken from the menu, so the Intent carries exactly one Booking,
        // named "hotels", and the hotel page opens on its own.
        Booking hotels = new Booking();
        hotels.setName("hotels");
        hotels.setTitle("Hotels");
        ArrayList<Booking> bookings = new ArrayList<>();
        bookings.add(hotels);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnifiedSearchActivity.class)
                .putParcelableArrayListExtra(UnifiedSearchActivity.KEY_UNIFIED_SEARCH_DATA, bookings);
        View form = page(Robolectric.buildActivity(UnifiedSearchActivity.class, intent).setup().get(), HotelSearchFragment.class);

        // The hotel form is expected to use the same search button id as the flight form.
        form.findViewById(R.id.button_search_flight).performClick();
        // No field is filled, and the expected URL has no query string.
        assertEquals("http://hotels.partner.example/hotels", openedUrl());
    }
}
