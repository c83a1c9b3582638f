/*
 * Shows a post's comments in a paginated ListView with one section: a header row with the comment
 * count and a new-comment button, then one row per comment with replies indented. fetchPage
 * requests pages from the REST service and appends or prepends them to the shared comments list,
 * after which updateList redraws and reports completion to the listener. The same listener opens
 * the comment editor or the login screen when the header button or a row's reply button is tapped.
 * addComment inserts a newly posted comment after its parent's replies, and two nested holder
 * classes keep each row's bound views.
 */
package com.belnerex.pirateship.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.phrase.Phrase;
import com.belnerex.junkdrawer.DimensionHelpers;
import com.belnerex.junkdrawer.StringHelpers;
import com.belnerex.junkdrawer.ViewHelpers;
import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.activities.IntentRequestCode;
import com.belnerex.pirateship.activities.LoginActivity;
import com.belnerex.pirateship.activities.PostCommentActivity;
import com.belnerex.pirateship.analytics.AnalyticsHelper;
import com.belnerex.pirateship.business.CurrentUser;
import com.belnerex.pirateship.fragments.LoginFragment;
import com.belnerex.pirateship.fragments.PostCommentFragment;
import com.belnerex.pirateship.interfaces.OnChildRefreshedInterface;
import com.belnerex.pirateship.interfaces.OnCreateNewActivityInterface;
import com.belnerex.pirateship.interfaces.OnShowDialogFragmentInterface;
import com.belnerex.pirateship.rest.RestApi;
import com.belnerex.pirateship.rest.models.Comment;
import com.belnerex.pirateship.rest.models.Image;
import com.belnerex.pirateship.rest.models.Images;
import com.belnerex.pirateship.rest.models.PaginatedList;
import com.belnerex.pirateship.rest.models.Pagination;
import com.belnerex.pirateship.rest.models.Post;
import com.belnerex.pirateship.util.transformations.RoundedTransformation;
import com.belnerex.pirateship.web.LinkClickedCallback;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The type parameter requires a single listener object that receives refresh-completed calls,
 * starts activities and shows dialog fragments; each of those roles is used below.
 */
public class CommentsAdapter<T extends OnChildRefreshedInterface & OnCreateNewActivityInterface & OnShowDialogFragmentInterface> extends PaginatedAdapter {

    /**
     * Tag passed to the listener's childRefreshCompleted whenever updateList runs.
     */
    public static final String REFRESH_TAG = "comments";

    /**
     * The only section index: getSectionCount returns 1, so any other section argument yields no
     * rows and no header view.
     */
    public final int COMMENTS_SECTION = 0;

    /**
     * Item and header view types are both 0, the only valid value while getItemViewTypeCount and
     * getHeaderViewTypeCount each return 1.
     */
    private final int COMMENT_VIEW_TYPE = 0;

    private final int COMMENT_HEADER_VIEW_TYPE = 0;

    /**
     * May be null; then fetchPage shows an error row instead of requesting, and the header counts
     * 0 comments.
     */
    Post post;

    ListView listView;

    /**
     * Null until a first page or setComments arrives, and again after resetPaginatedData;
     * getCountInSection treats null as 0 rows, and addComment ignores new comments while it is
     * null.
     */
    ArrayList<Comment> comments;

    T listener;

    /**
     * Private so callers go through the factory methods, which refuse a null ListView.
     */
    private CommentsAdapter(ListView listView, T listener, Post post, ArrayList<Comment> comments, Pagination pagination) {

        super(listView, pagination);

        this.post = post;
        this.listView = listView;
        this.comments = comments;
        this.listener = listener;
    }

    /**
     * Starts with no comments and no pagination, so rows appear only once pages are fetched.
     * Returns null after logging when listView is null, so callers must check the result.
     */
    public static <T extends OnChildRefreshedInterface & OnCreateNewActivityInterface & OnShowDialogFragmentInterface> CommentsAdapter<T> createCommentsAdapter(ListView listView, T listener, Post post) {

        CommentsAdapter<T> adapter = null;
        if (listView != null) {
            adapter = new CommentsAdapter<>(listView, listener, post, null, null);
        }
        else {
            Log.e("DEBUG", "ResultListAdapter must be passed a non-null ListView as it's parent.");
        }

        return adapter;
    }

