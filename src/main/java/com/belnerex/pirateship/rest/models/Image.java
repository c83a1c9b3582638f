package com.belnerex.pirateship.rest.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of a given size: its url, width and height in pixels, and its type, the size key it
 * was listed under (for example "small" or "small@2x").
 */
public class Image extends Base implements Parcelable {

    protected String url;
    protected int width;
    protected int height;
    protected String type;

    public Image() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Reads url, width, height, type: the order writeToParcel writes them.
     */
    public Image(Parcel in) {
        url = in.readString();
        width = in.readInt();
        height = in.readInt();
        type = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(type);
    }

    public static final Parcelable.Creator<Image> CREATOR
            = new Parcelable.Creator<Image>() {
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    @Override
    public String toString() {
        return "Image{" +
                "url='" + url + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", type='" + type + '\'' +
                '}';
    }
}
