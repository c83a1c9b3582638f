/*
 * Supplies the search pager with one fragment per Booking, in list order, picking the fragment
 * class from the booking's name and handing it the booking's URL as an argument. Pages may be
 * destroyed and rebuilt, and each rebuild calls getItem again for that index.
 */
package com.belnerex.pirateship.unified_search.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belnerex.pirateship.fragments.BaseFragment;
import com.belnerex.pirateship.rest.models.Booking;
import com.belnerex.pirateship.unified_search.fragments.FlightSearchFragment;
import com.belnerex.pirateship.unified_search.fragments.HotelSearchFragment;
import com.belnerex.pirateship.unified_search.fragments.PackagesSearchFragment;

import java.util.ArrayList;

/**
 * Adapter that provides screens for each tab.
 */
public class UnifiedSearchAdapter extends FragmentStatePagerAdapter {

    /**
     * Argument key under which each page fragment receives its booking's URL.
     */
    public static final String KEY_URL = "key_url";

    ArrayList<Booking> bookings;

    public UnifiedSearchAdapter(FragmentManager fm, ArrayList<Booking> bookings) {
        super(fm);
        this.bookings = bookings;
    }

    @Override
    public Fragment getItem(int i) {
        Booking booking = bookings.get(i);
        BaseFragment mFragment;

        // "flights" gives FlightSearchFragment and "trips" gives PackagesSearchFragment; every
        // other name, including "hotels", "cars" and "shorttrips", gives HotelSearchFragment.
        // getName() must be non-null.
        if (booking.getName().equals("flights"))
            mFragment = new FlightSearchFragment();
        else if (booking.getName().equals("trips"))
            mFragment = new PackagesSearchFragment();
        else if (booking.getName().equals("hotels"))
            mFragment = new HotelSearchFragment();
        else if (booking.getName().equals("cars"))
            mFragment = new HotelSearchFragment();
        else if (booking.getName().equals("shorttrips"))
            mFragment = new HotelSearchFragment();
        else mFragment = new HotelSearchFragment();

        Bundle args = new Bundle();
        args.putString(KEY_URL, booking.getUrl());
        mFragment.setArguments(args);

        return mFragment;
    }

    @Override
    public int getCount() {
        // Equals the number of bookings, which matches the activity's one tab per booking.
        return bookings.size();
    }
}
