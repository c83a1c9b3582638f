/*
 * Builds a package-holiday search form and opens the matching results page of the booking website
 * in a Chrome Custom Tab. The travel dates, duration, adults, children with their ages, departure
 * airports and destination are held in fields and spinners, and buildUrl reads them only when the
 * search button is pressed. The destination suggestions come from a two-step REST call, a token
 * request followed by a region request for the chosen date range, and are fetched again whenever
 * the dates change. Dates, airports, the loaded regions and the chosen region are written to the
 * saved state and read back in onCreate and onCreateView, so a recreated screen does not need a
 * new region request.
 */
package com.belnerex.pirateship.unified_search.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.fragments.BaseFragment;
import com.belnerex.pirateship.unified_search.GermanAirport;
import com.belnerex.pirateship.unified_search.adapters.DestinationSuggestionsAdapter;
import com.belnerex.pirateship.unified_search.dialog_fragments.GermanAirportsPickerDialogFragment;
import com.belnerex.pirateship.unified_search.dialog_fragments.MyDatePickerDialogFragment;
import com.belnerex.pirateship.unified_search.model.DataHolder;
import com.belnerex.pirateship.unified_search.model.JWTTokenData;
import com.belnerex.pirateship.unified_search.model.Region;
import com.belnerex.pirateship.unified_search.model.Subregion;
import com.belnerex.pirateship.unified_search.utils.CustomTabActivityHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the listener for its own clicks, the children-count spinner, the date picker dialog and
 * the airport picker dialog, so every user action comes back into one of the methods below.
 */
