/*
 * Runs the list-to-detail round trip against the local back end. It fetches the first page of
 * posts, loads the detail of the first listed post, puts that DetailedPost into an Intent extra
 * and sends it through a Parcel. It then checks that the object read back keeps its subclass,
 * Post's fields and its own fields, and that it equals the listed Post. Each Retrofit callback
 * stores its result in an AtomicReference that Backend.idleUntil polls, so each request must
 * finish before the next step reads its result.
 */
package com.belnerex.pirateship.rest.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;

import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Issue 3: the post screen hands its DetailedPost back in a result Intent (PostFragment's
 * "POST_UPDATED_RESULT_KEY") and the feed replaces the equal listed Post with it.
 */
@RunWith(RobolectricTestRunner.class)
public class PostParcelJobTest {

    @Test
    public void detailedPostCrossesAParcelAndEqualsTheListedPost() throws Exception {
        Backend.restart();
        AtomicReference<PaginatedList<Post>> page = new AtomicReference<>();
        // Empty query map: no cursor is sent, so the first page is requested.
        ApplicationController.getRestService().getPosts(new HashMap<>(), callback(page));
        Backend.idleUntil(() -> page.get() != null);
        Post listed = page.get().getElements().get(0);
        AtomicReference<DetailedPost> detail = new AtomicReference<>();
        ApplicationController.getRestService().getDetailedPost(listed.getPostId(), callback(detail));
        Backend.idleUntil(() -> detail.get() != null);

        Intent result = new Intent().putExtra("POST_UPDATED_RESULT_KEY", detail.get());
        Parcel parcel = Parcel.obtain();
        // The whole Intent is written and rebuilt through Intent.CREATOR, so the extra goes
        // through the Bundle's parcel path instead of a direct call to the post's writeToParcel.
        result.writeToParcel(parcel, 0);
        // Reading has to start again at position 0; without this, createFromParcel would start
        // after the written data.
        parcel.setDataPosition(0);
        Post back = Intent.CREATOR.createFromParcel(parcel).getExtras().getParcelable("POST_UPDATED_RESULT_KEY");
        parcel.recycle();

        // Unparcelled as a DetailedPost with Post's fields and its own after them.
        assertTrue(back instanceof DetailedPost);
        DetailedPost copy = (DetailedPost) back;
        assertEquals(listed.getTitle(), copy.getTitle());
        assertEquals(listed.getCategory().getCategoryId(), copy.getCategory().getCategoryId());
        assertEquals(listed.getCreatedAt().getTimestamp(), copy.getCreatedAt().getTimestamp());
        // Only the size keys are compared, so the copy must have the same image entries, whatever
        // their contents.
        assertEquals(listed.getImages().getImages().keySet(), copy.getImages().getImages().keySet());
        assertEquals(detail.get().getContent(), copy.getContent());
        assertEquals(detail.get().getOverlayBadge().getText(), copy.getOverlayBadge().getText());

        // Same deal both ways, and only by id.
        assertTrue(listed.equals(copy) && copy.equals(listed));
        assertEquals(listed.hashCode(), copy.hashCode());
        // A different listed post must not equal the copy, which rules out an equals that holds
        // for any pair of posts.
        assertNotEquals(page.get().getElements().get(1), copy);
    }

    /**
     * Adapts a Retrofit Callback to the reference. Success stores the body for idleUntil to see,
     * and failure rethrows the RetrofitError so a failed request raises an exception instead of
     * leaving the reference null.
     */
    static <T> Callback<T> callback(AtomicReference<T> into) {
        return new Callback<T>() {
            @Override
            public void success(T t, Response response) {
                into.set(t);
            }

            @Override
            public void failure(RetrofitError error) {
                throw error;
            }
        };
    }
}
