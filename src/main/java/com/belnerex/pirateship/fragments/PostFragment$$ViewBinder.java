/*
 * Connects eight PostFragment fields to views found by id in a source object (a view or activity,
 * depending on the Finder), and clears them again on unbind. Each lookup is required, so a missing
 * id fails at bind time instead of leaving a null field. Each castView call converts the found
 * View to the field's declared type, such as SwipeRefreshLayout or WebView. The quoted description
 * names the field in any error message. unbind nulls the same eight fields, so the fragment holds
 * no references to views after its view is destroyed.
 */
package com.belnerex.pirateship.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.belnerex.pirateship.R;

/**
 * This code is generated and should not be modified!
 */
public class PostFragment$$ViewBinder<T extends com.belnerex.pirateship.fragments.PostFragment>
    implements ButterKnife.ViewBinder<T> {
  /**
   * Runs each lookup and cast in field order, reusing one local variable. The first missing or
   * mistyped view throws, so fields after it stay unassigned.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.post_pull_to_refresh, "field 'pullToRefresh'");
    target.pullToRefresh = finder.castView(view, R.id.post_pull_to_refresh, "field 'pullToRefresh'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.post_date, "field 'postDate'");
    target.postDate = finder.castView(view, R.id.post_date, "field 'postDate'");
    view = finder.findRequiredView(source, R.id.post_content, "field 'postContent'");
    target.postContent = finder.castView(view, R.id.post_content, "field 'postContent'");
    view = finder.findRequiredView(source, R.id.error, "field 'error'");
    target.error = finder.castView(view, R.id.error, "field 'error'");
    view = finder.findRequiredView(source, R.id.category, "field 'category'");
    target.category = finder.castView(view, R.id.category, "field 'category'");
    view = finder.findRequiredView(source, R.id.comment_count, "field 'commentCount'");
    target.commentCount = finder.castView(view, R.id.comment_count, "field 'commentCount'");
    view = finder.findRequiredView(source, R.id.share, "field 'shareButton'");
    target.shareButton = finder.castView(view, R.id.share, "field 'shareButton'");
  }

  /**
   * Mirrors bind field for field. A field added to bind must also be cleared here.
   */
  @Override public void unbind(T target) {
    target.pullToRefresh = null;
    target.title = null;
    target.postDate = null;
    target.postContent = null;
    target.error = null;
    target.category = null;
    target.commentCount = null;
    target.shareButton = null;
  }
}
