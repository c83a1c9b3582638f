// Stand-in for the object cache library (com.iainconnor.objectcache), which no registry serves:
// only the members this app calls.
package com.iainconnor.objectcache;

/**
 * What CacheManager.get returns for an expired entry that was put with soft expiry: the stale
 * object, marked so the caller knows to refresh it.
 */
public class SoftCachedObject<T> {

    private final T object;

    public SoftCachedObject(T object) {
        this.object = object;
    }

    public T getObject() {
        return object;
    }
}
