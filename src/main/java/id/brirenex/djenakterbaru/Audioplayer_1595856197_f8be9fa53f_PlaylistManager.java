/*
 * A background service that loads, expands and saves a playlist, one request at a time. It records
 * its progress as a status in private shared preferences and reports each outcome with a local
 * broadcast. A load reads a file through a PlaylistLoader and can reject it by age. An expand
 * builds a new playlist from the currently held one plus four string-array resources, and can then
 * save it. A save writes the held playlist to a file. The held playlist sits in a static field
 * that successful loads and expands set and that expand and save read. Cancel requests are acted
 * on in onStartCommand, so they reach a loader or expander that is already running.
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

/**
 * Extends IntentService, so onHandleIntent handles queued intents one after another on a worker
 * thread, while onStartCommand and onDestroy run on the main thread.
 */
public class Audioplayer_1595856197_f8be9fa53f_PlaylistManager extends IntentService {

    /**
     * Request actions, matched in onHandleIntent and, for CANCEL, also in onStartCommand.
     */
    private static final String ACTION_LOAD = "id.brirenex.djenakterbaru.Audioplayer_1595856197_f8be9fa53f.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND = "id.brirenex.djenakterbaru.Audioplayer_1595856197_f8be9fa53f.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE = "id.brirenex.djenakterbaru.Audioplayer_1595856197_f8be9fa53f.PlaylistManager.action.SAVE";
    private static final String ACTION_CANCEL = "id.brirenex.djenakterbaru.Audioplayer_1595856197_f8be9fa53f.PlaylistManager.action.CANCEL";

    /**
     * Extra keys for request intents. EXTRA_FILENAME is also put into the saved, loaded,
     * not-loaded and error broadcasts.
     */
    private static final String EXTRA_FILENAME = "id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_MAX_AGE_MILLISECS = "id.brirenex.djenakterbaru.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_FILES_RES_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "id.brirenex.djenakterbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    /**
     * Preferences file holding the status. getPreferencesName returns this name with a trailing
     * dot, which is not the name used to read and write the status here.
     */
    private static final String PLAYLIST_MANAGER_PREFS_NAME = "id.brirenex.djenakterbaru.Audioplayer_1595856197_f8be9fa53f.PlaylistManager";
    private static final String PLAYLIST_MANAGER_PREF_STATUS = "STATUS";

    /**
     * Broadcast actions and extra keys that receivers listen for, so they are public.
     */
    public static final String BROADCAST_PLAYLIST_LOADED = "id.brirenex.djenakterbaru.Audioplayer_1595856197_f8be9fa53f.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = "id.brirenex.djenakterbaru.Audioplayer_1595856197_f8be9fa53f.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_EXPANDED = "id.brirenex.djenakterbaru.Audioplayer_1595856197_f8be9fa53f.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String EXTRA_PLAYLIST_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.PLAYLIST_ID";
    public static final String BROADCAST_PLAYLIST_SAVED = "id.brirenex.djenakterbaru.Audioplayer_1595856197_f8be9fa53f.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String BROADCAST_ERROR = "id.brirenex.djenakterbaru.Audioplayer_1595856197_f8be9fa53f.PlaylistManager.broadcast.ERROR";
    public static final String EXTRA_STATUS = "id.brirenex.djenakterbaru.PlaylistManager.extra.STATUS";

    /**
     * Static, so it outlives each service instance within the process. It is set when a load or
     * expand succeeds, and expand and save read it.
     */
    private static Playlist loadedPlaylist = null;
    /**
     * Volatile because the worker thread writes it and onDestroy reads it on the main thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set by a cancel in onStartCommand and read by the worker thread. Nothing in this class ever
     * resets it to false.
     */
    private volatile boolean cancelled;
    /**
     * The current loader and expander are kept in fields so that onStartCommand and onDestroy can
     * cancel whichever is in progress. Each new request replaces them.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Assigned in onCreate. Every broadcast helper depends on it being set there first.
     */
    private LocalBroadcastManager broadcaster;
    
    public Audioplayer_1595856197_f8be9fa53f_PlaylistManager() {
        super("Audioplayer_1595856197_f8be9fa53f_PlaylistManager");
    }

    private void broadcastPlaylistSaved(String filename) {

        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcaster.sendBroadcast(intent);
    }
    
    /**
     * Sends the current status name so receivers can tell which failure happened, for example
     * ERROR_SAVING or CANCELLED_LOADING. A null filename or playlist id is simply left out of the
     * intent.
     */
    private void broadcastError(String filename, String playlistId) {

        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcaster.sendBroadcast(intent);
    }

    /**
     * Stores the playlist in the static field before broadcasting, so a receiver can fetch it with
     * getLoadedPlaylist. The broadcast itself carries only the id and the filename.
     */
    private void broadcastPlaylistLoaded(Playlist playlist, String filename) {

        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_LOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        loadedPlaylist = playlist;
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
        broadcaster.sendBroadcast(intent);
    }
    
    /**
     * The status extra gives the reason that loadPlaylist recorded, such as STALE, NOT_FOUND or
     * ERROR_LOADING.
     */
    private void broadcastPlaylistNotLoaded(String filename) {

        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcaster.sendBroadcast(intent);
    }

