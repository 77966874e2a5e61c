package id.brirenex.djenakterbaru;

import android.content.Context;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The items of one cache file: track url to CacheItem, at most maxSize of them. When a new item
 * pushes the least recently used one out, that item's file is deleted in the background and the
 * outcome reported to deleteListener. A state change is reported to statusListener. Safe to use
 * from several threads; the listeners are called on the thread that made the change.
 */
public class AudioCacheMap {

    public interface DeleteListener {
        /** On the main thread. fromUri is the item's url, filePath its file. */
        void onDelete(String fromUri, String filePath, boolean success);
    }

    /**
     * Stands for "no map"; nothing is ever put into it.
     */
    public static final AudioCacheMap EMPTY = new AudioCacheMap(0, null);

    private static String directory = "";

    public volatile AudioCacheApi.StatusListener statusListener;
    public volatile DeleteListener deleteListener;

    private final int maxSize;
    private final LinkedHashMap<String, CacheItem> items;

    public AudioCacheMap(int maxSize, DeleteListener deleteListener) {
        this.maxSize = maxSize;
        this.deleteListener = deleteListener;
        this.items = new LinkedHashMap<String, CacheItem>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, CacheItem> eldest) {
                if (size() <= AudioCacheMap.this.maxSize)
                    return false;
                deleteFile(eldest.getValue());
                return true;
            }
        };
    }

    /**
     * Downloaded files go to the "audio_cache" folder of the app's private files.
     */
    static void init(Context context) {
        directory = new File(context.getFilesDir(), "audio_cache").getAbsolutePath();
    }

    private void deleteFile(final CacheItem item) {
        final String path = item.path;
        if (path.length() > 0 && new File(path).exists()) {
            new FileDeleteTask(new FileDeleteTask.FileDeleteCallback() {
                @Override
                public void onResult(boolean success) {
                    DeleteListener listener = deleteListener;
                    if (listener != null)
                        listener.onDelete(item.url, path, success);
                }
            }).execute(path);
        }
    }

    /** The item of uri, added when missing; the caller holds the lock. */
    private CacheItem item(String uri) {
        CacheItem item = items.get(uri);
        if (item == null) {
            item = new CacheItem(uri);
            items.put(uri, item);
        }
        return item;
    }

    public synchronized void setComplete(String uri, boolean complete) {
        item(uri).complete = complete;
    }

    public synchronized void setSize(String uri, int size) {
        item(uri).size = size;
    }

    public synchronized void setPath(String uri, String path) {
        item(uri).path = path != null ? path : "";
    }

    public void setState(String uri, CacheItem.CacheState state) {
        boolean changed;
        synchronized (this) {
            CacheItem item = item(uri);
            changed = item.state != state;
            item.state = state;
        }
        AudioCacheApi.StatusListener listener = statusListener;
        if (changed && listener != null)
            listener.onStatusChanged(uri, state);
    }

    public void setSizeAndState(String uri, int size, CacheItem.CacheState state) {
        setSize(uri, size);
        setState(uri, state);
    }

    /**
     * True when the map holds an item for uri, whatever its state or path.
     */
    public synchronized boolean hasCache(String uri) {
        return items.containsKey(uri);
    }

    /**
     * True when uri is in this map. The service's receivers use it to apply a download result to
     * a map other than the one the download started in.
     */
    public synchronized boolean isCached(String uri) {
        return items.containsKey(uri);
    }

    /** READY for an uri not in the map. */
    public synchronized CacheItem.CacheState getState(String uri) {
        CacheItem item = items.get(uri);
        return item != null ? item.state : CacheItem.CacheState.READY;
    }

    /** CacheItem.empty() for an uri not in the map. */
    public synchronized CacheItem getItem(String uri) {
        CacheItem item = items.get(uri);
        return item != null ? item : CacheItem.empty();
    }

    /** "" for an uri not in the map or without a file yet. */
    public synchronized String getPath(String uri) {
        CacheItem item = items.get(uri);
        return item != null ? item.path : "";
    }

    /**
     * The cached file as a file: url, to play from, once it is complete; "" before.
     */
    public synchronized String getUrl(String uri) {
        CacheItem item = items.get(uri);
        return item != null && item.complete && item.path.length() > 0 ?
                Uri.fromFile(new File(item.path)).toString() : "";
    }

    public String getDirectory() {
        return directory;
    }

    /**
     * A file in getDirectory() for uri: a hash of the uri, then its last path segment, e.g.
     * ".../audio_cache/1a2b3c4d_song.mp3".
     */
    public String createPath(String uri) {
        String name = Uri.parse(uri).getLastPathSegment();
        name = name != null ? name.replaceAll("[^A-Za-z0-9._-]", "_") : "";
        return new File(directory, Integer.toHexString(uri.hashCode()) + "_" + name).getAbsolutePath();
    }

    /**
     * Copies every item of other into this map; other's item wins where both have the uri.
     */
    public void mergeFrom(AudioCacheMap other) {
        List<CacheItem> copies = other.copyItems();
        synchronized (this) {
            for (CacheItem item : copies)
                items.put(item.url, item);
        }
    }

    private synchronized List<CacheItem> copyItems() {
        List<CacheItem> copies = new ArrayList<CacheItem>(items.size());
        for (CacheItem item : items.values())
            copies.add(new CacheItem(item));
        return copies;
    }

    /**
     * Writes the items (least recently used first) as JSON, through a temporary file renamed over
     * file, so a reader never sees half a file.
     */
    void write(File file) throws IOException, JSONException {
        JSONArray array = new JSONArray();
        for (CacheItem item : copyItems()) {
            array.put(new JSONObject()
                    .put("url", item.url)
                    .put("path", item.path)
                    .put("size", item.size)
                    .put("complete", item.complete)
                    .put("state", item.state.name()));
        }
        byte[] data = new JSONObject().put("items", array).toString().getBytes("UTF-8");
        synchronized (AudioCacheMap.class) {
            File temp = new File(file.getPath() + ".tmp");
            FileOutputStream out = new FileOutputStream(temp);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            if (!temp.renameTo(file))
                throw new IOException("Unable to write " + file);
        }
    }

    /**
     * A new map (no listeners, the service's default size) of the items written to file.
     */
    static AudioCacheMap read(File file) throws IOException, JSONException {
        byte[] data = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(data);
        } finally {
            in.close();
        }
        JSONArray array = new JSONObject(new String(data, "UTF-8")).getJSONArray("items");
        AudioCacheMap map = new AudioCacheMap(AudioCacheService.getDefaultCacheSize(), null);
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            CacheItem item = new CacheItem(json.getString("url"));
            item.path = json.optString("path", "");
            item.size = json.optInt("size");
            item.complete = json.optBoolean("complete");
            item.state = CacheItem.CacheState.valueOf(json.getString("state"));
            map.items.put(item.url, item);
        }
        return map;
    }
}
