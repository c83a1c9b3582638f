/*
 * Base for screens whose action bar shows a custom header with a back button and a title, with
 * content optionally wrapped in a swipe-back container. onCreate installs the header. Subclasses
 * then call setContentView, which attaches their layout and binds the header views, and only after
 * that can setTitle write to the title view. Leaving by the back key or the header button plays
 * the same slide-out animation.
 */
package com.belnerex.pirateship.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hannesdorfmann.swipeback.Position;
import com.hannesdorfmann.swipeback.SwipeBack;
import com.belnerex.pirateship.R;

/**
 * An Activity that knows how to set up the typical header that appears on most screens:
 * a back button and a title
 */

public abstract class PoppableActionBarActivity extends BaseActionBarActivity {

    /**
     * Both fields stay null until setContentView has run ButterKnife.bind.
     */
    @Bind(R.id.back_button)
    protected ImageButton           headerBackButton;
    @Bind(R.id.title)
    protected TextView              headerTitle;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Setting the transition right after super.onBackPressed starts finishing makes it replace
        // the default exit animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            overridePendingTransition(
                    R.anim.swipeback_stack_to_front,
                    R.anim.swipeback_stack_right_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupHeader needs the support action bar, so it runs after super.onCreate.
        setupHeader();
    }

    @Override
    public void setContentView(int layoutResID) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // From API 14 onward the layout sits inside a SwipeBack container, with swipe_back
            // shown behind it from the left edge.
            SwipeBack.attach(this, SwipeBack.Type.BEHIND, Position.LEFT, 0)
                    .setContentView(layoutResID)
                    .setSwipeBackView(R.layout.swipe_back);
        } else {
            super.setContentView(layoutResID);
        }
        // Binding happens here, not in onCreate, so the header fields exist only after a subclass
        // sets its content. ButterKnife picks the binder for the runtime subclass, so subclass
        // fields are bound too.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.back_button)
    protected void popActivityStack() {
        // finish comes first so that the following transition applies to this activity's exit.
        finish();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            overridePendingTransition(
                    R.anim.swipeback_stack_to_front,
                    R.anim.swipeback_stack_right_out);
        }
    }

    protected void setupHeader() {
        // DISPLAY_SHOW_CUSTOM on its own hides the default title and home button, leaving only
        // navigational_header.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.navigational_header);
        View mCustomView = getSupportActionBar().getCustomView();
        // The cast requires the custom view's direct parent to be a Toolbar. Zero insets let the
        // header start at the screen edge, and MATCH_PARENT makes it span the full width.
        Toolbar parent =(Toolbar) mCustomView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        ViewGroup.LayoutParams paramsMainMenu = mCustomView.getLayoutParams();
        paramsMainMenu.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mCustomView.setLayoutParams(paramsMainMenu);

    }

    /**
     * This is a String overload beside Activity.setTitle(CharSequence), so it writes to the
     * header's own title view. Calling it before setContentView hits a null headerTitle.
     */
    protected void setTitle(String title) {
        headerTitle.setText(title);
    }


}
