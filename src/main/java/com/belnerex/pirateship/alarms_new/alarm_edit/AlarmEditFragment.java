/*
 * Lets the user create or edit a travel alarm in a dialog. The alarm comes from saved state or
 * from the fragment arguments, and the form stays behind a progress bar until the preferences are
 * known, either restored or fetched through the rest service with this fragment as the callback.
 * showTravelAlarm then fills the name, the three tag filters, the price, the currency and the
 * additional-settings list from the alarm and the preferences. Typing in a filter narrows its
 * paired tag list, and picking an entry adds it as a tag. Saving serialises the chosen tags to
 * JSON and sends a create or update request, closing the activity on success.
 */
package com.belnerex.pirateship.alarms_new.alarm_edit;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.alarms_new.ItemTravelAlarm;
import com.belnerex.pirateship.alarms_new.model.AirportSearch;
import com.belnerex.pirateship.alarms_new.model.Destination;
import com.belnerex.pirateship.alarms_new.model.ItemAdditionalSetting;
import com.belnerex.pirateship.alarms_new.model.ItemTag;
import com.belnerex.pirateship.alarms_new.model.Location;
import com.belnerex.pirateship.alarms_new.model.Preferences;
import com.belnerex.pirateship.fragments.BaseDialogFragment;
import com.belnerex.pirateship.util.DividerItemDecoration;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AlarmEditFragment extends BaseDialogFragment implements
        FilterTagSupport.OnSearchFilterListener,
        AdapterFilterTags.AdapterFilterTagsListener,
        Callback<Preferences>, AdapterAdditionalAlarmData.AdditionalDataListener {

    @Bind(R.id.text_name)
    TextView title;
    @Bind(R.id.textCurrency)
    TextView textCurrency;
    @Bind(R.id.alert_departure_airport)
    FilterTagSupport filterDeparture;
    @Bind(R.id.alert_destination)
    FilterTagSupport filterDestination;
    @Bind(R.id.recycler_departure_airports_tags)
    RecyclerView recyclerViewDepartureAirports;
    @Bind(R.id.recycler_destinations_tags)
    RecyclerView recyclerViewDestinations;
    @Bind(R.id.recyclerAdditionalAlarmData)
    RecyclerView recyclerAdditionalAlarmData;
    @Bind(R.id.alert_months)
    FilterTagSupport filterMonths;
    @Bind(R.id.recycler_alert_months_tags)
    RecyclerView recyclerAlertMonthsTags;
    @Bind(R.id.text_max_price)
    TextView textMaxPrice;
    @Bind(R.id.scrollView)
    NestedScrollView scrollView;
    @Bind(R.id.progresBar)
    LinearLayout progressBar;

    /**
     * The same key is used in the arguments bundle and in saved state; onCreate prefers saved
     * state.
     */
    public static final String KEY_ALARM = "alarm";
    public static final String KEY_PREFERENCES = "preferences";
    public static final String TAG = "AlertSettingsFragment";

    /**
     * One tag-list adapter per filter. The type passed when each is built in setRecyclers decides
     * what it lists, and the months adapter also holds the month table used to rebuild saved
     * timeframes.
     */
    private AdapterFilterTags adapterAlertMonthsTags;
    private AdapterFilterTags adapterDepartureFilterTags;
    private AdapterFilterTags adapterDestinationsFilterTags;

    private AdapterAdditionalAlarmData mAdapterAdditionalAlarmData;

    /**
     * The alarm being edited, or null when creating. A held alarm without a vacation preference id
     * is still treated as new when choosing the title and the save request.
     */
    private ItemTravelAlarm mItemTravelAlarm;
    /**
     * Server preferences. This stays null until a response carries an additional-settings list or
     * a saved copy is restored; it then supplies the settings list and the fallback currency.
     */
    private Preferences mPreferences;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null saved alarm takes priority over the arguments, so edits kept across
        // recreation are not replaced by the alarm first passed in. Preferences are only restored
        // here and never read from the arguments, so a fresh fragment fetches them in
        // onCreateView.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ALARM) && savedInstanceState.getParcelable(KEY_ALARM) != null) {
            mItemTravelAlarm = savedInstanceState.getParcelable(KEY_ALARM);
        } else if (getArguments() != null && getArguments().containsKey(KEY_ALARM)) {
            mItemTravelAlarm = getArguments().getParcelable(KEY_ALARM);
        }
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_PREFERENCES) && savedInstanceState.getParcelable(KEY_PREFERENCES) != null) {
            mPreferences = savedInstanceState.getParcelable(KEY_PREFERENCES);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only non-null values are written. On recreation a missing alarm key sends onCreate back
        // to the arguments, and a missing preferences key leaves them to be fetched again.
        if (mPreferences != null) {
            outState.putParcelable(KEY_PREFERENCES, mPreferences);
        }

        // The checked additional settings are copied into the alarm before it is parcelled. The
        // adapter is rebuilt empty on recreation, and showTravelAlarm restores the checks from the
        // alarm's list. An adapter not yet filled leaves the alarm's list as it is.
        if (mItemTravelAlarm != null &&
                mAdapterAdditionalAlarmData != null &&
                mAdapterAdditionalAlarmData.getItemCount() > 0) {
            mItemTravelAlarm.setAdditionalSettingList(mAdapterAdditionalAlarmData.getAdditionalSettingsArray());
        }

        if (mItemTravelAlarm != null) {
            outState.putParcelable(KEY_ALARM, mItemTravelAlarm);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_alert_user_settings, container, false);
        // Binding must come first, because every view field used below is null until it runs.
        ButterKnife.bind(this, rootView);

        ApplicationController.getEventBus().register(this);
        recyclerAdditionalAlarmData.requestFocus();
        // The content stays hidden behind the progress bar until showTravelAlarm runs. That
        // happens right away when preferences were restored, or after the preferences request
        // answers or fails.
        scrollView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // Both kinds of adapter are created here, before showTravelAlarm can run. When preferences
        // were restored, showTravelAlarm runs synchronously just below and fills these adapters.
        setRecyclers();
        setAdditionalProperties();

        // An alarm with a vacation preference id is an existing one and gets the edit title. No
        // alarm, or one without an id, gets the create title.
        if (null != mItemTravelAlarm && mItemTravelAlarm.getVacationPreferenceId() != null) {
            getActivity().setTitle(getString(R.string.travel_alarm__edit_travel_alarm_title));
        } else {
            getActivity().setTitle(getString(R.string.travel_alarm__create_travel_alarm_title));
        }

        // Passing this fragment as the callback routes the answer to success or failure below, and
        // either one ends by calling showTravelAlarm.
        if (mPreferences == null) {
            ApplicationController.getRestService().createTravelAlarm(this);
        } else {
            showTravelAlarm();
        }

        return rootView;
    }

    private void setAdditionalProperties() {
        // The adapter starts empty; showTravelAlarm fills it from the preferences and then checks
        // the alarm's saved settings.
        mAdapterAdditionalAlarmData = new AdapterAdditionalAlarmData(new ArrayList<ItemAdditionalSetting>(), this);
        recyclerAdditionalAlarmData.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerAdditionalAlarmData.addItemDecoration(new DividerItemDecoration(getContext()));
        recyclerAdditionalAlarmData.setAdapter(mAdapterAdditionalAlarmData);
    }

    private void setRecyclers() {
        // All three filters report to this fragment, which tells them apart by view id in
        // onQueryTextChange.
        filterDeparture.setOnSearchFilterListener(this);
        filterDeparture.setHint(R.string.travel_alarm__select_airports_placeholder);
        filterDestination.setOnSearchFilterListener(this);
        filterDestination.setHint(R.string.travel_alarm__select_destinations_placeholder);
        filterMonths.setOnSearchFilterListener(this);
        filterMonths.setHint(R.string.travel_alarm__travel_timeframe_placeholder);

        recyclerViewDepartureAirports.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // setHasFixedSize(false) lets each list resize as filtering changes its item count.
        recyclerViewDepartureAirports.setItemAnimator(null);
        recyclerViewDepartureAirports.setHasFixedSize(false);
        // adapter type 0: departure airports
        adapterDepartureFilterTags = new AdapterFilterTags(FilterTags.TYPE_DEPARTURES, this);
        recyclerViewDepartureAirports.setAdapter(adapterDepartureFilterTags);


        recyclerViewDestinations.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerViewDestinations.setItemAnimator(null);
        recyclerViewDestinations.setHasFixedSize(false);
        // adapter type 1: destinations
        adapterDestinationsFilterTags = new AdapterFilterTags(FilterTags.TYPE_DESTINATIONS, this);
        recyclerViewDestinations.setAdapter(adapterDestinationsFilterTags);


        recyclerAlertMonthsTags.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerAlertMonthsTags.setItemAnimator(null);
        recyclerAlertMonthsTags.setHasFixedSize(false);
        // adapter type 2: months
        adapterAlertMonthsTags = new AdapterFilterTags(FilterTags.TYPE_MONTHS, this);
        // The months adapter gets its month tags from resources before it is shown.
        // showTravelAlarm later maps saved timeframes back through the same table.
        adapterAlertMonthsTags.getFilterTags().setMonths(getResources());
        recyclerAlertMonthsTags.setAdapter(adapterAlertMonthsTags);
    }

    @Override
    public String getAnalyticsCategory() {
        return null;
    }

    @Override
    public String getAnalyticsScreenName() {
        // The name depends only on whether an alarm object is held, so an alarm passed without a
        // preference id reports alertEdit while the title says create.
        return mItemTravelAlarm != null ? "alertEdit" : "alertCreation";
    }

    @Nullable
    @OnClick(R.id.back_button)
    public void closeModal() {
        finish();
    }

    /**
     * Tag changes are not tracked here; the chosen tags are read back from the three filters when
     * saving.
     */
    @Override
    public void onSearchByTagChanged(View view, ItemTag tag, boolean isAddTag) {}

    @Override
    public void onQueryTextChange(View view, String query) {
        // The id of the filter that changed picks the adapter to narrow. The months filter also
        // passes the tags already chosen, while the other two pass null; any other id is ignored.
        switch (view.getId()) {
            case R.id.alert_departure_airport:
                adapterDepartureFilterTags.searchFilterTags(query, null);
                break;
            case R.id.alert_destination:
                adapterDestinationsFilterTags.searchFilterTags(query, null);
                break;
            case R.id.alert_months:
                adapterAlertMonthsTags.searchFilterTags(query, filterMonths.getTags());
                break;
        }
    }

    @Override
    public void onFilterSelected(View v, ItemTag itemTag) {
        // Here the id is matched against the three tag lists, not the filters, so the view
        // reported must be one of those RecyclerViews. The picked entry is added to the filter
        // paired with that list, and any other id does nothing.
        switch (v.getId()) {
            case R.id.recycler_departure_airports_tags:
                filterDeparture.addTag(itemTag);
                break;
            case R.id.recycler_destinations_tags:
                filterDestination.addTag(itemTag);
                break;
            case R.id.recycler_alert_months_tags:
                filterMonths.addTag(itemTag);
                break;
        }
    }
    @Override
    public void success(Preferences model, Response response) {
        // The form is returned to its top before it is shown.
        scrollView.smoothScrollTo(0, 0);

        // The preferences are kept only when they carry a settings list; otherwise mPreferences
        // keeps its old value. This visibility is provisional, because showTravelAlarm decides
        // again: a non-null but empty list is made visible here and then hidden there.
        if (model != null && model.getItemAdditionalSettingList() != null) {
            mPreferences = model;
            recyclerAdditionalAlarmData.setVisibility(View.VISIBLE);
        } else {
            recyclerAdditionalAlarmData.setVisibility(View.GONE);
        }

        showTravelAlarm();
    }

    @Override
    public void failure(RetrofitError error) {
        // On failure the form is still shown, so the alarm can be saved without preferences. The
        // additional settings stay hidden, and the currency can only come from the alarm. The
        // context check skips the toast once the fragment is detached.
        recyclerAdditionalAlarmData.setVisibility(View.GONE);
        if (getContext() != null)
            Toast.makeText(getContext(), R.string.travel_alarm__error, Toast.LENGTH_SHORT).show();
        showTravelAlarm();
    }

    @OnClick(R.id.buttonSaveAlarm)
    protected void saveOrUpdateAlarm() {
        // An empty name blocks the save: focus moves to the name field, the keyboard is asked to
        // open and no request is sent.
        if (TextUtils.isEmpty(title.getText())) {
            title.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInputFromWindow(scrollView.getApplicationWindowToken(), InputMethodManager.SHOW_IMPLICIT, 0);
            return;
        }

        Gson gson = new Gson();
        ArrayList<Location> airportSearches = filterDeparture.getTagsAsLocations();
        String airportsJSON;
        // A null or empty selection is sent as the literal "[]", so a null list still reaches the
        // server as an empty array.
        if (airportSearches != null && airportSearches.size() > 0) {
            airportsJSON = gson.toJson(airportSearches);
        } else {
            airportsJSON = "[]";
        }

        ArrayList<Location> destinations = filterDestination.getTagsAsLocations();
        String destinationsJSON;
        if (destinations != null && destinations.size() > 0) {
            destinationsJSON = gson.toJson(destinations);
        } else {
            destinationsJSON = "[]";
        }


        String timeframe = filterMonths.getTagsAsTimeframe();

        String additionalSettings = mAdapterAdditionalAlarmData.getAdditionalSettings();

        // No alarm, or one without a vacation preference id, is created; any other alarm is
        // updated by that id. The price is the integer in the field, so "350" gives 350, and an
        // empty field sends null.
        if (mItemTravelAlarm == null || mItemTravelAlarm.getVacationPreferenceId() == null) {
            ApplicationController.getRestService().saveTravelAlarms(
                    title.getText().toString(),
                    airportsJSON,
                    destinationsJSON,
                    timeframe,
                    textMaxPrice.getText() != null && textMaxPrice.getText().toString().length() > 0 ? Integer.parseInt(textMaxPrice.getText().toString()) : null,
                    additionalSettings,
                    new Callback<Preferences>() {
                        @Override
                        public void success(Preferences preferences, Response response) {
                            // The response can arrive after the fragment is detached, so the
                            // context and activity are checked before the toast and before
                            // finishing the hosting activity.
                            if (getContext() != null) {
                                Toast.makeText(getContext(), R.string.travel_alarm__create_success, Toast.LENGTH_SHORT).show();
                            }
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }

                        // On failure only a toast is shown; the form stays open with its input,
                        // and the save can be tapped again.
                        @Override
                        public void failure(RetrofitError error) {
                            if (getContext() != null)
                            Toast.makeText(getContext(), R.string.travel_alarm__error, Toast.LENGTH_SHORT).show();
                        }
                    }
            );
        } else {
            // The existing id is passed in two arguments together with the string "PUT"; the
            // remaining arguments match the create call.
            ApplicationController.getRestService().updateTravelAlarms(
                    mItemTravelAlarm.getVacationPreferenceId(),
                    mItemTravelAlarm.getVacationPreferenceId(),
                    "PUT",
                    title.getText().toString(),
                    airportsJSON,
                    destinationsJSON,
                    timeframe,
                    textMaxPrice.getText() != null && textMaxPrice.getText().toString().length() > 0 ? Integer.parseInt(textMaxPrice.getText().toString()) : null,
                    additionalSettings,
                    new Callback<Preferences>() {
                        @Override
                        public void success(Preferences preferences, Response response) {
                            if (getContext() != null) {
                                Toast.makeText(getContext(), R.string.travel_alarm__update_success, Toast.LENGTH_SHORT).show();
                            }
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if (getContext() != null)
                            Toast.makeText(getContext(), R.string.travel_alarm__error, Toast.LENGTH_SHORT).show();
                        }
                    }
            );
        }
    }

    /**
     * This runs once the preferences step is settled, from onCreateView or from success or
     * failure. It reveals the form and copies each saved part of the alarm into it. Each part is
     * skipped when the alarm or that part is missing, so a new alarm leaves those fields empty.
     */
    private void showTravelAlarm() {
        scrollView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        if (mItemTravelAlarm != null && mItemTravelAlarm.getName() != null) {
            title.setText(mItemTravelAlarm.getName());
        }

        // Setting the airports from last save
        if (mItemTravelAlarm != null && mItemTravelAlarm.getAirportList() != null && mItemTravelAlarm.getAirportList().size() > 0) {
            for (AirportSearch airportSearch : mItemTravelAlarm.getAirportList()) {
                filterDeparture.addTag(airportSearch.getLocation().getTag());
            }
        }
        // Setting the destinations from last save
        if (mItemTravelAlarm != null && mItemTravelAlarm.getDestinationList() != null && mItemTravelAlarm.getDestinationList().size() > 0) {
            for (Destination destination : mItemTravelAlarm.getDestinationList()) {
                filterDestination.addTag(destination.getLocation().getTag());
            }
        }
        // Setting the months from last save
        if (mItemTravelAlarm != null && mItemTravelAlarm.getMonthList() != null && mItemTravelAlarm.getMonthList().size() > 0) {
            ArrayList<ItemTag> itemTags = adapterAlertMonthsTags.getFilterTags().getMonths(mItemTravelAlarm.getTimeframes());
            for (ItemTag item : itemTags) {
                filterMonths.addTag(item);
            }
        }

        // Setting max price from last save
        if (mItemTravelAlarm != null && mItemTravelAlarm.getVacationPreferenceBudget() != null && mItemTravelAlarm.getVacationPreferenceBudget() > 0) {
            textMaxPrice.setText(mItemTravelAlarm.getVacationPreferenceBudget().toString());
        }

        // The alarm's own currency wins. Without it the preferences currency is used, and with
        // neither the label is set to null.
        textCurrency.setText(
                mItemTravelAlarm != null && mItemTravelAlarm.getVacationPreferenceBudgetCurrency() != null ?
                        mItemTravelAlarm.getVacationPreferenceBudgetCurrency() :
                        mPreferences != null ? mPreferences.getCurrency() : null);


        // AdditionalData - show the available settings and check the saved ones
        if (mPreferences != null && mPreferences.getItemAdditionalSettingList() != null && mPreferences.getItemAdditionalSettingList().size() > 0) {
            recyclerAdditionalAlarmData.setVisibility(View.VISIBLE);
            mAdapterAdditionalAlarmData.setList(mPreferences.getItemAdditionalSettingList());
            if (mItemTravelAlarm != null && mItemTravelAlarm.getAdditionalSettingList() != null) {
                for (ItemAdditionalSetting additionalAlarmData : mItemTravelAlarm.getAdditionalSettingList()) {
                    mAdapterAdditionalAlarmData.setChecked(additionalAlarmData);
                }
            }
        } else {
            recyclerAdditionalAlarmData.setVisibility(View.GONE);
        }
    }

    /**
     * Left empty: checked settings are read from the adapter at save time and when state is saved.
     */
    @Override
    public void onAdditionalDataSelected(ItemAdditionalSetting additionalAlarmData) {

    }
}
