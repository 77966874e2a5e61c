/*
 * Runs playlist load, expand and save requests one at a time on an IntentService worker thread and
 * reports each outcome through LocalBroadcastManager. A LOAD reads a file through
 * Playlist.PlaylistLoader, checks the file's age and stores the result in the static
 * loadedPlaylist. An EXPAND builds a larger playlist from that base plus four string-array
 * resources and can then save it, and a SAVE writes loadedPlaylist to a path. Each action records
 * a PlaylistStatus both in a volatile field and in a private SharedPreferences file, so the static
 * getStatus and is… helpers can read progress from any context. ACTION_CANCEL is handled in
 * onStartCommand on the main thread, where it flags the loader and expander before stopping the
 * service.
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

/**
 * Service yang load / expand / save playlist secara asynchronous. Hasilnya di-broadcast
 * menggunakan local broadcast manager dalam bentuk Intent dengan action broadcast yang
 * didefinisikan di kelas ini.
 */
public class Audioplayer_1595856351_8b36990d2c_PlaylistManager extends IntentService {

    /**
     * Shared prefix for action, broadcast and preference names. It ends with a dot, so suffixes
     * such as "action.LOAD" are appended directly, and getPackagePrefix() returns it as is.
     */
    private static final String PLAYLIST_MANAGER_PACKAGE_PREFIX = "id.brirenex.djenakterbaru.Audioplayer_1595856351_8b36990d2c.PlaylistManager.";

    /**
     * Nama SharedPreferences file untuk PlaylistManager.
     */
    private static final String SP_FILE_NAME = PLAYLIST_MANAGER_PACKAGE_PREFIX.substring(0, PLAYLIST_MANAGER_PACKAGE_PREFIX.length() - 1);

    /**
     * Key di SharedPreferences untuk menyimpan status terakhir.
     */
    private static final String SP_KEY_STATUS = "STATUS";

    // Extras

    private static final String EXTRA_PREFIX = "id.brirenex.djenakterbaru.PlaylistManager.extra.";

    /**
     * Key untuk extra Intent. Nilainya berupa String nama file playlist.
     */
    public static final String EXTRA_FILENAME = EXTRA_PREFIX + "FILENAME";

    /**
     * Key untuk extra Intent. Nilainya berupa id Playlist.
     */
    public static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";

    /**
     * Key untuk extra Intent. Nilainya berupa resource id array file audio.
     */
    public static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "FILES_RES_ID";

    /**
     * Key untuk extra Intent. Nilainya berupa resource id array judul audio.
     */
    public static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "TITLES_RES_ID";

    /**
     * Key untuk extra Intent. Nilainya berupa resource id array deskripsi audio.
     */
    public static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";

    /**
     * Key untuk extra Intent. Nilainya berupa resource id array tipe audio.
     */
    public static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";

    /**
     * Key untuk extra Intent. Umur maksimum file playlist dalam milidetik; 0 atau kurang
     * berarti tanpa batas.
     */
    public static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "MAX_AGE_MILLISECS";

    /**
     * Holds a PlaylistStatus constant's name as a String, attached to error and not-loaded
     * broadcasts with the status at the moment of sending.
     */
    public static final String EXTRA_STATUS = EXTRA_PREFIX + "STATUS";

    /**
     * Boolean read only for ACTION_EXPAND; when true and EXTRA_FILENAME is not empty, the expanded
     * playlist is saved to that path right after the expanded broadcast.
     */
    public static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";

    // Actions

    /**
     * Action di Intent untuk load file playlist. Extra yang diperlukan adalah
     * {@link #EXTRA_FILENAME} dan (opsional) {@link #EXTRA_MAX_AGE_MILLISECS}.
     */
    public static final String ACTION_LOAD = PLAYLIST_MANAGER_PACKAGE_PREFIX + "action.LOAD";

    /**
     * Action di Intent untuk expand playlist yang sudah diload sebelumnya. Extra
     * yang diperlukan adalah
     * {@link #EXTRA_FILES_RES_ID},
     * {@link #EXTRA_TITLES_RES_ID},
     * {@link #EXTRA_DESCRIPTIONS_RES_ID},
     * dan {@link #EXTRA_TRACK_TYPES_RES_ID}.
     */
    public static final String ACTION_EXPAND = PLAYLIST_MANAGER_PACKAGE_PREFIX + "action.EXPAND";

