/*
 * Covers the More-menu screens (rate us, report a problem, about us, FAQ), the white-label page
 * and the rate-app bar on the main screen. Most tests build MainActivity and use openMore to get
 * the intent a More row starts, then build that screen from the intent. The web screens are
 * checked through the URL their WebView last loaded and through its history. The rate checks also
 * read the app-rated flag from the shared preferences, and the bar test rebuilds MainActivity once
 * per counted launch.
 */
package com.belnerex.pirateship.activities;

import static com.belnerex.pirateship.activities.SettingsJobTest.dropStarted;
import static com.belnerex.pirateship.activities.SettingsJobTest.openMore;
import static com.belnerex.pirateship.activities.SettingsJobTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.Backend;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.adapters.MenuAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Job 14: rate us, report a problem, about us, FAQ, the white-label page, the rate-app bar, the new-app banner. */
@RunWith(RobolectricTestRunner.class)
public class SmallScreensJobTest {

    @Before
    public void setUp() throws Exception {
        // Backend.restart() runs before every test; its returned StubServer is not kept here.
        Backend.restart();
    }

    /**
     * Returns what Robolectric's WebView shadow recorded as the last loadUrl call, so the page
     * does not need to render.
     */
    private static String loadedUrl(android.app.Activity activity, int webViewId) {
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
    }

    /**
     * Defaults to false, so it reads false until the app has stored the rated flag under the
     * settings key.
     */
    private static boolean rated() {
        return ApplicationController.getSharedPreferences().getBoolean(RuntimeEnvironment.getApplication().getString(R.string.settings_key_app_rated), false);
    }

    @Test
    public void rateUsFromMenuOpensTheStoreAndReportProblemTheContactPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = openMore(main, MenuAdapter.MORE_SECTION_RATE_US_POSITION);
        // The intent produced by the More row is used as is, so this also checks that the row
        // targets RateUsActivity.
        RateUsActivity rateUs = Robolectric.buildActivity(RateUsActivity.class, intent).setup().get();

        tap(rateUs.findViewById(R.id.rate_us_button));
        Intent store = shadowOf(rateUs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("details?id=" + rateUs.getPackageName()));
        // The tap both starts the store and stores the rated flag.
        assertTrue(rated());

        tap(rateUs.findViewById(R.id.report_problem_button));
        // The report screen is built from the next intent the rate-us screen started, that is, the
        // one the report button produced.
        ReportProblemActivity report = Robolectric.buildActivity(ReportProblemActivity.class, shadowOf(rateUs).getNextStartedActivity()).setup().get();
        // The page is the web domain plus the contact path, and a query string follows the "?".
        assertTrue(loadedUrl(report, R.id.report_problem_web_view).startsWith(report.getString(R.string.web_domain) + report.getString(R.string.contact_us_path) + "?"));
    }

    @Test
    public void aboutUsAndFaqFromMenuShowTheirPagesAndBackWalksTheirHistory() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, openMore(main, MenuAdapter.MORE_SECTION_ABOUT_US_POSITION)).setup().get();
        String aboutPage = loadedUrl(about, R.id.about_us_web_view);
        assertTrue(aboutPage.startsWith(about.getString(R.string.web_domain) + about.getString(R.string.about_us_path) + "?"));
        // The user follows a link in the page (the web view keeps the history).
        shadowOf((WebView) about.findViewById(R.id.about_us_web_view)).pushEntryToHistory(aboutPage);
        shadowOf((WebView) about.findViewById(R.id.about_us_web_view)).pushEntryToHistory(about.getString(R.string.web_domain) + "/team");
        tap(about.findViewById(R.id.back_button));
        assertEquals(aboutPage, ((WebView) about.findViewById(R.id.about_us_web_view)).getUrl());
        // The screen stays open because the WebView could still go back.
        assertFalse(about.isFinishing());

        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class, openMore(main, MenuAdapter.MORE_SECTION_QA_POSITION)).setup().get();
        WebView faqView = faq.findViewById(R.id.faq_web_view);
        String faqPage = loadedUrl(faq, R.id.faq_web_view);
        assertTrue(faqPage.startsWith(faq.getString(R.string.web_domain) + faq.getString(R.string.faq_path) + "?"));
        shadowOf(faqView).pushEntryToHistory(faqPage);
        shadowOf(faqView).pushEntryToHistory(faq.getString(R.string.web_domain) + "/faq/payment");
        // With two history entries, the first back press goes back in the page and the second,
        // from the first entry, finishes the activity.
        faq.onBackPressed();
        assertEquals(faqPage, faqView.getUrl());
        assertFalse(faq.isFinishing());
        faq.onBackPressed();
        assertTrue(faq.isFinishing());
    }

    @Test
    public void whitelabelPageShowsTheUrlHandedIn() {
        String url = RuntimeEnvironment.getApplication().getString(R.string.web_domain) + "/urlaubspiraten/hotels";
        // The URL reaches the screen only through the KEY_WHITELABEL_URL extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WhitelabelsActivity.class).putExtra(WhitelabelsActivity.KEY_WHITELABEL_URL, url);
        WhitelabelsActivity page = Robolectric.buildActivity(WhitelabelsActivity.class, intent).setup().get();
        // The handed-in URL is loaded unchanged, with no query added as on the other web screens.
        assertEquals(url, loadedUrl(page, R.id.whitelabels_content));
        tap(page.findViewById(R.id.back_button));
        assertTrue(page.isFinishing());
    }

    @Test
    public void rateBarShowsAfterTheLaunchesAndTheBannerFollowsTheDefaults() {
        // Both thresholds come from resources, so the test follows whatever counts the app is
        // built with.
        int launches = RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.show_rating_modal_after_launches);
        // The resource is in seconds; times 1000 gives the milliseconds that the main looper is
        // idled below.
        long delay = RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.show_rating_modal_after_seconds) * 1000L;
        MainActivity main = null;
        // Each pass is one app launch. For example, with launches = 3, passes 1 and 2 expect no
        // bar and pass 3 expects it.
        for (int launch = 1; launch <= launches; launch++) {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            main = controller.get();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(delay));
            View bar = rateBar(main);
            assertTrue("launch " + launch, launch < launches ? bar == null : bar != null);
            if (launch < launches) {
                // Earlier launches are torn down fully. The last one is kept alive because the
                // banner and the click are checked on it.
                controller.pause().stop().destroy();
            }
        }
        // remote_config_defaults: show_new_app_on_playstore is false, so the banner stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.layoutNewVersion).getVisibility());

        dropStarted(main);
        rateBar(main).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
        assertTrue(rated());
        // After rating, the bar is gone from the content view.
        assertNull(rateBar(main));
    }

    /** The rate-app bar: a text laid over the bottom of the screen's content. */
    private static View rateBar(MainActivity main) {
        ViewGroup content = main.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            // The text is compared with contentEquals because getText returns a CharSequence,
            // which may be styled rather than a String.
            if (child instanceof TextView && main.getString(R.string.rate_us).contentEquals(((TextView) child).getText())) {
                return child;
            }
        }
        return null;
    }
}
