/*
 * Callback contract receiving a possibly null bitmap together with a next-image index, its URL,
 * the Post and a tag.
 */
package com.belnerex.pirateship.firebase_push;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import com.belnerex.pirateship.rest.models.Post;

public interface ImageLoading {
    void onImageLoaded(@Nullable Bitmap image, int nextImage, String imageUrl, Post post, String tag);
}
