/*
 * Shows a dialog where the user sets five passenger counts with plus and minus buttons, picks a
 * seat class from a spinner, and reports the result. onCreateView binds every button to this
 * fragment as its click listener and resets the counts to one adult and zero of every other kind.
 * onClick then routes each press by view id through checkMinus and checkPlus, which both read the
 * running total of all five counts. Pressing OK hands the counts and the spinner position to
 * mListener and dismisses the dialog, so mListener has to be assigned before then.
 */
package com.belnerex.pirateship.unified_search.dialog_fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.belnerex.pirateship.R;
import com.belnerex.pirateship.fragments.BaseDialogFragment;

public class PeoplePickerDialogFragment extends BaseDialogFragment  implements View.OnClickListener{
    /**
     * Spinner labels. The listener receives the selected position, so index 0 is Economy and 3 is
     * First; reordering this array changes what each reported number means.
     */
    public static String[] classes = new String[]{"Economy", "Premium Economy", "Business", "First"};

    private Button btnMinus18;
    private Button btnPlus18;
    private TextView textPeople18;
    /**
     * Starts at 1 in onCreateView, and the buttons never lower it below 1.
     */
    private int peopleCount18;

    private Button btnMinus12;
    private Button btnPlus12;
    private TextView textPeople12;
    private int peopleCount12;

    private Button btnMinus2;
    private Button btnPlus2;
    private TextView textPeople2;
    private int peopleCount2;

    private Button btnMinus0;
    private Button btnPlus0;
    private TextView textPeople0;
    private int peopleCount0;

    private Button btnMinus0Lap;
    private Button btnPlus0Lap;
    private TextView textPeople0Lap;
    private int peopleCount0Lap;

    private Button buttonOK;

    /**
     * Public and never assigned in this class, so the host must set it before OK is pressed.
     */
    public OnPassengersListener mListener;

    private Spinner spinnerClass;

    @Nullable
            @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater
                .inflate(R.layout.fragment_dialog_flight_people_picker, container, false);

        btnMinus18 = (Button) rootView.findViewById(R.id.button_minus_18);
        btnPlus18 = (Button) rootView.findViewById(R.id.button_plus_18);
        textPeople18 = (TextView) rootView.findViewById(R.id.text_count_18);
        // Counts are reset every time the view is created, so a recreated dialog starts again from
        // one adult and nothing else.
        peopleCount18 = 1;
        btnMinus18.setOnClickListener(this);
        btnPlus18.setOnClickListener(this);

        btnMinus12 = (Button) rootView.findViewById(R.id.button_minus_12);
        btnPlus12 = (Button) rootView.findViewById(R.id.button_plus_12);
        textPeople12 = (TextView) rootView.findViewById(R.id.text_count_12);
        peopleCount12 = 0;
        btnMinus12.setOnClickListener(this);
        btnPlus12.setOnClickListener(this);

        btnMinus2 = (Button) rootView.findViewById(R.id.button_minus_2);
        btnPlus2 = (Button) rootView.findViewById(R.id.button_plus_2);
        textPeople2 = (TextView) rootView.findViewById(R.id.text_count_2);
        peopleCount2 = 0;
        btnMinus2.setOnClickListener(this);
        btnPlus2.setOnClickListener(this);

        btnMinus0 = (Button) rootView.findViewById(R.id.button_minus_0);
        btnPlus0 = (Button) rootView.findViewById(R.id.button_plus_0);
        textPeople0 = (TextView) rootView.findViewById(R.id.text_count_0);
        peopleCount0 = 0;
        btnMinus0.setOnClickListener(this);
        btnPlus0.setOnClickListener(this);

        btnMinus0Lap = (Button) rootView.findViewById(R.id.button_minus_0_lap);
        btnPlus0Lap = (Button) rootView.findViewById(R.id.button_plus_0_lap);
        textPeople0Lap = (TextView) rootView.findViewById(R.id.text_count_0_lap);
        peopleCount0Lap = 0;
        btnMinus0Lap.setOnClickListener(this);
        btnPlus0Lap.setOnClickListener(this);

        buttonOK = (Button) rootView.findViewById(R.id.button_ok);
        buttonOK.setOnClickListener(this);

