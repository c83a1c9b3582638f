/*
 * Model of a booking entry that Gson reads from JSON and that can be passed as a Parcelable. It
 * adds helpers that map the short icon code to a drawable resource. Parcel reads mirror
 * writeToParcel field by field, and both booleans are carried as ints.
 */
package com.belnerex.pirateship.rest.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Booking extends Base implements Parcelable
{
	@SerializedName("name")
	String name;
	@SerializedName("icon")
	String icon;
	@SerializedName("url")
	String url;
	@SerializedName("title")
	String title;
	@SerializedName("clicktrack_action")
	String clicktrack_action;
	@SerializedName("inMobileMenu")
	boolean inMobileMenu;
	@SerializedName("show")
	boolean show;
	@SerializedName("type")
	String type;

	public Booking()
	{
		super();
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getIcon()
	{
		return icon;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getClicktrack_action()
	{
		return clicktrack_action;
	}

	public void setClicktrack_action(String clicktrack_action)
	{
		this.clicktrack_action = clicktrack_action;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public boolean isInMobileMenu()
	{
		return inMobileMenu;
	}

	public void setInMobileMenu(boolean inMobileMenu)
	{
		this.inMobileMenu = inMobileMenu;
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
	 * Order must match writeToParcel exactly: five strings, two int-coded booleans, then type
	 * last.
	 */
	public Booking(Parcel in)
	{
		name = in.readString();
		icon = in.readString();
		url = in.readString();
		title = in.readString();
		clicktrack_action = in.readString();
		inMobileMenu = (in.readInt() != 0);
		show = (in.readInt() != 0);
		type = in.readString();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(name);
		dest.writeString(icon);
		dest.writeString(url);
		dest.writeString(title);
		dest.writeString(clicktrack_action);
		dest.writeInt(isInMobileMenu() ? 1 : 0);
		dest.writeInt(isShow() ? 1 : 0);
		dest.writeString(type);
	}

	public static final Creator<Booking> CREATOR = new Creator<Booking>()
	{
		@Override
		public Booking createFromParcel(Parcel in)
		{
			return new Booking(in);
		}

		@Override
		public Booking[] newArray(int size)
		{
			return new Booking[size];
		}
	};

	/**
	 * Looks up a drawable named cat_<iconName>_icon in the app's own package; icon "fl" resolves
	 * cat_flight_icon. getIdentifier returns 0 when no such drawable exists, so callers must check
	 * for 0.
	 */
	public int getIconId(Context context)
	{
		int id = context.getResources().getIdentifier("cat_" + getIconName(context) + "_icon", "drawable", context.getPackageName());
		return id;
	}

	public String getIconName(Context context)
	{
		context.getResources();

		// Requires icon to be non-null, since equals is called on it. Any code not listed, as well
		// as "ot", yields "misc".
		return
				icon.equals("tr") ? "trip" :
						icon.equals("fl") ? "flight" :
								icon.equals("qu") ? "hotel" :
										icon.equals("rn") ? "car" :
												icon.equals("st") ? "travelpartner" :
														icon.equals("lu") ? "luxury" :
																icon.equals("fh") ? "hotelflight" :
																		icon.equals("ot") ? "misc" :
																				"misc";
	}

	@Override
	public String toString()
	{
		return "[name:" + name + ", icon:" + icon + ", url:" + url + ", title:" + title + ", clicktrack_action:" + clicktrack_action + ", type:" + type + ", show:" + show + ", inMobileMenu:" + inMobileMenu + "]";
	}
}