    /**
     * Like broadcastPlaylistLoaded, this replaces the held playlist before sending, so a later
     * save or expand works on the expanded one.
     */
    private void broadcastPlaylistExpanded(Playlist playlist) {

        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_EXPANDED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        loadedPlaylist = playlist;
        intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
        broadcaster.sendBroadcast(intent);
    }

    /**
     * A missing playlist or a null or empty filename is reported as ERROR_SAVING without touching
     * any file. Otherwise a loader wrapping the playlist writes it, and the status becomes SAVED
     * or ERROR_SAVING.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
        else {
            setStatus(PlaylistStatus.SAVING);
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader == null) {
                return;
            }
            try {
                loader.save(this, filename);
                // The status is stored before the broadcast, so a receiver that calls getStatus
                // already sees SAVED.
                setStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(filename);
            } catch (IOException ex) {
                setStatus(PlaylistStatus.ERROR_SAVING);
                broadcastError(filename, null);
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * Returns null on cancel, failure, stale file, missing file or read error. On cancel the
     * status is left as the caller set it. On failure it becomes ERROR_LOADING.
     */
    private Playlist loadPlaylist(String filename, long maxAgeInMillis) {
        Playlist playlist = null;

        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                // The time is taken before the file is read, so the age is measured from the
                // moment the request started.
                long now = System.currentTimeMillis();
                loader.load(this, filename);
                if (loader.isCancelled() || loader.hasFailed()) {
                    if (loader.hasFailed()) {
                        setStatus(PlaylistStatus.ERROR_LOADING);
                    }
                    return playlist;
                }

                // A positive maximum age rejects files that are too old or dated in the future
                long age = now - loader.timestamp;
                // Example: with the default maximum of 86400000 ms (one day), a file stamped
                // 90000000 ms before now has an age of 90000000, which exceeds the maximum, so it
                // is STALE. A maximum of 0 skips this check entirely.
                if (maxAgeInMillis > 0 && (age < 0 || age > maxAgeInMillis)) {
                    setStatus(PlaylistStatus.STALE);
                }
                else {
                    // AudioService hears about the playlist here, before onHandleIntent sends the
                    // loaded broadcast.
                    playlist = loader.getPlaylist(this);
                    setStatus(PlaylistStatus.FRESH);
                    AudioService.onPlaylistLoaded(playlist);
                }
            }
            catch (FileNotFoundException ex) {
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException ex) {
                setStatus(PlaylistStatus.ERROR_LOADING);
                ex.printStackTrace();
            }
        }
        return playlist;
    }
    
    /**
     * Keeps the field and the preference in step, so other components can follow progress through
     * getStatus without holding this instance.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        saveStatus(PLAYLIST_MANAGER_PREF_STATUS, status);
    }


    public static String getPreferencesName() {
        return PLAYLIST_MANAGER_PREFS_NAME + ".";
    }

    /**
     * commit writes synchronously on the worker thread, so the stored status is in place before
     * the broadcast that follows.
     */
    private void saveStatus(String key, PlaylistStatus status) {
        SharedPreferences preferences = getSharedPreferences(PLAYLIST_MANAGER_PREFS_NAME, Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                editor.commit();
            }
        }
    }

    static Playlist getLoadedPlaylist() {
        return Audioplayer_1595856197_f8be9fa53f_PlaylistManager.loadedPlaylist;
    }

    static void setLoadedPlaylist(Playlist loadedPlaylist) {
        Audioplayer_1595856197_f8be9fa53f_PlaylistManager.loadedPlaylist = loadedPlaylist;
    }
    
    /**
     * Returns UNKNOWN when no status has been stored yet. valueOf throws IllegalArgumentException
     * if the stored string does not name a PlaylistStatus constant.
     */
    static PlaylistStatus getStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences preferences = context.getSharedPreferences(PLAYLIST_MANAGER_PREFS_NAME, Context.MODE_PRIVATE);
        if (preferences != null && preferences.contains(PLAYLIST_MANAGER_PREF_STATUS)) {
            status = PlaylistStatus.valueOf(preferences.getString(PLAYLIST_MANAGER_PREF_STATUS, PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    /**
     * These checks read the stored status, not a running instance, so they work from any component
     * that has a context.
     */
    static boolean isExpanding(ContextWrapper context) {
        return getStatus(context) == PlaylistStatus.EXPANDING;
    }
    
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }
    
    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // LocalBroadcastManager delivers the broadcasts only inside this app's process.
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    /**
     * Creates an intent that makes this service load the given playlist file,
     * accepting it whatever its age.
     */
    static Intent createLoadIntent(Context context, String filename) {
        // A maximum age of 0 turns off the age check in loadPlaylist, so any file that reads
        // successfully is accepted.
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1595856197_f8be9fa53f_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {

                // LOADING is stored first, so isLoadingOrExpanding reports true while the request
                // is in progress.
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // When the extra is absent, the maximum age defaults to one day (86400000 ms).
                // createLoadIntent always sets it to 0.
                final long maxAgeInMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }

                Playlist loadedPlaylist = loadPlaylist(filename, maxAgeInMillis);
                // Cancellation is checked before the result, so a playlist that did load is still
                // reported as CANCELLED_LOADING if a cancel arrived in the meantime.
                if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                }
                else if (loadedPlaylist != null) {
                    broadcastPlaylistLoaded(loadedPlaylist, filename);
                }
                else {
                    broadcastPlaylistNotLoaded(filename);
                }
            } else if (ACTION_EXPAND.equals(action)) {

                setStatus(PlaylistStatus.EXPANDING);
                // Expanding needs a playlist held from an earlier load or expand. Without one, the
                // request ends as ERROR_EXPANDING.
                final Playlist parentPlaylist = getLoadedPlaylist();
                final String parentPlaylistId;
                final int filesResId;
                final int titlesResId;
                final int descriptionsResId;
                final int trackTypesResId;
                final String filename;
                final boolean saveAfterExpanding;

                if (parentPlaylist != null) {
                    parentPlaylistId = parentPlaylist.id;
                    // Each id names a string-array resource. Missing extras default to 0.
                    filesResId = intent.getIntExtra(Audioplayer_1595856197_f8be9fa53f_PlaylistManager.EXTRA_FILES_RES_ID, 0);
                    titlesResId = intent.getIntExtra(Audioplayer_1595856197_f8be9fa53f_PlaylistManager.EXTRA_TITLES_RES_ID, 0);
                    descriptionsResId = intent.getIntExtra(Audioplayer_1595856197_f8be9fa53f_PlaylistManager.EXTRA_DESCRIPTIONS_RES_ID, 0);
                    trackTypesResId = intent.getIntExtra(Audioplayer_1595856197_f8be9fa53f_PlaylistManager.EXTRA_TRACK_TYPES_RES_ID, 0);
                    filename = intent.getStringExtra(Audioplayer_1595856197_f8be9fa53f_PlaylistManager.EXTRA_FILENAME);
                    // An empty filename turns saving off. A null filename passes this test, and
                    // savePlaylist then rejects it as ERROR_SAVING.
                    saveAfterExpanding = (!"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));
                }
                else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }

                Playlist playlist = null;
                // A cancel that arrived before this point stops the request before any resources
                // are read.
                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, parentPlaylist.id);
                    return;
                }
                else if (parentPlaylist != null) {
                    Resources res = getResources();
                    if (res != null) {
                        // The new playlist takes the parent's id and name, and the next lines copy
                        // its base URL, title, description and track type before the resource
                        // tracks are added.
                        expander = new Playlist.PlaylistExpander(parentPlaylist.id, parentPlaylist.name);
                        if (expander != null) {
                            final String[] files = res.getStringArray(filesResId);
                            final String[] titles = res.getStringArray(titlesResId);
                            final String[] descriptions = res.getStringArray(descriptionsResId);
                            final String[] trackTypes = res.getStringArray(trackTypesResId);
                            expander.baseUrl = parentPlaylist.baseUrl;
                            expander.title = parentPlaylist.title;
                            expander.description = parentPlaylist.description;
                            expander.trackType = parentPlaylist.trackType;
                            playlist = expander.addTracks(files, titles, descriptions, trackTypes).build();
                        }
                    }
                }

                // Cancellation is checked again after building, because expander.cancel can run
                // from the main thread while addTracks is working.
                if (expander != null && expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, parentPlaylistId);
                }
                else if (playlist != null) {
                    setStatus(PlaylistStatus.EXPANDED);
                    // AudioService gets the expanded playlist, like the broadcast and the save.
                    AudioService.onPlaylistExpanded(playlist);
                    broadcastPlaylistExpanded(playlist);
                    // savePlaylist sets its own status, so after a save the final status is SAVED
                    // or ERROR_SAVING, not EXPANDED.
                    if (saveAfterExpanding) {
                        savePlaylist(playlist, filename);
                    }
                }
                else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, parentPlaylistId);
                }

            } else if (ACTION_SAVE.equals(action)) {

                String filename;
                Playlist playlist;
                // savePlaylist sets SAVING again. With no held playlist, the status ends as
                // ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                playlist = getLoadedPlaylist();
                filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(playlist, filename);

            }
            else if (ACTION_CANCEL.equals(action)) {
                // do nothing
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs on the main thread as each intent arrives, before it joins the queue, so a
        // cancel is not stuck behind the task it is meant to stop.
        if (intent != null) {
            final String action = intent.getAction();
            // Cancelling is handled here so it takes effect while a queued task is still running
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (loader != null) {
                    // The loader's state is set directly, and loadPlaylist checks it through
                    // isCancelled.
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                stopSelf();
            }
        }
        // The cancel intent is still passed to super, which queues it like any other.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // A loader left pending or running is marked cancelled, except while the status is SAVING.
        // In that case the loader was created by savePlaylist and is left untouched.
        if (status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning())) {
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if (expander != null && (expander.isRunning() || expander.isPending())) {
            expander.cancel();
        }
        super.onDestroy();
    }
}
