/*
 * Runs playlist load, expand and save requests one at a time on an IntentService worker thread and
 * announces each outcome with a local broadcast. Every status change goes both to a volatile field
 * and to a single "STATUS" entry in private shared preferences, so the static query methods can
 * read it from any ContextWrapper. The playlist produced by a load or expand is kept in a static
 * field. Expand and save act on that field, so a load or a setCurrentPlaylist call has to come
 * before them. Cancel intents are caught in onStartCommand on the main thread and raise flags that
 * the worker checks after loading or expanding.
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
 * Asynchronous task manager for Playlist instances.
 * <p>
 * Handles the load, expand, save and cancel actions on a background thread and reports the
 * outcome through local broadcasts with category Intent.CATEGORY_DEFAULT. The current status
 * is also kept in shared preferences, so it can be queried with isLoading(ContextWrapper),
 * isExpanding(ContextWrapper) and isBusy(ContextWrapper).
 */
public class Audioplayer_1595856880_cbfcbdae15_PlaylistManager extends IntentService {
    /**
     * Used only by getPrefix in this class.
     */
    private static final String PREFIX = "id.brirenex.djenakterbaru.Audioplayer_1595856880_cbfcbdae15.PlaylistManager.";
    /**
     * Name of the private preferences file whose one "STATUS" key mirrors the status field,
     * written by saveStatus and read by getStatus.
     */
    private static final String PREFS_NAME = "id.brirenex.djenakterbaru.Audioplayer_1595856880_cbfcbdae15.PlaylistManager";

    /**
     * onHandleIntent dispatches on these actions, except CANCEL, which onStartCommand acts on
     * before the intent is queued.
     */
    private static final String ACTION_LOAD = "id.brirenex.djenakterbaru.Audioplayer_1595856880_cbfcbdae15.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND = "id.brirenex.djenakterbaru.Audioplayer_1595856880_cbfcbdae15.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE = "id.brirenex.djenakterbaru.Audioplayer_1595856880_cbfcbdae15.PlaylistManager.action.SAVE";
    private static final String ACTION_CANCEL = "id.brirenex.djenakterbaru.Audioplayer_1595856880_cbfcbdae15.PlaylistManager.action.CANCEL";

    /**
     * Receivers get these through LocalBroadcastManager. LOADED carries the file name and playlist
     * id, NOT_LOADED the status and file name, EXPANDED the id, SAVED the file name, and ERROR the
     * status plus whichever of file name or id is known.
     */
    private static final String BROADCAST_PLAYLIST_LOADED = "id.brirenex.djenakterbaru.Audioplayer_1595856880_cbfcbdae15.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = "id.brirenex.djenakterbaru.Audioplayer_1595856880_cbfcbdae15.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = "id.brirenex.djenakterbaru.Audioplayer_1595856880_cbfcbdae15.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_SAVED = "id.brirenex.djenakterbaru.Audioplayer_1595856880_cbfcbdae15.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_ERROR = "id.brirenex.djenakterbaru.Audioplayer_1595856880_cbfcbdae15.PlaylistManager.broadcast.ERROR";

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
     * 86400000 ms is 24 hours. A load intent without a max-age extra uses this, but
     * createLoadIntent always puts 0, so intents built there skip the check.
     */
    private static final long MAX_AGE_MILLISECS = 86400000L;

    /**
     * Held in a field so onStartCommand and onDestroy, running on the main thread, can set its
     * state to CANCELLED while the worker uses it. Saving reuses it too.
     */
    private volatile Playlist.PlaylistLoader loader;

    /**
     * Set only by a cancel intent. The load path reads it after the read, and the expand path
     * reads it before building.
     */
    private volatile boolean cancelled = false;
    private volatile Playlist.PlaylistExpander expander;

    /**
     * Static so it outlives the service instance, which is destroyed once its queue empties. A
     * later expand or save then still finds the playlist an earlier load stored.
     */
    private static Playlist currentPlaylist;

