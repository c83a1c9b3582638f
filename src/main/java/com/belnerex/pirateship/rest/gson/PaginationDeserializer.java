/*
 * Reads the "cursor" object of a paged response into a Pagination holding optional next and
 * previous Cursors. Input that is not an object, or that lacks a "cursor" object, yields an empty
 * Pagination. Parse errors are logged and swallowed, leaving whatever was set before the failure.
 */
package com.belnerex.pirateship.rest.gson;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.belnerex.pirateship.rest.models.Cursor;
import com.belnerex.pirateship.rest.models.Pagination;

import java.lang.reflect.Type;

public class PaginationDeserializer implements JsonDeserializer<Pagination>
{
	@Override
	public Pagination deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
	{
		Pagination pagination = new Pagination();

		// This guard returns early without logging, so an absent cursor is treated as a normal
		// response with no further pages.
		if (!json.isJsonObject() || !json.getAsJsonObject().has("cursor") || !json.getAsJsonObject().get("cursor").isJsonObject())
			return pagination;

		try
		{
			JsonObject cursor = json.getAsJsonObject().get("cursor").getAsJsonObject();

			// Next is parsed before previous, so if "next" is present but not an object, the
			// exception also skips "previous".
			if (cursor.has("next"))
				pagination.setNext(processCursor(cursor.getAsJsonObject("next")));
			if (cursor.has("previous"))
				pagination.setPrevious(processCursor(cursor.getAsJsonObject("previous")));
		}
		catch (Exception e)
		{
			Log.e("GSON", "Could not parse pagination `" + e.getMessage() + "`.");
			e.printStackTrace();
		}

		return pagination;
	}

	/**
	 * Prefers "before" over "after" when both are present; {"after":"abc"} gives direction "after"
	 * and cursor "abc". With neither key, the returned Cursor has both fields unset.
	 */
	protected Cursor processCursor(JsonObject cursor)
	{
		Cursor rCursor = new Cursor();

		if (cursor.has("before"))
		{
			rCursor.setDirection("before");
			rCursor.setCursor(cursor.get("before").getAsString());
		}
		else if (cursor.has("after"))
		{
			rCursor.setDirection("after");
			rCursor.setCursor(cursor.get("after").getAsString());
		}

		return rCursor;
	}
}
