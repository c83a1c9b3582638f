package com.belnerex.tcandroidviewslib.imageviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * This image view is designed to automatically resize itself to fit inside its parent layout.
 */
public class ParentConstrainedImageView extends ImageView {

    public ParentConstrainedImageView(Context context) {
        super(context);
    }

    public ParentConstrainedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParentConstrainedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Scales the drawable's intrinsic size by one factor so it fits in the parent minus paddings
     * and margins. Otherwise the default measurement from super is kept.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if ( getParent() != null && getParent() instanceof View ) {

            View parentView = (View) getParent();

            int parentWidth = parentView.getMeasuredWidth();
            int parentHeight = parentView.getMeasuredHeight();

            // Zero means the parent has no measured size yet. In that case the default measurement
            // stands.
            if ( parentWidth > 0 && parentHeight > 0 && getDrawable() != null ) {

                //Calculate the drawable's intrinsic dimensions.
                int drawableWidth = getDrawable().getIntrinsicWidth();
                int drawableHeight = getDrawable().getIntrinsicHeight();

                // Drawables without an intrinsic size report -1. Skipping them avoids dividing by
                // a non-positive size.
                if ( drawableWidth > 0 && drawableHeight > 0 ) {

                    //Calculate the space the parent's padding, the view's padding and the margins
                    //will occupy.
                    int horizontalPadding = getPaddingLeft() + getPaddingRight()
                            + parentView.getPaddingLeft() + parentView.getPaddingRight();

                    int verticalPadding = getPaddingTop() + getPaddingBottom()
                            + parentView.getPaddingTop() + parentView.getPaddingBottom();

                    //Margins are read from the parent's params, when they carry margins.
                    ViewGroup.MarginLayoutParams pams = getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                            ? (ViewGroup.MarginLayoutParams) getLayoutParams() : null;

                    //If we have extra margins, we add them to the padding values.
                    if ( pams != null ) {
                        horizontalPadding += pams.leftMargin + pams.rightMargin;
                        verticalPadding += pams.topMargin + pams.bottomMargin;
                    }

                    //Calculate the space available for the view.
                    int availableWidth = parentWidth - horizontalPadding;
                    int availableHeight = parentHeight - verticalPadding;

                    //Determine what's the ratio of the drawable that fits into the bounds.
                    float hResize = (float)availableWidth / drawableWidth;
                    // Example: a 200x100 drawable with 300x300 available gives hResize 1.5 and
                    // vResize 3. The smaller factor gives 300x150. A factor above 1 enlarges small
                    // drawables.
                    float vResize = (float)availableHeight / drawableHeight;

                    //Now resize it in by the smallest ratio, that way, either sides (horizontal
                    //or vertical one will fall within the bounds, and we won't have layout
                    //problems.
                    float maxResize = Math.min(hResize, vResize);

                    // Apply new sizes
                    float newWidth = drawableWidth * maxResize;
                    // Fractional sizes are rounded up when set, so 150.2 becomes 151.
                    float newHeight = drawableHeight * maxResize;

                    // Set measured dimensions
                    setMeasuredDimension((int)Math.ceil(newWidth), (int)Math.ceil(newHeight));


                }


            }


        }


    }
}
