package com.belnerex.pirateship.interfaces;

/**
 * Lets a slideshow ask its container how it may behave.
 */
public interface SlideshowContainerInterface {

    /**
     * Whether the slideshow can be moved by the user's touch
     */
    public boolean canSlideshowBeTouched();

    /**
     * Whether the slideshow may advance on its own
     */
    public boolean canSlideshowAutoadvance();
}
