package id.brirenex.djenakterbaru;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The album screen every album activity extends: the tracks of the album's playlist (title and
 * description) and what plays. The playlist comes through the album's own playlist manager: LOAD
 * the saved file; when it is not loaded, hand the manager a new playlist and EXPAND it from the
 * album's four arrays, saving it afterwards. A tap plays a track through {@link AudioService}; a
 * tap on the playing track stops it. "Track info" in a track's context menu shows the progress
 * dialog while {@link TrackInfoLoader} reads the track with the album's own listener; the album's
 * helpers then fill the track-info dialog through {@link #setTrackInfoLines}.
 *
 * Downloads go through the bound {@link AudioCacheService}, in the album's own cache file: a
 * track's context menu downloads it, cancels its download or deletes its file, and the list shows
 * each track's cache state from the service's broadcasts. A downloaded track plays, and Track
 * info reads, its cached file.
 *
 * An album gives its identity to the constructor and bridges its manager's static calls in the
 * abstract methods, one line each.
 */
public abstract class AudioplayerBase extends Activity {
    /** The track-info dialog the helpers show. */
    static final int DIALOG_TRACK_INFO = 2;
    /** The progress dialog while the track info loads; the helpers remove it. */
    static final int DIALOG_LOADING = 3;
    private static final int MENU_TRACK_INFO = 1;
    private static final int MENU_DOWNLOAD = 2;
    private static final int MENU_CANCEL_DOWNLOAD = 3;
    private static final int MENU_DELETE_DOWNLOAD = 4;

    /** The managers' extra keys (the same in every manager). */
    private static final String EXTRA = "id.brirenex.djenakterbaru.PlaylistManager.extra.";
    /** The audio cache's broadcasts and extra keys, and its downloader's progress (not relayed by the service). */
    private static final String CACHE = "id.brirenex.djenakterbaru.AudioCache.";
    private static final String CACHE_EXTRA = "id.brirenex.djenakterbaru.extra.";
    private static final String DOWNLOAD_PROGRESS = "id.brirenex.djenakterbaru.FileDownloader.broadcast.PROGRESS";

    private final String albumId;
    private final int titleRes;
    private final Class<?> manager;
    private final int filesRes;
    private final int titlesRes;
    private final int descriptionsRes;
    private final int trackTypesRes;

    private final List<AudioItem> tracks = new ArrayList<>();
    private ListView trackList;
    private TextView nowPlaying;
    private TrackInfoLoader infoLoader;
    private String trackInfoDialogText = "";
    private final List<Map<String, String>> rows = new ArrayList<>();
    private SimpleAdapter adapter;
    /** The bound cache service, null until connected. */
    private AudioCacheApi cache;
    /** The last download progress per track url, in percent. */
    private final Map<String, Integer> progress = new HashMap<>();

    private final ServiceConnection cacheConnection = new ServiceConnection() {
        @Override
        @SuppressWarnings("unchecked")
        public void onServiceConnected(ComponentName name, IBinder binder) {
            cache = ((ServiceBinder<AudioCacheService>) binder).getService();
            cache.switchCache(albumId + ".cache");
            showCacheStates();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            cache = null;
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBroadcast(intent);
        }
    };

    /**
     * @param albumId the album's id, also its playlist's id
     * @param titleRes the album's title
     * @param manager the album's playlist-manager service
     * @param filesRes with titlesRes, descriptionsRes and trackTypesRes: the album's four parallel
     *                 arrays, the playlist is expanded from them
     */
    protected AudioplayerBase(String albumId, int titleRes, Class<?> manager,
            int filesRes, int titlesRes, int descriptionsRes, int trackTypesRes) {
        this.albumId = albumId;
        this.titleRes = titleRes;
        this.manager = manager;
        this.filesRes = filesRes;
        this.titlesRes = titlesRes;
        this.descriptionsRes = descriptionsRes;
        this.trackTypesRes = trackTypesRes;
    }

    /** The manager's action prefix (its static prefix getter). */
    protected abstract String managerActionPrefix();

    /** The manager's LOAD intent for this file (its static load-intent factory). */
    protected abstract Intent managerLoadIntent(String filename);

    /** The manager's current playlist (its static getter). */
    protected abstract Playlist managerPlaylist();

    /** Hands the manager the playlist to expand (its static setter). */
    protected abstract void setManagerPlaylist(Playlist playlist);

    /** The album's own listener for a Track info request, or null when the album has no track info. */
    protected abstract TrackInfoLoader.TrackInfoListener newTrackInfoListener(AudioItem item);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        setTitle(titleRes);
        nowPlaying = findViewById(R.id.now_playing);
        trackList = findViewById(R.id.tracks);
        trackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onTrackClick(position);
            }
        });
        registerForContextMenu(trackList);

        final String prefix = managerActionPrefix();
        final IntentFilter filter = new IntentFilter();
        filter.addAction(prefix + "broadcast.PLAYLIST_LOADED");
        filter.addAction(prefix + "broadcast.PLAYLIST_NOT_LOADED");
        filter.addAction(prefix + "broadcast.PLAYLIST_EXPANDED");
        filter.addAction(prefix + "broadcast.ERROR");
        filter.addAction(AudioService.BROADCAST_PLAYBACK);
        for (String name : new String[] {"STATUS_CHANGE", "DOWNLOADING", "DOWNLOADED", "ALREADY_IN_CACHE",
                "DELETED", "ERROR", "LOADED"})
            filter.addAction(CACHE + "broadcast." + name);
        filter.addAction(DOWNLOAD_PROGRESS);
        // The managers' and the cache's broadcasts carry this category.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        startService(new Intent(CACHE + "action.START", null, this, AudioCacheService.class));
        bindService(new Intent(this, AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);
        startService(managerLoadIntent(playlistFile()));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        unbindService(cacheConnection);
        stopInfoLoader();
        super.onDestroy();
    }

    /** The playlist's file in app-private storage. */
    private String playlistFile() {
        return albumId + ".playlist";
    }

    private void onBroadcast(Intent intent) {
        final String action = intent.getAction();
        final String prefix = managerActionPrefix();
        if ((prefix + "broadcast.PLAYLIST_NOT_LOADED").equals(action)) {
            setManagerPlaylist(new Playlist(albumId, getString(titleRes)));
            startService(new Intent(prefix + "action.EXPAND", null, this, manager)
                    .putExtra(EXTRA + "FILENAME", playlistFile())
                    .putExtra(EXTRA + "FILES_RES_ID", filesRes)
                    .putExtra(EXTRA + "TITLES_RES_ID", titlesRes)
                    .putExtra(EXTRA + "DESCRIPTIONS_RES_ID", descriptionsRes)
                    .putExtra(EXTRA + "TRACK_TYPES_RES_ID", trackTypesRes)
                    .putExtra(EXTRA + "SAVE_AFTER_EXPANDING", true));
        } else if ((prefix + "broadcast.PLAYLIST_LOADED").equals(action)
                || (prefix + "broadcast.PLAYLIST_EXPANDED").equals(action)) {
            showTracks(managerPlaylist());
        } else if ((prefix + "broadcast.ERROR").equals(action)) {
            Toast.makeText(this, getString(R.string.playlist_error, intent.getStringExtra(EXTRA + "STATUS")),
                    Toast.LENGTH_LONG).show();
        } else if (AudioService.BROADCAST_PLAYBACK.equals(action)) {
            showNowPlaying();
        } else {
            final String uri = intent.getStringExtra(CACHE_EXTRA + "FROM_URI");
            final long total = intent.getLongExtra(CACHE_EXTRA + "TOTAL_BYTES", 0);
            if (DOWNLOAD_PROGRESS.equals(action) && total > 0)
                progress.put(uri, (int) (intent.getLongExtra(CACHE_EXTRA + "PROGRESS_BYTES", 0) * 100 / total));
            final String message = intent.getStringExtra(CACHE_EXTRA + "ERROR_MESSAGE");
            // An ERROR without a message (a cache file not found yet, ...) shows no toast.
            if ((CACHE + "broadcast.ERROR").equals(action) && message != null && !message.isEmpty())
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            showCacheStates();
        }
    }

    private void showTracks(Playlist playlist) {
        tracks.clear();
        if (playlist != null)
            tracks.addAll(playlist.tracks);
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[] {"title", "description"}, new int[] {android.R.id.text1, android.R.id.text2});
        showCacheStates();
        trackList.setAdapter(adapter);
        showNowPlaying();
    }

    /** Fills the rows again: each track's title, and its description with its cache state. */
    private void showCacheStates() {
        if (adapter == null)
            return;
        rows.clear();
        for (AudioItem track : tracks) {
            final String state = cacheState(track);
            final Map<String, String> row = new HashMap<>();
            row.put("title", track.title);
            row.put("description", state == null ? track.description
                    : getString(R.string.track_cache_state, track.description, state));
            rows.add(row);
        }
        adapter.notifyDataSetChanged();
    }

    /** The track's cache state as shown, or null when it has none (not downloaded, cancelled). */
    private String cacheState(AudioItem track) {
        if (cache == null)
            return null;
        final CacheItem item = cache.getCacheItem(track.url);
        switch (item.state) {
            case QUEUED:
                return getString(R.string.cache_queued);
            case DOWNLOADING:
                final Integer percent = progress.get(track.url);
                return percent == null ? getString(R.string.status_downloading)
                        : getString(R.string.cache_downloading_progress, percent);
            case ERROR:
                return getString(R.string.cache_error);
            default:
                return item.complete ? getString(R.string.cache_downloaded) : null;
        }
    }

    /** The track's cached file once downloaded, else its URL. */
    private String source(AudioItem track) {
        return cache != null && cache.getCacheItem(track.url).complete ? cache.getCachePath(track.url) : track.url;
    }

    /** The index of this album's track that AudioService plays, or -1. */
    private int playingIndex() {
        final int index = AudioService.getPlayingIndex();
        return albumId.equals(AudioService.getPlayingPlaylistId()) && index < tracks.size() ? index : -1;
    }

    private void showNowPlaying() {
        final int index = playingIndex();
        nowPlaying.setText(index < 0 ? "" : getString(R.string.now_playing, tracks.get(index).title));
    }

    private void onTrackClick(int position) {
        if (position == playingIndex()) {
            startService(new Intent(AudioService.ACTION_STOP, null, this, AudioService.class));
        } else {
            startService(new Intent(AudioService.ACTION_PLAY, null, this, AudioService.class)
                    .putExtra(AudioService.EXTRA_PLAYLIST_ID, albumId)
                    .putExtra(AudioService.EXTRA_TRACK_INDEX, position)
                    .putExtra(AudioService.EXTRA_SOURCE, source(tracks.get(position))));
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        final AudioItem track = tracks.get(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
        if (newTrackInfoListener(track) != null)
            menu.add(0, MENU_TRACK_INFO, 0, R.string.track_info);
        if (cache != null) {
            menu.add(0, MENU_DOWNLOAD, 0, R.string.download);
            menu.add(0, MENU_CANCEL_DOWNLOAD, 0, R.string.cancel_download);
            menu.add(0, MENU_DELETE_DOWNLOAD, 0, R.string.delete_download);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final AudioItem track = tracks.get(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
        switch (item.getItemId()) {
            case MENU_TRACK_INFO:
                stopInfoLoader();
                showDialog(DIALOG_LOADING);
                infoLoader = new TrackInfoLoader(source(track), newTrackInfoListener(track));
                infoLoader.start();
                return true;
            case MENU_DOWNLOAD:
                progress.remove(track.url);
                cache.startDownload(track.url, false, false, null);
                return true;
            case MENU_CANCEL_DOWNLOAD:
                cache.cancelDownload(track.url);
                return true;
            case MENU_DELETE_DOWNLOAD:
                cache.deleteCache(track.url);
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /** Stops the pending track-info request and its progress dialog. */
    protected void stopInfoLoader() {
        if (infoLoader != null) {
            infoLoader.cancel();
            infoLoader = null;
        }
        removeDialog(DIALOG_LOADING);
    }

    /** The lines the track-info dialog shows, in order; empty ones are left out. */
    protected void setTrackInfoLines(String... lines) {
        final StringBuilder message = new StringBuilder();
        for (String line : lines) {
            if (line != null && !line.isEmpty())
                message.append(message.length() > 0 ? "\n" : "").append(line);
        }
        trackInfoDialogText = message.toString();
    }

    /** The next showDialog(DIALOG_TRACK_INFO) builds the track-info dialog afresh from the lines. */
    protected void clearTrackInfoDialog() {
        removeDialog(DIALOG_TRACK_INFO);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == DIALOG_LOADING) {
            final ProgressDialog progress = new ProgressDialog(this);
            progress.setIndeterminate(true);
            progress.setMessage(getString(R.string.track_info_loading));
            return progress;
        }
        if (id == DIALOG_TRACK_INFO) {
            return new AlertDialog.Builder(this)
                    .setTitle(R.string.track_info)
                    .setMessage(trackInfoDialogText)
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }
        return super.onCreateDialog(id);
    }
}