    /**
     * Action untuk menyimpan playlist yang sudah diload ke {@link #EXTRA_FILENAME}.
     */
    public static final String ACTION_SAVE = PLAYLIST_MANAGER_PACKAGE_PREFIX + "action.SAVE";

    // Broadcasts

    private static final String BROADCAST_PREFIX = PLAYLIST_MANAGER_PACKAGE_PREFIX + "broadcast.";

    /**
     * Action untuk broadcast saat playlist berhasil diload. Extra: EXTRA_FILENAME dan
     * EXTRA_PLAYLIST_ID.
     */
    private static final String ACTION_PLAYLIST_LOADED = BROADCAST_PREFIX + "PLAYLIST_LOADED";

    /**
     * Action untuk broadcast saat playlist berhasil di-expand. Extra: EXTRA_PLAYLIST_ID.
     */
    private static final String ACTION_PLAYLIST_EXPANDED = PLAYLIST_MANAGER_PACKAGE_PREFIX + "broadcast.PLAYLIST_EXPANDED";

    /**
     * Sent when a load finishes without a playlist. EXTRA_STATUS then tells why: STALE, NOT_FOUND
     * or ERROR_LOADING.
     */
    private static final String ACTION_PLAYLIST_NOT_LOADED = PLAYLIST_MANAGER_PACKAGE_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";

    /**
     * Sent after a successful save; it carries EXTRA_FILENAME with the path written and no status.
     */
    private static final String ACTION_PLAYLIST_SAVED = PLAYLIST_MANAGER_PACKAGE_PREFIX + "broadcast.PLAYLIST_SAVED";

    /**
     * Sent for a failed or cancelled load, expand or save. It carries EXTRA_STATUS plus whichever
     * of EXTRA_FILENAME and EXTRA_PLAYLIST_ID was known, so receivers tell the failing step by the
     * status name, e.g. CANCELLED_LOADING or ERROR_SAVING.
     */
    private static final String ACTION_ERROR = PLAYLIST_MANAGER_PACKAGE_PREFIX + "broadcast.ERROR";

    /**
     * Current status of this instance; setStatus also copies it into SharedPreferences, and
     * broadcasts read it for EXTRA_STATUS. It is volatile because onDestroy reads it on the main
     * thread while onHandleIntent writes it on the worker thread.
     */
    private volatile PlaylistStatus status;

    /**
     * Static, so it outlives a single service instance. It holds the last loaded or expanded
     * playlist, replaced just before the loaded or expanded broadcast. EXPAND and SAVE read it, so
     * they need an earlier LOAD or setLoadedPlaylist call.
     */
    private static Playlist loadedPlaylist;

    /**
     * Assigned in onCreate; every broadcast is sent through it, so no broadcast can go out before
     * onCreate has run.
     */
    private android.support.v4.content.LocalBroadcastManager broadcastManager;

    /*
     Members di bawah bisa di-modified dari thread lain selain thread onHandleIntent().
      */

    private volatile Playlist.PlaylistLoader loader;

    /**
     * Created anew for each EXPAND request and left in place afterwards; the cancel paths call its
     * cancel() method.
     */
    private volatile Playlist.PlaylistExpander expander;

    /**
     * Set when ACTION_CANCEL arrives and checked by onHandleIntent after a load and before an
     * expansion starts; once true it stays true for the life of this instance.
     */
    private volatile boolean cancelled;

    /**
     * IntentService uses the name passed to super for its worker thread. Status starts as UNKNOWN
     * in memory only and is not persisted until the first setStatus.
     */
    public Audioplayer_1595856351_8b36990d2c_PlaylistManager() {
        super("Audioplayer_1595856351_8b36990d2c_PlaylistManager");
        this.status = PlaylistStatus.UNKNOWN;
    }

