/*
 * Model of a continent, with its code and name read from JSON and an id, that can be passed as a
 * Parcelable. equals compares ids when both objects are continents. Parcel reads follow
 * writeToParcel's order: id, code, then name.
 */
package com.belnerex.pirateship.rest.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Continent extends Base implements Parcelable
{
	/**
	 * Has no SerializedName, unlike code and name.
	 */
	protected int continentId;

	@SerializedName("continent_code")
	protected String code;

	@SerializedName("continent_name")
	protected String name;

	public Continent()
	{
		super();
	}

	public Continent(Parcel in)
	{
		continentId = in.readInt();
		code = in.readString();
		name = in.readString();
	}

	public int getContinentId()
	{
		return continentId;
	}

	public void setContinentId(int continentId)
	{
		this.continentId = continentId;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Null gives false. Another Continent is equal when the ids match, whatever its code or name.
	 * Any other object falls back to Base's equals.
	 */
	@Override
	public boolean equals(Object otherObject)
	{
		if (otherObject == null)
			return false;

		if (otherObject instanceof Continent)
		{
			Continent continent = (Continent) otherObject;

			return continent.continentId == this.continentId;
		}

		return super.equals(otherObject);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(continentId);
		dest.writeString(code);
		dest.writeString(name);
	}

	public static final Creator<Continent> CREATOR = new Creator<Continent>()
	{
		@Override
		public Continent createFromParcel(Parcel in)
		{
			return new Continent(in);
		}

		@Override
		public Continent[] newArray(int size)
		{
			return new Continent[size];
		}
	};

	@Override
	public String toString()
	{
		return "Continent{"
			+ "continentId=" + continentId
			+ ", code='" + code + '\''
			+ ", name='" + name + '\''
			+ '}';
	}
}
