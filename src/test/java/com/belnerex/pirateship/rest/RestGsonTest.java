/*
 * Checks that the Gson from RestApi.generateGson turns literal JSON strings into the REST models
 * Images, Pagination and Error, including the cases where a model comes back without the parsed
 * part. The first test runs at the xhdpi density qualifier so that Robolectric's screen density
 * decides which image variant is returned. The other tests use the default configuration.
 */
package com.belnerex.pirateship.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belnerex.pirateship.rest.models.Error;
import com.belnerex.pirateship.rest.models.Images;
import com.belnerex.pirateship.rest.models.Pagination;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The REST layer's Gson reading the shapes the back ends send, error paths included.
 */
@RunWith(RobolectricTestRunner.class)
public class RestGsonTest {

    /**
     * Built once per test instance from the Robolectric application, so every test parses with the
     * configuration that RestApi itself produces.
     */
    private final Gson gson = new RestApi(RuntimeEnvironment.getApplication()).generateGson();

    @Test
    @Config(qualifiers = "xhdpi")
    public void imagesAreKeyedBySizeAndPreferHiResOnDenseScreens() {
        // Both the plain size and its "@2x" variant are given. The map still holds the plain
        // "small" entry with width 20, while the dense screen is expected to get the "@2x" URL.
        Images images = gson.fromJson("{\"small\": {\"height\": 10, \"width\": 20, \"url\": \"http://x/s.png\"},"
                + "\"small@2x\": {\"height\": 20, \"width\": 40, \"url\": \"http://x/s2.png\"}}", Images.class);

        assertEquals(20, images.getImages().get("small").getWidth());
        assertEquals("http://x/s2.png",
                images.getImageForSize(RuntimeEnvironment.getApplication(), Images.ImageSize.SMALL).getUrl());
    }

    @Test
    public void imagesWithABadEntryAreDropped() {
        // The only entry has no "url". The whole map is expected to come back null, not a map that
        // merely lacks that key.
        Images images = gson.fromJson("{\"small\": {\"height\": 10, \"width\": 20}}", Images.class);

        assertNull(images.getImages());
    }

    @Test
    public void smallestImageIsTheFirstSizePresentInOrder() {
        // "large" comes first in the JSON, yet the "small" URL is expected. So the result follows
        // the order in which Images checks sizes, not the key order of the JSON.
        Images images = gson.fromJson("{\"large\": {\"height\": 90, \"width\": 90, \"url\": \"http://x/l.png\"},"
                + "\"small\": {\"height\": 10, \"width\": 10, \"url\": \"http://x/s.png\"}}", Images.class);

        assertEquals("http://x/s.png", images.getSmallestImage(RuntimeEnvironment.getApplication()).getUrl());
    }

    @Test
    public void paginationReadsBothCursorsAndToleratesNone() {
        Pagination pagination = gson.fromJson(
                "{\"cursor\": {\"next\": {\"after\": \"40\"}, \"previous\": {\"before\": \"60\"}}}", Pagination.class);

        // The direction comes from the key inside "next" ("after"), and the cursor is that key's
        // value.
        assertEquals("after", pagination.getNext().getDirection());
        assertEquals("40", pagination.getNext().getCursor());
        assertEquals("60", pagination.getPrevious().getCursor());
        // An empty object yields a Pagination without a next cursor instead of a parse failure.
        assertNull(gson.fromJson("{}", Pagination.class).getNext());
    }

    @Test
    public void errorKeepsTheFirstMessageOfEachFieldAndNeedsAKey() {
        Error error = gson.fromJson("{\"message\": \"Invalid\", \"key\": \"invalid\","
                + " \"errors\": {\"email\": [\"is taken\", \"too long\"]}}", Error.class);

        assertEquals("invalid", error.getKey());
        // Of the two messages for "email", only the first survives, so getErrors maps each field
        // to a single string.
        assertEquals("is taken", error.getErrors().get("email"));
        // The same body without "key" is expected to give null errors, even though it has an
        // errors object.
        assertNull(gson.fromJson("{\"message\": \"No key\", \"errors\": {\"email\": [\"x\"]}}", Error.class).getErrors());
    }
}
