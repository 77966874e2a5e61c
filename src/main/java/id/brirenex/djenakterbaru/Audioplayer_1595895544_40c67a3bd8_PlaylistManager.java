/*
 * Runs playlist jobs one at a time on a background worker thread: loading a playlist from a file,
 * expanding the current playlist with tracks taken from string-array resources, and saving it back
 * to a file. Each step records a PlaylistStatus both in an instance field and in
 * SharedPreferences, so callers can poll it with the static helpers even when no service instance
 * is alive. Results are reported as in-app local broadcasts, and the playlist itself is handed
 * over through the static currentPlaylist rather than inside the intent. An expand job needs a
 * playlist that an earlier load or setCurrentPlaylist put in place. Cancel requests are handled on
 * the main thread through volatile flags that the running job checks.
 */
package id.brirenex.djenakterbaru;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1595895544_40c67a3bd8_PlaylistManager extends IntentService {
    /**
     * Prefix for the extra keys; the action and broadcast names are built on PREF_NAME instead.
     */
    private static final String PKG = "id.brirenex.djenakterbaru.";

    /**
     * Used both as the SharedPreferences file name and as the base of every action and broadcast
     * name.
     */
    private static final String PREF_NAME = PKG + "Audioplayer_1595895544_40c67a3bd8.PlaylistManager";

    // Prefix shared by actions and broadcasts
    private static final String ACTION_PREFIX = PREF_NAME + ".";

    /*
     * Actions
     */

    static final String ACTION_LOAD = ACTION_PREFIX.concat("action.LOAD");

    /**
     * Handled in onStartCommand rather than queued work, so it can reach a job that is already
     * running.
     */
    static final String ACTION_CANCEL = ACTION_PREFIX
            .concat("action.CANCEL");

    /**
     * Writes currentPlaylist to the file named by EXTRA_FILENAME.
     */
    static final String ACTION_SAVE = ACTION_PREFIX.concat("action.SAVE");

    /**
     * Builds a larger playlist from currentPlaylist plus the four resource arrays named by the
     * *_RES_ID extras.
     */
    static final String ACTION_EXPAND = ACTION_PREFIX
            .concat("action.EXPAND");

    /*
     * Extras
     */

    static final String EXTRA_FILENAME = PKG
            .concat("PlaylistManager.extra.FILENAME");

    /**
     * When the extra is missing, load uses DEFAULT_MAX_AGE_MILLISECS; NO_MAX_AGE or any value at
     * or below zero turns the age check off.
     */
    static final String EXTRA_MAX_AGE_MILLISECS = PKG
            .concat("PlaylistManager.extra.MAX_AGE_MILLISECS");

    static final String EXTRA_PLAYLIST_ID = PKG
            .concat("PlaylistManager.extra.PLAYLIST_ID");

    /**
     * The four *_RES_ID extras name string-array resources that are passed in parallel to
     * addTracks; a missing extra reads as id 0.
     */
    static final String EXTRA_FILES_RES_ID = PKG
            .concat("PlaylistManager.extra.FILES_RES_ID");

    static final String EXTRA_TITLES_RES_ID = PKG
            .concat("PlaylistManager.extra.TITLES_RES_ID");

    static final String EXTRA_DESCRIPTIONS_RES_ID = PKG
            .concat("PlaylistManager.extra.DESCRIPTIONS_RES_ID");

    static final String EXTRA_TRACK_TYPES_RES_ID = PKG
            .concat("PlaylistManager.extra.TRACK_TYPES_RES_ID");

    /**
     * Only read when EXTRA_FILENAME is not the empty string.
     */
    static final String EXTRA_SAVE_AFTER_EXPANDING = PKG
            .concat("PlaylistManager.extra.SAVE_AFTER_EXPANDING");

    /**
     * Holds PlaylistStatus.name() on error and not-loaded broadcasts, so receivers can tell why no
     * playlist arrived.
     */
    static final String EXTRA_STATUS = PKG
            .concat("PlaylistManager.extra.STATUS");

    /*
     * Broadcasts
     */

    static final String BROADCAST_ERROR = ACTION_PREFIX
            .concat("broadcast.ERROR");

    /**
     * Carries only the filename and the playlist id; receivers fetch the playlist itself through
     * getCurrentPlaylist.
     */
    static final String BROADCAST_PLAYLIST_LOADED = ACTION_PREFIX
            .concat("broadcast.PLAYLIST_LOADED");

    static final String BROADCAST_PLAYLIST_SAVED = ACTION_PREFIX
            .concat("broadcast.PLAYLIST_SAVED");

    static final String BROADCAST_PLAYLIST_EXPANDED = ACTION_PREFIX
            .concat("broadcast.PLAYLIST_EXPANDED");

    /**
     * Sent when a load ends without a playlist but was not flagged as an error, for example STALE
     * or NOT_FOUND; EXTRA_STATUS gives the reason.
     */
    static final String BROADCAST_PLAYLIST_NOT_LOADED = ACTION_PREFIX
            .concat("broadcast.PLAYLIST_NOT_LOADED");

    /*
     * Other constants
     */

    private static final String PREF_KEY_STATUS = "STATUS";

    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, one day.
     */
    static final long DEFAULT_MAX_AGE_MILLISECS = 1000L * 60L * 60L * 24L;

    static final long NO_MAX_AGE = 0L;

    /**
     * Static so it outlives a service instance and is shared with the static accessors;
     * ACTION_LOAD and ACTION_EXPAND replace it.
     */
    private static Playlist currentPlaylist = null;

    /**
     * Reads the persisted status so callers can ask without binding to the service; returns
     * UNKNOWN when nothing has been stored yet.
     */
    static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences prefs = contextWrapper.getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);

        if (prefs != null && prefs.contains(PREF_KEY_STATUS)) {
            final String statusName = prefs.getString(PREF_KEY_STATUS,
                    PlaylistStatus.UNKNOWN.name());
            // Stored values come from putStatus writing name(), so they map back to a constant.
            status = PlaylistStatus.valueOf(statusName);
        }

        return status;
    }

    public static String getActionPrefix() {
        return ACTION_PREFIX;
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        return (PlaylistStatus.EXPANDING == getStatus(contextWrapper));
    }

    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        final PlaylistStatus status = getStatus(contextWrapper);
        return (PlaylistStatus.LOADING == status || PlaylistStatus.EXPANDING == status);
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        final PlaylistStatus status = getStatus(contextWrapper);
        return (PlaylistStatus.SAVING == status || PlaylistStatus.EXPANDING == status);
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Sets NO_MAX_AGE, so a playlist built from this intent loads however old the file is; the
     * one-day default applies only when the extra is absent.
     */
    static Intent createLoadIntent(Context context, String filename) {
        final Intent intent = new Intent(ACTION_LOAD, null, context,
                Audioplayer_1595895544_40c67a3bd8_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, NO_MAX_AGE);
        return intent;
    }

    /**
     * Read by broadcastError and the not-loaded broadcast, and by onDestroy on the main thread,
     * hence volatile.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Holds the loader of the latest load or save; onDestroy checks status to tell which one it
     * is.
     */
    private volatile Playlist.PlaylistLoader loader;

    private volatile Playlist.PlaylistExpander expander;

    /**
     * Set on the main thread by ACTION_CANCEL and read by the worker thread between steps.
     */
    private volatile boolean cancelled;

    private android.support.v4.content.LocalBroadcastManager broadcastManager;

    public Audioplayer_1595895544_40c67a3bd8_PlaylistManager() {
        super("Audioplayer_1595895544_40c67a3bd8_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // LocalBroadcastManager delivers only inside this app's process.
        broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // While saving, loader holds the save job, so only a load still pending or running is
        // marked cancelled here.
        if (PlaylistStatus.SAVING != status) {
            if (loader != null && (loader.isPending() || loader.isRunning())) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
        }

        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();

            // IntentService runs queued intents one at a time, so cancelling here on the main
            // thread is the only way to reach a job already in progress.
            if (ACTION_CANCEL.equals(action)) {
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

        // The cancel intent is still queued by super; onHandleIntent ignores it when it comes
        // round.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();

            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);

                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                final long maxAgeMillisecs = intent.getLongExtra(
                        EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);

                boolean error = false;

                // A null or empty filename skips load entirely and reports ERROR_LOADING.
                if (filename == null || "".equals(filename)) {
                    error = true;
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }

                final Playlist playlist = error ? null : load(filename,
                        maxAgeMillisecs);

                // Checked after load returns and overrides its status; e.g. a loader cancelled
                // mid-read gives CANCELLED_LOADING and BROADCAST_ERROR, not PLAYLIST_NOT_LOADED.
                if (!error && (cancelled ||
                        (loader != null && loader.isCancelled()) ||
                        (expander != null && expander.isCancelled()))) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    error = true;
                }

                if (error) {
                    broadcastError(filename, null);
                } else if (playlist == null) {
                    final Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                    broadcastIntent
                            .addCategory(Intent.CATEGORY_DEFAULT);
                    broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                    broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                    broadcastManager.sendBroadcast(broadcastIntent);
                } else {
                    if (playlist != null) {
                        final Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                        broadcastIntent
                                .addCategory(Intent.CATEGORY_DEFAULT);
                        // Set before sending so a receiver that calls getCurrentPlaylist sees the
                        // new playlist.
                        currentPlaylist = playlist;
                        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                        broadcastIntent.putExtra(EXTRA_PLAYLIST_ID,
                                playlist.id);
                        broadcastManager.sendBroadcast(broadcastIntent);
                    }
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);

                // Takes a snapshot of the static field once, so the whole job works on one base
                // playlist.
                final Playlist basePlaylist = currentPlaylist;

                if (basePlaylist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }

                final int filesResId = intent.getIntExtra(
                        EXTRA_FILES_RES_ID, 0);

                final int titlesResId = intent.getIntExtra(
                        EXTRA_TITLES_RES_ID, 0);

                final int descsResId = intent.getIntExtra(
                        EXTRA_DESCRIPTIONS_RES_ID, 0);

                final int trackTypesResId = intent.getIntExtra(
                        EXTRA_TRACK_TYPES_RES_ID, 0);

                final String savePlaylistFilename = intent
                        .getStringExtra(EXTRA_FILENAME);

                boolean saveAfterExpanding = false;

                // A null filename also passes this test; save then rejects it and reports
                // ERROR_SAVING.
                if (!"".equals(savePlaylistFilename)) {
                    saveAfterExpanding = intent.getBooleanExtra(
                            EXTRA_SAVE_AFTER_EXPANDING, false);
                }

                Playlist expandedPlaylist = null;

                // Early exit when a cancel arrived before any building started.
                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, basePlaylist.id);
                    return;
                } else if (basePlaylist != null) {
                    final Resources resources = getResources();

                    if (resources != null) {
                        // The expander starts with the base id, name and metadata; addTracks takes
                        // the files, titles, descriptions and track types arrays, and build
                        // returns the new playlist.
                        expander = new Playlist.PlaylistExpander(
                                basePlaylist.id, basePlaylist.name);

                        if (expander != null) {
                            expander.description = basePlaylist.description;
                            expander.artwork = basePlaylist.artwork;
                            expander.author = basePlaylist.author;
                            expander.category = basePlaylist.category;
                            expandedPlaylist = expander
                                    .addTracks(resources.getStringArray(filesResId),
                                            resources.getStringArray(titlesResId),
                                            resources.getStringArray(descsResId),
                                            resources.getStringArray(trackTypesResId))
                                    .build();
                        }
                    }
                }

                // Cancellation is checked first, so a cancelled expansion is reported as
                // CANCELLED_EXPANDING even if build returned null.
                if (expander != null && expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, basePlaylist.id);
                } else if (expandedPlaylist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, basePlaylist.id);
                } else {
                    // AudioService is told before currentPlaylist is replaced and the broadcast
                    // goes out; an optional save follows and moves the status on to SAVING and
                    // then SAVED or ERROR_SAVING.
                    setStatus(PlaylistStatus.EXPANDED);

                    AudioService.onPlaylistExpanded(expandedPlaylist);

                    if (expandedPlaylist != null) {
                        final Intent expandedIntent = new Intent();
                        expandedIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                        expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        currentPlaylist = expandedPlaylist;
                        expandedIntent.putExtra(EXTRA_PLAYLIST_ID,
                                expandedPlaylist.id);
                        broadcastManager.sendBroadcast(expandedIntent);
                    }

                    if (saveAfterExpanding) {
                        save(expandedPlaylist, savePlaylistFilename);
                    }
                }
            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);

                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // The local variable shadows the static field, so the class-qualified name is
                // needed to read it.
                final Playlist currentPlaylist = Audioplayer_1595895544_40c67a3bd8_PlaylistManager.currentPlaylist;

                save(currentPlaylist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // Cancellation is handled in onStartCommand
            }
        }
    }

    /**
     * Returns a playlist only when the load was neither cancelled nor failed and passed the age
     * check; each other path leaves null with a status set. Age is measured from the start of the
     * read: start 100,000,000 and timestamp 10,000,000 give age 90,000,000, above the one-day
     * 86,400,000, so STALE. A timestamp in the future gives a negative age and is STALE too.
     */
    private Playlist load(String filename, long maxAgeMillisecs) {
        Playlist playlist = null;

        loader = new Playlist.PlaylistLoader();

        if (loader != null) {
            try {
                final long start = System.currentTimeMillis();

                loader.load(this, filename);

                if (!loader.isCancelled() && !loader.hasFailed()) {
                    final long age = start - (loader.timestamp);

                    if (maxAgeMillisecs > NO_MAX_AGE
                            && (age < 0 || age > maxAgeMillisecs)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        // AudioService hears only about playlists that passed the age check.
                        playlist = loader.getPlaylist(this);

                        setStatus(PlaylistStatus.FRESH);

                        AudioService.onPlaylistLoaded(playlist);
                    }
                } else if (loader.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException e) {
                // Caught ahead of IOException because it is a subclass; a missing file gives
                // NOT_FOUND instead of ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * A null playlist, a null or empty filename, or an IOException all fall through to
     * ERROR_SAVING plus an error broadcast; only success returns early with SAVED.
     */
    private void save(Playlist playlist, String filename) {
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);

            // Replaces any load loader; status is already SAVING, so onDestroy leaves this one
            // running.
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

    /**
     * The field serves broadcasts from this instance, while the preference serves getStatus from
     * anywhere in the app.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        putStatus(PREF_KEY_STATUS, status);
    }

    private void putStatus(String key, PlaylistStatus value) {
        SharedPreferences prefs = getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);

        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();

            if (editor != null) {
                editor.putString(key, value.name());
                // commit writes synchronously, so getStatus sees the new value once setStatus
                // returns.
                editor.commit();
            }
        }
    }

    private void broadcastSaved(String filename) {
        final Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * The reason travels in EXTRA_STATUS from the current field; the filename and playlist id are
     * added only when non-null, so expand errors carry an id and load or save errors carry a
     * filename.
     */
    private void broadcastError(String filename, String playlistId) {
        final Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());

        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }

        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }

        broadcastManager.sendBroadcast(intent);
    }
}
