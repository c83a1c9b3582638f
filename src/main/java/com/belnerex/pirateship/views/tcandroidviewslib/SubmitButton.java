/*
 * Adds an animated loading spinner to a button as its right compound drawable, kept hidden by zero
 * alpha until startProgressAnimation shows and runs it. stopProgressAnimation hides and halts it
 * again. isAnimating tracks this and is saved through Icepick, so a recreated button starts the
 * spinner again on restore.
 */
package com.belnerex.pirateship.views.tcandroidviewslib;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

import com.belnerex.pirateship.R;

import icepick.Icepick;
import icepick.Icicle;

public class SubmitButton extends Button {
    AnimationDrawable progressIndicator;
    /**
     * Changes only when progressIndicator exists, so it stays false if the spinner failed to load.
     */
    @Icicle boolean isAnimating;

    public SubmitButton(Context context) {
        super(context);
        init(context);
    }

    public SubmitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SubmitButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

        try {
            // If the resource is not an AnimationDrawable the cast throws before assignment,
            // progressIndicator stays null, and the start and stop calls do nothing.
            progressIndicator = (AnimationDrawable) ResourcesCompat.getDrawable(context.getResources(), R.drawable.button_loading_spinner, null);
            if (progressIndicator != null) {
                progressIndicator.setAlpha(0); // hidden

                // Add the progressIndicator into the button so we can redraw it
                Drawable[] currentDrawables = getCompoundDrawables();
                if (currentDrawables != null) {
                    // Slot order is left, top, right, bottom; only the right slot is replaced, so
                    // drawables set from XML in the other slots are kept.
                    setCompoundDrawablesWithIntrinsicBounds(
                            currentDrawables[0],
                            currentDrawables[1],
                            progressIndicator,
                            currentDrawables[3]
                    );
                }
            }
        } catch(ClassCastException e) {
            e.printStackTrace();
            Log.e("DEBUG", "Couldn't cast R.drawable.button_loading_spinner to AnimationDrawable. Check the assets to validate this.");
        }

        // Runs even when the spinner failed to load, and then acts on any right drawable set from
        // XML.
        adjustDrawablePadding();
    }

    protected void adjustDrawablePadding() {
        Drawable[] currentDrawables = getCompoundDrawables();

        // Pull the text back by the width of the right drawable

        if (currentDrawables != null && currentDrawables[2] != null) {
            // Example: a right drawable 48 pixels wide gives padding -48; with no right drawable
            // the padding is left unchanged.
            int rightDrawableWidth = currentDrawables[2].getIntrinsicWidth();
            setCompoundDrawablePadding(0 - rightDrawableWidth);
        }
    }


    // On save/restore instance state, let Icepick do it's magic
    @Override
    public Parcelable onSaveInstanceState() {
        return  Icepick.saveInstanceState(this, super.onSaveInstanceState());
    }
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(Icepick.restoreInstanceState(this, state));
        // The AnimationDrawable's running state is not saved, so the restored flag is what
        // restarts it.
        if (isAnimating)
            startProgressAnimation();
    }

    public void startProgressAnimation() {
        if (progressIndicator != null) {
            isAnimating = true;
            progressIndicator.setAlpha(255); // visible
            progressIndicator.start();
        }

    }

    public void stopProgressAnimation() {
        if (progressIndicator != null) {
            isAnimating = false;
            progressIndicator.setAlpha(0);  // hidden
            progressIndicator.stop();
        }
    }
}
