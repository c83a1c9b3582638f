package com.belnerex.pirateship.unified_search.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsService;

import java.util.List;

/**
 * Opens URLs in a custom tab of an installed browser that supports them. Without such a
 * browser the fallback is asked to open the URL, or, when there is none, the URL is opened
 * with a plain ACTION_VIEW intent.
 */
public class CustomTabActivityHelper {

    /**
     * Opens a URL when no browser takes custom tabs.
     */
    public interface CustomTabFallback {
        void openUri(Activity activity, Uri uri);
    }

    public static void openCustomTab(Activity activity, CustomTabsIntent customTabsIntent, Uri uri,
                                     CustomTabFallback fallback) {
        String packageName = getCustomTabsPackage(activity, uri);

        if (packageName != null) {
            customTabsIntent.intent.setPackage(packageName);
            customTabsIntent.launchUrl(activity, uri);
        } else if (fallback != null) {
            fallback.openUri(activity, uri);
        } else {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /**
     * The package of a browser that handles the URL and offers the custom tabs service, the
     * default browser first; null when there is none.
     */
    private static String getCustomTabsPackage(Activity activity, Uri uri) {
        PackageManager packageManager = activity.getPackageManager();
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);

        String defaultPackage = null;
        ResolveInfo defaultInfo = packageManager.resolveActivity(viewIntent, 0);
        if (defaultInfo != null && defaultInfo.activityInfo != null) {
            defaultPackage = defaultInfo.activityInfo.packageName;
        }

        String found = null;
        List<ResolveInfo> browsers = packageManager.queryIntentActivities(viewIntent, 0);
        for (ResolveInfo info : browsers) {
            String candidate = info.activityInfo.packageName;
            Intent serviceIntent = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
            serviceIntent.setPackage(candidate);
            if (packageManager.resolveService(serviceIntent, 0) != null) {
                if (candidate.equals(defaultPackage)) {
                    return candidate;
                }
                if (found == null) {
                    found = candidate;
                }
            }
        }
        return found;
    }
}
