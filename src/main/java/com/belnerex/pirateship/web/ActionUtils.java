/*
 * Turns a string from a link or a text into an Android intent and starts it. The one-argument
 * doAction classifies the string by prefix and by Android's Patterns matchers, then calls the
 * typed doAction. The typed doAction rechecks the data, then builds and launches the matching
 * intent on the given context. A string that matches no case is ignored without error.
 */
package com.belnerex.pirateship.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Patterns;

import com.belnerex.pirateship.R;

public class ActionUtils {

    public static void doAction(@NonNull final Context context, @NonNull final String mainData) {

        if (mainData.startsWith("mailto:")) {
            // replaceAll removes every "mailto:" in the string, not only the leading one; if what
            // is left is not an address, nothing happens.
            String email = mainData.replaceAll("mailto:", "");
            if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                doAction(context, ActionType.EMAIL, email);
            }
        } else if (Patterns.EMAIL_ADDRESS.matcher(mainData).matches()) {
            doAction(context, ActionType.EMAIL, mainData);
        } else if (Patterns.WEB_URL.matcher(mainData).matches()) {
            doAction(context, ActionType.EXTERNAL, mainData);
        } else if (mainData.startsWith("market:")) {
            doAction(context, ActionType.PLAY_STORE, mainData);
        } else if (Patterns.PHONE.matcher(mainData).matches()) {
            doAction(context, ActionType.CALL, mainData);
        } else if (mainData.startsWith("tel:")) {
            String number = mainData.replaceAll("tel:", "");
            if (Patterns.PHONE.matcher(number).matches()) {
                doAction(context, ActionType.CALL, number);
            }
        }

    }

    /**
     * Rechecks the data for the chosen type before starting anything, so a caller may pass a type
     * directly without validating first; reassigning mainData only changes the local copy.
     */
    public static void doAction(Context context, ActionType type, String mainData) {
        switch (type) {
            case WEB:
                if (mainData.startsWith("www")) {
                    mainData = "http://" + mainData;
                }
                if (Patterns.WEB_URL.matcher(mainData).matches() ) { }
                break;

            case EMAIL:
                // Accepts either a bare address or one that starts with "mailto:". substring(7)
                // skips exactly that seven-character prefix, and the recipient goes without it.
                if ( Patterns.EMAIL_ADDRESS.matcher(mainData).matches() ||
                        ( mainData.startsWith("mailto:") &&
                                Patterns.EMAIL_ADDRESS.matcher(mainData.substring(7)).matches() )) {
                    if (mainData.startsWith("mailto:")) {
                        mainData = mainData.substring(7);
                    }

                    // ACTION_SEND with the message/rfc822 type, wrapped in a chooser with an empty
                    // title, lets the user pick a mail app with the address prefilled as the only
                    // recipient.
                    Intent emailFromPlacesGraphicIntent = new Intent(Intent.ACTION_SEND);
                    emailFromPlacesGraphicIntent.setType("message/rfc822");
                    emailFromPlacesGraphicIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {
                            mainData });
                    context.startActivity(Intent
                            .createChooser(emailFromPlacesGraphicIntent, ""));
                }
                break;

            case CALL:
                if (Patterns.PHONE.matcher(mainData).matches()) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);

                    // The dial URI is the R.string.tel resource followed by the number;
                    // ACTION_DIAL opens the dialer without placing the call.
                    callIntent.setData(Uri.parse(context.getResources().getString(R.string.tel) + mainData));
                    context.startActivity(Intent.createChooser(callIntent,
                            context.getResources().getString(R.string.call_number)));
                }
                break;

            case SHARE:
                break;

            case EXTERNAL:
                if (Patterns.WEB_URL.matcher(mainData).matches() ) {
                    // WEB_URL also matches addresses without a scheme, which no activity views.
                    if (!mainData.matches("(?i)[a-z]+://.*")) {
                        mainData = "http://" + mainData;
                    }
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mainData));
                    context.startActivity(i);
                }

                break;

            case PLAY_STORE:
                if (mainData.startsWith("market:")) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mainData));
                    context.startActivity(i);
                }
                break;
        }
    }

}
