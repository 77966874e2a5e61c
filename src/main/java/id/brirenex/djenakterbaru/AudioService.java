package id.brirenex.djenakterbaru;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Plays the albums' tracks. The static part is the registry of loaded playlists that playback
 * resolves tracks against; the playlist managers fill it from their worker threads.
 */
public class AudioService extends Service {

    /** Loaded playlists by id; written on the managers' worker threads. */
    private static final Map<String, Playlist> playlists = new ConcurrentHashMap<>();

    /** A manager read this playlist from its file: it is registered under its id. */
    static void onPlaylistLoaded(Playlist playlist) {
        if (playlist != null && playlist.id != null)
            playlists.put(playlist.id, playlist);
    }

    /** The parent's tracks are being replaced by an expansion: its entry is dropped. */
    static void onPlaylistExpanded(Playlist parent) {
        if (parent != null && parent.id != null)
            playlists.remove(parent.id);
    }

    /** The loaded playlist registered under this id, or null. */
    static Playlist getPlaylist(String id) {
        return id == null ? null : playlists.get(id);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
