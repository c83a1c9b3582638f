package com.belnerex.junkdrawer;

public class NumberHelpers {

    private NumberHelpers() {}

    /**
     * More compact format for followers, views etc.
     *
     * <ul>
     *     <li><b>&lt;</b>1000: the whole number</li>
     *     <li><b>&lt;</b>100000 with modulo 1000 of at least 100: 1 Decimal, eq 17376 => 17.4k</li>
     *     <li><b>&lt;</b>1000000 otherwise: full 1000s, eq 20000 => 20k, 651211 => 651k</li>
     *     <li>anything above: 1 Decimal in millions, eq 1651211 => 1.7M</li>
     * </ul>
     *
     * @param number to shorten
     * @return String formatted with suffix
     */
    public static String shortenWithSuffix (double number) {
        // Negative values always take this branch. The cast truncates, so 999.9 gives "999".
        if (number < 1000) {
            return "" + (int) number;
        } else if (number < 100000 && number % 1000 >= 100) {
            return String.format("%.1fk", number / 1000);
        } else if (number < 1000000) {
            // The cast truncates rather than rounds, so 651999 gives "651k".
            return String.format("%dk", (int) (number / 1000));
        } else {
            // String.format uses the default locale, so the decimal separator can be a comma.
            return String.format("%.1fM", number / 1000000);
        }
    }

    public static String shortenWithSuffix (long number) {
        return shortenWithSuffix((double) number);
    }

    public static String shortenWithSuffix (int number) {
        return shortenWithSuffix((double) number);
    }

}
