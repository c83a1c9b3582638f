/*
 * Callback through which a list of fetched posts is handed to its receiver.
 */
package com.belnerex.pirateship.interfaces;

import com.belnerex.pirateship.rest.models.Post;

import java.util.ArrayList;

public interface OnPostsReceivedInterface {
    void didReceivePosts(ArrayList<Post> posts);
}
