package com.ellelia.cache;

/**
 * CacheID is optionally used to track objects saved to caches.  There is no
 * strong conneciton between CacheID and the Cache.
 */
public interface CacheID
{
    /**
     * The offset into the Cache file of this CacheID.
     * @return the offset
     */
    long getOffset();
    
    /**
     * The block size of the file at this CacheID.
     * @return the size
     */
    int getSize();
}
