/*
 * Holds the image variants the API returns for one item, keyed by size name, and picks the one to
 * show on the current screen. Each ImageSize maps to a key. On screens of high density or above,
 * the "@2x" variant of that key is tried first, then the plain key. getImageOfSize does only that
 * lookup; getImageForSize adds a fallback to any image in the map, and getSmallestImage walks the
 * sizes from small upward. The map goes into a Parcel as a count followed by key and image pairs.
 */
package com.belnerex.pirateship.rest.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.ArrayMap;
import android.util.DisplayMetrics;

import java.util.Map;
import java.util.Set;

public class Images extends Base implements Parcelable {

    public enum ImageSize {

        MINI_THUMB("mini-thumbnail"),
        MIDI_THUMB("midi-thumbnail"),
        SMALL("small"),
        THUMBNAIL("thumbnail"),
        NORMAL("normal"),
        MEDIUM("medium"),
        AVATAR("avatar"),
        LARGE("large"),
        SLIDE("slide"),
        XLARGE("xlarge");

        private String key;

        ImageSize(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        /**
         * Appends the suffix to the key, so NORMAL gives "normal@2x".
         */
        public String getKeyHiRes() {
            return key + "@2x";
        }
    }


    ArrayMap<String, Image> images;

    public ArrayMap<String, Image> getImages() {
        return images;
    }

    public void setImages(ArrayMap<String, Image> images) {
        this.images = images;
    }

    public Images() {
    }

    public Image getImageForSize(Context context, ImageSize imageSize) {
        Image imageForSize = getImageOfSize(context, imageSize);
        // With a null context the fallback is skipped, so the result is null, because
        // getImageOfSize already returned null for it.
        if (context == null) {
            return imageForSize;
        }

        // Fall back to the first available image of any size
        if (imageForSize == null) {
            // Takes the first non-null entry in the ArrayMap's iteration order, which follows its
            // internal storage and not the order of the sizes in ImageSize.
            Set<Map.Entry<String, Image>> entrySet = images.entrySet();
            for (Map.Entry<String, Image> entry : entrySet) {
                if (entry.getValue() != null) {
                    imageForSize = entry.getValue();
                    break;
                }
            }
        }

        return imageForSize;
    }

    private Image getHiResImage(ImageSize imageSize) {
        // For example, for SMALL this returns the value at "small@2x" when it is present, and
        // otherwise the value at "small", which may be null.
        return images.get(imageSize.getKeyHiRes()) != null ? images.get(imageSize.getKeyHiRes()) : images.get(imageSize.getKey());
    }

    public Images(Parcel in) {
        images = new ArrayMap<String, Image>();

        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            String key = in.readString();
            Image value = in.readParcelable(Image.class.getClassLoader());
            images.put(key, value);
        }
    }

    /**
     * The image of this size only (its hi-res key first on high-density screens); null for a null
     * context. getImageForSize adds its fallback to the first image of any size.
     */
    private Image getImageOfSize(Context context, ImageSize imageSize) {
        if (context == null) {
            return null;
        }
        // For example, a screen at DENSITY_HIGH or above asks for "thumbnail@2x" first, while a
        // lower density goes straight to "thumbnail".
        return context.getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_HIGH ? getHiResImage(imageSize) : images.get(imageSize.getKey());
    }

    /**
     * Tries MINI_THUMB, SMALL, THUMBNAIL, NORMAL, then AVATAR, each of that size only; the AVATAR
     * try falls back to any image as getImageForSize does. Returns null when context is null or
     * nothing is found.
     */
    public Image getSmallestImage(Context context) {
        Image smallestImage = null;
        if (getImageOfSize(context, Images.ImageSize.MINI_THUMB) != null) {
            smallestImage = getImageOfSize(context, Images.ImageSize.MINI_THUMB);
        } else if (getImageOfSize(context, Images.ImageSize.SMALL) != null) {
            smallestImage = getImageOfSize(context, Images.ImageSize.SMALL);
        } else if (getImageOfSize(context, Images.ImageSize.THUMBNAIL) != null) {
            smallestImage = getImageOfSize(context, Images.ImageSize.THUMBNAIL);
        } else if (getImageOfSize(context, Images.ImageSize.NORMAL) != null) {
            smallestImage = getImageOfSize(context, Images.ImageSize.NORMAL);
        } else if (getImageForSize(context, Images.ImageSize.AVATAR) != null) {
            smallestImage = getImageForSize(context, Images.ImageSize.AVATAR);
        }

        return smallestImage;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the pairs by index, so they come out in the map's storage order; the reading
        // constructor puts them back by key, so that order does not affect lookups.
        dest.writeInt(images.size());
        for (int i = 0; i < images.size(); i++) {
            dest.writeString(images.keyAt(i));
            dest.writeParcelable(images.valueAt(i), flags);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Images> CREATOR
            = new Parcelable.Creator<Images>() {
        public Images createFromParcel(Parcel in) {
            return new Images(in);
        }

        public Images[] newArray(int size) {
            return new Images[size];
        }
    };

    public String toString() {
        // Prints "null" when there is no map; otherwise each key:image pair is followed by ", ",
        // giving for example "{small:..., }" with the trailing separator kept.
        String string = "null";
        if (images != null) {
            string = "{";
            Set<String> keys = images.keySet();
            for (String key : keys) {
                string += key + ":" + images.get(key) + ", ";
            }
            string += "}";
        }
        return string;
    }
}
