/*
 * Row holder with a single TextView. processView binds it through ButterKnife, and getText returns
 * it, which is null until binding has run.
 */
package com.belnerex.pirateship.view_holders;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belnerex.junkdrawer.ViewHelpers;
import com.belnerex.pirateship.R;

public class SpinnerRowViewHolder extends ViewHelpers.ViewHolder {

    @Bind(R.id.text)
    TextView text;

    public SpinnerRowViewHolder(View view, Object tag) {
        super(view, tag);
    }

    @Override
    public void processView(View view) {
        ButterKnife.bind(this, view);
    }

    public TextView getText() {
        return text;
    }
}
