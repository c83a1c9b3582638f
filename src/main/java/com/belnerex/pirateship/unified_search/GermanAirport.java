/*
 * A selectable airport or region entry for a search list. It holds a name, a code, an int group,
 * an airport flag and a checked flag. It is Parcelable so the list, including each entry's checked
 * state, can be passed between Android components. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them, with both booleans carried as 1 or 0.
 */
package com.belnerex.pirateship.unified_search;

import android.os.Parcel;
import android.os.Parcelable;

public class GermanAirport implements Parcelable {
	
	/**
	 * These are the values meant for partOfGermany. The constructor and setter accept any int,
	 * with no range check.
	 */
	public static int NORTH = 0;
	public static int SOUTH = 1;
	public static int WEST = 2;
	public static int EAST = 3;
	public static int AT = 4;
	public static int DE = 5;
	public static int CH = 6;
	public static int EU = 7;
	public static int NL = 8;

	private int partOfGermany;
	private String name;
	private String code;
	/**
	 * New entries start unchecked. Parcelling carries the flag, so a selection survives being
	 * passed on.
	 */
	private boolean isChecked = false;
	private boolean isAirport;

	public GermanAirport(int partOfGermany, String name, String code, boolean isAirport) {
		this.partOfGermany = partOfGermany;
		this.name = name;
		this.code = code;
		this.isAirport = isAirport;
	}
	
	public GermanAirport(Parcel in){
		// The order must match writeToParcel: isAirport, partOfGermany, name, code, isChecked. Any
		// int other than 1 reads back as false.
		isAirport = in.readInt() == 1;
		partOfGermany = in.readInt();
		name = in.readString();
		code = in.readString();
		isChecked = in.readInt() == 1; 
	}

	public int getPartOfGermany() {
		return partOfGermany;
	}

	public void setPartOfGermany(int partOfGermany) {
		this.partOfGermany = partOfGermany;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public boolean isAirport() {
		return isAirport;
	}

	public void setIsAirport(boolean isAirport) {
		this.isAirport = isAirport;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must stay in step with the Parcel constructor's read order, or values land in the wrong
		// fields.
		dest.writeInt(isAirport ? 1 : 0);
		dest.writeInt(partOfGermany);
		dest.writeString(name);
		dest.writeString(code);
		dest.writeInt(isChecked ? 1 : 0);
		
	}
	
	public static final Parcelable.Creator<GermanAirport> CREATOR = new Parcelable.Creator<GermanAirport>() {
		@Override
		public GermanAirport createFromParcel(Parcel in) {
			return new GermanAirport(in);
		}

		@Override
		public GermanAirport[] newArray(int size) {
			return new GermanAirport[size];
		}
	};

}
