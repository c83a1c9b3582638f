/*
 * Model of a badge that Gson reads from JSON keys such as "image-2x" and that can be passed
 * between Android components as a Parcelable. It holds text, three image URLs, position, color and
 * a show flag, and getImage picks the first image that is set. The parcel constructor reads fields
 * in exactly the order writeToParcel writes them.
 */
package com.belnerex.pirateship.rest.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Badge extends Base implements Parcelable
{
	@SerializedName("text")
	protected String text;

	@SerializedName("image-1x")
	protected String image1;

	@SerializedName("image-2x")
	protected String image2;

	@SerializedName("image-3x")
	protected String image3;

	@SerializedName("position")
	protected String position;

	@SerializedName("color")
	protected String color;

	@SerializedName("show")
	protected boolean show;

	public Badge()
	{
		super();
	}

	@Override
	public String toString()
	{
		return "String{" +
			"text=" + text +
			", image1='" + image1 + '\'' +
			", image2='" + image2 + '\'' +
			", image3='" + image3 + '\'' +
			", position='" + position + '\'' +
			", color=" + color +
			", show=" + show +
			'}';
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	/**
	 * Checks image3, then image2, then image1 and returns the first that is non-null and
	 * non-empty. With image3 "" and image2 "b.png" it returns "b.png". It returns null when all
	 * three are null or empty.
	 */
	public String getImage()
	{
		if (image3 != null && image3.length() > 0)
		{
			return image3;
		}
		else if (image2 != null && image2.length() > 0)
		{
			return image2;
		}
		else if (image1 != null && image1.length() > 0)
		{
			return image1;
		}
		return null;
	}

	public String getPosition()
	{
		return position;
	}

	public void setPosition(String position)
	{
		this.position = position;
	}

	public String getColor()
	{
		return color;
	}

	public void setColor(String color)
	{
		this.color = color;
	}

	public boolean isShow()
	{
		return show;
	}

	public void setShow(boolean show)
	{
		this.show = show;
	}

	/**
	 * Must read in the same order as writeToParcel; a new field has to be added at the same
	 * position in both, or later values shift into the wrong fields.
	 */
	public Badge(Parcel in)
	{
		text = in.readString();
		image1 = in.readString();
		image2 = in.readString();
		image3 = in.readString();
		position = in.readString();
		color = in.readString();
		// The boolean is carried as an int, 1 for true and 0 for false.
		show = (in.readInt() != 0);
	}

	public static final Creator<Badge> CREATOR = new Creator<Badge>()
	{
		@Override
		public Badge createFromParcel(Parcel in)
		{
			return new Badge(in);
		}

		@Override
		public Badge[] newArray(int size)
		{
			return new Badge[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(text);
		dest.writeString(image1);
		dest.writeString(image2);
		dest.writeString(image3);
		dest.writeString(position);
		dest.writeString(color);
		dest.writeInt(isShow() ? 1 : 0);
	}
}
