/*
 * Connects a PostCommentFragment to its inflated layout. bind finds each view by id, stores it in
 * the fragment's field and hooks click handlers onto the comment area and the optional back
 * button, and unbind sets those fields back to null. The title and header button container are
 * looked up as optional, so they stay null in a layout without them. The back button listener is
 * attached only when that view exists.
 */
package com.belnerex.pirateship.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belnerex.pirateship.R;

public class PostCommentFragment$$ViewBinder<T extends com.belnerex.pirateship.fragments.PostCommentFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Required lookups throw an error naming the field if the layout lacks the id, so a mismatched
    // layout fails at bind time.
    view = finder.findRequiredView(source, R.id.parent_comment_container, "field 'parentCommentContainer'");
    target.parentCommentContainer = finder.castView(view, R.id.parent_comment_container, "field 'parentCommentContainer'");
    view = finder.findRequiredView(source, R.id.parent_comment, "field 'parentCommentTextView'");
    target.parentCommentTextView = finder.castView(view, R.id.parent_comment, "field 'parentCommentTextView'");
    view = finder.findRequiredView(source, R.id.comment_text, "field 'newCommentText'");
    target.newCommentText = finder.castView(view, R.id.comment_text, "field 'newCommentText'");
    view = finder.findRequiredView(source, R.id.error_message_container, "field 'errorBubble'");
    target.errorBubble = finder.castView(view, R.id.error_message_container, "field 'errorBubble'");
    view = finder.findRequiredView(source, R.id.error_message, "field 'errorMessage'");
    target.errorMessage = finder.castView(view, R.id.error_message, "field 'errorMessage'");
    view = finder.findOptionalView(source, R.id.title, null);
    target.modalTitle = finder.castView(view, R.id.title, "field 'modalTitle'");
    view = finder.findOptionalView(source, R.id.header_button_container, null);
    target.headerButtonContainer = finder.castView(view, R.id.header_button_container, "field 'headerButtonContainer'");
    // This container is bound only for its click handler, so no field holds it and unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.post_comment_container, "method 'focusOnInputText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.focusOnInputText();
      }
    });
    view = finder.findOptionalView(source, R.id.back_button, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.closeModal();
        }
      });
    }
  }

  @Override public void unbind(T target) {
    target.parentCommentContainer = null;
    target.parentCommentTextView = null;
    target.newCommentText = null;
    target.errorBubble = null;
    target.errorMessage = null;
    target.modalTitle = null;
    target.headerButtonContainer = null;
  }
}
