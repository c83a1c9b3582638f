/*
 * Event wrapping a single Comment, which the constructor stores and getComment returns unchanged.
 */
package com.belnerex.pirateship.events;

import com.belnerex.pirateship.rest.models.Comment;

public class NewCommentPosted extends Base {
    protected Comment comment;

    public NewCommentPosted(Comment comment) {
        this.comment = comment;
    }

    public Comment getComment() {
        return comment;
    }
}
