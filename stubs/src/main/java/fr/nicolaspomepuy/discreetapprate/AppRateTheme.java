// Stand-in for the DiscreetAppRate library (fr.nicolaspomepuy.discreetapprate), which no registry
// serves: only the members this app calls.
package fr.nicolaspomepuy.discreetapprate;

/**
 * Colours of the rating bar.
 */
public enum AppRateTheme {
    DARK
}
