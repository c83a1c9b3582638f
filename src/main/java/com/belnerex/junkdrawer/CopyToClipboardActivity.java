/*
 * Invisible share target: copies the shared text from the launching intent to the system clipboard
 * as plain text, then closes at once so the user stays in the sending app.
 */
package com.belnerex.junkdrawer;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Share target without a screen: copies the intent's EXTRA_TEXT to the clipboard and finishes.
 */
public class CopyToClipboardActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CharSequence text = getIntent().getCharSequenceExtra(Intent.EXTRA_TEXT);
        if (text != null) {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, text));
        }
        // Runs even when no text arrived, so the activity never lingers.
        finish();
    }
}
