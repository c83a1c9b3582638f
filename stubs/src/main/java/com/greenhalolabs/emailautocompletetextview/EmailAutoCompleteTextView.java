// Stand-in for the EmailAutoCompleteTextView library (com.greenhalolabs.emailautocompletetextview),
// which no registry serves: only the members this app calls.
package com.greenhalolabs.emailautocompletetextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * A text field for e-mail addresses, usable in layouts. This stand-in offers no suggestions.
 */
public class EmailAutoCompleteTextView extends AutoCompleteTextView {

    public EmailAutoCompleteTextView(Context context) {
        super(context);
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
