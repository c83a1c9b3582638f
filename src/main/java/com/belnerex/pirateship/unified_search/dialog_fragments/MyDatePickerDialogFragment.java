/*
 * Shows a calendar dialog for choosing one date or a range from today up to twelve months ahead,
 * and reports the calendar's selection to the target fragment when OK is pressed. onCreateView
 * reads the mode and any preselected dates, with saved state taking precedence over arguments for
 * the dates. The target request code decides whether a later tap moves only the start or only the
 * end of an existing range. onDateSelected keeps the dates field in step with the calendar, and
 * onSaveInstanceState stores that field as longs.
 */
package com.belnerex.pirateship.unified_search.dialog_fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.squareup.timessquare.CalendarPickerView;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.fragments.BaseDialogFragment;
import com.belnerex.pirateship.unified_search.fragments.PackagesSearchFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Dialog window for our own date picker. Stands on Square library
 */
public class MyDatePickerDialogFragment extends BaseDialogFragment implements View.OnClickListener, CalendarPickerView.OnDateSelectedListener {

    public OnMyDateListener mListener;
    public static final String KEY_SELECTION_TYPE = "selection_type";
    private CalendarPickerView calendarPickerView;
    private ArrayList<Date> dates;
    private Button buttonCalendarCancel;
    private Button buttonCalendarOk;
    /**
     * Set by request codes 1 and 2: while true, a tap in range mode edits one end of the current
     * range instead of starting a new one. It is cleared once a tap falls on the wrong side of the
     * kept date.
     */
    private boolean staySelected = false;
    /**
     * True moves the start and keeps the end (request code 1); false keeps the start and moves the
     * end (request code 2).
     */
    private boolean selectFirst = false;

    @Override
    public void onResume() {
        super.onResume();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Width comes from the shorter side so the calendar stays close to square in landscape;
        // e.g. 1920x1080 with a 16 px margin gives width 1048 and full height 1080.
        int widthSquare = Math.min(width, height);
        getDialog().getWindow()
                .setLayout(widthSquare - getResources().getDimensionPixelSize(R.dimen.unified_search_margins_out) * 2, height);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dialog_date_range_picker, container, false);
        mListener = (OnMyDateListener) getTargetFragment();
        // Any other request code leaves both flags false, so every tap simply replaces dates with
        // the calendar's selection.
        if (getTargetRequestCode() == 1) {
            staySelected = true;
            selectFirst = true;
        } else if (getTargetRequestCode() == 2) {
            staySelected = true;
            selectFirst = false;
        }
        if (getArguments() != null && getArguments().containsKey("date")) {
            dates = PackagesSearchFragment.longToDate(getArguments().getLongArray("date"));
        }
        // Read after the arguments, so a restored selection overrides the one passed in.
        if (savedInstanceState != null) {
            dates = PackagesSearchFragment.longToDate(savedInstanceState.getLongArray("date"));
        }
        calendarPickerView = (CalendarPickerView) rootView.findViewById(R.id.calendar_view);
        Calendar today = Calendar.getInstance();
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.MONTH, 12);
        // Type 0 is single-date and 1 is range; without the key, or with another value, init is
        // not called here.
        if (getArguments().containsKey(KEY_SELECTION_TYPE)) {
            switch (getArguments().getInt(KEY_SELECTION_TYPE)) {
                case 0:
                    calendarPickerView.init(today.getTime(), nextYear.getTime())
                            .inMode(CalendarPickerView.SelectionMode.SINGLE);
                    break;
                case 1:
                    calendarPickerView.init(today.getTime(), nextYear.getTime())
                            .inMode(CalendarPickerView.SelectionMode.RANGE);
                    break;
            }
        }
        // Selecting the first and last stored dates marks the two range ends; with one stored date
        // the same day is selected twice.
        if (dates != null && dates.size() > 0) {
            calendarPickerView.selectDate(dates.get(0));
            calendarPickerView.selectDate(dates.get(dates.size() - 1));
        }
        calendarPickerView.setOnDateSelectedListener(this);
        buttonCalendarOk = (Button) rootView.findViewById(R.id.button_calendar_ok);
        buttonCalendarOk.setOnClickListener(this);
        buttonCalendarCancel = (Button) rootView.findViewById(R.id.button_calendar_cancel);
        buttonCalendarCancel.setOnClickListener(this);
        return rootView;
    }

    @Override
    public String getAnalyticsScreenName() {
        return "MyDatePickerDialogFragment";
    }

    @Override
    public String getAnalyticsCategory() {
        return null;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_calendar_cancel:
                dismiss();
                break;
            case R.id.button_calendar_ok:
                if (mListener != null) {
                    // Reports a copy of the calendar's current selection, not the dates field;
                    // cancel closes without a callback.
                    mListener.onMyDateSelected(new ArrayList<>(calendarPickerView.getSelectedDates()));
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (dates != null) {
            outState.putLongArray("date", PackagesSearchFragment.dateToLong(dates));
        }
    }

    @Override
    public void onDateSelected(Date date) {

        // Single-date mode (type 0) always takes the plain path at the end.
        if (staySelected && getArguments().getInt(KEY_SELECTION_TYPE) != 0) {
            if (selectFirst) { // picked date becomes the start, the last date stays the end
                // E.g. with a 10–20 range and request code 1, tapping the 5th keeps the 20th as
                // the end and gives 5–20. Tapping the 25th goes to the else branch, which ends
                // edit mode for the rest of the dialog.
                if (dates.get(dates.size() - 1).getTime() >= date.getTime()) {
                    calendarPickerView.selectDate(date);
                    calendarPickerView.selectDate(dates.get(dates.size() - 1));
                    calendarPickerView.selectDate(date);
                    calendarPickerView.selectDate(dates.get(dates.size() - 1));
                    dates.addAll(calendarPickerView.getSelectedDates());
                } else {
                    staySelected = false;
                    dates = new ArrayList<>(calendarPickerView.getSelectedDates());
                }
            } else if (dates.get(0).getTime() <= date.getTime()) { // first date stays the start, picked date becomes the end
                calendarPickerView.selectDate(dates.get(0));
                calendarPickerView.selectDate(date);
                dates.addAll(calendarPickerView.getSelectedDates());
            } else {
                staySelected = false;
                dates = new ArrayList<>(calendarPickerView.getSelectedDates());
            }
        } else {
            // Outside edit mode, the field copies whatever the calendar currently holds, and that
            // copy is what gets saved.
            dates = new ArrayList<>(calendarPickerView.getSelectedDates());
        }
    }

    @Override
    public void onDateUnselected(Date date) {
    }

    public interface OnMyDateListener {
        void onMyDateSelected(ArrayList<Date> newDates);
    }
}
