/*
 * Shows a loading error whose message text and margin come from the fragment's arguments. A retry
 * button is offered only when the hosting activity implements ErrorLoadingRetryInterface. Pressing
 * it passes the "tag" argument to errorLoadingRetry, naming which load to retry.
 */
package com.belnerex.pirateship.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belnerex.pirateship.R;
import com.belnerex.pirateship.interfaces.ErrorLoadingRetryInterface;

/**
 * Generic error loading fragment
 */
public class ErrorLoadingFragment extends BaseFragment {

    /** Error message text view */
    @Bind(R.id.error_message) TextView message;

    /** Generic retry button */
    @Bind(R.id.retry_button) Button retry;

    /**
     * The container whose margins are set from the "margin" argument; its layout params must be
     * LinearLayout params for the cast in onCreateView.
     */
    @Bind(R.id.error_message_container) LinearLayout errorContainer;

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }

    @Override
    public String getAnalyticsCategory() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.loading_error, container, false);
        ButterKnife.bind(this, v);


        // The arguments must be set before the view is created and should carry "message",
        // "margin" and "tag"; the reference is final so the click listener can read the tag when
        // pressed.
        final Bundle arguments = getArguments();
        message.setText(arguments.getString("message"));


        // The same value goes on all four sides, in pixels as setMargins takes them; a missing
        // margin reads as 0.
        int margin = arguments.getInt("margin");
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) errorContainer.getLayoutParams();
        if (layout != null) {
            layout.setMargins(margin, margin, margin, margin);
        }
        errorContainer.setLayoutParams(layout);


        // Without the interface the button is hidden with GONE, so it takes no space in the
        // layout.
        if (getActivity() instanceof ErrorLoadingRetryInterface) {
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ErrorLoadingRetryInterface)getActivity()).errorLoadingRetry(arguments.getString("tag"));
                }
            });
        } else {
            retry.setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    public void onSuspensionExpired() {

    }
}