    /**
     * Same null rule as the other factory, but seeds the adapter with an already loaded list and
     * its pagination.
     */
    public static <T extends OnChildRefreshedInterface & OnCreateNewActivityInterface & OnShowDialogFragmentInterface> CommentsAdapter<T> createCommentsAdapter(ListView listView, T listener, Post post, ArrayList<Comment> comments, Pagination pagination) {

        CommentsAdapter<T> adapter = null;
        if (listView != null) {
            adapter = new CommentsAdapter<>(listView, listener, post, comments, pagination);
        }
        else {
            Log.e("DEBUG", "ResultListAdapter must be passed a non-null ListView as it's parent.");
        }

        return adapter;
    }

    @Override
    public boolean doesSectionHaveHeader(int section) {
        return true;
    }

    /**
     * Only section 1 would float; with a single section numbered 0, this returns false for every
     * section the adapter produces.
     */
    @Override
    public boolean shouldListHeaderFloat(int section) {

        return section == 1;
    }

    @Override
    public int getItemViewType(int section, int item) {

        return COMMENT_VIEW_TYPE;
    }

    @Override
    public int getHeaderItemViewType(int section) {

        return COMMENT_HEADER_VIEW_TYPE;
    }

    @Override
    public int getItemViewTypeCount() {

        return 1;
    }

    @Override
    public int getHeaderViewTypeCount() {

        return 1;
    }

    /**
     * Returns the comment at position in section 0, or null for any other section, for a missing
     * list, or for a position past the end.
     */
    @Override
    public Object getItem(int section, int position) {

        Object item = null;

        if (section == COMMENTS_SECTION && comments != null && !comments.isEmpty() && comments.size() > position) {

            item = comments.get(position);
        }

        return item;
    }

    /**
     * The position doubles as the id, so a comment's id shifts when comments are prepended or
     * inserted before it.
     */
    @Override
    public long getItemId(int section, int position) {

        return position;
    }

