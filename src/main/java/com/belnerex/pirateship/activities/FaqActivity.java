/*
 * Hosts a FaqFragment under a fixed tag and sends every back action, from the hardware key or the
 * header button, through the fragment's page history first. onCreate adds the fragment only on a
 * fresh start. onBackPressed looks the fragment up by tag and either steps back inside it or
 * leaves the screen with the base slide-out.
 */
package com.belnerex.pirateship.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import butterknife.OnClick;

import com.belnerex.pirateship.R;
import com.belnerex.pirateship.fragments.FaqFragment;
import com.belnerex.pirateship.interfaces.WebViewBackInterface;

/**
 * The activity that displays a list of questions and answers
 */

public class FaqActivity extends PoppableActionBarActivity {

    /**
     * The fragment is added under this tag so onBackPressed can find the same instance again.
     */
    private static final String TAG = "faq_fragment";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_faq);
        super.setTitle(getString(R.string.qa));

        // On recreation the FragmentManager restores the fragment itself, and adding it again
        // would stack a second copy in faq_container.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.faq_container, new FaqFragment(), TAG)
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

    @Override
    public void onBackPressed() {
        Fragment f = getSupportFragmentManager().findFragmentByTag(TAG);
        if (f instanceof WebViewBackInterface) {
            // While the page has history, back only steps it back and the activity stays open.
            if (((WebViewBackInterface) f).canGoBack()) {
                ((WebViewBackInterface) f).goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    @OnClick(R.id.back_button)
    @Override
    protected void popActivityStack() {
        onBackPressed();
    }
}
