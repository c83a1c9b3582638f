/*
 * Drives the calendar dialog that opens from the date row of the flight search form, and checks
 * the dates it hands back. A helper opens the dialog, scrolls the CalendarPickerView to the
 * following month, taps day cells by the number they show and confirms with OK. The form's date
 * fields are then compared with the dd.MM.yyyy text of those days in next month. A two-day pick is
 * made in round-trip mode, then a single day after round trip is switched off.
 */
package com.belnerex.pirateship.unified_search.dialog_fragments;

import static com.belnerex.pirateship.unified_search.fragments.FlightSearchJobTest.openFromMenu;
import static com.belnerex.pirateship.unified_search.fragments.FlightSearchJobTest.page;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnerex.pirateship.Backend;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.unified_search.fragments.FlightSearchFragment;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DatePickerJobTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test method, so each test begins with Backend.restart().
        Backend.restart();
    }

    /** Opens the picker from the row, taps the given days of next month, then OK. */
    private static void pickDays(View row, int... days) {
        row.performClick();
        // The dialog is shown through the main looper, so it must be idled before getLatestDialog
        // can return it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        CalendarPickerView calendar = (CalendarPickerView) dialog.findViewById(R.id.calendar_view);
        // Position 1 of the picker's month list is taken to be next month. After idling, child 0
        // is expected to be that month's view, because the scrolled-to item becomes the first
        // visible child.
        calendar.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        for (int day : days) {
            // Days are tapped in the given order. In range mode the test expects the first tap to
            // set the start date and the second the return date.
            cell((ViewGroup) calendar.getChildAt(0), day).performClick();
        }
        dialog.findViewById(R.id.button_calendar_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View cell(ViewGroup group, int day) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // isCurrentMonth skips the days of neighbouring months that fill the same grid; they
            // can show the same numbers, such as 1 or 30.
            if (child instanceof CalendarCellView && ((CalendarCellView) child).isCurrentMonth()
                    && ((CalendarCellView) child).getDayOfMonthTextView().getText().toString().equals("" + day)) {
                return child;
            }
            // Depth-first search through nested rows. The result is null when no cell of the shown
            // month carries that number.
            View found = child instanceof ViewGroup ? cell((ViewGroup) child, day) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Builds the text the form is expected to show for that day of the month after the current
     * one, in the dd.MM.yyyy pattern.
     */
    private static String nextMonth(int day) {
        Calendar c = Calendar.getInstance();
        // Moving to day 1 first keeps the month step independent of today's day of the month; the
        // wanted day is set only after the step.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, 1);
        c.set(Calendar.DAY_OF_MONTH, day);
        return new SimpleDateFormat("dd.MM.yyyy").format(c.getTime());
    }

    private static String text(View form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    @Test
    public void rangeAndSingleModeHandBackThePickedDates() {
        View form = page(openFromMenu("flights"), FlightSearchFragment.class);

        // Round trip: range mode, the departure and return days.
        pickDays(form.findViewById(R.id.layout_date_begin), 10, 17);
        // The range's first day fills the start field and its second day fills the return field.
        assertEquals(nextMonth(10), text(form, R.id.text_time_start));
        assertEquals(nextMonth(17), text(form, R.id.text_time_back));

        // One way: single mode, a day inside the former range.
        form.findViewById(R.id.check_round_trip).performClick();
        pickDays(form.findViewById(R.id.layout_date_begin), 12);
        // Only the start field is checked after the single pick.
        assertEquals(nextMonth(12), text(form, R.id.text_time_start));
    }
}
