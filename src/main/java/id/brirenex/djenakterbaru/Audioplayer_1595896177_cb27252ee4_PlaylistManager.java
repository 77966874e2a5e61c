package id.brirenex.djenakterbaru;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A {@link android.app.IntentService} manages playlists in the background; loading, expanding and saving
 * playlists asynchronously. Broadcasts intents when a playlist has been loaded, expanded or saved.
 */
public class Audioplayer_1595896177_cb27252ee4_PlaylistManager extends android.app.IntentService
{

    /**
     * Replaced on every load and save. It is volatile so that onStartCommand and onDestroy, which
     * run on the main thread, see the instance the worker thread is using when they signal
     * cancellation.
     */
    private volatile Playlist.PlaylistLoader loader;

    /**
     * Replaced on every expansion and read from onStartCommand and onDestroy on the main thread,
     * hence volatile.
     */
    private volatile Playlist.PlaylistExpander expander;

    /**
     * Set in onCreate. Every broadcast method needs onCreate to have run first.
     */
    private LocalBroadcastManager broadcaster;

    /**
     * Boolean indicating whether or not a cancellation signal is outstanding (a cancel action has been
     * received). We do NOT use interrupt() to signal the thread to stop, we just set this flag and check it.
     */
    private volatile boolean cancelled;

    /**
     * Current status of this service
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * The preference name for this manager.
     */
    private static final String PREF_NAME = "id.brirenex.djenakterbaru.Audioplayer_1595896177_cb27252ee4.PlaylistManager";

    /**
     * The intent 'action' string used to indicate that an intent is for this service.
     */
    private static final String ACTION_PREFIX = "id.brirenex.djenakterbaru.Audioplayer_1595896177_cb27252ee4.PlaylistManager.";

    /**
	 * The action to use when broadcasting the playlist 'loaded' intent.
	 */
	private static final String BROADCAST_PLAYLIST_LOADED = ACTION_PREFIX + "broadcast." + "PLAYLIST_LOADED";
	
	/**
	 * The action to use when broadcasting the playlist 'saved' intent.
	 */
	private static final String BROADCAST_PLAYLIST_SAVED = ACTION_PREFIX + "broadcast." + "PLAYLIST_SAVED";
	
	/**
	 * The action to use when broadcasting the playlist 'expanded' intent.
	 */
	private static final String BROADCAST_PLAYLIST_EXPANDED = ACTION_PREFIX + "broadcast." + "PLAYLIST_EXPANDED";
	
	/**
	 * The action to use when broadcasting an error.
	 */
	private static final String BROADCAST_ERROR = ACTION_PREFIX + "broadcast." + "ERROR";
	
	/**
	 * The action to use when broadcasting the playlist could not be loaded.
	 */
	private static final String BROADCAST_PLAYLIST_NOT_LOADED = ACTION_PREFIX + "broadcast." + "PLAYLIST_NOT_LOADED";
	
	/**
	 * The intent 'action' string used to load the playlist specified in the filename extra.
	 */
	private static final String ACTION_LOAD_PLAYLIST = ACTION_PREFIX + "action." + "LOAD";
    
    /**
     * The intent 'action' string used to expand a playlist; the playlist is expanded using string arrays
     * from the app's resources.
     */
    private static final String ACTION_EXPAND_PLAYLIST = ACTION_PREFIX + "action." + "EXPAND";
    
    /**
     * The intent 'action' string used to save a playlist to a file
     */
    private static final String ACTION_SAVE_PLAYLIST = ACTION_PREFIX + "action." + "SAVE";
    
    /**
     * The intent action used to cancel any outstanding action. (ie 'Stop what you're doing!')
     */
    private static final String ACTION_CANCEL_OUTSTANDING = ACTION_PREFIX + "action." + "CANCEL";

    /**
     * Prefix of the extra keys used by this service.
     */
    private static final String EXTRA_PREFIX = "id.brirenex.djenakterbaru.PlaylistManager.extra.";

