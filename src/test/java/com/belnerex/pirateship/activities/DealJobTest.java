/*
 * Drives the deal screen end to end under Robolectric, with the Backend restarted before each test
 * and the app started through FeedSteps. Each test that opens a deal does it through
 * openNewestDeal, which opens the feed's first row and fills toDeal, deal and list. compose, send,
 * indent and openedDealId read those fields, so openNewestDeal must run first. Comment tests log
 * in, open the form from a deal row and hand the form's result to the deal screen through
 * receiveResult, which is how the deal learns of the new comment here.
 */
package com.belnerex.pirateship.activities;

import static com.belnerex.pirateship.activities.FeedSteps.click;
import static com.belnerex.pirateship.activities.FeedSteps.follow;
import static com.belnerex.pirateship.activities.FeedSteps.row;
import static com.belnerex.pirateship.activities.FeedSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnerex.pirateship.Backend;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.adapters.CommentsAdapter;
import com.belnerex.pirateship.business.CurrentUser;
import com.belnerex.pirateship.fragments.PostFragment;
import com.belnerex.pirateship.rest.models.Comment;
import com.belnerex.pirateship.rest.models.Post;
import com.belnerex.pirateship.web.ActionUtils;
import com.belnerex.pirateship.web.PostFragmentWebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;

