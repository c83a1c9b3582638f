/*
 * Holds the message text, retry button and container of a loading-error row. processView fills the
 * annotated fields through ButterKnife, which applies LoadingErrorViewHolder$$ViewBinder. The
 * getters return the bound views as they are.
 */
package com.belnerex.pirateship.view_holders;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belnerex.junkdrawer.ViewHelpers;
import com.belnerex.pirateship.R;

public class LoadingErrorViewHolder extends ViewHelpers.ViewHolder {

    @Bind(R.id.error_message)
    TextView message;

    @Bind(R.id.retry_button)
    Button retry;

    @Bind(R.id.error_message_container)
    LinearLayout container;

    /**
     * The annotated fields stay null until processView has bound them.
     */
    public LoadingErrorViewHolder(View view, Object tag) {
        super(view, tag);
    }

    @Override
    public void processView(View view) {
        ButterKnife.bind(this, view);
    }

    public TextView getMessage() {
        return message;
    }

    public Button getRetry() {
        return retry;
    }

    public LinearLayout getContainer() {
        return container;
    }
}
