package com.belnerex.tcandroidviewslib.buttons;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

import com.belnerex.tcandroidviewslib.R;

import icepick.Icepick;

/**
 * A submit button that allows toggling a loading indicator next to the text.
 */
public class SubmitButton extends Button {

    /**
     * This is saved through Icicle and will be maintained through screen rotations.
     */
    boolean isAnimating;

    /**
     * Stays null when the spinner resource is not an AnimationDrawable. The start and stop methods
     * then do nothing.
     */
    AnimationDrawable progressIndicator;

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

    /**
     * Every constructor calls this.
     */
    private void init(Context context) {

        try {
            progressIndicator = (AnimationDrawable) context.getResources().getDrawable(
                    R.drawable.button_loading_spinner);

            if (progressIndicator != null) {
                // Kept invisible until startProgressAnimation makes it opaque.
                progressIndicator.setAlpha(0);

                Drawable[] drawables = getCompoundDrawables();

                if (drawables != null) {
                    // Keeps the existing left, top and bottom drawables. The spinner takes the
                    // right slot.
                    setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1],
                            progressIndicator, drawables[3]);
                }
            }

        } catch (ClassCastException e) {
            e.printStackTrace();
            Log.e("DEBUG", "Couldn't cast R.drawable.button_loading_spinner to AnimationDrawable. Check the assets to validate this.");
        }
        // Runs even when the cast failed. It changes nothing if there is no right drawable.
        adjustDrawablePadding();
    }

    //Remove the padding added for the spinner drawable, so that the loading indicator doesn't
    //show up too far away from the text.
    protected void adjustDrawablePadding() {
        Drawable[] drawables = getCompoundDrawables();

        if (drawables != null && drawables[2] != null) {
            // Padding equal to minus the spinner width pulls the spinner back. For example, a 24px
            // wide spinner gives padding of -24.
            setCompoundDrawablePadding(drawables[2].getIntrinsicWidth() * -1);
        }
    }

    /**
     * Icepick save/restore instance fields code.  It will keep the state of the saved fields
     * during screen rotations and other config changes.  The implementation is hooked into the
     * lifecycle methods below.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        return Icepick.saveInstanceState(this, super.onSaveInstanceState());
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Icepick restores isAnimating before the check below, so an animation running at save
        // time resumes.
        super.onRestoreInstanceState(Icepick.restoreInstanceState(this, state));

        //If we have an animation in progress, we start it.
        if (isAnimating) {
            startProgressAnimation();
        }
    }

    public void startProgressAnimation() {
        if (progressIndicator != null) {
            // The flag is set only when a spinner exists, so saved state never records an
            // animation that cannot run.
            isAnimating = true;
            progressIndicator.setAlpha(255);
            progressIndicator.start();
        }
    }

    public void stopProgressAnimation() {
        if (progressIndicator != null) {
            isAnimating = false;
            progressIndicator.setAlpha(0);
            progressIndicator.stop();
        }
    }


}
