/*
 * Runs playlist work one intent at a time on an IntentService worker thread: LOAD reads a saved
 * playlist file and can reject it as stale, EXPAND builds a fuller playlist from the current one
 * plus four string-array resources and can save it, and SAVE writes the current playlist to a
 * file. Each step records a PlaylistStatus both in a field and in private shared preferences, so
 * other components can poll it through readStatus, isLoading, isSaving and isExpanding. Results go
 * out as local broadcasts. The static currentPlaylist is the shared hand-off: a successful load or
 * expand replaces it, and EXPAND and SAVE read it. A CANCEL intent is caught in onStartCommand on
 * the main thread, so it can reach a load or expansion already running.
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
 * IntentService for asynchronously loading, expanding and saving playlists.
 */
public class Audioplayer_1595896292_03ae713056_PlaylistManager extends IntentService {
    private static final String ACTION_PREFIX = "id.brirenex.djenakterbaru.Audioplayer_1595896292_03ae713056.PlaylistManager.";
    private static final String EXTRA_PREFIX = "id.brirenex.djenakterbaru.PlaylistManager.";

    // Actions
    private static final String ACTION_LOAD = ACTION_PREFIX+"action.LOAD";
    /**
     * Package-visible so other classes can build EXPAND, CANCEL and SAVE intents directly; LOAD
     * intents are only built through createLoadIntent.
     */
    static final String ACTION_EXPAND = ACTION_PREFIX+"action.EXPAND";
    static final String ACTION_CANCEL = ACTION_PREFIX+"action.CANCEL";
    static final String ACTION_SAVE = ACTION_PREFIX+"action.SAVE";

    // Actions for broadcast intents, broadcasted by this service
    final static String ACTION_PLAYLIST_LOADED = ACTION_PREFIX+"broadcast.PLAYLIST_LOADED";
    final static String ACTION_PLAYLIST_NOT_LOADED = ACTION_PREFIX+"broadcast.PLAYLIST_NOT_LOADED";
    final static String ACTION_PLAYLIST_EXPANDED = ACTION_PREFIX+"broadcast.PLAYLIST_EXPANDED";
    static final String ACTION_ERROR = ACTION_PREFIX+"broadcast.ERROR";
    static final String ACTION_PLAYLIST_SAVED = ACTION_PREFIX+"broadcast.PLAYLIST_SAVED";

    // Extras
    static final String EXTRA_FILENAME = EXTRA_PREFIX+"extra.FILENAME";
    static final String EXTRA_STATUS = EXTRA_PREFIX+"extra.STATUS";
    static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX+"extra.PLAYLIST_ID";
    // If the saved playlist is older than EXTRA_MAX_AGE_MILLISECS ms, it is treated as stale (0 disables the check).
    private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX+"extra.MAX_AGE_MILLISECS";
    static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX+"extra.FILES_RES_ID";
    static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX+"extra.TITLES_RES_ID";
    static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX+"extra.DESCRIPTIONS_RES_ID";
    static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX+"extra.TRACK_TYPES_RES_ID";
    static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX+"extra.SAVE_AFTER_EXPANDING";

    /**
     * Static, so it outlives each service instance and is shared with callers of
     * getCurrentPlaylist and setCurrentPlaylist.
     */
    private static Playlist currentPlaylist; // the loaded playlist


    private static final String STATUS_PREFERENCE_KEY = "STATUS";
    private LocalBroadcastManager broadcastManager;
    /**
     * 86400000 ms is 24 hours; this limit applies only when a LOAD intent has no max-age extra.
     */
    private static final long DEFAULT_MAX_AGE_MS = 86400000L;

    /**
     * Volatile because the worker thread writes it and onDestroy reads it on the main thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /** loads and saves the playlist */
    private volatile Playlist.PlaylistLoader playlistLoader;
    /** expands the playlist */
    private volatile Playlist.PlaylistExpander playlistExpander;

    /**
     * Set on the main thread in onStartCommand and read on the worker thread; nothing in this
     * class resets it to false.
     */
    private volatile boolean cancelled; // whether a cancel has been received or not.


    /** Constructor called by the Android framework */
    public Audioplayer_1595896292_03ae713056_PlaylistManager() {
        super("Audioplayer_1595896292_03ae713056_PlaylistManager");
    }

