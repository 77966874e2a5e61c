/*
 * An IntentService that loads, expands and saves a playlist on its worker thread and reports each
 * outcome as a local broadcast. Every step writes a PlaylistStatus both to a volatile field and to
 * a private SharedPreferences file, so the static helpers can read progress from any
 * ContextWrapper without a service instance. The playlist in use is held in a static field that
 * expand and save read, and that a successful load or expand replaces. Cancel requests arrive
 * through onStartCommand on the main thread and set flags that the worker thread checks around
 * loading and expanding.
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

public class Audioplayer_1595855870_ac545f7b89_PlaylistManager extends IntentService {
    /**
     * onHandleIntent dispatches on these action strings by equality, and onStartCommand also
     * intercepts ACTION_CANCEL.
     */
    private static final String ACTION_LOAD = "id.brirenex.djenakterbaru.Audioplayer_1595855870_ac545f7b89.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND = "id.brirenex.djenakterbaru.Audioplayer_1595855870_ac545f7b89.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE = "id.brirenex.djenakterbaru.Audioplayer_1595855870_ac545f7b89.PlaylistManager.action.SAVE";
    private static final String ACTION_CANCEL = "id.brirenex.djenakterbaru.Audioplayer_1595855870_ac545f7b89.PlaylistManager.action.CANCEL";
    private static final String EXTRA_FILENAME = "id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_MAX_AGE_MILLISECS = "id.brirenex.djenakterbaru.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_PLAYLIST_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_FILES_RES_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "id.brirenex.djenakterbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String EXTRA_STATUS = "id.brirenex.djenakterbaru.PlaylistManager.extra.STATUS";
    /**
     * These broadcasts go only through LocalBroadcastManager, so receivers must register there and
     * not with the Context.
     */
    private static final String BROADCAST_PLAYLIST_LOADED = "id.brirenex.djenakterbaru.Audioplayer_1595855870_ac545f7b89.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_SAVED = "id.brirenex.djenakterbaru.Audioplayer_1595855870_ac545f7b89.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = "id.brirenex.djenakterbaru.Audioplayer_1595855870_ac545f7b89.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_ERROR = "id.brirenex.djenakterbaru.Audioplayer_1595855870_ac545f7b89.PlaylistManager.broadcast.ERROR";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = "id.brirenex.djenakterbaru.Audioplayer_1595855870_ac545f7b89.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String PREFS_NAME = "id.brirenex.djenakterbaru.Audioplayer_1595855870_ac545f7b89.PlaylistManager";
    /**
     * 86400000 ms is 24 hours. It applies only when a load intent has no max-age extra;
     * createLoadIntent passes 0, which skips the staleness check.
     */
    private static final long DEFAULT_MAX_AGE_MILLISECS = 86400000;
    private static final String STATUS_KEY = "STATUS";
    /**
     * Static, so it is shared by every instance and by the static accessors. It is set before each
     * loaded or expanded broadcast is sent.
     */
    private static Playlist currentPlaylist;
    private LocalBroadcastManager broadcastManager;
    /**
     * Written on the worker thread and read from onStartCommand and onDestroy on the main thread.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Mirrors the last value passed to setStatus; broadcastError and broadcastLoadFailure copy its
     * name into EXTRA_STATUS.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set only by a cancel request and not reset afterwards, so later intents handled by the same
     * instance also see it.
     */
    private volatile boolean cancelled;

    /**
     * Shared by the action and broadcast strings, but not by the extra keys, which use a shorter
     * prefix.
     */
    public static String getActionPrefix() {
        return "id.brirenex.djenakterbaru.Audioplayer_1595855870_ac545f7b89.PlaylistManager.";
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * These helpers read the persisted status, not the instance field, so they work from any
     * component.
     */
    static boolean isExpanding(ContextWrapper contextWrapper) {
        return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status;
        status = readStatus(contextWrapper);
        return status == PlaylistStatus.LOADING ||
                status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status;
        status = readStatus(contextWrapper);
        return status == PlaylistStatus.SAVING ||
                status == PlaylistStatus.EXPANDING;
    }

    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        PlaylistStatus status;
        SharedPreferences sharedPreferences;

        status = PlaylistStatus.UNKNOWN;
        sharedPreferences = contextWrapper.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns UNKNOWN when no status was ever stored; Enum.valueOf throws
        // IllegalArgumentException if the stored string is not a constant name.
        return sharedPreferences != null && sharedPreferences.contains(STATUS_KEY) ? PlaylistStatus.valueOf(sharedPreferences.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name())) : status;
    }

    private void saveStatus(String key, PlaylistStatus newStatus) {
        SharedPreferences sharedPreferences;
        SharedPreferences.Editor edit;
        sharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (sharedPreferences != null && (edit = sharedPreferences.edit()) != null) {
            edit.putString(key, newStatus.name());
            // commit writes synchronously, so the status is stored before the caller sends its
            // broadcast.
            edit.commit();
        }
    }

    public Audioplayer_1595855870_ac545f7b89_PlaylistManager() {
        // The name is used for the IntentService worker thread.
        super("Audioplayer_1595855870_ac545f7b89_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Every broadcast helper uses this manager, so it must exist before onHandleIntent runs.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs on the main thread before the intent is queued, so a cancel takes
        // effect while the worker is still busy with an earlier request.
        if (intent != null) {
            if (ACTION_CANCEL.equals(intent.getAction())) {
                cancelled = true;
                if (loader != null) {
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                stopSelf();
            }
        }
        // The cancel intent is still passed on and queued; onHandleIntent then does nothing with
        // it.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // A loader is not cancelled while saving, so an in-progress save is allowed to finish; a
        // running or pending expander is always cancelled.
        if (status != PlaylistStatus.SAVING && loader != null &&
                (loader.isPending() || loader.isRunning())) {
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if (expander != null && (expander.isRunning() || expander.isPending())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action;

        if (intent != null) {
            action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);
                // A missing filename gives an error broadcast with no filename extra, because
                // broadcastError adds it only when non-null.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    Playlist playlist =
                            loadPlaylist(filename, maxAge);
                    // Any of the three cancel signals counts, including an expander left over from
                    // an earlier expand in this instance. A null playlist without a cancel reports
                    // the status loadPlaylist already set, such as STALE or NOT_FOUND.
                    if (!cancelled && (loader == null || !loader.isCancelled()) && (expander == null ||
                            !expander.isCancelled())) {
                        if (playlist != null) {
                            broadcastLoadSuccess(filename,
                                    playlist);
                            return;
                        } else {
                            broadcastLoadFailure(filename);
                            return;
                        }
                    } else {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                        return;
                    }
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                Playlist playlist = getCurrentPlaylist();
                if (playlist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
                String playlistId = playlist.id;
                // Each resource ID defaults to 0, which Resources.getStringArray rejects with
                // NotFoundException, so callers must supply all four.
                int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                String saveFilename = intent.getStringExtra(EXTRA_FILENAME);
                // Only an empty string disables saving. A missing filename (null) still passes
                // this check if the flag is true, and savePlaylist then reports ERROR_SAVING.
                boolean saveAfterExpanding =
                        !"".equals(saveFilename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                Playlist expandedPlaylist;
                // A cancel received before this point returns before any expander is built.
                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlist.id);
                    expandedPlaylist = null;
                    return;
                } else {
                    expandedPlaylist = expandPlaylist(playlist, filesResId, titlesResId,
                            descriptionsResId, trackTypesResId);
                }
                // Cancellation is checked before the result, so a playlist built after a cancel is
                // discarded even if it is non-null.
                if (expander != null && expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                    return;
                } else if (expandedPlaylist != null) {
                    setStatus(PlaylistStatus.EXPANDED);
                    // AudioService is told before the broadcast, and broadcastExpandSuccess also
                    // makes the result the current playlist.
                    AudioService.onPlaylistExpanded(expandedPlaylist);
                    broadcastExpandSuccess(expandedPlaylist);
                    // Saving replaces the EXPANDED status with SAVING and then SAVED or
                    // ERROR_SAVING.
                    if (saveAfterExpanding) {
                        savePlaylist(expandedPlaylist, saveFilename);
                        return;
                    }
                    return;
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                    return;
                }
            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                // A null current playlist or a missing filename ends in ERROR_SAVING.
                savePlaylist(getCurrentPlaylist(),
                        intent.getStringExtra(EXTRA_FILENAME));
                return;
            } else if (ACTION_CANCEL.equals(action)) {
                // Cancellation is handled in onStartCommand.
            }
        }
    }

    /**
     * Returns a playlist only when the loader neither failed nor was cancelled and its timestamp
     * is within maxAge; otherwise it returns null with the status set to describe why.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        PlaylistStatus errorStatus;
        Playlist playlist = null;
        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                // The clock is read before the load, so the time spent loading is not counted in
                // the age.
                long currentTimeMillis = System.currentTimeMillis();
                loader.load(this, filename);
                // If loading was cancelled or failed, this returns null. A cancel leaves the
                // status LOADING, a failure sets ERROR_LOADING.
                if (!loader.isCancelled() && !loader.hasFailed()) {
                    long age = currentTimeMillis - loader.timestamp;
                    // For example, with maxAge 86400000 and a timestamp 90000000 ms earlier, age
                    // 90000000 exceeds maxAge and gives STALE. A timestamp in the future gives a
                    // negative age, which is also stale; a maxAge of 0 or less skips the check.
                    if (maxAge > 0 && (age < 0 || age > maxAge)) {
                        setStatus(PlaylistStatus.STALE);
                        return null;
                    }
                    playlist = loader.getPlaylist(this);
                    setStatus(PlaylistStatus.FRESH);
                    AudioService.onPlaylistLoaded(playlist);
                } else if (loader.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
                return playlist;
            } catch (FileNotFoundException e) {
                errorStatus = PlaylistStatus.NOT_FOUND;
            } catch (IOException e) {
                e.printStackTrace();
                errorStatus = PlaylistStatus.ERROR_LOADING;
            }
            setStatus(errorStatus);
        }
        return playlist;
    }

    static Intent createLoadIntent(Context context, String filename) {
        Intent intent = new Intent(ACTION_LOAD, null, context,
                Audioplayer_1595855870_ac545f7b89_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        // A max age of 0 disables the staleness check, so a playlist is accepted however old it
        // is.
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    private void broadcastLoadSuccess(String filename, Playlist playlist) {
        if (playlist != null) {
            Intent intent = new Intent();
            intent.setAction(BROADCAST_PLAYLIST_LOADED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The playlist is stored before sending, so receivers that call getCurrentPlaylist see
            // the new one.
            setCurrentPlaylist(playlist);
            intent.putExtra(EXTRA_FILENAME, filename);
            intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
            broadcastManager.sendBroadcast(intent);
        }
    }

    private void broadcastLoadFailure(String filename) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The status name tells receivers why nothing was loaded.
        intent.putExtra(EXTRA_STATUS, this.status.name());
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(intent);
    }

    private Playlist expandPlaylist(Playlist playlist, int filesResId, int titlesResId,
                                    int descriptionsResId, int trackTypesResId) {
        Resources resources;
        if (playlist == null) {
            return null;
        }
        resources = getResources();
        if (resources == null) {
            return null;
        }
        // Only the id and name go to the constructor; the other metadata is copied onto the
        // expander below.
        expander = new Playlist.PlaylistExpander(playlist.id, playlist.name);
        if (expander == null) {
            return null;
        }
        String[] files = resources.getStringArray(filesResId);
        String[] titles = resources.getStringArray(titlesResId);
        String[] descriptions = resources.getStringArray(descriptionsResId);
        String[] trackTypes = resources.getStringArray(trackTypesResId);
        expander.author = playlist.author;
        expander.artwork = playlist.artwork;
        expander.description = playlist.description;
        expander.category = playlist.category;
        // The four arrays are passed as read from resources; their lengths are not compared here.
        return expander.addTracks(files, titles, descriptions, trackTypes).build();
    }

    private void broadcastExpandSuccess(Playlist playlist) {
        if (playlist != null) {
            Intent intent = new Intent();
            intent.setAction(BROADCAST_PLAYLIST_EXPANDED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            setCurrentPlaylist(playlist);
            intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
            broadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * A null playlist, a null or empty filename, or an IOException all fall through to
     * ERROR_SAVING and an error broadcast.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            // Replacing the loader with one wrapping this playlist means a cancel or onDestroy
            // acts on this save-time loader; onDestroy leaves it alone while the status is SAVING.
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader == null) {
                return;
            }
            try {
                loader.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                broadcastSaved(filename);
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    private void broadcastSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(intent);
    }

    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, this.status.name());
        // The filename and playlist id extras are added only when known, so receivers must handle
        // either being absent.
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Every status change goes to both the field and SharedPreferences, keeping the two in step.
     */
    private void setStatus(PlaylistStatus newStatus) {
        this.status = newStatus;
        saveStatus(STATUS_KEY, newStatus);
    }
}
