package com.belnerex.junkdrawer;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.DimenRes;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Converts dp values and dimension resources to pixels and reads the screen size.
 */
public class DimensionHelpers {

    private DimensionHelpers() {}

    /**
     * Pixels for a dp value at the context's display density.
     */
    public static float getPixelsForDp(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * With isDimenResource the int is a dimension resource id and its pixel size is returned;
     * without it the int is taken as a plain dp value.
     */
    public static float getPixelsForDp(@DimenRes int dimen, Context context, boolean isDimenResource) {
        if (isDimenResource) {
            return context.getResources().getDimension(dimen);
        }
        return getPixelsForDp(dimen, context);
    }

    public static int getScreenWidth(Activity activity) {
        return getDisplayMetrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return getDisplayMetrics(activity).heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