    @Override
    public View getView(int section, int position, View convertView, ViewGroup parent) {

        // Stays null for any section other than COMMENTS_SECTION.
        View view = null;

        if (section == COMMENTS_SECTION) {

            final String FINAL_TYPE = Integer.toString(COMMENT_VIEW_TYPE);

            int layoutResId = R.layout.comment_list_row;
            // The helper returns the row view at index 0 and its CommentRowViewHolder at index 1;
            // the view-type string is passed along with the holder class.
            Object[] result = ViewHelpers.processViewHolderPattern(listView.getContext(), layoutResId, FINAL_TYPE, parent, convertView, CommentRowViewHolder.class);

            view = (View) result[0];
            CommentRowViewHolder viewHolder = (CommentRowViewHolder) result[1];

            final Comment comment = comments.get(position);

            FrameLayout container = viewHolder.getContainer();
            // Only the last row gets extra bottom padding, equal to one comment_between; all
            // others get 0, which also clears padding left on a reused row.
            int bottom = 0;

            if (position == getCountInSection(section) - 1) {
                bottom = (int) DimensionHelpers.getPixelsForDp(R.dimen.comment_between, listView.getContext(), true);
            }

            // Replies (a non-zero parent id) are indented three times as far as top-level
            // comments. Example: if comment_between converts to 12 px, a reply gets a left padding
            // of 36 and a top-level comment gets 12; the int cast applies before the
            // multiplication.
            if (comment.getParentCommentId() != 0) {
                container.setPadding((int) DimensionHelpers.getPixelsForDp(R.dimen.comment_between, listView.getContext(), true) * 3, container.getPaddingTop(), container.getPaddingRight(), bottom);
            }
            else {
                container.setPadding((int) DimensionHelpers.getPixelsForDp(R.dimen.comment_between, listView.getContext(), true), container.getPaddingTop(), container.getPaddingRight(), bottom);
            }

            // The avatar is shown only when the poster, its avatar set and a NORMAL-size image all
            // exist; otherwise the view is hidden, so an image from a reused row is not left
            // visible.
            if (comment.getPoster() != null && comment.getPoster().getAvatars() != null && comment.getPoster().getAvatars().getImageForSize(listView.getContext(), Images.ImageSize.NORMAL) != null) {

                Image avatar = comment.getPoster().getAvatars().getImageForSize(listView.getContext(), Images.ImageSize.NORMAL);

                // Loads the avatar URL into the view, scaled to the comment_avatar size,
                // center-cropped and rounded by RoundedTransformation(16, 0).
                ApplicationController.getImageLoader()
                    .load(avatar.getUrl())
                    .resizeDimen(R.dimen.comment_avatar, R.dimen.comment_avatar)
                    .transform(new RoundedTransformation(16, 0))
                    .centerCrop()
                    .into(viewHolder.getAvatar());

                viewHolder.getAvatar().setVisibility(View.VISIBLE);
            }
            else {

                viewHolder.getAvatar().setVisibility(View.GONE);
            }

            if (comment.getCreatedAt() != null) {

                viewHolder.getDate().setText(comment.getCreatedAt().getHumanReadable());
                viewHolder.getDate().setVisibility(View.VISIBLE);
            }
            else {

                viewHolder.getDate().setVisibility(View.GONE);
            }

            if (comment.getPoster() != null && comment.getPoster().getUsername() != null) {

                viewHolder.getUsername().setText(comment.getPoster().getUsername());
                viewHolder.getUsername().setVisibility(View.VISIBLE);

                // Both branches set background, padding, text color and compound drawables, so a
                // row reused from an administrator's comment does not keep the badge styling.
                if (comment.getPoster().isAdministratorOrEditor()) {
                    viewHolder.getUsername().setBackgroundResource(R.drawable.comment_admin_background);
                    viewHolder.getUsername().setPadding(
                            parent.getContext().getResources().getDimensionPixelSize(R.dimen.comment_username_padding_horizontal),
                            parent.getContext().getResources().getDimensionPixelSize(R.dimen.comment_username_padding_vertical),
                            parent.getContext().getResources().getDimensionPixelSize(R.dimen.comment_username_padding_horizontal),
                            parent.getContext().getResources().getDimensionPixelSize(R.dimen.comment_username_padding_vertical)
                    );
                    viewHolder.getUsername().setTextColor(ContextCompat.getColor(parent.getContext(), android.R.color.white));
                    viewHolder.getUsername().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_admin_comment_star, 0, R.drawable.ic_admin_comment_star, 0);
                }
                else {

                    // setPadding takes pixels, so the 4s below are raw pixels, unlike the
                    // dimension resources used for administrators.
                    viewHolder.getUsername().setBackgroundColor(ContextCompat.getColor(parent.getContext(), android.R.color.transparent));
                    viewHolder.getUsername().setTextColor(ContextCompat.getColor(parent.getContext(), R.color.text_comment_username));
                    viewHolder.getUsername().setCompoundDrawables(null, null, null, null);
                    viewHolder.getUsername().setPadding(0, 4, 0, 4);
                }
            }
            else {

                viewHolder.getUsername().setVisibility(View.GONE);
            }

            if (comment.getContent() != null) {

                // Renders the comment as HTML and routes link taps through a LinkClickedCallback;
                // the cast requires the ListView's context to be an Activity.
                StringHelpers.setTextViewHtml(viewHolder.getContent(), comment.getContent(), new LinkClickedCallback((Activity) listView.getContext()));
                viewHolder.getContent().setVisibility(View.VISIBLE);
                // LinkMovementMethod makes the links in the rendered text respond to taps.
                viewHolder.getContent().setMovementMethod(LinkMovementMethod.getInstance());
            }
            else {

                viewHolder.getContent().setVisibility(View.GONE);
            }

            // A new listener is set on every bind, so a reused row replies to its current comment,
            // which the closure captures.
            viewHolder.getReply().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsHelper.trackEvent("post", "reply", "tap");

                    startCommenting(comment);
                }
            });

            /*
             * NOTE: This will check the last element currently in the list and fetch
             * the next page of results, if there are more results.
             */

            checkIfPageShouldBeFetched(section, position);
        }

        return view;
    }

    @Override
    public View getHeaderView(int section, View convertView, ViewGroup parent) {

        View view = null;

        if (section == COMMENTS_SECTION) {

            final String FINAL_TYPE = Integer.toString(COMMENT_VIEW_TYPE);

            int layoutResId = R.layout.comments_list_row_header;
            Object[] result = ViewHelpers.processViewHolderPattern(listView.getContext(), layoutResId, FINAL_TYPE, parent, convertView, CommentHeaderViewHolder.class);

            view = (View) result[0];
            CommentHeaderViewHolder viewHolder = (CommentHeaderViewHolder) result[1];

            // getQuantityText picks the plural form for the count, and Phrase fills the count
            // placeholder with the same number; a null post counts as 0 comments.
            viewHolder.getCommentCount().setText(Phrase.from(listView.getContext().getResources().getQuantityText(R.plurals.plural_comments, post == null ? 0 : post.getCommentCount()))
                .put("count", post != null ? post.getCommentCount() : 0)
                .format()
                .toString()
            );

            // Passing null to startCommenting starts a top-level comment rather than a reply.
            viewHolder.getNewComment().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsHelper.trackEvent("post", "comment", "tap");

                    startCommenting(null);
                }
            });
        }

        return view;
    }

    /**
     * Opens the comment editor for a reply to comment, or for a new top-level comment when comment
     * is null, or the login screen if nobody is logged in. On tablets the listener shows a dialog
     * fragment; otherwise it starts an activity.
     */
    protected void startCommenting(Comment comment) {

        if (CurrentUser.isLoggedIn()) {

            Bundle extras = new Bundle();
            // The parent comment is stored even when it is null, so the editor receives both keys
            // in either case.
            extras.putParcelable("BUNDLE_KEY_POST", post);
            extras.putParcelable("BUNDLE_KEY_PARENT_COMMENT", comment);

            if (ApplicationController.isTablet()) {

                PostCommentFragment fragment = new PostCommentFragment();
                fragment.setArguments(extras);

                // Both editor paths carry the SUBMIT_COMMENT request code, while the login paths
                // pass -1.
                listener.showDialogFragment(fragment, "PostCommentFragment", IntentRequestCode.SUBMIT_COMMENT.requestCode());
            }
            else {

                listener.createNewActivity(PostCommentActivity.class, extras, IntentRequestCode.SUBMIT_COMMENT.requestCode());
            }
        }
        else {

            if (ApplicationController.isTablet()) {

                LoginFragment loginFragment = new LoginFragment();
                listener.showDialogFragment(loginFragment, "LoginFragment", -1);
            }
            else {
                listener.createNewActivity(LoginActivity.class, null, -1);
            }
        }
    }

    @Override
    public int getSectionCount() {

        return 1;
    }

    @Override
    public int getCountInSection(int section) {

        int count = 0;

        // Null comments count as 0 rows, which is the state before the first page and after a
        // reset.
        if (section == COMMENTS_SECTION && comments != null) {

            count = comments.size();
        }

        return count;
    }

    @Override
    public void resetPaginatedData() {

        // Drops the loaded comments; the next fetched page then becomes the list through
        // setComments, and addComment returns -1 until then.
        comments = null;
    }

    @Override
    public void fetchPage(final Pagination.Direction direction) {

        // The loading row is added before the request so it shows while the call runs; a
        // successful response removes it.
        addLoadingView(direction);

        if (post != null) {

            // Query parameters for the requested direction come from the base class.
            ApplicationController.getRestService().getComments(post.getPostId(), getQueryParams(direction), new Callback<PaginatedList<Comment>>() {

                @Override
                public void success(PaginatedList<Comment> commentPaginatedList, Response response) {

                    removeLoadingView(direction);

                    if (commentPaginatedList != null) {

                        // NEXT pages go after the loaded comments and PREVIOUS pages go before
                        // them, so the order of pages is kept.
                        if (direction == Pagination.Direction.NEXT) {

                            appendComments(commentPaginatedList.getElements());
                        }
                        else if (direction == Pagination.Direction.PREVIOUS) {

                            prependComments(commentPaginatedList.getElements());
                        }

                        // The pagination for this direction is stored before the list is redrawn
                        // and the listener is notified.
                        updatePagination(commentPaginatedList.getPagination(), direction);
                        updateList();
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                    // The error row for this direction is added and the list redrawn before the
                    // error is logged.
                    addErrorView(direction, error);
                    updateList();

                    RestApi.logError(error);

                }
            });
        }
        else {

            // Without a post there is no id to request, so an error row with no RetrofitError is
            // shown instead.
            addErrorView(direction, null);
            updateList();
        }
    }

    @Override
    public View setupLoadingView(View view, Pagination.Direction direction) {

        // Gives the loading row the regular row background and a fixed height of
        // menu_row_loader_height.
        view.setBackgroundResource(R.drawable.list_row_background);

        AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();

        if (params != null) {
            params.height = (int) DimensionHelpers.getPixelsForDp(R.dimen.menu_row_loader_height, listView.getContext(), true);
        }

        view.setLayoutParams(params);

        return view;
    }

    @Override
    public View setupErrorView(View view, final Pagination.Direction direction, RetrofitError error) {

        // Insets the error message box by list_row_padding_lr on all four sides.
        LinearLayout container = (LinearLayout) view.findViewById(R.id.error_message_container);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();

        if (params != null) {

            int margin = (int) DimensionHelpers.getPixelsForDp(R.dimen.list_row_padding_lr, listView.getContext(), true);

            params.setMargins(margin, margin, margin, margin);
        }

        container.setLayoutParams(params);

        TextView message = (TextView) view.findViewById(R.id.error_message);

        message.setText(
            Phrase.from(listView.getContext(), R.string.generic_loading_error)
                .put("action", listView.getContext().getString(R.string.comments_loading_error_action))
                .format()
                .toString()
        );

        Button retry = (Button) view.findViewById(R.id.retry_button);

        // Retry repeats the fetch in the same direction that failed.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchPage(direction);
            }
        });

        return view;
    }

    public void setComments(ArrayList<Comment> comments) {

        // A null list becomes an empty one, so comments is non-null after this call; a non-null
        // list is stored as given, and later appends modify it.
        this.comments = comments != null ? comments : new ArrayList<Comment>();
    }

    public ArrayList<Comment> getComments() {

        return comments;
    }

    public void setPost(Post post) {

        this.post = post;
    }

    /**
     * Adds a page in front of the loaded comments and keeps the page's own order; when nothing is
     * loaded yet, the page becomes the list.
     */
    public void prependComments(ArrayList<Comment> comments) {

        if (this.comments == null) {

            setComments(comments);
        }
        else {
            this.comments.addAll(0, comments);
        }
    }

    /**
     * Adds a page after the loaded comments, or makes it the list when nothing is loaded yet.
     */
    public void appendComments(ArrayList<Comment> comments) {

        if (this.comments == null) {

            setComments(comments);
        }
        else {
            this.comments.addAll(comments);
        }
    }

    /**
     *  Add a Comment to the list and return it's index.
     *
     *  This method will attempt to put replies in the nearest location. If it doesn't find a
     *  place for a reply in the loaded data, it will append the Comment to the end when there
     *  are no more pages of data to fetch from the API.
     *
     *  If the Comment wasn't placed, and there are more pages of data to fetch from the API,
     *  it will not be added and -1 will be returned. The same holds while no page is loaded
     *  (before the first page or after a reset): the comment then comes with that page.
     *
     *  @param newComment New Comment to be added.
     *
     *  @return The index of the newly added Comment.
     */
    public int addComment(Comment newComment) {

        int newCommentIndex = -1;

        // Does nothing and returns -1 for a null comment or while no page is loaded.
        if (newComment != null && comments != null) {

            // A reply goes right after its parent's existing replies: the loop finds the parent,
            // skips rows that share the new comment's parent id, and inserts before the first row
            // that does not. Example: for [A(id 5), B(parent 5), C(parent 0)] and a reply to 5,
            // index 0 finds A, index 1 is skipped, and the reply goes in at index 2, before C.
            if (newComment.getParentCommentId() > 0) {

                boolean foundParent = false;

                // The loop ends as soon as an index is set, so the comment is inserted at most
                // once.
                for (int i = 0; i < comments.size() && (newCommentIndex < 0); i++) {

                    if (!foundParent && comments.get(i).getCommentId() == newComment.getParentCommentId()) {

                        foundParent = true;
                    }
                    else if (foundParent && comments.get(i).getParentCommentId() != newComment.getParentCommentId()) {

                        newCommentIndex = i;

                        comments.add(newCommentIndex, newComment);
                    }
                }
            }

            // Reached by top-level comments, and by replies whose parent is not loaded or whose
            // parent's replies run to the end of the list; such a comment is appended only when
            // pagination has no next page.
            if (newCommentIndex < 0 && pagination.getNext() == null) {

                comments.add(newComment);
                newCommentIndex = comments.size() - 1;
            }

            // The list is redrawn even when the comment was not added.
            notifyDataSetChanged();
        }

        return newCommentIndex;
    }

    /**
     * Redraws the rows, then reports completion to the listener under REFRESH_TAG; fetchPage calls
     * this after every non-null page and every failure.
     */
    public void updateList() {

        notifyDataSetChanged();

        listener.childRefreshCompleted(REFRESH_TAG);
    }

    /**
     * Holds a comment row's views; the fields are package-private, so the ButterKnife binder in
     * this package can assign them.
     */
    public static class CommentRowViewHolder extends ViewHelpers.ViewHolder {

        @Bind(R.id.comment_avatar)
        ImageView avatar;

        @Bind(R.id.comment_date)
        TextView date;

        @Bind(R.id.comment_username)
        TextView username;

        @Bind(R.id.comment_content)
        TextView content;

        @Bind(R.id.comment_reply)
        Button reply;

        @Bind(R.id.comment_container)
        FrameLayout container;

        public CommentRowViewHolder(View view, Object tag) {

            super(view, tag);
        }

        @Override
        public void processView(View view) {

            // Fills the @Bind fields from the row view; the getters return null until this has
            // run.
            ButterKnife.bind(this, view);
        }

        public ImageView getAvatar() {

            return avatar;
        }

        public TextView getDate() {

            return date;
        }

        public TextView getUsername() {

            return username;
        }

        public TextView getContent() {

            return content;
        }

        public Button getReply() {

            return reply;
        }

        public FrameLayout getContainer() {

            return container;
        }
    }

    /**
     * Holds the header's comment-count text and new-comment button, bound the same way as the row
     * holder.
     */
    public static class CommentHeaderViewHolder extends ViewHelpers.ViewHolder {

        @Bind(R.id.comment_count)
        TextView commentCount;

        @Bind(R.id.new_comment)
        Button newComment;

        public CommentHeaderViewHolder(View view, Object tag) {

            super(view, tag);
        }

        @Override
        public void processView(View view) {

            ButterKnife.bind(this, view);
        }

        public TextView getCommentCount() {

            return commentCount;
        }

        public Button getNewComment() {

            return newComment;
        }
    }
}
