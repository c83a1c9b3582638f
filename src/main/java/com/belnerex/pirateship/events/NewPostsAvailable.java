/*
 * Event holding a count of posts, set once in the constructor.
 */
package com.belnerex.pirateship.events;

public class NewPostsAvailable extends Base {
    protected int count;

    public NewPostsAvailable(int count) {
        this.count= count;
    }

    public int getCount() {
        return count;
    }
}
