package com.belnerex.junkdrawer;

import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

/**
 * String helpers: an emptiness check and HTML text with links handed to a callback.
 */
public class StringHelpers {

    private StringHelpers() {}

    /**
     * Receives the URL of a link tapped in a text view filled by setTextViewHtml.
     */
    public interface LinkClickedCallback {
        void linkWasClicked(String url, TextView textView, View lastSelectedLink);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return text != null && text.length() > 0;
    }

    /**
     * Shows html in the text view. Each link becomes clickable and reports its URL to the
     * callback instead of opening it.
     */
    public static void setTextViewHtml(final TextView textView, String html, final LinkClickedCallback callback) {
        Spanned spanned;
        if (Build.VERSION.SDK_INT >= 24) {
            spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(html);
        }
        SpannableStringBuilder text = new SpannableStringBuilder(spanned);
        for (final URLSpan urlSpan : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(urlSpan);
            int end = text.getSpanEnd(urlSpan);
            int flags = text.getSpanFlags(urlSpan);
            text.removeSpan(urlSpan);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (callback != null) {
                        callback.linkWasClicked(urlSpan.getURL(), textView, widget);
                    }
                }
            }, start, end, flags);
        }
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
