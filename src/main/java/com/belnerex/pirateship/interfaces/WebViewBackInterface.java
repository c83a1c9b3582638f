package com.belnerex.pirateship.interfaces;

/**
 * An interface to pass up to an Activity to call a `goBack` method from the WebView
 */
public interface WebViewBackInterface {

    /**
     * Can the WebView go back one page
     */
    public boolean canGoBack();

    /**
     * Go back one page in the WebView
     */
    public void goBack();
}
