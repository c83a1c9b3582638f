// Stand-in for the object cache library (com.iainconnor.objectcache), which no registry serves:
// only the members this app calls.
package com.iainconnor.objectcache;

/**
 * Told on the main thread whether CacheManager.putAsync stored its object.
 */
public interface PutCallback {

    void onSuccess();

    void onFailure(Exception e);
}
