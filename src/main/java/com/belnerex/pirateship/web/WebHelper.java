package com.belnerex.pirateship.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.text.TextUtils;

import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.activities.MainActivity;
import com.belnerex.pirateship.activities.PostActivity;
import com.belnerex.pirateship.fragments.PostFragment;
import com.belnerex.pirateship.rest.models.Post;
import com.belnerex.pirateship.unified_search.utils.CustomTabActivityHelper;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Opens a tapped link where it belongs: a deal page of this site (under web_domain) in the
 * app's post screen, mail, phone and store links through ActionUtils, and every other link in
 * a custom tab or the browser.
 */
public class WebHelper {

    private WebHelper() {}

    public static void openActivityForUrl(String url, Activity activity) {
        if (url == null || activity == null) {
            return;
        }

        if (url.startsWith("mailto:") || url.startsWith("tel:") || url.startsWith("market:")) {
            ActionUtils.doAction(activity, url);
            return;
        }

        String webDomain = activity.getString(R.string.web_domain);
        Uri uri = Uri.parse(url);
        List<String> segments = uri.getPathSegments();
        if (url.startsWith(webDomain) && segments != null && !segments.isEmpty()) {
            // The last path segment of a deal link is the post's id or its slug.
            openPostOrBrowser(segments.get(segments.size() - 1), url, activity);
        } else {
            openInBrowser(url, activity);
        }
    }

    /**
     * Looks the post up by id (all digits) or slug. Found, it opens in the app; not found (the
     * link was another page of the site), the link opens in the browser.
     */
    protected static void openPostOrBrowser(String idOrSlug, final String url, final Activity activity) {
        Callback<Post> callback = new Callback<Post>() {
            @Override
            public void success(Post post, Response response) {
                if (activity.isFinishing()) {
                    return;
                }
                if (post != null && post.getPostId() > 0) {
                    openPost(post, activity);
                } else {
                    openInBrowser(url, activity);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!activity.isFinishing()) {
                    openInBrowser(url, activity);
                }
            }
        };

        if (TextUtils.isDigitsOnly(idOrSlug) && idOrSlug.length() < 10) {
            ApplicationController.getRestService().getPost(Integer.parseInt(idOrSlug), callback);
        } else {
            ApplicationController.getRestService().getPostBySlug(idOrSlug, callback);
        }
    }

    protected static void openPost(Post post, Activity activity) {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).openPost(post);
        } else {
            Intent intent = new Intent(activity, PostActivity.class);
            intent.putExtra(PostFragment.POST_BUNDLE_KEY, post);
            activity.startActivity(intent);
        }
    }

    protected static void openInBrowser(String url, Activity activity) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setShowTitle(true);
        CustomTabActivityHelper.openCustomTab(activity, builder.build(), Uri.parse(url), null);
    }
}
