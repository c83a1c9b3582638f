/*
 * Shows a dialog with a grid of departure airports grouped by region, and returns the list to the
 * fragment that opened it when OK is pressed. The list is taken from saved state first (onCreate),
 * then from the arguments bundle. Only if both give nothing is a fixed list built in code, chosen
 * by the build's application ID. The grid uses one column when the screen is taller than wide and
 * two otherwise, and onResume sizes the window to the screen minus a margin on every side. The
 * caller must set a target fragment that implements OnAirportsPickedListener, because onCreateView
 * casts it and onClick calls it.
 */
package com.belnerex.pirateship.unified_search.dialog_fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Spinner;

import com.belnerex.pirateship.BuildConfig;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.fragments.BaseDialogFragment;
import com.belnerex.pirateship.unified_search.GermanAirport;
import com.belnerex.pirateship.unified_search.adapters.GermanAirportsAdapter;

import java.util.ArrayList;

/**
 * Dialog window where the user can pick departure airports from a grid.
 */
public class GermanAirportsPickerDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Serves as the key for both the caller's arguments and the saved instance state, so either
     * source yields the same parcelable list of GermanAirport.
     */
    public static final String KEY_GERMAN_AIRPORTS = "german_airports";
    /**
     * Read again from the target fragment on every onCreateView; it receives the list when OK is
     * tapped.
     */
    public OnAirportsPickedListener mListener;
    private GridView listOfAirports;
    private Spinner spinnerClass;
    /**
     * The single list that backs the adapter, is saved across recreation and is handed to the
     * listener; it is filled in onCreate or onCreateView.
     */
    private ArrayList<GermanAirport> airportsData;
    private Button buttonOK;

    @Override
    public void onResume() {
        super.onResume();
        // Skips sizing when the fragment has no activity, since the display metrics come from the
        // activity's window manager.
        if (getActivity() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            // Subtracts the outer margin twice in each direction so the dialog has equal space on
            // both sides; e.g. a 1080x1920 screen with a 16 px margin gives a 1048x1888 window.
            getDialog().getWindow().setLayout(width - getResources().getDimensionPixelSize(R.dimen.unified_search_margins_out) * 2, height - getResources().getDimensionPixelSize(R.dimen.unified_search_margins_out) * 2);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dialog_german_airports_picker, container, false);
        // The cast throws ClassCastException if the target fragment does not implement
        // OnAirportsPickedListener; with no target set, the field is null.
        mListener = (OnAirportsPickedListener) getTargetFragment();
        // A non-empty list restored in onCreate is kept, so recreation does not reset the list to
        // the caller's original arguments.
        if (airportsData == null || airportsData.size() == 0) {
            airportsData = getArguments().getParcelableArrayList(KEY_GERMAN_AIRPORTS);
        }
        // Fallback for when neither saved state nor arguments held a list under the key.
        if (airportsData == null) {
            airportsData = new ArrayList<>();
            String packageName = BuildConfig.APPLICATION_ID;
            // Builds with either of these two application IDs get German regions plus neighbouring
            // countries, and the third ID below gets a list that starts with Austria. Any other ID
            // leaves the list empty, so the grid shows nothing.
            if (BuildConfig.APPLICATION_ID.equals("com.belnerex.urlaubspiraten") || packageName.equals("com.belnerex.holidaypirates")) {
                // Each group starts with an entry that has an empty code and false as its last
                // argument, followed by its airports with three-letter codes and true; the adapter
                // receives them in exactly this order.
                airportsData.add(new GermanAirport(GermanAirport.WEST, "Deutschland - West", "", false));
                airportsData.add(new GermanAirport(GermanAirport.WEST, "Dortmund", "DTM", true));
                airportsData.add(new GermanAirport(GermanAirport.WEST, "Düsseldorf", "DUS", true));
                airportsData.add(new GermanAirport(GermanAirport.WEST, "Frankfurt", "FRA", true));
                airportsData.add(new GermanAirport(GermanAirport.WEST, "Frankfurt-Hahn", "HHN", true));
                airportsData.add(new GermanAirport(GermanAirport.WEST, "Kassel", "KSF", true));
                airportsData.add(new GermanAirport(GermanAirport.WEST, "Köln", "CGN", true));
                airportsData.add(new GermanAirport(GermanAirport.WEST, "Münster", "FMO", true));
                airportsData.add(new GermanAirport(GermanAirport.WEST, "Weeze", "NRN", true));
                airportsData.add(new GermanAirport(GermanAirport.WEST, "Paderborn", "PAD", true));
                airportsData.add(new GermanAirport(GermanAirport.WEST, "Saarbrücken", "SCN", true));
                airportsData.add(new GermanAirport(GermanAirport.WEST, "Zweibrücken", "ZQW", true));

                airportsData.add(new GermanAirport(GermanAirport.EAST, "Deutschland - Ost", "", false));
                airportsData.add(new GermanAirport(GermanAirport.EAST, "Berlin Schönefeld", "SXF", true));
                airportsData.add(new GermanAirport(GermanAirport.EAST, "Berlin Tegel", "TXL", true));
                airportsData.add(new GermanAirport(GermanAirport.EAST, "Dresden", "DRS", true));
                airportsData.add(new GermanAirport(GermanAirport.EAST, "Erfurt", "ERF", true));
                airportsData.add(new GermanAirport(GermanAirport.EAST, "Leipzig", "LEJ", true));

                airportsData.add(new GermanAirport(GermanAirport.NORTH, "Deutschland - Nord", "", false));
                airportsData.add(new GermanAirport(GermanAirport.NORTH, "Bremen", "BRE", true));
                airportsData.add(new GermanAirport(GermanAirport.NORTH, "Hamburg", "HAM", true));
                airportsData.add(new GermanAirport(GermanAirport.NORTH, "Hannover", "HAJ", true));
                airportsData.add(new GermanAirport(GermanAirport.NORTH, "Lübeck", "LBC", true));
                airportsData.add(new GermanAirport(GermanAirport.NORTH, "Schwerin", "SZW", true));

                airportsData.add(new GermanAirport(GermanAirport.SOUTH, "Deutschland - Süd", "", false));
                airportsData.add(new GermanAirport(GermanAirport.SOUTH, "Friedrichshafen", "FDH", true));
                airportsData.add(new GermanAirport(GermanAirport.SOUTH, "Karlsruhe", "FKB", true));
                airportsData.add(new GermanAirport(GermanAirport.SOUTH, "Memmingen", "FMM", true));
                airportsData.add(new GermanAirport(GermanAirport.SOUTH, "München", "MUC", true));
                airportsData.add(new GermanAirport(GermanAirport.SOUTH, "Nürnberg", "NUE", true));
                airportsData.add(new GermanAirport(GermanAirport.SOUTH, "Stuttgart", "STR", true));

                airportsData.add(new GermanAirport(GermanAirport.AT, "Österreich", "", false));
                airportsData.add(new GermanAirport(GermanAirport.AT, "Graz", "GRZ", true));
                airportsData.add(new GermanAirport(GermanAirport.AT, "Innsbruck", "INN", true));
                airportsData.add(new GermanAirport(GermanAirport.AT, "Linz", "LNZ", true));
                airportsData.add(new GermanAirport(GermanAirport.AT, "Salzburg", "SZG", true));
                airportsData.add(new GermanAirport(GermanAirport.AT, "Wien", "VIE", true));

                airportsData.add(new GermanAirport(GermanAirport.CH, "Schweiz", "", false));
                airportsData.add(new GermanAirport(GermanAirport.CH, "Basel-Mulhouse-Freiburg", "BSL", true));
                airportsData.add(new GermanAirport(GermanAirport.CH, "Bern-Belp", "BRN", true));
                airportsData.add(new GermanAirport(GermanAirport.CH, "Genf", "GVA", true));
                airportsData.add(new GermanAirport(GermanAirport.CH, "Zürich", "ZRH", true));

                airportsData.add(new GermanAirport(GermanAirport.NL, "Niederlande", "", false));
                airportsData.add(new GermanAirport(GermanAirport.NL, "Amsterdam", "AMS", true));
                airportsData.add(new GermanAirport(GermanAirport.NL, "Eindhoven", "EIN", true));
                airportsData.add(new GermanAirport(GermanAirport.NL, "Enschede", "ENS", true));
                airportsData.add(new GermanAirport(GermanAirport.NL, "Groningen-Eelde", "GRQ", true));
                airportsData.add(new GermanAirport(GermanAirport.NL, "Maastricht", "MST", true));

                airportsData.add(new GermanAirport(GermanAirport.EU, "Weitere Grenznahe Flughäfen", "", false));
                airportsData.add(new GermanAirport(GermanAirport.EU, "Brüssel (BE)", "BRU", true));
                airportsData.add(new GermanAirport(GermanAirport.EU, "Brüssel-Charleroi (BE)", "CRL", true));
                airportsData.add(new GermanAirport(GermanAirport.EU, "Lüttich (BE)", "LGG", true));
                airportsData.add(new GermanAirport(GermanAirport.EU, "Luxembourg (LU)", "LUX", true));
                airportsData.add(new GermanAirport(GermanAirport.EU, "Prag (CZ)", "PRG", true));
                airportsData.add(new GermanAirport(GermanAirport.EU, "Strasbourg (FR)", "SXB", true));
            } else if (BuildConfig.APPLICATION_ID.equals("com.belnerex.urlaubspiratenat")) {
                airportsData.add(new GermanAirport(GermanAirport.AT, "Österreich", "", false));
                airportsData.add(new GermanAirport(GermanAirport.AT, "Graz", "GRZ", true));
                airportsData.add(new GermanAirport(GermanAirport.AT, "Innsbruck", "INN", true));
                airportsData.add(new GermanAirport(GermanAirport.AT, "Linz", "LNZ", true));
                airportsData.add(new GermanAirport(GermanAirport.AT, "Salzburg", "SZG", true));
                airportsData.add(new GermanAirport(GermanAirport.AT, "Wien", "VIE", true));

                airportsData.add(new GermanAirport(GermanAirport.DE, "Deutschland - Süd", "", false));
                airportsData.add(new GermanAirport(GermanAirport.DE, "Frankfurt", "FRA", true));
                airportsData.add(new GermanAirport(GermanAirport.DE, "Frankfurt-Hahn", "HHN", true));
                airportsData.add(new GermanAirport(GermanAirport.DE, "Saarbrücken", "SCN", true));
                airportsData.add(new GermanAirport(GermanAirport.DE, "Zweibrücken", "ZQW", true));
                airportsData.add(new GermanAirport(GermanAirport.DE, "Friedrichshafen", "FDH", true));
                airportsData.add(new GermanAirport(GermanAirport.DE, "Karlsruhe", "FKB", true));
                airportsData.add(new GermanAirport(GermanAirport.DE, "Memmingen", "FMM", true));
                airportsData.add(new GermanAirport(GermanAirport.DE, "München", "MUC", true));
                airportsData.add(new GermanAirport(GermanAirport.DE, "Nürnberg", "NUE", true));
                airportsData.add(new GermanAirport(GermanAirport.DE, "Stuttgart", "STR", true));

                airportsData.add(new GermanAirport(GermanAirport.CH, "Schweiz", "", false));
                airportsData.add(new GermanAirport(GermanAirport.CH, "Basel-Mulhouse-Freiburg", "BSL", true));
                airportsData.add(new GermanAirport(GermanAirport.CH, "Bern-Belp", "BRN", true));
                airportsData.add(new GermanAirport(GermanAirport.CH, "Genf", "GVA", true));
                airportsData.add(new GermanAirport(GermanAirport.CH, "Zürich", "ZRH", true));

                airportsData.add(new GermanAirport(GermanAirport.EU, "Weitere Grenznahe Flughäfen", "", false));
                airportsData.add(new GermanAirport(GermanAirport.EU, "Bratislava", "BTS", true));
                airportsData.add(new GermanAirport(GermanAirport.EU, "Budapest", "BUD", true));
                airportsData.add(new GermanAirport(GermanAirport.EU, "Ljubljana", "LJU", true));
                airportsData.add(new GermanAirport(GermanAirport.EU, "Prag", "PRG", true));
            }
        }
        listOfAirports = (GridView) rootView.findViewById(R.id.list_german_airports);
        // Only portrait is tested, so landscape and the square case both get two columns.
        if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            listOfAirports.setNumColumns(1);
        } else {
            listOfAirports.setNumColumns(2);
        }
        // The adapter is given the same list instance that is later saved and passed to the
        // listener.
        GermanAirportsAdapter adapter = new GermanAirportsAdapter(getActivity(), airportsData);
        listOfAirports.setAdapter(adapter);
        buttonOK = (Button) rootView.findViewById(R.id.button_ok);
        buttonOK.setOnClickListener(this);
        return rootView;
    }

    @Override
    public String getAnalyticsScreenName() {
        return "GermanAirportsPickerDialogFragment";
    }

    @Override
    public String getAnalyticsCategory() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ok:
                // Passes the backing list itself rather than a copy, then closes the dialog.
                // Dismissing the dialog any other way does not reach this branch, so the listener
                // is not called.
                mListener.onAirportsPicked(airportsData);
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the list restored here makes the check there skip the
        // arguments.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_GERMAN_AIRPORTS)) {
            airportsData = savedInstanceState.getParcelableArrayList(KEY_GERMAN_AIRPORTS);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-null list is saved; if nothing is saved, onCreate leaves the field null and
        // the arguments or the built-in list are used again.
        if (airportsData != null) {
            outState.putParcelableArrayList(KEY_GERMAN_AIRPORTS, airportsData);
        }
    }

    /**
     * Derives orientation from the display's pixel size: equal sides give square, a taller screen
     * gives portrait, otherwise landscape; e.g. 1080x1920 is portrait. It needs an attached
     * activity.
     */
    public int getScreenOrientation() {
        int orientation;
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        if (width == height) {
            orientation = Configuration.ORIENTATION_SQUARE;
        } else {
            if (width < height) {
                orientation = Configuration.ORIENTATION_PORTRAIT;
            } else {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            }
        }
        return orientation;
    }

    /**
     * Implemented by the target fragment, which receives the whole airport list when OK is tapped.
     */
    public interface OnAirportsPickedListener {
        void onAirportsPicked(ArrayList<GermanAirport> germanAirports);
    }
}
