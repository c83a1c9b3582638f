/*
 * Event carrying a list of bookings; the constructor stores the given list and getBookings returns
 * that same reference.
 */
package com.belnerex.pirateship.events;

import com.belnerex.pirateship.rest.models.Booking;

import java.util.ArrayList;

public class BookingUpdated extends Base {
    protected ArrayList<Booking> bookings;

    public BookingUpdated(ArrayList<Booking> bookings) {
        this.bookings = bookings;
    }

    public ArrayList<Booking> getBookings() {
        return bookings;
    }
}
