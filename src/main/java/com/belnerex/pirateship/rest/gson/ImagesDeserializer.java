/*
 * Builds an Images model from a JSON object whose keys name image variants and whose values hold
 * height, width and url. Each entry becomes an Image stored under the same key. The map is
 * attached only after every entry has parsed; a failure anywhere is logged and swallowed, and the
 * Images comes back without it.
 */
package com.belnerex.pirateship.rest.gson;

import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.belnerex.pirateship.rest.models.Image;
import com.belnerex.pirateship.rest.models.Images;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ImagesDeserializer implements JsonDeserializer<Images>
{
	@Override
	public Images deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
	{
		Images images = new Images();

		try
		{
			JsonObject jsonObject = json.getAsJsonObject();

			ArrayMap<String, Image> imagesArray = new ArrayMap<>();

			Set<Map.Entry<String, JsonElement>> imageJsonElements = jsonObject.entrySet();
			for (Iterator<Map.Entry<String, JsonElement>> iterator = imageJsonElements.iterator(); iterator.hasNext(); )
			{
				Image image = new Image();

				Map.Entry<String, JsonElement> entry = iterator.next();
				image.setHeight(entry.getValue().getAsJsonObject().get("height").getAsInt());
				image.setWidth(entry.getValue().getAsJsonObject().get("width").getAsInt());
				// The JSON key serves as both the image's type and its map key:
				// {"thumb":{"height":80,"width":120,"url":"u"}} gives map entry thumb -> Image
				// with type "thumb", width 120 and height 80.
				image.setType(entry.getKey());
				image.setUrl(entry.getValue().getAsJsonObject().get("url").getAsString());

				imagesArray.put(entry.getKey(), image);
			}
			// Reached only when the loop finishes; one entry missing height, width or url throws
			// out of the loop, and none of the entries are set.
			images.setImages(imagesArray);
		}
		catch (Exception e)
		{
			Log.e("GSON", "Could not parse images `" + e.getMessage() + "`.");
			e.printStackTrace();
		}

		return images;
	}
}
