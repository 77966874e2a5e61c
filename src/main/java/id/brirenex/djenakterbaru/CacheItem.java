package id.brirenex.djenakterbaru;

/**
 * One entry of an AudioCacheMap: the cached file of a track's url and its download state.
 */
public class CacheItem {

    public enum CacheState { READY, QUEUED, DOWNLOADING, DOWNLOADED, CANCELLED, ERROR }

    /** The track's url, the key of the item in its map. */
    public String url;
    /** The cached file, "" until a download is started. */
    public String path = "";
    public int size;
    /** True once the file has been downloaded in full. */
    public boolean complete;
    public CacheState state = CacheState.READY;

    public CacheItem(String url) {
        this.url = url;
    }

    CacheItem(CacheItem item) {
        this(item.url);
        path = item.path;
        size = item.size;
        complete = item.complete;
        state = item.state;
    }

    /**
     * A new item for no url: READY, incomplete, no path.
     */
    public static CacheItem empty() {
        return new CacheItem("");
    }
}
