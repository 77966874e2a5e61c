/*
 * Runs playlist work off the main thread: loading a saved playlist, expanding the current one with
 * tracks from string-array resources, saving it, and cancelling whatever is running.
 * onHandleIntent picks the branch from the intent action, one intent at a time. Each step records
 * a PlaylistStatus both in the volatile field and in private SharedPreferences under "STATUS", so
 * the static isLoading, isSaving and isExpanding helpers can read it from any ContextWrapper. The
 * current playlist lives in a static field, so expanding and saving need an earlier successful
 * load or setPlaylist call. Outcomes go out as local broadcasts carrying the filename, the
 * playlist id or the status name.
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

public class Audioplayer_1595856577_06c93120fa_PlaylistManager
  extends IntentService
{
  /**
   * These names are built by calling getPrefix() during static initialization. That works
   * regardless of field order because the method returns a literal.
   */
  public static final String LOAD_ACTION = getPrefix() + "action.LOAD";
  public static final String EXPAND_ACTION = getPrefix() + "action.EXPAND";
  public static final String SAVE_ACTION = getPrefix() + "action.SAVE";
  public static final String CANCEL_ACTION = getPrefix() + "action.CANCEL";
  public static final String PLAYLIST_LOADED_BROADCAST = getPrefix() + "broadcast.PLAYLIST_LOADED";
  public static final String PLAYLIST_EXPANDED_BROADCAST = getPrefix() + "broadcast.PLAYLIST_EXPANDED";
  public static final String PLAYLIST_NOT_LOADED_BROADCAST = getPrefix() + "broadcast.PLAYLIST_NOT_LOADED";
  public static final String PLAYLIST_SAVED_BROADCAST = getPrefix() + "broadcast.PLAYLIST_SAVED";
  public static final String ERROR_BROADCAST = getPrefix() + "broadcast.ERROR";
  // Extras use a shorter prefix than actions and broadcasts
  public static final String FILENAME_EXTRA = "id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME";
  public static final String PLAYLIST_ID_EXTRA = "id.brirenex.djenakterbaru.PlaylistManager.extra.PLAYLIST_ID";
  public static final String STATUS_EXTRA = "id.brirenex.djenakterbaru.PlaylistManager.extra.STATUS";
  public static final String FILES_RES_ID_EXTRA = "id.brirenex.djenakterbaru.PlaylistManager.extra.FILES_RES_ID";
  public static final String TITLES_RES_ID_EXTRA = "id.brirenex.djenakterbaru.PlaylistManager.extra.TITLES_RES_ID";
  public static final String DESCRIPTIONS_RES_ID_EXTRA = "id.brirenex.djenakterbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
  public static final String TRACK_TYPES_RES_ID_EXTRA = "id.brirenex.djenakterbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID";

  public static final String SAVE_AFTER_EXPANDING_EXTRA = "id.brirenex.djenakterbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
  /**
   * When a LOAD intent lacks this extra, onHandleIntent uses 86400000 ms (24 hours). A value of 0
   * or less turns the age check off.
   */
  public static final String MAX_AGE_IN_MILLISECS_EXTRA = "id.brirenex.djenakterbaru.PlaylistManager.extra.MAX_AGE_MILLISECS";
  /**
   * Volatile because onStartCommand and onDestroy read it on the main thread while onHandleIntent
   * writes it on the worker thread.
   */
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
  private volatile Playlist.PlaylistLoader loader;
  private volatile Playlist.PlaylistExpander expander;
  /**
   * Only onStartCommand assigns this, setting it to true. It then affects every later LOAD and
   * EXPAND handled by this instance.
   */
  private volatile boolean cancelled;
  private LocalBroadcastManager broadcastManager;
  /**
   * Static, so it outlives this service instance and is the playlist that SAVE writes and EXPAND
   * starts from.
   */
  private static Playlist currentPlaylist;

  public Audioplayer_1595856577_06c93120fa_PlaylistManager()
  {
    super("Audioplayer_1595856577_06c93120fa_PlaylistManager");
  }

  /**
   * Builds an explicit LOAD intent for this service. Unlike a LOAD intent without the age extra,
   * it disables the staleness check.
   */
  static Intent newLoadIntent(Context context, String filename)
  {
    Intent intent = new Intent(LOAD_ACTION, null, context, Audioplayer_1595856577_06c93120fa_PlaylistManager.class);
    intent.putExtra(FILENAME_EXTRA, filename);
    // A max age of 0 accepts a saved playlist of any age
    intent.putExtra(MAX_AGE_IN_MILLISECS_EXTRA, 0L);
    return intent;
  }

  /**
   * Returns null on cancel, loader failure, stale data, a missing file or an IO error. Only the
   * last four set a status here. The clock is read before loading, so time spent loading does not
   * count toward the age.
   */
  private Playlist loadPlaylist(String filename, long maxAgeMillis)
  {
    this.loader = new Playlist.PlaylistLoader();
    if (this.loader != null) {
      try
      {
        long now = System.currentTimeMillis();
        this.loader.load(this, filename);
        if (!this.loader.isCancelled()) {
          if (!this.loader.hasFailed()) {
            // For example, with maxAgeMillis 86400000 and a timestamp 90000000 ms before now, age
            // exceeds the limit and the result is STALE. A timestamp later than now gives a
            // negative age and is also treated as stale.
            long age = now - this.loader.timestamp;
            if ((maxAgeMillis > 0L) && ((age < 0L) || (age > maxAgeMillis))) {
              setStatus(PlaylistStatus.STALE);
              return null;
            }
            Playlist localPlaylist = this.loader.getPlaylist(this);
            setStatus(PlaylistStatus.FRESH);
            // AudioService is told here, after FRESH is recorded. onHandleIntent then stores the
            // playlist and broadcasts it.
            AudioService.onPlaylistLoaded(localPlaylist);
            return localPlaylist;
          }
          else {
            setStatus(PlaylistStatus.ERROR_LOADING);
          }
        }
        // Reached on cancel with the status still LOADING. onHandleIntent's cancel check then
        // records CANCELLED_LOADING.
        return null;
      }
      catch (FileNotFoundException e1)
      {
        // FileNotFoundException extends IOException, so this catch must come first for a missing
        // file to report NOT_FOUND rather than ERROR_LOADING.
        setStatus(PlaylistStatus.NOT_FOUND);
        return null;
      }
      catch (IOException e2)
      {
        e2.printStackTrace();
        setStatus(PlaylistStatus.ERROR_LOADING);
      }
    }
    return null;
  }

  /**
   * Reads the same preferences file and key that saveStatus writes, and gives UNKNOWN when the key
   * is absent. valueOf throws if the stored text is not a constant name.
   */
  static PlaylistStatus getStatus(ContextWrapper context)
  {
    PlaylistStatus status = PlaylistStatus.UNKNOWN;
    SharedPreferences prefs = context.getSharedPreferences("id.brirenex.djenakterbaru.Audioplayer_1595856577_06c93120fa.PlaylistManager", Context.MODE_PRIVATE);
    if ((prefs != null) && (prefs.contains("STATUS"))) {
      status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
    }
    return status;
  }

  public static String getPrefix()
  {
    return "id.brirenex.djenakterbaru.Audioplayer_1595856577_06c93120fa.PlaylistManager.";
  }

  /**
   * Package-visible, so other classes can set the playlist that a later EXPAND or SAVE works on.
   */
  static void setPlaylist(Playlist playlist)
  {
    currentPlaylist = playlist;
  }

  /**
   * A null playlist or a null or empty filename skips SAVING and goes straight to ERROR_SAVING. An
   * IOException from the loader ends the same way, after its stack trace is printed.
   */
  private void savePlaylist(Playlist playlist, String filename)
  {
    if ((playlist != null) && (filename != null) && (!"".equals(filename)))
    {
      setStatus(PlaylistStatus.SAVING);
      this.loader = new Playlist.PlaylistLoader(playlist);
      if (this.loader == null) {
        return;
      }
      try
      {
        this.loader.save(this, filename);
        setStatus(PlaylistStatus.SAVED);
        sendSavedBroadcast(filename);
        return;
      }
      catch (IOException e1)
      {
        e1.printStackTrace();
      }
    }
    setStatus(PlaylistStatus.ERROR_SAVING);
    sendErrorBroadcast(filename, null);
  }

  private void sendSavedBroadcast(String filename)
  {
    Intent intent = new Intent();
    intent.setAction(PLAYLIST_SAVED_BROADCAST);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.putExtra(FILENAME_EXTRA, filename);
    this.broadcastManager.sendBroadcast(intent);
  }

  /**
   * sendErrorBroadcast reads the status field, so callers set the status before broadcasting.
   */
  private void setStatus(PlaylistStatus status)
  {
    this.status = status;
    saveStatus("STATUS", status);
  }

  private void saveStatus(String name, PlaylistStatus status)
  {
    SharedPreferences prefs = getSharedPreferences("id.brirenex.djenakterbaru.Audioplayer_1595856577_06c93120fa.PlaylistManager", Context.MODE_PRIVATE);
    if (prefs != null)
    {
      SharedPreferences.Editor editor = prefs.edit();
      if (editor != null)
      {
        editor.putString(name, status.name());
        // commit writes synchronously, so the status is persisted before the broadcast that
        // follows in the caller.
        editor.commit();
      }
    }
  }

  /**
   * The load paths pass a filename and the expand paths pass a playlist id. Null values are left
   * out of the intent.
   */
  private void sendErrorBroadcast(String filename, String playlistId)
  {
    Intent intent = new Intent();
    intent.setAction(ERROR_BROADCAST);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.putExtra(STATUS_EXTRA, this.status.name());
    if (filename != null) {
      intent.putExtra(FILENAME_EXTRA, filename);
    }
    if (playlistId != null) {
      intent.putExtra(PLAYLIST_ID_EXTRA, playlistId);
    }
    this.broadcastManager.sendBroadcast(intent);
  }

  static Playlist getPlaylist() {
    return currentPlaylist;
  }

  static boolean isExpanding(ContextWrapper context) {
    return getStatus(context) == PlaylistStatus.EXPANDING;
  }

  /**
   * EXPANDING counts as loading here and as saving in isSaving, whether or not the expansion will
   * save.
   */
  static boolean isLoading(ContextWrapper context) {
    PlaylistStatus status = getStatus(context);
    return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
  }

  static boolean isSaving(ContextWrapper context) {
    PlaylistStatus status = getStatus(context);
    return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Must be set before onHandleIntent runs, because every broadcast helper uses it.
    this.broadcastManager = LocalBroadcastManager.getInstance(this);
  }

  @Override
  public void onDestroy() {
    // While saving, the loader is left uncancelled. A running expander is cancelled either way.
    if (this.status != PlaylistStatus.SAVING) {
      if ((this.loader != null) && ((this.loader.isPending()) || (this.loader.isRunning()))) {
        this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
      }
    }
    if ((this.expander != null) && ((this.expander.isPending()) || (this.expander.isRunning()))) {
      this.expander.cancel();
    }
    super.onDestroy();
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    if (intent != null) {
      String action = intent.getAction();
      if (LOAD_ACTION.equals(action)) {
        setStatus(PlaylistStatus.LOADING);
        String filename = intent.getStringExtra(FILENAME_EXTRA);
        long maxAgeMillis = intent.getLongExtra(MAX_AGE_IN_MILLISECS_EXTRA, 86400000L);
        // An empty or null filename fails before any loader is created.
        if ((filename == null) || ("".equals(filename))) {
          setStatus(PlaylistStatus.ERROR_LOADING);
          sendErrorBroadcast(filename, null);
          return;
        }
        Playlist playlist = loadPlaylist(filename, maxAgeMillis);
        // Runs after loadPlaylist returns, so a cancel takes precedence over any result, including
        // a playlist already loaded and marked FRESH.
        if ((this.cancelled) || ((this.loader != null) && (this.loader.isCancelled())) || ((this.expander != null) && (this.expander.isCancelled())))
        {
          setStatus(PlaylistStatus.CANCELLED_LOADING);
          sendErrorBroadcast(filename, null);
          return;
        }
        if (playlist != null) {
          Intent broadcastIntent = new Intent();
          broadcastIntent.setAction(PLAYLIST_LOADED_BROADCAST);
          broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
          // The static playlist is replaced before broadcasting, so receivers that call
          // getPlaylist see the new one.
          setPlaylist(playlist);
          broadcastIntent.putExtra(FILENAME_EXTRA, filename);
          broadcastIntent.putExtra(PLAYLIST_ID_EXTRA, playlist.id);
          this.broadcastManager.sendBroadcast(broadcastIntent);
        }
        else {
          Intent failedBroadcastIntent = new Intent();
          failedBroadcastIntent.setAction(PLAYLIST_NOT_LOADED_BROADCAST);
          failedBroadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
          // The status explains the failure: STALE, NOT_FOUND or ERROR_LOADING, or LOADING if the
          // loader stopped without failing.
          failedBroadcastIntent.putExtra(STATUS_EXTRA, this.status.name());
          failedBroadcastIntent.putExtra(FILENAME_EXTRA, filename);
          this.broadcastManager.sendBroadcast(failedBroadcastIntent);
        }
      } else if (EXPAND_ACTION.equals(action)) {
        setStatus(PlaylistStatus.EXPANDING);
        // With no current playlist, the branch falls to ERROR_EXPANDING with a null playlist id.
        Playlist playlist = getPlaylist();

        Playlist expandedPlaylist = null;
        String originalPlaylistId = null;
        if (playlist != null) {
          originalPlaylistId = playlist.id;

          int filesResId = intent.getIntExtra(FILES_RES_ID_EXTRA, 0);
          int titlesResId = intent.getIntExtra(TITLES_RES_ID_EXTRA, 0);
          int descriptionsResId = intent.getIntExtra(DESCRIPTIONS_RES_ID_EXTRA, 0);
          int trackTypesResId = intent.getIntExtra(TRACK_TYPES_RES_ID_EXTRA, 0);
          String filename = intent.getStringExtra(FILENAME_EXTRA);
          boolean saveAfterExpanding = false;
          // A null filename passes this test because "".equals(null) is false. If saving is then
          // requested, savePlaylist rejects the null and reports ERROR_SAVING.
          if (!"".equals(filename)) {
            saveAfterExpanding = intent.getBooleanExtra(SAVE_AFTER_EXPANDING_EXTRA, false);
          }
          // The cancel flag is checked before the resource arrays are read and the expander is
          // built.
          if (this.cancelled) {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            sendErrorBroadcast(null, originalPlaylistId);
            return;
          }
          else if (playlist != null) {
            Resources resources = getResources();
            if (resources != null) {
              this.expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
              if (this.expander != null) {
                String[] files = resources.getStringArray(filesResId);
                String[] titles = resources.getStringArray(titlesResId);
                String[] descriptions = resources.getStringArray(descriptionsResId);
                String[] trackTypes = resources.getStringArray(trackTypesResId);

                // The original playlist's metadata is copied onto the expander so the built
                // playlist keeps it.
                this.expander.author = playlist.author;
                this.expander.artist = playlist.artist;
                this.expander.album = playlist.album;
                this.expander.genre = playlist.genre;
                expandedPlaylist = this.expander.addTracks(files, titles, descriptions, trackTypes).build();
              }
            }
          }
          // Checked after build, because a cancel from onStartCommand can arrive while tracks are
          // being added.
          if ((this.expander != null) && (this.expander.isCancelled())) {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            sendErrorBroadcast(null, originalPlaylistId);
            return;
          }
          if (expandedPlaylist != null) {
            // EXPANDED is recorded and AudioService is told before the static playlist is replaced
            // and the broadcast is sent.
            setStatus(PlaylistStatus.EXPANDED);
            AudioService.onPlaylistExpanded(expandedPlaylist);

            if (expandedPlaylist != null) {
              Intent broadcastIntent = new Intent();
              broadcastIntent.setAction(PLAYLIST_EXPANDED_BROADCAST);
              broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
              setPlaylist(expandedPlaylist);

              broadcastIntent.putExtra(PLAYLIST_ID_EXTRA, expandedPlaylist.id);
              this.broadcastManager.sendBroadcast(broadcastIntent);
            }
            // Saving follows the expanded broadcast, so the status moves on to SAVING, then SAVED
            // or ERROR_SAVING.
            if ((saveAfterExpanding) && (expandedPlaylist != null)) {
              savePlaylist(expandedPlaylist, filename);
              return;
            }
          }
          else {
            setStatus(PlaylistStatus.ERROR_EXPANDING);
            sendErrorBroadcast(null, originalPlaylistId);
          }
        }
        else {
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          sendErrorBroadcast(null, originalPlaylistId);
        }
      } else if (SAVE_ACTION.equals(action)) {
        // savePlaylist sets SAVING again on success, or ERROR_SAVING if no playlist is stored or
        // the filename is null or empty.
        setStatus(PlaylistStatus.SAVING);
        String filename = intent.getStringExtra(FILENAME_EXTRA);
        savePlaylist(getPlaylist(), filename);
      } else if (CANCEL_ACTION.equals(action)) {
        // Cancelling is handled in onStartCommand
      }
    }
  }

  /**
   * Runs on the main thread as each intent arrives, so a CANCEL takes effect at once instead of
   * waiting behind queued work. The CANCEL intent is still passed to super and later reaches
   * onHandleIntent, which ignores it.
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) { 
    if ((intent != null) && 
      (CANCEL_ACTION.equals(intent.getAction()))) {
      this.cancelled = true;
      if (this.loader != null) {
        this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
      }
      if (this.expander != null) {
        this.expander.cancel();
      }
      stopSelf();
    }

    return super.onStartCommand(intent, flags, startId);
  } }
