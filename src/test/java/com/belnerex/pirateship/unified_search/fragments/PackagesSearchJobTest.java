/*
 * Checks the package holiday form that the "trips" menu entry opens. One test runs a full search
 * with a group of departure airports and a destination region. Another sets adults, child ages and
 * travel length without a destination. A third makes the sign-in or region request fail. The
 * expected URLs share a base path, the UTM parameters and a default date window computed from
 * today. Their target path changes with whether a destination was chosen, as the two expected
 * paths show. Failures are expected to hide the progress bar and show a toast.
 */
package com.belnerex.pirateship.unified_search.fragments;

import static com.belnerex.pirateship.unified_search.fragments.FlightSearchJobTest.day;
import static com.belnerex.pirateship.unified_search.fragments.FlightSearchJobTest.openFromMenu;
import static com.belnerex.pirateship.unified_search.fragments.FlightSearchJobTest.openedUrl;
import static com.belnerex.pirateship.unified_search.fragments.FlightSearchJobTest.page;
import static com.belnerex.pirateship.unified_search.fragments.FlightSearchJobTest.pick;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belnerex.pirateship.Backend;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.unified_search.activities.UnifiedSearchActivity;
import com.belnerex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PackagesSearchJobTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test method, so each test starts with Backend.restart().
        Backend.restart();
    }

    /** The default window: a week from today to 97 days from today. */
    private static String dates() {
        // The calendar moves 7 days, then 90 more from there, so the window ends 97 days from
        // today. No test picks dates, so every expected URL carries this default window.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, 7);
        String earliest = day(c.getTime());
        c.add(Calendar.DAY_OF_YEAR, 90);
        return "date_earliest=" + earliest + "&date_latest=" + day(c.getTime());
    }

    private static final String BASE = "http://localhost:8765/buchen/reise/";
    private static final String UTM = "?utm_source=app&utm_medium=internal&utm_campaign=android&utm_content=booking%20packages";

    @Test
    public void packageSearchOpensTheBookingUrl() {
        UnifiedSearchActivity activity = openFromMenu("trips");
        assertEquals("Package holidays", activity.getSupportActionBar().getSelectedTab().getText());
        View form = page(activity, PackagesSearchFragment.class);

        // The departure picker: tapping the Austria header checks its five airports.
        form.findViewById(R.id.text_departure).performClick();
        // The picker dialog is shown through the main looper and must be idled before
        // getLatestDialog finds it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) dialog.findViewById(R.id.list_german_airports);
        // Scrolls the grid so that the wanted header row is laid out. Only laid-out children can
        // be searched in the loop below.
        grid.setSelection(31);
        shadowOf(Looper.getMainLooper()).idle();
        // Rows are matched by the name they show. Clicking the check box of the header row is
        // expected to check the whole group.
        for (int i = 0; i < grid.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) grid.getChildAt(i);
            if (((TextView) row.findViewById(R.id.text_name)).getText().toString().equals("Österreich")) {
                row.findViewById(R.id.check_airport).performClick();
            }
        }
        dialog.findViewById(R.id.button_ok).performClick();
        // The five airports checked through the header appear in the expected URL as five
        // departure parameters, in alphabetical order.
        assertEquals("(5) airports selected", ((TextView) form.findViewById(R.id.text_departure)).getText().toString());

        // A destination from the package API's regions for these dates.
        AutoCompleteTextView destination = (AutoCompleteTextView) form.findViewById(R.id.text_destination);
        pick(destination, "Tener");
        // The field shows the picked suggestion's name with its airport code. The expected URL
        // passes the region as destination%5B%5D, the percent-encoded form of destination[].
        assertEquals("Tenerife (TFS)", destination.getText().toString());
        form.findViewById(R.id.button_search_packages).performClick();

        assertEquals(BASE + "hotel-auswahl" + UTM + "&adults=2&children=0&" + dates()
                + "&departure=GRZ&departure=INN&departure=LNZ&departure=SZG&departure=VIE"
                + "&duration_from=null&duration_to=null&destination%5B%5D=21", openedUrl());
    }

    @Test
    public void withoutDestinationChildAgesAndDuration() {
        View form = page(openFromMenu("trips"), PackagesSearchFragment.class);
        ((Spinner) form.findViewById(R.id.spinner_adults_number)).setSelection(1);
        ((Spinner) form.findViewById(R.id.spinner_children_number)).setSelection(2);
        ((Spinner) form.findViewById(R.id.spinner_child_1)).setSelection(4);
        ((Spinner) form.findViewById(R.id.spinner_child_2)).setSelection(11);
        ((Spinner) form.findViewById(R.id.spinner_travel_length)).setSelection(3);
        form.findViewById(R.id.button_search_packages).performClick();

        // Without a destination the path is "zielort" instead of "hotel-auswahl", and each child's
        // age is a separate child_age[] parameter.
        assertEquals(BASE + "zielort" + UTM + "&adults=1&children=2&child_age%5B%5D=4&child_age%5B%5D=11&"
                + dates() + "&duration_from=5&duration_to=8", openedUrl());
    }

    @Test
    public void aFailedSignInOrRegionRequestHidesTheProgressAndSaysSo() throws Exception {
        // The Intent from a normal menu start is kept so that the activity can be rebuilt with the
        // same data while the server is down.
        Intent intent = openFromMenu("trips").getIntent();

        // Offline: the sign-in to the package API fails.
        StubServer.start(8765).stop();
        View form = page(Robolectric.buildActivity(UnifiedSearchActivity.class, intent).setup().get(), PackagesSearchFragment.class);
        // The progress bar turning GONE marks the end of the failed load; the toast is checked
        // only after that.
        Backend.idleUntil(() -> form.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());

        // The sign-in answers, then the connection drops before the region request.
        ShadowToast.reset();
        StubServer server = Backend.restart();
        View again;
        // The activity is created while the server's store object is locked, and the server is
        // stopped after a 500 ms pause. That timing is what puts the dropped connection between
        // the sign-in and the region request.
        synchronized (ReflectionHelpers.getField(server, "store")) {
            again = page(Robolectric.buildActivity(UnifiedSearchActivity.class, intent).setup().get(), PackagesSearchFragment.class);
        }
        Thread.sleep(500);
        server.stop();
        Backend.idleUntil(() -> again.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
    }
}
