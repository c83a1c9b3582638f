/*
 * Checks that a Feed handed by MainActivity.openAlert to AlertListActivity comes back intact after
 * its Intent is flattened into a Parcel and rebuilt, and checks how Feed equality treats feeds
 * without an id. The first test builds a Feed and gives it a last seen post. It captures the
 * Intent MainActivity starts, round-trips that Intent through a Parcel and starts
 * AlertListActivity with the copy. It then compares the title and the Feed that AlertListFragment
 * holds against the original.
 */
package com.belnerex.pirateship.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.widget.TextView;

import com.belnerex.pirateship.Backend;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.activities.AlertListActivity;
import com.belnerex.pirateship.activities.MainActivity;
import com.belnerex.pirateship.fragments.AlertListFragment;
import com.belnerex.pirateship.rest.models.Continent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Issue 3: MainActivity.openAlert hands a business Feed to AlertListActivity as the "feed" extra;
 * across a Parcel it must come back as a business Feed with its last seen post.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedExtraJobTest {

    @Test
    public void feedSurvivesTheIntentExtra() throws Exception {
        // The backend is restarted before MainActivity is built, so the activity starts against
        // fresh server state.
        Backend.restart();
        Feed feed = new Feed();
        feed.setFeedId(7);
        feed.setName("Asia in spring");
        feed.setMaximumPrice(400);
        feed.setContinents(new ArrayList<>(Collections.singletonList(new Continent())));
        // The arguments are the post id and then its creation time; the last two assertions expect
        // exactly 12 and 1700000000 back in lastSeenPostId and lastSeenPostCreatedAt.
        Device.setLastSeenPost(feed, 12, 1700000000);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.openAlert(feed);
        Intent handed = shadowOf(main).getNextStartedActivity();
        // Writing the Intent out and reading it back forces its extras to be rebuilt from bytes.
        // Without this round trip the started activity could receive the very same Feed object,
        // and the checks below would prove nothing about parcelling.
        Parcel parcel = Parcel.obtain();
        handed.writeToParcel(parcel, 0);
        // The position is rewound to 0 so createFromParcel reads from the start of what
        // writeToParcel wrote.
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        AlertListActivity alerts = Robolectric.buildActivity(AlertListActivity.class, received).setup().get();
        assertEquals("Asia in spring", ((TextView) alerts.findViewById(R.id.title)).getText().toString());
        Feed got = ((AlertListFragment) alerts.getSupportFragmentManager().findFragmentById(R.id.alert_list_container)).getFeed();
        // Equality holds across the copy because both feeds carry id 7. The field checks that
        // follow cover what equality alone would not show.
        assertEquals(feed, got);
        assertEquals(Integer.valueOf(400), got.getMaximumPrice());
        assertEquals(1, got.getContinents().size());
        assertEquals(Integer.valueOf(12), got.lastSeenPostId);
        assertEquals(Integer.valueOf(1700000000), got.lastSeenPostCreatedAt);
    }

    @Test
    public void aFeedNotYetSavedEqualsOnlyItself() {
        Feed saved = new Feed();
        saved.setFeedId(7);
        Feed unsaved = new Feed();

        // A feed with id 7 differs from one with no id. Two fresh unsaved feeds also differ from
        // each other, so an unsaved feed equals only the same instance.
        assertNotEquals(saved, unsaved);
        assertNotEquals(unsaved, new Feed());
        assertEquals(unsaved, unsaved);
    }
}
