/*
 * Builds a flight search form and turns it into a search URL opened in a Custom Tab. Two airport
 * autocomplete fields each use an AirportSuggestionsAdapter whose selected flag and selected
 * Airport record whether a suggestion was really picked. Date rows open
 * MyDatePickerDialogFragment, and onMyDateSelected replaces the shared selectedDates list.
 * Spinners set class, adults and children's ages. onCreateView must run first because it binds
 * every view, restores saved airports and dates, and attaches the listeners. generateUrl reads all
 * of this state at search time, and onSaveInstanceState writes the airports and dates back under
 * the same keys onCreateView reads.
 */
package com.belnerex.pirateship.unified_search.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.belnerex.pirateship.R;
import com.belnerex.pirateship.fragments.BaseFragment;
import com.belnerex.pirateship.unified_search.adapters.AirportSuggestionsAdapter;
import com.belnerex.pirateship.unified_search.adapters.UnifiedSearchAdapter;
import com.belnerex.pirateship.unified_search.dialog_fragments.MyDatePickerDialogFragment;
import com.belnerex.pirateship.unified_search.model.Airport;
import com.belnerex.pirateship.unified_search.utils.CustomTabActivityHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * One instance handles clicks on the date rows, child rows and search button, the child-count
 * spinner, date-picker results and round-trip toggles; onClick and onItemSelected tell sources
 * apart by view id or position.
 */
public class FlightSearchFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, MyDatePickerDialogFragment.OnMyDateListener, CompoundButton.OnCheckedChangeListener {

    public static final String KEY_DATE_BEGIN = "date_begin";
    public static final String KEY_DATE_END = "date_end";
    /**
     * Bundle keys for the picked airports, written in onSaveInstanceState and read back in
     * onCreateView.
     */
    private static final String KEY_SELECTED_START = "selected_start";
    private static final String KEY_SELECTED_END = "selected_end";

    /**
     * Loaded from resources in every onCreateView; generateUrl maps positions 1 to 3 of the class
     * spinner to path segments, so the resource order must match that switch.
     */
    private static String[] classList;
    /**
     * Display labels for the five child-age spinners; the label at position n pairs with the code
     * at position n of childrenAgeKayak.
     */
    public static String[] childrenAgeKayakName;
    /**
     * Age codes appended to the children path segment, indexed by a child spinner's selected
     * position.
     */
    public static String[] childrenAgeKayak = new String[]{"-1L", "-1S", "-11", "-17"};

    /**
     * Container for the five child-age rows, shown only while the child count is above zero.
     */
    private LinearLayout linearChildrenAge;

    private AutoCompleteTextView textStart;
    private AirportSuggestionsAdapter adapterStart;

    private AutoCompleteTextView textEnd;
    private AirportSuggestionsAdapter adapterEnd;

    private TextView textStartDate;
    private TextView textEndDate;

    private View layoutDateEnd;
    private View layoutDateBegin;

    private Spinner spinnerChildCount;
    private Spinner spinnerAdultsCount;
    private Spinner spinnerClass;

    private Spinner spinnerChild1, spinnerChild2, spinnerChild3, spinnerChild4, spinnerChild5;

    private ViewGroup layoutChild1, layoutChild2, layoutChild3, layoutChild4, layoutChild5;

    private Button search;
    private CheckBox checkRoundTrip;

    /**
     * The first element is the departure date and the last is the return date, so a one-element
     * list means both are the same day; it is replaced as a whole by onMyDateSelected.
     */
    private ArrayList<Date> selectedDates;

    private int travelClass = 0;

