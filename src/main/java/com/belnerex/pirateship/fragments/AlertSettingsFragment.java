/*
 * Shows a form for creating or editing an alert feed and saves it through Device. The Feed in the
 * feed field is the shared state. onCreate restores it from saved state or arguments, and
 * onCreateView binds the views and runs the populate methods, which copy the feed into the
 * controls. Each control listener then writes its change back into that same feed, creating it on
 * demand. The price and date toggles call update methods that show or hide their choosers and set
 * or clear the matching feed fields. submit sends the feed with addOrUpdateFeed and deleteFeed
 * removes it; bus events and a currency loading callback refill choices that arrive late.
 */
package com.belnerex.pirateship.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;
import com.belnerex.junkdrawer.ViewHelpers;
import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.adapters.AlertCurrenciesAdapter;
import com.belnerex.pirateship.adapters.AlertMonthsAdapter;
import com.belnerex.pirateship.adapters.AlertPricesAdapter;
import com.belnerex.pirateship.business.Continents;
import com.belnerex.pirateship.business.Currencies;
import com.belnerex.pirateship.business.Device;
import com.belnerex.pirateship.business.Feed;
import com.belnerex.pirateship.events.ContinentsUpdated;
import com.belnerex.pirateship.events.CurrenciesUpdated;
import com.belnerex.pirateship.rest.RestApi;
import com.belnerex.pirateship.rest.models.Continent;
import com.belnerex.pirateship.rest.models.Currency;
import com.belnerex.pirateship.rest.models.Month;
import com.belnerex.pirateship.views.tcandroidviewslib.InputBox;
import com.belnerex.pirateship.views.tcandroidviewslib.SubmitButton;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements CurrenciesLoading so that Currencies.getCurrencies can be handed this fragment;
 * onLoadingFinished reruns populatePrice.
 */
public class AlertSettingsFragment extends BaseDialogFragment implements Currencies.CurrenciesLoading {

    public static final String TAG = "AlertSettingsFragment";

    /**
     * Bundle key for the feed in saved state. It holds the same string as the literal used to read
     * the arguments, so callers pass the feed under this key as well.
     */
    public static final String FEED_SAVED_STATE_KEY = "feed";

    /**
     * Nullable because the binder looks the title up as optional, and only some layouts have a
     * header.
     */
    @Nullable
    @Bind(R.id.title)
    TextView modalTitle;

    @Nullable
    @Bind(R.id.header_button_container)
    LinearLayout headerButtonContainer;

    @Bind(R.id.alert_name)
    InputBox alertName;

    @Bind(R.id.continent_container)
    LinearLayout continentContainer;

    @Bind(R.id.price_currency)
    Spinner currencyChooser;

    @Bind(R.id.price_max)
    Spinner maxPriceChooser;

    @Bind(R.id.from_month)
    Spinner fromMonthChooser;

    @Bind(R.id.to_month)
    Spinner toMonthChooser;

    @Bind(R.id.price_max_container)
    LinearLayout maxPriceContainer;

    @Bind(R.id.price_currency_container)
    LinearLayout currencyContainer;

    @Bind(R.id.from_month_container)
    LinearLayout fromMonthContainer;

    @Bind(R.id.to_month_container)
    LinearLayout toMonthContainer;

    @Bind(R.id.submit)
    SubmitButton submitButton;

    @Bind(R.id.push_enabled_container)
    RelativeLayout pushEnabledContainer;

    @Bind(R.id.push_enabled)
    CompoundButton pushEnabled;

    @Bind(R.id.price_enabled)
    CompoundButton priceEnabled;

    @Bind(R.id.date_enabled)
    CompoundButton dateEnabled;

    @Bind(R.id.error_message_container)
    ViewGroup errorBubble;

    @Bind(R.id.error_message)
    TextView errorMessage;