    /**
     * The extra key used to specify the filename to process.
     */
    static final String EXTRA_FILENAME = EXTRA_PREFIX + "FILENAME";

    /**
     * The extra key used to specify the maximum age (ie time since the file was last modified);
     * files older than this time are reported as stale and not loaded.
     */
    private static final String EXTRA_MAX_AGE = EXTRA_PREFIX + "MAX_AGE_MILLISECS";
    
    /**
     * The extra key used to indicate the resource ID of the array listing the files for each track
     * to expand.
     */
    private static final String EXTRA_FILES_RESOURCE_ID = EXTRA_PREFIX + "FILES_RES_ID";

    /**
     * The extra key used to indicate the resource ID of the array listing the titles for each track
     * to expand.
     */
    private static final String EXTRA_TITLES_RESOURCE_ID = EXTRA_PREFIX + "TITLES_RES_ID";

    /**
     * The extra key used to indicate the resource ID of the array listing the descriptions for each track
     * to expand.
     */
    private static final String EXTRA_DESCRIPTIONS_RESOURCE_ID = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";

    /**
     * The extra key used to indicate the resource ID of the array listing the track types for each track
     * to expand.
     */
    private static final String EXTRA_TRACK_TYPES_RESOURCE_ID = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";

    /**
     * The extra key used to indicate if the playlist should be saved after expansion.
     */
    private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";
    
    /**
     * The extra key used to indicate the status (name) of the processing of the playlist
     */
    private static final String EXTRA_STATUS = EXTRA_PREFIX + "STATUS";
    
    /**
     * The extra key used to indicate the id of a playlist (either loaded, saved or expanded)
     */
    private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";
    
    /**
     * Preference key used to save the current processing status of this service.
     */
    private static final String PREFERENCE_STATUS = "STATUS";
    
    /**
     * Static, so it outlives any one service instance and is shared with setCurrentPlaylist and
     * getCurrentPlaylist. Expand and save both act on it and report an error status when it is
     * null.
     */
    private static Playlist currentPlaylist;
    
    public Audioplayer_1595896177_cb27252ee4_PlaylistManager()
    {
        // IntentService uses this name for its single worker thread, which handles queued intents
        // one at a time.
        super("Audioplayer_1595896177_cb27252ee4_PlaylistManager");
    }


    /**
     * Method creates a 'load a playlist' Intent to be used to invoke PlaylistManager.
     * @param ctx the Context used to create the Intent.
     * @param filename the filename of the playlist to load.
     * @return an Intent to be used to load a playlist.
     */
    static Intent createLoadIntent(Context ctx, String filename)
    {
        // An explicit component, so only this service receives the intent.
        Intent i = new Intent(ACTION_LOAD_PLAYLIST, null, ctx, Audioplayer_1595896177_cb27252ee4_PlaylistManager.class);
        i.putExtra(EXTRA_FILENAME, filename);
        // A max age of 0 turns the staleness check off, so playlists loaded through this intent
        // are never reported as STALE.
        i.putExtra(EXTRA_MAX_AGE, 0L);
        return i;
    }
    