    /**
     * Builds an explicit LOAD intent for this service with max age 0, which turns off the age
     * check in loadPlaylist. Without that extra, onHandleIntent would apply its 24-hour default.
     */
    static Intent createLoadIntent(final Context context, final String filename) {
        final Intent intent = new Intent(Audioplayer_1595856351_8b36990d2c_PlaylistManager.ACTION_LOAD,
                null, context, Audioplayer_1595856351_8b36990d2c_PlaylistManager.class);
        intent.putExtra(Audioplayer_1595856351_8b36990d2c_PlaylistManager.EXTRA_FILENAME, filename);
        intent.putExtra(Audioplayer_1595856351_8b36990d2c_PlaylistManager.EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    /**
     * Returns null when the file is missing, too old, unreadable, or the loader is cancelled or
     * failed. A cancel leaves status untouched, so it stays LOADING; a failure sets ERROR_LOADING.
     */
    private Playlist loadPlaylist(final String filename, final long maxDiffMillis) {
        Playlist playlist = null;
        // This local shadows the status field: NOT_FOUND and ERROR_LOADING are collected here and
        // written once at the end, while FRESH and STALE are set directly.
        PlaylistStatus status = null;
        // Replaces any earlier loader, so cancel requests from now on reach this load.
        this.loader = new Playlist.PlaylistLoader();
        if (this.loader != null) {
            try {
                // Taken before load(), so time spent loading does not count toward the file's age.
                long now = System.currentTimeMillis();
                this.loader.load(this, filename);
                if (!this.loader.isCancelled() && !this.loader.hasFailed()) {
                    // Age check example: maxDiffMillis 86400000 (24 h) and a file timestamp
                    // 3600000 ms before now give diff 3600000, within range, so FRESH. A timestamp
                    // in the future gives a negative diff and counts as STALE unless the limit is
                    // 0 or less.
                    long diff = now - this.loader.timestamp;
                    if (maxDiffMillis <= 0L || (diff >= 0L && diff <= maxDiffMillis)) {
                        playlist = this.loader.getPlaylist(this);
                        this.setStatus(PlaylistStatus.FRESH);
                        // AudioService receives the playlist here, before onHandleIntent sends the
                        // loaded broadcast that stores it in loadedPlaylist.
                        AudioService.onPlaylistLoaded(playlist);
                    } else {
                        this.setStatus(PlaylistStatus.STALE);
                    }
                } else if (this.loader.hasFailed()) {
                    status = PlaylistStatus.ERROR_LOADING;
                }
            } catch (final FileNotFoundException e) {
                // A missing file is reported as NOT_FOUND, not ERROR_LOADING; this catch must stay
                // before the IOException one because FileNotFoundException is its subclass.
                status = PlaylistStatus.NOT_FOUND;
            } catch (final IOException e) {
                e.printStackTrace();
                status = PlaylistStatus.ERROR_LOADING;
            }
            if (status != null) {
                this.setStatus(status);
            }
        }
        return playlist;
    }

    /**
     * Every status change goes through here, so the field and the persisted copy read by getStatus
     * stay equal.
     */
    private void setStatus(final PlaylistStatus status) {
        this.status = status;
        this.persistStatus(SP_KEY_STATUS, status);
    }

    private void persistStatus(final String key, final PlaylistStatus status) {
        // The status is stored by enum name, and commit() writes synchronously on the calling
        // thread, so the stored value is updated before the next broadcast goes out.
        final SharedPreferences prefs = this.getSharedPreferences(Audioplayer_1595856351_8b36990d2c_PlaylistManager.SP_FILE_NAME, MODE_PRIVATE);
        if (prefs != null) {
            final SharedPreferences.Editor prefsEditor = prefs.edit();
            if (prefsEditor != null) {
                prefsEditor.putString(key, status.name());
                prefsEditor.commit();
            }
        }
    }

    /**
     * Reads the persisted status from any context, so code outside the service can check progress;
     * it returns UNKNOWN when nothing is stored. valueOf turns the string back, so the stored
     * value must be a PlaylistStatus name as written by persistStatus.
     */
    static PlaylistStatus getStatus(final ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        final SharedPreferences prefs = contextWrapper.getSharedPreferences(Audioplayer_1595856351_8b36990d2c_PlaylistManager.SP_FILE_NAME, MODE_PRIVATE);
        if (prefs != null && prefs.contains(SP_KEY_STATUS)) {
            final String statusName = prefs.getString(SP_KEY_STATUS, PlaylistStatus.UNKNOWN.name());
            status = PlaylistStatus.valueOf(statusName);
        }
        return status;
    }

    /**
     * Wraps the playlist in a new loader that replaces the loader field; onDestroy skips
     * cancelling it while status is SAVING. Success sets SAVED, broadcasts the path and returns. A
     * null playlist, a null or empty path, or an IOException all fall through to ERROR_SAVING and
     * an error broadcast with the path as given.
     */
    private void savePlaylist(final Playlist playlist, final String playlistFilePath) {
        if (playlist != null && playlistFilePath != null && !"".equals(playlistFilePath)) {
            this.setStatus(PlaylistStatus.SAVING);
            this.loader = new Playlist.PlaylistLoader(playlist);
            if (this.loader != null) {
                try {
                    this.loader.save(this, playlistFilePath);
                    this.setStatus(PlaylistStatus.SAVED);
                    this.broadcastPlaylistSaved(playlistFilePath);
                    return;
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
        this.setStatus(PlaylistStatus.ERROR_SAVING);
        this.broadcastError(playlistFilePath, null);
    }

    /**
     * Common sender for the saved and error broadcasts. Null arguments are left out of the intent,
     * and addStatus attaches the current status name.
     */
    private void broadcast(final String action, final String filepath, final String playlistId,
                           final boolean addStatus) {
        final Intent intent = new Intent();
        intent.setAction(action);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        if (addStatus) {
            intent.putExtra(EXTRA_STATUS, this.status.name());
        }
        if (filepath != null) {
            intent.putExtra(EXTRA_FILENAME, filepath);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        this.broadcastManager.sendBroadcast(intent);
    }

    private void broadcastPlaylistSaved(final String playlistFilePath) {
        this.broadcast(ACTION_PLAYLIST_SAVED, playlistFilePath, null, false);
    }

    private void broadcastError(final String playlistFilePath, final String playlistId) {
        this.broadcast(ACTION_ERROR, playlistFilePath, playlistId, true);
    }

    /**
     * Returns the prefix including its trailing dot.
     */
    public static String getPackagePrefix() {
        return PLAYLIST_MANAGER_PACKAGE_PREFIX;
    }

    /**
     * True for LOADING and also for EXPANDING, so an expansion counts as loading here; it reads
     * the persisted status, not a live instance.
     */
    static boolean isLoading(final ContextWrapper contextWrapper) {
        final PlaylistStatus status = Audioplayer_1595856351_8b36990d2c_PlaylistManager.getStatus(contextWrapper);
        return status == PlaylistStatus.LOADING ||
                status == PlaylistStatus.EXPANDING;
    }

    static boolean isExpanding(final ContextWrapper contextWrapper) {
        final PlaylistStatus status = Audioplayer_1595856351_8b36990d2c_PlaylistManager.getStatus(contextWrapper);
        return status == PlaylistStatus.EXPANDING;
    }

    /**
     * Also based on the persisted status, so it works without a reference to the running service.
     */
    static boolean isSavingOrExpanding(final ContextWrapper contextWrapper) {
        final PlaylistStatus status = Audioplayer_1595856351_8b36990d2c_PlaylistManager.getStatus(contextWrapper);
        return status == PlaylistStatus.SAVING ||
                status == PlaylistStatus.EXPANDING;
    }

    /**
     * Lets other code install the base playlist that EXPAND and SAVE read, without a LOAD request.
     */
    static void setLoadedPlaylist(final Playlist playlist) {
        Audioplayer_1595856351_8b36990d2c_PlaylistManager.loadedPlaylist = playlist;
    }

    static Playlist getLoadedPlaylist() {
        return Audioplayer_1595856351_8b36990d2c_PlaylistManager.loadedPlaylist;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Obtaining it needs a ready Context, which is why this happens here and not in the
        // constructor.
        this.broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // During a save the loader field holds the saving loader, so it is not marked CANCELLED;
        // the expander is still cancelled if it is running or pending.
        if (this.status != PlaylistStatus.SAVING) {
            this.cancelLoading();
        }
        this.cancelExpanding();
        super.onDestroy();
    }

    /**
     * Runs on the IntentService worker thread, one intent at a time in arrival order, so a LOAD
     * queued before an EXPAND finishes first.
     */
    @Override
    protected void onHandleIntent(final Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (Audioplayer_1595856351_8b36990d2c_PlaylistManager.ACTION_LOAD.equals(action)) {
                // LOADING is persisted before the filename check, so isLoading reports true even
                // for a request that is then rejected.
                this.setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(Audioplayer_1595856351_8b36990d2c_PlaylistManager.EXTRA_FILENAME);
                // default umur maksimum: 24 jam
                final long maxAllowedDiffMillis = intent.getLongExtra(Audioplayer_1595856351_8b36990d2c_PlaylistManager.EXTRA_MAX_AGE_MILLISECS,
                        86400000L);
                // A null or empty filename skips the loader and goes straight to ERROR_LOADING
                // with an error broadcast.
                if (filename != null && !"".equals(filename)) {
                    final Playlist playlist = this.loadPlaylist(filename, maxAllowedDiffMillis);
                    // Any cancel seen after the load, whether the service-wide flag or a cancelled
                    // loader or expander, reports CANCELLED_LOADING even if a playlist came back,
                    // and that playlist is then not stored as loadedPlaylist.
                    if (this.cancelled || (this.loader != null && this.loader.isCancelled()) || (this.expander != null && this.expander.isCancelled())) {
                        this.setStatus(PlaylistStatus.CANCELLED_LOADING);
                        this.broadcastError(filename, null);
                    } else if (playlist != null) {
                        this.broadcastPlaylistLoaded(filename, playlist);
                    } else {
                        // A null result without a cancel leads here, carrying whatever status
                        // loadPlaylist left.
                        this.broadcastPlaylistNotLoaded(filename);
                    }
                } else {
                    this.setStatus(PlaylistStatus.ERROR_LOADING);
                    this.broadcastError(filename, null);
                }
            } else if (Audioplayer_1595856351_8b36990d2c_PlaylistManager.ACTION_EXPAND.equals(action)) {
                this.setStatus(PlaylistStatus.EXPANDING);
                // Local snapshot of the static field, so a setLoadedPlaylist call from elsewhere
                // cannot swap the base partway through this request.
                Playlist basePlaylist = Audioplayer_1595856351_8b36990d2c_PlaylistManager.loadedPlaylist;
                if (basePlaylist != null) {
                    String basePlaylistId = basePlaylist.id;
                    // Missing resource ids read as 0; all four arrays are needed for the
                    // expansion.
                    final int filesResId = intent.getIntExtra(Audioplayer_1595856351_8b36990d2c_PlaylistManager.EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(Audioplayer_1595856351_8b36990d2c_PlaylistManager.EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResId = intent.getIntExtra(Audioplayer_1595856351_8b36990d2c_PlaylistManager.EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(Audioplayer_1595856351_8b36990d2c_PlaylistManager.EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String playlistFilePath = intent.getStringExtra(Audioplayer_1595856351_8b36990d2c_PlaylistManager.EXTRA_FILENAME);
                    // Saving needs both the flag and a non-empty path; savePlaylist rejects a null
                    // path again.
                    final boolean saveAfterExpanding = (!"".equals(playlistFilePath) &&
                            intent.getBooleanExtra(Audioplayer_1595856351_8b36990d2c_PlaylistManager.EXTRA_SAVE_AFTER_EXPANDING, false));
                    Playlist expanded = null;
                    // Checked before any resource work, so a cancel that arrived earlier ends the
                    // request with CANCELLED_EXPANDING and no build.
                    if (this.cancelled) {
                        this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        this.broadcastError(null, basePlaylist.id);
                        return;
                    } else if (basePlaylist != null) {
                        final Resources res = this.getResources();
                        if (res != null) {
                            // The expander starts from the base playlist's id and title, and the
                            // lines below copy its description, artwork, author and genre before
                            // the resource tracks are added.
                            this.expander = new Playlist.PlaylistExpander(basePlaylist.id, basePlaylist.title);
                            if (this.expander != null) {
                                final String[] files = res.getStringArray(filesResId);
                                final String[] titles = res.getStringArray(titlesResId);
                                final String[] descriptions = res.getStringArray(descriptionsResId);
                                final String[] trackTypes = res.getStringArray(trackTypesResId);
                                this.expander.description = basePlaylist.description;
                                this.expander.artwork = basePlaylist.artwork;
                                this.expander.author = basePlaylist.author;
                                this.expander.genre = basePlaylist.genre;
                                expanded = this.expander.addTracks(files, titles, descriptions, trackTypes)
                                        .build();
                            }
                        }
                    }
                    // Cancellation during the expansion takes priority over a built result.
                    if (this.expander != null && this.expander.isCancelled()) {
                        this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        this.broadcastError(null, basePlaylistId);
                    } else if (expanded != null) {
                        this.setStatus(PlaylistStatus.EXPANDED);
                        // AudioService is given the expanded playlist. loadedPlaylist becomes the
                        // expanded one in broadcastPlaylistExpanded.
                        AudioService.onPlaylistExpanded(expanded);
                        if (expanded != null) {
                            this.broadcastPlaylistExpanded(expanded);
                        }
                        // Saving runs after the expanded broadcast, so its SAVED or ERROR_SAVING
                        // result follows as a separate broadcast and leaves the status at that
                        // value rather than EXPANDED.
                        if (saveAfterExpanding) {
                            this.savePlaylist(expanded, playlistFilePath);
                        }
                    } else {
                        // Reached when getResources() returned null or the build produced no
                        // playlist.
                        this.setStatus(PlaylistStatus.ERROR_EXPANDING);
                        this.broadcastError(null, basePlaylistId);
                    }
                } else {
                    // No base playlist means no LOAD or setLoadedPlaylist came first, so the error
                    // carries neither a path nor an id.
                    this.setStatus(PlaylistStatus.ERROR_EXPANDING);
                    this.broadcastError(null, null);
                }
            } else if (Audioplayer_1595856351_8b36990d2c_PlaylistManager.ACTION_SAVE.equals(action)) {
                // Saves the static loadedPlaylist, which is whatever the last LOAD, EXPAND or
                // setLoadedPlaylist left there; a null playlist ends as ERROR_SAVING.
                this.setStatus(PlaylistStatus.SAVING);
                final String playlistFilePath = intent.getStringExtra(Audioplayer_1595856351_8b36990d2c_PlaylistManager.EXTRA_FILENAME);
                this.savePlaylist(Audioplayer_1595856351_8b36990d2c_PlaylistManager.loadedPlaylist, playlistFilePath);
            } else if (Audioplayer_1595856351_8b36990d2c_PlaylistManager.ACTION_CANCEL.equals(action)) {
                // pembatalan ditangani di onStartCommand()
            }
        }
    }

    /**
     * Marks the loader by setting its state field directly, and only while it is running or
     * pending; a finished loader is left alone.
     */
    private void cancelLoading() {
        if (this.loader != null && (this.loader.isRunning() || this.loader.isPending())) {
            this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
    }

    /**
     * Handled in onStartCommand before queueing, so it takes effect while an earlier intent is
     * still being processed.
     */
    public static final String ACTION_CANCEL = PLAYLIST_MANAGER_PACKAGE_PREFIX + "action.CANCEL";

    /**
     * Uses the expander's own cancel(), and only while it is running or pending.
     */
    private void cancelExpanding() {
        if (this.expander != null && (this.expander.isRunning() || this.expander.isPending())) {
            this.expander.cancel();
        }
    }

    /**
     * Runs on the main thread when the intent arrives, before IntentService queues it, which is
     * why the cancel flags are set here and not in onHandleIntent; the volatile fields let the
     * worker thread see them.
     */
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if (Audioplayer_1595856351_8b36990d2c_PlaylistManager.ACTION_CANCEL.equals(action)) {
                // Unlike cancelLoading and cancelExpanding, this marks the loader and expander
                // whatever their current state.
                this.cancelled = true;
                if (this.loader != null) {
                    this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (this.expander != null) {
                    this.expander.cancel();
                }
                // Stopping the service leads to onDestroy, which repeats the state-checked
                // cancels.
                this.stopSelf();
            }
        }
        // The cancel intent is still passed on and queued; onHandleIntent does nothing with it.
        return super.onStartCommand(intent, flags, startId);
    }

    private void broadcastPlaylistLoaded(String filename, Playlist playlist) {
        if (playlist != null) {
            final Intent intent = new Intent();
            intent.setAction(ACTION_PLAYLIST_LOADED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Stored before sending, so receivers calling getLoadedPlaylist see the new playlist;
            // the broadcast itself carries only the filename and id.
            loadedPlaylist = playlist;
            intent.putExtra(EXTRA_FILENAME, filename);
            intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
            this.broadcastManager.sendBroadcast(intent);
        }
    }

    private void broadcastPlaylistExpanded(Playlist expanded) {
        final Intent intent = new Intent();
        intent.setAction(ACTION_PLAYLIST_EXPANDED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Same order as the loaded broadcast: the expanded playlist replaces the base before
        // receivers are told its id.
        loadedPlaylist = expanded;
        intent.putExtra(
                EXTRA_PLAYLIST_ID, expanded.id);
        this.broadcastManager.sendBroadcast(intent);
    }

    private void broadcastPlaylistNotLoaded(String filename) {
        final Intent intent = new Intent();
        intent.setAction(ACTION_PLAYLIST_NOT_LOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Carries the status loadPlaylist set just before, so receivers learn why no playlist
        // arrived.
        intent.putExtra(EXTRA_STATUS, this.status.name());
        intent.putExtra(EXTRA_FILENAME, filename);
        this.broadcastManager.sendBroadcast(intent);
    }
}