    /** Creates an intent that loads the given playlist file without an age limit */
    static Intent createLoadIntent(Context context, String plFileName) {
        Intent i = new Intent(ACTION_LOAD, null, context, Audioplayer_1595896292_03ae713056_PlaylistManager.class);
        i.putExtra(EXTRA_FILENAME, plFileName);
        i.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return i;
    }

    // loads the playlist file; returns null if it is stale, interrupted or could not be loaded
    private Playlist loadPlaylist(String plFileName, long maxAgeMilliSecs) {
        Playlist result = null;

        this.playlistLoader = new Playlist.PlaylistLoader();
        if (this.playlistLoader != null) {
            try {
                // Taken before the load so the age is measured from when loading began. With a
                // limit of 86400000, a file saved at now minus 90000000 has an age of 90000000,
                // which exceeds the limit and makes it STALE.
                long now = System.currentTimeMillis();

                this.playlistLoader.load(this, plFileName);
                // Both flags are read after load returns; a cancel sets the loader state from the
                // main thread while load is in progress.
                boolean interrupted = this.playlistLoader.isCancelled();
                boolean failed = this.playlistLoader.hasFailed();
                boolean ageLimited = maxAgeMilliSecs > 0;
                // An interrupted load returns null without changing the status, so the status
                // stays LOADING; a failed load sets ERROR_LOADING.
                if (!interrupted && !failed) {
                    if (ageLimited) {
                        long savedAt = playlistLoader.timestamp;
                        long age = now - savedAt;
                        // too old: the playlist is stale
                        if (age < 0 || age > maxAgeMilliSecs) {
                            setStatus(PlaylistStatus.STALE);
                            return result;
                        }
                    }
                    result = playlistLoader.getPlaylist(this);// called only when not interrupted and not failed

                    setStatus(PlaylistStatus.FRESH);
                    // AudioService learns of the playlist here, before onHandleIntent checks for a
                    // cancel.
                    AudioService.onPlaylistLoaded(result);
                } else if (failed) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException fne) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException ioe) {
                ioe.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return result;
    }

    /**
     * Reads status from persisted shared preferences, so that UI items can react to it.
     * @return The PlaylistStatus for the currently loaded (or being loaded) playlist.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        String statusPrefName = "id.brirenex.djenakterbaru.Audioplayer_1595896292_03ae713056.PlaylistManager";
        SharedPreferences prefs = context.getSharedPreferences(statusPrefName, Context.MODE_PRIVATE);
        if (prefs != null && prefs.contains(STATUS_PREFERENCE_KEY)) {
            String statusString = prefs.getString(STATUS_PREFERENCE_KEY, PlaylistStatus.UNKNOWN.name());
            result = PlaylistStatus.valueOf(statusString);
        }
        return result;
    }

    public static String getActionPrefix() {
        return ACTION_PREFIX;
    }

    static void setCurrentPlaylist(Playlist pl) {
        currentPlaylist = pl;
    }

    /**
     * Null or empty input ends in ERROR_SAVING and an error broadcast without touching any file.
     * Otherwise the status goes SAVING, then SAVED with a PLAYLIST_SAVED broadcast, or
     * ERROR_SAVING with an error broadcast on IOException.
     */
    private void savePlaylist(Playlist pl, String plFileName) {
        if (pl == null || plFileName == null || "".equals(plFileName)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(plFileName, null);
            return;
        }
        setStatus(PlaylistStatus.SAVING);
        this.playlistLoader = new Playlist.PlaylistLoader(pl);
        if (this.playlistLoader != null) {
            try {
                this.playlistLoader.save(this, plFileName);

                setStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(plFileName);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_SAVING);
                broadcastError(plFileName, null);
            }
        }
    }

    /**
     * Callers set the status before they broadcast, so receivers that call readStatus, and error
     * intents that copy the status, see the new value.
     */
    private void setStatus(PlaylistStatus newStatus) {
        this.status = newStatus;
        writeStatus(STATUS_PREFERENCE_KEY, this.status);
    }

    private void broadcastPlaylistSaved(String plFileName) {
        Intent doneIntent = new Intent();
        doneIntent.setAction(ACTION_PLAYLIST_SAVED);
        doneIntent.addCategory(Intent.CATEGORY_DEFAULT);
        doneIntent.putExtra(EXTRA_FILENAME, plFileName);
        this.broadcastManager.sendBroadcast(doneIntent);
    }