        spinnerClass = (Spinner) rootView.findViewById(R.id.spinner_class);
        ArrayAdapter<String> spinnerData = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, classes);
        spinnerClass.setAdapter(spinnerData);

        return rootView;
    }

    @Override
    public String getAnalyticsScreenName() {
        return "PeoplePickerDialogFragment";
    }

    @Override
    public String getAnalyticsCategory() {
        return null;
    }

    /**
     * Each counter button runs the matching guard, changes its count, then rewrites its label even
     * when the count did not change.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.button_minus_18 :
                if(checkMinus(peopleCount18)) {
                    // Extra guard for this count only: checkMinus allows 1 to drop to 0 when other
                    // passengers exist, but this keeps it at 1. For example, with 1 here and 1 in
                    // peopleCount12, checkMinus(1) returns true because 2 - 1 > 0, yet the count
                    // stays 1.
                    if(peopleCount18 > 1) {
                        peopleCount18--;
                    }
                }
                textPeople18.setText(Integer.toString(peopleCount18));
                break;
            case R.id.button_plus_18 :
                // checkPlus looks only at the total, not at this count. With counts 3, 2, 1, 1, 0
                // the sum is 7, and no plus button changes anything.
                if(checkPlus()) {
                    peopleCount18++;
                }
                textPeople18.setText(Integer.toString(peopleCount18));
                break;
            case R.id.button_minus_12 :
                if(checkMinus(peopleCount12)) {
                    peopleCount12--;
                }
                textPeople12.setText(Integer.toString(peopleCount12));
                break;
            case R.id.button_plus_12 :
                if(checkPlus()) {
                    peopleCount12++;
                }
                textPeople12.setText(Integer.toString(peopleCount12));
                break;
            case R.id.button_minus_2 :
                if(checkMinus(peopleCount2)) {
                    peopleCount2--;
                }
                textPeople2.setText(Integer.toString(peopleCount2));
                break;
            case R.id.button_plus_2 :
                if(checkPlus()) {
                    peopleCount2++;
                }
                textPeople2.setText(Integer.toString(peopleCount2));
                break;
            case R.id.button_minus_0 :
                if(checkMinus(peopleCount0)) {
                    peopleCount0--;
                }
                textPeople0.setText(Integer.toString(peopleCount0));
                break;
            case R.id.button_plus_0 :
                if(checkPlus()) {
                    peopleCount0++;
                }
                textPeople0.setText(Integer.toString(peopleCount0));
                break;
            case R.id.button_minus_0_lap :
                if(checkMinus(peopleCount0Lap)) {
                    peopleCount0Lap--;
                }
                textPeople0Lap.setText(Integer.toString(peopleCount0Lap));
                break;
            case R.id.button_plus_0_lap :
                if(checkPlus()) {
                    peopleCount0Lap++;
                }
                textPeople0Lap.setText(Integer.toString(peopleCount0Lap));
                break;
            case R.id.button_ok :
                // Arguments are passed by position in the order 18, 12, 2, 0, 0Lap, matching the
                // interface parameters adults through infantsWAdults; seatClass is the spinner
                // index into classes.
                mListener.onPassengersSelected(peopleCount18, peopleCount12, peopleCount2,
                        peopleCount0, peopleCount0Lap, spinnerClass.getSelectedItemPosition());
                dismiss();
                break;
            default :
                break;
        }
    }

    // A count may drop unless it is already zero or the decrement would leave no passengers.
    private boolean checkMinus(int peopleCount) {
        if (peopleCount > 1) return true;
        else if (peopleCount == 0) return false;
        else if (peopleCount == 1 &&
                peopleCount18 + peopleCount12 + peopleCount2 + peopleCount0 + peopleCount0Lap - 1
                        > 0) return true;
        // Reached for negative input and for a lone 1 that makes up the whole total. For example,
        // with counts 0, 1, 0, 0, 0, a minus on the second count gives 1 - 1 = 0, so it stays 1.
        return false;
    }

    // At most seven passengers in total.
    private boolean checkPlus() {
        // Compares before the caller adds, so a total of 6 still allows one more, and the total
        // tops out at 7.
        if (peopleCount18 + peopleCount12 + peopleCount2 + peopleCount0 + peopleCount0Lap < 7)
            return true;
        return false;
    }

    /**
     * Implemented by whoever opens the dialog; it is called once per OK press, just before the
     * dialog is dismissed.
     */
    public interface OnPassengersListener {
        void onPassengersSelected(int adults, int child, int infants, int infantsWithSeat,
                                  int infantsWAdults, int seatClass);
    }
}
