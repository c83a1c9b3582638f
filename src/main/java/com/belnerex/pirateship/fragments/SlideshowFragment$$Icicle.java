/*
 * Saves and restores the slideshow's current page index through a Bundle, under a key made of a
 * fixed prefix plus the field name. Save first calls the no-op parent helper and then writes the
 * int. Restore reads the int back into the fragment and then defers to the same parent.
 */
package com.belnerex.pirateship.fragments;

import android.os.Bundle;

import icepick.StateHelper;

public class SlideshowFragment$$Icicle implements StateHelper<Bundle> {
    private static final java.lang.String BASE_KEY =
    "com.belnerex.pirateship.fragments.SlideshowFragment$$Icicle.";
    
    private final StateHelper<Bundle> parent = (StateHelper<Bundle>) StateHelper.NO_OP;
    
    @Override public android.os.Bundle restoreInstanceState(java.lang.Object target,
     android.os.Bundle bundle) {
        SlideshowFragment typedTarget = (SlideshowFragment)target;
        // A null bundle means nothing was saved, so the field keeps its current value and null is
        // returned.
        if (bundle == null) return null;
        // Bundle.getInt yields 0 when the key is missing, so a bundle without this entry resets
        // the page to the first.
        typedTarget.slideshowCurrentPage =
         bundle.getInt(BASE_KEY + "slideshowCurrentPage");
        return parent.restoreInstanceState(typedTarget, bundle);
    }
    
    @Override public android.os.Bundle saveInstanceState(java.lang.Object target,
     android.os.Bundle bundle) {
        SlideshowFragment typedTarget = (SlideshowFragment)target;
        parent.saveInstanceState(typedTarget, bundle);
        bundle.putInt(BASE_KEY + "slideshowCurrentPage", typedTarget.slideshowCurrentPage);
        return bundle;
    }
}
