/*
 * Holds one comment on a post and lets it travel between Android components as a Parcel.
 * writeToParcel and the Parcel constructor must list the five fields in the same order, because a
 * Parcel carries no field names. CREATOR is what Android uses to rebuild a Comment from that
 * stream.
 */
package com.belnerex.pirateship.rest.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A comment on a post. parentCommentId is 0 for a top-level comment and the parent's commentId
 * for a reply.
 */
public class Comment extends Base implements Parcelable {

    /**
     * These are plain ints, so a reply whose JSON lacks a parent id keeps 0 and reads as a
     * top-level comment.
     */
    protected int commentId;
    protected int parentCommentId;
    protected String content;
    protected Date createdAt;
    protected User poster;

    public Comment() {
    }

    public int getCommentId() {
        return commentId;
    }

    public int getParentCommentId() {
        return parentCommentId;
    }

    public String getContent() {
        return content;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public User getPoster() {
        return poster;
    }

    /**
     * Reads commentId, parentCommentId, content, createdAt, poster: the order writeToParcel
     * writes them. createdAt and poster may be null.
     */
    public Comment(Parcel in) {
        commentId = in.readInt();
        parentCommentId = in.readInt();
        content = in.readString();
        // readParcelable gives back null where writeParcelable was handed null, so a missing date
        // or poster survives the round trip.
        createdAt = in.readParcelable(Date.class.getClassLoader());
        poster = in.readParcelable(User.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(commentId);
        dest.writeInt(parentCommentId);
        dest.writeString(content);
        dest.writeParcelable(createdAt, flags);
        dest.writeParcelable(poster, flags);
    }

    public static final Parcelable.Creator<Comment> CREATOR
            = new Parcelable.Creator<Comment>() {
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    @Override
    public String toString() {
        // Content and createdAt are left out. The poster is printed through User.toString, whose
        // text ends with ", ".
        return "Comment{" +
                "commentId=" + commentId +
                ", parentCommentId=" + parentCommentId +
                ", poster=" + poster +
                '}';
    }
}
