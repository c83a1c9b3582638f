/*
 * Accepts either a single JSON object or an array of them and wraps the result in a
 * UserSocialNetworks list. Each element is handed back to Gson's context, so whatever mapping Gson
 * has for UserSocialNetwork is applied to it.
 */
package com.belnerex.pirateship.rest.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.belnerex.pirateship.rest.models.UserSocialNetwork;
import com.belnerex.pirateship.rest.models.UserSocialNetworks;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class UserSocialNetworksDeserializer implements JsonDeserializer<UserSocialNetworks>
{
	@Override
	public UserSocialNetworks deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
	{
		UserSocialNetworks userSocialNetworks = new UserSocialNetworks();

		ArrayList<UserSocialNetwork> userSocialNetworkList = new ArrayList<>();

		// Any other kind of element, such as a string or number, leaves the list empty rather than
		// raising an error.
		if(json.isJsonObject())
		{
			// A lone object is stored as a one-element list, so callers can always iterate the
			// same way.
			userSocialNetworkList.add(context.deserialize(json, UserSocialNetwork.class));
		}
		else if(json.isJsonArray())
		{
			for (JsonElement innerJsonElement : json.getAsJsonArray())
			{
				userSocialNetworkList.add(context.deserialize(innerJsonElement, UserSocialNetwork.class));
			}
		}

		userSocialNetworks.setUserSocialNetworks(userSocialNetworkList);

		return userSocialNetworks;
	}
}
