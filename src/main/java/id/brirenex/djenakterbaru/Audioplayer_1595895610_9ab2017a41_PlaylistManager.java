/*
 * Runs playlist work on an IntentService worker thread, where each start intent names one action:
 * load a playlist from a file, expand the current playlist from string-array resources, save the
 * current playlist to a file, or cancel. Every step records a PlaylistStatus both in the status
 * field and in private shared preferences, so the static isLoading, isSaving and isExpanding
 * checks can read progress through any ContextWrapper. Results go out as local broadcasts, and a
 * successful load or expand also replaces the static current playlist that later SAVE and EXPAND
 * requests read. CANCEL is intercepted in onStartCommand on the main thread, where it sets a flag
 * and cancels the live loader or expander; the worker thread checks those after its work returns.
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

public class Audioplayer_1595895610_9ab2017a41_PlaylistManager extends IntentService {
    /**
     * Every ACTION_ and BROADCAST_ string below starts with this prefix; the EXTRA_ keys do not.
     */
    static final String ACTION_PREFIX = "id.brirenex.djenakterbaru.Audioplayer_1595895610_9ab2017a41.PlaylistManager.";
    static final String ACTION_LOAD = "id.brirenex.djenakterbaru.Audioplayer_1595895610_9ab2017a41.PlaylistManager.action.LOAD";
    static final String ACTION_EXPAND = "id.brirenex.djenakterbaru.Audioplayer_1595895610_9ab2017a41.PlaylistManager.action.EXPAND";
    static final String ACTION_SAVE = "id.brirenex.djenakterbaru.Audioplayer_1595895610_9ab2017a41.PlaylistManager.action.SAVE";
    static final String ACTION_CANCEL = "id.brirenex.djenakterbaru.Audioplayer_1595895610_9ab2017a41.PlaylistManager.action.CANCEL";
    static final String BROADCAST_SAVED = "id.brirenex.djenakterbaru.Audioplayer_1595895610_9ab2017a41.PlaylistManager.broadcast.PLAYLIST_SAVED";
    static final String BROADCAST_ERROR = "id.brirenex.djenakterbaru.Audioplayer_1595895610_9ab2017a41.PlaylistManager.broadcast.ERROR";
    static final String BROADCAST_LOADED = "id.brirenex.djenakterbaru.Audioplayer_1595895610_9ab2017a41.PlaylistManager.broadcast.PLAYLIST_LOADED";
    static final String BROADCAST_NOT_LOADED = "id.brirenex.djenakterbaru.Audioplayer_1595895610_9ab2017a41.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    static final String BROADCAST_EXPANDED = "id.brirenex.djenakterbaru.Audioplayer_1595895610_9ab2017a41.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    static final String EXTRA_FILENAME = "id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME";
    static final String EXTRA_MAX_AGE_MILLISECS = "id.brirenex.djenakterbaru.PlaylistManager.extra.MAX_AGE_MILLISECS";
    static final String EXTRA_STATUS = "id.brirenex.djenakterbaru.PlaylistManager.extra.STATUS";
    static final String EXTRA_PLAYLIST_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.PLAYLIST_ID";
    static final String EXTRA_FILES_RES_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.FILES_RES_ID";
    static final String EXTRA_TITLES_RES_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.TITLES_RES_ID";
    static final String EXTRA_DESCRIPTIONS_RES_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    static final String EXTRA_TRACK_TYPES_RES_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    static final String EXTRA_SAVE_AFTER_EXPANDING = "id.brirenex.djenakterbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    /**
     * Name of the private preferences file; the only key this class writes to it is "STATUS",
     * holding a PlaylistStatus enum name.
     */
    static final String PREFS_PLAYLIST_STATE = "id.brirenex.djenakterbaru.Audioplayer_1595895610_9ab2017a41.PlaylistManager";

    /**
     * Static, so it is shared by every instance and by callers of getCurrentPlaylist and
     * setCurrentPlaylist. Successful load and expand broadcasts write it, and EXPAND and SAVE read
     * it.
     */
    private static Playlist currentPlaylist;
    /**
     * Volatile because onStartCommand and onDestroy run on the main thread while onHandleIntent
     * runs on the worker. The in-memory copy supplies EXTRA_STATUS in broadcasts.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Holds the loader of the latest load or save, replaced on each one, so a cancel reaches only
     * the most recent operation.
     */
    private volatile Playlist.PlaylistLoader playlistFile;
    private volatile Playlist.PlaylistExpander playlistExpander;
    private LocalBroadcastManager broadcastManager;
    /**
     * Set only by a CANCEL intent. While it is true, a LOAD reports CANCELLED_LOADING and an
     * EXPAND stops before building, for the life of this instance.
     */
    private volatile boolean cancelled;

    public Audioplayer_1595895610_9ab2017a41_PlaylistManager() {
        // The name passed to IntentService names its worker thread.
        super("Audioplayer_1595895610_9ab2017a41_PlaylistManager");
    }

    static Intent createLoadIntent(Context context, String filename) {
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1595895610_9ab2017a41_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        // A max age of 0 turns off the staleness check in loadPlaylist, so the file loads whatever
        // its timestamp. Without this extra, onHandleIntent falls back to 86400000 ms.
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    /**
     * Returns null when the playlist is stale, not found, failed with an I/O error, or the loader
     * was cancelled or failed. On a cancel the status is left as the caller set it, LOADING; a
     * failure sets ERROR_LOADING.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        // Kept in a field rather than a local so onStartCommand and onDestroy can mark it
        // CANCELLED while load() runs.
        this.playlistFile = new Playlist.PlaylistLoader();
        Playlist retrievedPlaylist = null;
        if (this.playlistFile != null) {
            try {
                // The clock is read before load(), so time spent loading is not counted toward the
                // file's age.
                long currentTime = System.currentTimeMillis();
                this.playlistFile.load(this, filename);

                // A cancelled loader sets no status here; onHandleIntent detects the cancel
                // afterwards and reports CANCELLED_LOADING.
                if(!playlistFile.isCancelled() && !playlistFile.hasFailed()) {
                	long fileAge = currentTime - this.playlistFile.timestamp;
                	// Example: with maxAgeMillis 1000 and a timestamp 1500 ms before currentTime,
                	// fileAge is 1500 > 1000, giving STALE. A timestamp later than currentTime
                	// gives a negative age, which is also STALE.
                	if (maxAgeMillis > 0 && (fileAge < 0 || fileAge > maxAgeMillis)) {
                        this.setStatus(PlaylistStatus.STALE);
                	} else {
	                    retrievedPlaylist = this.playlistFile.getPlaylist(this);
	                    this.setStatus(PlaylistStatus.FRESH);
	                    // AudioService receives the playlist before onHandleIntent sends the
	                    // loaded broadcast.
	                    AudioService.onPlaylistLoaded(retrievedPlaylist);
                	}
                } else if (playlistFile.hasFailed()) {
                    this.setStatus(PlaylistStatus.ERROR_LOADING);
                }

            } catch (FileNotFoundException e) {
                this.setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                this.setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return retrievedPlaylist;
    }

    /**
     * Returns UNKNOWN when no status was ever stored. Enum.valueOf throws IllegalArgumentException
     * if the stored string is not a constant name.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedPrefs = context.getSharedPreferences(PREFS_PLAYLIST_STATE, Context.MODE_PRIVATE);

        if (sharedPrefs != null && sharedPrefs.contains("STATUS")) {
            String statusStr = sharedPrefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
            status = PlaylistStatus.valueOf(statusStr);
        }

        return status;
    }

    public static String getActionPrefix() {
        return ACTION_PREFIX;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    private void savePlaylist(Playlist playlist, String filename) {
        // A null or empty filename, or no playlist, fails at once with ERROR_SAVING and an error
        // broadcast that carries no filename extra when the name is null.
        if (playlist == null || filename == null || "".equals(filename)) {
            this.setStatus(PlaylistStatus.ERROR_SAVING);
            this.sendErrorBroadcast(filename, null);
        } else {
            // SAVING also tells onDestroy not to cancel this loader while it writes.
            this.setStatus(PlaylistStatus.SAVING);

            this.playlistFile = new Playlist.PlaylistLoader(playlist);
            if (this.playlistFile != null) {
                try {
                    this.playlistFile.save(this, filename);
                    // SAVED is stored before the broadcast, so receivers that call readStatus see
                    // it.
                    this.setStatus(PlaylistStatus.SAVED);
                    this.sendSavedBroadcast(filename);
                } catch (IOException e) {
                    e.printStackTrace();
                    this.setStatus(PlaylistStatus.ERROR_SAVING);
                    this.sendErrorBroadcast(filename, null);
                }
            }
        }
    }

    private void setStatus(PlaylistStatus newStatus) {
        this.status = newStatus;
        // The field is updated before the preference, and commit() writes synchronously, so
        // readStatus from another component sees the new value once this returns.
        this.storeStatus("STATUS", newStatus);
    }

    private void sendSavedBroadcast(String filename) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_SAVED);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_FILENAME, filename);

        broadcastManager.sendBroadcast(broadcastIntent);
    }

    private void storeStatus(String key, PlaylistStatus newStatus) {
        SharedPreferences sharedPrefs = getSharedPreferences(PREFS_PLAYLIST_STATE, Context.MODE_PRIVATE);
        if(sharedPrefs != null) {
			SharedPreferences.Editor editor = sharedPrefs.edit();
			if(editor != null) {
				editor.putString(key, newStatus.name());
				editor.commit();
			}
        }
    }

    private void sendErrorBroadcast(String filename, String playlistId) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // Carries the status set just before the call, so receivers can tell ERROR_SAVING,
        // ERROR_EXPANDING, CANCELLED_LOADING and the other failure states apart.
        broadcastIntent.putExtra(EXTRA_STATUS, this.status.name());
        if (filename != null) {
            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcastManager.sendBroadcast(broadcastIntent);
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static boolean isExpanding(ContextWrapper context) {
        return readStatus(context) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoading(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        // EXPANDING counts as loading here and as saving in isSaving.
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSaving(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Every send method uses broadcastManager, and onCreate runs before any intent is handled,
        // so it is set in time.
        this.broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A loader in the SAVING state is left running; only a pending or running load is marked
        // CANCELLED.
        if (this.status != PlaylistStatus.SAVING
                && this.playlistFile != null
                && (this.playlistFile.isPending() || this.playlistFile.isRunning()))
            this.playlistFile.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;

        if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning()))
            playlistExpander.cancel();

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        if (workIntent != null) {
            String action = workIntent.getAction();

            if (ACTION_LOAD.equals(action)) {
                this.setStatus(PlaylistStatus.LOADING);
                String filename = workIntent.getStringExtra(EXTRA_FILENAME);
                // When the extra is absent, the age limit is 86400000 ms; createLoadIntent always
                // puts 0.
                long maxAgeMillis = workIntent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);

                if (filename == null || "".equals(filename)) {
                    this.setStatus(PlaylistStatus.ERROR_LOADING);
                    this.sendErrorBroadcast(filename, null);
                } else {
                    Playlist loadedPlaylist = this.loadPlaylist(filename, maxAgeMillis);

                    // A cancel from any source outranks the result: even if loadPlaylist returned
                    // a playlist, CANCELLED_LOADING is reported and no loaded broadcast is sent.
                    if (this.cancelled || (playlistFile != null && playlistFile.isCancelled()) || (playlistExpander != null && playlistExpander.isCancelled())) {
                        this.setStatus(PlaylistStatus.CANCELLED_LOADING);
                        this.sendErrorBroadcast(filename, null);
                    } else if (loadedPlaylist != null) {
                        this.sendPlaylistLoadedBroadcast(filename, loadedPlaylist);
                    } else {
                        // The status tells receivers why nothing loaded: STALE, NOT_FOUND or
                        // ERROR_LOADING.
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_NOT_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        broadcastIntent.putExtra(EXTRA_STATUS, this.status.name());
                        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                        broadcastManager.sendBroadcast(broadcastIntent);
                    }
                }
            } else if (ACTION_EXPAND.equals(action)) {
                this.setStatus(PlaylistStatus.EXPANDING);
                // Copied into a local, so a concurrent setCurrentPlaylist or load cannot swap the
                // template partway through.
                Playlist templatePlaylist = currentPlaylist;
                if (templatePlaylist != null) {
                    String templatePlaylistId = templatePlaylist.id;
                    // Missing resource-id extras default to 0, which Resources.getStringArray
                    // rejects with NotFoundException.
                    int filesResId = workIntent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResId = workIntent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsResId = workIntent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = workIntent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String filename = workIntent.getStringExtra(EXTRA_FILENAME);
                    // An empty filename disables saving. A null filename still passes this test,
                    // and savePlaylist then reports ERROR_SAVING after the expand has succeeded.
                    boolean saveAfterExpanding = !"".equals(filename) && workIntent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                    Playlist expandedPlaylist = null;

                    // A cancel that arrived before this point skips building entirely and reports
                    // CANCELLED_EXPANDING with the template's id.
                    if (this.cancelled) {
                        this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        this.sendErrorBroadcast(null, templatePlaylist.id);
                        return;
                    } else if (templatePlaylist != null) {
                        Resources rsc = this.getResources();

                        if (rsc != null) {
                            // Stored in the field before building so onStartCommand and onDestroy
                            // can cancel it mid-build.
                            playlistExpander = new Playlist.PlaylistExpander(templatePlaylist.id, templatePlaylist.name);
                            if (playlistExpander != null) {
                                String[] filesFromRsc = rsc.getStringArray(filesResId);
                                String[] titlesFromRsc = rsc.getStringArray(titlesResId);
                                String[] descriptionsFromRsc = rsc.getStringArray(descriptionsResId);
                                String[] trackTypesFromRsc = rsc.getStringArray(trackTypesResId);

                                // The expander is built from only the id and name, so the
                                // template's display and playback flags are copied across by hand.
                                playlistExpander.displayNumbers = templatePlaylist.displayNumbers;
                                playlistExpander.playNumbers = templatePlaylist.playNumbers;
                                playlistExpander.playAll = templatePlaylist.playAll;
                                playlistExpander.showTitlesOnDisplay = templatePlaylist.showTitlesOnDisplay;

                                expandedPlaylist = playlistExpander.addTracks(
                                        filesFromRsc, titlesFromRsc, descriptionsFromRsc,
                                        trackTypesFromRsc).build();
                            }
                        }
                    }

                    // A cancel during building wins even if build() returned a playlist.
                    if (this.playlistExpander != null && this.playlistExpander.isCancelled()) {
                        this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        this.sendErrorBroadcast(null, templatePlaylistId);
                    } else {
                        if (expandedPlaylist != null) {
                            this.setStatus(PlaylistStatus.EXPANDED);
                            // AudioService is given the expanded playlist. The broadcast that
                            // follows makes it current.
                            AudioService.onPlaylistExpanded(expandedPlaylist);
                            this.sendPlaylistExpandedBroadcast(expandedPlaylist);
                            // On this path the status moves from EXPANDED to SAVING and then to
                            // SAVED or ERROR_SAVING, each with its own broadcast.
                            if (saveAfterExpanding) {
                                this.savePlaylist(expandedPlaylist, filename);
                            }
                        } else {
                            this.setStatus(PlaylistStatus.ERROR_EXPANDING);
                            // Reached when build() returned null or no expander was made because
                            // getResources() returned null.
                            this.sendErrorBroadcast(null, templatePlaylistId);
                        }
                    }
                } else {
                    this.setStatus(PlaylistStatus.ERROR_EXPANDING);
                    // With no current playlist there is no template id, so the error broadcast
                    // carries neither filename nor playlist id.
                    this.sendErrorBroadcast(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // savePlaylist sets SAVING again or, when currentPlaylist is null, replaces it
                // with ERROR_SAVING.
                this.setStatus(PlaylistStatus.SAVING);
                Playlist playlist = currentPlaylist;
                String filename = workIntent.getStringExtra(EXTRA_FILENAME);
                this.savePlaylist(playlist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // Cancellation is handled in onStartCommand()
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();

            // This runs on the main thread as soon as the intent arrives, so CANCEL takes effect
            // at once instead of waiting behind queued work on the worker.
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;

                if (this.playlistFile != null)
                    this.playlistFile.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                if (playlistExpander != null)
                    playlistExpander.cancel();
                // stopSelf() asks the system to stop the service, which leads to onDestroy.
                stopSelf();
            }
        }

        // The CANCEL intent is still passed to IntentService and queued, and onHandleIntent does
        // nothing for it.
        return super.onStartCommand(intent, flags, startId);
    }

    private void sendPlaylistExpandedBroadcast(Playlist currentPlaylist) {
        if (currentPlaylist != null) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(BROADCAST_EXPANDED);
            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // The static playlist is replaced before sending because the broadcast carries only
            // the id; receivers fetch the playlist with getCurrentPlaylist.
            Audioplayer_1595895610_9ab2017a41_PlaylistManager.currentPlaylist = currentPlaylist;
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, currentPlaylist.id);
            broadcastManager.sendBroadcast(broadcastIntent);
        }
    }

    private void sendPlaylistLoadedBroadcast(String filename, Playlist loadedPlaylist) {
        if (loadedPlaylist != null) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(BROADCAST_LOADED);
            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // As with expand, the static playlist is set before the broadcast, which carries only
            // the filename and id.
            Audioplayer_1595895610_9ab2017a41_PlaylistManager.currentPlaylist = loadedPlaylist;
            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, loadedPlaylist.id);
            broadcastManager.sendBroadcast(broadcastIntent);
        }
    }
}
