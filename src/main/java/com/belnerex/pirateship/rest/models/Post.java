package com.belnerex.pirateship.rest.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A deal as listed: ids and titles, category, author, comment count, dates, price and images.
 * Vouchers also carry a voucher type and its display name. A post id of 0 or less marks an ad
 * placeholder in the lists. DetailedPost copies the protected fields and parcels after them.
 */
public class Post extends Base implements Parcelable {

    protected int postId;
    protected String title;
    protected String shortTitle;
    protected String urlName;
    protected String url;
    protected Category category;
    protected User author;
    protected int commentCount;
    protected Date createdAt;
    protected Date updatedAt;
    protected Price price;
    protected Images images;
    protected String voucherType;
    protected String voucherTypeName;

    public Post() {
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public Category getCategory() {
        return category;
    }

    public Images getImages() {
        return images;
    }

    public Price getPrice() {
        return price;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getVoucherType() {
        return voucherType;
    }

    public String getVoucherTypeName() {
        return voucherTypeName;
    }

    /**
     * Posts are the same deal when their ids match, so a DetailedPost equals the Post it was
     * built from.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Post && ((Post) o).postId == postId;
    }

    @Override
    public int hashCode() {
        return postId;
    }

    /**
     * Reads in writeToParcel's order. DetailedPost(Parcel) calls this first and reads its own
     * fields after. Nested parcelables may be null.
     */
    public Post(Parcel in) {
        postId = in.readInt();
        title = in.readString();
        shortTitle = in.readString();
        urlName = in.readString();
        url = in.readString();
        category = in.readParcelable(Category.class.getClassLoader());
        author = in.readParcelable(User.class.getClassLoader());
        commentCount = in.readInt();
        createdAt = in.readParcelable(Date.class.getClassLoader());
        updatedAt = in.readParcelable(Date.class.getClassLoader());
        price = in.readParcelable(Price.class.getClassLoader());
        images = in.readParcelable(Images.class.getClassLoader());
        voucherType = in.readString();
        voucherTypeName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(postId);
        dest.writeString(title);
        dest.writeString(shortTitle);
        dest.writeString(urlName);
        dest.writeString(url);
        dest.writeParcelable(category, flags);
        dest.writeParcelable(author, flags);
        dest.writeInt(commentCount);
        dest.writeParcelable(createdAt, flags);
        dest.writeParcelable(updatedAt, flags);
        dest.writeParcelable(price, flags);
        dest.writeParcelable(images, flags);
        dest.writeString(voucherType);
        dest.writeString(voucherTypeName);
    }

    public static final Parcelable.Creator<Post> CREATOR
            = new Parcelable.Creator<Post>() {
        public Post createFromParcel(Parcel in) {
            return new Post(in);
        }

        public Post[] newArray(int size) {
            return new Post[size];
        }
    };

    @Override
    public String toString() {
        return "Post{" +
                "postId=" + postId +
                ", title='" + title + '\'' +
                ", category=" + category +
                ", commentCount=" + commentCount +
                '}';
    }
}
