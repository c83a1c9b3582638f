/*
 * Shows the About Us screen by adding an AboutUsFragment under a fixed tag. Back presses and the
 * header back button step back through the fragment's web history first, and the activity closes
 * only when the fragment has no history left.
 */
package com.belnerex.pirateship.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import butterknife.OnClick;

import com.belnerex.pirateship.R;
import com.belnerex.pirateship.fragments.AboutUsFragment;
import com.belnerex.pirateship.interfaces.WebViewBackInterface;

public class AboutUsActivity extends PoppableActionBarActivity {

    private final static String TAG = "about_fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_about_us);

        super.setTitle(getString(R.string.about_us));

        // Runs only on first creation; after recreation the fragment manager restores the tagged
        // fragment, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.about_us_container, new AboutUsFragment(), TAG)
                    .commit();
        }
    }

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }

    @Override
    public String getAnalyticsCategory() {
        return null;
    }

    /**
     * Finds the fragment by TAG and handles back only when that fragment implements
     * WebViewBackInterface; super finishes the activity only when the fragment reports it cannot
     * go back.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG);

        if (fragment instanceof WebViewBackInterface) {
            if (((WebViewBackInterface) fragment).canGoBack()) {
                ((WebViewBackInterface) fragment).goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Overrides the parent's back-button handler so that the header button takes the same path as
     * the hardware back key.
     */
    @Override
    @OnClick(R.id.back_button)
    protected void popActivityStack() {
        onBackPressed();
    }
}
