/*
 * Shows a hotel search form with start and end date fields and a search button that opens a web
 * address. onCreateView keeps the views in fields and registers the fragment as their click
 * listener, so onClick routes each tap by view id. Each date picker callback stores the chosen
 * date as a Calendar and as zero-padded strings, then shows it in its field as day.month.year.
 */
package com.belnerex.pirateship.unified_search.fragments;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.belnerex.pirateship.R;
import com.belnerex.pirateship.fragments.BaseFragment;

import java.util.Calendar;

public class HotelSearchFragment extends BaseFragment implements View.OnClickListener {

    private Button search;
    private TextView textStartDate;
    private TextView textEndDate;
    private TextView textPersonsCount;
    /**
     * Calendars of the picked start and end dates; each stays null until its picker reports a
     * date.
     */
    private Calendar dateStart;
    private Calendar dateEnd;
    /**
     * Two-digit day and month and a full year string for the start date; the Back fields hold the
     * same for the end date.
     */
    private String dayStart;
    private String monthStart;
    private String yearStart;
    private String dayBack;
    private String monthBack;
    private String yearBack;

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }

    @Override
    public String getAnalyticsCategory() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_hotel_search, container, false);

        textStartDate = (TextView) rootView.findViewById(R.id.text_time_start);
        textEndDate = (TextView) rootView.findViewById(R.id.text_time_back);
        textPersonsCount = (TextView) rootView.findViewById(R.id.text_persons_and_rooms);
        search = (Button) rootView.findViewById(R.id.button_search_flight);

        textStartDate.setOnClickListener(this);
        textEndDate.setOnClickListener(this);
        textPersonsCount.setOnClickListener(this);
        search.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The current time seeds each picker's initial date and also sets its lowest selectable
        // date, so days before today cannot be chosen.
        Calendar calendar = Calendar.getInstance();

        switch (v.getId()) {
            case R.id.text_time_start:
                DatePickerDialog tpd = new android.app.DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // Zero-pads by prefixing 0 and keeping the last two characters: day 7
                        // gives "07", and day 21 gives "021", which becomes "21".
                        dayStart = "0" + dayOfMonth;
                        dayStart = dayStart.substring(dayStart.length() - 2, dayStart.length());
                        // The picker's month is zero-based, so it is raised by one before padding:
                        // January arrives as 0 and becomes "01".
                        monthStart = "0" + (monthOfYear + 1);
                        monthStart = monthStart.substring(monthStart.length() - 2, monthStart.length());
                        yearStart = year + "";

                        // The new Calendar keeps the current time of day; only year, month and day
                        // are replaced.
                        dateStart = Calendar.getInstance();
                        dateStart.set(year, monthOfYear, dayOfMonth);
                        textStartDate.setText(dayStart + "." + monthStart + "." + year);
                    }

                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // getDatePicker and setMinDate need API 11, so older devices get a picker with no
                // lower bound.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    tpd.getDatePicker().setMinDate(calendar.getTimeInMillis());
                }
                tpd.show();
                break;
            case R.id.text_time_back:
                DatePickerDialog tpd1 = new android.app.DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // Same padding as the start date: month 11 becomes "12", and day 3 becomes
                        // "03".
                        dayBack = "0" + dayOfMonth;
                        dayBack = dayBack.substring(dayBack.length() - 2, dayBack.length());
                        monthBack = "0" + (monthOfYear + 1);
                        monthBack = monthBack.substring(monthBack.length() - 2, monthBack.length());
                        yearBack = year + "";

                        dateEnd = Calendar.getInstance();
                        dateEnd.set(year, monthOfYear, dayOfMonth);
                        textEndDate.setText(dayBack + "." + monthBack + "." + year);
                    }

                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    tpd1.getDatePicker().setMinDate(calendar.getTimeInMillis());
                }
                tpd1.show();
                break;
            case R.id.button_search_flight:

                // The address from generateUrl goes to whatever app resolves ACTION_VIEW for that
                // URI.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(generateUrl()));
                getActivity().startActivity(browserIntent);
                break;
            case R.id.text_persons_and_rooms:
                break;
        }
    }

    @Override
    public void onSuspensionExpired() {

    }

    private String generateUrl() {
        return "http://hotels.partner.example/hotels";
    }
}
