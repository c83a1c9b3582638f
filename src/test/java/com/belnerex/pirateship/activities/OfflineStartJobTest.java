package com.belnerex.pirateship.activities;

import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnerex.pirateship.Backend;
import com.belnerex.pirateship.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 4: the app starts with no server reachable, shows its loading-error rows and does not crash. */
@RunWith(RobolectricTestRunner.class)
public class OfflineStartJobTest {

    @Test
    public void startWithoutServerShowsErrorRows() throws Exception {
        Backend.restart().stop();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();

        String deals = activity.getString(R.string.results_loading_error_action);
        String menu = activity.getString(R.string.categories_loading_error_action);
        // The feed's error row and the side menu's error row, each with its retry button.
        Backend.idleUntil(() -> texts(decor).contains(deals) && texts(decor).contains(menu));
        assertFalse(activity.isFinishing());
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
