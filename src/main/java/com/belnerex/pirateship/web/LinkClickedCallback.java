/*
 * Forwards each link clicked in a text view to WebHelper.openActivityForUrl with the stored
 * activity; the text view and last selected link are ignored.
 */
package com.belnerex.pirateship.web;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.belnerex.junkdrawer.StringHelpers;

public class LinkClickedCallback implements StringHelpers.LinkClickedCallback {
    Activity activity;

    public LinkClickedCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void linkWasClicked(String url, TextView textView, View lastSelectedLink) {
        WebHelper.openActivityForUrl(url, activity);
    }
}
