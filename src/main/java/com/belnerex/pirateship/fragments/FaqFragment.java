/*
 * Shows the FAQ web page in a WebView with a loading cover over it. onViewCreated appends a suffix
 * to the user agent, enables JavaScript and installs a client that shows the cover when a page
 * starts loading and fades it out when it finishes. On first creation the page URL is built from
 * string resources; after recreation, the web view state saved in onSaveInstanceState is restored
 * instead. canGoBack and goBack expose the web view's history through WebViewBackInterface.
 */
package com.belnerex.pirateship.fragments;

import android.graphics.Bitmap;
import android.os.Build;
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
import com.belnerex.pirateship.interfaces.WebViewBackInterface;

public class FaqFragment extends BaseFragment implements WebViewBackInterface {
    public final static String BACKSTACK_KEY = "faq";

    @Override
    public String getAnalyticsCategory() {
        return null;
    }

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }
    @Bind(R.id.faq_web_view)
    protected WebView faqWebviewContainer;

    @Bind(R.id.loading_container)
    protected View loadingContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_faq, container, false);
        ButterKnife.bind(this, v);

        return v;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadingContainer.setBackgroundColor(ContextCompat.getColor(getContext(),
                R.color.background_list_image));

        // Appending keeps the device's default user agent and adds the app's suffix, so the server
        // sees both.
        String userAgent = faqWebviewContainer.getSettings().getUserAgentString();
        userAgent += getString(R.string.webview_user_agent_suffix);
        faqWebviewContainer.getSettings().setUserAgentString(userAgent);
        faqWebviewContainer.getSettings().setJavaScriptEnabled(true);

        // Fade out the loading container when content loaded
        faqWebviewContainer.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The loading cover is shown again at the start of every page load, including
                // links followed inside the page. The last fade's fill-after is cleared first.
                loadingContainer.clearAnimation();
                loadingContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Fades from fully opaque to transparent over 500 ms on an accelerating curve;
                // fill-after keeps the cover transparent after the animation ends, although its
                // visibility stays VISIBLE.
                Animation animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setInterpolator(new AccelerateInterpolator());
                animation.setDuration(500);
                animation.setFillAfter(true);

                loadingContainer.startAnimation(animation);
            }
        });


        faqWebviewContainer.setHorizontalScrollBarEnabled(false);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            // Pre-Honeycomb devices use a wide viewport
            faqWebviewContainer.getSettings().setUseWideViewPort(true);
        }

        // A null state means first creation, so the page is loaded by URL; otherwise restoreState
        // brings back the history saved by onSaveInstanceState.
        if (savedInstanceState == null) {
            faqWebviewContainer.loadUrl(getString(R.string.web_domain)
                    + getString(R.string.faq_path)
                    + "?utm_source=app&utm_medium=internal&utm_campaign=android&utm_content=page%20faq");
        } else {
            faqWebviewContainer.restoreState(savedInstanceState);
        }


    }

    @Override
    public void onSuspensionExpired() {

    }

    @Override
    public boolean canGoBack() {
        // True when the web view has an earlier page in its history to return to.
        return faqWebviewContainer.canGoBack();
    }

    @Override
    public void goBack() {
        faqWebviewContainer.goBack();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Writes the web view's state into the same bundle that onViewCreated later passes to
        // restoreState.
        faqWebviewContainer.saveState(outState);
    }
}
