/*
 * Extends a post with fields that only a full post carries: body content, an excerpt, whether
 * commenting is allowed and an overlay badge. It can be filled from JSON by Gson, copied from a
 * basic Post, or rebuilt from a Parcel. When copied from a Post, the detail fields stay at their
 * defaults. Parceling chains to Post: the superclass writes and reads its own fields first, and
 * this class appends its four fields after them, so both sides must keep that order.
 */
package com.belnerex.pirateship.rest.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DetailedPost extends Post implements Parcelable {

    protected String content;
    protected boolean canComment;
    protected String excerpt;

    @SerializedName("overlay_badge")
    protected Badge overlayBadge;

    public DetailedPost() {
    }

    // Copies the basic post fields; detail-only fields stay unset
    public DetailedPost(Post basicPost) {
        // Each assignment copies a field value, so object-typed fields such as images end up
        // shared with basicPost rather than cloned.
        postId = basicPost.postId;
        title = basicPost.title;
        shortTitle = basicPost.shortTitle;
        urlName = basicPost.urlName;
        url = basicPost.url;
        category = basicPost.category;
        author = basicPost.author;
        commentCount = basicPost.commentCount;
        createdAt = basicPost.createdAt;
        updatedAt = basicPost.updatedAt;
        price = basicPost.price;
        images = basicPost.images;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isCanComment() {
        return canComment;
    }

    public void setCanComment(boolean canComment) {
        this.canComment = canComment;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    public DetailedPost(Parcel in) {
        super(in);
        // Must mirror writeToParcel: Post's fields first through super, then canComment as an int
        // (any nonzero value reads as true), content, excerpt and the badge.
        canComment = in.readInt() != 0;
        content = in.readString();
        excerpt = in.readString();
        overlayBadge = in.readParcelable(Badge.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(canComment ? 1 : 0);
        dest.writeString(content);
        dest.writeString(excerpt);
        dest.writeParcelable(overlayBadge, flags);
    }

    public static final Parcelable.Creator<DetailedPost> CREATOR
            = new Parcelable.Creator<DetailedPost>() {
        public DetailedPost createFromParcel(Parcel in) {
            return new DetailedPost(in);
        }

        public DetailedPost[] newArray(int size) {
            return new DetailedPost[size];
        }
    };

    public Badge getOverlayBadge() {
        return overlayBadge;
    }

    public void setOverlayBadge(Badge overlayBadge) {
        this.overlayBadge = overlayBadge;
    }
}
