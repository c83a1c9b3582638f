// Stand-in for the DiscreetAppRate library (fr.nicolaspomepuy.discreetapprate), which no registry
// serves: only the members this app calls.
package fr.nicolaspomepuy.discreetapprate;

/**
 * When the rating bar comes back after it was shown without being tapped.
 */
public enum RetryPolicy {
    /**
     * Shown again after twice as many launches as the last time: with an initial count of 5, at
     * launches 5, 10, 20, 40...
     */
    EXPONENTIAL
}
