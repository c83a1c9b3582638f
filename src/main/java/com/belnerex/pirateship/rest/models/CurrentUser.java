/*
 * Extends User with social network links, an access token and a count of username changes left.
 * These are parcelled after User's own fields. The "social" value is typed as UserSocialNetworks,
 * the type that UserSocialNetworksDeserializer builds from either one object or an array.
 */
package com.belnerex.pirateship.rest.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CurrentUser extends User implements Parcelable
{
	@SerializedName("social")
	protected UserSocialNetworks userSocialNetworks;

	@SerializedName("token")
	protected AccessToken accessToken;

	protected int usernameChangesLeft;

	public CurrentUser()
	{
		super();
	}

	public UserSocialNetworks getUserSocialNetworks()
	{
		return userSocialNetworks;
	}

	public void setUserSocialNetworks(UserSocialNetworks userSocialNetworks)
	{
		this.userSocialNetworks = userSocialNetworks;
	}

	public AccessToken getAccessToken()
	{
		return accessToken;
	}

	public void setAccessToken(AccessToken accessToken)
	{
		this.accessToken = accessToken;
	}

	public int getUsernameChangesLeft()
	{
		return usernameChangesLeft;
	}

	public void setUsernameChangesLeft(int usernameChangesLeft)
	{
		this.usernameChangesLeft = usernameChangesLeft;
	}

	/**
	 * super(in) has to run first, because super.writeToParcel puts the parent's fields at the
	 * start of the parcel. The class loaders let readParcelable find each nested type's CREATOR.
	 */
	public CurrentUser(Parcel in)
	{
		super(in);
		userSocialNetworks = in.readParcelable(UserSocialNetworks.class.getClassLoader());
		accessToken = in.readParcelable(AccessToken.class.getClassLoader());
		usernameChangesLeft = in.readInt();
	}

	public static final Creator<CurrentUser> CREATOR = new Creator<CurrentUser>()
	{
		@Override
		public CurrentUser createFromParcel(Parcel in)
		{
			return new CurrentUser(in);
		}

		@Override
		public CurrentUser[] newArray(int size)
		{
			return new CurrentUser[size];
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
		// Parent fields go first, then the two nested parcelables, then the int. The parcel
		// constructor reads them in this same order.
		super.writeToParcel(dest, flags);
		dest.writeParcelable(userSocialNetworks, flags);
		dest.writeParcelable(accessToken, flags);
		dest.writeInt(usernameChangesLeft);
	}

	@Override
	public String toString()
	{
		return super.toString()
			+ "userSocialNetworks=" + userSocialNetworks
			+ ", accessToken=" + accessToken
			+ ", usernameChangesLeft=" + usernameChangesLeft;
	}
}
