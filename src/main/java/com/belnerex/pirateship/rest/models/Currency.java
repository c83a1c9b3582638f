package com.belnerex.pirateship.rest.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A currency a price limit can be set in: its code (such as "EUR"), which identifies it, and its
 * symbol. One of the server's currencies is flagged as the default.
 */
public class Currency extends Base implements Parcelable {

    protected String code;
    protected String symbol;
    protected boolean defaultCurrency;

    public Currency() {
        super();
    }

    public String getCode() {
        return code;
    }

    public String getSymbol() {
        return symbol;
    }

    public boolean isDefaultCurrency() {
        return defaultCurrency;
    }

    /**
     * Currencies with the same code are equal; this is how the spinner finds a feed's currency
     * among the loaded ones.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Currency) {
            return code != null && code.equals(((Currency) o).code);
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return code != null ? code.hashCode() : 0;
    }

    /**
     * Reads code, symbol, defaultCurrency: the order writeToParcel writes them.
     */
    public Currency(Parcel in) {
        code = in.readString();
        symbol = in.readString();
        defaultCurrency = in.readInt() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(symbol);
        dest.writeInt(defaultCurrency ? 1 : 0);
    }

    public static final Parcelable.Creator<Currency> CREATOR
            = new Parcelable.Creator<Currency>() {
        public Currency createFromParcel(Parcel in) {
            return new Currency(in);
        }

        public Currency[] newArray(int size) {
            return new Currency[size];
        }
    };

    /**
     * The text a currency chooser shows, for example "EUR (€)".
     */
    @Override
    public String toString() {
        return symbol != null ? code + " (" + symbol + ")" : code;
    }
}