    /**
     * Method loads the playlist matching the given filename.
     *
     * @param filename filename of the playlist file to load.
     * @param maxAgeMillisecs maximum age of the file; if greater than 0 the loaded playlist will only be
     * returned if its age is between 0 and maxAgeMillisecs. Values of 0 or less disable the age check.
     * @return {@link Playlist} object representing the loaded playlist if it loaded OK, null
     * if it couldn't be loaded or the file was too old.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillisecs)
    {
        // Stays null on every path that does not read a playlist, and onHandleIntent treats null
        // as "not loaded".
        Playlist loadedPlaylist = null;
        
        loader = new Playlist.PlaylistLoader();
        if (loader != null)
        {
            // Try and load the file
            try
            {
                // Sampled before loading, so the time spent loading is not counted toward the
                // file's age.
                long currTime = System.currentTimeMillis();
                // FileNotFoundException is a subclass of IOException. Its catch comes first so a
                // missing file gets NOT_FOUND rather than ERROR_LOADING.
                loader.load(this, filename);
                
                // This path returns null. A failure sets ERROR_LOADING; a cancel leaves the status
                // as set by the caller.
                if (loader.isCancelled() || loader.hasFailed())
                {
                    // Loading was cancelled or failed; nothing to return.
                    if (loader.hasFailed())
                    {
                        setStatus(PlaylistStatus.ERROR_LOADING);
                    }
                }
                else
                {
                    // Example: with a max age of 86400000 and a timestamp 3600000 ms before
                    // currTime, age is 3600000 and the file is fresh. A negative age counts as
                    // stale whenever the check is on.
                    long age = currTime - loader.timestamp;
                    if (maxAgeMillisecs <= 0 || (age >= 0 && age <= maxAgeMillisecs))
                    {
                        // Playlist file is not too old, read the playlist from it.
                        loadedPlaylist = loader.getPlaylist(this);
                        
                        // Set status to 'loaded'
                        setStatus(PlaylistStatus.FRESH);
                        
                        // Pass the newly loaded playlist to the audio service
                        AudioService.onPlaylistLoaded(loadedPlaylist);
                    }
                    else
                    {
                        // File is too old.
                        setStatus(PlaylistStatus.STALE);
                    }
                }
            }
            catch (FileNotFoundException fnf)
            {
                // Failed to load the playlist
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException ioe)
            {
                // Failed to load the playlist
                ioe.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return loadedPlaylist;
    }
    
    /**
     * Method reads current status from preferences.
     * @param ctx the Context to use to read the status.
     * @return the processing status; or 'UNKNOWN' if the status could not be determined.
     */
    static PlaylistStatus readStatus(ContextWrapper ctx)
    {
        // Returned when no status has been persisted yet.
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        
        // Same preference file that persistStatus writes, so callers can read the service's status
        // from a Context alone.
        SharedPreferences prefs = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        if (prefs != null)
        {
            // The stored string must be an exact PlaylistStatus constant name, since valueOf
            // throws IllegalArgumentException for any other value.
            if (prefs.contains(PREFERENCE_STATUS))
            {
            	// Read status from preferences.
            	status = PlaylistStatus.valueOf(prefs.getString(PREFERENCE_STATUS, PlaylistStatus.UNKNOWN.name()));
            }
        }

        return status;
    }
    
    /**
     * Returns the action prefix string.
     * @return the prefix string to use when broadcast intents are created.
     */
    public static String getActionPrefix()
    {
        // Every broadcast action is this prefix followed by "broadcast.", so receivers can build
        // their filters from it.
        return ACTION_PREFIX;
    }
    
    static void setCurrentPlaylist(Playlist pl)
    {
    	// Only replaces the static field; nothing is persisted or broadcast.
    	currentPlaylist = pl;
    }
    
