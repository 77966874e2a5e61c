package id.brirenex.djenakterbaru;

import android.app.PendingIntent;

/**
 * The calls AudioCacheService offers to a bound client (see ServiceBinder). Items are keyed by the
 * track's url (fromUri). Results arrive as the service's AudioCache broadcasts.
 */
public interface AudioCacheApi {

    interface StatusListener {
        void onStatusChanged(String key, CacheItem.CacheState status);
    }

    /** Makes the named cache file the current one (saving the current file first). */
    void switchCache(String filename);

    /** Merges the named cache file into the current cache, then deletes that file. */
    void mergeAndDeleteCache(String filename);

    void setItemComplete(String fromUri, boolean full);

    void setItemState(String fromUri, CacheItem.CacheState cacheState);

    void setItemSize(String fromUri, int size);

    void setItemSizeAndState(String fromUri, int size, CacheItem.CacheState cacheState);

    /** Downloads fromUri into the cache; false when it cannot be started (offline, empty uri). */
    boolean startDownload(String fromUri, boolean overwrite, boolean autoplay, PendingIntent playIntent);

    boolean download(String fromUri);

    void cancelDownload(String fromUri);

    /** Deletes the cached file of fromUri; the item stays, READY and incomplete. */
    boolean deleteCache(String fromUri);

    String getCacheDirectory();

    CacheItem getCacheItem(String fromUri);

    boolean isCached(String fromUri);

    boolean hasCache(String fromUri);

    String getCachePath(String fromUri);

    String getCacheUrl(String fromUri);
}
