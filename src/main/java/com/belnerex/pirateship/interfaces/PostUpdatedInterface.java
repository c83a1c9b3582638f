package com.belnerex.pirateship.interfaces;

import com.belnerex.pirateship.rest.models.Post;

/**
 * An interface for passing POST update events up to an activity - used to maintain consistent info across
 * multiple views of the same POST object across the application
 */
public interface PostUpdatedInterface {

    /**
     * POST has been updated and the operation is complete and server-side version of the Object is updated
     *
     * @param post POST Object that has been updated (Liked, etc)
     */
    public void updatePost(Post post);
}
