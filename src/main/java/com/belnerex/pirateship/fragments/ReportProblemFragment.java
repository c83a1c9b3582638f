/*
 * Shows the site's contact page in a WebView, with a loading cover over it while pages load.
 * onCreateView inflates the layout and binds the fields, which must happen before onViewCreated
 * touches them. onViewCreated then extends the user agent, enables JavaScript, installs a client
 * and starts the load. The client shows the loader when any page starts and fades it out when that
 * page finishes. The loader view is the only state the client shares with the fragment.
 */
package com.belnerex.pirateship.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belnerex.pirateship.R;

public class ReportProblemFragment extends BaseFragment {
    public static final String BACKSTACK_KEY = "report_problem";

    @Bind(R.id.loading_container)
    protected View loadingContainer;
    @Bind(R.id.report_problem_web_view)
    protected WebView webviewContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_report_problem, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadingContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.background_list_image));

        // The suffix is appended to the WebView's own default agent string, so the server still
        // sees the normal browser agent followed by the app's marker.
        String userAgent = webviewContainer.getSettings().getUserAgentString() + getString(R.string.webview_user_agent_suffix);
        webviewContainer.getSettings().setUserAgentString(userAgent);
        webviewContainer.getSettings().setJavaScriptEnabled(true);

        webviewContainer.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Runs for every page started in this WebView, not only the first load. The last
                // fade's fill-after is cleared so the loader shows again.
                loadingContainer.clearAnimation();
                loadingContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Fades from fully opaque to transparent over 500 ms, speeding up toward the end.
                // Fill-after keeps the loader transparent once the fade ends, while its visibility
                // stays VISIBLE until the next onPageStarted clears the animation.
                Animation fadeLoaderOut = new AlphaAnimation(1, 0);
                fadeLoaderOut.setInterpolator(new AccelerateInterpolator());
                fadeLoaderOut.setDuration(500);
                fadeLoaderOut.setFillAfter(true);
                loadingContainer.startAnimation(fadeLoaderOut);    }
        });

        // No separator is added between the domain and path resources, so the two must join into a
        // valid URL on their own; the tracking query string is fixed.
        webviewContainer.loadUrl(getString(R.string.web_domain) + getString(R.string.contact_us_path) + "?utm_source=app&utm_medium=internal&utm_campaign=android&utm_content=page%20contact-us");
    }

    /**
     * Nothing is redone when a suspension expires; the page is not reloaded.
     */
    @Override
    public void onSuspensionExpired() {

    }

    @Nullable
    @Override
    public String getAnalyticsScreenName() {
        // No analytics screen name or category is given for this page.
        return null;
    }

    @Nullable
    @Override
    public String getAnalyticsCategory() {
        return null;
    }
}
