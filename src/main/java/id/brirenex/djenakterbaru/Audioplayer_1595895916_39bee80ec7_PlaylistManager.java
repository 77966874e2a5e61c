/*
 * Loads, expands and saves a playlist on the IntentService worker thread and reports each outcome
 * through local broadcasts. LOAD reads a file through Playlist.PlaylistLoader, keeps it only if
 * its timestamp is within a maximum age, and stores it in the static currentPlaylist. EXPAND
 * builds a larger playlist from currentPlaylist plus four string-array resources and can then save
 * it. SAVE writes currentPlaylist to a file. Each status change is kept in a field and also
 * written to shared preferences, so the static helpers can read it from any ContextWrapper. CANCEL
 * is handled in onStartCommand on the main thread, because the worker handles queued intents one
 * at a time and would reach a queued cancel too late.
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

public class Audioplayer_1595895916_39bee80ec7_PlaylistManager extends IntentService {

    /**
     * Every action string is built from this prefix, and getActionPrefix exposes it to other
     * classes.
     */
    private static final String ACTION_PREFIX =
            "id.brirenex.djenakterbaru.Audioplayer_1595895916_39bee80ec7" + ".PlaylistManager.";

    private static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";

    private static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";

    private static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";

    private static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";

    /**
     * The extra keys use a different prefix from ACTION_PREFIX, without the class-name segment, so
     * senders must use these constants rather than build the keys.
     */
    public static final String EXTRA_FILENAME = "id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME";

    public static final String EXTRA_STATUS = "id.brirenex.djenakterbaru.PlaylistManager.extra.STATUS";

    public static final String EXTRA_PLAYLIST_ID =
            "id.brirenex.djenakterbaru.PlaylistManager.extra.PLAYLIST_ID";

    public static final String EXTRA_FILES_RES_ID =
            "id.brirenex.djenakterbaru.PlaylistManager.extra.FILES_RES_ID";

    public static final String EXTRA_TITLES_RES_ID =
            "id.brirenex.djenakterbaru.PlaylistManager.extra.TITLES_RES_ID";

    public static final String EXTRA_DESCRIPTIONS_RES_ID =
            "id.brirenex.djenakterbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID";

    public static final String EXTRA_TRACK_TYPES_RES_ID =
            "id.brirenex.djenakterbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID";

    public static final String EXTRA_MAX_AGE_MILLISECS =
            "id.brirenex.djenakterbaru.PlaylistManager.extra.MAX_AGE_MILLISECS";

    public static final String EXTRA_SAVE_AFTER_EXPANDING =
            "id.brirenex.djenakterbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    /**
     * These actions are sent only through LocalBroadcastManager, so only receivers registered in
     * this process get them.
     */
    static final String BROADCAST_PLAYLIST_SAVED =
            "id.brirenex.djenakterbaru.Audioplayer_1595895916_39bee80ec7" + ".PlaylistManager.broadcast.PLAYLIST_SAVED";

    static final String BROADCAST_PLAYLIST_LOADED =
            "id.brirenex.djenakterbaru.Audioplayer_1595895916_39bee80ec7" + ".PlaylistManager.broadcast.PLAYLIST_LOADED";

    static final String BROADCAST_PLAYLIST_NOT_LOADED =
            "id.brirenex.djenakterbaru.Audioplayer_1595895916_39bee80ec7" + ".PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";

    static final String BROADCAST_PLAYLIST_EXPANDED =
            "id.brirenex.djenakterbaru.Audioplayer_1595895916_39bee80ec7" + ".PlaylistManager.broadcast.PLAYLIST_EXPANDED";

    static final String BROADCAST_ERROR =
            "id.brirenex.djenakterbaru.Audioplayer_1595895916_39bee80ec7" + ".PlaylistManager.broadcast.ERROR";

    /**
     * Preferences file that holds the last status name under STATUS_KEY, so the status outlives a
     * single service instance.
     */
    private static final String SHARED_PREFERENCES_FILENAME =
            "id.brirenex.djenakterbaru.Audioplayer_1595895916_39bee80ec7" + ".PlaylistManager";

    private static final String STATUS_KEY = "STATUS";

    /**
     * Static, so it is shared with other classes through the getter and setter and outlives the
     * service for as long as the process runs. EXPAND reads it as its source and SAVE writes it.
     */
    private static Playlist currentPlaylist;

    /**
     * Volatile because the worker thread writes it while onDestroy and onHandleIntent's broadcasts
     * read it.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Set on the main thread by a CANCEL request and checked by the worker between steps.
     */
    private volatile boolean cancelled;

    /**
     * Holds the loader of the latest load or save. Each one replaces it, and onStartCommand and
     * onDestroy cancel through it.
     */
    private volatile Playlist.PlaylistLoader fileHandler;

    private volatile Playlist.PlaylistExpander expander;

    /**
     * Assigned in onCreate, before any intent is handled. Every broadcast goes through it.
     */
    private LocalBroadcastManager broadcastManager;

    /**
     * Puts a max age of 0, which loadPlaylist treats as no age limit, unlike the one-day default
     * used when the extra is missing.
     */
    static Intent createLoadIntent(Context context, String filename) {

        Intent intent = new Intent(ACTION_LOAD, null, context, 
                Audioplayer_1595895916_39bee80ec7_PlaylistManager.class);

        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);

        return intent;
    }

    /**
     * The string names the worker thread.
     */
    public Audioplayer_1595895916_39bee80ec7_PlaylistManager() {
        super("Audioplayer_1595895916_39bee80ec7_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A loader that is saving is left running, so a save in progress is not cancelled when the
        // service is destroyed. The expander is cancelled in any status.
        if (status != PlaylistStatus.SAVING &&
                fileHandler != null &&
                (fileHandler.isPending() || fileHandler.isRunning())) {

            fileHandler.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            // The cancel takes effect here, before the intent is queued. super.onStartCommand
            // still queues it, and onHandleIntent then does nothing with it.
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (fileHandler != null) {
                    fileHandler.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {

                setStatus(PlaylistStatus.LOADING);

                final String filename = intent.getStringExtra(EXTRA_FILENAME);

                // defaults to one day
                final long maxAgeMillis = intent.getLongExtra(
                        EXTRA_MAX_AGE_MILLISECS, 
                        86400000L);

                // A null or empty filename skips loading and reports ERROR_LOADING with an error
                // broadcast.
                if (filename != null && ! "".equals(filename)) {
                    Playlist playlist = loadPlaylist(filename, maxAgeMillis);

                    // If any cancel was seen, the result is thrown away even when loadPlaylist
                    // already loaded it and passed it to AudioService.
                    if (!cancelled &&
                            (fileHandler == null || ! fileHandler.isCancelled()) &&
                            (expander == null || ! expander.isCancelled())) {

                        if (playlist != null) {
                            if (playlist != null) {
                                Intent broadcast = new Intent();
                                broadcast.setAction(BROADCAST_PLAYLIST_LOADED);
                                broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                                // currentPlaylist is replaced only after a successful, uncancelled
                                // load.
                                currentPlaylist = playlist;
                                broadcast.putExtra(EXTRA_FILENAME, filename);
                                broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                                broadcastManager.sendBroadcast(broadcast);
                            }
                        } else {
                            // The status set by loadPlaylist, such as STALE, NOT_FOUND or
                            // ERROR_LOADING, tells receivers why nothing was loaded.
                            Intent broadcast = new Intent();
                            broadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            broadcast.putExtra(EXTRA_STATUS, status.name());
                            broadcast.putExtra(EXTRA_FILENAME, filename);
                            broadcastManager.sendBroadcast(broadcast);
                        }
                    } else {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }

            } else if (ACTION_EXPAND.equals(action)) {

                setStatus(PlaylistStatus.EXPANDING);

                Playlist playlist = null;

                // A snapshot of the static field, so a later replacement does not change the
                // source during this expand.
                Playlist fromPlaylist = currentPlaylist;

                if (fromPlaylist != null) {

                    final String fromPlaylistId = fromPlaylist.id;

                    // Each of the four ids must name a string-array resource, since getStringArray
                    // is called on all of them.
                    int tracksResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

                    String filename = intent.getStringExtra(EXTRA_FILENAME);

                    // Only an empty filename blocks saving. With a null filename and the flag set,
                    // savePlaylist later reports ERROR_SAVING.
                    boolean saveAfterExpanding = ! "".equals(filename) &&
                            intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                    // A cancel that arrived before building reports CANCELLED_EXPANDING with the
                    // source playlist's id.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, fromPlaylist.id);
                        return;
                    } else {
                        if (fromPlaylist != null) {
                            Resources res = getResources();
                            if (res != null) {
                                // The new playlist keeps the source's id and title, and the next
                                // lines copy its description, artwork, author and link.
                                expander = new Playlist.PlaylistExpander(
                                        fromPlaylist.id, fromPlaylist.title);

                                if (expander != null) {
                                    String[] tracks = res.getStringArray(tracksResId);
                                    String[] titles = res.getStringArray(titlesResId);
                                    String[] descriptions = res.getStringArray(descResId);
                                    String[] trackTypes = res.getStringArray(trackTypesResId);

                                    expander.description = fromPlaylist.description;
                                    expander.artwork = fromPlaylist.artwork;
                                    expander.author = fromPlaylist.author;
                                    expander.link = fromPlaylist.link;

                                    // The four arrays are passed as read. build() produces the
                                    // expanded playlist.
                                    playlist = expander.addTracks(
                                            tracks, titles, descriptions, 
                                            trackTypes).build();
                                }
                            }
                        }
                    }

                    // A cancel seen by the expander during building overrides the result, so an
                    // expanded playlist built anyway is not published.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, fromPlaylistId);
                    } else {
                        if (playlist != null) {
                            setStatus(PlaylistStatus.EXPANDED);

                            // Gets the expanded playlist, before currentPlaylist is replaced below.
                            AudioService.onPlaylistExpanded(playlist);

                            if (playlist != null) {
                                Intent broadcast = new Intent();
                                broadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
                                broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                                currentPlaylist = playlist;
                                broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                                broadcastManager.sendBroadcast(broadcast);
                            }

                            // Saves to the same filename. savePlaylist sets SAVING, then SAVED or
                            // ERROR_SAVING, and sends its own broadcast.
                            if (saveAfterExpanding) savePlaylist(playlist, filename);

                        } else {
                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            broadcastError(null, fromPlaylistId);
                        }
                    }
                } else {
                    // With no current playlist there is no source id, so the error broadcast
                    // carries neither id nor filename.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }

            } else if (ACTION_SAVE.equals(action)) {

                setStatus(PlaylistStatus.SAVING);

                // savePlaylist itself reports ERROR_SAVING when currentPlaylist or the filename is
                // null or empty.
                savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));

            } else if (ACTION_CANCEL.equals(action)) {
                // cancelling is handled in onStartCommand
            }
        }
    }

    /**
     * Returns a playlist only when the load succeeds and the file is fresh. For example, with
     * maxAgeMillis 86400000 and a file timestamp 1000 ms before the start, ageMillis is 1000, so
     * the status is FRESH. A timestamp after the start gives a negative age and STALE, unless
     * maxAgeMillis is 0 or less.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {

        Playlist playlist = null;

        fileHandler = new Playlist.PlaylistLoader();
        if (fileHandler != null) {
            try {
                // The clock is read before loading, so time spent loading does not count toward
                // the file's age.
                long currentTimeMillis = System.currentTimeMillis();
                fileHandler.load(this, filename);
                // On cancel or failure, null is returned; a failure also sets ERROR_LOADING.
                if (fileHandler.isCancelled() || fileHandler.hasFailed()) {
                    /* nothing to read */
                    if (fileHandler.hasFailed()) setStatus(PlaylistStatus.ERROR_LOADING);
                } else {
                    long ageMillis = currentTimeMillis - fileHandler.timestamp;
                    // && binds tighter than ||, so this reads as no limit, or an age from 0 up to
                    // the limit inclusive.
                    if (maxAgeMillis <= 0 || ageMillis >= 0 && ageMillis <= maxAgeMillis) {
                        playlist = fileHandler.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        AudioService.onPlaylistLoaded(playlist);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                }
            } catch (FileNotFoundException e) {
                // FileNotFoundException is a subclass of IOException and is caught first, so a
                // missing file gives NOT_FOUND instead of ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Replaces fileHandler with a loader that wraps the playlist. Because the status is SAVING at
     * that point, onDestroy leaves this save running.
     */
    private void savePlaylist(final Playlist playlist, final String filename) {
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        } else {

            setStatus(PlaylistStatus.SAVING);

            fileHandler = new Playlist.PlaylistLoader(playlist);
            if (fileHandler != null) {
                try {
                    fileHandler.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastPlaylistSaved(filename);
                } catch (IOException e) {
                    e.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        }
    }

    /**
     * Both the field and the preferences are updated, so broadcasts and readStatus see the same
     * value.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        saveStatus(STATUS_KEY, status);
    }

    private void broadcastPlaylistSaved(String filename) {
        Intent broadcast = new Intent();
        broadcast.setAction(BROADCAST_PLAYLIST_SAVED);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(broadcast);
    }

    /**
     * The current status name goes with every error so receivers can tell which step failed. The
     * filename and playlist id are added only when they are non-null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent broadcast = new Intent();
        broadcast.setAction(BROADCAST_ERROR);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            broadcast.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            broadcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcastManager.sendBroadcast(broadcast);
    }

    /**
     * Lets other classes set the source for later EXPAND and SAVE requests without loading a file.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    public static String getActionPrefix() {
        return ACTION_PREFIX;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Returns UNKNOWN when no status has ever been written. valueOf throws
     * IllegalArgumentException if the stored name matches no PlaylistStatus constant.
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = contextWrapper.getSharedPreferences(
                SHARED_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            if (prefs.contains(STATUS_KEY)) {
                status = PlaylistStatus.valueOf(
                        prefs.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name()));
            }
        }
        return status;
    }

    private void saveStatus(String key, PlaylistStatus status) {
        SharedPreferences prefs = getSharedPreferences(
                SHARED_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor edit = prefs.edit();
            if (edit != null) {
                edit.putString(key, status.name());
                // commit writes synchronously on the worker thread, so a readStatus call made
                // after setStatus returns sees the new value.
                edit.commit();
            }
        }
    }

    /**
     * EXPANDING also counts as saving here. An expand can end by saving when
     * EXTRA_SAVE_AFTER_EXPANDING is set.
     */
    static boolean isSaving(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    /**
     * EXPANDING also counts as loading, alongside LOADING.
     */
    static boolean isLoading(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

}
