/*
 * Builds ready-to-launch Android intents for sharing, mail, SMS, dialing, URLs, images, launching
 * apps and store pages, mostly as independent static calls with no shared state. The share and URL
 * paths work in two steps. First, getIntentsExcludingContextApplication asks the PackageManager
 * for matching activities and returns one copy of the intent per external activity, pinned to it.
 * Then getChooserIntentForIntents folds that list into a single intent or a chooser.
 * checkIfIntentDefaultResolvesToCurrentApp and removeDefaultIntentFromCurrentApp feed
 * getOpenurlIntentExcludingCurrentApp. The PlayStore lookups fall back to a web address when no
 * activity handles the market scheme.
 */
package com.belnerex.junkdrawer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Convenience class to generate often used intents
 */
public class IntentFactory {

    private IntentFactory() {}

    /**
     * Plain-text ACTION_SEND carrying subject and text; no target is set, so the caller or a
     * chooser decides which app receives it.
     */
    public static Intent getShareIntent(String subject, CharSequence text) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        return intent;
    }

    public static Intent getShareIntent(String subject, CharSequence text, Uri localBitmapUri) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_STREAM, localBitmapUri);
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * Text-only variant; delegating with a null image URI selects the plain-text share intent.
     */
    public static Intent getSmartShareIntent(@Nullable String subject, @Nullable CharSequence text,
                                             String intentChooserTitle, String copyToClipboardTitle,
                                             Context context) {
        return getSmartShareIntent(subject, text, null, intentChooserTitle, copyToClipboardTitle, context);
    }

    /**
     * Returns a chooser over every other app that accepts the share, plus a copy-to-clipboard
     * entry when there is text, or null when nothing can receive it. Example: three external share
     * targets and non-empty text give four intents; the chooser targets the last app, and the copy
     * entry at index 0 appears among the initial intents.
     */
    public static Intent getSmartShareIntent(@Nullable String subject, @Nullable CharSequence text,
                                             @Nullable Uri localBitmapUri, String intentChooserTitle,
                                             String copyToClipboardTitle, Context context) {
        Intent shareIntent;
        if (localBitmapUri != null) {
            shareIntent = IntentFactory.getShareIntent(subject, text, localBitmapUri);
        } else {
            shareIntent = IntentFactory.getShareIntent(subject, text);
        }
        if (shareIntent != null) {
            // allowDefaultIntent is false, so all matching apps are listed rather than just a
            // preferred default.
            List<Intent> targetedShareIntents = getIntentsExcludingContextApplication(shareIntent, false, context);
            if (StringHelpers.isNotEmpty(text) || StringHelpers.isNotEmpty(subject)) {
                // The copy entry is an in-app activity wrapped as a LabeledIntent so it shows with
                // its own label and icon; it is built only when there is something to copy.
                LabeledIntent copyIntent = new LabeledIntent(new Intent(context, CopyToClipboardActivity.class), context.getPackageName(),
                        copyToClipboardTitle, R.drawable.ic_content_copy_black_24dp);
                // Text wins over subject: with empty text the subject is copied instead.
                copyIntent.putExtra(Intent.EXTRA_TEXT, StringHelpers.isNotEmpty(text) ? text : subject);
                // Inserted first because getChooserIntentForIntents turns the last element into
                // the chooser's main target, so the copy entry stays an extra initial intent. With
                // no other apps it is the only element and is returned directly, without a
                // chooser.
                targetedShareIntents.add(0, copyIntent);
            }
            // An empty list, meaning no receiving apps and empty text and subject, falls through
            // to null.
            if (targetedShareIntents.size() > 0) {
                Intent chooserIntent = getChooserIntentForIntents(targetedShareIntents, intentChooserTitle);
                if (chooserIntent != null) {
                    return chooserIntent;
                }
            }
        }
        return null;
    }

    /**
     * ACTION_SENDTO with a mailto URI limits handlers to mail apps; a null recipient gives a bare
     * mailto: so the user fills it in.
     */
    public static Intent getSendEmailIntent(String toEmail, String ccEmail,
                                            String subject, CharSequence text,
                                            File attachment) {
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO);
        intent.setType("message/rfc822");
        intent.setData(Uri.parse("mailto:" + (toEmail == null ? "" : toEmail)));

        // Empty or null values are skipped so the mail app gets no blank fields; CC is wrapped in
        // an array because EXTRA_CC holds a String array.
        if (StringHelpers.isNotEmpty(ccEmail)) {
            intent.putExtra(android.content.Intent.EXTRA_CC, new String[]{ccEmail});
        }
        if (StringHelpers.isNotEmpty(subject)) {
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        }
        if (StringHelpers.isNotEmpty(text)) {
            intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        }
        if (attachment != null) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(attachment));
        }
        return intent;
    }

    /**
     * Opens the messaging app by MIME type, with the prefilled message in the sms_body extra.
     */
    @SuppressWarnings("SpellCheckingInspection")
    public static Intent getSendSMSIntent(String bodyText) {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setType("vnd.android-dir/mms-sms");
        sendIntent.putExtra("sms_body", bodyText);
        return sendIntent;
    }

    /**
     * True only when all of these hold: the system default for sourceIntent is an exported
     * activity, the full query also lists an exported activity from that same package, and that
     * package is this app's. Defaults from the android package, or from a package name containing
     * internal, are ignored and give false.
     */
    public static boolean checkIfIntentDefaultResolvesToCurrentApp(Intent sourceIntent, Context context) {
        boolean currentAppResolving = false;
        PackageManager packageManager = context.getPackageManager();
        ResolveInfo defaultResolveInfo = packageManager.resolveActivity(sourceIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (defaultResolveInfo != null && defaultResolveInfo.activityInfo != null &&
                defaultResolveInfo.activityInfo.exported &&
                !defaultResolveInfo.activityInfo.packageName.equals("android") &&
                !defaultResolveInfo.activityInfo.packageName.contains("internal")
                ) {
            // check if there is another resolve that refers to the same package
            List<ResolveInfo> otherResolveInfos = packageManager.queryIntentActivities(sourceIntent, 0);
            // The loop only confirms that the default's package appears in the query; the result
            // then depends solely on whether that package is this app's own.
            if (!otherResolveInfos.isEmpty()) {
                for (ResolveInfo info : otherResolveInfos) {
                    if (info.activityInfo != null && info.activityInfo.exported &&
                            info.activityInfo.packageName.equals(defaultResolveInfo.activityInfo.packageName)) {
                        if (defaultResolveInfo.activityInfo.packageName.equals(context.getPackageName())) {
                            currentAppResolving = true;
                            break;
                        }
                    }
                }
            }
        }
        return currentAppResolving;
    }

    /**
     * Clears every default the user set for this app's activities, for all intent types and not
     * only the one being checked, so the system asks again next time.
     */
    public static void removeDefaultIntentFromCurrentApp(Context context) {
        PackageManager packageManager = context.getPackageManager();
        packageManager.clearPackagePreferredActivities(context.getPackageName());
    }

    /**
     * BROWSABLE limits matches to activities that declare they can be opened from a link.
     */
    public static Intent getOpenUrlIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        return intent;
    }

    /**
     * Returns the URL intent unchanged. Its real effect is dropping this app's defaults when this
     * app is currently the default handler, so the system no longer sends the link straight back
     * here.
     */
    public static Intent getOpenurlIntentExcludingCurrentApp(String url, Context context) {
        Intent intent = getOpenUrlIntent(url);
        if (checkIfIntentDefaultResolvesToCurrentApp(intent, context)) {
            // we resolve our own app right now
            removeDefaultIntentFromCurrentApp(context);
        }
        return intent;
    }

    /**
     * Builds a chooser of external apps for the URL. With allowDefaultIntent set and a default
     * handler in another app, that handler's pinned intent comes back alone, without a chooser.
     */
    @Nullable
    public static Intent getOpenUrlExcludingCurrentApp(String url, String chooserTitle, boolean
            allowDefaultIntent, Context context) {
        Intent baseIntent = getOpenUrlIntent(url);
        Intent compiledIntent = null;
        if (baseIntent != null) {
            List<Intent> targeted = getIntentsExcludingContextApplication(baseIntent, allowDefaultIntent, context);
            compiledIntent = getChooserIntentForIntents(targeted, chooserTitle);
            // When no external app matches, the chooser step yields null and the plain VIEW intent
            // is returned in its place.
            if (compiledIntent == null) {
                compiledIntent = baseIntent;
            }
        }
        return compiledIntent;
    }

    /**
     * ACTION_DIAL only prefills the dialer; it does not place the call.
     */
    public static Intent getDialIntent(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        return intent;
    }

    /**
     * Asks any content-providing app for a single image via GET_CONTENT.
     */
    public static Intent getChooseImageIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        return intent;
    }

    /**
     * With a target file, the camera is told through EXTRA_OUTPUT to write the picture there as a
     * file URI; with null, no output location is set.
     */
    public static Intent getTakeImageIntent(@Nullable File targetFile) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (targetFile != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(targetFile));
        }
        return intent;
    }

    /**
     * Folds a list of targeted intents into one: null for an empty list, the sole intent itself
     * for one, otherwise a chooser. The caller's list is modified: its last element is removed to
     * become the chooser target, and the rest go into EXTRA_INITIAL_INTENTS. Example: a list of
     * four leaves three initial intents, and the list holds three afterwards.
     */
    @Nullable
    public static Intent getChooserIntentForIntents(List<Intent> targetedIntents, String intentChooserTitle) {
        Intent finalIntent = null;
        if (targetedIntents.size() == 1) {
            finalIntent = targetedIntents.get(0);
        } else if (targetedIntents.size() > 1) {
            Intent chooserIntent = Intent.createChooser(targetedIntents.remove(targetedIntents.size() - 1),
                    intentChooserTitle);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedIntents.toArray
                    (new Parcelable[targetedIntents.size()]));
            finalIntent = chooserIntent;
        }
        return finalIntent;
    }

    /**
     * Returns one copy of intent per exported activity outside this app, each pinned by package
     * and class name, in PackageManager order; the list may be empty but is never null.
     */
    public static List<Intent> getIntentsExcludingContextApplication(Intent intent, boolean allowDefaultIntent,
                                                                     Context context) {
        List<Intent> targetedIntents = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        // With allowDefaultIntent, a default handler in another real app ends the search early,
        // and the list holds just that handler.
        if (allowDefaultIntent) {
            ResolveInfo defaultResolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (defaultResolveInfo != null && defaultResolveInfo.activityInfo != null && defaultResolveInfo.activityInfo.exported &&
                    !defaultResolveInfo.activityInfo.packageName.equals("android") &&
                    !defaultResolveInfo.activityInfo.packageName.contains("internal") &&
                    !defaultResolveInfo.activityInfo.packageName.equals(context.getPackageName())) {
                // we dont care about the rest, this is default so it's the first on the stack
                Intent targetedIntent = (Intent) intent.clone();
                // Setting both package and class makes the intent explicit, so it opens exactly
                // that activity.
                targetedIntent.setPackage(defaultResolveInfo.activityInfo.packageName);
                targetedIntent.setClassName(defaultResolveInfo.activityInfo.packageName,
                        defaultResolveInfo.activityInfo.name);
                targetedIntents.add(targetedIntent);
                return targetedIntents;
            }
        }
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
        if (!resolveInfos.isEmpty()) {
            for (ResolveInfo info : resolveInfos) {
                // Activities that are not exported are skipped because other apps cannot start
                // them; this app's own activities are excluded by package name.
                if (info.activityInfo != null && info.activityInfo.exported &&
                        !info.activityInfo.packageName.equals(context.getPackageName())) {
                    // Cloned per activity so that pinning one target changes neither the caller's
                    // intent nor the other targets.
                    Intent targetedIntent = (Intent) intent.clone();
                    targetedIntent.setPackage(info.activityInfo.packageName);
                    targetedIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    targetedIntents.add(targetedIntent);
                }
            }
        }
        return targetedIntents;
    }

    /**
     * Returns the launch intent for another application by its package name, or null if there is none
     */
    public static Intent openApplication(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        Intent intent = manager.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        return intent;
    }

    /**
     * Builds a plain web VIEW intent for an app's page in Amazon's store, keyed by package name;
     * no handler check is made.
     */
    public static class Amazon {
        public static Intent getAppIntent(String packageName, Context context) {
            String packageUrl = "http://www.amazon.com/gp/mas/dl/android?p=" + packageName;

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(packageUrl));

            return intent;
        }

        /**
         * Uses this app's own package.
         */
        public static Intent getAppIntent(Context context) {
            return getAppIntent(context.getPackageName(), context);
        }

    }

    /**
     * Play Store intents try the market scheme first and fall back to the store's web pages when
     * no installed activity handles it.
     */
    public static class PlayStore {

        /**
         * Non-empty parameters are appended after an ampersand. Example: package a.b with
         * parameters x=1 ends in id=a.b&x=1, while null or empty parameters add nothing.
         */
        public static Intent getAppIntent(String packageName, Context context, String parameters) {
            String packageUrl = "market://details?id=" + packageName +
                    (parameters == null || parameters.length() == 0 ? "" : "&" + parameters);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(packageUrl));
            PackageManager manager = context.getPackageManager();
            // The query decides the scheme: an empty result means nothing handles market links, so
            // the same id and parameters are rebuilt as a web address. A null PackageManager keeps
            // the market intent without checking.
            if (manager != null) {
                List<ResolveInfo> resolves = manager.queryIntentActivities(intent, 0);
                if (resolves == null || resolves.size() == 0) {
                    packageUrl = "http://play.google.com/store/apps/details?id="
                            + packageName +
                            (parameters == null || parameters.length() == 0 ?
                                    "" : "&" + parameters);
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(packageUrl));
                }
            }
            return intent;
        }

        public static Intent getAppIntent(String packageName, Context context) {
            // Passes empty parameters, so nothing is appended.
            return getAppIntent(packageName, context, "");
        }

        public static Intent getAppIntent(Context context) {
            return getAppIntent(context.getPackageName(), context);
        }

        public static Intent getPublisherIntent(String publisher, Context context) {
            // Searches by publisher with the pub: prefix; the publisher is inserted as given,
            // whereas getSearchIntent encodes its query.
            String packageUrl = "market://search?q=pub:" + publisher;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(packageUrl));
            PackageManager manager = context.getPackageManager();
            if (manager != null) {
                List<ResolveInfo> resolves = manager.queryIntentActivities(intent, 0);
                if (resolves == null || resolves.size() == 0) {
                    packageUrl = "http://play.google.com/store/apps/developer?id=" + publisher;
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(packageUrl));
                }
            }
            return intent;
        }

        public static Intent getSearchIntent(String query, Context context) {
            // Uri.encode escapes the query, so a space becomes %20 in both the market and web
            // forms.
            String packageUrl = "market://search?q=" + Uri.encode(query);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(packageUrl));
            PackageManager manager = context.getPackageManager();
            if (manager != null) {
                List<ResolveInfo> resolves = manager.queryIntentActivities(intent, 0);
                if (resolves == null || resolves.size() == 0) {
                    packageUrl = "http://play.google.com/store/search?c=apps&q=" + Uri.encode(query);
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(packageUrl));
                }
            }
            return intent;
        }
    }

}
