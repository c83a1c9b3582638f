// Stand-in for the object cache library (com.iainconnor.objectcache), which no registry serves:
// only the members this app calls.
package com.iainconnor.objectcache;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The on-disk half of the object cache: strings stored under keys in a size-capped
 * DiskLruCache directory. A different version discards what an earlier version stored.
 */
public class DiskCache {

    private final DiskLruCache diskLruCache;

    public DiskCache(File directory, int appVersion, int maxBytes) throws IOException {
        diskLruCache = DiskLruCache.open(directory, appVersion, 1, maxBytes);
    }

    /**
     * Returns the stored string, or null when there is none.
     */
    String getValue(String key) throws IOException {
        DiskLruCache.Snapshot snapshot = diskLruCache.get(toFileKey(key));
        if (snapshot == null) {
            return null;
        }
        try {
            return snapshot.getString(0);
        } finally {
            snapshot.close();
        }
    }

    void setValue(String key, String value) throws IOException {
        DiskLruCache.Editor editor = diskLruCache.edit(toFileKey(key));
        if (editor == null) {
            throw new IOException("Cache entry " + key + " is being written elsewhere.");
        }
        try {
            editor.set(0, value);
            editor.commit();
        } finally {
            editor.abortUnlessCommitted();
        }
        diskLruCache.flush();
    }

    void remove(String key) throws IOException {
        diskLruCache.remove(toFileKey(key));
        diskLruCache.flush();
    }

    /**
     * DiskLruCache takes only short lower-case keys, so any key is stored under its MD5 in hex.
     */
    private static String toFileKey(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
