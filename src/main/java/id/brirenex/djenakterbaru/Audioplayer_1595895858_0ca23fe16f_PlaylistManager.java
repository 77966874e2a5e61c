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
 * An {@link IntentService} subclass for loading, expanding and saving a {@link
 * Playlist}.
 */
public class Audioplayer_1595895858_0ca23fe16f_PlaylistManager extends IntentService {  
  // Actions the IntentService can perform
  public static final String ACTION_LOAD = "id.brirenex.djenakterbaru.Audioplayer_1595895858_0ca23fe16f.PlaylistManager.action.LOAD";
  public static final String ACTION_EXPAND = "id.brirenex.djenakterbaru.Audioplayer_1595895858_0ca23fe16f.PlaylistManager.action.EXPAND";
  public static final String ACTION_SAVE = "id.brirenex.djenakterbaru.Audioplayer_1595895858_0ca23fe16f.PlaylistManager.action.SAVE";
  public static final String ACTION_CANCEL = "id.brirenex.djenakterbaru.Audioplayer_1595895858_0ca23fe16f.PlaylistManager.action.CANCEL";
  // Broadcasts sent for results or errors from the IntentService
  public static final String BROADCAST_PLAYLIST_LOADED = "id.brirenex.djenakterbaru.Audioplayer_1595895858_0ca23fe16f.PlaylistManager.broadcast.PLAYLIST_LOADED";
  public static final String BROADCAST_PLAYLIST_NOT_LOADED = "id.brirenex.djenakterbaru.Audioplayer_1595895858_0ca23fe16f.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
  public static final String BROADCAST_PLAYLIST_EXPANDED = "id.brirenex.djenakterbaru.Audioplayer_1595895858_0ca23fe16f.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
  public static final String BROADCAST_PLAYLIST_SAVED = "id.brirenex.djenakterbaru.Audioplayer_1595895858_0ca23fe16f.PlaylistManager.broadcast.PLAYLIST_SAVED";
  public static final String BROADCAST_ERROR = "id.brirenex.djenakterbaru.Audioplayer_1595895858_0ca23fe16f.PlaylistManager.broadcast.ERROR";
  // Extra data in the intents
  public static final String EXTRA_STATUS = "id.brirenex.djenakterbaru.PlaylistManager.extra.STATUS";
  public static final String EXTRA_FILENAME = "id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME";
  public static final String EXTRA_MAX_AGE = "id.brirenex.djenakterbaru.PlaylistManager.extra.MAX_AGE_MILLISECS";
  public static final String EXTRA_PLAYLIST_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.PLAYLIST_ID";
  public static final String EXTRA_FILES_RES_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.FILES_RES_ID";
  public static final String EXTRA_TITLES_RES_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.TITLES_RES_ID";
  public static final String EXTRA_DESCRIPTIONS_RES_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
  public static final String EXTRA_TRACK_TYPES_RES_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID";
  public static final String EXTRA_SAVE_AFTER_EXPANDING = "id.brirenex.djenakterbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
  // Shared preferences keys and values
  private static final String SHARED_PREFERENCES_NAME = "id.brirenex.djenakterbaru.Audioplayer_1595895858_0ca23fe16f.PlaylistManager";
  private static final String SHARED_PREFERENCES_STATUS = "STATUS";
  /**
   * 24*60*60*1000 = 86,400,000 ms. That is well below Integer.MAX_VALUE, so the int product does
   * not overflow before it widens to long.
   */
  private static final long ONE_DAY_MILLISECS = 24*60*60*1000;
  // The playlist
  private static Playlist loadedPlaylist = null;
  // The status
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
  /**
   * ACTION_CANCEL sets these fields in onStartCommand on the main thread while onHandleIntent
   * reads them on the worker thread. Volatile makes those writes visible across threads.
   */
  private volatile boolean canceled = false;
  private volatile Playlist.PlaylistLoader loader = null;
  private volatile Playlist.PlaylistExpander expander = null;
  // Local broadcaster for sending result messages
  private LocalBroadcastManager localBroadcaster;

  /**
   * Create an intent for the IntentService to load (but not expand) a
   * {@link Playlist} from a file.
   * @param context The application context.
   * @param filename The file name.
   * @return The intent.
   */
  static Intent createLoadIntent(Context context, String filename) {
    // The explicit component routes the intent to this service only.
    Intent intent = 
        new Intent(
            ACTION_LOAD,
            null,
            context,
            Audioplayer_1595895858_0ca23fe16f_PlaylistManager.class
        );
    intent.putExtra(EXTRA_FILENAME, filename);
    // A max age of 0 disables the staleness check
    intent.putExtra(EXTRA_MAX_AGE, 0L);
    return intent;
  }

