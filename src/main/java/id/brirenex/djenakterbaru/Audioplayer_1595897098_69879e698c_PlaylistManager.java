/*
 * Runs playlist load, expand and save requests one at a time on a background worker, driven by
 * intents whose actions and extras are the string constants below. Each step records a
 * PlaylistStatus both in a volatile field and in a private SharedPreferences file, so the static
 * isLoading, isExpanding and isSaving queries can read progress from any component. Results go out
 * as local broadcasts carrying the filename, playlist id or status name. A loaded or expanded
 * playlist becomes the static current playlist, which expand and save then work on, so a load has
 * to succeed before either. A cancel intent is acted on at once in onStartCommand, which flags the
 * running loader or expander.
 */
package id.brirenex.djenakterbaru;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1595897098_69879e698c_PlaylistManager extends IntentService {
    /**
     * Built through a static method call, which Java allows in a static initializer; every action
     * and broadcast name below is this prefix plus a suffix, so receivers have to match against
     * these constants.
     */
    private static final String ACTION_PREFIX = getActionPrefix();
    /**
     * Playlist load action.
     */
    private static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD"; /**
     * Playlist expand action.
     */
    private static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
    /**
     * Playlist save action.
     */
    private static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
    /**
     * Playlist cancel action.
     */
    private static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";
    /**
     * Playlist loaded broadcast.
     */
    static final String ACTION_PLAYLIST_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_LOADED";
    /**
     * Playlist not loaded broadcast.
     */
    static final String ACTION_PLAYLIST_NOT_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
    /**
     * Playlist expanded broadcast.
     */
    static final String ACTION_PLAYLIST_EXPANDED = ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";
    /**
     * Playlist saved broadcast.
     */
    static final String ACTION_PLAYLIST_SAVED  = ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";
    /**
     * Playlist error broadcast.
     */
    static final String ACTION_ERROR = ACTION_PREFIX + "broadcast.ERROR";
    /**
     * Extra keys use this shorter package-level prefix rather than the action prefix.
     */
    private static final String EXTRA_PREFIX = "id.brirenex.djenakterbaru.";
    /**
     * Playlist filename extra.
     */
    static final String FILENAME = EXTRA_PREFIX + "PlaylistManager.extra.FILENAME";
    /**
     * Playlist status extra.
     */
    static final String STATUS = EXTRA_PREFIX + "PlaylistManager.extra.STATUS";
    /**
     * The playlist id
     */
    static final String PLAYLIST_ID = EXTRA_PREFIX + "PlaylistManager.extra.PLAYLIST_ID";
    /**
     * The files string array resource id.
     */
    private static final String FILES_RES_ID = EXTRA_PREFIX + "PlaylistManager.extra.FILES_RES_ID";
    /**
     * The titles string array resource id.
     */
    private static final String TITLES_RES_ID = EXTRA_PREFIX + "PlaylistManager.extra.TITLES_RES_ID";
    /**
     * The descriptions string array resource id.
     */
    private static final String DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    /**
     * The track types string array resource id.
     */
    private static final String TRACK_TYPES_RES_ID = EXTRA_PREFIX + "PlaylistManager.extra.TRACK_TYPES_RES_ID";
    /**
     * Playlist maximum age extra.
     */
    private static final String MAX_AGE_MILLISECONDS = EXTRA_PREFIX + "PlaylistManager.extra.MAX_AGE_MILLISECS";
    /**
     * Flag set to true after expansion for automatic save.
     */
    private static final String SAVE_AFTER_EXPANSION = EXTRA_PREFIX + "PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    /**
     * The default maximum age of playlist in milliseconds. Defaults to one day (60 seconds x 60
     * minutes x 24 hours x 1000 milliseconds).
     */
    private static final long DEFAULT_MAX_AGE_MILLISECONDS = 60 * 60 * 24 * 1000;
    /**
     * The playlist status SharedPreference file name.
     */
    private static final String PREFERENCES_FILENAME = "id.brirenex.djenakterbaru.Audioplayer_1595897098_69879e698c.PlaylistManager";
    /**
     * The playlist loaded or being loaded.
     */
    private static Playlist currentPlaylist = null;
    /**
     * Broadcast manager for cross component communication.
     */
    private LocalBroadcastManager broadcastManager;
    /**
     * True once a cancel action has been received.
     */
    private volatile boolean cancelled;
    /**
     * Status of the latest playlist operation.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * The playlist loader wrapper.
     */
    private volatile Playlist.PlaylistLoader loader;
    /**
     * The expander wrapper.
     */
    private volatile Playlist.PlaylistExpander expander;

    /**
     * Constructor.
     */
    public Audioplayer_1595897098_69879e698c_PlaylistManager() {
        // The name passed to IntentService labels its worker thread.
        super(Audioplayer_1595897098_69879e698c_PlaylistManager.class.getSimpleName());
    }
    /**
     * Builds an explicit ACTION_LOAD intent; starting it with startService queues a load of the
     * given file.
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1595897098_69879e698c_PlaylistManager.class);
        intent.putExtra(FILENAME, filename);
        // A maximum age of 0 accepts a saved playlist of any age.
        intent.putExtra(MAX_AGE_MILLISECONDS, 0L);
        return intent;
    }

    /**
     * Returns null when the playlist is stale, not found, cancelled or failed, or when an I/O
     * error occurs. A cancel without an exception leaves the status at whatever it was before,
     * normally LOADING; a failure without one sets ERROR_LOADING.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        // Kept in a field rather than a local so onStartCommand and onDestroy, which run on the
        // main thread, can mark this load cancelled while load() is still working.
        loader = new Playlist.PlaylistLoader();
        Playlist playlist = null;
        if (loader != null) {
            try {
                // Captured before load() so the age is measured from when loading began, not from
                // when it finished.
                long now = System.currentTimeMillis();
                loader.load(this, filename);
                if (!loader.isCancelled()) {
                    if (!loader.hasFailed()) {
                        // Age of the saved playlist; for example, a playlist saved at 1,000 with
                        // now at 86,401,000 gives 86,400,000 ms, which is exactly one day.
                        long actual = now - loader.timestamp;
                        // With maxAge 86,400,000 the example above is still accepted, because only
                        // ages strictly greater count as stale; a negative age, meaning a save
                        // time later than now, is also stale. A maxAge of 0 or less skips this
                        // check.
                        if (maxAge > 0 && (actual < 0 || actual > maxAge)) {
                            setStatus(PlaylistStatus.STALE);
                            return null;
                        }
                        playlist = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // AudioService learns of the playlist here, before onHandleIntent sends
                        // any broadcast about it.
                        AudioService.onPlaylistLoaded(playlist);
                    } else {
                        // The loader finished without an exception but reported failure.
                        setStatus(PlaylistStatus.ERROR_LOADING);
                    }
                }
            } catch (FileNotFoundException fileNotFoundException) {
                // FileNotFoundException is a subclass of IOException, so it has to be caught first
                // to report NOT_FOUND rather than ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException ioException) {
                ioException.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }
    /**
     * Reads the persisted status, so it reflects the last setStatus of any instance, not only a
     * live one, and gives UNKNOWN if nothing was ever stored. Enum valueOf throws
     * IllegalArgumentException if the stored string is not a PlaylistStatus name.
     */
    static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
        PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;
        SharedPreferences preferences = contextWrapper.getSharedPreferences(PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        if (preferences != null && preferences.contains("STATUS")) {
            String status = preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name());
            playlistStatus = PlaylistStatus.valueOf(status);
        }
        return playlistStatus;
    }
    public static String getActionPrefix() {
        return "id.brirenex.djenakterbaru.Audioplayer_1595897098_69879e698c.PlaylistManager.";
    }
    /**
     * Static, so the playlist outlives each service instance and is shared with any caller in the
     * process.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }
    /**
     * A null playlist, or a null or empty filename, fails at once with ERROR_SAVING and an error
     * broadcast. Otherwise the status goes to SAVING and then either to SAVED with a saved
     * broadcast, or to ERROR_SAVING with an error broadcast when an IOException is thrown.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        } else {
            setStatus(PlaylistStatus.SAVING);
            // Replaces the loader field, so a later cancel targets this save's loader; onDestroy
            // skips cancelling it while the status is SAVING.
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader == null) return;
            try {
                loader.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(filename);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_SAVING);
                broadcastError(filename, null);
            }
        }
    }
    /**
     * Every status change goes through here so that the field, read by broadcasts and onDestroy,
     * matches the stored copy read by getStatus.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        saveStatus("STATUS", status);
    }
    private void broadcastPlaylistSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction(ACTION_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(FILENAME, filename);
        broadcastManager.sendBroadcast(intent);
    }
    /**
     * commit writes synchronously on the worker thread, so the stored status is on disk before the
     * next step runs.
     */
    private void saveStatus(String key, PlaylistStatus status) {
        SharedPreferences preferences = getSharedPreferences(PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                editor.commit();
            }
        }
    }
    /**
     * STATUS carries the status set just before the call, which tells receivers which operation
     * failed and why; the filename and playlist id are added only when they are non-null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(ACTION_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(STATUS, status.name());
        if (filename != null) {
            intent.putExtra(FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(PLAYLIST_ID, playlistId);
        }
        broadcastManager.sendBroadcast(intent);
    }
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }
    static boolean isExpanding(ContextWrapper contextWrapper) {
        return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }
    /**
     * EXPANDING counts as loading as well as being its own state.
     */
    static boolean isLoading(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * EXPANDING also counts as saving, since an expand can end by saving.
     */
    static boolean isSaving(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created here, before any intent reaches onHandleIntent, because every broadcast helper
        // uses it.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }
    @Override
    public void onDestroy() {
        // A pending or running loader is marked cancelled unless the status shows a save in
        // progress; a pending or running expander is always cancelled.
        if (status != PlaylistStatus.SAVING) {
            if (loader != null) {
                if (loader.isPending() || loader.isRunning()) {
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
            }
        }
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // IntentService queues intents and handles them one by one on its worker, so a queued
        // cancel would arrive only after the work it targets. It is therefore handled here on the
        // main thread as soon as it is delivered.
        if (intent != null && Audioplayer_1595897098_69879e698c_PlaylistManager.ACTION_CANCEL.equals(intent.getAction())) {
            // Stays true for the life of this instance, so later loads and expands handled by it
            // report as cancelled.
            cancelled = true;
            if (loader != null) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }
            stopSelf();
        }
        // The cancel intent is still passed on and queued; its branch in onHandleIntent does
        // nothing.
        return super.onStartCommand(intent, flags, startId);
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            Playlist playlist = null;
            String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // Set before any checks so isLoading reports true while the request is being
                // handled.
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra(FILENAME);
                // Intents without this extra fall back to one day; createLoadIntent always sets 0,
                // which disables the age check.
                long maxAge = intent.getLongExtra(MAX_AGE_MILLISECONDS,
                    DEFAULT_MAX_AGE_MILLISECONDS);
                boolean nullFilename = filename == null;
                boolean emptyFilename = "".equals(filename);

                if (nullFilename || emptyFilename) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    playlist = loadPlaylist(filename, maxAge);

                    // If the service flag, this load's loader or the last expander is cancelled,
                    // the result becomes CANCELLED_LOADING, even when a playlist was returned.
                    boolean expanderCancelled = expander != null && expander.isCancelled();
                    boolean loaderCancelled = loader != null && loader.isCancelled();
                    boolean neitherCancelled = !loaderCancelled && !expanderCancelled;

                    if(!cancelled && neitherCancelled){

                        if (playlist != null) {
                            Intent playlistLoadedIntent = new Intent();
                            playlistLoadedIntent.setAction(ACTION_PLAYLIST_LOADED);
                            playlistLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Stored before the broadcast so a receiver that calls
                            // getCurrentPlaylist sees the new playlist.
                            setCurrentPlaylist(playlist);
                            playlistLoadedIntent.putExtra(FILENAME, filename);
                            playlistLoadedIntent.putExtra(PLAYLIST_ID, playlist.id);
                            broadcastManager.sendBroadcast(playlistLoadedIntent);
                        } else {
                            // STATUS here tells receivers why the load failed: STALE, NOT_FOUND
                            // or ERROR_LOADING.
                            Intent notLoadedIntent = new Intent();
                            notLoadedIntent.setAction(ACTION_PLAYLIST_NOT_LOADED);
                            notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            notLoadedIntent.putExtra(STATUS, status.name());
                            notLoadedIntent.putExtra(FILENAME, filename);
                            broadcastManager.sendBroadcast(notLoadedIntent);
                        }

                    }else {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                }

            } else if (Audioplayer_1595897098_69879e698c_PlaylistManager.ACTION_EXPAND.equals(action)) {
                // Expansion rebuilds the current playlist from four parallel string-array
                // resources whose ids come from the intent extras.
                setStatus(PlaylistStatus.EXPANDING);
                String playlistId = null;
                // Read once into a local so the whole expansion uses one playlist even if the
                // static field changes in the meantime.
                Playlist current = currentPlaylist;
                boolean playlistNull = current == null;
                if (!playlistNull) {
                    playlistId = current.id;
                    // Missing ids default to 0, and getStringArray throws
                    // Resources.NotFoundException for an id it cannot resolve, so senders have to
                    // supply all four.
                    int songsResId = intent.getIntExtra(FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(TITLES_RES_ID, 0);
                    int descriptionsResId = intent.getIntExtra(DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(TRACK_TYPES_RES_ID, 0);
                    String filename = intent.getStringExtra(FILENAME);
                    boolean emptyFilename = "".equals(filename);
                    boolean saveRequested = intent.getBooleanExtra(SAVE_AFTER_EXPANSION, false);
                    // A null filename does not count as empty, so with the flag set a save is
                    // still attempted and savePlaylist ends it with ERROR_SAVING; an empty
                    // filename skips the save.
                    boolean saveAfterExpansion = !emptyFilename && saveRequested;
                    // A cancel that arrived before this point ends the expansion before any
                    // resources are read.
                    boolean exit = cancelled;
                    if (exit) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, current.id);
                        return;
                    } else if (current != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            // Stored in the field so a cancel on the main thread can reach it
                            // while tracks are being added.
                            expander = new Playlist.PlaylistExpander(current.id, current.title);
                            if (expander != null) {
                                String[] songs = resources.getStringArray(songsResId);
                                String[] titles = resources.getStringArray(titlesResId);
                                String[] descriptions = resources.getStringArray(descriptionsResId);
                                String[] trackTypes = resources.getStringArray(trackTypesResId);
                                // Playlist-level metadata is carried over, and only the tracks
                                // come from the resources.
                                expander.description = current.description;
                                expander.album = current.album;
                                expander.artist = current.artist;
                                expander.artwork = current.artwork;
                                playlist = expander.addTracks(songs, titles, descriptions, trackTypes)
                                        .build();
                            }
                        }
                    }
                    // A cancel takes precedence over a playlist that was built.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (playlist != null) {
                        // The order is status, then AudioService, then current playlist and
                        // broadcast, then the optional save; when a save follows, the final stored
                        // status is SAVED or ERROR_SAVING.
                        setStatus(PlaylistStatus.EXPANDED);
                        AudioService.onPlaylistExpanded(playlist);
                        if (playlist != null) {
                            Intent expandedIntent = new Intent();
                            expandedIntent.setAction(ACTION_PLAYLIST_EXPANDED);
                            expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            setCurrentPlaylist(playlist);
                            expandedIntent.putExtra(PLAYLIST_ID, playlist.id);
                            broadcastManager.sendBroadcast(expandedIntent);
                        }
                        if (saveAfterExpansion) {
                            savePlaylist(playlist, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    // There is no current playlist to expand, and playlistId is still null here.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }

            }else if(ACTION_SAVE.equals(action)){
                // savePlaylist replaces this with ERROR_SAVING if there is no current playlist or
                // no filename.
                setStatus(PlaylistStatus.SAVING);
                String filename = intent.getStringExtra(FILENAME);
                this.savePlaylist(currentPlaylist, filename);
            }else if(ACTION_CANCEL.equals(action)){
                // Cancelling is handled in onStartCommand.
            }
        }
    }
}
