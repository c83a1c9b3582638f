/*
 * Intercepts every URL the WebView would load and hands it to WebHelper.openActivityForUrl;
 * returning true stops the WebView from loading it itself.
 */
package com.belnerex.pirateship.web;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PostFragmentWebViewClient extends WebViewClient {

    Activity activity;

    public PostFragmentWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        WebHelper.openActivityForUrl(url, activity);
        return true;
    }
}
