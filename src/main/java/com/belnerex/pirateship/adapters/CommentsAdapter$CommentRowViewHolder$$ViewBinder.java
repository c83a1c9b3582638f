/*
 * Connects a comment-row holder to its views through ButterKnife. bind looks up each of the six
 * ids in the row (avatar, date, username, content, reply button and container), fails with the
 * quoted field name if one is absent, and casts the found view into the matching holder field.
 * unbind sets every one of those fields back to null, so the holder stops referencing the row's
 * views.
 */
package com.belnerex.pirateship.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.belnerex.pirateship.R;

public class CommentsAdapter$CommentRowViewHolder$$ViewBinder<T extends CommentsAdapter.CommentRowViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.comment_avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.comment_avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.comment_date, "field 'date'");
    target.date = finder.castView(view, R.id.comment_date, "field 'date'");
    view = finder.findRequiredView(source, R.id.comment_username, "field 'username'");
    target.username = finder.castView(view, R.id.comment_username, "field 'username'");
    view = finder.findRequiredView(source, R.id.comment_content, "field 'content'");
    target.content = finder.castView(view, R.id.comment_content, "field 'content'");
    view = finder.findRequiredView(source, R.id.comment_reply, "field 'reply'");
    target.reply = finder.castView(view, R.id.comment_reply, "field 'reply'");
    view = finder.findRequiredView(source, R.id.comment_container, "field 'container'");
    target.container = finder.castView(view, R.id.comment_container, "field 'container'");
  }

  @Override public void unbind(T target) {
    target.avatar = null;
    target.date = null;
    target.username = null;
    target.content = null;
    target.reply = null;
    target.container = null;
  }
}