    // write status to persisted shared preferences, so that UI items can react to it.
    private void writeStatus(String statusPrefKey, PlaylistStatus status) {
        String statusPrefName = "id.brirenex.djenakterbaru.Audioplayer_1595896292_03ae713056.PlaylistManager";
        SharedPreferences prefs = getSharedPreferences(statusPrefName, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(statusPrefKey, status.name());
                editor.commit();
            }
        }
    }

    /**
     * EXTRA_STATUS carries the current status name, which tells receivers which failure or cancel
     * occurred; filename and playlist id are added only when non-null.
     */
    private void broadcastError(String filename, String id) {
        Intent errorIntent = new Intent();
        errorIntent.setAction(ACTION_ERROR);
        errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
        errorIntent.putExtra(EXTRA_STATUS, this.status.name());
        if (filename != null) {
            errorIntent.putExtra(EXTRA_FILENAME, filename);
        }
        if (id != null) {
            errorIntent.putExtra(EXTRA_PLAYLIST_ID, id);
        }
        this.broadcastManager.sendBroadcast(errorIntent);
    }

    /**
     * Returns the current playlist, or null if none has been set yet.
     * @return The current Playlist
     */
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /** @return true if the stored status is EXPANDING */
    static boolean isExpanding(ContextWrapper context) {
        // EXPANDING is also counted as loading by isLoading and as saving by isSaving.
        return (readStatus(context) == PlaylistStatus.EXPANDING);
    }

    /** @return true if the stored status is LOADING or EXPANDING */
    static boolean isLoading(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING));
    }

    /** @return true if the stored status is SAVING or EXPANDING */
    static boolean isSaving(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING));
    }

    @Override()
    public void onCreate() {
        super.onCreate();
        // Must be set here, because every handler below sends its results through it.
        this.broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // immediately stop anything still running that is cancellable
        if (this.status != PlaylistStatus.SAVING) { // -> saving uninterruptible!
            // The loader is stopped by writing its state directly, the same way onStartCommand
            // does.
            if (this.playlistLoader != null && (this.playlistLoader.isPending() || this.playlistLoader.isRunning())) {
                this.playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
        }
        // An expansion is cancelled whatever the current status.
        if (this.playlistExpander != null && (this.playlistExpander.isPending() || this.playlistExpander.isRunning())) {
            this.playlistExpander.cancel();
        }
        super.onDestroy();
    }
    /**
     * This is called on a worker thread to process each queued Intent.
     *
     * @param intent
     * The intent describing the work for this service to do.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is ignored.
        if (intent != null) {
            final String action = intent.getAction();

            if (ACTION_LOAD.equals(action)) {
                // LOADING is recorded before the file name is checked, so an empty name moves the
                // status from LOADING to ERROR_LOADING.
                setStatus(PlaylistStatus.LOADING);
                String plFileName = intent.getStringExtra(EXTRA_FILENAME);
                long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MS);
                if (plFileName == null || "".equals(plFileName)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(plFileName, null);
                    return;
                }

                Playlist loadedPlaylist = loadPlaylist(plFileName, maxAge);

                // Any of the three cancel signals sends CANCELLED_LOADING instead of a result. The
                // expander checked here is the one left by an earlier expand in this service
                // instance.
                if (!this.cancelled // ACTION_CANCEL not yet received
                    && (this.playlistLoader == null // playlist loader not interrupted
                       || !this.playlistLoader.isCancelled()
                    )
                    && (this.playlistExpander == null // playlist expander not interrupted
                        || !this.playlistExpander.isCancelled()
                    )
                ) {
                    if (loadedPlaylist != null) {
                        if (loadedPlaylist != null) {
                            Intent doneIntent = new Intent();
                            doneIntent.setAction(ACTION_PLAYLIST_LOADED);
                            doneIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Replaced before the broadcast goes out, so receivers that call
                            // getCurrentPlaylist get the new playlist.
                            currentPlaylist = loadedPlaylist;
                            doneIntent.putExtra(EXTRA_FILENAME, plFileName);
                            doneIntent.putExtra(EXTRA_PLAYLIST_ID, loadedPlaylist.id);
                            this.broadcastManager.sendBroadcast(doneIntent);
                        }
                    } else {
                        // A null result with no cancel means loadPlaylist set one of its failure
                        // statuses.
                        Intent doneIntent = new Intent();
                        doneIntent.setAction(ACTION_PLAYLIST_NOT_LOADED);
                        doneIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The status gives the reason: STALE, NOT_FOUND or ERROR_LOADING.
                        doneIntent.putExtra(EXTRA_STATUS, this.status.name());
                        doneIntent.putExtra(EXTRA_FILENAME, plFileName);
                        this.broadcastManager.sendBroadcast(doneIntent);
                    }
                } else { // playlist loading cancelled
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(plFileName, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                Playlist expandedPlaylist = null;
                // A local copy keeps a single source for the whole expansion even if the static
                // field is replaced meanwhile.
                Playlist sourcePlaylist = currentPlaylist;
                if (sourcePlaylist != null) {
                    String sourcePlaylistId = sourcePlaylist.id;

                    int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String saveFileName = intent.getStringExtra(EXTRA_FILENAME);
                    // Saving needs the boolean extra to be true and a file name that is not empty;
                    // a missing name passes this test, and savePlaylist then reports ERROR_SAVING.
                    boolean saveAfterExpanding = !"".equals(saveFileName)
                            && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);


                    // A cancel received before expansion starts ends the work here, before any
                    // resources are read.
                    if (this.cancelled) { // intercept cancel
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, sourcePlaylist.id);
                        return;
                    } else if (sourcePlaylist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            // The expander takes id and name from the source and copies its header
                            // fields, then addTracks receives the four arrays loaded by resource
                            // id and build produces the expanded playlist.
                            this.playlistExpander = new Playlist.PlaylistExpander(sourcePlaylist.id, sourcePlaylist.name);
                            if (this.playlistExpander != null) {
                                String[] files = resources.getStringArray(filesResId);
                                String[] titles = resources.getStringArray(titlesResId);
                                String[] descriptions = resources.getStringArray(descriptionsResId);
                                String[] trackTypes = resources.getStringArray(trackTypesResId);
                                this.playlistExpander.title = sourcePlaylist.title;
                                this.playlistExpander.author = sourcePlaylist.author;
                                this.playlistExpander.description = sourcePlaylist.description;
                                this.playlistExpander.artwork = sourcePlaylist.artwork;
                                expandedPlaylist = this.playlistExpander.addTracks(files, titles, descriptions, trackTypes).build();
                            }
                        }
                    }


                    // Checked first, so a cancelled expansion reports CANCELLED_EXPANDING even if
                    // build returned a playlist.
                    if (this.playlistExpander != null && this.playlistExpander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, sourcePlaylistId);
                    } else if (expandedPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);

                        AudioService.onPlaylistExpanded(expandedPlaylist);

                        if (expandedPlaylist != null) {
                            Intent doneIntent = new Intent();
                            doneIntent.setAction(ACTION_PLAYLIST_EXPANDED);
                            doneIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The expanded playlist becomes current, so a later SAVE writes it.
                            currentPlaylist = expandedPlaylist;
                            doneIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
                            this.broadcastManager.sendBroadcast(doneIntent);
                        }

                        // Runs after the EXPANDED broadcast, so the status then moves on to SAVING
                        // and ends as SAVED or ERROR_SAVING.
                        if (saveAfterExpanding) {
                            savePlaylist(expandedPlaylist, saveFileName);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, sourcePlaylistId);
                    }
                } else {
                    // With no current playlist there is nothing to expand, and the error broadcast
                    // carries neither a file name nor an id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            }
            else if (ACTION_SAVE.equals(action)) {
                // savePlaylist sets SAVING again, or ERROR_SAVING if there is no current playlist
                // or no file name.
                setStatus(PlaylistStatus.SAVING);
                String plFileName = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(Audioplayer_1595896292_03ae713056_PlaylistManager.currentPlaylist, plFileName);
            }
            else if (ACTION_CANCEL.equals(action)) {
                // handled by onStartCommand.
            }
        }
    }

    @Override()
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs on the main thread as each intent arrives, while onHandleIntent may
        // still be busy on the worker thread, so this is where a cancel can stop running work. The
        // cancel intent is still queued through super, and onHandleIntent does nothing with it.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            this.cancelled = true;
            if (this.playlistLoader != null) {
                this.playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED; // to stop loading
            }
            if (this.playlistExpander != null) {
                this.playlistExpander.cancel(); // to stop the expansion
            }
            // Stopping the service leads to onDestroy, which cancels any loader or expander still
            // pending or running.
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