    /**
     * The alert being edited or built, and the object that every control writes to and submit
     * sends. It stays null until onCreate finds one or a populate method or listener creates it.
     */
    Feed feed;
    /**
     * Continent choices shown as toggles, filled from Continents or replaced by a
     * ContinentsUpdated event.
     */
    ArrayList<Continent> continents;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state is checked first, so a feed edited before re-creation wins over the one
        // first passed in the arguments. If the key is present but holds null, the code falls
        // through to the arguments instead.
        if (savedInstanceState != null &&
                savedInstanceState.containsKey(FEED_SAVED_STATE_KEY) &&
                savedInstanceState.getParcelable(FEED_SAVED_STATE_KEY) != null) {
            feed = savedInstanceState.getParcelable(FEED_SAVED_STATE_KEY);
        } else if (getArguments() != null && getArguments().containsKey("feed")) {
            feed = getArguments().getParcelable("feed");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only a non-null feed is written. Without one, onCreate falls back to the arguments on
        // re-creation.
        if (feed != null) {
            outState.putParcelable(FEED_SAVED_STATE_KEY, feed);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;

        // Tablets get the dialog layout. Both layouts must carry every required id the binder
        // checks.
        if (ApplicationController.isTablet()) {
            rootView = inflater.inflate(R.layout.fragment_alert_settings_dialog, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_alert_settings, container, false);
        }

        // Binding must come before the bus registration and the populate calls, since all of them
        // read the bound views.
        ButterKnife.bind(this, rootView);

        // Registering lets continentsUpdated and currenciesUpdated receive bus events. Both check
        // isAdded before touching views.
        ApplicationController.getEventBus().register(this);

        if (modalTitle != null) {
            // Edit mode means the feed has a server id and is not the "all" feed. Only then does
            // the header get a delete button. The check below repeats this condition, so keep the
            // two in sync.
            if (feed != null && feed.getFeedId() != null && !feed.equals(Feed.getAllFeed(getActivity()))) {

                // Inflated with attachToRoot false so layout params come from the container, then
                // added explicitly. The cast requires the layout's root to be a Button.
                final Button deleteButton = (Button)inflater.inflate(R.layout.header_delete_button, headerButtonContainer, false);

                if (deleteButton != null) {
                    headerButtonContainer.addView(deleteButton);
                    deleteButton.setText(getActivity().getString(R.string.delete));
                    deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the button so deleteFeed can disable it while the request
                            // runs and re-enable it on failure.
                            deleteFeed(deleteButton);
                        }
                    });
                }

                modalTitle.setText(getActivity().getString(R.string.edit_alert));
            } else {
                modalTitle.setText(getActivity().getString(R.string.new_alert));
            }
        }

        // Runs whether or not a header exists, so the submit label shows edit versus create even
        // in layouts without a title.
        if (feed != null && feed.getFeedId() != null && !feed.equals(Feed.getAllFeed(getActivity()))) {
            submitButton.setText(getString(R.string.edit_alert));
        } else {
            submitButton.setText(getString(R.string.button_create_alert));
        }

        // The bubble starts hidden and is shown only after a failed save or delete.
        errorBubble.setVisibility(View.GONE);

        // populateStatus runs first because both of its branches leave feed non-null, so the later
        // populate steps always read a feed.
        populateStatus();
        populateContinents();
        populatePrice();
        populateDate();

        return rootView;
    }

    @Override
    public String getAnalyticsCategory() {
        return null;
    }

    @Override
    public String getAnalyticsScreenName() {
        return feed != null ? "Edit Alert" : "New Alert";
    }

    @Nullable
    @OnClick(R.id.back_button)
    public void closeModal() {
        finish();
    }

    /**
     * Fills the name box and push toggle from the feed. The typed name reaches the feed only when
     * the box loses focus, so submit reads the box again to catch text entered without leaving it.
     */
    protected void populateStatus() {
        if (feed != null && feed.getName() != null) {
            alertName.setInputText(feed.getName());
        }

        alertName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (feed == null) {
                        feed = new Feed();
                    }

                    feed.setName(alertName.getInputText());
                }
            }
        });

        // Set the check to see if push is enabled
        if (Device.isDeviceRegisteredForPush()) {
            // With push available, an existing feed keeps its stored enabled flag. A newly made
            // feed defaults to enabled, with the toggle checked to match.
            pushEnabledContainer.setVisibility(View.VISIBLE);

            if (feed != null) {
                pushEnabled.setChecked(feed.isEnabled());
            } else {
                feed = new Feed();
                feed.setEnabled(true);
                pushEnabled.setChecked(true);
            }
        } else {
            // Without push registration the toggle is hidden and unchecked. The feed is set to
            // enabled false whatever its earlier value was.
            pushEnabledContainer.setVisibility(View.GONE);
            pushEnabled.setChecked(false);

            if (feed == null) {
                feed = new Feed();
            }

            feed.setEnabled(false);
        }

        // The listener is attached after the initial setChecked calls, so setting the starting
        // state does not write back into the feed.
        pushEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (feed == null) {
                    feed = new Feed();
                }

                feed.setEnabled(isChecked);
            }
        });
    }

    /*
     *  Continent Population
     */

    @Subscribe
    public void continentsUpdated(ContinentsUpdated event) {
        // Events can arrive after the fragment is detached; isAdded guards the view and
        // getActivity use. The event's list replaces the old one and the toggles are rebuilt.
        if (isAdded()) {
            continents = event.getContinents();
            populateContinents();
        }
    }

    protected void populateContinents() {
        // An empty list is treated like null and reloaded from Continents. If that also returns
        // null, the container is left as it was.
        if (continents == null || continents.size() == 0) {
            continents = Continents.getContinents(getActivity());
        }

        if (continents != null) {
            // Clearing first lets this method run again on each update without duplicating
            // toggles.
            ViewHelpers.removeAllViews(continentContainer);

            for (final Continent continent : continents) {
                // Each toggle is a fresh inflate of the same layout. Its label and switch are
                // found by the tags "name" and "chooser", so that layout must set those tags.
                LinearLayout continentView = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.alert_continent_toggle, null);

                if (continentView != null) {
                    TextView continentName = (TextView) continentView.findViewWithTag("name");
                    if (continentName != null) {
                        continentName.setText(continent.getName());
                    }

                    CompoundButton continentEnabled = (CompoundButton) continentView.findViewWithTag("chooser");
                    if (continentEnabled != null) {
                        if (feed != null && feed.getContinents() != null) {
                            // The initial state comes from whether the feed's list contains this
                            // continent. It is set before the listener is attached, so the
                            // continent is not added a second time.
                            continentEnabled.setChecked(feed.getContinents().contains(continent));
                        } else {
                            continentEnabled.setChecked(false);
                        }

                        continentEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (feed == null) {
                                    feed = new Feed();
                                }

                                if (feed.getContinents() == null) {
                                    feed.setContinents(new ArrayList<Continent>());
                                }

                                // Checking adds the continent to the feed list and unchecking
                                // removes it; the list is created on first use. For example, for a
                                // feed holding Europe, turning Asia on and then Europe off leaves
                                // only Asia.
                                if (isChecked) {
                                    feed.getContinents().add(continent);
                                } else {
                                    feed.getContinents().remove(continent);
                                }
                            }
                        });
                    }

                    continentContainer.addView(continentView);
                }
            }
        }
    }

    /**
     * Builds the currency and price choosers. When Currencies.getCurrencies returns null, nothing
     * in this section is set up, and onLoadingFinished runs the method again.
     */
    protected void populatePrice() {
        final AlertCurrenciesAdapter alertCurrenciesAdapter = new AlertCurrenciesAdapter(currencyChooser);
        ArrayList<Currency> currenciesTemp = Currencies.getCurrencies(getActivity(), this);
        if (currenciesTemp != null) {
            alertCurrenciesAdapter.setCurrencies(currenciesTemp);
            currencyChooser.setAdapter(alertCurrenciesAdapter);

            // The price filter counts as on only when the feed has a maximum price. updatePrice
            // clears that value when the filter is turned off, so the null check also serves as
            // the on/off flag.
            boolean isPriceEnabled = false;
            if (feed != null) {
                if (feed.getMaximumPrice() != null) {
                    isPriceEnabled = true;
                } else {
                    isPriceEnabled = false;
                }
            }

            priceEnabled.setChecked(isPriceEnabled);
            // Toggling reruns updatePrice, which shows or hides the choosers and sets or clears
            // the price.
            priceEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    AlertSettingsFragment.this.priceEnabled.setChecked(isChecked);
                    updatePrice();
                }
            });

            AlertPricesAdapter alertPricesAdapter = new AlertPricesAdapter(maxPriceChooser);
            maxPriceChooser.setAdapter(alertPricesAdapter);
            maxPriceChooser.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (feed == null) {
                        feed = new Feed();
                    }

                    // The item at the chosen position is cast to Integer, so AlertPricesAdapter
                    // must hold Integer prices.
                    feed.setMaximumPrice((Integer) maxPriceChooser.getAdapter().getItem(position));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            currencyChooser.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (feed == null) {
                        feed = new Feed();
                    }

                    // The item is cast to Currency, so the currency adapter's items must be
                    // Currency objects.
                    feed.setMaximumPriceCurrency((Currency) currencyChooser.getAdapter().getItem(position));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Applies the initial toggle state to the choosers and the feed once everything is
            // wired.
            updatePrice();
        }
    }

    @Subscribe
    public void currenciesUpdated(CurrenciesUpdated event) {
        if (isAdded()) {
            // Reuses the adapter set in populatePrice, swaps in the new list and notifies the
            // spinner to redraw.
            AlertCurrenciesAdapter alertCurrenciesAdapter = (AlertCurrenciesAdapter) currencyChooser.getAdapter();
            alertCurrenciesAdapter.setCurrencies(event.getCurrencies());
            alertCurrenciesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Applies the price toggle. When it is on and no price is stored, the feed gets the default
     * currency and the alert_price_min integer resource, and the choosers move to that currency
     * and the first price entry. A stored price moves both choosers to the stored values instead.
     * When it is off, the choosers hide and only the price is cleared; the currency stays on the
     * feed.
     */
    protected void updatePrice() {
        if (priceEnabled.isChecked()) {
            maxPriceContainer.setVisibility(View.VISIBLE);
            currencyContainer.setVisibility(View.VISIBLE);

            // For brand new feeds, it's nice to default to a base price, then select the
            // under option from the prices list. If it's an existing feed json, just set the drop
            // down to the actual price.
            if (feed == null) {
                feed = new Feed();
            }

            if (feed.getMaximumPrice() == null) {
                Currency defaultCurrency = Currencies.getDefault(getActivity());
                // If Currencies has no default, the feed keeps a null price and the choosers stay
                // where they are.
                if (defaultCurrency != null) {
                    int minPrice = getActivity().getResources().getInteger(R.integer.alert_price_min);
                    feed.setMaximumPriceCurrency(defaultCurrency);
                    feed.setMaximumPrice(minPrice);

                    currencyChooser.setSelection(((AlertCurrenciesAdapter) currencyChooser.getAdapter()).getPosition(defaultCurrency));
                    maxPriceChooser.setSelection(0);
                }
            } else {
                currencyChooser.setSelection(((AlertCurrenciesAdapter) currencyChooser.getAdapter()).getPosition(feed.getMaximumPriceCurrency()));
                maxPriceChooser.setSelection(((AlertPricesAdapter) maxPriceChooser.getAdapter()).getPosition(feed.getMaximumPrice()));
            }
        } else {
            maxPriceContainer.setVisibility(View.GONE);
            currencyContainer.setVisibility(View.GONE);

            if (feed != null) {
                feed.setMaximumPrice(null);
            }
        }
    }

    /*
     *  Date
     */
    protected void populateDate() {
        // Dates count as on only when both months are set. updateDate clears both together, which
        // keeps that pair in step.
        boolean isDateEnabled = false;
        if (feed != null) {
            if (feed.getFromMonth() != null && feed.getToMonth() != null) {
                isDateEnabled = true;
            } else {
                isDateEnabled = false;
            }
        }

        dateEnabled.setChecked(isDateEnabled);
        dateEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AlertSettingsFragment.this.dateEnabled.setChecked(isChecked);
                updateDate();
            }
        });

        AlertMonthsAdapter fromMonthsAdapter = new AlertMonthsAdapter(fromMonthChooser);
        fromMonthChooser.setAdapter(fromMonthsAdapter);
        fromMonthChooser.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Maps position to month: position 0 becomes Month 1 with the first month_names entry,
            // and position 2 becomes Month 3 with the third. month_names needs at least as many
            // entries as the adapter has rows.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (feed == null) {
                    feed = new Feed();
                }

                // Months are one-indexed
                feed.setFromMonth(new Month(position + 1, getActivity().getResources().getStringArray(R.array.month_names)[position]));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        AlertMonthsAdapter toMonthsAdapter = new AlertMonthsAdapter(toMonthChooser);
        toMonthChooser.setAdapter(toMonthsAdapter);
        // Uses the same position-to-month mapping as the from chooser, writing the to month
        // instead.
        toMonthChooser.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (feed == null) {
                    feed = new Feed();
                }

                // Months are one-indexed
                feed.setToMonth(new Month(position + 1, getActivity().getResources().getStringArray(R.array.month_names)[position]));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        updateDate();
    }

    /**
     * When dates are on, unset months default to January at position 0, and a stored month selects
     * position monthNumber minus 1, so month 12 selects position 11. When they are off, both
     * months are cleared from the feed.
     */
    protected void updateDate() {
        if (dateEnabled.isChecked()) {
            fromMonthContainer.setVisibility(View.VISIBLE);
            toMonthContainer.setVisibility(View.VISIBLE);

            if (feed == null) {
                feed = new Feed();
            }

            // Months are one-indexed
            Month januaryMonth = new Month(1, getActivity().getResources().getStringArray(R.array.month_names)[0]);

            if (feed.getFromMonth() == null) {
                feed.setFromMonth(januaryMonth);
                fromMonthChooser.setSelection(0);
            } else {
                // Adjust for one-indexed months
                fromMonthChooser.setSelection(feed.getFromMonth().getMonthNumber() - 1);
            }

            if (feed.getToMonth() == null) {
                feed.setToMonth(januaryMonth);
                toMonthChooser.setSelection(0);
            } else {
                // Adjust for one-indexed months
                toMonthChooser.setSelection(feed.getToMonth().getMonthNumber() - 1);
            }
        } else {
            fromMonthContainer.setVisibility(View.GONE);
            toMonthContainer.setVisibility(View.GONE);

            if (feed != null) {
                feed.setFromMonth(null);
                feed.setToMonth(null);
            }
        }
    }

    /**
     * Also reached through the binder's debounced click listener. The name is read straight from
     * the box, since the focus listener only copies it on focus loss.
     */
    @OnClick(R.id.submit)
    public void submit() {
        if (feed == null) {
            feed = new Feed();
        }

        feed.setName(alertName.getInputText());
        // The progress animation runs until one of the callbacks stops it.
        submitButton.startProgressAnimation();

        errorBubble.setVisibility(View.GONE);

        if (feed != null) {
            Device.addOrUpdateFeed(feed, getActivity(), new Callback<Feed>() {
                @Override
                public void success(Feed feed, Response response) {
                    // The response can arrive after the fragment is detached; isAdded skips the
                    // view updates and finish in that case.
                    if (isAdded()) {
                        alertName.setViewState(InputBox.STATE_CORRECT);
                        submitButton.stopProgressAnimation();
                        finish();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (isAdded()) {
                        submitButton.stopProgressAnimation();

                        // The error body is parsed as the app's Error model. Any exception from
                        // getBodyAs is printed and treated like an empty body, which falls back to
                        // the generic message.
                        com.belnerex.pirateship.rest.models.Error parsedError = null;
                        if (error != null) {
                            try {
                                parsedError = (com.belnerex.pirateship.rest.models.Error) error.getBodyAs(com.belnerex.pirateship.rest.models.Error.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (parsedError == null) {
                            parsedError = new com.belnerex.pirateship.rest.models.Error();
                            parsedError.setMessage(getActivity().getString(R.string.generic_alert_error));
                        }

                        // A field error for the feed name takes priority over the general message,
                        // so a rejected name shows its own reason.
                        if (parsedError.getErrors() != null && parsedError.getErrorForField(getString(R.string.error_key_device_feed_name)) != null) {
                            errorMessage.setText(parsedError.getErrorForField(getString(R.string.error_key_device_feed_name)));
                        } else {
                            errorMessage.setText(parsedError.getMessage());
                        }

                        errorBubble.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            finish();
        }
    }

    public void deleteFeed(final Button deleteButton) {
        // The button stays disabled while the request runs so repeated taps send no further
        // removals; failure re-enables it.
        deleteButton.setEnabled(false);
        errorBubble.setVisibility(View.GONE);

        // A feed without a server id has nothing to remove on the server, so the dialog just
        // closes.
        if (feed != null && feed.getFeedId() != null) {
            Device.removeFeed(feed, getActivity(), new Callback<String>() {
                @Override
                public void success(String s, Response response) {
                    if (isAdded()) {
                        finish();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (isAdded()) {
                        deleteButton.setEnabled(true);
                        // The error is logged through RestApi, while the user sees only the
                        // generic message.
                        RestApi.logError(error);
                        errorMessage.setText(getString(R.string.generic_alert_error));
                        errorBubble.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            finish();
        }
    }

    /**
     * Rebuilds the price section by rerunning populatePrice, which asks Currencies for the list
     * again.
     */
    @Override
    public void onLoadingFinished() {
        populatePrice();
    }
}
