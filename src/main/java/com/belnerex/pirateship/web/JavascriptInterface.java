/*
 * Lets page script resize the WebView that hosts it: recalculateHeight takes a height in dp,
 * converts it to pixels with DimensionHelpers and applies it to the view's layout params.
 */
package com.belnerex.pirateship.web;

import android.content.Context;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.belnerex.junkdrawer.DimensionHelpers;

public class JavascriptInterface {
    Context context;
    WebView webView;

    /**
     * Instantiate the interface and set the context
     */
    public JavascriptInterface(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    @android.webkit.JavascriptInterface
    public void recalculateHeight(final int newHeight) {
        // Calls from JavaScript do not arrive on the UI thread, so the layout change is posted to
        // the view's thread. The cast requires the WebView's parent to be a LinearLayout.
        webView.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webView.getLayoutParams();
                params.height = (int) DimensionHelpers.getPixelsForDp(newHeight,context);
                webView.setLayoutParams(params);
                webView.requestLayout();
                webView.requestFocus();
            }
        });

    }

}