    /**
     * Method saves the given playlist to the specified file.
     *
     * @param pl the {@link Playlist} to save - this parameter or filename cannot be null.
     * @param filename the filename to save to - cannot be null or empty ("").
     */
    private void savePlaylist(Playlist pl, String filename)
    {
        // A null or empty filename or a null playlist ends with ERROR_SAVING. When the filename is
        // null, the error broadcast carries no filename extra.
        if (pl == null || filename == null || "".equals(filename))
        {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
        else
        {
            // Set status to indicate that it is about to be saved.
            setStatus(PlaylistStatus.SAVING);
            
            // Create a PlaylistLoader and load the playlist into it.
            loader = new Playlist.PlaylistLoader(pl);
        
            if (loader != null)
            {
                // Save the playlist to disk
                try
                {
                    // May throw IOException. SAVED is set only after this returns, so a failed
                    // write never persists SAVED.
                    loader.save(this, filename);
                    
                    setStatus(PlaylistStatus.SAVED);
                    
                    broadcastPlaylistSaved(filename);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        }
    }
    
    /**
     * Method sets the status of this background process (queued, loading, expanding etc). This is both locally
     * stored (in a field for instance if other threads need access) and persists it in its preferences.
     *
     * @param status the new status.
     */
    private void setStatus(PlaylistStatus status)
    {
    	// The field is set before persisting because broadcastError reads it for the status extra.
    	this.status = status;
    	
    	// Persist status
    	persistStatus(PREFERENCE_STATUS, status);
    }
    
    /**
     * Method broad-casts an Intent to indicate the playlist has been saved.
     *
     * @param filename the filename of the playlist file that was saved.
     */
    private void broadcastPlaylistSaved(String filename)
    {
    	Intent intent = new Intent();
    	intent.setAction(BROADCAST_PLAYLIST_SAVED);
    	intent.addCategory(Intent.CATEGORY_DEFAULT);
    	intent.putExtra(EXTRA_FILENAME, filename);
    	
    	broadcaster.sendBroadcast(intent);
    }
    
    /**
     * Method persists the current processing status of this service.
     *
     * @param key the key to use with the status.
     * @param status the status to save
     */
    private void persistStatus(String key, PlaylistStatus status)
    {
        SharedPreferences preferences = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        if (preferences != null)
        {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null)
            {
                // Stored by enum name, so renaming a PlaylistStatus constant makes readStatus
                // throw on values saved earlier.
                editor.putString(key, status.name());
                // commit writes synchronously, so readStatus on another thread sees the new value
                // once setStatus returns.
                editor.commit();
            }
        }
    }
    
    /**
     * The status extra is the current status, so callers set the error status before calling this.
     * Filename and playlist id are added only when non-null.
     */
    private void broadcastError(String filename, String playlistId)
    {
    	Intent intent = new Intent();
    	intent.setAction(BROADCAST_ERROR);
    	intent.addCategory(Intent.CATEGORY_DEFAULT);
    	intent.putExtra(EXTRA_STATUS, status.name());
    	
    	if (filename != null)
    	{
        	intent.putExtra(EXTRA_FILENAME, filename);    		
    	}
    	
    	if (playlistId != null)
    	{
    		intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
    	}
    	
    	// Broadcast the Intent
    	broadcaster.sendBroadcast(intent);
    }
    
    
    /**
     * Method returns the {@link Playlist} currently held by the PlaylistManager.
     *
     * @return the currently loaded {@link Playlist}.
     */
    static Playlist getCurrentPlaylist()
    {
        return currentPlaylist;
    }
    
    /**
     * These helpers read the persisted status, so they report whatever was last stored, even after
     * the service has stopped.
     */
    static boolean isExpanding(ContextWrapper ctx)
    {
        return (readStatus(ctx) == PlaylistStatus.EXPANDING);
    }
    
    static boolean isLoading(ContextWrapper ctx)
    {
    	PlaylistStatus status = readStatus(ctx);
        // EXPANDING also counts as loading.
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }
    
    static boolean isSavingOrExpanding(ContextWrapper ctx)
    {
    	PlaylistStatus status = readStatus(ctx);
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }
    
    /* (non-Javadoc)
     * @see android.app.Service#onCreate()
     */
    @Override
    public void onCreate()
    {
        // Sets broadcaster before onHandleIntent can run, because the broadcast methods depend on
        // it.
        super.onCreate();
        
        // Create a LocalBroadcastManager to broadcast intents when loading/saving/expanding complete.
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

	/* (non-Javadoc)
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy()
	{
		// Stop any loading that is occurring (unless currently saving).
		if (status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning()))
		{
			// Signal loader to cancel outstanding load.
			loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
		}
		
		if (expander != null && (expander.isPending() || expander.isRunning()))
		{
			// Signal expander to stop
			expander.cancel();
		}
		
		// Called last so the cancellation signals above are set before IntentService shuts down
		// its worker.
		super.onDestroy();
	}

	/* (non-Javadoc)
     * @see android.app.IntentService#onHandleIntent(android.content.Intent)
     */
    @Override
    protected void onHandleIntent(Intent intent)
    {
        // A null intent is ignored.
        if (intent != null)
        {
            final String action = intent.getAction();
            
            // Check the action to see whether we're loading, expanding or saving a playlist.
            if (ACTION_LOAD_PLAYLIST.equals(action))
            {
            	setStatus(PlaylistStatus.LOADING);
            	
            	String filename = intent.getStringExtra(EXTRA_FILENAME);
            	// The default of 86400000 ms is 24 hours. It applies only when the extra is
            	// absent; createLoadIntent always sets 0.
            	long maxAge = intent.getLongExtra(EXTRA_MAX_AGE, 86400000L);

            	// An empty or missing filename fails before any loader is created.
            	if (filename == null || "".equals(filename))
            	{
                	setStatus(PlaylistStatus.ERROR_LOADING);
                	broadcastError(filename, null);
            	}
            	else
            	{
                	// Cancellation is checked after loading, from the service flag, the loader and
                	// the expander. Any one of these reports CANCELLED_LOADING, even if a playlist
                	// was read.
                	Playlist pl = loadPlaylist(filename, maxAge);
                	
                	// Check if loading has been cancelled.
                	if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled()))
                	{
                		setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                	}
                	else if (pl != null)
                	{
                		if (pl != null)
                		{
                            // Broadcast intent
                            Intent broadcast = new Intent();
                            broadcast.setAction(BROADCAST_PLAYLIST_LOADED);
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                        	
                            // Replaced only on a successful load and before broadcasting, so
                            // receivers can fetch the new playlist through getCurrentPlaylist.
                            currentPlaylist = pl;
        
                            // Add filename and playlist ID
                            broadcast.putExtra(EXTRA_FILENAME, filename);
                            broadcast.putExtra(EXTRA_PLAYLIST_ID, pl.id);
                            
                            // Broadcast it
                            broadcaster.sendBroadcast(broadcast);
                        }
                	}
                	else
                	{
                		// Broadcast an 'unable to load playlist'
                        Intent broadcast = new Intent();
                        // The status extra carries whatever loadPlaylist left behind, for example
                        // STALE or NOT_FOUND.
                        broadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                    	
                        // Add status
                        broadcast.putExtra(EXTRA_STATUS, status.name());
    
                        // Add filename
                        broadcast.putExtra(EXTRA_FILENAME, filename);

                    	// Broadcast the Intent
                    	broadcaster.sendBroadcast(broadcast);
                	}
            	}
            }
            else if (ACTION_EXPAND_PLAYLIST.equals(action))
            {
            	// Set status to reflect playlist is being expanded.
            	setStatus(PlaylistStatus.EXPANDING);
            	
            	// Retrieve details of playlist to expand.
            	Playlist pl = currentPlaylist;
            	// Stays null when there is no current playlist, so the error broadcast then has no
            	// playlist id.
            	String playlistId = null;
            	
            	if (pl != null)
            	{
            		playlistId = pl.id;
            		
                	int filesResId = intent.getIntExtra(EXTRA_FILES_RESOURCE_ID, 0);
                	int titlesResId = intent.getIntExtra(EXTRA_TITLES_RESOURCE_ID, 0);
                	int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RESOURCE_ID, 0);
                	int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RESOURCE_ID, 0);
                	
                	String filename = intent.getStringExtra(EXTRA_FILENAME);
                	// Saving after expansion needs the flag and a filename that is not empty. A
                	// null filename passes this check and then ends in ERROR_SAVING inside
                	// savePlaylist.
                	boolean saveAfterExpand = "".equals(filename) == false && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                	
                	Playlist expanded = null;
                	
                	// Check if expansion has been cancelled
                	if (cancelled)
                	{
                		// Expansion cancelled; stop.
                		setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                		broadcastError(null, pl.id);
                		return;
                	}
                	else if (pl != null)
                	{
                		Resources res = getResources();
                		if (res != null)
                		{
                            // Expand the playlist
                			expander = new Playlist.PlaylistExpander(pl.id, pl.name);
                			if (expander != null)
                			{
                				// A missing resource-id extra defaults to 0, which is never a
                				// valid resource id, so getStringArray throws
                				// Resources.NotFoundException.
                				String[] filenames = res.getStringArray(filesResId);
                                String[] titles = res.getStringArray(titlesResId);
                                String[] descriptions = res.getStringArray(descriptionsResId);
                                String[] trackTypes = res.getStringArray(trackTypesResId);
                                
                                // Metadata is copied from the current playlist; id and name went
                                // to the constructor.
                                expander.description = pl.description;
                                expander.genre = pl.genre;
                                expander.author = pl.author;
                                expander.artwork = pl.artwork;
                                
                                // Expand the playlist
                				expanded = expander.addTracks(filenames, titles, descriptions, trackTypes).build();
                			}
                		}
                	}
                	
                	// Check if the playlist expansion has been cancelled
                	if (expander != null && expander.isCancelled())
                	{
                		// Playlist expansion cancelled; stop
                		setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                		broadcastError(null, pl.id);
                	}
                	else if (expanded != null)
                	{
                		// Update status
                		setStatus(PlaylistStatus.EXPANDED);

                		// Pass the playlist to the audio service
                		AudioService.onPlaylistExpanded(expanded);
                		
                        if (expanded != null)
                        {
                            // Broadcast intent
                            Intent broadcast = new Intent();
                            broadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                        	
                            // Becomes the expanded playlist before broadcasting and before any
                            // save, so a later ACTION_SAVE_PLAYLIST saves the expanded list.
                            currentPlaylist = expanded;
        
                            // Add playlist ID
                            broadcast.putExtra(EXTRA_PLAYLIST_ID, expanded.id);
                            
                            // Broadcast it
                            broadcaster.sendBroadcast(broadcast);
                        }
                		
                		// Check if we should save the playlist after expansion
                		if (saveAfterExpand)
                		{
                			// Runs on the same worker thread and overwrites EXPANDED with SAVING,
                			// then SAVED or ERROR_SAVING.
                			savePlaylist(expanded, filename);
                		}
                	}
                	else
                	{
                		setStatus(PlaylistStatus.ERROR_EXPANDING);
                		broadcastError(null, pl.id);
                	}
            	}
            	else
            	{
            		setStatus(PlaylistStatus.ERROR_EXPANDING);
            		// Reached only when there is no current playlist.
            		broadcastError(null, playlistId);
            	}
            }
            else if (ACTION_SAVE_PLAYLIST.equals(action))
            {
            	// Set status to indicate its in the process of being saved,
            	setStatus(PlaylistStatus.SAVING);
            	
            	// A null current playlist makes savePlaylist report ERROR_SAVING.
            	Playlist pl = currentPlaylist;
            	
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                
                // Save the playlist
                savePlaylist(pl, filename);
            }
            else if (ACTION_CANCEL_OUTSTANDING.equals(action))
            {
            	// Cancellation is handled in onStartCommand().
            }
        }
    }

	/* (non-Javadoc)
	 * @see android.app.IntentService#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Check if cancellation has been asked for.
		if (intent != null)
		{
			// onStartCommand runs on the main thread as each intent arrives, so a cancel takes
			// effect while an earlier intent is still being handled rather than waiting in the
			// queue.
			final String action = intent.getAction();
			if (ACTION_CANCEL_OUTSTANDING.equals(action))
			{
				// Set flag indicating that the task has been cancelled.
				cancelled = true;
				
				if (loader != null)
				{
					// Signal loader to stop
					loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}
				
				if (expander != null)
				{
					expander.cancel();
				}
				
				// stopSelf without a start id stops the service even with intents still queued,
				// and onDestroy then runs.
				stopSelf();
			}
		}
		
		// The cancel intent is still queued for onHandleIntent, where it does nothing.
		return super.onStartCommand(intent, flags, startId);
	}
}
