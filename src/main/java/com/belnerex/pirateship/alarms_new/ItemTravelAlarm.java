/*
 * Holds one travel alarm as a Parcelable model whose fields Gson fills from the JSON keys in the
 * SerializedName annotations, and which Android can pass between components through a Parcel. The
 * Parcel constructor and writeToParcel must handle the fields in the same order: two Integers
 * written as values, two Strings, then four typed lists. The list views are turned into display
 * text by joining names with "; ". Months are also exposed as zero-based indices. Equality and
 * hashing depend only on the preference id, so alarms with the same id count as the same entry
 * whatever their other contents.
 */
package com.belnerex.pirateship.alarms_new;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.belnerex.pirateship.alarms_new.model.AirportSearch;
import com.belnerex.pirateship.alarms_new.model.Destination;
import com.belnerex.pirateship.alarms_new.model.ItemAdditionalSetting;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class ItemTravelAlarm implements Parcelable {

    /**
     * Identifier of the vacation preference (i.e. travel alarm).
     */
    @SerializedName("vacation_preference_id")
    protected Integer vacationPreferenceId;

    /**
     * The target budget for these vacations.
     */
    @SerializedName("vacation_preference_budget")
    protected Integer vacationPreferenceBudget;

    /**
     * The currency of the budget.
     */
    @SerializedName("vacation_preference_budget_currency")
    protected String vacationPreferenceBudgetCurrency;

    /**
     * The name of the travel alarm.
     */
    @SerializedName("name")
    protected String name;

    /**
     * The list of airports for the travel alarm.
     */
    @SerializedName("vacation_preference_airports")
    protected ArrayList<AirportSearch> airportList = new ArrayList<>();

    /**
     * The list of destinations for the travel alarm.
     */
    @SerializedName("vacation_preference_destinations")
    protected ArrayList<Destination> destinationList = new ArrayList<>();

    /**
     * The list of months for the travel alarm.
     */
    @SerializedName("vacation_preference_time_frames")
    protected ArrayList<ItemMonth> monthList = new ArrayList<>();

    /**
     * Additional settings (tags) for this travel alarm.
     */
    @SerializedName("tags")
    protected ArrayList<ItemAdditionalSetting> additionalSettingList = new ArrayList<>();

    public ArrayList<ItemAdditionalSetting> getAdditionalSettingList() {
        return additionalSettingList;
    }

    public void setAdditionalSettingList(ArrayList<ItemAdditionalSetting> additionalSettingList) {
        this.additionalSettingList = additionalSettingList;
    }

    /**
     * Used for new instances and by Gson; the four lists keep their empty defaults until assigned.
     */
    public ItemTravelAlarm() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a field added or moved there
     * must be mirrored here. readValue keeps a null Integer as null, which readInt could not.
     */
    protected ItemTravelAlarm(Parcel in) {
        this.vacationPreferenceId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.vacationPreferenceBudget = (Integer) in.readValue(Integer.class.getClassLoader());
        this.vacationPreferenceBudgetCurrency = in.readString();
        this.name = in.readString();
        this.airportList = in.createTypedArrayList(AirportSearch.CREATOR);
        this.destinationList = in.createTypedArrayList(Destination.CREATOR);
        this.monthList = in.createTypedArrayList(ItemMonth.CREATOR);
        this.additionalSettingList = in.createTypedArrayList(ItemAdditionalSetting.CREATOR);
    }

    public Integer getVacationPreferenceId() {
        return vacationPreferenceId;
    }

    public Integer getVacationPreferenceBudget() {
        return vacationPreferenceBudget;
    }

    public String getVacationPreferenceBudgetCurrency() {
        return vacationPreferenceBudgetCurrency;
    }

    public String getName() {
        return name;
    }

    /**
     * Joins airport names with "; ", for example names "A" and "B" build "A; B; " and then lose
     * the last two characters to give "A; B". A null or empty list yields "" rather than null.
     */
    public String getAirports() {
        StringBuilder sb;
        String returnTxt = "";
        if (airportList != null && airportList.size() > 0) {
            sb = new StringBuilder();
            for (AirportSearch item : airportList) {
                sb.append(item.getName()).append("; ");
            }
            // Always safe to cut two characters here, because the non-empty list guarantees at
            // least one "; " was appended.
            sb.delete(sb.length() - 2, sb.length());
            returnTxt = sb.toString();
        }
        return returnTxt;
    }

    public String getDestinations() {
        StringBuilder sb;
        String returnTxt = "";
        if (destinationList != null && destinationList.size() > 0) {
            sb = new StringBuilder();
            for (Destination item : destinationList) {
                sb.append(item.getName()).append("; ");
            }
            sb.delete(sb.length() - 2, sb.length());
            returnTxt = sb.toString();
        }
        return returnTxt;
    }

    /**
     * Same joining as getAirports, but each month name is resolved through the given Context.
     */
    public String getTimeFrame(Context context) {
        StringBuilder sb;
        String returnTxt = "";
        if (monthList != null && monthList.size() > 0) {
            sb = new StringBuilder();
            for (ItemMonth item : monthList) {
                sb.append(item.getName(context)).append("; ");
            }
            sb.delete(sb.length() - 2, sb.length());
            returnTxt = sb.toString();
        }
        return returnTxt;
    }

    public ArrayList<AirportSearch> getAirportList() {
        return airportList;
    }

    public ArrayList<Destination> getDestinationList() {
        return destinationList;
    }

    public ArrayList<ItemMonth> getMonthList() {
        return monthList;
    }

    /**
     * Compares only vacationPreferenceId, so two alarms with the same id are equal even if their
     * names or lists differ. Two alarms with null ids are also equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ItemTravelAlarm that = (ItemTravelAlarm) o;

        if (vacationPreferenceId != null)
            return vacationPreferenceId.equals(that.vacationPreferenceId);
        else
            return that.vacationPreferenceId == null;
    }

    /**
     * Uses the same single field as equals, keeping equal objects in the same hash bucket; a null
     * id hashes to 0.
     */
    @Override
    public int hashCode() {
        return vacationPreferenceId != null ? vacationPreferenceId.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Converts one-based month ids to zero-based indices, for example month id 1 becomes 0 and 12
     * becomes 11. Returns null, not an empty array, when the month list is null or empty.
     */
    public int[] getTimeframes() {
        int[] timeFrames = null;
        if (monthList != null && monthList.size() > 0) {
            timeFrames = new int[monthList.size()];
            int counter = 0;
            for (ItemMonth month : monthList) {
                timeFrames[counter] = month.getMonthId() - 1;
                counter++;
            }

        }
        return timeFrames;
    }

    /**
     * Write order must match the Parcel constructor's read order field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.vacationPreferenceId);
        dest.writeValue(this.vacationPreferenceBudget);
        dest.writeString(this.vacationPreferenceBudgetCurrency);
        dest.writeString(this.name);
        dest.writeTypedList(airportList);
        dest.writeTypedList(destinationList);
        dest.writeTypedList(monthList);
        dest.writeTypedList(additionalSettingList);
    }

    /**
     * Android uses this to rebuild alarms, single or in arrays, from a Parcel by calling the
     * protected constructor.
     */
    public static final Creator<ItemTravelAlarm> CREATOR = new Creator<ItemTravelAlarm>() {
        public ItemTravelAlarm createFromParcel(Parcel source) {
            return new ItemTravelAlarm(source);
        }

        public ItemTravelAlarm[] newArray(int size) {
            return new ItemTravelAlarm[size];
        }
    };

}
