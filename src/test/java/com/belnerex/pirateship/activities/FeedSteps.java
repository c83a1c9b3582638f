package com.belnerex.pirateship.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnerex.pirateship.Backend;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.fragments.ListFragment;
import com.belnerex.pirateship.util.AdUtils;
import com.belnerex.pirateship.fragments.PostFragment;
import com.belnerex.pirateship.rest.models.DetailedPost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Steps the feed and deal job tests share: the app started and its screens followed as a user goes. */
final class FeedSteps {

    private FeedSteps() {
    }

    /**
     * The app from its start with the first feed page shown (storage granted: no permission screen).
     * The ads load beside the first page and take their slot from the next launch on, so a first
     * launch keeps them, as on a device the app ran on before.
     */
    static MainActivity startMain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> firstLaunch = Robolectric.buildActivity(MainActivity.class).setup();
        Backend.idleUntil(() -> AdUtils.getAds().size() > 0);
        firstLaunch.pause().stop().destroy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.idleUntil(() -> feedFragment(main).getResultsAdapter().getCount() > 0);
        return main;
    }

    static ListFragment feedFragment(MainActivity main) {
        return (ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_activity_container);
    }

    /** The row at this adapter position (the list's header views not counted). */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
    }

    static void click(ListView list, int position) {
        list.performItemClick(null, list.getHeaderViewsCount() + position, 0);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static <T extends Activity> T follow(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The deal screen an intent opens, once its content and first comment page arrived. */
    static PostFragment openDeal(Intent intent) {
        PostActivity screen = follow(PostActivity.class, intent);
        PostFragment deal = (PostFragment) screen.getSupportFragmentManager().findFragmentById(R.id.post_container);
        Backend.idleUntil(() -> ((DetailedPost) deal.getPost()).getContent() != null && deal.getCommentsAdapter().getComments() != null);
        return deal;
    }
}
