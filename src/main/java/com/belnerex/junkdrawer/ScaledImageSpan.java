/*
 * An ImageSpan that resizes its drawable to given pixel limits while keeping its aspect ratio.
 * getSize asks getCachedDrawable for the drawable. On a cache miss, that method fetches the
 * drawable from ImageSpan.getDrawable, computes the scaled rectangle with getScaledDrawableBounds,
 * applies it as the drawable's bounds and keeps only a weak reference. The rectangle is held
 * strongly in a field and drives the reported width and font metrics, so the line grows to fit the
 * image above the baseline.
 */
package com.belnerex.junkdrawer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

/**
 * <p>
 * Scaling is done in such a way that the drawable's aspect ratio is preserved.
 * You may set width and height independently, giving -1 or {@link #DONT_CARE} will ignore it for
 * that axis.
 * </p>
 */
@SuppressWarnings({"WeakerAccess", "CPD-START"})
public class ScaledImageSpan extends ImageSpan {

    public static final int DONT_CARE = -1;
    // Target size in pixels per axis, or DONT_CARE. A limit larger than the drawable enlarges it,
    // since the scale factor may exceed 1.
    private final int MAX_WIDTH;
    private final int MAX_HEIGHT;

    // Bounds from the last cache miss; null until then, or when the drawable has zero width, which
    // makes getSize report 0.
    private Rect scaledDrawableRect;
    // we give our span not the drawable directly, but we give a weak reference
    // so it may be GC-ed at any time and we create it on demand
    private WeakReference<Drawable> scaledDrawableReference;

    public ScaledImageSpan(Bitmap b, @Px int maxWidth, @Px int maxHeight) {
        super(b);
        MAX_WIDTH = maxWidth;
        MAX_HEIGHT = maxHeight;
    }

    public ScaledImageSpan(Bitmap b, int verticalAlignment, @Px int maxWidth, @Px int maxHeight) {
        super(b, verticalAlignment);
        MAX_WIDTH = maxWidth;
        MAX_HEIGHT = maxHeight;
    }

    public ScaledImageSpan(Context context, Bitmap b, @Px int maxWidth, @Px int maxHeight) {
        super(context, b);
        MAX_WIDTH = maxWidth;
        MAX_HEIGHT = maxHeight;
    }

    public ScaledImageSpan(Context context, Bitmap b, int verticalAlignment, @Px int maxWidth, @Px int maxHeight) {
        super(context, b, verticalAlignment);
        MAX_WIDTH = maxWidth;
        MAX_HEIGHT = maxHeight;
    }

    public ScaledImageSpan(Drawable b, int maxWidth, int maxHeight) {
        super(b);
        MAX_WIDTH = maxWidth;
        MAX_HEIGHT = maxHeight;
    }

    public ScaledImageSpan(Drawable b, int verticalAlignment, @Px int maxWidth, @Px int maxHeight) {
        super(b, verticalAlignment);
        MAX_WIDTH = maxWidth;
        MAX_HEIGHT = maxHeight;
    }

    public ScaledImageSpan(Drawable b, String source, @Px int maxWidth, @Px int maxHeight) {
        super(b, source);
        MAX_WIDTH = maxWidth;
        MAX_HEIGHT = maxHeight;
    }

    public ScaledImageSpan(Drawable b, String source, int verticalAlignment, @Px int maxWidth, @Px int maxHeight) {
        super(b, source, verticalAlignment);
        MAX_WIDTH = maxWidth;
        MAX_HEIGHT = maxHeight;
    }

    public ScaledImageSpan(Context context, Uri uri, @Px int maxWidth, @Px int maxHeight) {
        super(context, uri);
        MAX_WIDTH = maxWidth;
        MAX_HEIGHT = maxHeight;
    }

    public ScaledImageSpan(Context context, Uri uri, int verticalAlignment, @Px int maxWidth, @Px int maxHeight) {
        super(context, uri, verticalAlignment);
        MAX_WIDTH = maxWidth;
        MAX_HEIGHT = maxHeight;
    }

    public ScaledImageSpan(Context context, int resourceId, @Px int maxWidth, @Px int maxHeight) {
        super(context, resourceId);
        MAX_WIDTH = maxWidth;
        MAX_HEIGHT = maxHeight;
    }

    public ScaledImageSpan(Context context, int resourceId, int verticalAlignment, @Px int maxWidth, @Px int
            maxHeight) {
        super(context, resourceId, verticalAlignment);
        MAX_WIDTH = maxWidth;
        MAX_HEIGHT = maxHeight;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        int outWidth = 0;

        // Fetching first also refreshes scaledDrawableRect when the weak reference has been
        // cleared.
        Drawable b = getCachedDrawable();
        if (b != null && b.getIntrinsicWidth() != 0 && scaledDrawableRect != null) {


            if (fm != null) {
                // The full scaled height becomes the ascent with zero descent, so the image rests
                // on the baseline and the top of the line is raised to fit it.
                fm.ascent = -scaledDrawableRect.bottom;
                fm.descent = 0;

                fm.top = fm.ascent;
                fm.bottom = 0;
            }

            // The rectangle starts at 0, so its right edge is the scaled width.
            outWidth = scaledDrawableRect.right;
        }

        return outWidth;
    }

    @Nullable
    private Rect getScaledDrawableBounds(Drawable drawable) {
        Rect result = null;

        if (drawable != null && drawable.getIntrinsicWidth() != 0) {
            int sourceWidth = drawable.getIntrinsicWidth();

            int sourceHeight = drawable.getIntrinsicHeight();

            // Example: a 200x100 drawable with width 50 and height DONT_CARE gives factors 0.25
            // and -1, and max picks 0.25 for 50x25. With limits 100 and 20 the factors are 0.5 and
            // 0.2, and min picks 0.2 for 40x20.
            final float initialScaleFactorWidth = (MAX_WIDTH == DONT_CARE ? DONT_CARE : (float) MAX_WIDTH /
                    sourceWidth);
            final float initialScaleFactorHeight = (MAX_HEIGHT == DONT_CARE ? DONT_CARE : (float)
                    MAX_HEIGHT / sourceHeight);
            // an ignored axis yields -1, so the larger factor is the one of the axis that was given;
            // with both given, the smaller factor keeps the image within both limits
            final float commonScaleFactor = MAX_WIDTH == DONT_CARE || MAX_HEIGHT == DONT_CARE
                    ? Math.max(initialScaleFactorWidth, initialScaleFactorHeight)
                    : Math.min(initialScaleFactorWidth, initialScaleFactorHeight);

            float scaledWidth = commonScaleFactor * sourceWidth;

            float scaledHeight = commonScaleFactor * sourceHeight;

            // Casting to int truncates, so each side can come out up to one pixel short.
            result = new Rect(0, 0, (int) scaledWidth, (int) scaledHeight);
        }

        return result;
    }

    @Nullable
    private Drawable getCachedDrawable() {
        Drawable result = null;

        if (scaledDrawableReference != null) {
            result = scaledDrawableReference.get();
        }

        // A miss happens on first use and after the garbage collector clears the reference; each
        // time, the drawable is fetched again and its bounds recomputed.
        if (result == null) {
            result = getDrawable();
            if (result != null) {
                scaledDrawableRect = getScaledDrawableBounds(result);

                if (scaledDrawableRect != null) {
                    result.setBounds(scaledDrawableRect);
                }

                scaledDrawableReference = new WeakReference<>(result);
            }
        }

        return result;
    }
}
// CPD-STOP
