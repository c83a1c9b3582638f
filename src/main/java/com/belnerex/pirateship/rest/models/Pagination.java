/*
 * Holds the cursors for the pages after and before the current one, plus a Direction enum that
 * names which way to move. It does not extend Base, unlike the other models here, and it travels
 * between components as a Parcelable.
 */
package com.belnerex.pirateship.rest.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Pagination implements Parcelable {

    public enum Direction {
        NEXT,
        PREVIOUS
    }

    protected Cursor next;

    protected Cursor previous;

    public Pagination() {
    }

    public Cursor getNext() {
        return next;
    }

    public void setNext(Cursor next) {
        this.next = next;
    }

    public Cursor getPrevious() {
        return previous;
    }

    public void setPrevious(Cursor previous) {
        this.previous = previous;
    }

    public Pagination(Parcel in) {
        // Reads next and then previous, the order that writeToParcel uses; each Cursor is
        // parcelled by its own code.
        next = in.readParcelable(Cursor.class.getClassLoader());
        previous = in.readParcelable(Cursor.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(next, flags);
        dest.writeParcelable(previous, flags);
    }

    public static final Parcelable.Creator<Pagination> CREATOR
            = new Parcelable.Creator<Pagination>() {
        public Pagination createFromParcel(Parcel in) {
            return new Pagination(in);
        }

        public Pagination[] newArray(int size) {
            return new Pagination[size];
        }
    };

    @Override
    public String toString() {
        // Wraps each cursor in braces, giving for example "next:{...}, previous:{null}" when
        // previous is null.
        return "next:{" + next + "}, previous:{" + previous + "}";
    }

}
