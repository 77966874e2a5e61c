/*
 * Runs playlist load, expand and save jobs one intent at a time on the IntentService worker
 * thread, and reports each outcome as a local broadcast whose action starts with ACTION_PREFIX.
 * Each step records a PlaylistStatus both in a field and in private SharedPreferences, so the
 * static isLoading, isExpanding and isSaving helpers can check progress from any ContextWrapper. A
 * loaded or expanded playlist is kept in the static currentPlaylist and passed to AudioService.
 * EXPAND and SAVE work on that shared playlist, so a load or setCurrentPlaylist must come first. A
 * CANCEL intent is handled in onStartCommand rather than queued work, which lets it reach a job
 * that is already running.
 */
package id.brirenex.djenakterbaru;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;

import id.brirenex.djenakterbaru.Playlist.PlaylistExpander;
import id.brirenex.djenakterbaru.Playlist.PlaylistLoader;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1595855639_3897ec7c93_PlaylistManager extends IntentService {

    /**
     * Serves both as the start of the incoming action names and as the start of every outgoing
     * broadcast action, so a receiver filters on getActionPrefix() plus a broadcast suffix.
     */
    private static final String ACTION_PREFIX = "id.brirenex.djenakterbaru.Audioplayer_1595855639_3897ec7c93.PlaylistManager.";
    private static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
    private static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
    private static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
    private static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";

    /**
     * Suffixes only; each is appended to ACTION_PREFIX when sent, e.g. ACTION_PREFIX +
     * "broadcast.PLAYLIST_SAVED".
     */
    private static final String BROADCAST_PLAYLIST_SAVED = "broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_ERROR = "broadcast.ERROR";
    private static final String BROADCAST_PLAYLIST_LOADED = "broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = "broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = "broadcast.PLAYLIST_EXPANDED";

    private static final String EXTRA_FILENAME = "id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_MAX_AGE_MILLISECS = "id.brirenex.djenakterbaru.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_STATUS = "id.brirenex.djenakterbaru.PlaylistManager.extra.STATUS";
    private static final String EXTRA_PLAYLIST_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_FILES_RES_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "id.brirenex.djenakterbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    /**
     * Preferences file holding the single KEY_STATUS entry, stored as the enum constant's name.
     */
    private static final String SP_NAME = "id.brirenex.djenakterbaru.Audioplayer_1595855639_3897ec7c93.PlaylistManager";
    private static final String KEY_STATUS = "STATUS";

    /**
     * Used when a LOAD intent carries no max-age extra; set in the static block at the end of the
     * class.
     */
    private static final long DEFAULT_MAX_AGE_MILLISECS;
    private LocalBroadcastManager broadcastManager;

    /**
     * Static, so it outlives each service instance and is shared with the static accessors and
     * with later EXPAND and SAVE intents.
     */
    private static Playlist currentPlaylist;

    /**
     * In-memory copy of the persisted status; broadcastError and the not-loaded broadcast read it,
     * so it must be set before they are called.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set only by a CANCEL in onStartCommand on the main thread and never reset, so once true it
     * stays true for this service instance; volatile makes the write visible to the worker thread.
     */
    private volatile boolean cancelled;

    /**
     * Replaced at the start of each load, save or expand so that a cancel or onDestroy acts on the
     * current job.
     */
    private volatile PlaylistLoader playlistLoader;
    private volatile PlaylistExpander playlistExpander;

    public Audioplayer_1595855639_3897ec7c93_PlaylistManager() {
        super("Audioplayer_1595855639_3897ec7c93_PlaylistManager");
    }

    /**
     * A max age of 0 turns off the staleness check in loadPlaylist, so the file is accepted
     * however old its timestamp is.
     */
    static Intent buildLoadIntent(Context context, String filename) {
        final Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1595855639_3897ec7c93_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    /**
     * Returns null on cancel, loader failure, stale data, a missing file or an IOException. On
     * cancel the status is left unchanged, so it stays LOADING and the caller decides what to
     * report. A loader failure sets ERROR_LOADING.
     */
    private Playlist loadPlaylist(final String filename, long maxAgeMillisecs) {
        // Local variable that shadows the field; it collects STALE, NOT_FOUND or ERROR_LOADING and
        // is persisted by the setStatus call after the try block.
        PlaylistStatus status;
        Playlist playlist = null;
        playlistLoader = new PlaylistLoader();
        if(playlistLoader != null) {
            try {
                final long now = System.currentTimeMillis();
                playlistLoader.load(this, filename);

                // Both cases return null before the age check; the cancel case leaves the status
                // untouched.
                if(playlistLoader.isCancelled() || playlistLoader.hasFailed()) {
                    if(playlistLoader.hasFailed())
                        setStatus(PlaylistStatus.ERROR_LOADING);
                    return playlist;
                }

                // With the 86,400,000 ms default, a file stamped 25 hours ago has an age of
                // 90,000,000 and is STALE. A timestamp in the future gives a negative age and is
                // also treated as STALE.
                final long age = now - playlistLoader.timestamp;
                if(maxAgeMillisecs > 0 && (age < 0 || age > maxAgeMillisecs)) {
                    status = PlaylistStatus.STALE;
                }
                else {
                    // The status is set to FRESH before AudioService is told, so a status query
                    // made from that callback already sees FRESH.
                    playlist = playlistLoader.getPlaylist(this);
                    setStatus(PlaylistStatus.FRESH);
                    AudioService.onPlaylistLoaded(playlist);
                    return playlist;
                }
            }
            catch(FileNotFoundException e1) {
                status = PlaylistStatus.NOT_FOUND;
            }
            catch(IOException e1) {
                e1.printStackTrace();
                status = PlaylistStatus.ERROR_LOADING;
            }
            setStatus(status);
        }
        return playlist;
    }

    /**
     * Returns UNKNOWN when no status has been saved yet. A stored name that no longer matches an
     * enum constant would make valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus readStatus(ContextWrapper wrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        final SharedPreferences pref = wrapper.getSharedPreferences(SP_NAME, MODE_PRIVATE);
        if(pref != null) {
            if(pref.contains(KEY_STATUS))
                status = PlaylistStatus.valueOf(pref.getString(KEY_STATUS, PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    public static String getActionPrefix() {
        return ACTION_PREFIX;
    }
    /**
     * Must be called before an EXPAND or SAVE intent runs, since both read currentPlaylist and
     * fail without it.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * A null playlist or a null or empty filename skips the save and goes straight to
     * ERROR_SAVING. An IOException also falls through to ERROR_SAVING plus an error broadcast
     * carrying the filename.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        boolean saving = playlist != null && filename != null;
        if (saving && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            playlistLoader = new PlaylistLoader(playlist);
            if(playlistLoader != null) {
                try {
                    playlistLoader.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastPlaylistSaved(filename);
                    return;
                }
                catch(IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * Every status change goes through here, so the field and the persisted value stay equal.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        saveStatus(KEY_STATUS, status);
    }

    private void broadcastPlaylistSaved(String filename) {
        final Intent intent = new Intent();
        intent.setAction(ACTION_PREFIX+BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * commit() writes synchronously on the worker thread, so the status is stored before the next
     * step of the job runs.
     */
    private void saveStatus(String key, PlaylistStatus status) {
        final SharedPreferences prefs = getSharedPreferences(SP_NAME, MODE_PRIVATE);
        if(prefs != null){
            final SharedPreferences.Editor editor = prefs.edit();
            if(editor != null) {
                editor.putString(key, status.name());
                editor.commit();
            }
        }
    }

    /**
     * The EXTRA_STATUS value is whatever status the caller just set, e.g. CANCELLED_LOADING or
     * ERROR_SAVING.
     */
    private void broadcastError(String filename, String playlistId) {
        // notify the caller of the error
        final Intent intent = new Intent();
        intent.setAction(ACTION_PREFIX+BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if(filename != null)
            intent.putExtra(EXTRA_FILENAME, filename);
        if(playlistId != null)
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        broadcastManager.sendBroadcast(intent);
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static boolean isExpanding(ContextWrapper wrapper) {
        final PlaylistStatus playlistStatus = readStatus(wrapper);
        return playlistStatus == PlaylistStatus.EXPANDING;
    }

    /**
     * EXPANDING counts as loading here and also as saving in isSaving, so an expand in progress
     * makes both return true.
     */
    static boolean isLoading(ContextWrapper wrapper) {
        final PlaylistStatus playlistStatus = readStatus(wrapper);
        return playlistStatus == PlaylistStatus.LOADING || playlistStatus == PlaylistStatus.EXPANDING;
    }

    static boolean isSaving(ContextWrapper wrapper) {
        final PlaylistStatus playlistStatus = readStatus(wrapper);
        return playlistStatus == PlaylistStatus.SAVING || playlistStatus == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Created in onCreate, which runs before any intent is handled, so every broadcast helper
        // can use it.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // stop loading, unless a save is in progress
        if(status != PlaylistStatus.SAVING) {
            // Marks a pending or running loader as CANCELLED directly through its state field.
            if(playlistLoader != null && (playlistLoader.isPending() || playlistLoader.isRunning()))
                playlistLoader.state = PlaylistLoader.LoaderState.CANCELLED;
        }

        // stop expanding
        if(playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning()))
            playlistExpander.cancel();

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // Persisted first, so isLoading reports true to other components for the whole
                // load.
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);

                // A missing or empty filename ends the job with ERROR_LOADING before any file
                // access.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }

                final Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);

                // was playlist load/expand cancelled while loading?
                final boolean loadCancelled = cancelled
                        || (playlistLoader != null && playlistLoader.isCancelled())
                        || (playlistExpander != null && playlistExpander.isCancelled());
                // Checked after loadPlaylist returns, because a CANCEL arriving on the main thread
                // during the load only sets flags and cannot interrupt it.
                if (loadCancelled) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                    return;
                }

                // On failure the status extra holds what loadPlaylist left: STALE, NOT_FOUND or
                // ERROR_LOADING.
                if (playlist != null) {
                    broadcastPlaylistLoaded(filename, playlist);
                } else {
                    // notify the caller of the error
                    final Intent callerIntent = new Intent();
                    callerIntent.setAction(ACTION_PREFIX + BROADCAST_PLAYLIST_NOT_LOADED);
                    callerIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    // Carries the status loadPlaylist left, such as STALE or NOT_FOUND.
                    callerIntent.putExtra(EXTRA_STATUS, status.name());
                    callerIntent.putExtra(EXTRA_FILENAME, filename);
                    broadcastManager.sendBroadcast(callerIntent);
                }

            } else if (ACTION_EXPAND.equals(action)) {
                // Expansion builds a fuller playlist from the track arrays in string-array
                // resources, using the metadata of the current playlist.
                setStatus(PlaylistStatus.EXPANDING);

                final Playlist playlist = currentPlaylist;
                if (playlist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
                final String playlistId = playlist.id;

                // A missing extra yields 0, which is not a valid resource id, so getStringArray
                // would throw Resources.NotFoundException.
                final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                final int descResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

                final String filePath = intent.getStringExtra(EXTRA_FILENAME);
                // A null path with the flag set still makes autosave true; savePlaylist then
                // reports ERROR_SAVING.
                final boolean autosave = !"".equals(filePath) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                Playlist expandedPlaylist = null;
                // Honours a CANCEL received before this intent started, because the flag persists
                // for the service instance.
                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                    return;
                } else {
                    final Resources res = getResources();
                    if (res != null) {
                        playlistExpander = new PlaylistExpander(playlist.id, playlist.name);
                        if (playlistExpander != null) {
                            final String[] files = res.getStringArray(filesResId);
                            final String[] titles = res.getStringArray(titlesResId);
                            final String[] descriptions = res.getStringArray(descResId);
                            final String[] trackTypes = res.getStringArray(trackTypesResId);
                            // Copies the playlist metadata onto the expander so that the built
                            // playlist keeps it.
                            playlistExpander.description = playlist.description;
                            playlistExpander.genre = playlist.genre;
                            playlistExpander.author = playlist.author;
                            playlistExpander.created = playlist.created;
                            expandedPlaylist = playlistExpander.addTracks(files, titles, descriptions, trackTypes)
                                    .build();
                        }
                    }
                }
                // Cancellation takes priority over a result, so a playlist built by a cancelled
                // expander is dropped.
                if (playlistExpander != null && playlistExpander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                    return;
                } else if (expandedPlaylist != null)
                    setStatus(PlaylistStatus.EXPANDED);
                else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                    return;
                }

                // The steps run in this order: AudioService gets the new playlist, then
                // currentPlaylist is replaced, then listeners are told, and finally the optional
                // save writes the expanded playlist rather than the old one.
                AudioService.onPlaylistExpanded(expandedPlaylist);
                currentPlaylist = expandedPlaylist;
                broadcastPlaylistExpanded(expandedPlaylist);
                if (autosave) {
                    savePlaylist(expandedPlaylist, filePath);
                }

            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                // Saves the shared playlist; savePlaylist sets SAVING again before it writes.
                savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            }
        }
    }

    private void broadcastPlaylistLoaded(String filePath, Playlist playlist) {
        // notify the caller that audio playlist loaded
        if (playlist != null) {
            final Intent intent = new Intent();
            intent.setAction(ACTION_PREFIX + BROADCAST_PLAYLIST_LOADED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // currentPlaylist is updated before the broadcast is sent, so a receiver calling
            // getCurrentPlaylist gets the loaded playlist.
            currentPlaylist = playlist;
            intent.putExtra(EXTRA_FILENAME, filePath);
            intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
            broadcastManager.sendBroadcast(intent);
        }
    }

    private void broadcastPlaylistExpanded(Playlist expandedPlaylist) {
        if(expandedPlaylist != null) {
            // notify the caller that audio playlist expanded
            final Intent intent = new Intent();
            intent.setAction(ACTION_PREFIX+BROADCAST_PLAYLIST_EXPANDED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Repeats the assignment made in onHandleIntent, so currentPlaylist already matches
            // the id in the broadcast when it is sent.
            currentPlaylist = expandedPlaylist;
            intent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
            broadcastManager.sendBroadcast(intent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread while onHandleIntent may be busy on the worker thread, so this
        // is how a running load or expand is stopped.
        if(intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = true;
            if(playlistLoader != null)
                playlistLoader.state = PlaylistLoader.LoaderState.CANCELLED;
            if(playlistExpander != null)
                playlistExpander.cancel();
            stopSelf();
        }
        // The cancel intent is still queued by the superclass; onHandleIntent has no branch for
        // it, so it does nothing there.
        return super.onStartCommand(intent, flags, startId);
    }

    static {
        // 24 hours in milliseconds, 86,400,000; this fits in an int, so the int product does not
        // overflow before it is widened to long.
        DEFAULT_MAX_AGE_MILLISECS = 24*60*60*1000;
    }

}
