/*
 * Holds one pagination position: a direction and a cursor string.
 * PaginationDeserializer.processCursor fills it from a "before" or "after" key. It is parcelled as
 * two strings in a fixed order.
 */
package com.belnerex.pirateship.rest.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Cursor implements Parcelable
{
	/**
	 * "before" or "after" when set by PaginationDeserializer; left null when neither key was
	 * present.
	 */
	protected String direction;
	protected String cursor;

	public Cursor()
	{
	}

	public String getDirection()
	{
		return direction;
	}

	public void setDirection(String direction)
	{
		this.direction = direction;
	}

	public String getCursor()
	{
		return cursor;
	}

	public void setCursor(String cursor)
	{
		this.cursor = cursor;
	}

	/**
	 * Reads direction before cursor, matching writeToParcel.
	 */
	public Cursor(Parcel in)
	{
		direction = in.readString();
		cursor = in.readString();
	}

	public static final Creator<Cursor> CREATOR = new Creator<Cursor>()
	{
		@Override
		public Cursor createFromParcel(Parcel in)
		{
			return new Cursor(in);
		}

		@Override
		public Cursor[] newArray(int size)
		{
			return new Cursor[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(direction);
		dest.writeString(cursor);
	}

	@Override
	public String toString()
	{
		return "direction:" + direction +
			", cursor:" + cursor;
	}
}