/** Jobs 4 and 5 on a phone: the newest deal opened from the feed, shared, its links and its comments. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h820dp")
public class DealJobTest {

    private MainActivity main;
    /**
     * The intent the feed fired to open the deal, kept as the request intent when the deal's
     * result goes back to the feed.
     */
    private Intent toDeal;
    private PostFragment deal;
    /**
     * Row 0 of this list holds the deal with its write button and comment count, and row n shows
     * comment n-1 of the comments adapter.
     */
    private ListView list;

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        main = FeedSteps.startMain();
    }

    @Test
    public void aDealShowsItsPartsSharesItsUrlAndSendsBodyLinksThroughWebHelper() {
        openNewestDeal();
        Activity screen = deal.getActivity();
        View view = deal.getView();
        String site = main.getString(R.string.web_domain);
        assertEquals("TOP DEAL", text(view, R.id.badge_text));
        assertEquals(View.VISIBLE, view.findViewById(R.id.badge_layout).getVisibility());
        assertEquals("OTHER", text(view, R.id.category));
        assertEquals("15", text(view, R.id.comment_count));
        assertEquals("City pass for Zanzibar for 52 EUR", text(view, R.id.title));
        assertTrue(text(view, R.id.post_date).length() > 0);
        WebView body = view.findViewById(R.id.post_content);
        // The last HTML given to the body WebView; its base URL and the links inside it are what
        // the next asserts check.
        ShadowWebView.LoadDataWithBaseURL html = shadowOf(body).getLastLoadDataWithBaseURL();
        assertEquals(site, html.baseUrl);
        assertTrue(html.data.contains("<a href=\"" + site + "/deals/rental-car-in-canary-islands\">"));

        view.findViewById(R.id.share).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the deal's web address with the two utm parameters added.
        assertEquals(site + "/deals/city-pass-for-zanzibar?utm_source=app&utm_medium=share", share.getStringExtra(Intent.EXTRA_TEXT));

        // A deal of this site opens in the app; any other link outside it.
        PostFragmentWebViewClient links = (PostFragmentWebViewClient) shadowOf(body).getWebViewClient();
        // A true return means the client took the link itself, here by starting the deal screen
        // for post 29 instead of loading it in the WebView.
        assertTrue(links.shouldOverrideUrlLoading(body, site + "/deals/rental-car-in-canary-islands"));
        assertEquals(29, openedDealId(screen));
        links.shouldOverrideUrlLoading(body, "https://www.example.com/book/x");
        Intent outside = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://www.example.com/book/x", outside.getDataString());
    }

    @Test
    public void aWebAddressWithoutASchemeOpensAsHttp() {
        ActionUtils.doAction(main, "www.example.com/book/x");
        assertEquals("http://www.example.com/book/x", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void aCommentWrittenAfterTheLastPageShowsWithTheCountUpAlsoInTheFeedRow() {
        logIn();
        openNewestDeal();
        CommentsAdapter comments = deal.getCommentsAdapter();
        // Logged in, the list has no footer; the logged-out test sees one.
        assertEquals(0, list.getFooterViewsCount());
        // Selecting the last row makes the list ask for the next comment page; the wait ends at
        // page 2, taking the comments from 11 to 15.
        list.setSelection(list.getCount() - 1);
        Backend.idleUntil(() -> comments.getPageNumber() == 2);
        assertEquals(15, comments.getComments().size());

        String site = main.getString(R.string.web_domain);
        // Row 0's button writes a top-level comment, and this one carries a link to another deal
        // of the site.
        send(compose(row(list, 0).findViewById(R.id.new_comment)), "See <a href=\"" + site + "/deals/flights-to-oslo\">Oslo</a>");
        assertEquals(16, comments.getComments().size());
        // It lands at index 15, after the 15 loaded comments, and parent id 0 marks it top level.
        assertEquals(0, ((Comment) comments.getComments().get(15)).getParentCommentId());
        assertEquals("16 comments", text(row(list, 0), R.id.comment_count));
        assertEquals("16", text(deal.getView(), R.id.comment_count));

        Activity screen = deal.getActivity();
        // Delivers the deal screen's result to the feed with the intent that opened it, so the
        // feed row shows 16 as well.
        shadowOf(main).receiveResult(toDeal, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("16", text(row(main.findViewById(R.id.results), 0), R.id.comment_count));

        // The link in the comment goes through WebHelper: a deal of this site opens in the app.
        TextView content = row(list, 16).findViewById(R.id.comment_content);
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
        // Clicking the span in the new comment's row 16 starts the deal screen for post 19.
        assertEquals(19, openedDealId(screen));
    }

    @Test
    public void aReplyGoesAfterItsParentsRepliesIndented() {
        logIn();
        openNewestDeal();
        // Row 1 is comment 0, whose id is 1; its reply button opens the form with that comment
        // quoted.
        PostCommentActivity form = compose(row(list, 1).findViewById(R.id.comment_reply));
        assertEquals("Booked it, thanks!", text(form.getWindow().getDecorView(), R.id.parent_comment));
        send(form, "Me too");

        ArrayList<?> shown = deal.getCommentsAdapter().getComments();
        // Comment 0 already has replies at indexes 1 and 2, so the new reply goes to index 3 with
        // parent 1, and the comment with id 4 follows at index 4.
        assertEquals("Me too", ((Comment) shown.get(3)).getContent());
        assertEquals(1, ((Comment) shown.get(3)).getParentCommentId());
        assertEquals(4, ((Comment) shown.get(4)).getCommentId());
        // With rows one past the adapter index, row 4 is the new reply, row 1 its parent and row 2
        // an earlier reply: deeper than the parent, level with its sibling.
        assertTrue(indent(4) > indent(1) && indent(4) == indent(2));
    }

    @Test
    public void aCommentSentWhileTheCommentsReloadCountsAndComesWithTheReloadedPage() {
        logIn();
        openNewestDeal();
        PostCommentActivity form = compose(row(list, 0).findViewById(R.id.new_comment));
        ((EditText) form.findViewById(R.id.comment_text)).setText("Still on sale?");
        ((ViewGroup) form.findViewById(R.id.header_button_container)).getChildAt(0).performClick();
        Backend.idleUntil(form::isFinishing);
        // The refresh starts before the form's result arrives, so the count must rise from the
        // result while the comments reload.
        deal.onRefresh();
        shadowOf(deal.getActivity()).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertEquals("16", text(deal.getView(), R.id.comment_count));
        // The wait ends once the reloaded page is in place; its first comment is the same as
        // before.
        Backend.idleUntil(() -> deal.getCommentsAdapter().getComments() != null);
        assertEquals("Booked it, thanks!", ((Comment) deal.getCommentsAdapter().getComments().get(0)).getContent());
    }

    @Test
    public void loggedOutWritingOpensTheLoginScreenAndAnEmptyCommentGetsTheServersFieldError() {
        openNewestDeal();
        row(list, 0).findViewById(R.id.new_comment).performClick();
        // Logged out, the write button starts the login screen and the list carries one footer,
        // which logging in removes.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, list.getFooterViewsCount());

        logIn();
        assertEquals(0, list.getFooterViewsCount());
        PostCommentActivity form = compose(row(list, 0).findViewById(R.id.new_comment));
        ((ViewGroup) form.findViewById(R.id.header_button_container)).getChildAt(0).performClick();
        Backend.idleUntil(() -> form.findViewById(R.id.error_message_container).getVisibility() == View.VISIBLE);
        assertEquals("Please write something first.", text(form.getWindow().getDecorView(), R.id.error_message));
        assertEquals(11, deal.getCommentsAdapter().getComments().size());
    }

    @Test
    public void aCommentAnsweredAfterItsFormClosedLeavesTheDealAsItWas() {
        logIn();
        openNewestDeal();
        row(list, 0).findViewById(R.id.new_comment).performClick();
        // Built by hand from the started intent so it can be stopped and destroyed before the
        // server answers.
        ActivityController<PostCommentActivity> form = Robolectric.buildActivity(PostCommentActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ((EditText) form.get().findViewById(R.id.comment_text)).setText("Closed too soon");
        ((ViewGroup) form.get().findViewById(R.id.header_button_container)).getChildAt(0).performClick();
        form.pause().stop().destroy();
        // With the form gone, the analytics log line for a successful comment is what shows the
        // send finished.
        Backend.idleUntil(() -> ShadowLog.getLogsForTag("GoogleAnalytics").stream()
                .anyMatch(log -> log.msg.contains("category=comment") && log.msg.contains("action=success")));
        // No result reached the deal screen, so its count stays 15.
        assertEquals("15", text(deal.getView(), R.id.comment_count));
    }

    private void logIn() {
        CurrentUser.login("anna", "secret123", main);
        // Login completes asynchronously; the wait ends when CurrentUser reports it.
        Backend.idleUntil(CurrentUser::isLoggedIn);
    }

    private void openNewestDeal() {
        click(main.findViewById(R.id.results), 0);
        toDeal = shadowOf(main).getNextStartedActivity();
        deal = FeedSteps.openDeal(toDeal);
        list = deal.getView().findViewById(R.id.post_list);
    }

    private PostCommentActivity compose(View button) {
        button.performClick();
        // follow asserts the intent targets PostCommentActivity, then builds and sets up the form
        // from it.
        return follow(PostCommentActivity.class, shadowOf(main).getNextStartedActivity());
    }

    private void send(PostCommentActivity form, String content) {
        ((EditText) form.findViewById(R.id.comment_text)).setText(content);
        ((ViewGroup) form.findViewById(R.id.header_button_container)).getChildAt(0).performClick();
        // The form finishes after the send; its result is then passed to the deal screen, with the
        // form's own intent as the request.
        Backend.idleUntil(form::isFinishing);
        shadowOf(deal.getActivity()).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    private static int openedDealId(Activity screen) {
        // The deal screen may be started later, so peek waits without taking the intent; getNext
        // then takes it and reads the post extra's id.
        Backend.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return ((Post) shadowOf(screen).getNextStartedActivity().getParcelableExtra("post")).getPostId();
    }

    private int indent(int row) {
        // Left padding of the comment's container is how deep a reply is drawn.
        return row(list, row).findViewById(R.id.comment_container).getPaddingLeft();
    }
}