  /**
   * Return the action prefix.
   * @return The action prefix.
   */
  public static String getActionPrefix() {
    // ACTION_ and BROADCAST_ names start with this prefix. EXTRA_ keys use a shorter prefix and do
    // not.
    return "id.brirenex.djenakterbaru.Audioplayer_1595895858_0ca23fe16f.PlaylistManager.";
  }

  /**
   * Read the shared preferences state.
   * @param cw The context wrapper of the current application state.
   * @return The persisted status, or UNKNOWN if not found.
   */
  static PlaylistStatus readStatus(ContextWrapper cw) {
    // UNKNOWN is returned when no status has ever been persisted.
    PlaylistStatus status = PlaylistStatus.UNKNOWN;
    SharedPreferences sharedPref = 
        cw.getSharedPreferences(
            SHARED_PREFERENCES_NAME,
            MODE_PRIVATE
        );
    if (sharedPref != null) {
      if (sharedPref.contains(SHARED_PREFERENCES_STATUS)) {
        String statusStr = 
            sharedPref
            .getString(
                SHARED_PREFERENCES_STATUS,
                PlaylistStatus.UNKNOWN.name()
            );
        // If the stored name matches no PlaylistStatus constant, valueOf throws
        // IllegalArgumentException instead of falling back to UNKNOWN.
        status = PlaylistStatus.valueOf(statusStr);
      }
    }
    return status;
  }

  /**
   * Return the expanding flag.
   * @param cw The context wrapper of the current application state.
   * @return <code>true</code> if expanding; otherwise,
   * <code>false</code>.
   */
  static boolean isExpanding(ContextWrapper cw) {
    // Reads the persisted status, so it reflects the last setStatus even after the service has
    // been destroyed.
    PlaylistStatus status = readStatus(cw);
    return status == PlaylistStatus.EXPANDING;
  }

  /**
   * Return the loading flag.
   * @param cw The context wrapper of the current application state.
   * @return <code>true</code> if loading or expanding; otherwise,
   * <code>false</code>.
   */
  static boolean isLoading(ContextWrapper cw) {
    PlaylistStatus status = readStatus(cw);
    return
        status == PlaylistStatus.LOADING ||
        status == PlaylistStatus.EXPANDING;
  }

  /**
   * Return the saving flag.
   * @param cw The context wrapper of the current application state.
   * @return <code>true</code> if saving or expanding; otherwise,
   * <code>false</code>.
   */
  static boolean isSaving(ContextWrapper cw) {
    PlaylistStatus status = readStatus(cw);
    return 
        status == PlaylistStatus.SAVING ||
        status == PlaylistStatus.EXPANDING;
  }

  /**
   * Get the loaded {@link Playlist} object.
   * @return The Playlist object or <code>null</code>.
   */
  static Playlist getLoadedPlaylist() {
    return loadedPlaylist;
  }

  /**
   * Set the {@link Playlist} object.
   * @param newPlaylist The new Playlist object.
   */
  static void setLoadedPlaylist(Playlist newPlaylist) {
    loadedPlaylist = newPlaylist;
  }

  /**
   * Construct a PlaylistManager instance; the name is used for the
   * worker thread.
   */
  public Audioplayer_1595895858_0ca23fe16f_PlaylistManager() {
    super("Audioplayer_1595895858_0ca23fe16f_PlaylistManager");
  }

  @Override public void onCreate() {
    super.onCreate();
    // Set before any intent is handled, so the broadcast helpers can use it without a null check.
    localBroadcaster =
        LocalBroadcastManager.getInstance(this);
  }