public class PackagesSearchFragment extends BaseFragment
        implements
        View.OnClickListener,
        MyDatePickerDialogFragment.OnMyDateListener,
        AdapterView.OnItemSelectedListener,
        GermanAirportsPickerDialogFragment.OnAirportsPickedListener
{

    /**
     * Bundle key used both for this fragment's saved dates and for the date array handed to the
     * date picker dialog.
     */
    public static final String KEY_DATE = "date";
    /**
     * Saved-state key for the loaded suggestion list; if it is present, onCreateView rebuilds the
     * adapter instead of calling loadRegions.
     */
    private static final String KEY_REGION_DATA = "region_data";
    private static final String KEY_SELECTED_REGION = "selected_region";

    // Travel duration labels
    public static String[] travelTime;

    // Travel duration query values, by position of the duration spinner
    public static String[] travelTimeValuesFrom = {
            "null",
            "1",
            "7",
            "5",
            "9",
            "13",
            "14",
            "16",
            "21",
            "1",
            "2",
            "3",
            "4",
            "5",
            "6",
            "7",
            "8",
            "9",
            "10",
            "11",
            "12",
            "13",
            "14",
            "15",
            "16",
            "17",
            "18",
            "19",
            "20",
            "21",
            "longer20"

    };
    /**
     * Both value arrays are read at the duration spinner's selected position, so their order must
     * follow the order of the travelTime labels. For example, position 2 sends duration_from=7 and
     * duration_to=7.
     */
    public static String[] travelTimeValuesTo = {
            "null",
            "4",
            "7",
            "8",
            "12",
            "15",
            "14",
            "22",
            "21",
            "1",
            "2",
            "3",
            "4",
            "5",
            "6",
            "7",
            "8",
            "9",
            "10",
            "11",
            "12",
            "13",
            "14",
            "15",
            "16",
            "17",
            "18",
            "19",
            "20",
            "21",
            "longer20"
    };

    // Adults and children
    public static String[] peopleCount = {"0", "1", "2", "3", "4", "5"};

    // Age
    public static String[] childrenAge = {
            "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17"
    };


    /**
     * These show the first and last of selectedDates as dd.MM.yyyy.
     */
    private TextView textStartDate;
    private TextView textEndDate;
    private Spinner spinnerDuaration;
    private View layoutDate;

    /**
     * The adults and children spinners both list "0" to "5", so a selected position equals the
     * number of people.
     */
    private Spinner spinnerAdultsCount;
    private Spinner spinnerChildCount;

    /**
     * Age spinners for up to five children; buildUrl reads only the first N of them, where N is
     * the children count.
     */
    private Spinner spinnerChild1, spinnerChild2, spinnerChild3, spinnerChild4, spinnerChild5;

    /**
     * Clickable rows around the age spinners; onItemSelected shows as many rows as the children
     * count.
     */
    private ViewGroup layoutChild1, layoutChild2, layoutChild3, layoutChild4, layoutChild5;

    private LinearLayout linearChildrenAge;

    private TextView textDeparture;

    private Button buttonSearchPackages;

    /**
     * Full airport list with check flags. It is passed to the picker and comes back through
     * onAirportsPicked, and only entries that are checked airports are sent as departure.
     */
    protected ArrayList<GermanAirport> germanAirports;

    /**
     * Travel window in order: index 0 is the earliest date and the last index is the latest. The
     * labels, the region request and the URL all read just these two ends.
     */
    private ArrayList<Date> selectedDates;

    private View layoutProgressBar;

    private AutoCompleteTextView destination;
    /**
     * Holds the suggestion list and the selected Region or Subregion. It is null until regions
     * load or are restored, so every use checks for null first.
     */
    private DestinationSuggestionsAdapter adapter;

    /**
     * May run with selectedDates and germanAirports already filled by onCreate from saved state.
     * The branches near the end of this method restore those values into the views instead of
     * resetting them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_packages_search, container, false);


        // Assigned to the static array on each view creation, because the labels come from
        // resources and need a Context.
        travelTime = getResources().getStringArray(R.array.travel_time);

        layoutProgressBar = rootView.findViewById(R.id.progress_bar);
        layoutProgressBar.setVisibility(View.GONE);

        textStartDate = (TextView) rootView.findViewById(R.id.text_time_start);
        textEndDate = (TextView) rootView.findViewById(R.id.text_time_back);
        textDeparture = (TextView) rootView.findViewById(R.id.text_departure);
        textDeparture.setOnClickListener(this);

        destination = (AutoCompleteTextView) rootView.findViewById(R.id.text_destination);
        // Swallow new lines and hide the keyboard instead
        InputFilter filter = new InputFilter() {
            // If the inserted text contains a newline, the whole insertion is dropped and the
            // keyboard is hidden, so Enter closes the keyboard instead of adding a line.
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (source.charAt(i) == '\n') {
                        InputMethodManager imm = (InputMethodManager) getActivity().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(destination.getWindowToken(), 0);
                        // Returning an empty string replaces the inserted range with nothing.
                        return "";
                    }
                }
                // Returning null keeps the input unchanged.
                return null;
            }
        };
        destination.setFilters(new InputFilter[]{filter});

        spinnerDuaration = (Spinner) rootView.findViewById(R.id.spinner_travel_length);
        ArrayAdapter<String> spinnerData;
        spinnerData = new ArrayAdapter<>(getActivity(), R.layout.spinner_row_unified_search, travelTime);
        spinnerData.setDropDownViewResource(R.layout.spinner_row);
        spinnerDuaration.setAdapter(spinnerData);

        layoutDate = rootView.findViewById(R.id.layout_date);
        layoutDate.setOnClickListener(this);

        spinnerAdultsCount = (Spinner) rootView.findViewById(R.id.spinner_adults_number);
        spinnerChildCount = (Spinner) rootView.findViewById(R.id.spinner_children_number);

        buttonSearchPackages = (Button) rootView.findViewById(R.id.button_search_packages);
        buttonSearchPackages.setOnClickListener(this);

        ArrayAdapter<String> adapterAdultCount = new ArrayAdapter<>(getActivity(), R.layout.spinner_row_unified_search, peopleCount);
        adapterAdultCount.setDropDownViewResource(R.layout.spinner_row);
        spinnerAdultsCount.setAdapter(adapterAdultCount);
        // Position 2 of peopleCount is "2", so the form starts with two adults.
        spinnerAdultsCount.setSelection(2);

        ArrayAdapter<String> adapterChildCount = new ArrayAdapter<>(getActivity(), R.layout.spinner_row_unified_search, peopleCount);
        adapterChildCount.setDropDownViewResource(R.layout.spinner_row);
        spinnerChildCount.setAdapter(adapterChildCount);

        // The children-count spinner drives the visibility of the age rows through onItemSelected.
        spinnerChildCount.setOnItemSelectedListener(this);

        spinnerChild1 = (Spinner) rootView.findViewById(R.id.spinner_child_1);
        spinnerChild2 = (Spinner) rootView.findViewById(R.id.spinner_child_2);
        spinnerChild3 = (Spinner) rootView.findViewById(R.id.spinner_child_3);
        spinnerChild4 = (Spinner) rootView.findViewById(R.id.spinner_child_4);
        spinnerChild5 = (Spinner) rootView.findViewById(R.id.spinner_child_5);
        layoutChild1 = (ViewGroup) rootView.findViewById(R.id.layout_child_1);
        layoutChild2 = (ViewGroup) rootView.findViewById(R.id.layout_child_2);
        layoutChild3 = (ViewGroup) rootView.findViewById(R.id.layout_child_3);
        layoutChild4 = (ViewGroup) rootView.findViewById(R.id.layout_child_4);
        layoutChild5 = (ViewGroup) rootView.findViewById(R.id.layout_child_5);
        layoutChild1.setOnClickListener(this);
        layoutChild2.setOnClickListener(this);
        layoutChild3.setOnClickListener(this);
        layoutChild4.setOnClickListener(this);
        layoutChild5.setOnClickListener(this);

        ArrayAdapter<String> adapterChildAge1 = new ArrayAdapter<>(getActivity(), R.layout.spinner_row, childrenAge);
        adapterChildAge1.setDropDownViewResource(R.layout.spinner_row);
        spinnerChild1.setAdapter(adapterChildAge1);
        ArrayAdapter<String> adapterChildAge2 = new ArrayAdapter<>(getActivity(), R.layout.spinner_row, childrenAge);
        adapterChildAge2.setDropDownViewResource(R.layout.spinner_row);
        spinnerChild2.setAdapter(adapterChildAge2);
        ArrayAdapter<String> adapterChildAge3 = new ArrayAdapter<>(getActivity(), R.layout.spinner_row, childrenAge);
        adapterChildAge3.setDropDownViewResource(R.layout.spinner_row);
        spinnerChild3.setAdapter(adapterChildAge3);
        ArrayAdapter<String> adapterChildAge4 = new ArrayAdapter<>(getActivity(), R.layout.spinner_row, childrenAge);
        adapterChildAge4.setDropDownViewResource(R.layout.spinner_row);
        spinnerChild4.setAdapter(adapterChildAge4);
        ArrayAdapter<String> adapterChildAge5 = new ArrayAdapter<>(getActivity(), R.layout.spinner_row, childrenAge);
        adapterChildAge5.setDropDownViewResource(R.layout.spinner_row);
        spinnerChild5.setAdapter(adapterChildAge5);

        linearChildrenAge = (LinearLayout) rootView.findViewById(R.id.layout_children_age);

        // With no restored dates, initDates fills the default window; otherwise only the labels
        // are set from the restored list.
        if (selectedDates == null || selectedDates.size() == 0) {
            initDates();
        } else {
            SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
            textStartDate.setText(format.format(selectedDates.get(0)));
            textEndDate.setText(format.format(selectedDates.get(selectedDates.size() - 1)));
        }

        // Replays the restored airport list through the picker callback so the departure label
        // matches it.
        if (germanAirports != null) {
            onAirportsPicked(germanAirports);
        }

        // Restored suggestions are reused without a network call. A restored selection is marked
        // as selected before setText, so the text watcher sees it, but the watcher treats it as
        // selected only once it has been set on the adapter.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_REGION_DATA)) {
            ArrayList<Parcelable> regionData = savedInstanceState.getParcelableArrayList(KEY_REGION_DATA);
            adapter = new DestinationSuggestionsAdapter(getActivity(), R.id.text_name, regionData);

            if (savedInstanceState.containsKey(KEY_SELECTED_REGION)) {
                Parcelable object = savedInstanceState.getParcelable(KEY_SELECTED_REGION);
                if (object != null) {
                    adapter.setIsSelected(true);
                    if (object instanceof Region) {
                        Region region = (Region) object;
                        destination.setText(region.getName());
                    } else if (object instanceof Subregion) {
                        Subregion subregion = (Subregion) object;
                        // A subregion shows as "Name (CODE)" when it has a non-empty airport code,
                        // otherwise as its name alone.
                        destination.setText(subregion.getName() + (subregion.getAirportCode() != null && subregion.getAirportCode().length() > 0 ? " (" + subregion.getAirportCode() + ")" : ""));
                    }
                    adapter.setSelected(object);
                }
            }

            destination.setAdapter(adapter);

        } else {
            // No saved suggestions, so they are requested for the current date range.
            loadRegions();
        }

        // Set onclick listener for destinations autocomplete
        destination.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int pos, long id) {

                // Picking a suggestion stores that item as the destination, which buildUrl then
                // sends as destination[].
                adapter.setIsSelected(true);
                adapter.setSelected(adapter.getItem(pos));

            }
        });

        destination.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once a suggestion is selected, any edit drops the selection. Deleting characters
                // (before greater than count) empties the field. Typing (before less than count)
                // keeps only the newly typed characters and puts the cursor after them.
                if (adapter != null && adapter.isSelected()) {

                    if (before > count) {
                        adapter.setIsSelected(false);
                        adapter.setSelected(null);
                        // This setText fires onTextChanged again, but the selection is already
                        // cleared, so the nested call does nothing.
                        destination.setText("");
                    } else if (before < count) {
                        adapter.setIsSelected(false);
                        adapter.setSelected(null);
                        // For example, typing "x" after the selected name "Mallorca" leaves just
                        // "x" in the field, with the cursor at position 1.
                        destination.setText(s.subSequence(start, start + count));
                        destination.setSelection(count);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Keeps the soft keyboard closed when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        return rootView;

    }

    /**
     * Shows the progress bar, gets a JWT token from the consumer key and secret, then requests
     * regions between the first and last selected date. The token call must finish first because
     * its token goes into the region request's options.
     */
    private void loadRegions() {

        layoutProgressBar.setVisibility(View.VISIBLE);
        ApplicationController.getPPRestService().getAuth(
                getResources().getString(R.string.pp_rest_api_consumer_key),
                getResources().getString(R.string.pp_rest_api_consumer_secret),
                new Callback<JWTTokenData>() {
                    @Override
                    public void success(final JWTTokenData jwtToken, Response response) {
                        Map<String, String> options = new HashMap<>();
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        options.put("date_earliest", format.format(selectedDates.get(0)));
                        options.put("date_latest", format.format(selectedDates.get(selectedDates.size() - 1)));
                        options.put("jwt_token", jwtToken.getToken().getToken());
                        // The region request uses the dates in yyyy-MM-dd format and asks for up
                        // to 1000 results.
                        options.put("limit", "1000");

                        ApplicationController.getPPRestService().getRegions(options, new Callback<DataHolder>() {
                            @Override
                            public void success(DataHolder dataHolder, Response response) {
                                // The adapter is replaced only while the fragment is still
                                // attached and the response has a region list at every level.
                                if (getActivity() != null && dataHolder != null && dataHolder.getDataRegionHolder() != null && dataHolder.getDataRegionHolder().getRegions() != null) {
                                    List<Parcelable> objects = new ArrayList<>();

                                    for (Region region : dataHolder.getDataRegionHolder().getRegions()) {
                                        objects.add(region);
                                    }

                                    //let's keep the selection if any;
                                    Parcelable selected = null;
                                    // Any current selection is moved to the new adapter, so a date
                                    // change does not lose the chosen destination.
                                    if (adapter != null)
                                        selected = adapter.getSelected();

                                    adapter = new DestinationSuggestionsAdapter(getActivity(), R.id.text_name, objects);

                                    if (selected != null) {
                                        adapter.setSelected(selected);
                                        adapter.setIsSelected(true);
                                    }

                                    destination.setAdapter(adapter);
                                    // The progress bar is hidden here and when a request fails.
                                    layoutProgressBar.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                // A failure of either request ends in regionsFailed.
                                regionsFailed();
                            }
                        });
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        regionsFailed();
                    }
                }
        );
    }

    /** A failed sign-in or region request ends the loading and says so, unless the screen is gone. */
    private void regionsFailed() {
        if (getActivity() != null) {
            layoutProgressBar.setVisibility(View.GONE);
            Toast.makeText(getActivity(), R.string.travel_alarm__error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills selectedDates with every day from 7 to 97 days after today, all at midnight, and sets
     * both labels.
     */
    private void initDates() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");

        selectedDates = new ArrayList<>();

        // The calendar starts at today plus 6 days and each pass adds one day. The first entry (i
        // = 7) is today plus 7, the last (i = 97) is today plus 97, giving 91 dates. Starting from
        // day 1, that is day 8 to day 98.
        calendar.add(Calendar.DAY_OF_YEAR, 6);
        for (int i = 7; i <= 97; i++) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            selectedDates.add(calendar.getTime());
            if (i == 7) {
                textStartDate.setText(format.format(calendar.getTime()));
            }
            if (i == 97) {
                textEndDate.setText(format.format(calendar.getTime()));
            }
        }
    }

    @Override
    public void onSuspensionExpired() {

    }

    @Override
    public String getAnalyticsScreenName() {
        return "UnifiedSearchActivity_Packages";
    }

    @Override
    public String getAnalyticsCategory() {
        return null;
    }

    /**
     * Dispatches clicks from the date row, the five child rows, the departure label and the search
     * button.
     */
    @Override
    public void onClick(View v) {

        Calendar calendar = Calendar.getInstance();

        switch (v.getId()) {
            case R.id.layout_date:
                MyDatePickerDialogFragment dateRangePickerDialogFragment = new MyDatePickerDialogFragment();
                // The picker gets this fragment as its target, the current dates as epoch
                // milliseconds under KEY_DATE, and selection type 1.
                dateRangePickerDialogFragment.setTargetFragment(this, 0);
                Bundle args = new Bundle();
                args.putLongArray(KEY_DATE, dateToLong(selectedDates));
                args.putInt(MyDatePickerDialogFragment.KEY_SELECTION_TYPE, 1);
                dateRangePickerDialogFragment.setArguments(args);
                dateRangePickerDialogFragment.show(getFragmentManager(), "");
                break;

            // Each child row forwards its click to its spinner, so a tap anywhere on the row opens
            // the age list.
            case R.id.layout_child_1:
                spinnerChild1.performClick();
                break;

            case R.id.layout_child_2:
                spinnerChild2.performClick();
                break;

            case R.id.layout_child_3:
                spinnerChild3.performClick();
                break;

            case R.id.layout_child_4:
                spinnerChild4.performClick();
                break;

            case R.id.layout_child_5:
                spinnerChild5.performClick();
                break;

            case R.id.text_departure:
                GermanAirportsPickerDialogFragment germanAirportsPickerDialogFragment = new GermanAirportsPickerDialogFragment();
                // The airport picker gets the current airport list, which is null before the first
                // pick.
                germanAirportsPickerDialogFragment.setTargetFragment(this, 2);
                args = new Bundle();
                args.putParcelableArrayList(GermanAirportsPickerDialogFragment.KEY_GERMAN_AIRPORTS, germanAirports);
                germanAirportsPickerDialogFragment.setArguments(args);
                germanAirportsPickerDialogFragment.show(getFragmentManager(), "");
                break;

            case R.id.button_search_packages:

                // The custom tab is styled with the app toolbar colour, the page title, slide
                // animations and a back icon, then opens the URL from buildUrl.
                CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
                intentBuilder.setToolbarColor(ContextCompat.getColor(getContext(), R.color.unified_search_webview_toolbar));
                intentBuilder.setShowTitle(true);
                intentBuilder.setStartAnimations(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
                intentBuilder.setExitAnimations(getActivity(), R.anim.push_right_in, R.anim.push_right_out);
                Bitmap mCloseButtonBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_back_small);
                intentBuilder.setCloseButtonIcon(mCloseButtonBitmap);

                Uri uri = Uri.parse(buildUrl());

                CustomTabActivityHelper.openCustomTab(
                        getActivity(), intentBuilder.build(), uri, null);
                break;

        }
    }

    /**
     * Builds a path and query from the form and puts the web_domain string resource in front of
     * it. The builder has no scheme or host, so the result is only a path and query until the
     * domain is added.
     */
    private String buildUrl() {

        final Uri.Builder builder = new Uri.Builder();
        builder
                .appendPath("buchen")
                .appendPath("reise");

        // Hotel selection when a destination is chosen, destination search otherwise
        if (adapter != null && adapter.isSelected() && adapter.getSelected() != null) {
            // The last path segment depends on whether a destination is selected: hotel-auswahl if
            // so, zielort if not.
            builder.appendPath("hotel-auswahl");
        } else {
            builder.appendPath("zielort");
        }

        builder
                .appendQueryParameter("utm_source", "app")
                .appendQueryParameter("utm_medium", "internal")
                .appendQueryParameter("utm_campaign", "android")
                .appendQueryParameter("utm_content", "booking packages");

        // The positions are sent directly, because each position equals the number of people.
        builder.appendQueryParameter("adults", "" + spinnerAdultsCount.getSelectedItemPosition());
        builder.appendQueryParameter("children", "" + spinnerChildCount.getSelectedItemPosition());
        // Adds one child_age[] per child, in order. For example, two children aged 5 and 12 add
        // child_age[]=5&child_age[]=12, since childrenAge[i] is "i".
        for (int i = 0; i < spinnerChildCount.getSelectedItemPosition(); i++) {
            switch (i) {
                case 0:
                    builder.appendQueryParameter("child_age[]", PackagesSearchFragment.childrenAge[spinnerChild1.getSelectedItemPosition()]);
                    break;

                case 1:
                    builder.appendQueryParameter("child_age[]", PackagesSearchFragment.childrenAge[spinnerChild2.getSelectedItemPosition()]);
                    break;

                case 2:
                    builder.appendQueryParameter("child_age[]", PackagesSearchFragment.childrenAge[spinnerChild3.getSelectedItemPosition()]);
                    break;

                case 3:
                    builder.appendQueryParameter("child_age[]", PackagesSearchFragment.childrenAge[spinnerChild4.getSelectedItemPosition()]);
                    break;

                case 4:
                    builder.appendQueryParameter("child_age[]", PackagesSearchFragment.childrenAge[spinnerChild5.getSelectedItemPosition()]);
                    break;
            }
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        builder.appendQueryParameter("date_earliest", format.format(selectedDates.get(0)));
        builder.appendQueryParameter("date_latest", format.format(selectedDates.get(selectedDates.size() - 1)));

        // Each checked airport adds its own departure parameter, so picking two airports repeats
        // the key twice.
        if (germanAirports != null) {
            for (GermanAirport germanAirport : germanAirports) {
                if (germanAirport.isChecked() && germanAirport.isAirport()) {
                    builder.appendQueryParameter("departure", germanAirport.getCode());
                }
            }
        }

        // The duration pair comes from the same spinner position in both value arrays.
        builder.appendQueryParameter("duration_from", PackagesSearchFragment.travelTimeValuesFrom[spinnerDuaration.getSelectedItemPosition()]);
        builder.appendQueryParameter("duration_to", PackagesSearchFragment.travelTimeValuesTo[spinnerDuaration.getSelectedItemPosition()]);

        // The id of the selected Region or Subregion is sent as destination[]; with no selection
        // the parameter is left out.
        if (adapter != null && adapter.isSelected() && adapter.getSelected() != null) {
            if (adapter.getSelected() instanceof Region) {
                Region region = (Region) adapter.getSelected();
                builder.appendQueryParameter("destination[]", "" + region.getId());
            } else if (adapter.getSelected() instanceof Subregion) {
                Subregion subregion = (Subregion) adapter.getSelected();
                builder.appendQueryParameter("destination[]", "" + subregion.getId());
            }
        }

        // The result is the web_domain string followed by the built path and query, for example
        // /buchen/reise/zielort?utm_source=app&... after the domain.
        return getResources().getString(R.string.web_domain) + builder.build().toString();
    }

    /**
     * Shows the first N age rows for a children count N from 1 to 5. The outer container is shown
     * only when N is above 0.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position > 0) {
            linearChildrenAge.setVisibility(View.VISIBLE);
            switch (position) {
                case 1:
                    layoutChild1.setVisibility(View.VISIBLE);
                    layoutChild2.setVisibility(View.GONE);
                    layoutChild3.setVisibility(View.GONE);
                    layoutChild4.setVisibility(View.GONE);
                    layoutChild5.setVisibility(View.GONE);
                    break;
                case 2:
                    layoutChild1.setVisibility(View.VISIBLE);
                    layoutChild2.setVisibility(View.VISIBLE);
                    layoutChild3.setVisibility(View.GONE);
                    layoutChild4.setVisibility(View.GONE);
                    layoutChild5.setVisibility(View.GONE);
                    break;
                case 3:
                    layoutChild1.setVisibility(View.VISIBLE);
                    layoutChild2.setVisibility(View.VISIBLE);
                    layoutChild3.setVisibility(View.VISIBLE);
                    layoutChild4.setVisibility(View.GONE);
                    layoutChild5.setVisibility(View.GONE);
                    break;
                case 4:
                    layoutChild1.setVisibility(View.VISIBLE);
                    layoutChild2.setVisibility(View.VISIBLE);
                    layoutChild3.setVisibility(View.VISIBLE);
                    layoutChild4.setVisibility(View.VISIBLE);
                    layoutChild5.setVisibility(View.GONE);
                    break;
                case 5:
                    layoutChild1.setVisibility(View.VISIBLE);
                    layoutChild2.setVisibility(View.VISIBLE);
                    layoutChild3.setVisibility(View.VISIBLE);
                    layoutChild4.setVisibility(View.VISIBLE);
                    layoutChild5.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        } else if (position == 0) {
            // With no children the whole age block is hidden, and row 1 is reset to visible so it
            // appears at once if the count is raised later.
            linearChildrenAge.setVisibility(View.GONE);
            layoutChild1.setVisibility(View.VISIBLE);
            layoutChild2.setVisibility(View.GONE);
            layoutChild3.setVisibility(View.GONE);
            layoutChild4.setVisibility(View.GONE);
            layoutChild5.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Stores the list and counts the checked airports. With one, the loop has already set the
     * label to its name. With none, the label shows the default prompt. With more, it shows the
     * count, for example "(3) " followed by the selected_airports text.
     */
    @Override
    public void onAirportsPicked(ArrayList<GermanAirport> germanAirports) {
        this.germanAirports = germanAirports;
        int count = 0;
        for (GermanAirport airport : germanAirports) {
            if (airport.isAirport() && airport.isChecked()) {
                textDeparture.setText(airport.getName());
                count++;
            }
        }

        if (count == 0) {
            textDeparture.setText(getString(R.string.departure_airport));
        } else if (count > 1) {
            textDeparture.setText("(" + count + ") " + getString(R.string.selected_airports));
        }
    }

    /**
     * Runs before onCreateView and restores the airports and dates, so the view setup can use
     * them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null && savedInstanceState.containsKey("german_airports")) {
            germanAirports = savedInstanceState.getParcelableArrayList("german_airports");
        }

        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_DATE)) {
            selectedDates = longToDate(savedInstanceState.getLongArray(KEY_DATE));
        }
    }

    /**
     * Saves the airports and dates. The suggestion list and the selected item are saved only if an
     * adapter exists with a region list, and the selected item only if it is set.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (germanAirports != null) {
            outState.putParcelableArrayList("german_airports", germanAirports);
        }

        if (selectedDates != null) {
            outState.putLongArray(KEY_DATE, dateToLong(selectedDates));
        }

        if (adapter != null && adapter.getmRegion() != null) {
            outState.putParcelableArrayList(KEY_REGION_DATA, adapter.getmRegion());

            if (adapter.isSelected() && adapter.getSelected() != null) {
                outState.putParcelable(KEY_SELECTED_REGION, adapter.getSelected());
            }
        }
    }

    /**
     * Turns dates into epoch milliseconds in the same order so they fit in a Bundle; an empty list
     * gives an empty array.
     */
    public static long[] dateToLong(ArrayList<Date> dates) {
        long[] longDates = new long[dates.size()];
        int count = 0;
        for (Date date : dates) {
            longDates[count] = date.getTime();
            count++;
        }
        return longDates;
    }

    /**
     * Reverses dateToLong, making one Date per millisecond value in the same order.
     */
    public static ArrayList<Date> longToDate(long[] longs) {
        ArrayList<Date> dates = new ArrayList<>();
        for (Long longData : longs) {
            dates.add(new Date(longData));
        }
        return dates;
    }

    /**
     * Called by the date picker with the new range. The list must not be empty, because both ends
     * are read for the labels.
     */
    @Override
    public void onMyDateSelected(ArrayList<Date> selectedDates) {
        this.selectedDates = selectedDates;
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
        textStartDate.setText(format.format(selectedDates.get(0)));
        textEndDate.setText(format.format(selectedDates.get(selectedDates.size() - 1)));
        // The regions depend on the date range, so they are requested again; loadRegions keeps the
        // current selection.
        loadRegions();
    }
}
