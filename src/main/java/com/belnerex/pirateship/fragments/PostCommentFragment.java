/*
 * Lets the user write a comment on a post, or a reply when a parent comment is given, and submits
 * it through the REST service. The post and parent comment come from the fragment arguments on
 * first creation. They, along with the current error text and visibility, are @Icicle fields kept
 * with the saved instance state, so onCreateView can redraw the quoted parent and any error
 * bubble. sendComment posts the text asynchronously; on success it hands the new comment back to
 * the caller and finishes, and on failure it shows a message and re-enables sending.
 */
package com.belnerex.pirateship.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.phrase.Phrase;
import com.belnerex.junkdrawer.DeviceHelpers;
import com.belnerex.junkdrawer.StringHelpers;
import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.analytics.AnalyticsActivity;
import com.belnerex.pirateship.analytics.AnalyticsHelper;
import com.belnerex.pirateship.rest.models.Comment;
import com.belnerex.pirateship.rest.models.Error;
import com.belnerex.pirateship.rest.models.Post;
import com.belnerex.pirateship.web.LinkClickedCallback;

import icepick.Icicle;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PostCommentFragment extends BaseDialogFragment implements AnalyticsActivity {

    public final static String TAG = "PostCommentFragment";

    /**
     * These argument keys are read in onCreateView: BUNDLE_KEY_POST holds the post to comment on,
     * and BUNDLE_KEY_PARENT_COMMENT, when present, turns the screen into a reply.
     */
    public static final String BUNDLE_KEY_PARENT_COMMENT = "BUNDLE_KEY_PARENT_COMMENT";
    public static final String BUNDLE_KEY_POST = "BUNDLE_KEY_POST";

    @Bind(R.id.parent_comment_container)
    LinearLayout parentCommentContainer;
    @Bind(R.id.parent_comment)
    TextView parentCommentTextView;
    @Bind(R.id.comment_text)
    EditText newCommentText;
    @Bind(R.id.error_message_container)
    LinearLayout errorBubble;
    @Bind(R.id.error_message)
    TextView errorMessage;
    @Nullable
    @Bind(R.id.title)
    TextView modalTitle;
    @Nullable
    @Bind(R.id.header_button_container)
    LinearLayout headerButtonContainer;

    @Icicle
    Comment parentComment;
    @Icicle
    Post post;

    /**
     * Kept with the saved state so that a failure message shown before re-creation is shown again
     * afterwards.
     */
    @Icicle
    String errorText;
    @Icicle
    boolean isErrorVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView;
        if (ApplicationController.isTablet()) {
            rootView = inflater.inflate(R.layout.fragment_post_comment_dialog, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_post_comment, container, false);
        }
        ButterKnife.bind(this, rootView);

        // Arguments are read only on first creation; on re-creation post and parentComment keep
        // the values they already hold instead of being read again.
        if (savedInstanceState == null && getArguments() != null) {
            post = getArguments().getParcelable(BUNDLE_KEY_POST);
            parentComment = getArguments().getParcelable(BUNDLE_KEY_PARENT_COMMENT);
        }

        // Only layouts with a title get a header Send button; it is inflated into the header
        // container and wired to sendComment with itself as the argument.
        if (modalTitle != null) {
            modalTitle.setText(R.string.new_comment);
            Button sendButton = (Button) inflater.inflate(R.layout.header_button, headerButtonContainer, false);
            if (sendButton != null) {
                headerButtonContainer.addView(sendButton);
                sendButton.setText(getActivity().getString(R.string.send));
                sendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendComment((Button) v);
                    }
                });
            }
        }

        if (parentComment != null) {
            // The quoted parent may be long, so it scrolls inside its own view, and links in its
            // HTML content go to LinkClickedCallback.
            parentCommentTextView.setMovementMethod(new ScrollingMovementMethod());
            StringHelpers.setTextViewHtml(parentCommentTextView, parentComment.getContent(),
                    new LinkClickedCallback(getActivity()));
            parentCommentContainer.setVisibility(View.VISIBLE);
        }

        // Restores the error state recorded by the last failed send.
        if (isErrorVisible) {
            errorMessage.setText(errorText);
            errorBubble.setVisibility(View.VISIBLE);
        } else {
            errorBubble.setVisibility(View.GONE);
        }

        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        ApplicationController.getEventBus().register(this);

        return rootView;
    }

    @Override
    public String getAnalyticsCategory() {
        return null;
    }

    @Override
    public String getAnalyticsScreenName() {
        return "NewComment";
    }

    @Override
    public void trackAnalyticsView() {

    }

    @Override
    public void onDestroy() {
        ApplicationController.getEventBus().unregister(this);
        super.onDestroy();
    }

    @OnClick(R.id.post_comment_container)
    public void focusOnInputText() {
        DeviceHelpers.showSoftKeyboard(newCommentText, getActivity());
    }

    @Nullable
    @OnClick(R.id.back_button)
    public void closeModal() {
        finish();
    }

    // ------- Business Logic

    public void sendComment(final Button sendButton) {
        // Clears any previous error before the new attempt, both on screen and in the saved flag.
        errorBubble.setVisibility(View.GONE);
        isErrorVisible = false;

        if (sendButton != null) {
            // The button is disabled while the request is pending so the same comment can't be
            // sent twice. Only the failure path enables it again, since success ends with
            // finish().
            sendButton.setEnabled(false);
        }

        // This stays null for a top-level comment; a reply passes the parent's id.
        Integer parentCommentId = null;
        if (parentComment != null) {
            parentCommentId = parentComment.getCommentId();
        }

        ApplicationController.getRestService().postComment(post.getPostId(), post.getPostId(),
                newCommentText.getText().toString(), parentCommentId,
                new Callback<Comment>() {
                    @Override
                    public void success(Comment comment, Response response) {
                        // Analytics records the outcome even if the fragment is gone by then, and
                        // the label separates top-level comments from replies.
                        if (parentComment == null)
                            AnalyticsHelper.trackEvent("comment", "success", "comment");
                        else
                            AnalyticsHelper.trackEvent("comment", "success", "reply");
                        // A form closed before the answer has no screen left to hand the comment to.
                        if (!isAdded()) return;
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra(PostFragment.NEW_COMMENT_RESULT_KEY, comment);

                        // On phones the comment becomes the hosting activity's result. On tablets
                        // the fragment calls its target fragment's onActivityResult directly with
                        // the target request code, so a target must have been set there.
                        if (!ApplicationController.isTablet())
                            getActivity().setResult(Activity.RESULT_OK, returnIntent);
                        else
                            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, returnIntent);

                        finish();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (parentComment == null)
                            AnalyticsHelper.trackEvent("comment", "error", "comment");
                        else
                            AnalyticsHelper.trackEvent("comment", "error", "reply");
                        if (!isAdded()) return;
                        Error commentError = null;

                        try {
                            // getBodyAs can throw when there is no body or the body doesn't parse
                            // as an Error; the exception is logged and the fallback message is
                            // used.
                            commentError = (Error) error.getBodyAs(Error.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (commentError == null) {
                            commentError = new Error();
                            // The fallback fills the action placeholder of the generic
                            // loading-error text with the submit-comment error string.
                            commentError.setMessage(Phrase.from(getActivity(),R.string.generic_loading_error)
                                            .put("action", getActivity().getString(R.string.generic_submit_comment_error))
                                            .format().toString()
                            );
                        }

                        // A content-field error wins over the general message. The chosen text is
                        // kept in errorText so a re-created screen can show it again.
                        if (commentError.getErrors() != null && commentError.getErrorForField(getString(R.string.error_key_content)) != null) {
                            errorText = commentError.getErrorForField(getString(R.string.error_key_content));
                        } else {
                            errorText = commentError.getMessage();
                        }
                        errorMessage.setText(errorText);
                        errorBubble.setVisibility(View.VISIBLE);
                        isErrorVisible = true;

                        if (sendButton != null) {
                            sendButton.setEnabled(true);
                        }
                    }
                });
    }
}
