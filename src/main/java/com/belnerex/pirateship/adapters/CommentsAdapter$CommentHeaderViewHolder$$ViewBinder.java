/*
 * Binds a comment-header holder to its layout through ButterKnife. bind finds the count text and
 * the new-comment button by id, fails with the quoted field name if either is missing, and casts
 * each into the holder's field; unbind clears both references.
 */
package com.belnerex.pirateship.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.belnerex.pirateship.R;

public class CommentsAdapter$CommentHeaderViewHolder$$ViewBinder<T extends CommentsAdapter.CommentHeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.comment_count, "field 'commentCount'");
    target.commentCount = finder.castView(view, R.id.comment_count, "field 'commentCount'");
    view = finder.findRequiredView(source, R.id.new_comment, "field 'newComment'");
    target.newComment = finder.castView(view, R.id.new_comment, "field 'newComment'");
  }

  @Override public void unbind(T target) {
    target.commentCount = null;
    target.newComment = null;
  }
}
