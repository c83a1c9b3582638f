/*
 * Loads a URL passed in the intent into a WebView under the same custom header as the poppable
 * screens, without extending PoppableActionBarActivity. onCreate installs the header, sets the
 * content, hides the WebView behind a progress bar and starts the load. The WebViewClient keeps
 * links with a matching host in place, sends other links to an external app, and reveals the page
 * once loading finishes. The WebView's history is saved with the instance state and restored
 * instead of reloaded after recreation.
 */
package com.belnerex.pirateship.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.belnerex.junkdrawer.DimensionHelpers;
import com.belnerex.pirateship.BuildConfig;
import com.belnerex.pirateship.R;

/**
 * The activity that shows a whitelabel page in a web view
 */

public class WhitelabelsActivity extends BaseActionBarActivity {

    /**
     * Intent extra key for the page URL. Callers must supply extras, since onCreate reads them
     * without a null check.
     */
    public static final String KEY_WHITELABEL_URL = "whitelabel_url";
    private String             urlString;

    private ProgressBar mProgresBar;
    private WebView webView;

    private ImageButton      headerBackButton;
    protected ImageView      headerLogo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupHeader();
        super.setContentView(R.layout.activity_whitelabels);

        // This throws if the intent has no extras, and a missing key leaves urlString null.
        urlString = getIntent().getExtras().getString(KEY_WHITELABEL_URL);
        webView = (WebView) findViewById(R.id.whitelabels_content);
        // Appends the app's suffix directly to the WebView's default user agent, with no separator
        // added here.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + getString(R.string.webview_user_agent_suffix));

        mProgresBar = (ProgressBar) findViewById(R.id.progress_bar);

        headerBackButton = (ImageButton) findViewById(R.id.back_button);
        // Wired by hand because this class has no ButterKnife header binding. The click goes to
        // onBackPressed below, the same path the hardware back key takes.
        headerBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The page stays hidden and the spinner stays visible until onPageFinished animates the
        // spinner away.
        webView.setVisibility(View.INVISIBLE);
        mProgresBar.setVisibility(View.VISIBLE);
        setupWebview(savedInstanceState);

        headerLogo = (ImageView) findViewById(R.id.header_logo);
        if (BuildConfig.APPLICATION_ID.equals("com.belnerex.holidaypirates") || BuildConfig.APPLICATION_ID.equals("com.belnerex.urlaubspiraten")) {
            // Only the two listed application IDs give the logo 6 dp of top padding, converted to
            // pixels and truncated to an int.
            headerLogo.setPadding(0, (int) DimensionHelpers.getPixelsForDp(6f, this), 0, 0);
        }

        headerLogo.setVisibility(View.VISIBLE);
    }


    protected void setupHeader() {
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(com.belnerex.pirateship.R.layout.navigational_header);
        View mCustomView = getSupportActionBar().getCustomView();
        Toolbar parent =(Toolbar) mCustomView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        ViewGroup.LayoutParams paramsMainMenu = mCustomView.getLayoutParams();
        paramsMainMenu.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mCustomView.setLayoutParams(paramsMainMenu);

    }

    private void setupWebview(Bundle savedInstanceState) {

        // A wide view port lets pages with a viewport meta tag lay out at their declared width.
        webView.getSettings().setUseWideViewPort(true);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("LOOOG", url);
                boolean handled = false;
                // URLs whose host lacks "urlaubspiraten" open in an external app, and returning true
                // keeps the WebView from loading them. All other URLs return false and load in place.
                String host = Uri.parse(url).getHost();
                // Uri.getHost returns null for URIs without an authority, such as tel: links, so
                // those go external too. contains is a substring test, so any host holding that
                // word, subdomains included, stays in the WebView.
                if (host == null || !host.contains("urlaubspiraten")) {

                    // Foreign links open in an external app
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    webView.goBack();
                    handled = true;
                }
                return handled;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Slides the progress bar up over 300 ms. The WebView is shown only when that
                // animation ends or is cancelled, so the page appears after the bar has left.
                YoYo.with(Techniques.SlideOutUp).duration(300).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mProgresBar.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // A cancelled animation gets the same handling, so an interrupted slide
                        // still reveals the page.
                        mProgresBar.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).playOn(mProgresBar);
            }
        });


        // Without saved WebView state to restore, the URL is loaded fresh.
        if(savedInstanceState == null || webView.restoreState(savedInstanceState) == null) {
            webView.loadUrl(urlString);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the WebView's back/forward list in the same bundle that onCreate later passes to
        // restoreState.
        webView.saveState(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the same exit slide as PoppableActionBarActivity, set after super.onBackPressed so
        // it replaces the default transition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            overridePendingTransition(
                    R.anim.swipeback_stack_to_front,
                    R.anim.swipeback_stack_right_out);
        }
    }



    @Override
    public String getAnalyticsScreenName() {
        // Unlike the other screens in this package, this one reports a fixed analytics screen
        // name.
        return "WhitelabelsActivity";
    }

    @Override
    public String getAnalyticsCategory() {
        return null;
    }
}