  @Override public void onDestroy() {
    // Cancel any loading in progress, unless saving, and any
    // expanding in progress
    if (status != PlaylistStatus.SAVING) {
      if (loader != null) {
        if (loader.isPending() || loader.isRunning()) {
          loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
      }
    }
    if (expander != null) {
      if (expander.isPending() || 
          expander.isRunning()) {
        expander.cancel();
      }
    }
    super.onDestroy();
  }

  /**
   * Load a {@link Playlist} from a file.
   * @param filename The file name.
   * @param maxAgeMillis The maximum age; 0 or less disables the check.
   * @return The loaded playlist, or null if stale, not found or error.
   */
  private Playlist loadPlaylist(
      String filename,
      long maxAgeMillis
  ) {
    // Create the loader
    loader = new Playlist.PlaylistLoader();
    // Stays null on cancel, failure, staleness or exception. Only a fresh load assigns it.
    Playlist playlist = null;
    if (loader != null) {
      try {
        // Taken before load, so age is measured from the start of the load. Example: a timestamp
        // 90,000,000 ms old with a one-day max age gives STALE.
        long now = 
            System.currentTimeMillis();
        loader.load(
            this,
            filename
        );
        // A cancelled loader returns null without changing status. A failed one sets
        // ERROR_LOADING.
        if (!loader.isCancelled() && 
            !loader.hasFailed()) {
          long age =
              now - loader.timestamp;
          // A max age of 0 or less disables the check. A negative age (timestamp ahead of the
          // clock) also counts as stale.
          if (maxAgeMillis > 0L &&
              (age < 0L ||
              age > maxAgeMillis)) {
            setStatus(PlaylistStatus.STALE);
            return null;
          } else {
            playlist =
                loader.getPlaylist(this);
            setStatus(
                PlaylistStatus.FRESH
            );
            // AudioService is told here, before onHandleIntent stores the playlist in
            // loadedPlaylist and broadcasts it.
            AudioService.onPlaylistLoaded(
                playlist
            );
          }
        } else if (loader.hasFailed()) {
          setStatus(PlaylistStatus.ERROR_LOADING);
        }
      } catch (FileNotFoundException e1) {
        // FileNotFoundException extends IOException, so its catch must come first. A missing file
        // becomes NOT_FOUND rather than ERROR_LOADING.
        setStatus(PlaylistStatus.NOT_FOUND);
      } catch (IOException e1) {
        e1.printStackTrace();
        setStatus(PlaylistStatus.ERROR_LOADING);
      }
    }
    return playlist;
  }

  /**
   * Save a {@link Playlist} to a file.
   * @param playlist The playlist.
   * @param filename The file name.
   */
  private void savePlaylist(
      Playlist playlist,
      String filename
  ) {
    // With a null filename, the ERROR broadcast carries no EXTRA_FILENAME.
    if (playlist == null ||
        filename == null ||
        "".equals(filename)) {
      setStatus(PlaylistStatus.ERROR_SAVING);
      broadcastError(
          filename,
          null
      );
      return;
    } else {
      setStatus(PlaylistStatus.SAVING);
      // Stored in the shared field so ACTION_CANCEL can reach it. onDestroy leaves it alone while
      // status is SAVING.
      loader =
          new Playlist.PlaylistLoader(playlist);
      if (loader == null) {
        return;
      }
      try {
        loader
        .save(
          this,
          filename
        );
        setStatus(
            PlaylistStatus.SAVED
        );
        broadcastPlaylistSaved(
            filename
        );
      } catch (IOException e) {
        e.printStackTrace();
        setStatus(
            PlaylistStatus.ERROR_SAVING
        );
        broadcastError(
            filename,
            null
        );
        return;
      }
    }
  }

  // Persist the shared preferences with the new state.
  private void persistStatus(String key, PlaylistStatus status) {
    SharedPreferences sharedPref = 
        getSharedPreferences(
            SHARED_PREFERENCES_NAME,
            MODE_PRIVATE
        );
    if (sharedPref != null) {
      SharedPreferences.Editor editor =
          sharedPref.edit();
      if (editor != null) {
        editor.putString(key, status.name());
        // commit writes synchronously, so readStatus in other components sees the new status as
        // soon as this returns.
        editor.commit();
      }
    }
  }

  // Update the state and persist the shared preferences.
  private void setStatus(PlaylistStatus newStatus) {
    // The in-memory status is updated first. Broadcast helpers read it, so setStatus must precede
    // each broadcast.
    status = newStatus;
    persistStatus(SHARED_PREFERENCES_STATUS, status);
  }

  // Broadcast PLAYLIST_SAVED
  private void broadcastPlaylistSaved(
      String filename
  ) {
    Intent intent = new Intent();
    intent.setAction(
        BROADCAST_PLAYLIST_SAVED
    );
    intent.addCategory(
        Intent.CATEGORY_DEFAULT
    );
    intent.putExtra(
        EXTRA_FILENAME,
        filename
    );
    localBroadcaster
    .sendBroadcast(intent);
  }

  // Broadcast ERROR
  private void broadcastError(
      String filename,
      String playlistId
  ) {
    Intent intent = new Intent();
    intent.setAction(
        BROADCAST_ERROR
    );
    intent.addCategory(
        Intent.CATEGORY_DEFAULT
    );
    // Carries whatever status was last set, which tells receivers why the operation failed.
    intent.putExtra(
        EXTRA_STATUS,
        status.name()
    );
    if (filename != null) {
      intent.putExtra(
          EXTRA_FILENAME,
          filename
      );
    }
    if (playlistId != null) {
      intent.putExtra(
          EXTRA_PLAYLIST_ID,
          playlistId
      );
    }
    localBroadcaster
    .sendBroadcast(intent);
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    if (intent != null) {
      String action = intent.getAction();
      if (ACTION_LOAD.equals(action)) {
        setStatus(
            PlaylistStatus.LOADING
        );
        final String FILENAME =
            intent.getStringExtra(
                EXTRA_FILENAME
            );
        // Intents without this extra get a one-day limit. createLoadIntent always sends 0, which
        // disables the limit.
        final long MAX_AGE_MILLISECS =
            intent.getLongExtra(
                EXTRA_MAX_AGE,
                ONE_DAY_MILLISECS
            );
        if (FILENAME == null ||
            "".equals(FILENAME)) {
          setStatus(
              PlaylistStatus.ERROR_LOADING
          );
          broadcastError(
              FILENAME,
              null
          );
          return;
        }
        Playlist newPlaylist =
            loadPlaylist(
                FILENAME,
                MAX_AGE_MILLISECS
            );
        // canceled is never reset, so once it is set, every later load handled by this instance
        // reports CANCELLED_LOADING.
        if (canceled ||
            (loader != null &&
            loader.isCancelled()) ||
            (expander != null &&
            expander.isCancelled())) {
          setStatus(
              PlaylistStatus.CANCELLED_LOADING
          );
          broadcastError(
              FILENAME,
              null
          );
          return;
        }
        // EXTRA_STATUS distinguishes STALE, NOT_FOUND and ERROR_LOADING.
        if (newPlaylist == null) {
          // Broadcast PLAYLIST_NOT_LOADED
          Intent playlistNotLoadedIntent =
              new Intent();
          playlistNotLoadedIntent.setAction(
              BROADCAST_PLAYLIST_NOT_LOADED
          );
          playlistNotLoadedIntent.addCategory(
              Intent.CATEGORY_DEFAULT
          );
          playlistNotLoadedIntent.putExtra(
              EXTRA_STATUS,
              status.name()
          );
          playlistNotLoadedIntent.putExtra(
              EXTRA_FILENAME,
              FILENAME
          );
          localBroadcaster
          .sendBroadcast(playlistNotLoadedIntent);
        } else if (newPlaylist != null){
          // Broadcast PLAYLIST_LOADED
          Intent playlistLoadedIntent =
              new Intent();
          playlistLoadedIntent.setAction(
              BROADCAST_PLAYLIST_LOADED
          );
          playlistLoadedIntent.addCategory(
              Intent.CATEGORY_DEFAULT
          );
          // Stored before sending, so receivers calling getLoadedPlaylist see the new playlist.
          loadedPlaylist =
              newPlaylist;
          // Add playlist file name
          playlistLoadedIntent.putExtra(
              EXTRA_FILENAME,
              FILENAME
          );
          // Add playlist ID to the broadcast result
          playlistLoadedIntent.putExtra(
              EXTRA_PLAYLIST_ID,
              newPlaylist.id
          );
          localBroadcaster
          .sendBroadcast(playlistLoadedIntent);
        }
      } else if (ACTION_EXPAND.equals(action)) {
        setStatus(
            PlaylistStatus.EXPANDING
        );

        // Get playlist to expand.
        final Playlist UNEXPANDED =
            loadedPlaylist;
        if (UNEXPANDED == null) {
          setStatus(
              PlaylistStatus.ERROR_EXPANDING
          );
          broadcastError(
              null,
              null
          );
          return;
        }
        final String UNEXPANDED_ID =
            UNEXPANDED.id;
        Playlist newPlaylist = null;

        // Get resource IDs, file name and flag
        // to save playlist after expanding.
        final int FILES_RES_ID = 
            intent
            .getIntExtra(
                EXTRA_FILES_RES_ID,
                0
            );
        final int TITLES_RES_ID = 
            intent
            .getIntExtra(
                EXTRA_TITLES_RES_ID,
                0
            );
        final int DESCRIPTIONS_RES_ID = 
            intent
            .getIntExtra(
                EXTRA_DESCRIPTIONS_RES_ID,
                0
            );
        final int TRACK_TYPES_RES_ID = 
            intent
            .getIntExtra(
                EXTRA_TRACK_TYPES_RES_ID,
                0
            );
        String filename =
            intent
            .getStringExtra(
                EXTRA_FILENAME
            );
        boolean saveAfterExpanding = false;
        // A null filename passes this test. savePlaylist then reports ERROR_SAVING.
        if (!"".equals(filename)) {
          saveAfterExpanding =
              intent
              .getBooleanExtra(
                  EXTRA_SAVE_AFTER_EXPANDING,
                  false
              );
        }

        // Canceled?
        if (canceled) {
          // Canceled
          setStatus(
              PlaylistStatus.CANCELLED_EXPANDING
          );
          broadcastError(
              null,
              UNEXPANDED.id
          );
          return;
        } else if (UNEXPANDED == null) {
          // Error
          newPlaylist = null;
        } else {
          // Get the resources
          Resources res =
              getResources();
          if (res != null) {
            // Create the expander, then load the resource file names,
            // titles, descriptions and track types.
            expander =
                new Playlist.PlaylistExpander(
                    UNEXPANDED.id,
                    UNEXPANDED.title
                );
            if (expander != null) {
              String[] fileNames =
                  res
                  .getStringArray(
                      FILES_RES_ID
                  );
              String[] titles =
                  res
                  .getStringArray(
                      TITLES_RES_ID
                  );
              String[] descriptions =
                  res
                  .getStringArray(
                      DESCRIPTIONS_RES_ID
                  );
              String[] trackTypes =
                  res
                  .getStringArray(
                      TRACK_TYPES_RES_ID
                  );

              // Expand the playlist from the resources
              expander.artist = UNEXPANDED.artist;
              expander.genre = UNEXPANDED.genre;
              expander.album = UNEXPANDED.album;
              expander.comment = UNEXPANDED.comment;
              newPlaylist =
                  expander
                  .addTracks(
                      fileNames,
                      titles,
                      descriptions,
                      trackTypes
                  )
                  .build();
            }
          }
        }
        // Cancellation takes priority over a result the expander may have returned.
        if (expander != null &&
          expander.isCancelled()) {
          setStatus(
              PlaylistStatus.CANCELLED_EXPANDING
          );
          broadcastError(
              null,
              UNEXPANDED_ID
          );
          return;
        }
        if (newPlaylist == null) {
          setStatus(
              PlaylistStatus.ERROR_EXPANDING
          );
          broadcastError(
              null,
              UNEXPANDED_ID
          );
          return;
        } else {
          // Broadcast PLAYLIST_EXPANDED
          setStatus(
              PlaylistStatus.EXPANDED
          );
          // Runs before loadedPlaylist is replaced below, so getLoadedPlaylist still returns the
          // unexpanded playlist during this call.
          AudioService.onPlaylistExpanded(
              newPlaylist
          );
          Intent playlistExpandedIntent = 
              new Intent();
          playlistExpandedIntent
          .setAction(
              BROADCAST_PLAYLIST_EXPANDED
          );
          playlistExpandedIntent
          .addCategory(
              Intent.CATEGORY_DEFAULT
          );
          if (newPlaylist != null) {
            loadedPlaylist =
                newPlaylist;
            // Add playlist ID to the broadcast result
            playlistExpandedIntent
            .putExtra(
                EXTRA_PLAYLIST_ID,
                newPlaylist.id
            );
            localBroadcaster
            .sendBroadcast(playlistExpandedIntent);
          }
          // Save after expanding?
          if (saveAfterExpanding) {
            // Runs after the EXPANDED broadcast. The status then moves on to SAVING, then SAVED or
            // ERROR_SAVING.
            savePlaylist(
                newPlaylist,
                filename
            );
          }
        }
      } else if (ACTION_SAVE.equals(action)) {
        // If no playlist is loaded, savePlaylist reports ERROR_SAVING.
        setStatus(
            PlaylistStatus.SAVING
        );
        savePlaylist(
            loadedPlaylist,
            intent
            .getStringExtra(
                EXTRA_FILENAME
            )
        );
      } else if (ACTION_CANCEL.equals(action)) {
        // Handled in onStartCommand
      }
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null) {
      String action = intent.getAction();
      // Handled here on the main thread so a running job can be cancelled without waiting in the
      // queue. super still queues this intent, and onHandleIntent ignores it.
      if (ACTION_CANCEL.equals(action)) {
        // Set the canceled flag
        canceled = true;
        // Request the loader to cancel the loading process
        if (loader != null) {
          loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        // Request the expander to cancel the expanding process
        if (expander != null) {
          expander.cancel();
        }
        // Stop ourself
        stopSelf();
      }
    }
    return super.onStartCommand(intent, flags, startId);
  }
}
