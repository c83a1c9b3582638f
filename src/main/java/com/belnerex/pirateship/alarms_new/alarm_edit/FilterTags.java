/*
 * Supplies search suggestions for one kind of tag picker, fixed at construction. Departures and
 * destinations come from the airport REST service, while months are filtered locally from a
 * resource array. search stores results in locations or monthsShow and then calls
 * listener.dataLoaded, or onError when a request fails; an adapter then reads getSize, getItem and
 * getItemViewType. setMonths must be called before a month search or getMonths, because months
 * stays null until then.
 */
package com.belnerex.pirateship.alarms_new.alarm_edit;

import android.content.res.Resources;

import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.alarms_new.model.Destination;
import com.belnerex.pirateship.alarms_new.model.ItemTag;
import com.belnerex.pirateship.alarms_new.model.Location;
import com.belnerex.pirateship.unified_search.model.AirportResponse;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FilterTags {


    /**
     * The type constants double as the single view type that getItemViewType reports.
     */
    public static final int TYPE_DEPARTURES = 0;
    public static final int TYPE_DESTINATIONS = 1;
    public static final int TYPE_MONTHS = 2;


    private int type = TYPE_DEPARTURES;

    private ArrayList<Location> locations;
    private ArrayList<ItemTag> months;
    private ArrayList<ItemTag> monthsShow;

    private OnNewDataLoaded listener;


    interface OnNewDataLoaded {
        void dataLoaded();

        void onError();
    }


    public FilterTags(int type, OnNewDataLoaded listener) {
        this.type = type;
        this.listener = listener;
    }


    /**
     * Ids are zero-based positions stored as strings, so the first month gets id "0";
     * FilterTagSupport.getTagsAsTimeframe adds one to these when it builds its string.
     */
    public void setMonths(Resources resources) {
        months = new ArrayList<>();

        String[] monthNamesString = resources.getStringArray(R.array.month_names);
        int i = 0;
        for (String m : monthNamesString) {
            months.add(new ItemTag(ItemTag.TYPE_MONTH, Integer.toString(i), m, "", R.color.alarm_colorPrimary));
            i++;
        }
    }


    public ArrayList<ItemTag> getMonthsShow() {
        return monthsShow;
    }

    public ArrayList<Location> getLocations() {
        return locations;
    }

    public void search(String searchText, final ArrayList<ItemTag> tags) {

        // Network types need at least three characters, while months accept one. For example, "Ma"
        // filters months but clears airport results.
        if ((type != TYPE_MONTHS && searchText.length() < 3)
                || (type == TYPE_MONTHS && searchText.length() == 0)) {
            cleanData();
        } else {
            switch (type) {
                case TYPE_MONTHS:

                    if (monthsShow == null)
                        monthsShow = new ArrayList<>();

                    if (monthsShow.size() > 0)
                        monthsShow.clear();

                    // Case-insensitive substring match that skips tags already chosen (by equals);
                    // a null tags list excludes nothing.
                    for (ItemTag itemTag : months)
                        if (itemTag.getTag().toLowerCase().contains(searchText.toLowerCase()) && (tags == null || !tags.contains(itemTag)))
                            monthsShow.add(itemTag);

                    listener.dataLoaded();
                    break;

                case TYPE_DESTINATIONS:
                    // Asynchronous: locations is replaced only when the response arrives, and the
                    // listener is called from the callback.
                    ApplicationController.getAirportsRestApiService().getDestinations(searchText, new Callback<ArrayList<Destination>>() {
                        @Override
                        public void success(ArrayList<Destination> destinations, Response response) {
                            locations = Destination.getLocations(destinations);
                            listener.dataLoaded();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            listener.onError();
                        }
                    });
                    break;

                case TYPE_DEPARTURES:
                    ApplicationController.getAirportsRestApiService().getAirports(searchText, new Callback<AirportResponse>() {
                        @Override
                        public void success(AirportResponse airportResponse, Response response) {
                            locations = airportResponse.getLocations();
                            listener.dataLoaded();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            listener.onError();
                        }
                    });
                    break;

            }
        }
    }


    /**
     * Each value is a zero-based index into months; an index outside 0 to months.size()-1 throws
     * IndexOutOfBoundsException.
     */
    public ArrayList<ItemTag> getMonths(int[] timeframes) {
        ArrayList<ItemTag> tempMonths = new ArrayList<>(timeframes.length);

        for (int i : timeframes)
            tempMonths.add(months.get(i));

        return tempMonths;
    }


    /**
     * Reports 0 after cleanData, because the list for the current type is null.
     */
    public int getSize() {
        switch (type) {
            case TYPE_DEPARTURES:
            case TYPE_DESTINATIONS:
                return locations == null ? 0 : locations.size();

            case TYPE_MONTHS:
                return monthsShow == null ? 0 : monthsShow.size();
        }

        return 0;
    }


    /**
     * The position is ignored; every row shares the picker's type.
     */
    public int getItemViewType(int position) {
        return type;
    }

    public ItemTag getItem(int position) {
        switch (type) {
            case TYPE_DEPARTURES:
            case TYPE_DESTINATIONS:
                // Location results are exposed through the ItemTag that each Location returns.
                return locations.get(position).getTag();

            case TYPE_MONTHS:
                return monthsShow.get(position);

        }

        return null;
    }


    /**
     * dataLoaded is still called after clearing, so the adapter redraws with zero items.
     */
    public void cleanData() {
        locations = null;
        monthsShow = null;

        listener.dataLoaded();
    }
}
