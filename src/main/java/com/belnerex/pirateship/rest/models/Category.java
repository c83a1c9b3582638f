/*
 * Model of a category that Gson reads from JSON and that can be passed as a Parcelable; equality
 * and hashing use categoryId alone. The icon helpers first turn the id into an icon name by
 * comparing it with integer resources. They then build drawable names from that name with
 * different prefixes and suffixes and load them. Each returns null when the context is null, no
 * drawable has that name, or loading throws Resources.NotFoundException. getAllCategory builds a
 * category from string resources rather than JSON.
 */
package com.belnerex.pirateship.rest.models;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.belnerex.pirateship.R;

public class Category extends Base implements Parcelable
{
	/**
	 * Unlike namePlural and apiName, these fields carry no SerializedName.
	 */
	protected int categoryId;
	protected String name;

	@SerializedName("plural")
	protected String namePlural;

	@SerializedName("url_name")
	protected String apiName;

	public Category()
	{
		super();
	}

	public int getCategoryId()
	{
		return categoryId;
	}

	public void setCategoryId(int categoryId)
	{
		this.categoryId = categoryId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getNamePlural()
	{
		return namePlural;
	}

	public void setNamePlural(String namePlural)
	{
		this.namePlural = namePlural;
	}

	public String getApiName()
	{
		return apiName;
	}

	public void setApiName(String apiName)
	{
		this.apiName = apiName;
	}

	/**
	 * Reads in writeToParcel's order: the id first, then name, namePlural and apiName.
	 */
	public Category(Parcel in)
	{
		categoryId = in.readInt();
		name = in.readString();
		namePlural = in.readString();
		apiName = in.readString();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(categoryId);
		dest.writeString(name);
		dest.writeString(namePlural);
		dest.writeString(apiName);
	}

	@Override
	public String toString()
	{
		return "[categoryId:" + categoryId + ", name:" + name + ", namePlural:" + namePlural + ", apiName " + apiName + ", " + super.toString() + "]";
	}

	/**
	 * Two categories are equal when their ids match, even if their names differ. hashCode returns
	 * the id, so hashed collections agree with this rule.
	 */
	@Override
	public boolean equals(Object category)
	{
		return category instanceof Category && ((Category) category).categoryId == categoryId;
	}

	@Override
	public int hashCode()
	{
		return categoryId;
	}

	/**
	 * Resolves mini_<iconName>; an id equal to category_id_hotels gives mini_hotel. It returns 0
	 * when no such drawable exists.
	 */
	public int getMiniIconId(Context context)
	{
		int id = context.getResources().getIdentifier("mini_" + getIconName(context), "drawable", context.getPackageName());
		return id;
	}

	/**
	 * getMiniIconId needs a context, so the null check must come before it. An id of 0 is not
	 * passed to getDrawable, which leaves the result null.
	 */
	public Drawable getMiniIcon(Context context)
	{
		Drawable drawable = null;
		try
		{
			if (null != context)
			{
				int drawableId = getMiniIconId(context);
				if (drawableId != 0)
					drawable = ResourcesCompat.getDrawable(context.getResources(), drawableId, null);
			}
		}
		catch (Resources.NotFoundException e)
		{
			Log.e("DEBUG", "Could not find mini icon resource for category " + this.toString());
			e.printStackTrace();
		}
		return drawable;
	}

	/**
	 * Resolves cat_<iconName>_icon_meta, or 0 when it is absent.
	 */
	public int getMetaIconId(Context context)
	{
		int id = context.getResources().getIdentifier("cat_" + getIconName(context) + "_icon_meta", "drawable", context.getPackageName());
		return id;
	}

	public Drawable getMetaIcon(Context context)
	{
		Drawable drawable = null;
		try
		{
			if (null != context)
			{
				int drawableId = getMetaIconId(context);
				if (drawableId != 0)
					drawable = ResourcesCompat.getDrawable(context.getResources(), drawableId, null);
			}
		}
		catch (Resources.NotFoundException e)
		{
			Log.e("DEBUG", "Could not find meta icon resource for category " + this.toString());
			e.printStackTrace();
		}
		return drawable;
	}

	/**
	 * Resolves cat_<iconName>_icon_top, or 0 when it is absent.
	 */
	public int getHeaderIconId(Context context)
	{
		int id = context.getResources().getIdentifier("cat_" + getIconName(context) + "_icon_top", "drawable", context.getPackageName());
		return id;
	}

	public Drawable getHeaderIcon(Context context)
	{
		Drawable drawable = null;
		try
		{
			if (null != context)
			{
				int drawableId = getHeaderIconId(context);
				if (drawableId != 0)
					drawable = ResourcesCompat.getDrawable(context.getResources(), drawableId, null);
			}
		}
		catch (Resources.NotFoundException e)
		{
			Log.e("DEBUG", "Could not find header icon resource for category " + this.toString());
			e.printStackTrace();
		}
		return drawable;
	}

	/**
	 * Uses the same cat_<iconName>_icon naming as Booking.getIconId.
	 */
	public int getIconId(Context context)
	{
		int id = context.getResources().getIdentifier("cat_" + getIconName(context) + "_icon", "drawable", context.getPackageName());
		return id;
	}

	public Drawable getIcon(Context context)
	{
		Drawable drawable = null;
		try
		{
			if (null != context)
			{
				int drawableId = getIconId(context);
				if (drawableId != 0)
					drawable = ResourcesCompat.getDrawable(context.getResources(), drawableId, null);
			}
		}
		catch (Resources.NotFoundException e)
		{
			Log.e("DEBUG", "Could not find menu icon resource for category " + this.toString());
			e.printStackTrace();
		}
		return drawable;
	}

	/**
	 * Compares categoryId with each integer resource in turn and returns the name of the first
	 * match. If two resources share a value, the earlier test wins. An id that matches none of
	 * them yields "misc", the same as category_id_other.
	 */
	public String getIconName(Context context)
	{
		Resources resources = context.getResources();

		return
				categoryId == resources.getInteger(R.integer.category_id_all) ? "all" :
						categoryId == resources.getInteger(R.integer.category_id_flights) ? "flight" :
								categoryId == resources.getInteger(R.integer.category_id_hotels) ? "hotel" :
										categoryId == resources.getInteger(R.integer.category_id_cars) ? "car" :
												categoryId == resources.getInteger(R.integer.category_id_holidays) ? "trip" :
														categoryId == resources.getInteger(R.integer.category_id_other) ? "misc" :
																categoryId == resources.getInteger(R.integer.category_id_cruises) ? "cruise" :
																		"misc";
	}

	public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>()
	{
		@Override
		public Category createFromParcel(Parcel in)
		{
			return new Category(in);
		}

		@Override
		public Category[] newArray(int size)
		{
			return new Category[size];
		}
	};

	/**
	 * The id is fixed at 0. Because equals compares ids only, this category equals any other
	 * Category whose id is 0.
	 */
	public static Category getAllCategory(Context context)
	{
		Category category = new Category();
		category.setName(context.getString(R.string.all_category_name));
		category.setCategoryId(0);
		category.setApiName(context.getString(R.string.all_category_api_name));
		category.setNamePlural(context.getString(R.string.all_category_name_plural));

		return category;
	}
}
