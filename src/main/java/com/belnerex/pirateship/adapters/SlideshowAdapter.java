/*
 * Backs a ViewPager of slideshow posts with one fragment per post, and lets the state of the posts
 * list choose what is shown: null means loading, empty means error, anything else means posts.
 * fetchPosts clears the list to null, refreshes the pager to a single loading page, then requests
 * the slideshow posts. Success and failure both store a list, empty on failure or on a null
 * result, and call updateView. updateView refreshes the pager and tells the listener under
 * REFRESH_TAG.
 */
package com.belnerex.pirateship.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.squareup.phrase.Phrase;
import com.belnerex.junkdrawer.DimensionHelpers;
import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.fragments.ErrorLoadingFragment;
import com.belnerex.pirateship.fragments.LoadingFragment;
import com.belnerex.pirateship.fragments.SlideshowItemFragment;
import com.belnerex.pirateship.interfaces.OnChildRefreshedInterface;
import com.belnerex.pirateship.rest.RestApi;
import com.belnerex.pirateship.rest.models.Post;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SlideshowAdapter<T extends OnChildRefreshedInterface> extends FragmentStatePagerAdapter {

    public static final String REFRESH_TAG = "slideshow";
    /**
     * Null while loading; getCount and getItem treat both null and empty as one placeholder page.
     */
    ArrayList<Post> posts;
    ViewPager parent;

    T onChildRefreshedListener;

    public SlideshowAdapter(ViewPager parent, T onChildRefreshedListener, FragmentManager fm) {

        super(fm);

        this.parent = parent;
        this.onChildRefreshedListener = onChildRefreshedListener;
    }

    public SlideshowAdapter(ViewPager parent, T onChildRefreshedListener, FragmentManager fm, ArrayList<Post> posts) {

        super(fm);

        this.posts = posts;
        this.parent = parent;
        this.onChildRefreshedListener = onChildRefreshedListener;
    }

    public void setPosts(ArrayList<Post> posts) {

        // Null becomes an empty list, so a finished load never looks like it is still loading.
        this.posts = posts == null ? new ArrayList<Post>() : posts;
    }

    public void fetchPosts() {

        // Setting null before notifyDataSetChanged makes the pager show a single LoadingFragment
        // while the request runs.
        posts = null;

        notifyDataSetChanged();

        ApplicationController.getRestService().getSlideshowPosts(new Callback<ArrayList<Post>>() {

            @Override
            public void success(ArrayList<Post> posts, Response response) {

                setPosts(posts);

                updateView();
            }

            @Override
            public void failure(RetrofitError retrofitError) {

                RestApi.logError(retrofitError);

                setPosts(new ArrayList<Post>());

                updateView();
            }
        });
    }

    @Override
    public int getItemPosition(Object object) {

        if (object instanceof SlideshowItemFragment && posts != null) {

            // An item fragment is placed at its post's current index in the list, as found by
            // indexOf.
            return posts.indexOf(((SlideshowItemFragment) object).getPost());

        } else {

            // Loading and error fragments are reported as gone, so the pager rebuilds them after a
            // data change.
            return POSITION_NONE;
        }
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment;

        if (posts == null) {

            fragment = new LoadingFragment();

        } else if (posts.size() == 0) {

            fragment = new ErrorLoadingFragment();

            Bundle bundle = new Bundle();
            // Same tag that updateView sends to the listener.
            bundle.putString("tag", REFRESH_TAG);
            // The error text fills the "action" placeholder of the generic loading error string
            // with the results loading action text.
            bundle.putString("message", Phrase.from(parent.getContext(), R.string.generic_loading_error).put("action", parent.getContext().getString(R.string.results_loading_error_action)).format().toString());
            bundle.putInt("margin", (int) DimensionHelpers.getPixelsForDp(R.dimen.list_row_padding_lr, parent.getContext(), true));

            fragment.setArguments(bundle);

        } else {

            fragment = new SlideshowItemFragment();

            Bundle bundle = new Bundle();
            bundle.putParcelable("post", posts.get(position));

            fragment.setArguments(bundle);
        }

        return fragment;
    }

    @Override
    public int getCount() {

        // Never 0: a null or empty list still gives one page, so 0 posts give 1 page and 5 posts
        // give 5 pages.
        return (posts == null || posts.size() == 0) ? 1 : posts.size();
    }

    public ArrayList<Post> getPosts() {

        return posts;
    }

    public void updateView() {

        // When parent or the listener is null, nothing happens, not even the pager refresh.
        if (parent != null && onChildRefreshedListener != null) {

            // Exceptions from notifyDataSetChanged are swallowed so that the listener below is
            // still told the refresh finished.
            try {

                notifyDataSetChanged();

            } catch (IllegalStateException | NullPointerException e) {

                // Failures while refreshing the pager are ignored.
            }

            onChildRefreshedListener.childRefreshCompleted(REFRESH_TAG);
        }
    }
}
