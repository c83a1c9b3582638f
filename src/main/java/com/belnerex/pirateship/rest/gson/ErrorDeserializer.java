/*
 * Turns an error JSON object into an Error, copying its message and key and flattening the
 * optional "errors" object into a map from field name to a single message. Any parse failure is
 * logged and swallowed, so the caller still gets an Error back, filled in only up to the step that
 * failed.
 */
package com.belnerex.pirateship.rest.gson;

import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.belnerex.pirateship.rest.models.Error;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;

public class ErrorDeserializer implements JsonDeserializer<Error>
{
	@Override
	public Error deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
	{
		Error error = new Error();

		try
		{
			JsonObject jsonObject = json.getAsJsonObject();

			error.setMessage(jsonObject.get("message").getAsString());
			// If "message" or "key" is missing or not a string, the exception jumps straight to
			// the catch, so the errors map below is never attached.
			error.setKey(jsonObject.get("key").getAsString());
			ArrayMap<String, String> errors = new ArrayMap<>();

			if (jsonObject.has("errors"))
			{
				JsonObject errorsJsonObject = jsonObject.get("errors").getAsJsonObject();

				Set<Map.Entry<String, JsonElement>> errorJsonElements = errorsJsonObject.entrySet();
				for (Map.Entry<String, JsonElement> errorJsonElement : errorJsonElements)
				{
					// Only the first entry of each array is kept: {"email":["taken","too short"]}
					// yields email -> "taken". Empty arrays, non-array values and arrays whose
					// first item is an object or array are skipped.
					if (errorJsonElement.getValue().isJsonArray() && errorJsonElement.getValue().getAsJsonArray().size() > 0 && errorJsonElement.getValue().getAsJsonArray().get(0).isJsonPrimitive())
						errors.put(errorJsonElement.getKey(), errorJsonElement.getValue().getAsJsonArray().get(0).getAsString());
				}
			}
			error.setErrors(errors);
		}
		catch (Exception e)
		{
			Log.e("GSON", "Could not parse error `" + e.getMessage() + "`.");
			e.printStackTrace();
		}

		return error;
	}
}
