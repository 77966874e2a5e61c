/*
 * Runs playlist load, expand and save requests one at a time on a background worker thread. It
 * reports each outcome to the app through local broadcasts and records a progress status in
 * SharedPreferences. onHandleIntent dispatches on the intent action. A load reads a file through
 * PlaylistLoader and rejects it if too old. An expand builds tracks from string-array resources
 * onto the shared playlist, and a save writes the shared playlist to a file. The static
 * sharedPlaylist carries the result of a load or expand into later requests. A cancel intent is
 * intercepted in onStartCommand, which sets flags that the worker checks after each step.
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

public class AudioplayerPlaylistManager extends IntentService
{
 /**
  * Prefix for every action and broadcast name; getActionPrefix exposes it so other components can
  * match these actions.
  */
 private static final String ACTION_PREFIX = "id.brirenex.djenakterbaru.Audioplayer_1595855941_0428406045.PlaylistManager.";
 static final String ACTION_BROADCAST_PREFIX = ACTION_PREFIX + "broadcast.";
 static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
 static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
 static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
 static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";
 static final String EXTRA_PREFIX = "id.brirenex.djenakterbaru.PlaylistManager.extra.";
 static final String EXTRA_FILENAME = EXTRA_PREFIX + "FILENAME";
 /**
  * A value of zero or less turns off the age check in loadPlaylist; when the extra is absent,
  * onHandleIntent uses one day (86400000 ms).
  */
 static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "MAX_AGE_MILLISECS";
 static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";
 static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "FILES_RES_ID";
 static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "TITLES_RES_ID";
 static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";
 static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";
 static final String EXTRA_STATUS = EXTRA_PREFIX + "STATUS";
 static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";
 static final String BROADCAST_PLAYLIST_LOADED = ACTION_BROADCAST_PREFIX + "PLAYLIST_LOADED";
 static final String BROADCAST_PLAYLIST_NOT_LOADED = ACTION_BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";
 static final String BROADCAST_PLAYLIST_EXPANDED = ACTION_BROADCAST_PREFIX + "PLAYLIST_EXPANDED";
 static final String BROADCAST_PLAYLIST_SAVED = ACTION_BROADCAST_PREFIX + "PLAYLIST_SAVED";
 static final String BROADCAST_ERROR = ACTION_BROADCAST_PREFIX + "ERROR";
 /**
  * Name of the preferences file where setStatus stores the status, so the static status queries
  * can read it from any ContextWrapper without a service instance.
  */
 private static final String PREFERENCES_NAME = "id.brirenex.djenakterbaru.Audioplayer_1595855941_0428406045.PlaylistManager";
 private static final String STATUS_KEY = "STATUS";
 /**
  * Volatile because the worker thread writes it while onDestroy reads it on the main thread.
  */
 private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
 private android.support.v4.content.LocalBroadcastManager broadcaster;
 /**
  * Set only by onStartCommand on the main thread and never reset, so every request this instance
  * handles afterwards is treated as cancelled.
  */
 private volatile boolean cancelled;
 /**
  * Replaced by each load and each save; the cancel paths act on whichever handler is current.
  */
 private volatile Playlist.PlaylistLoader fileHandler;
 private volatile Playlist.PlaylistExpander expander;
 /**
  * Static so it outlives a service instance: load and expand write it, and expand and save read
  * it.
  */
 private static Playlist sharedPlaylist;
 
 /**
  * Passes a max age of 0, so a load started this way is never reported as STALE.
  */
 static Intent createLoadIntent(Context context, String filename)
 {
  Intent intent = new Intent(ACTION_LOAD, null, context, AudioplayerPlaylistManager.class);
  intent.putExtra(EXTRA_FILENAME, filename);
  intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
  return intent;
 }
 
 /**
  * Returns null and leaves a status of STALE, NOT_FOUND or ERROR_LOADING when no playlist is
  * produced. A cancelled load leaves the status at LOADING for the caller to replace. Example: a
  * timestamp of 1000, a current time of 5000 and a max age of 3000 give age 4000 > 3000, so STALE.
  * A timestamp later than now gives a negative age and is also STALE.
  */
 private Playlist loadPlaylist(String filename, long maxAgeMillisecs)
 {
  Playlist playlist = null;
  fileHandler = new Playlist.PlaylistLoader();
  
  if (fileHandler != null)
  {
   try
   {
    // Taken before load() so the time spent loading does not count toward the file's age.
    long currentTime = System.currentTimeMillis();
    fileHandler.load(this, filename);
    
    if (!fileHandler.isCancelled() && !fileHandler.hasFailed())
    {
     long age = currentTime - fileHandler.timestamp;
     if ( (maxAgeMillisecs > 0) && ((age < 0) || (age > maxAgeMillisecs)) )
      setStatus(PlaylistStatus.STALE);
     else
     {
      playlist = fileHandler.getPlaylist(this);
      setStatus(PlaylistStatus.FRESH);
      // AudioService receives the playlist here, before onHandleIntent sends the loaded broadcast.
      AudioService.onPlaylistLoaded(playlist);
     }
    }
    else if (fileHandler.hasFailed())
     setStatus(PlaylistStatus.ERROR_LOADING);
   }
   catch (FileNotFoundException e)
   {
    setStatus(PlaylistStatus.NOT_FOUND);
   }
   catch (IOException e)
   {
    e.printStackTrace();
    setStatus(PlaylistStatus.ERROR_LOADING);
   }
  }
  
  return playlist;
 }
 
 /**
  * Returns UNKNOWN when no status has ever been stored.
  */
 static PlaylistStatus getStatus(ContextWrapper contextWrapper)
 {
  PlaylistStatus status = PlaylistStatus.UNKNOWN;
  SharedPreferences preferences = contextWrapper.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
  
  if ( (preferences != null) && (preferences.contains(STATUS_KEY)) )
   status = PlaylistStatus.valueOf(preferences.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name()));
  
  return status;
 }
 
 public static String getActionPrefix()
 {
  return ACTION_PREFIX;
 }
 
 public AudioplayerPlaylistManager()
 {
  super("Audioplayer_1595855941_0428406045_PlaylistManager");
 }
 
 static void setSharedPlaylist(Playlist playlist)
 {  sharedPlaylist = playlist;  }
 
 /**
  * A null playlist or a null or empty filename skips the save and falls through to ERROR_SAVING
  * with an error broadcast, and so does an IOException. SAVED is broadcast only after save returns
  * normally.
  */
 private void savePlaylist(Playlist playlist, String filename)
 {
  boolean success = false;
  
  if ( (playlist != null) && (filename != null) && !"".equals(filename) )
  {
   setStatus(PlaylistStatus.SAVING);
   fileHandler = new Playlist.PlaylistLoader(playlist);
   
   if (fileHandler != null)
   {
    try
    { 
     fileHandler.save(this, filename);
     success = true;
     setStatus(PlaylistStatus.SAVED);
     broadcastPlaylistSaved(filename);
    }
    catch (IOException e)
    {  e.printStackTrace();  }
   }
   else
    return;
  }
  
  if (!success)
  {
   setStatus(PlaylistStatus.ERROR_SAVING);
   broadcastError(filename, null);
  }
 }
 
 /**
  * Keeps the field and the stored copy in step; the field feeds broadcast extras, and the stored
  * copy feeds the static queries.
  */
 private void setStatus(PlaylistStatus status)
 {
  this.status = status;
  putStatus(STATUS_KEY, status);
 }

 private void broadcastPlaylistSaved(String savedFilename)
 {
  Intent intent = new Intent();
  intent.setAction(BROADCAST_PLAYLIST_SAVED);
  intent.addCategory(Intent.CATEGORY_DEFAULT);
  intent.putExtra(EXTRA_FILENAME, savedFilename);
  broadcaster.sendBroadcast(intent);
 }
 
 private void putStatus(String key, PlaylistStatus status)
 {
  SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
  
  if (preferences != null)
  {
   SharedPreferences.Editor editor = preferences.edit();
   
   if (editor != null)
   {
    editor.putString(key, status.name());
    // commit writes synchronously, so a getStatus call made after setStatus returns sees the new
    // value; blocking is acceptable on the worker thread.
    editor.commit();
   }
  }
 }
 
 private void broadcastError(String filename, String playlistID)
 {
  Intent intent = new Intent();
  
  intent.setAction(BROADCAST_ERROR);
  intent.addCategory(Intent.CATEGORY_DEFAULT);
  // Carries the status that was current when the error was sent, so receivers can tell which
  // operation failed and why.
  intent.putExtra(EXTRA_STATUS, status.name());
  
  if (filename != null)
   intent.putExtra(EXTRA_FILENAME, filename); 
  
  if (playlistID != null)
   intent.putExtra(EXTRA_PLAYLIST_ID, playlistID);
  
  broadcaster.sendBroadcast(intent);
 }
 
 static Playlist getSharedPlaylist()
 {   return sharedPlaylist;   }
 
 /**
  * Like the next two helpers, this reads the stored status, so a status written before the service
  * stopped is still reported until the next setStatus.
  */
 static boolean isExpanding(ContextWrapper contextWrapper)
 {   return (getStatus(contextWrapper) == PlaylistStatus.EXPANDING);   }
 
 static boolean isLoadingOrExpanding(ContextWrapper contextWrapper)
 {
  PlaylistStatus status = getStatus(contextWrapper);
  return ( (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING) );
 }
 
 static boolean isSavingOrExpanding(ContextWrapper contextWrapper)
 {
  PlaylistStatus status = getStatus(contextWrapper);
  return ( (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING) );
 }
 
 @Override
 public void onCreate()
 {
  super.onCreate();
  // All broadcasts go through this LocalBroadcastManager, so they reach only receivers registered
  // in this app process.
  broadcaster = android.support.v4.content.LocalBroadcastManager.getInstance(this);
 }
 
 @Override
 public void onDestroy()
 {
  // A save in progress is left to finish. A pending or running load is cancelled by setting its
  // state directly, and an expansion is cancelled through cancel().
  if (status != PlaylistStatus.SAVING)
  {
   if (fileHandler != null)
   {
    if ( (fileHandler.isPending()) || (fileHandler.isRunning()) )
     fileHandler.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
   }
  }
  if (expander != null)
  {
   if ( (expander.isPending()) || (expander.isRunning()) )
    expander.cancel();
  }
  super.onDestroy();
 }
 
 @Override
 protected void onHandleIntent(Intent intent)
 {
  if (intent != null)
  {
   final String action = intent.getAction();
   
   if (ACTION_LOAD.equals(action))
   {
    // LOADING is stored before the filename is validated, so a missing filename moves straight
    // from LOADING to ERROR_LOADING.
    setStatus(PlaylistStatus.LOADING);
    final String filename = intent.getStringExtra(EXTRA_FILENAME);
    final long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
    
    if ( (filename == null) || "".equals(filename) )
    {
     setStatus(PlaylistStatus.ERROR_LOADING);
     broadcastError(filename, null);
    }
    else
    {
     final Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
     
     // Cancellation is tested before the null check, so a cancelled load reports CANCELLED_LOADING
     // rather than NOT_LOADED.
     if ( (cancelled) || ( (fileHandler != null) && (fileHandler.isCancelled()) ) || ( (expander != null) && (expander.isCancelled()) ) )
     {
      setStatus(PlaylistStatus.CANCELLED_LOADING);
      broadcastError(filename, null);
     }
     else if (playlist == null)
     {
      Intent broadcastIntent = new Intent();
      broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
      broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
      // Here the status is whatever loadPlaylist left, such as STALE, NOT_FOUND or ERROR_LOADING,
      // so receivers learn why nothing loaded.
      broadcastIntent.putExtra(EXTRA_STATUS, status.name());
      broadcastIntent.putExtra(EXTRA_FILENAME, filename);
      broadcaster.sendBroadcast(broadcastIntent);
     }
     else if (playlist != null)
     {
      if (playlist != null)
      {
       Intent broadcastIntent = new Intent();
       broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
       broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
       // sharedPlaylist is assigned before the broadcast, so a receiver can fetch the playlist by
       // calling getSharedPlaylist.
       sharedPlaylist = playlist;
       broadcastIntent.putExtra(EXTRA_FILENAME, filename);
       broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
       broadcaster.sendBroadcast(broadcastIntent);
      }
     }
    }
   }
   else if (ACTION_EXPAND.equals(action))
   {
    setStatus(PlaylistStatus.EXPANDING);
    // Expansion needs a playlist already set by an earlier load or by setSharedPlaylist; without
    // one it ends in ERROR_EXPANDING.
    Playlist playlist = sharedPlaylist;
    
    if (playlist == null)
    {
     setStatus(PlaylistStatus.ERROR_EXPANDING);
     broadcastError(null, null);
    }
    else
    {
     String playlistID = playlist.id;
     // Each resource ID defaults to 0 when missing; callers are expected to supply all four
     // arrays.
     int filesResID = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
     int titlesResID = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
     int descriptionsResID = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
     int trackTypesResID = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
     String filename = intent.getStringExtra(EXTRA_FILENAME);
     // True only when the flag is set and the filename is not empty. A null filename still passes
     // this test, and savePlaylist then reports ERROR_SAVING.
     boolean saveAfterExpanding = ( (!"".equals(filename)) && (intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false)));
     Resources resources;
     String files[], titles[], descriptions[], trackTypes[];
     Playlist expandedPlaylist = null;
     
     if (cancelled)
     {
      setStatus(PlaylistStatus.CANCELLED_EXPANDING);
      broadcastError(null, playlist.id);
      return;
     }
     else
     {
      resources = getResources();
      
      if (playlist != null)
      {
       if (resources != null)
       {
        expander = new Playlist.PlaylistExpander(playlist.id, playlist.name);
        
        if (expander != null)
        {
         files = resources.getStringArray(filesResID);
         titles = resources.getStringArray(titlesResID);
         descriptions = resources.getStringArray(descriptionsResID);
         trackTypes = resources.getStringArray(trackTypesResID);
         // Copies these playlist-level fields onto the expander so the built playlist keeps them
         // alongside the new tracks.
         expander.options = playlist.options;
         expander.flags = playlist.flags;
         expander.attributes = playlist.attributes;
         expander.extras = playlist.extras;
         expandedPlaylist = expander.addTracks(files, titles, descriptions, trackTypes).build();
        }
       }
      }
     }
     // Checked after build() returns, so a cancel that arrives mid-expansion still reports
     // CANCELLED_EXPANDING.
     if ( (expander != null) && (expander.isCancelled()) )
     {
      setStatus(PlaylistStatus.CANCELLED_EXPANDING);
      broadcastError(null, playlistID);
     }
     else if (expandedPlaylist != null)
     {
      setStatus(PlaylistStatus.EXPANDED);
      // AudioService gets the expanded playlist before sharedPlaylist is replaced and the
      // broadcast goes out.
      AudioService.onPlaylistExpanded(expandedPlaylist);
      
      if (expandedPlaylist != null)
      {
       Intent broadcastIntent = new Intent();
       broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
       broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
       sharedPlaylist = expandedPlaylist;
       broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
       broadcaster.sendBroadcast(broadcastIntent);
      }
      
      // The save runs after the EXPANDED broadcast and moves the status on to SAVING, then SAVED
      // or ERROR_SAVING.
      if (saveAfterExpanding)
       savePlaylist(expandedPlaylist, filename);
     }
     else
     {
      setStatus(PlaylistStatus.ERROR_EXPANDING);
      broadcastError(null, playlistID);
     }
    }
   }
   else if (ACTION_SAVE.equals(action))
   {
    // Stored before savePlaylist runs, so a request with a bad filename still passes through
    // SAVING before ERROR_SAVING.
    setStatus(PlaylistStatus.SAVING);
    savePlaylist(sharedPlaylist, intent.getStringExtra(EXTRA_FILENAME));
   }
   else if (ACTION_CANCEL.equals(action))
   {
    //cancellation is handled in onStartCommand()
   }
  }
 }
 
 /**
  * Runs on the main thread when each intent arrives, before it is queued. A cancel can therefore
  * reach the loader or expander while the worker is still busy with an earlier request. stopSelf
  * then leads to onDestroy, which repeats the cancellation on the current handlers.
  */
 @Override
 public int onStartCommand(Intent intent, int flags, int startId)
 {
  if (intent != null)
  {
   if (ACTION_CANCEL.equals(intent.getAction()))
   {
    cancelled = true;
    if (fileHandler != null)
     fileHandler.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
    if (expander != null)
     expander.cancel();
    stopSelf();
   }
  }
  return super.onStartCommand(intent, flags, startId);
 }
}
