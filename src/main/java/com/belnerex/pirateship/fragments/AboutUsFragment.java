/*
 * Shows a web page inside the app, with a loading overlay that appears when each page starts
 * loading and fades out when it finishes. onCreateView inflates the layout and binds the views,
 * and onViewCreated configures the WebView. It then either loads the page URL with tracking query
 * parameters or restores the WebView's history from saved state. onSaveInstanceState writes that
 * history into the same bundle, and canGoBack and goBack let the host send the back button through
 * the WebView's history first.
 */
package com.belnerex.pirateship.fragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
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

public class AboutUsFragment extends BaseFragment implements WebViewBackInterface {

    public static final String BACKSTACK_KEY = "about_us";

    @Bind(R.id.about_us_web_view)
    protected WebView webviewContainer;

    @Bind(R.id.loading_container)
    protected View loadingContainer;

    @Nullable
    @Override
    public String getAnalyticsScreenName() {
        return null;
    }

    @Nullable
    @Override
    public String getAnalyticsCategory() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View returnValue = inflater.inflate(R.layout.fragment_about_us, container, false);
        // Binding has to happen here, before onViewCreated runs, because that method uses
        // webviewContainer and loadingContainer right away and both are null until bound.
        ButterKnife.bind(this, returnValue);
        return returnValue;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadingContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.background_list_image));

        // Append the app's suffix to the default user agent.
        String userAgent = webviewContainer.getSettings().getUserAgentString() + getString(R.string.webview_user_agent_suffix);
        webviewContainer.getSettings().setUserAgentString(userAgent);

        webviewContainer.getSettings().setJavaScriptEnabled(true);
        webviewContainer.setSaveEnabled(true);
        // Setting a client keeps link navigation inside this WebView instead of handing it to a
        // browser, and it drives the overlay on every page load.
        webviewContainer.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // This runs for every navigation inside the WebView, including goBack, not only
                // the first load. The last fade's fill-after is cleared so the loader shows again.
                loadingContainer.clearAnimation();
                loadingContainer.setVisibility(View.VISIBLE);
                Log.d("Test", url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Fade out the loader when the page finishes loading.
                Animation fadeLoaderOut = new AlphaAnimation(1.f, 0.f);
                fadeLoaderOut.setInterpolator(new AccelerateInterpolator());
                fadeLoaderOut.setDuration(500L);
                // Fill-after holds the overlay at alpha 0 once the fade ends. Its visibility stays
                // VISIBLE, which is why onPageStarted has to clear the animation.
                fadeLoaderOut.setFillAfter(true);
                loadingContainer.startAnimation(fadeLoaderOut);
            }
        });
        webviewContainer.setHorizontalScrollBarEnabled(false);

        // Wide viewport is turned on only for API 10 and below. Newer versions keep the WebView
        // default.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            webviewContainer.getSettings().setUseWideViewPort(true);
        }

        // A null bundle means a fresh start, so the page is fetched. Otherwise the back stack and
        // pages saved by onSaveInstanceState are restored instead of being loaded again.
        if (savedInstanceState == null) {
            webviewContainer.loadUrl(getString(R.string.web_domain) +
                    getString(R.string.about_us_path) +
                    "?utm_source=app&utm_medium=internal&utm_campaign=android&utm_content=page%20about-us");
        } else {
            webviewContainer.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onSuspensionExpired() {

    }

    @Override
    public boolean canGoBack() {
        // The host calls this first and only calls goBack when it returns true, so back presses
        // leave the fragment once the WebView history is used up.
        return webviewContainer.canGoBack();
    }

    @Override
    public void goBack() {
        webviewContainer.goBack();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The history is written into the same bundle that onViewCreated later receives, which is
        // where restoreState reads it from.
        webviewContainer.saveState(outState);
    }
}
