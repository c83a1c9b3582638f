/*
 * Wraps a PostCommentFragment and adds a send button to the header that forwards clicks to that
 * fragment. The fragment reference comes from creating the fragment on a fresh start, or from
 * looking it up in its container after recreation, so the listener reaches the live instance.
 */
package com.belnerex.pirateship.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.belnerex.pirateship.R;
import com.belnerex.pirateship.fragments.PostCommentFragment;

/**
 * The activity that posts a comment
 * Basically, this is just a wrapper for PostCommentFragment
 */

public class PostCommentActivity extends PoppableActionBarActivity {

    /**
     * The view binder fills this during setContentView, so it can be used only after that call.
     */
    @Bind(R.id.header_button_container)
    protected LinearLayout headerButtonContainer;

    /**
     * Kept so the send button's listener can reach the fragment.
     */
    PostCommentFragment postCommentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_post_comment);
        super.setTitle(getString(R.string.new_comment));

        if (savedInstanceState == null) {
            postCommentFragment = new PostCommentFragment();
            postCommentFragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.post_comment_container, postCommentFragment)
                    .commit();
        } else {
            // The FragmentManager re-adds the fragment on recreation, and this finds that instance
            // instead of creating a second one.
            postCommentFragment = (PostCommentFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.post_comment_container);
        }

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The container is passed as parent only to get layout params; attachToRoot is false, so
        // the button is added by hand below. The cast requires header_button's root view to be a
        // Button.
        Button sendButton = (Button) inflater.inflate(R.layout.header_button, headerButtonContainer, false);

        if (sendButton != null) {
            headerButtonContainer.addView(sendButton);
            sendButton.setText(getString(R.string.send));
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The clicked view is the send button itself, handed over so the fragment can
                    // act on it.
                    postCommentFragment.sendComment((Button) view);
                }
            });
        }
    }

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }

    @Override
    public String getAnalyticsCategory() {
        return null;
    }
}
