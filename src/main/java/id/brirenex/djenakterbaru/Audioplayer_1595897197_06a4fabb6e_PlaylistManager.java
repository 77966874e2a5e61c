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
 * Loads, expands and saves a playlist of media files.
 */
public class Audioplayer_1595897197_06a4fabb6e_PlaylistManager extends IntentService {

    /** The currently loaded playlist. */
    private static Playlist currentPlaylist;

    /** Used to load and save playlists. */
    private volatile Playlist.PlaylistLoader loader;

    /** Used to expand (fill out) playlists. */
    private volatile Playlist.PlaylistExpander expander;

    /**
     * Set only by a CANCEL intent in onStartCommand on the main thread, and read on the worker
     * thread. Nothing in this class clears it once set.
     */
    private volatile boolean cancelled;

    /** Broadcast manager for sending status messages. */
    private LocalBroadcastManager broadcastManager;

    /** What activity the manager is doing. */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * The name passed to the superclass becomes the name of the IntentService worker thread. All
     * LOAD, EXPAND and SAVE intents run on that one thread, one at a time.
     */
    public Audioplayer_1595897197_06a4fabb6e_PlaylistManager() {
        super(Audioplayer_1595897197_06a4fabb6e_PlaylistManager.class.getSimpleName());
    }

    /**
     * @param context Context used to send the intent.
     * @param playlistFilename Filename of the playlist.
     * @return Intent for telling the manager to load a stored playlist.
     */
    static Intent createLoadIntent(Context context, String playlistFilename) {
        // This action must match the LOAD check in onHandleIntent, or the intent is silently
        // ignored there.
        Intent intent = new Intent("id.brirenex.djenakterbaru.Audioplayer_1595897197_06a4fabb6e.PlaylistManager.action.LOAD", null, context,
                Audioplayer_1595897197_06a4fabb6e_PlaylistManager.class);
        intent.putExtra("id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME", playlistFilename);

        // A max age of zero disables the age check.
        intent.putExtra("id.brirenex.djenakterbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
        return intent;
    }

    /**
     * @param context Context used to get shared preferences.
     * @return Current loading/saving status of this manager.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences(
                "id.brirenex.djenakterbaru.Audioplayer_1595897197_06a4fabb6e.PlaylistManager", Context.MODE_PRIVATE);
        // An absent key gives UNKNOWN. A stored string that is not an enum name makes valueOf
        // throw IllegalArgumentException.
        if ((prefs != null) && prefs.contains("STATUS")) {
            status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    /**
     * @return String prefix used for all actions broadcast by this class.
     */
    public static String getActionPrefix() {
        return "id.brirenex.djenakterbaru.Audioplayer_1595897197_06a4fabb6e.PlaylistManager.";
    }

    /**
     * The field is static, so it is shared by every instance of the service. EXPAND and SAVE both
     * work on whatever was set last.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Saves the given playlist to a file.
     * @param filename Name of the playlist file.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        // A null playlist, or a null or empty filename, skips the save and ends in ERROR_SAVING
        // with an error broadcast.
        if ((playlist != null) && (filename != null) && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            loader = new Playlist.PlaylistLoader(playlist);

            if (loader == null) {
                return;
            }
            try {
                loader.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(filename);
                // This return keeps a successful save from falling through to the error report
                // below.
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * Loads a playlist from file, rejecting it as stale if maxAge is positive and the file's
     * timestamp is older than maxAge or lies in the future.
     *
     * @return Loaded playlist.
     */
    private Playlist loadPlaylist(String playlistFilename, long maxAge) {
        Playlist playlist = null;

        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                // The clock is read before opening, so the time spent opening is not counted in
                // the age.
                long now = System.currentTimeMillis();
                loader.load(this, playlistFilename);

                // Nothing more to read if opening was cancelled or failed.
                if (loader.isCancelled() || loader.hasFailed()) {
                    // This exits with null. A cancel leaves the status as the caller set it
                    // (LOADING); a failure sets ERROR_LOADING. onHandleIntent then decides between
                    // a cancellation and a not-loaded broadcast.
                    if (loader.hasFailed()) {
                        setStatus(PlaylistStatus.ERROR_LOADING);
                    }
                    return playlist;
                }

                long age = (now - loader.timestamp);

                // A maxAge of zero or less disables the check. Example: now 1,000,000, timestamp
                // 900,000 gives age 100,000, which is fresh when maxAge is 86,400,000. A timestamp
                // in the future gives a negative age and is always stale.
                if ((maxAge > 0) && ((age < 0) || (age > maxAge))) {
                    setStatus(PlaylistStatus.STALE);
                    return null;
                }

                playlist = loader.getPlaylist(this);
                setStatus(PlaylistStatus.FRESH);
                // AudioService is notified before onHandleIntent stores currentPlaylist and sends
                // PLAYLIST_LOADED.
                AudioService.onPlaylistLoaded(playlist);
            } catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Prepares a playlist by adding filenames and descriptions from resources.
     * @return Expanded playlist.
     */
    private Playlist expandPlaylist(Playlist playlist, Resources resources,
                                    int filesArrayId, int titlesArrayId,
                                    int descriptionsArrayId, int trackTypesArrayId) {
        Playlist expandedPlaylist = null;

        expander = new Playlist.PlaylistExpander(playlist.id, playlist.name);

        if (expander != null) {
            // An array id missing from the intent defaults to 0, which is never a valid resource
            // id. getStringArray then throws Resources.NotFoundException.
            String[] files = resources.getStringArray(filesArrayId);
            String[] titles = resources.getStringArray(titlesArrayId);
            String[] descriptions = resources.getStringArray(descriptionsArrayId);
            String[] trackTypes = resources.getStringArray(trackTypesArrayId);
            // These settings are copied so the expanded playlist keeps the source playlist's
            // selection mode and visit history.
            expander.trackSelectionMode = playlist.trackSelectionMode;
            expander.activity = playlist.activity;
            expander.groupsVisitedStr = playlist.groupsVisitedStr;
            expander.typesVisitedStr = playlist.typesVisitedStr;

            expandedPlaylist = expander.addTracks(files, titles,
                    descriptions, trackTypes).build();
        }
        return expandedPlaylist;
    }

    /**
     * Sets the status of the playlist manager. Also saves the status in the cache (shared
     * prefs) so it can be retrieved when this service isn't around.
     * @param newStatus What the manager is doing.
     */
    private void setStatus(PlaylistStatus newStatus) {
        status = newStatus;
        saveStatus("STATUS", newStatus);
    }

    /**
     * Stores a status in the shared preferences.
     *
     * @param statusKey Preference key under which the status is to be saved.
     * @param status Loading/saving status to store.
     */
    private void saveStatus(String statusKey, PlaylistStatus status) {
        SharedPreferences prefs = getSharedPreferences(
                "id.brirenex.djenakterbaru.Audioplayer_1595897197_06a4fabb6e.PlaylistManager", Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            if (prefsEditor != null) {
                prefsEditor.putString(statusKey, status.name());
                // commit writes synchronously. Every caller runs on the worker thread, so the UI
                // thread is never blocked by it.
                prefsEditor.commit();
            }
        }
    }

    /**
     * Sends a broadcast reporting an error or a cancellation, with the current status.
     * @param fileName Playlist file involved, or null.
     * @param playlistId Id of the playlist involved, or null.
     */
    private void broadcastError(String fileName, String playlistId) {
        Intent intent = new Intent();
        intent.setAction("id.brirenex.djenakterbaru.Audioplayer_1595897197_06a4fabb6e.PlaylistManager.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        // The status sent is whatever was set last, which tells receivers the kind of failure.
        intent.putExtra("id.brirenex.djenakterbaru.PlaylistManager.extra.STATUS", status.name());

        if (fileName != null) {
            intent.putExtra("id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME", fileName);
        }
        if (playlistId != null) {
            intent.putExtra("id.brirenex.djenakterbaru.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Sends a broadcast to notify the playlist has been saved to a file.
     * @param filename Name of the file the playlist was saved to.
     */
    private void broadcastPlaylistSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction("id.brirenex.djenakterbaru.Audioplayer_1595897197_06a4fabb6e.PlaylistManager.broadcast.PLAYLIST_SAVED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME", filename);
        broadcastManager.sendBroadcast(intent);
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * @param context Context the preferences cache is stored in and used to retrieve the status.
     * @return true if the playlist manager is currently expanding a playlist.
     */
    static boolean isExpanding(ContextWrapper context) {
        // This reads the stored status, so it reports the last value written even when the service
        // is no longer running.
        return (readStatus(context) == PlaylistStatus.EXPANDING);
    }

    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING));
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A save in progress is not cancelled here, so the playlist file is not left half written.
        // Loads and expansions are cancelled.
        if ((status != PlaylistStatus.SAVING) && (loader != null) && (loader.isPending() || loader.isRunning())) {
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if ((expander != null) && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    /**
     * Handles the load, expand and save actions.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();

            if ("id.brirenex.djenakterbaru.Audioplayer_1595897197_06a4fabb6e.PlaylistManager.action.LOAD".equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                Playlist playlist = null;

                String filename = intent.getStringExtra("id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME");

                // STALE if the file was saved longer ago than this.
                long maxAge = intent.getLongExtra("id.brirenex.djenakterbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);

                // The FILENAME extra is omitted from the error broadcast when it is null.
                if ((filename == null) || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }

                playlist = loadPlaylist(filename, maxAge);

                // Report a cancellation if the service or either worker was cancelled.
                if (cancelled
                        || ((loader != null) && loader.isCancelled())
                        || ((expander != null) && expander.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                    return;
                }

                if (playlist != null) {
                    // Publish the loaded playlist and broadcast its id.
                    if (playlist != null) {
                        Intent localIntent = new Intent();
                        localIntent.setAction("id.brirenex.djenakterbaru.Audioplayer_1595897197_06a4fabb6e.PlaylistManager.broadcast.PLAYLIST_LOADED");
                        localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // currentPlaylist is set before the broadcast, so receivers calling
                        // getCurrentPlaylist see the new playlist.
                        currentPlaylist = playlist;
                        localIntent.putExtra("id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME", filename);
                        localIntent.putExtra("id.brirenex.djenakterbaru.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
                        broadcastManager.sendBroadcast(localIntent);
                    }
                } else {
                    Intent localIntent = new Intent();
                    localIntent.setAction("id.brirenex.djenakterbaru.Audioplayer_1595897197_06a4fabb6e.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                    localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    // STATUS tells receivers why loading failed: STALE, NOT_FOUND or ERROR_LOADING.
                    localIntent.putExtra("id.brirenex.djenakterbaru.PlaylistManager.extra.STATUS", status.name());
                    localIntent.putExtra("id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME", filename);
                    broadcastManager.sendBroadcast(localIntent);
                }

            } else if ("id.brirenex.djenakterbaru.Audioplayer_1595897197_06a4fabb6e.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);

                Playlist expandedPlaylist = null;
                // A local copy is taken so a later change to the static field cannot swap the
                // playlist in the middle of an expansion.
                final Playlist playlist = currentPlaylist;

                if (playlist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }

                final String playlistId = playlist.id;
                final int filesArrayId = intent.getIntExtra("id.brirenex.djenakterbaru.PlaylistManager.extra.FILES_RES_ID", 0);
                final int titlesArrayId = intent.getIntExtra("id.brirenex.djenakterbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
                final int descriptionsArrayId = intent.getIntExtra("id.brirenex.djenakterbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                final int trackTypesArrayId = intent.getIntExtra("id.brirenex.djenakterbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                final String filename = intent.getStringExtra("id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME");
                // A null filename passes the empty-string test. Saving can then be requested, and
                // it ends in ERROR_SAVING.
                final boolean saveAfterExpanding = ((!"".equals(filename))
                        && intent.getBooleanExtra("id.brirenex.djenakterbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));

                if (cancelled) {
                    // Nothing is expanded, and this cancel is the only report for the intent.
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlist.id);
                    return;
                } else {
                    Resources resources = getResources();
                    if (resources != null) {
                        expandedPlaylist = expandPlaylist(playlist, resources, filesArrayId,
                                titlesArrayId, descriptionsArrayId, trackTypesArrayId);
                    }
                }

                if ((expander != null) && expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                    return;
                }

                if (expandedPlaylist != null) {
                    setStatus(PlaylistStatus.EXPANDED);
                    AudioService.onPlaylistExpanded(expandedPlaylist);

                    if (expandedPlaylist != null) {
                        Intent localIntent = new Intent();
                        localIntent.setAction("id.brirenex.djenakterbaru.Audioplayer_1595897197_06a4fabb6e.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                        localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The expanded playlist replaces the current one before the broadcast is
                        // sent.
                        currentPlaylist = expandedPlaylist;
                        localIntent.putExtra("id.brirenex.djenakterbaru.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.id);
                        broadcastManager.sendBroadcast(localIntent);
                    }

                    // Saving runs only after EXPANDED has been broadcast, so the SAVED or
                    // ERROR_SAVING status follows it.
                    if (saveAfterExpanding) {
                        savePlaylist(expandedPlaylist, filename);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }
            } else if ("id.brirenex.djenakterbaru.Audioplayer_1595897197_06a4fabb6e.PlaylistManager.action.SAVE".equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                String filename = intent.getStringExtra("id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME");
                // If no playlist has been loaded or set, this reports ERROR_SAVING.
                savePlaylist(currentPlaylist, filename);
            } else if ("id.brirenex.djenakterbaru.Audioplayer_1595897197_06a4fabb6e.PlaylistManager.action.CANCEL".equals(action)) {
                // Cancelling is handled in onStartCommand.
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs on the main thread before the intent is queued. A cancel therefore
        // takes effect at once, instead of waiting behind the job it is meant to stop.
        if ((intent != null) && "id.brirenex.djenakterbaru.Audioplayer_1595897197_06a4fabb6e.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
            cancelled = true;
            if (loader != null) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }
            // stopSelf leads to onDestroy, which checks the workers again. The CANCEL intent is
            // still queued by the superclass but does nothing in onHandleIntent.
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
