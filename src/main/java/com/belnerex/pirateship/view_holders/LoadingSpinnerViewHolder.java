/*
 * Row holder for a loading indicator. processView binds its single ProgressBar through
 * ButterKnife, and getSpinner returns it, which is null until binding runs.
 */
package com.belnerex.pirateship.view_holders;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belnerex.junkdrawer.ViewHelpers;
import com.belnerex.pirateship.R;

public class LoadingSpinnerViewHolder extends ViewHelpers.ViewHolder {

    @Bind(R.id.spinner)
    ProgressBar spinner;

    public LoadingSpinnerViewHolder(View view, Object tag) {
        super(view, tag);
    }

    @Override
    public void processView(View view) {
        ButterKnife.bind(this, view);
    }

    public ProgressBar getSpinner() {
        return spinner;
    }
}