    /**
     * Assigned in onCreate. Every broadcast below depends on it being set.
     */
    private android.support.v4.content.LocalBroadcastManager broadcastManager;

    /**
     * In-memory copy that broadcastError and the NOT_LOADED broadcast read to report the latest
     * reason.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * The name passed to super names the worker thread.
     */
    public Audioplayer_1595856880_cbfcbdae15_PlaylistManager() {
        super("Audioplayer_1595856880_cbfcbdae15_PlaylistManager");
    }

    /**
     * The caller passes the result to startService. A max age of 0 means a playlist file of any
     * age is accepted.
     */
    static Intent createLoadIntent(Context context, String playlistFileName) {
        final Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1595856880_cbfcbdae15_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, playlistFileName);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L); // 0 disables the age check
        return intent;
    }

    /**
     * Returns null when the file is stale, missing or unreadable, and also when the loader reports
     * cancellation or failure without throwing. On cancellation the status is left as it was.
     */
    private Playlist loadPlaylist(String fileName, long maxAge) {
      // Stored in the shared field rather than a local so a cancel intent can reach it mid-load.
      loader = new Playlist.PlaylistLoader();
      if (loader == null)
      return null;

      Playlist playlist = null;
      PlaylistStatus statusResult = null;
      try {
        // The clock is read before the load, and age is that instant minus loader.timestamp. With
        // maxAge 86400000 and a timestamp 90000000 ms earlier, age 90000000 exceeds maxAge, so the
        // result is STALE. A timestamp in the future gives a negative age and is also STALE.
        long currentTimeMillis = System.currentTimeMillis();
        loader.load(this, fileName);
        long age = currentTimeMillis - loader.timestamp;
        if (!loader.isCancelled() && !loader.hasFailed()) {
            if (maxAge > 0L && (age < 0L || age > maxAge)) {
                setStatus(PlaylistStatus.STALE);
                return null;
            }
            // The playlist is handed to AudioService only when fresh, and that happens before
            // onHandleIntent broadcasts LOADED.
            playlist = loader.getPlaylist(this);
            setStatus(PlaylistStatus.FRESH);
            AudioService.onPlaylistLoaded(playlist);
        } else if (loader.hasFailed()) {
            setStatus(PlaylistStatus.ERROR_LOADING);
        }
        return playlist;
      } catch (FileNotFoundException e) {
          statusResult = PlaylistStatus.NOT_FOUND;
      } catch (java.io.IOException e) {
          e.printStackTrace();
          statusResult = PlaylistStatus.ERROR_LOADING;
      }
      setStatus(statusResult);
      return playlist;
    }

    public static String getPrefix() {
        return PREFIX;
    }

    /**
     * Static, so activities can query it without the service running. valueOf throws
     * IllegalArgumentException on a string that isn't a constant name, but saveStatus only ever
     * stores name() values.
     */
    static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences preferences = contextWrapper.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (preferences != null && preferences.contains("STATUS"))
        status = PlaylistStatus.valueOf(preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        return status;
    }

    /**
     * Lets other code supply the playlist that later expand and save intents operate on, without a
     * load.
     */
    static void setCurrentPlaylist(Playlist currentPlaylist) {
        Audioplayer_1595856880_cbfcbdae15_PlaylistManager.currentPlaylist = currentPlaylist;
    }

    /**
     * A null or empty name, or no playlist, ends with ERROR_SAVING and an error broadcast. For
     * example, a save intent sent before any load finds currentPlaylist null and lands here.
     */
    private void savePlaylist(Playlist playlist, String fileName) {
        if (playlist == null || fileName == null || "".equals(fileName)) {
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(fileName, null);
        return;
        }
        // While status is SAVING, onDestroy leaves the loader alone, so a service shutdown does
        // not mark the write cancelled.
        setStatus(PlaylistStatus.SAVING);
        // Kept in the shared field, so a cancel intent also sets this saving loader's state to
        // CANCELLED.
        loader = new Playlist.PlaylistLoader(playlist);
        if (loader == null) {
        return;
        }
        try {
          loader.save(this, fileName);
          setStatus(PlaylistStatus.SAVED);
          broadcastPlaylistSaved(fileName);
          return;
        } catch (java.io.IOException e) {
          e.printStackTrace();
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(fileName, null);
    }

    /**
     * Stores the status in memory and in the shared preferences.
     */
    private void setStatus(PlaylistStatus status) {
        // Callers set status before calling broadcastError, which copies this field into
        // EXTRA_STATUS.
        this.status = status;
        saveStatus("STATUS", status);
    }

    private void broadcastPlaylistSaved(String playlistFileName) {
        final Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, playlistFileName);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * commit() writes synchronously, so a getStatus call made right after sees the new value.
     * setStatus is only reached from worker-thread code.
     */
    private void saveStatus(String keyName, PlaylistStatus status) {
        SharedPreferences preferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString(keyName, status.name());
                editor.commit();
            }
        }
    }

    /**
     * Load and save failures pass a file name, and expand failures pass a playlist id. Null
     * arguments are simply left out of the intent.
     */
    private void broadcastError(String playlistFileName, String intentPlaylistId) {
        final Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (playlistFileName != null)
        intent.putExtra(EXTRA_FILENAME, playlistFileName);
        if (intentPlaylistId != null)
        intent.putExtra(EXTRA_PLAYLIST_ID, intentPlaylistId);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Null until a load, expand or setCurrentPlaylist has stored a playlist.
     */
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    /**
     * EXPANDING also counts as loading. isBusy counts SAVING and EXPANDING, but not LOADING.
     */
    static boolean isLoading(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isBusy(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;

    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // Unless a save is in progress, a pending or running loader is marked cancelled. The
        // expander is cancelled in both the pending and running states.
        if (status != PlaylistStatus.SAVING) {
            if (loader != null && (loader.isPending() || loader.isRunning()))
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if (expander != null) {
            if (expander.isPending())
            expander.cancel();
            else if (expander.isRunning())
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService delivers intents one at a time in arrival order, so an expand queued after
        // a load sees the playlist that load stored.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // Set first so isLoading is true for the whole read.
                setStatus(PlaylistStatus.LOADING);

                final String playlistFileName = intent.getStringExtra(EXTRA_FILENAME);
                final long maxAgeMillisecs = intent.getLongExtra(
                    EXTRA_MAX_AGE_MILLISECS, MAX_AGE_MILLISECS);
                if (playlistFileName != null && !"".equals(playlistFileName)) {
                   Playlist loadedPlaylist = loadPlaylist(playlistFileName, maxAgeMillisecs);

                    // Any of three signals counts as cancellation: the cancel flag, a cancelled
                    // loader, or an expander left cancelled by an earlier expand. Each is reported
                    // as CANCELLED_LOADING through the error broadcast, not NOT_LOADED.
                    if (cancelled || (this.loader != null && this.loader.isCancelled()) ||
                        (expander != null && expander.isCancelled())) {
                       setStatus(PlaylistStatus.CANCELLED_LOADING);
                       broadcastError(playlistFileName, null);
                       return;
                    }

                    if (loadedPlaylist != null) {
                        if (loadedPlaylist != null) {
                            final Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Stored before the broadcast so receivers that call
                            // getCurrentPlaylist get the new playlist.
                            currentPlaylist = loadedPlaylist;
                            broadcastIntent.putExtra(EXTRA_FILENAME, playlistFileName);
                            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, loadedPlaylist.id);
                            broadcastManager.sendBroadcast(broadcastIntent);
                        }
                    } else {
                        final Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Tells receivers why: STALE, NOT_FOUND or ERROR_LOADING.
                        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                        broadcastIntent.putExtra(EXTRA_FILENAME, playlistFileName);
                        broadcastManager.sendBroadcast(broadcastIntent);
                    }
                } else {
                    // A missing or empty file name fails without touching the loader.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(playlistFileName, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {

                setStatus(PlaylistStatus.EXPANDING);

                // Expansion works from whatever playlist the last load, expand or
                // setCurrentPlaylist left here.
                final Playlist loadedPlaylist = currentPlaylist;
                String loadedPlaylistId = null;
                Resources resources = null;
                Playlist expandedPlaylist = null;

                if (loadedPlaylist != null) {
                    loadedPlaylistId = loadedPlaylist.id;

                    // A missing ID extra becomes 0, and getStringArray throws
                    // Resources.NotFoundException for that, which is not caught here. Callers
                    // supply all four array IDs.
                    int filesResID = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResID = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsResID = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResID = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String playlistFileName = intent.getStringExtra(EXTRA_FILENAME);
                    // True only when the extra is set and the name isn't empty. A null name still
                    // passes the test, and savePlaylist then reports ERROR_SAVING.
                    boolean saveExpandedPlaylist = !"".equals(playlistFileName) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

        			if (cancelled) {
        				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
        				broadcastError(null, loadedPlaylist.id);
        				expandedPlaylist = null;
        				return;
        			} else {
        			    if (loadedPlaylist != null) {
        			        resources = getResources();
        			        if (resources != null) {
        			            // The expander starts from the loaded playlist's id and name. The
        			            // copied URL and artwork fields carry over into the built
        			            // playlist, and the four resource arrays are passed together to
        			            // addTracks.
        			            expander = new Playlist.PlaylistExpander(loadedPlaylist.id, loadedPlaylist.name);
        			            if (expander != null) {
        			                String[] feedFileNames = resources.getStringArray(filesResID);
        			                String[] titles = resources.getStringArray(titlesResID);
        			                String[] descriptions = resources.getStringArray(descriptionsResID);
        			                String[] trackTypes = resources.getStringArray(trackTypesResID);
        			                expander.entryUrl = loadedPlaylist.entryUrl;
        			                expander.trackUrl = loadedPlaylist.trackUrl;
        			                expander.artwork = loadedPlaylist.artwork;
									expander.thumbnailUrl = loadedPlaylist.thumbnailUrl;
                                    expandedPlaylist = expander.addTracks(feedFileNames, titles, descriptions, trackTypes).build();
                                }
                            }
                        }
                    }

                    // A cancel that arrives during addTracks or build marks the expander. The
                    // built playlist is then discarded and currentPlaylist is left unchanged.
                    if (this.expander != null) {
                        if (this.expander.isCancelled()) {
                            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                            broadcastError(null, loadedPlaylistId);
                            return;
                        }
                    }

                    if (expandedPlaylist != null) {
                        // Order of steps: status EXPANDED, notify AudioService, replace
                        // currentPlaylist, broadcast, then an optional save that moves status on
                        // to SAVING and then SAVED or ERROR_SAVING.
                        setStatus(PlaylistStatus.EXPANDED);
                        // AudioService receives the expanded playlist.
                        AudioService.onPlaylistExpanded(expandedPlaylist);
                        if (loadedPlaylist != null) {
                            final Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            currentPlaylist = expandedPlaylist;
                            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
                            broadcastManager.sendBroadcast(broadcastIntent);
                        }
                        if (saveExpandedPlaylist) {
                            savePlaylist(expandedPlaylist, playlistFileName);
                        }
                    } else {
                        // Reached when no playlist was built, for example when getResources
                        // returned null.
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, loadedPlaylist.id);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null); // no playlist to expand
                }
            } else if (ACTION_SAVE.equals(action)) {
                // savePlaylist sets SAVING again, or ERROR_SAVING if currentPlaylist is null or
                // the name is empty.
                setStatus(PlaylistStatus.SAVING);
                final Playlist loadedPlaylist = currentPlaylist;
                final String playlistFileName = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(loadedPlaylist, playlistFileName);
            } else if (ACTION_CANCEL.equals(action)) {
                // handled in onStartCommand()
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
        final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (loader != null) {
                  loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (expander != null)
                expander.cancel();
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