    ArrayList<Airport> airports = new ArrayList<>();
    /**
     * Prefix of every generated URL, taken from the fragment arguments; it stays the empty string
     * when there are no arguments.
     */
    private String baseUrl = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_flight_search, container, false);

        // Both arrays must be loaded before the spinner adapters below are built from them.
        childrenAgeKayakName = getResources().getStringArray(R.array.kids_categories);
        classList = getResources().getStringArray(R.array.flight_class);

        if(getArguments() != null){
            baseUrl = getArguments().getString(UnifiedSearchAdapter.KEY_URL);
        }

        // Starts with an empty list; its isSelected flag, not the typed text, is what generateUrl
        // checks before building a URL.
        adapterStart = new AirportSuggestionsAdapter(getActivity(), R.id.text_name, new ArrayList<Airport>());
        textStart = (AutoCompleteTextView) rootView.findViewById(R.id.text_start_point);
        textStart.setAdapter(adapterStart);
        // Catches a newline in typed or pasted input. If no destination airport is picked yet,
        // focus moves to the destination field; otherwise, if a start airport is picked, the
        // keyboard is hidden. Returning "" drops the whole inserted chunk, so the newline never
        // reaches the text, and returning null keeps the input unchanged. Example: Enter pressed
        // here while the destination is empty moves the cursor to textEnd.
        InputFilter filterStart = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (source.charAt(i) == '\n') {
                        //UI Goes to second edit box and place cursor
                        if (!adapterEnd.isSelected()) {
                            textEnd.requestFocus();
                        } else if(adapterStart.isSelected()){
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(textStart.getWindowToken(), 0);
                        }
                        return "";
                    }
                }
                return null;
            }
        };

        // Mirror of filterStart: Enter with no start airport picked jumps back to the start field;
        // with both picked it hides the keyboard.
        InputFilter filterEnd = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (source.charAt(i) == '\n') {
                        //UI Goes back to first edit box and place cursor
                        if (!adapterStart.isSelected()) {
                            textStart.requestFocus();
                        } else if(adapterEnd.isSelected()){
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(textEnd.getWindowToken(), 0);
                        }
                        return "";
                    }
                }
                return null;
            }
        };

        // filterStart reads adapterEnd only when input arrives, so adapterEnd being assigned two
        // lines later is fine. setFilters replaces the field's whole filter array.
        textStart.setFilters(new InputFilter[]{filterStart});

        adapterEnd = new AirportSuggestionsAdapter(getActivity(), R.id.text_name, new ArrayList<Airport>());
        textEnd = (AutoCompleteTextView) rootView.findViewById(R.id.text_end_point);
        textEnd.setAdapter(adapterEnd);
        textEnd.setFilters(new InputFilter[]{filterEnd});

        textStartDate = (TextView) rootView.findViewById(R.id.text_time_start);
        textEndDate = (TextView) rootView.findViewById(R.id.text_time_back);
        layoutDateBegin = rootView.findViewById(R.id.layout_date_begin);
        layoutDateEnd = rootView.findViewById(R.id.layout_date_end);
        layoutDateBegin.setOnClickListener(this);
        layoutDateEnd.setOnClickListener(this);

        spinnerAdultsCount = (Spinner) rootView.findViewById(R.id.spinner_adults_number);
        spinnerChildCount = (Spinner) rootView.findViewById(R.id.spinner_children_number);
        spinnerClass = (Spinner) rootView.findViewById(R.id.spinner_class);

        // Both count spinners share PackagesSearchFragment.peopleCount, and generateUrl treats a
        // selected position as the count itself.
        ArrayAdapter<String> adapterAdultCount = new ArrayAdapter<>(getActivity(), R.layout.spinner_row_unified_search, PackagesSearchFragment.peopleCount);
        adapterAdultCount.setDropDownViewResource(R.layout.spinner_row);
        spinnerAdultsCount.setAdapter(adapterAdultCount);
        // Adults start at position 2, which becomes "2adults" in the URL unless changed.
        spinnerAdultsCount.setSelection(2);

        ArrayAdapter<String> adapterChildCount = new ArrayAdapter<>(getActivity(), R.layout.spinner_row_unified_search, PackagesSearchFragment.peopleCount);
        adapterChildCount.setDropDownViewResource(R.layout.spinner_row);
        spinnerChildCount.setAdapter(adapterChildCount);
        // Only the child-count spinner reports selections; onItemSelected uses them to show the
        // matching number of age rows.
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

        // The whole row is clickable, and onClick forwards the tap to the row's spinner with
        // performClick.
        layoutChild1.setOnClickListener(this);
        layoutChild2.setOnClickListener(this);
        layoutChild3.setOnClickListener(this);
        layoutChild4.setOnClickListener(this);
        layoutChild5.setOnClickListener(this);

        // Each child spinner gets its own adapter over the same label array.
        ArrayAdapter<String> adapterChildAge1 = new ArrayAdapter<>(getActivity(), R.layout.spinner_row_unified_search, childrenAgeKayakName);
        adapterChildAge1.setDropDownViewResource(R.layout.spinner_row);
        spinnerChild1.setAdapter(adapterChildAge1);

        ArrayAdapter<String> adapterChildAge2 = new ArrayAdapter<>(getActivity(), R.layout.spinner_row_unified_search, childrenAgeKayakName);
        adapterChildAge2.setDropDownViewResource(R.layout.spinner_row);
        spinnerChild2.setAdapter(adapterChildAge2);

        ArrayAdapter<String> adapterChildAge3 = new ArrayAdapter<>(getActivity(), R.layout.spinner_row_unified_search, childrenAgeKayakName);
        adapterChildAge3.setDropDownViewResource(R.layout.spinner_row);
        spinnerChild3.setAdapter(adapterChildAge3);

        ArrayAdapter<String> adapterChildAge4 = new ArrayAdapter<>(getActivity(), R.layout.spinner_row_unified_search, childrenAgeKayakName);
        adapterChildAge4.setDropDownViewResource(R.layout.spinner_row);
        spinnerChild4.setAdapter(adapterChildAge4);

        ArrayAdapter<String> adapterChildAge5 = new ArrayAdapter<>(getActivity(), R.layout.spinner_row_unified_search, childrenAgeKayakName);
        adapterChildAge5.setDropDownViewResource(R.layout.spinner_row);
        spinnerChild5.setAdapter(adapterChildAge5);

        ArrayAdapter<String> adapterClass = new ArrayAdapter<>(getActivity(), R.layout.spinner_row_unified_search, classList);
        adapterClass.setDropDownViewResource(R.layout.spinner_row);
        spinnerClass.setAdapter(adapterClass);
        // Position 0 adds no class segment to the URL.
        spinnerClass.setSelection(0);

        linearChildrenAge = (LinearLayout) rootView.findViewById(R.id.layout_children_age);

        // Display format for the date labels; generateUrl formats the same dates separately as
        // yyyy-MM-dd.
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");

        // Restores dates saved as epoch millis under "date". Otherwise the default is today with
        // the time cleared to midnight, as a one-element list, so both labels show today's date.
        if(savedInstanceState != null && savedInstanceState.containsKey("date")){
            selectedDates = PackagesSearchFragment.longToDate(savedInstanceState.getLongArray("date"));
        } else{
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY,0);
            calendar.set(Calendar.MINUTE,0);
            calendar.set(Calendar.SECOND,0);
            calendar.set(Calendar.MILLISECOND,0);
            selectedDates = new ArrayList<>();
            selectedDates.add(calendar.getTime());
        }
        // The start label shows the first date and the end label the last; with one date both show
        // the same day.
        if (selectedDates != null && selectedDates.size() > 0) {
            textStartDate.setText(format.format(selectedDates.get(0)));
            textEndDate.setText(format.format(selectedDates.get(selectedDates.size() - 1)));
        }

        checkRoundTrip = (CheckBox) rootView.findViewById(R.id.check_round_trip);
        // The listener is attached before setChecked so the callback can set the return row's
        // visibility. setChecked only notifies when the state actually changes, so the callback
        // stays silent if the layout already checks the box.
        checkRoundTrip.setOnCheckedChangeListener(this);
        checkRoundTrip.setChecked(true);

        search = (Button) rootView.findViewById(R.id.button_search_flight);
        search.setOnClickListener(this);

        // Restores the start airport before the text watchers are attached further down, so
        // setText here is not mistaken for a user edit that would clear the selection.
        if(savedInstanceState != null && savedInstanceState.containsKey(KEY_SELECTED_START)){
            Airport object = savedInstanceState.getParcelable(KEY_SELECTED_START);
            if(object != null){
                adapterStart.setIsSelected(true);
                // Label is the name plus " (IATA)" when an IATA code is present, e.g. name X with
                // code ABC gives "X (ABC)"; with no code only the name is shown.
                textStart.setText(object.getName() + ((object.getIata() != null && object.getIata().length() > 0) ? (" (" + object.getIata()+ ")"):""));
                adapterStart.setSelected(object);
            }
        }
        if(savedInstanceState != null && savedInstanceState.containsKey(KEY_SELECTED_END)){
            Airport object = savedInstanceState.getParcelable(KEY_SELECTED_END);
            if(object != null){
                adapterEnd.setIsSelected(true);
                textEnd.setText(object.getName() + ((object.getIata() != null && object.getIata().length() > 0) ? (" (" + object.getIata() + ")") : ""));
                adapterEnd.setSelected(object);
            }
        }

        // Picking a suggestion is the only way, besides restoring, that the start airport becomes
        // selected.
        textStart.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int pos,
                                    long id) {
                adapterStart.setIsSelected(true);
                adapterStart.setSelected(adapterStart.getItem(pos));
            }
        });

        // Once an airport is picked, any edit drops the selection.
        textStart.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //User changed the text
                if (adapterStart != null && adapterStart.isSelected()) {//Unselect the previously selected item.
                    // A deletion (fewer characters than replaced) clears the whole field rather
                    // than leaving a partial label.
                    if (before > count) {
                        adapterStart.setIsSelected(false);
                        adapterStart.setSelected(null);
                        textStart.setText("");
                    } else if (before < count) {
                        if (start > 0) {
                            adapterStart.setIsSelected(false);
                            adapterStart.setSelected(null);
                            textStart.setText(s.subSequence(start, start + count));
                            textStart.setSelection(count);
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        textEnd.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int pos,
                                    long id) {
                adapterEnd.setIsSelected(true);
                adapterEnd.setSelected(adapterEnd.getItem(pos));
            }
        });

        // Same rule as the start watcher, except that an insertion at any position, including 0,
        // replaces the text with just the inserted characters and drops the selection.
        textEnd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapterEnd != null && adapterEnd.isSelected()) {
                    if (before > count) {
                        adapterEnd.setIsSelected(false);
                        adapterEnd.setSelected(null);
                        textEnd.setText("");
                    } else if (before < count) {
                        adapterEnd.setIsSelected(false);
                        adapterEnd.setSelected(null);
                        textEnd.setText(s.subSequence(start, start + count));
                        textEnd.setSelection(count);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return rootView;
    }

    @Override
    public void onSuspensionExpired() {

    }

    @Override
    public String getAnalyticsScreenName() {
        // Fixed screen name reported for analytics; no category is given.
        return "UnifiedSearchActivity_Flight";
    }

    @Override
    public String getAnalyticsCategory() {
        return null;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Opens the picker with request code 1. The selection type is 1 when round trip is
            // checked and 0 otherwise, and the current dates go along as millis under "date".
            // Results are handled in onMyDateSelected, which this class implements for the
            // dialog's listener interface.
            case R.id.layout_date_begin:
                MyDatePickerDialogFragment datePickerDialogFragment = new MyDatePickerDialogFragment();
                datePickerDialogFragment.setTargetFragment(FlightSearchFragment.this,  1);
                Bundle args = new Bundle();
                args.putInt(MyDatePickerDialogFragment.KEY_SELECTION_TYPE, checkRoundTrip.isChecked() ? 1 : 0);
                if(selectedDates != null && selectedDates.size() > 0){
                    args.putLongArray("date", PackagesSearchFragment.dateToLong(selectedDates));
                }
                datePickerDialogFragment.setArguments(args);
                datePickerDialogFragment.show(getFragmentManager(), "");
                break;
            // Request code 2. The selection type is put only when round trip is checked, so the
            // key is absent otherwise; this row is hidden while the box is unchecked.
            case R.id.layout_date_end:
                MyDatePickerDialogFragment datePickerDialogFragment1 = new MyDatePickerDialogFragment();
                datePickerDialogFragment1.setTargetFragment(FlightSearchFragment.this, 2);
                Bundle args1 = new Bundle();
                if(checkRoundTrip.isChecked()){
                    args1.putInt(MyDatePickerDialogFragment.KEY_SELECTION_TYPE, checkRoundTrip.isChecked() ? 1 : 0);
                }
                if(selectedDates != null && selectedDates.size() > 0){
                    args1.putLongArray("date", PackagesSearchFragment.dateToLong(selectedDates));
                }
                datePickerDialogFragment1.setArguments(args1);
                datePickerDialogFragment1.show(getFragmentManager(), "");
                break;

            case R.id.button_search_flight:
                // generateUrl returns null until both airports are picked and a date exists, and
                // the button then does nothing.
                String url = generateUrl();
                if(url != null) {
                    // Custom Tab with a colored toolbar, the page title, slide-in and slide-out
                    // animations, and a back icon as the close button.
                    CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
                    intentBuilder.setToolbarColor(ContextCompat.getColor(getContext(), R.color.unified_search_webview_toolbar));
                    intentBuilder.setShowTitle(true);
                    intentBuilder.setStartAnimations(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
                    intentBuilder.setExitAnimations(getActivity(), R.anim.push_right_in, R.anim.push_right_out);
                    Bitmap mCloseButtonBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_back_small);
                    intentBuilder.setCloseButtonIcon(mCloseButtonBitmap);
                    CustomTabActivityHelper.openCustomTab(getActivity(), intentBuilder.build(), Uri.parse(url), null);
                }
                break;

            // Each child row opens its own age spinner's dropdown.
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

        }

    }

    /**
     * Returns null unless both airports are marked selected and at least one date exists.
     * Otherwise it appends, in order: /START-END IATA codes, /first date, /last date if round
     * trip, an optional class segment, /Nadults, an optional children segment and a UTM query.
     * Example: base B, codes AAA and BBB, round trip, class position 2, adults position 2, one
     * child with age position 0 gives B/AAA-BBB/first/last/business/2adults/children plus
     * childrenAgeKayak[0], then the query.
     */
    private String generateUrl() {
        String url = null;
        if (adapterStart.isSelected() && adapterEnd.isSelected() && selectedDates != null && selectedDates.size() != 0) {
            url = baseUrl;

            // The flag alone is not enough here: if the adapter is marked selected but holds no
            // airport, the segment is skipped.
            if (adapterStart.isSelected() && adapterStart.getSelected() != null) {
                String startCode = adapterStart.getSelected().getIata();
                url = url + "/" + startCode;
            }

            if (adapterEnd.isSelected() && adapterEnd.getSelected() != null) {
                String endCode = adapterEnd.getSelected().getIata();
                url = url + "-" + endCode;
            }

            SimpleDateFormat formatUrl = new SimpleDateFormat("yyyy-MM-dd");

            if(selectedDates != null && selectedDates.size() > 0){
                url = url + "/" + formatUrl.format(selectedDates.get(0));
            }

            // The return date is added only when round trip is checked. With a single date, first
            // and last are the same day, so that date appears twice.
            if(selectedDates != null && selectedDates.size() > 0 && checkRoundTrip.isChecked()){
                url = url + "/" + formatUrl.format(selectedDates.get(selectedDates.size() - 1));
            }

            // Positions 1 to 3 add premium, business or first; position 0 and any other position
            // add nothing.
            switch (spinnerClass.getSelectedItemPosition()){
                case 0:break;
                case 1:
                    url = url + "/premium";
                    break;
                case 2:
                    url= url + "/business";
                    break;
                case 3:
                    url = url + "/first";
                    break;
            }

            // Position is used as the count: position 2 gives "2adults".
            String adults = spinnerAdultsCount.getSelectedItemPosition() + "adults";

            url = url + "/" + adults;

            String children = "children";
            // Runs once per child; index i reads the (i+1)th age spinner, and the five cases cover
            // counts up to 5.
            for(int i = 0 ; i < spinnerChildCount.getSelectedItemPosition(); i++){
                switch (i){
                    case 0:
                        children += childrenAgeKayak[spinnerChild1.getSelectedItemPosition()];
                        break;

                    case 1:
                        children += childrenAgeKayak[spinnerChild2.getSelectedItemPosition()];
                        break;

                    case 2:
                        children += childrenAgeKayak[spinnerChild3.getSelectedItemPosition()];
                        break;

                    case 3:
                        children += childrenAgeKayak[spinnerChild4.getSelectedItemPosition()];
                        break;

                    case 4:
                        children += childrenAgeKayak[spinnerChild5.getSelectedItemPosition()];
                        break;
                }
            }

            // "children" alone is 8 characters, so length above 8 means at least one age code was
            // appended; with zero children the segment is left out.
            if(children.length() > 8){
                url = url + "/" + children;
            }

            // A Uri.Builder with only query parameters builds the string "?utm_source=app&..."
            // with each value encoded; the space in "booking flights" becomes %20.
            Uri.Builder utmUri = new Uri.Builder();
            utmUri.appendQueryParameter("utm_source", "app");
            utmUri.appendQueryParameter("utm_medium", "internal");
            utmUri.appendQueryParameter("utm_campaign", "android");
            utmUri.appendQueryParameter("utm_content", "booking flights");
            url = url + utmUri.build().toString();
        }

        return url;
    }

    /**
     * Position n above 0 shows the container and the first n age rows and hides the rest; e.g. 3
     * shows rows 1 to 3 and hides 4 and 5. Positions above 5 match no case and leave the rows as
     * they were. Hidden spinners keep their values, but generateUrl reads only the first n, so
     * stale ages are ignored.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if(position > 0){
            linearChildrenAge.setVisibility(View.VISIBLE);
            switch (position){
                case 1:layoutChild1.setVisibility(View.VISIBLE);
                    layoutChild2.setVisibility(View.GONE);
                    layoutChild3.setVisibility(View.GONE);
                    layoutChild4.setVisibility(View.GONE);
                    layoutChild5.setVisibility(View.GONE);
                    break;
                case 2:layoutChild1.setVisibility(View.VISIBLE);
                    layoutChild2.setVisibility(View.VISIBLE);
                    layoutChild3.setVisibility(View.GONE);
                    layoutChild4.setVisibility(View.GONE);
                    layoutChild5.setVisibility(View.GONE);
                    break;
                case 3:layoutChild1.setVisibility(View.VISIBLE);
                    layoutChild2.setVisibility(View.VISIBLE);
                    layoutChild3.setVisibility(View.VISIBLE);
                    layoutChild4.setVisibility(View.GONE);
                    layoutChild5.setVisibility(View.GONE);
                    break;
                case 4:layoutChild1.setVisibility(View.VISIBLE);
                    layoutChild2.setVisibility(View.VISIBLE);
                    layoutChild3.setVisibility(View.VISIBLE);
                    layoutChild4.setVisibility(View.VISIBLE);
                    layoutChild5.setVisibility(View.GONE);
                    break;
                case 5:layoutChild1.setVisibility(View.VISIBLE);
                    layoutChild2.setVisibility(View.VISIBLE);
                    layoutChild3.setVisibility(View.VISIBLE);
                    layoutChild4.setVisibility(View.VISIBLE);
                    layoutChild5.setVisibility(View.VISIBLE);
                    break;
            }

        } else if(position == 0){
            // The container is hidden, and the rows reset to the one-child layout underneath it.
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

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Airports are saved only when picked and non-null. Dates use the same "date" key that
        // onCreateView reads and the picker receives.
        super.onSaveInstanceState(outState);

        if(adapterStart != null && adapterStart.isSelected() && adapterStart.getSelected() != null){
            outState.putParcelable(KEY_SELECTED_START,adapterStart.getSelected());
        }
        if(adapterEnd != null && adapterEnd.isSelected() && adapterEnd.getSelected() != null){
            outState.putParcelable(KEY_SELECTED_END,adapterEnd.getSelected());
        }
        if(selectedDates != null && selectedDates.size() > 0){
            outState.putLongArray("date", PackagesSearchFragment.dateToLong(selectedDates));
        }
    }

    /**
     * Only shows or hides the return row; selectedDates is left alone, so generateUrl decides on
     * the return segment by isChecked, not by the list's size.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            layoutDateEnd.setVisibility(View.VISIBLE);
        } else {
            layoutDateEnd.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMyDateSelected(ArrayList<Date> selectedDates) {

        // Keeps the dialog's list reference rather than a copy. A null or empty list is still
        // stored, which leaves the old labels showing but makes generateUrl return null until new
        // dates are picked.
        this.selectedDates = selectedDates;

        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");

        if (selectedDates != null && selectedDates.size() > 0) {
            textStartDate.setText(format.format(selectedDates.get(0)));
            textEndDate.setText(format.format(selectedDates.get(selectedDates.size() - 1)));
        }
    }

}
